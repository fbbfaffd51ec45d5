/*
 * Builds the object graph for tests and fills the fields of activities, fragments, services,
 * adapters and view models from one ApplicationTestModule. A builder takes the module, and build()
 * creates a component that keeps it. Settings, the OkHttp client, the leader DAO and the leader
 * repository are each made once per component on first use and then reused. The database, the
 * group, person and join DAOs and repositories, the CRM data service and the giving data service
 * are asked of the module again on every use. Each public inject method hands off to a private
 * helper that sets the target's fields in a fixed order.
 */
package com.norrevex.testing.provider;

import com.norrevex.giving.service.GivingDataService;
import com.norrevex.giving.service.GivingDataService_MembersInjector;
import com.norrevex.giving.ui.GiveActivity;
import com.norrevex.giving.ui.GiveActivity_MembersInjector;
import com.norrevex.giving.ui.HistoryActivity;
import com.norrevex.giving.ui.HistoryActivity_MembersInjector;
import com.norrevex.giving.ui.PaymentMethodDetailsActivity;
import com.norrevex.giving.ui.PaymentMethodDetailsActivity_MembersInjector;
import com.norrevex.giving.ui.PaymentMethodsActivity;
import com.norrevex.giving.ui.PaymentMethodsActivity_MembersInjector;
import com.norrevex.giving.ui.RecurringGiftsFragment;
import com.norrevex.giving.ui.RecurringGiftsFragment_MembersInjector;
import com.norrevex.giving.ui.SummaryFragment;
import com.norrevex.giving.ui.SummaryFragment_MembersInjector;
import com.norrevex.simplechurch.db.AppDatabase;
import com.norrevex.simplechurch.db.GroupDao;
import com.norrevex.simplechurch.db.GroupPersonJoinDao;
import com.norrevex.simplechurch.db.LeaderDao;
import com.norrevex.simplechurch.db.PersonDao;
import com.norrevex.simplechurch.model.GroupPeopleViewModel;
import com.norrevex.simplechurch.model.GroupPeopleViewModel_MembersInjector;
import com.norrevex.simplechurch.model.GroupsViewModel;
import com.norrevex.simplechurch.model.GroupsViewModel_MembersInjector;
import com.norrevex.simplechurch.model.PeopleViewModel;
import com.norrevex.simplechurch.model.PeopleViewModel_MembersInjector;
import com.norrevex.simplechurch.repository.GroupPersonJoinRepository;
import com.norrevex.simplechurch.repository.GroupRepository;
import com.norrevex.simplechurch.repository.LeaderRepository;
import com.norrevex.simplechurch.repository.PersonRepository;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.DataService_MembersInjector;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.service.SyncService;
import com.norrevex.simplechurch.service.SyncService_MembersInjector;
import com.norrevex.simplechurch.ui.AttendanceActivity;
import com.norrevex.simplechurch.ui.AttendanceActivity_MembersInjector;
import com.norrevex.simplechurch.ui.CalendarActivity;
import com.norrevex.simplechurch.ui.CalendarActivity_MembersInjector;
import com.norrevex.simplechurch.ui.CheckInActivity;
import com.norrevex.simplechurch.ui.CheckInActivity_MembersInjector;
import com.norrevex.simplechurch.ui.GroupDetailActivity;
import com.norrevex.simplechurch.ui.GroupDetailActivity_MembersInjector;
import com.norrevex.simplechurch.ui.GroupsActivity;
import com.norrevex.simplechurch.ui.GroupsActivity_MembersInjector;
import com.norrevex.simplechurch.ui.HomeFragment;
import com.norrevex.simplechurch.ui.HomeFragment_MembersInjector;
import com.norrevex.simplechurch.ui.IndividualDetailActivity;
import com.norrevex.simplechurch.ui.IndividualDetailActivity_MembersInjector;
import com.norrevex.simplechurch.ui.IndividualEditActivity;
import com.norrevex.simplechurch.ui.IndividualEditActivity_MembersInjector;
import com.norrevex.simplechurch.ui.IndividualImageActivity;
import com.norrevex.simplechurch.ui.IndividualImageActivity_MembersInjector;
import com.norrevex.simplechurch.ui.IndividualNotesActivity;
import com.norrevex.simplechurch.ui.IndividualNotesActivity_MembersInjector;
import com.norrevex.simplechurch.ui.IndividualsActivity;
import com.norrevex.simplechurch.ui.IndividualsActivity_MembersInjector;
import com.norrevex.simplechurch.ui.InteractionEditActivity;
import com.norrevex.simplechurch.ui.InteractionEditActivity_MembersInjector;
import com.norrevex.simplechurch.ui.InteractionsActivity;
import com.norrevex.simplechurch.ui.InteractionsActivity_MembersInjector;
import com.norrevex.simplechurch.ui.InteractionsFragment;
import com.norrevex.simplechurch.ui.InteractionsFragment_MembersInjector;
import com.norrevex.simplechurch.ui.MainActivity;
import com.norrevex.simplechurch.ui.MainActivity_MembersInjector;
import com.norrevex.simplechurch.ui.MassContactActivity;
import com.norrevex.simplechurch.ui.MassContactActivity_MembersInjector;
import com.norrevex.simplechurch.ui.PledgeDetailActivity;
import com.norrevex.simplechurch.ui.PledgeDetailActivity_MembersInjector;
import com.norrevex.simplechurch.ui.PledgeEditActivity;
import com.norrevex.simplechurch.ui.PledgeEditActivity_MembersInjector;
import com.norrevex.simplechurch.ui.ProfileActivity;
import com.norrevex.simplechurch.ui.ProfileActivity_MembersInjector;
import com.norrevex.simplechurch.ui.ProfileDetailsFragment;
import com.norrevex.simplechurch.ui.ProfileDetailsFragment_MembersInjector;
import com.norrevex.simplechurch.ui.SignInFragment;
import com.norrevex.simplechurch.ui.SignInFragment_MembersInjector;
import com.norrevex.simplechurch.util.DBUtils;
import com.norrevex.simplechurch.util.DBUtils_MembersInjector;
import com.norrevex.simplechurch.widget.GroupIndividualsViewAdapter;
import com.norrevex.simplechurch.widget.GroupIndividualsViewAdapter_MembersInjector;
import com.norrevex.simplechurch.widget.IndividualDetailsAdapter;
import com.norrevex.simplechurch.widget.IndividualDetailsAdapter_MembersInjector;
import com.norrevex.simplechurch.widget.IndividualsAdapter;
import com.norrevex.simplechurch.widget.IndividualsAdapter_MembersInjector;
import com.norrevex.simplechurch.widget.IndividualsDatabaseViewAdapter;
import com.norrevex.simplechurch.widget.IndividualsDatabaseViewAdapter_MembersInjector;
import com.norrevex.simplechurch.widget.IndividualsViewAdapter;
import com.norrevex.simplechurch.widget.IndividualsViewAdapter_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

/**
 * The private constructor leaves builder() as the only way in.
 */
final class DaggerApplicationTestComponent {
    private DaggerApplicationTestComponent() {
    }

    /**
     * Each call returns a new, empty builder. Components built from separate builders share no
     * cached objects.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Holds the one required module until build() is called. The builder does not check whether
     * build() has already been called.
     */
    static final class Builder {
        private ApplicationTestModule applicationTestModule;

        private Builder() {
        }

        /**
         * A null argument fails at once, because Preconditions.checkNotNull throws
         * NullPointerException. A second call replaces the module set earlier. The method returns
         * the builder so calls can be chained.
         */
        public Builder applicationTestModule(ApplicationTestModule applicationTestModule) {
            this.applicationTestModule = Preconditions.checkNotNull(applicationTestModule);
            return this;
        }

        /**
         * Fails with IllegalStateException from checkBuilderRequirement if no module was set. Each
         * call makes a new component, so calling build() twice with the same module gives two
         * independent sets of cached Settings, client and leader objects.
         */
        public ApplicationTestComponent build() {
            Preconditions.checkBuilderRequirement(applicationTestModule, ApplicationTestModule.class);
            return new ApplicationTestComponentImpl(applicationTestModule);
        }
    }

    /**
     * Holds the memoized providers and the module. Every injection helper below reads from these
     * two sources only.
     */
    private static final class ApplicationTestComponentImpl implements ApplicationTestComponent {
        private final ApplicationTestComponentImpl applicationTestComponentImpl = this;

        /**
         * This field and the next three hold DoubleCheck wrappers. The first get() runs the module
         * method once, and every later get() on this component returns that same object. Every
         * injection therefore shares a single Settings and a single OkHttpClient.
         */
        private Provider<Settings> providesSettingsProvider;

        private Provider<OkHttpClient> providesHttpClientProvider;

        private Provider<LeaderRepository> providesLeaderRepositoryProvider;

        private Provider<LeaderDao> providesLeaderDaoProvider;

        /**
         * This provider is not wrapped, so every get() runs the module's database method again.
         * Whether that returns the same database each time depends on the module, not on this
         * component.
         */
        private Provider<AppDatabase> providesRoomDatabaseProvider;

        /**
         * Used by the helpers below that call the module's factory methods directly, with no
         * caching here.
         */
        private final ApplicationTestModule applicationTestModule;

        /**
         * The module is stored and all providers are set up before the constructor returns. Every
         * inject call can therefore rely on non-null provider fields.
         */
        ApplicationTestComponentImpl(ApplicationTestModule applicationTestModuleParam) {
            this.applicationTestModule = applicationTestModuleParam;
            initialize(applicationTestModuleParam);
        }

        /**
         * Nothing is cached: each call asks the module for the database and then builds a DAO from
         * it. Calling groupDao() twice runs both module methods twice.
         */
        GroupDao groupDao() {
            return ApplicationTestModule_ProvidesGroupDaoFactory.providesGroupDao(applicationTestModule, ApplicationTestModule_ProvidesRoomDatabaseFactory.providesRoomDatabase(applicationTestModule));
        }

        /**
         * Builds a repository around a fresh groupDao(), so each request for a group repository
         * goes through the module three times: database, DAO, repository.
         */
        GroupRepository groupRepository() {
            return ApplicationTestModule_ProvidesGroupRepositoryFactory.providesGroupRepository(applicationTestModule, groupDao());
        }

        /**
         * Works like groupDao(): the module is asked for the database and the person DAO again on
         * every call.
         */
        PersonDao personDao() {
            return ApplicationTestModule_ProvidesPersonDaoFactory.providesPersonDao(applicationTestModule, ApplicationTestModule_ProvidesRoomDatabaseFactory.providesRoomDatabase(applicationTestModule));
        }

        /**
         * Each call yields whatever the module returns for a newly requested person DAO. No
         * repository is reused between injections.
         */
        PersonRepository personRepository() {
            return ApplicationTestModule_ProvidesPersonRepositoryFactory.providesPersonRepository(applicationTestModule, personDao());
        }

        /**
         * The join DAO is not cached, unlike the leader DAO, so every call repeats the database
         * request.
         */
        GroupPersonJoinDao groupPersonJoinDao() {
            return ApplicationTestModule_ProvidesGroupPersonJoinDaoFactory.providesGroupPersonJoinDao(applicationTestModule, ApplicationTestModule_ProvidesRoomDatabaseFactory.providesRoomDatabase(applicationTestModule));
        }

        /**
         * Each call builds a repository over a new join DAO. For example, injectDBUtils calls this
         * once, along with two other repository methods, so that one injection makes three
         * separate database requests.
         */
        GroupPersonJoinRepository groupPersonJoinRepository() {
            return ApplicationTestModule_ProvidesGroupPersonJoinRepositoryFactory.providesGroupPersonJoinRepository(applicationTestModule, groupPersonJoinDao());
        }

        /**
         * Order matters here. Each create() captures the provider object currently in the field it
         * is given. The database provider must be assigned before the leader DAO factory is
         * created, and the leader DAO provider before the leader repository factory. Otherwise a
         * factory would capture a field that is still null. Settings and the HTTP client depend on
         * nothing else, so they come first.
         */
        private void initialize(final ApplicationTestModule applicationTestModuleParam) {
            // Memoized: Settings is built by the module only when first requested, not here.
            this.providesSettingsProvider = DoubleCheck.provider(ApplicationTestModule_ProvidesSettingsFactory.create(applicationTestModuleParam));
            this.providesHttpClientProvider = DoubleCheck.provider(ApplicationTestModule_ProvidesHttpClientFactory.create(applicationTestModuleParam));
            // The leader DAO shares the unscoped room database provider
            this.providesRoomDatabaseProvider = ApplicationTestModule_ProvidesRoomDatabaseFactory.create(applicationTestModuleParam);
            // Because this is memoized, the leader DAO stays bound to whichever database the
            // module returned on the first get(). The group, person and join DAOs ask for the
            // database again on each call.
            this.providesLeaderDaoProvider = DoubleCheck.provider(ApplicationTestModule_ProvidesLeaderDaoFactory.create(applicationTestModuleParam, providesRoomDatabaseProvider));
            // Takes the leader DAO provider rather than a DAO value, so neither object is built
            // until a leader repository is first requested. The first injectDataService call
            // triggers both.
            this.providesLeaderRepositoryProvider = DoubleCheck.provider(ApplicationTestModule_ProvidesLeaderRepositoryFactory.create(applicationTestModuleParam, providesLeaderDaoProvider));
        }

        /**
         * Sets nothing: the database object has no fields for this component to fill.
         */
        @Override
        public void inject(AppDatabase appDatabase) {
        }

        /**
         * This and every other public inject method ignore the instance returned by their helper.
         * The target is changed in place.
         */
        @Override
        public void inject(AttendanceActivity attendanceActivity) {
            injectAttendanceActivity(attendanceActivity);
        }

        @Override
        public void inject(CalendarActivity calendarActivity) {
            injectCalendarActivity(calendarActivity);
        }

        @Override
        public void inject(CheckInActivity checkInActivity) {
            injectCheckInActivity(checkInActivity);
        }

        /**
         * Sets the most fields of any target; see the helper below.
         */
        @Override
        public void inject(DataService dataService) {
            injectDataService(dataService);
        }

        @Override
        public void inject(GiveActivity giveActivity) {
            injectGiveActivity(giveActivity);
        }

        /**
         * Gives a giving data service the same shared client and Settings that DataService gets.
         */
        @Override
        public void inject(GivingDataService givingDataService) {
            injectGivingDataService(givingDataService);
        }

        @Override
        public void inject(GroupDetailActivity groupDetailActivity) {
            injectGroupDetailActivity(groupDetailActivity);
        }

        @Override
        public void inject(GroupsActivity groupsActivity) {
            injectGroupsActivity(groupsActivity);
        }

        @Override
        public void inject(HistoryActivity historyActivity) {
            injectHistoryActivity(historyActivity);
        }

        @Override
        public void inject(HomeFragment homeFragment) {
            injectHomeFragment(homeFragment);
        }

        @Override
        public void inject(IndividualsActivity individualsActivity) {
            injectIndividualsActivity(individualsActivity);
        }

        @Override
        public void inject(IndividualsAdapter individualsAdapter) {
            injectIndividualsAdapter(individualsAdapter);
        }

        @Override
        public void inject(IndividualsDatabaseViewAdapter individualsDatabaseViewAdapter) {
            injectIndividualsDatabaseViewAdapter(individualsDatabaseViewAdapter);
        }

        @Override
        public void inject(IndividualsViewAdapter individualsViewAdapter) {
            injectIndividualsViewAdapter(individualsViewAdapter);
        }

        @Override
        public void inject(GroupIndividualsViewAdapter groupIndividualsViewAdapter) {
            injectGroupIndividualsViewAdapter(groupIndividualsViewAdapter);
        }

        @Override
        public void inject(IndividualDetailActivity individualDetailActivity) {
            injectIndividualDetailActivity(individualDetailActivity);
        }

        @Override
        public void inject(IndividualEditActivity individualEditActivity) {
            injectIndividualEditActivity(individualEditActivity);
        }

        @Override
        public void inject(IndividualImageActivity individualImageActivity) {
            injectIndividualImageActivity(individualImageActivity);
        }

        @Override
        public void inject(IndividualNotesActivity individualNotesActivity) {
            injectIndividualNotesActivity(individualNotesActivity);
        }

        @Override
        public void inject(InteractionsActivity interactionsActivity) {
            injectInteractionsActivity(interactionsActivity);
        }

        @Override
        public void inject(InteractionEditActivity interactionEditActivity) {
            injectInteractionEditActivity(interactionEditActivity);
        }

        @Override
        public void inject(InteractionsFragment interactionsFragment) {
            injectInteractionsFragment(interactionsFragment);
        }

        @Override
        public void inject(MainActivity mainActivity) {
            injectMainActivity(mainActivity);
        }

        @Override
        public void inject(MassContactActivity massContactActivity) {
            injectMassContactActivity(massContactActivity);
        }

        @Override
        public void inject(PaymentMethodDetailsActivity paymentMethodDetailsActivity) {
            injectPaymentMethodDetailsActivity(paymentMethodDetailsActivity);
        }

        @Override
        public void inject(PaymentMethodsActivity paymentMethodsActivity) {
            injectPaymentMethodsActivity(paymentMethodsActivity);
        }

        @Override
        public void inject(PledgeDetailActivity pledgeDetailActivity) {
            injectPledgeDetailActivity(pledgeDetailActivity);
        }

        @Override
        public void inject(PledgeEditActivity pledgeEditActivity) {
            injectPledgeEditActivity(pledgeEditActivity);
        }

        @Override
        public void inject(ProfileActivity profileActivity) {
            injectProfileActivity(profileActivity);
        }

        @Override
        public void inject(ProfileDetailsFragment profileDetailsFragment) {
            injectProfileDetailsFragment(profileDetailsFragment);
        }

        @Override
        public void inject(RecurringGiftsFragment recurringGiftsFragment) {
            injectRecurringGiftsFragment(recurringGiftsFragment);
        }

        @Override
        public void inject(SignInFragment signInFragment) {
            injectSignInFragment(signInFragment);
        }

        @Override
        public void inject(SummaryFragment summaryFragment) {
            injectSummaryFragment(summaryFragment);
        }

        @Override
        public void inject(SyncService syncService) {
            injectSyncService(syncService);
        }

        /**
         * Gives DBUtils repositories only, with no CRM data service.
         */
        @Override
        public void inject(DBUtils dbUtils) {
            injectDBUtils(dbUtils);
        }

        @Override
        public void inject(GroupsViewModel groupsViewModel) {
            injectGroupsViewModel(groupsViewModel);
        }

        @Override
        public void inject(PeopleViewModel peopleViewModel) {
            injectPeopleViewModel(peopleViewModel);
        }

        /**
         * Its parameter name differs from the type, but it is forwarded to the group-people
         * helper.
         */
        @Override
        public void inject(GroupPeopleViewModel peopleViewModel) {
            injectGroupPeopleViewModel(peopleViewModel);
        }

        @Override
        public void inject(IndividualDetailsAdapter individualDetailsAdapter) {
            injectIndividualDetailsAdapter(individualDetailsAdapter);
        }

        /**
         * The CRM data service comes from the module each time an activity is injected. Settings
         * is the single cached instance.
         */
        private AttendanceActivity injectAttendanceActivity(AttendanceActivity instance) {
            AttendanceActivity_MembersInjector.injectData(instance, ApplicationTestModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationTestModule));
            AttendanceActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            return instance;
        }

        /**
         * Needs only Settings, so injecting a calendar activity never touches the module's
         * database or services.
         */
        private CalendarActivity injectCalendarActivity(CalendarActivity instance) {
            CalendarActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            return instance;
        }

        private CheckInActivity injectCheckInActivity(CheckInActivity instance) {
            CheckInActivity_MembersInjector.injectDataService(instance, ApplicationTestModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationTestModule));
            CheckInActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            return instance;
        }

        /**
         * Fields are set in the order shown. The client, Settings and the leader repository are
         * shared cached objects. The group, person and join repositories are new for each call.
         * Counting the three repository calls and the direct database request, the module's
         * database method runs four times in one injection, plus once more if the leader DAO has
         * not yet been made.
         */
        private DataService injectDataService(DataService instance) {
            DataService_MembersInjector.injectClient(instance, providesHttpClientProvider.get());
            DataService_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            DataService_MembersInjector.injectGroupRepository(instance, groupRepository());
            DataService_MembersInjector.injectLeaderRepository(instance, providesLeaderRepositoryProvider.get());
            DataService_MembersInjector.injectPersonRepository(instance, personRepository());
            DataService_MembersInjector.injectGroupPersonJoinRepository(instance, groupPersonJoinRepository());
            // Asks the module directly rather than going through the database provider field. The
            // result is the same kind of uncached call.
            DataService_MembersInjector.injectAppDatabase(instance, ApplicationTestModule_ProvidesRoomDatabaseFactory.providesRoomDatabase(applicationTestModule));
            return instance;
        }

        /**
         * The giving data service is requested from the module at each injection. No instance is
         * kept by the component.
         */
        private GiveActivity injectGiveActivity(GiveActivity instance) {
            GiveActivity_MembersInjector.injectGivingService(instance, ApplicationTestModule_ProvidesGivingDataServiceFactory.providesGivingDataService(applicationTestModule));
            return instance;
        }

        /**
         * Uses the same memoized client and Settings objects that injectDataService hands out on
         * this component.
         */
        private GivingDataService injectGivingDataService(GivingDataService instance) {
            GivingDataService_MembersInjector.injectClient(instance, providesHttpClientProvider.get());
            GivingDataService_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            return instance;
        }

        /**
         * The group repository and the join repository each trigger their own database and DAO
         * requests from the module.
         */
        private GroupDetailActivity injectGroupDetailActivity(GroupDetailActivity instance) {
            GroupDetailActivity_MembersInjector.injectDataService(instance, ApplicationTestModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationTestModule));
            GroupDetailActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            GroupDetailActivity_MembersInjector.injectGroupRepository(instance, groupRepository());
            GroupDetailActivity_MembersInjector.injectGroupPersonJoinRepository(instance, groupPersonJoinRepository());
            return instance;
        }

        private GroupsActivity injectGroupsActivity(GroupsActivity instance) {
            GroupsActivity_MembersInjector.injectDataService(instance, ApplicationTestModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationTestModule));
            GroupsActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            return instance;
        }

        /**
         * Receives both services, each from a separate direct module call. No Settings is set.
         */
        private HistoryActivity injectHistoryActivity(HistoryActivity instance) {
            HistoryActivity_MembersInjector.injectGivingService(instance, ApplicationTestModule_ProvidesGivingDataServiceFactory.providesGivingDataService(applicationTestModule));
            HistoryActivity_MembersInjector.injectDataService(instance, ApplicationTestModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationTestModule));
            return instance;
        }

        /**
         * Every home fragment gets the shared Settings and a CRM data service obtained for this
         * call alone.
         */
        private HomeFragment injectHomeFragment(HomeFragment instance) {
            HomeFragment_MembersInjector.injectDataService(instance, ApplicationTestModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationTestModule));
            HomeFragment_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            return instance;
        }

        /**
         * Sets Settings before the data service, unlike most helpers. The person repository is
         * built fresh through personRepository().
         */
        private IndividualsActivity injectIndividualsActivity(IndividualsActivity instance) {
            IndividualsActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            IndividualsActivity_MembersInjector.injectDataService(instance, ApplicationTestModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationTestModule));
            IndividualsActivity_MembersInjector.injectPersonRepository(instance, personRepository());
            return instance;
        }

        /**
         * Adapters of this kind get only the shared Settings, so injecting one builds nothing new
         * once Settings exists.
         */
        private IndividualsAdapter injectIndividualsAdapter(IndividualsAdapter instance) {
            IndividualsAdapter_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            return instance;
        }

        /**
         * Same single Settings field as the other list adapters, with the same cached instance.
         */
        private IndividualsDatabaseViewAdapter injectIndividualsDatabaseViewAdapter(IndividualsDatabaseViewAdapter instance) {
            IndividualsDatabaseViewAdapter_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            return instance;
        }

        /**
         * Only Settings. No repository or service is requested.
         */
        private IndividualsViewAdapter injectIndividualsViewAdapter(IndividualsViewAdapter instance) {
            IndividualsViewAdapter_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            return instance;
        }

        /**
         * Only Settings, which is the same object across every adapter injected by this component.
         */
        private GroupIndividualsViewAdapter injectGroupIndividualsViewAdapter(GroupIndividualsViewAdapter instance) {
            GroupIndividualsViewAdapter_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            return instance;
        }

        /**
         * Adds a group repository to the usual data service and Settings, at the cost of one
         * database request.
         */
        private IndividualDetailActivity injectIndividualDetailActivity(IndividualDetailActivity instance) {
            IndividualDetailActivity_MembersInjector.injectDataService(instance, ApplicationTestModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationTestModule));
            IndividualDetailActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            IndividualDetailActivity_MembersInjector.injectGroupRepository(instance, groupRepository());
            return instance;
        }

        /**
         * Data service and Settings only. No repositories are built.
         */
        private IndividualEditActivity injectIndividualEditActivity(IndividualEditActivity instance) {
            IndividualEditActivity_MembersInjector.injectDataService(instance, ApplicationTestModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationTestModule));
            IndividualEditActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            return instance;
        }

        /**
         * Same two fields as the edit screen: a fresh CRM data service and the shared Settings.
         */
        private IndividualImageActivity injectIndividualImageActivity(IndividualImageActivity instance) {
            IndividualImageActivity_MembersInjector.injectDataService(instance, ApplicationTestModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationTestModule));
            IndividualImageActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            return instance;
        }

        /**
         * Sets only the CRM data service. Settings is not read, so it may stay unbuilt if nothing
         * else needs it.
         */
        private IndividualNotesActivity injectIndividualNotesActivity(IndividualNotesActivity instance) {
            IndividualNotesActivity_MembersInjector.injectDataService(instance, ApplicationTestModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationTestModule));
            return instance;
        }

        /**
         * Sets only Settings. No data service is requested.
         */
        private InteractionsActivity injectInteractionsActivity(InteractionsActivity instance) {
            InteractionsActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            return instance;
        }

        /**
         * Besides the data service and Settings, builds a new person repository through
         * personRepository().
         */
        private InteractionEditActivity injectInteractionEditActivity(InteractionEditActivity instance) {
            InteractionEditActivity_MembersInjector.injectDataService(instance, ApplicationTestModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationTestModule));
            InteractionEditActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            InteractionEditActivity_MembersInjector.injectPersonRepository(instance, personRepository());
            return instance;
        }

        /**
         * Only the CRM data service, obtained from the module for this call.
         */
        private InteractionsFragment injectInteractionsFragment(InteractionsFragment instance) {
            InteractionsFragment_MembersInjector.injectDataService(instance, ApplicationTestModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationTestModule));
            return instance;
        }

        /**
         * The only helper here that sets the CRM data service, the giving service and Settings, in
         * that order.
         */
        private MainActivity injectMainActivity(MainActivity instance) {
            MainActivity_MembersInjector.injectDataService(instance, ApplicationTestModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationTestModule));
            MainActivity_MembersInjector.injectGivingService(instance, ApplicationTestModule_ProvidesGivingDataServiceFactory.providesGivingDataService(applicationTestModule));
            MainActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            return instance;
        }

        /**
         * Data service and Settings, with no repositories.
         */
        private MassContactActivity injectMassContactActivity(MassContactActivity instance) {
            MassContactActivity_MembersInjector.injectDataService(instance, ApplicationTestModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationTestModule));
            MassContactActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            return instance;
        }

        /**
         * Sets only the giving service. Settings is not read.
         */
        private PaymentMethodDetailsActivity injectPaymentMethodDetailsActivity(PaymentMethodDetailsActivity instance) {
            PaymentMethodDetailsActivity_MembersInjector.injectGivingService(instance, ApplicationTestModule_ProvidesGivingDataServiceFactory.providesGivingDataService(applicationTestModule));
            return instance;
        }

        /**
         * Same single giving-service field as the details screen.
         */
        private PaymentMethodsActivity injectPaymentMethodsActivity(PaymentMethodsActivity instance) {
            PaymentMethodsActivity_MembersInjector.injectGivingService(instance, ApplicationTestModule_ProvidesGivingDataServiceFactory.providesGivingDataService(applicationTestModule));
            return instance;
        }

        /**
         * Sets only the CRM data service. The matching edit helper below also sets Settings.
         */
        private PledgeDetailActivity injectPledgeDetailActivity(PledgeDetailActivity instance) {
            PledgeDetailActivity_MembersInjector.injectDataService(instance, ApplicationTestModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationTestModule));
            return instance;
        }

        /**
         * Data service first, then the shared Settings.
         */
        private PledgeEditActivity injectPledgeEditActivity(PledgeEditActivity instance) {
            PledgeEditActivity_MembersInjector.injectDataService(instance, ApplicationTestModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationTestModule));
            PledgeEditActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            return instance;
        }

        /**
         * Data service and Settings, the same pair the profile details fragment gets.
         */
        private ProfileActivity injectProfileActivity(ProfileActivity instance) {
            ProfileActivity_MembersInjector.injectDataService(instance, ApplicationTestModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationTestModule));
            ProfileActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            return instance;
        }

        /**
         * Matches the profile activity: a fresh data service per call and the cached Settings.
         */
        private ProfileDetailsFragment injectProfileDetailsFragment(ProfileDetailsFragment instance) {
            ProfileDetailsFragment_MembersInjector.injectDataService(instance, ApplicationTestModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationTestModule));
            ProfileDetailsFragment_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            return instance;
        }

        /**
         * Sets only the giving service, requested from the module each time.
         */
        private RecurringGiftsFragment injectRecurringGiftsFragment(RecurringGiftsFragment instance) {
            RecurringGiftsFragment_MembersInjector.injectGivingService(instance, ApplicationTestModule_ProvidesGivingDataServiceFactory.providesGivingDataService(applicationTestModule));
            return instance;
        }

        /**
         * Only the CRM data service is set, and Settings is not read.
         */
        private SignInFragment injectSignInFragment(SignInFragment instance) {
            SignInFragment_MembersInjector.injectDataService(instance, ApplicationTestModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationTestModule));
            return instance;
        }

        /**
         * Sets three fields: giving service, CRM data service and Settings. Each service comes
         * from its own module call.
         */
        private SummaryFragment injectSummaryFragment(SummaryFragment instance) {
            SummaryFragment_MembersInjector.injectGivingService(instance, ApplicationTestModule_ProvidesGivingDataServiceFactory.providesGivingDataService(applicationTestModule));
            SummaryFragment_MembersInjector.injectDataService(instance, ApplicationTestModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationTestModule));
            SummaryFragment_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            return instance;
        }

        /**
         * Gets a CRM data service from the module, which is a separate request from any
         * DataService built through injectDataService.
         */
        private SyncService injectSyncService(SyncService instance) {
            SyncService_MembersInjector.injectDataService(instance, ApplicationTestModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationTestModule));
            SyncService_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            return instance;
        }

        /**
         * Three repositories, each made through its own helper, so one call makes three separate
         * database requests through the module.
         */
        private DBUtils injectDBUtils(DBUtils instance) {
            DBUtils_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            DBUtils_MembersInjector.injectGroupRepository(instance, groupRepository());
            DBUtils_MembersInjector.injectPersonRepository(instance, personRepository());
            DBUtils_MembersInjector.injectGroupPersonJoinRepository(instance, groupPersonJoinRepository());
            return instance;
        }

        /**
         * Sets the repository before Settings. The repository is new for each view model injected.
         */
        private GroupsViewModel injectGroupsViewModel(GroupsViewModel instance) {
            GroupsViewModel_MembersInjector.injectGroupRepository(instance, groupRepository());
            GroupsViewModel_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            return instance;
        }

        /**
         * Sets the most fields of any view model: three new repositories, the shared Settings and
         * a fresh CRM data service.
         */
        private PeopleViewModel injectPeopleViewModel(PeopleViewModel instance) {
            PeopleViewModel_MembersInjector.injectPersonRepository(instance, personRepository());
            PeopleViewModel_MembersInjector.injectGroupRepository(instance, groupRepository());
            PeopleViewModel_MembersInjector.injectGroupPersonJoinRepository(instance, groupPersonJoinRepository());
            PeopleViewModel_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
            PeopleViewModel_MembersInjector.injectDataService(instance, ApplicationTestModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationTestModule));
            return instance;
        }

        /**
         * Sets only the data service, and builds no repository even though a join repository is
         * available.
         */
        private GroupPeopleViewModel injectGroupPeopleViewModel(GroupPeopleViewModel instance) {
            GroupPeopleViewModel_MembersInjector.injectDataService(instance, ApplicationTestModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationTestModule));
            return instance;
        }

        /**
         * The data service and a new group repository. The repository triggers one database
         * request from the module.
         */
        private IndividualDetailsAdapter injectIndividualDetailsAdapter(IndividualDetailsAdapter instance) {
            IndividualDetailsAdapter_MembersInjector.injectDataService(instance, ApplicationTestModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationTestModule));
            IndividualDetailsAdapter_MembersInjector.injectGroupRepository(instance, groupRepository());
            return instance;
        }
    }
}
