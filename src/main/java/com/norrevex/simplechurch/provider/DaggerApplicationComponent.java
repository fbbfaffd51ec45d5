/*
 * Builds the app's object graph with Dagger and fills the injectable fields of activities,
 * fragments, services, adapters, view models and a utility class. A caller gets a Builder,
 * supplies an ApplicationModule, and build() returns a component whose constructor wires one
 * caching provider per binding for settings, the HTTP client, the Room database, four DAOs and
 * four repositories. Each public inject overload passes its already constructed target to a
 * private helper, which pulls values from those providers or calls the module directly and hands
 * them to the target's members injector. Cached objects live as long as the component, so every
 * target injected by one component shares them.
 */
package com.norrevex.simplechurch.provider;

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
 * Holds no state of its own; the private constructor leaves builder() as the only way in.
 */
public final class DaggerApplicationComponent {
  private DaggerApplicationComponent() {
  }

  /**
   * Each call returns a new builder with no module set, so the module must be supplied before
   * build() will succeed.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the single module the component needs. build() may be called more than once, and each
   * call creates a separate component with its own cached objects, even when the module is the
   * same.
   */
  public static final class Builder {
    /**
     * Stays null until applicationModule(...) is called; build() rejects that state.
     */
    private ApplicationModule applicationModule;

    private Builder() {
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // Preconditions.checkNotNull throws NullPointerException on a null argument, so a bad value
      // fails here rather than later at build(). Calling the setter again replaces the earlier
      // module, and returning this allows chaining.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public ApplicationComponent build() {
      // Throws IllegalStateException naming ApplicationModule when the setter was never called, so
      // a component without its module cannot be created.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      return new ApplicationComponentImpl(applicationModule);
    }
  }

  /**
   * Owns the caching providers and one private helper per injectable type; the public overloads
   * only route to those helpers.
   */
  private static final class ApplicationComponentImpl implements ApplicationComponent {
    /**
     * Kept because the CRM and giving data service bindings are not cached: their module methods
     * are called on this field directly at every injection.
     */
    private final ApplicationModule applicationModule;

    private final ApplicationComponentImpl applicationComponentImpl = this;

    /**
     * Each provider field wraps a module factory in DoubleCheck, so the first get() runs the
     * module method and every later get() returns that same object for the component's lifetime.
     * The fields are package-private and are assigned once, in initialize().
     */
    Provider<Settings> providesSettingsProvider;

    Provider<OkHttpClient> providesHttpClientProvider;

    /**
     * Root of the DAO chain: all four DAO providers read from this one, so every DAO comes from
     * the same database object.
     */
    Provider<AppDatabase> providesRoomDatabaseProvider;

    Provider<GroupDao> providesGroupDaoProvider;

    /**
     * Each repository provider depends on its DAO provider rather than on a DAO, so the first
     * request for a repository forces its DAO and, if needed, the database to be created.
     */
    Provider<GroupRepository> providesGroupRepositoryProvider;

    Provider<LeaderDao> providesLeaderDaoProvider;

    Provider<LeaderRepository> providesLeaderRepositoryProvider;

    Provider<PersonDao> providesPersonDaoProvider;

    Provider<PersonRepository> providesPersonRepositoryProvider;

    Provider<GroupPersonJoinDao> providesGroupPersonJoinDaoProvider;

    Provider<GroupPersonJoinRepository> providesGroupPersonJoinRepositoryProvider;

    ApplicationComponentImpl(ApplicationModule applicationModuleParam) {
      // The field must be set before initialize() runs, because the factory calls there read the
      // field, not the parameter; swapping these two lines would hand null to every factory.
      this.applicationModule = applicationModuleParam;
      initialize(applicationModuleParam);

    }

    /**
     * Builds lazy providers only; no module method runs here, so the database and HTTP client are
     * created when an injection first asks for them.
     */
    private void initialize(final ApplicationModule applicationModuleParam) {
      // Settings, client and database depend only on the module, so these three can be wired first
      // in any order among themselves.
      this.providesSettingsProvider = DoubleCheck.provider(ApplicationModule_ProvidesSettingsFactory.create(applicationModule));
      this.providesHttpClientProvider = DoubleCheck.provider(ApplicationModule_ProvidesHttpClientFactory.create(applicationModule));
      this.providesRoomDatabaseProvider = DoubleCheck.provider(ApplicationModule_ProvidesRoomDatabaseFactory.create(applicationModule));
      // Order matters: the DAO factory captures the current value of the database provider field,
      // so the database line must run first, or the factory would hold null and fail on its first
      // get().
      this.providesGroupDaoProvider = DoubleCheck.provider(ApplicationModule_ProvidesGroupDaoFactory.create(applicationModule, providesRoomDatabaseProvider));
      // Likewise captures the group DAO provider assigned just above.
      this.providesGroupRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvidesGroupRepositoryFactory.create(applicationModule, providesGroupDaoProvider));
      // Example: asking for the leader repository calls the leader DAO provider, which calls the
      // database provider; if the group repository was already fetched, the database returns its
      // cached instance and only the leader DAO and repository are new.
      this.providesLeaderDaoProvider = DoubleCheck.provider(ApplicationModule_ProvidesLeaderDaoFactory.create(applicationModule, providesRoomDatabaseProvider));
      this.providesLeaderRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvidesLeaderRepositoryFactory.create(applicationModule, providesLeaderDaoProvider));
      this.providesPersonDaoProvider = DoubleCheck.provider(ApplicationModule_ProvidesPersonDaoFactory.create(applicationModule, providesRoomDatabaseProvider));
      this.providesPersonRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvidesPersonRepositoryFactory.create(applicationModule, providesPersonDaoProvider));
      // The join DAO and repository follow the same two-step pattern as the other three pairs.
      this.providesGroupPersonJoinDaoProvider = DoubleCheck.provider(ApplicationModule_ProvidesGroupPersonJoinDaoFactory.create(applicationModule, providesRoomDatabaseProvider));
      this.providesGroupPersonJoinRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvidesGroupPersonJoinRepositoryFactory.create(applicationModule, providesGroupPersonJoinDaoProvider));
    }

    /**
     * Each overload delegates to the private helper for its type; the helper returns the instance,
     * but these overloads discard it. Targets arrive already constructed, so injection only sets
     * their fields.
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
     * DataService receives the widest set of values: client, settings, all four repositories and
     * the database.
     */
    @Override
    public void inject(DataService dataService) {
      injectDataService(dataService);
    }

    @Override
    public void inject(GiveActivity giveActivity) {
      injectGiveActivity(giveActivity);
    }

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

    /**
     * The four adapter overloads share a parameter name; Java picks among them by the argument's
     * declared type at compile time.
     */
    @Override
    public void inject(IndividualsAdapter adapter) {
      injectIndividualsAdapter(adapter);
    }

    @Override
    public void inject(IndividualsDatabaseViewAdapter adapter) {
      injectIndividualsDatabaseViewAdapter(adapter);
    }

    @Override
    public void inject(IndividualsViewAdapter adapter) {
      injectIndividualsViewAdapter(adapter);
    }

    @Override
    public void inject(GroupIndividualsViewAdapter adapter) {
      injectGroupIndividualsViewAdapter(adapter);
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

    @Override
    public void inject(GroupPeopleViewModel groupPeopleViewModel) {
      injectGroupPeopleViewModel(groupPeopleViewModel);
    }

    @Override
    public void inject(IndividualDetailsAdapter individualDetailsAdapter) {
      injectIndividualDetailsAdapter(individualDetailsAdapter);
    }

    /**
     * Accepts an AppDatabase but sets nothing on it, so calling it has no effect.
     */
    @Override
    public void inject(AppDatabase appDatabase) {
    }

    /**
     * The data service comes from the module on every call with no caching here, while settings
     * come from the shared provider; two AttendanceActivity instances therefore share one Settings
     * object, and whether they share a data service depends on the module method.
     */
    private AttendanceActivity injectAttendanceActivity(AttendanceActivity instance) {
      AttendanceActivity_MembersInjector.injectData(instance, ApplicationModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationModule));
      AttendanceActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      return instance;
    }

    /**
     * Only settings are injected; the first get() on the settings provider in this component runs
     * the module method, and later calls return that cached value.
     */
    private CalendarActivity injectCalendarActivity(CalendarActivity instance) {
      CalendarActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      return instance;
    }

    /**
     * Same pair of values as the attendance helper: an uncached data service and the shared
     * settings.
     */
    private CheckInActivity injectCheckInActivity(CheckInActivity instance) {
      CheckInActivity_MembersInjector.injectDataService(instance, ApplicationModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationModule));
      CheckInActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      return instance;
    }

    /**
     * Example on a fresh component: the client call creates the HTTP client, the settings call
     * creates settings, the group repository call creates the database, group DAO and repository,
     * the next three reuse that database and add their own DAO and repository, and the last call
     * returns the database already built.
     */
    private DataService injectDataService(DataService instance) {
      DataService_MembersInjector.injectClient(instance, providesHttpClientProvider.get());
      DataService_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      DataService_MembersInjector.injectGroupRepository(instance, providesGroupRepositoryProvider.get());
      DataService_MembersInjector.injectLeaderRepository(instance, providesLeaderRepositoryProvider.get());
      DataService_MembersInjector.injectPersonRepository(instance, providesPersonRepositoryProvider.get());
      DataService_MembersInjector.injectGroupPersonJoinRepository(instance, providesGroupPersonJoinRepositoryProvider.get());
      // The database passed here is the same object behind every repository injected above.
      DataService_MembersInjector.injectAppDatabase(instance, providesRoomDatabaseProvider.get());
      return instance;
    }

    /**
     * Only the giving service is set, taken directly from the module; no cached provider is
     * touched, so this injection alone never opens the database or builds the client.
     */
    private GiveActivity injectGiveActivity(GiveActivity instance) {
      GiveActivity_MembersInjector.injectGivingService(instance, ApplicationModule_ProvidesGivingDataServiceFactory.providesGivingDataService(applicationModule));
      return instance;
    }

    /**
     * Fills a GivingDataService with the cached client and settings, the same objects DataService
     * receives from this component.
     */
    private GivingDataService injectGivingDataService(GivingDataService instance) {
      GivingDataService_MembersInjector.injectClient(instance, providesHttpClientProvider.get());
      GivingDataService_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      return instance;
    }

    /**
     * Both repositories come from DAOs on the one cached database, so group and membership data
     * reach this activity through a single database object.
     */
    private GroupDetailActivity injectGroupDetailActivity(GroupDetailActivity instance) {
      GroupDetailActivity_MembersInjector.injectDataService(instance, ApplicationModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationModule));
      GroupDetailActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      GroupDetailActivity_MembersInjector.injectGroupRepository(instance, providesGroupRepositoryProvider.get());
      GroupDetailActivity_MembersInjector.injectGroupPersonJoinRepository(instance, providesGroupPersonJoinRepositoryProvider.get());
      return instance;
    }

    /**
     * Receives the uncached data service and the shared settings, with no repositories.
     */
    private GroupsActivity injectGroupsActivity(GroupsActivity instance) {
      GroupsActivity_MembersInjector.injectDataService(instance, ApplicationModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationModule));
      GroupsActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      return instance;
    }

    /**
     * Both services come from module calls made afresh here; as with the give screen, no cached
     * provider is used.
     */
    private HistoryActivity injectHistoryActivity(HistoryActivity instance) {
      HistoryActivity_MembersInjector.injectGivingService(instance, ApplicationModule_ProvidesGivingDataServiceFactory.providesGivingDataService(applicationModule));
      HistoryActivity_MembersInjector.injectDataService(instance, ApplicationModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationModule));
      return instance;
    }

    /**
     * Same two values as the groups helper: the uncached data service and the shared settings.
     */
    private HomeFragment injectHomeFragment(HomeFragment instance) {
      HomeFragment_MembersInjector.injectDataService(instance, ApplicationModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationModule));
      HomeFragment_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      return instance;
    }

    /**
     * The person repository here is the same cached object that DBUtils, PeopleViewModel and
     * InteractionEditActivity receive from this component.
     */
    private IndividualsActivity injectIndividualsActivity(IndividualsActivity instance) {
      IndividualsActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      IndividualsActivity_MembersInjector.injectDataService(instance, ApplicationModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationModule));
      IndividualsActivity_MembersInjector.injectPersonRepository(instance, providesPersonRepositoryProvider.get());
      return instance;
    }

    /**
     * Each of the four adapter helpers injects settings only, all from the one cached provider.
     */
    private IndividualsAdapter injectIndividualsAdapter(IndividualsAdapter instance) {
      IndividualsAdapter_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      return instance;
    }

    private IndividualsDatabaseViewAdapter injectIndividualsDatabaseViewAdapter(
        IndividualsDatabaseViewAdapter instance) {
      IndividualsDatabaseViewAdapter_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      return instance;
    }

    private IndividualsViewAdapter injectIndividualsViewAdapter(IndividualsViewAdapter instance) {
      IndividualsViewAdapter_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      return instance;
    }

    private GroupIndividualsViewAdapter injectGroupIndividualsViewAdapter(
        GroupIndividualsViewAdapter instance) {
      GroupIndividualsViewAdapter_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      return instance;
    }

    /**
     * Gets the group repository as well as the data service and settings; fetching it creates the
     * database and group DAO if nothing earlier did.
     */
    private IndividualDetailActivity injectIndividualDetailActivity(
        IndividualDetailActivity instance) {
      IndividualDetailActivity_MembersInjector.injectDataService(instance, ApplicationModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationModule));
      IndividualDetailActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      IndividualDetailActivity_MembersInjector.injectGroupRepository(instance, providesGroupRepositoryProvider.get());
      return instance;
    }

    /**
     * The edit and image helpers take the same two values: uncached data service and shared
     * settings.
     */
    private IndividualEditActivity injectIndividualEditActivity(IndividualEditActivity instance) {
      IndividualEditActivity_MembersInjector.injectDataService(instance, ApplicationModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationModule));
      IndividualEditActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      return instance;
    }

    private IndividualImageActivity injectIndividualImageActivity(IndividualImageActivity instance) {
      IndividualImageActivity_MembersInjector.injectDataService(instance, ApplicationModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationModule));
      IndividualImageActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      return instance;
    }

    /**
     * Only the data service is injected; no settings are set on this activity.
     */
    private IndividualNotesActivity injectIndividualNotesActivity(IndividualNotesActivity instance) {
      IndividualNotesActivity_MembersInjector.injectDataService(instance, ApplicationModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationModule));
      return instance;
    }

    /**
     * Only settings are injected; this activity receives no data service from the component.
     */
    private InteractionsActivity injectInteractionsActivity(InteractionsActivity instance) {
      InteractionsActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      return instance;
    }

    /**
     * The person repository is fetched after the data service and settings, so if it is the first
     * repository requested, the database is created at this step.
     */
    private InteractionEditActivity injectInteractionEditActivity(
        InteractionEditActivity instance) {
      InteractionEditActivity_MembersInjector.injectDataService(instance, ApplicationModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationModule));
      InteractionEditActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      InteractionEditActivity_MembersInjector.injectPersonRepository(instance, providesPersonRepositoryProvider.get());
      return instance;
    }

    /**
     * Fragment receives only the uncached data service.
     */
    private InteractionsFragment injectInteractionsFragment(InteractionsFragment instance) {
      InteractionsFragment_MembersInjector.injectDataService(instance, ApplicationModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationModule));
      return instance;
    }

    /**
     * Receives both uncached services from the module plus the shared settings; no repository or
     * database is touched.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivity_MembersInjector.injectDataService(instance, ApplicationModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationModule));
      MainActivity_MembersInjector.injectGivingService(instance, ApplicationModule_ProvidesGivingDataServiceFactory.providesGivingDataService(applicationModule));
      MainActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      return instance;
    }

    private MassContactActivity injectMassContactActivity(MassContactActivity instance) {
      MassContactActivity_MembersInjector.injectDataService(instance, ApplicationModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationModule));
      MassContactActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      return instance;
    }

    /**
     * Both payment method helpers set only the giving service taken from the module.
     */
    private PaymentMethodDetailsActivity injectPaymentMethodDetailsActivity(
        PaymentMethodDetailsActivity instance) {
      PaymentMethodDetailsActivity_MembersInjector.injectGivingService(instance, ApplicationModule_ProvidesGivingDataServiceFactory.providesGivingDataService(applicationModule));
      return instance;
    }

    private PaymentMethodsActivity injectPaymentMethodsActivity(PaymentMethodsActivity instance) {
      PaymentMethodsActivity_MembersInjector.injectGivingService(instance, ApplicationModule_ProvidesGivingDataServiceFactory.providesGivingDataService(applicationModule));
      return instance;
    }

    /**
     * The pledge detail helper injects the data service alone, while the pledge edit helper below
     * also adds settings.
     */
    private PledgeDetailActivity injectPledgeDetailActivity(PledgeDetailActivity instance) {
      PledgeDetailActivity_MembersInjector.injectDataService(instance, ApplicationModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationModule));
      return instance;
    }

    private PledgeEditActivity injectPledgeEditActivity(PledgeEditActivity instance) {
      PledgeEditActivity_MembersInjector.injectDataService(instance, ApplicationModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationModule));
      PledgeEditActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      return instance;
    }

    /**
     * The profile activity and fragment helpers inject the same two values.
     */
    private ProfileActivity injectProfileActivity(ProfileActivity instance) {
      ProfileActivity_MembersInjector.injectDataService(instance, ApplicationModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationModule));
      ProfileActivity_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      return instance;
    }

    private ProfileDetailsFragment injectProfileDetailsFragment(ProfileDetailsFragment instance) {
      ProfileDetailsFragment_MembersInjector.injectDataService(instance, ApplicationModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationModule));
      ProfileDetailsFragment_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      return instance;
    }

    /**
     * Only the giving service is set, from a fresh module call.
     */
    private RecurringGiftsFragment injectRecurringGiftsFragment(RecurringGiftsFragment instance) {
      RecurringGiftsFragment_MembersInjector.injectGivingService(instance, ApplicationModule_ProvidesGivingDataServiceFactory.providesGivingDataService(applicationModule));
      return instance;
    }

    /**
     * Only the data service is set; settings are not injected into this fragment.
     */
    private SignInFragment injectSignInFragment(SignInFragment instance) {
      SignInFragment_MembersInjector.injectDataService(instance, ApplicationModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationModule));
      return instance;
    }

    /**
     * Combines both uncached services with the shared settings, like the main activity helper.
     */
    private SummaryFragment injectSummaryFragment(SummaryFragment instance) {
      SummaryFragment_MembersInjector.injectGivingService(instance, ApplicationModule_ProvidesGivingDataServiceFactory.providesGivingDataService(applicationModule));
      SummaryFragment_MembersInjector.injectDataService(instance, ApplicationModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationModule));
      SummaryFragment_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      return instance;
    }

    /**
     * Gets the data service and settings but no repositories, so this injection does not create
     * the database.
     */
    private SyncService injectSyncService(SyncService instance) {
      SyncService_MembersInjector.injectDataService(instance, ApplicationModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationModule));
      SyncService_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      return instance;
    }

    /**
     * Receives three of the four cached repositories; the leader repository is not injected here.
     */
    private DBUtils injectDBUtils(DBUtils instance) {
      DBUtils_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      DBUtils_MembersInjector.injectGroupRepository(instance, providesGroupRepositoryProvider.get());
      DBUtils_MembersInjector.injectPersonRepository(instance, providesPersonRepositoryProvider.get());
      DBUtils_MembersInjector.injectGroupPersonJoinRepository(instance, providesGroupPersonJoinRepositoryProvider.get());
      return instance;
    }

    /**
     * The group repository is fetched before settings, so on a fresh component the database is
     * created before the settings module method runs.
     */
    private GroupsViewModel injectGroupsViewModel(GroupsViewModel instance) {
      GroupsViewModel_MembersInjector.injectGroupRepository(instance, providesGroupRepositoryProvider.get());
      GroupsViewModel_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      return instance;
    }

    /**
     * Calls run in the order shown: the three repository fetches may create the database and DAOs
     * first, then settings are read from the cache or created, and the data service comes from a
     * fresh module call last.
     */
    private PeopleViewModel injectPeopleViewModel(PeopleViewModel instance) {
      PeopleViewModel_MembersInjector.injectPersonRepository(instance, providesPersonRepositoryProvider.get());
      PeopleViewModel_MembersInjector.injectGroupRepository(instance, providesGroupRepositoryProvider.get());
      PeopleViewModel_MembersInjector.injectGroupPersonJoinRepository(instance, providesGroupPersonJoinRepositoryProvider.get());
      PeopleViewModel_MembersInjector.injectSettings(instance, providesSettingsProvider.get());
      PeopleViewModel_MembersInjector.injectDataService(instance, ApplicationModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationModule));
      return instance;
    }

    /**
     * Only the uncached data service is set on this view model.
     */
    private GroupPeopleViewModel injectGroupPeopleViewModel(GroupPeopleViewModel instance) {
      GroupPeopleViewModel_MembersInjector.injectDataService(instance, ApplicationModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationModule));
      return instance;
    }

    /**
     * Mixes an uncached data service with the cached group repository, the same repository object
     * the group screens and DBUtils receive.
     */
    private IndividualDetailsAdapter injectIndividualDetailsAdapter(
        IndividualDetailsAdapter instance) {
      IndividualDetailsAdapter_MembersInjector.injectDataService(instance, ApplicationModule_ProvidesCrmDataServiceFactory.providesCrmDataService(applicationModule));
      IndividualDetailsAdapter_MembersInjector.injectGroupRepository(instance, providesGroupRepositoryProvider.get());
      return instance;
    }
  }
}
