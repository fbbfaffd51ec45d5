/*
 * Declares one inject overload per consumer type so that objects created outside the dependency
 * graph can receive their dependencies after construction. The consumers are screens, fragments,
 * services, view models, the database class, a utility and list adapters. A consumer has to be
 * passed in before it reads an injected member, because those members are filled only during the
 * call. Java picks the overload from the argument's compile-time type, so the static type at the
 * call site decides which method runs.
 */
package com.norrevex.simplechurch.provider;

import com.norrevex.giving.service.GivingDataService;
import com.norrevex.giving.ui.GiveActivity;
import com.norrevex.giving.ui.HistoryActivity;
import com.norrevex.giving.ui.PaymentMethodDetailsActivity;
import com.norrevex.giving.ui.PaymentMethodsActivity;
import com.norrevex.giving.ui.RecurringGiftsFragment;
import com.norrevex.giving.ui.SummaryFragment;
import com.norrevex.simplechurch.db.AppDatabase;
import com.norrevex.simplechurch.model.GroupPeopleViewModel;
import com.norrevex.simplechurch.model.GroupsViewModel;
import com.norrevex.simplechurch.model.PeopleViewModel;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.SyncService;
import com.norrevex.simplechurch.ui.AttendanceActivity;
import com.norrevex.simplechurch.ui.CalendarActivity;
import com.norrevex.simplechurch.ui.CheckInActivity;
import com.norrevex.simplechurch.ui.GroupDetailActivity;
import com.norrevex.simplechurch.ui.GroupsActivity;
import com.norrevex.simplechurch.ui.HomeFragment;
import com.norrevex.simplechurch.ui.IndividualDetailActivity;
import com.norrevex.simplechurch.ui.IndividualEditActivity;
import com.norrevex.simplechurch.ui.IndividualImageActivity;
import com.norrevex.simplechurch.ui.IndividualNotesActivity;
import com.norrevex.simplechurch.ui.IndividualsActivity;
import com.norrevex.simplechurch.ui.InteractionEditActivity;
import com.norrevex.simplechurch.ui.InteractionsActivity;
import com.norrevex.simplechurch.ui.InteractionsFragment;
import com.norrevex.simplechurch.ui.MainActivity;
import com.norrevex.simplechurch.ui.MassContactActivity;
import com.norrevex.simplechurch.ui.PledgeDetailActivity;
import com.norrevex.simplechurch.ui.PledgeEditActivity;
import com.norrevex.simplechurch.ui.ProfileActivity;
import com.norrevex.simplechurch.ui.ProfileDetailsFragment;
import com.norrevex.simplechurch.ui.SignInFragment;
import com.norrevex.simplechurch.util.DBUtils;
import com.norrevex.simplechurch.widget.GroupIndividualsViewAdapter;
import com.norrevex.simplechurch.widget.IndividualDetailsAdapter;
import com.norrevex.simplechurch.widget.IndividualsAdapter;
import com.norrevex.simplechurch.widget.IndividualsDatabaseViewAdapter;
import com.norrevex.simplechurch.widget.IndividualsViewAdapter;

public interface CommonComponent {
    /**
     * Types from the giving package share this interface with the church types below, so one
     * implementation serves both packages.
     */
    void inject(GivingDataService activity);

    void inject(GiveActivity activity);

    void inject(HistoryActivity activity);

    void inject(PaymentMethodDetailsActivity activity);

    void inject(PaymentMethodsActivity activity);

    void inject(RecurringGiftsFragment fragment);

    void inject(SummaryFragment fragment);

    /**
     * Non-UI classes such as the database class are listed too. Whoever creates them must call
     * this overload, since constructing them does not run it.
     */
    void inject(AppDatabase appDB);

    /**
     * View model overloads; each view model must be handed here by the code that creates it.
     */
    void inject(GroupPeopleViewModel model);

    void inject(GroupsViewModel model);

    void inject(PeopleViewModel model);

    /**
     * Both service types get their own overloads; the giving data service is covered separately
     * above.
     */
    void inject(DataService service);

    void inject(SyncService service);

    /**
     * Screen overloads. Fragments use the same method name and are told apart only by parameter
     * type.
     */
    void inject(AttendanceActivity activity);

    void inject(CalendarActivity activity);

    void inject(CheckInActivity activity);

    void inject(GroupDetailActivity activity);

    void inject(GroupsActivity activity);

    void inject(HomeFragment fragment);

    void inject(IndividualDetailActivity activity);

    void inject(IndividualEditActivity activity);

    void inject(IndividualImageActivity activity);

    void inject(IndividualNotesActivity activity);

    void inject(IndividualsActivity activity);

    void inject(InteractionEditActivity activity);

    void inject(InteractionsActivity activity);

    void inject(InteractionsFragment fragment);

    void inject(MainActivity activity);

    void inject(MassContactActivity activity);

    void inject(PledgeDetailActivity activity);

    void inject(PledgeEditActivity activity);

    void inject(ProfileActivity activity);

    void inject(ProfileDetailsFragment fragment);

    void inject(SignInFragment fragment);

    void inject(DBUtils helper);

    /**
     * One overload per adapter class, because overload choice depends on the exact static type
     * passed.
     */
    void inject(GroupIndividualsViewAdapter adapter);

    void inject(IndividualDetailsAdapter adapter);

    void inject(IndividualsAdapter adapter);

    void inject(IndividualsDatabaseViewAdapter adapter);

    void inject(IndividualsViewAdapter adapter);
}
