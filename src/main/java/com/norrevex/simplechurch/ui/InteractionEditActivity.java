/*
 * Runs a form that logs, assigns or updates an interaction with a person. The launch helpers set
 * the starting state: an "interaction" extra puts the form in UPDATE with a draft copied from it,
 * otherwise it starts in LOG with an empty draft, and a "uid" extra loads that person in the
 * background to prefill the individual. Interaction types are fetched from the data service, and
 * the views are only wired once that call ends, whether it succeeds or fails. Every edit then
 * writes into the shared InteractionBuilder, and the update* methods redraw the controls from it.
 * Tapping the done icon validates the draft and sends a create or update request, closing the
 * screen on success.
 */
package com.norrevex.simplechurch.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.data.Interaction;
import com.norrevex.simplechurch.data.InteractionBuilder;
import com.norrevex.simplechurch.data.InteractionType;
import com.norrevex.simplechurch.data.InteractionTypesResponse;
import com.norrevex.simplechurch.db.Person;
import com.norrevex.simplechurch.repository.PersonRepository;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.util.Constants;
import com.norrevex.simplechurch.util.DateUtils;
import com.norrevex.simplechurch.widget.DatePickerFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import okhttp3.Call;

import org.parceler.Parcels;

public class InteractionEditActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
  /**
   * LOG and ASSIGN are switched by the radio toggle for new interactions. UPDATE is set only when
   * an existing interaction was passed; it hides the toggle and locks the type, individual and
   * assignee pickers.
   */
  private enum FormMode {LOG, ASSIGN, UPDATE}

  @Inject DataService dataService;
  @Inject Settings settings;
  @Inject PersonRepository personRepository;

  /**
   * Non-null exactly when an "interaction" extra was passed; it decides whether saving creates or
   * updates, and whether the toolbar shows the update title.
   */
  private Interaction existingInteraction;

  private FormMode mode;
  /**
   * Draft edited by every picker and text watcher; it is the single object handed to the data
   * service on save.
   */
  private InteractionBuilder interactionUpdate;
  /**
   * Replaced by the service result. If the fetch fails it stays the empty list, so no type can be
   * chosen and the type button keeps its select label.
   */
  private List<InteractionType> interactionTypes;
  /**
   * Rebuilt each time the type dialog opens and kept in a field, so the selection callback maps
   * the chosen index back to the same list the dialog showed.
   */
  private List<InteractionType> permissionFilteredTypes;
  /**
   * These view fields stay null until setupForm runs after the type fetch.
   */
  private LinearLayout assignmentContainer;
  private LinearLayout completedContainer;
  private LinearLayout dueDateContainer;
  private LinearLayout notesContainer;
  private LinearLayout summaryContainer;
  private EditText txtNotes;
  private EditText txtSummary;

  /**
   * Opens the form in LOG mode with nothing prefilled.
   */
  public static void launch(Activity activity) {
    Intent intent = new Intent(activity, InteractionEditActivity.class);
    activity.startActivity(intent);
  }

  /**
   * The interaction is wrapped with Parceler; setupData unwraps it and switches to UPDATE.
   */
  public static void launchForInteraction(Activity activity, Interaction interaction) {
    Intent intent = new Intent(activity, InteractionEditActivity.class);
    intent.putExtra("interaction", Parcels.wrap(interaction));
    activity.startActivity(intent);
  }

  /**
   * Prefills the individual; setupData treats a uid of 0 as no member.
   */
  public static void launchForMember(Activity activity, Long uid) {
    Intent intent = new Intent(activity, InteractionEditActivity.class);
    intent.putExtra("uid", uid);
    activity.startActivity(intent);
  }

  //region android lifecycle

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before setupData, because showLoadingIndicator looks up its view.
    setContentView(R.layout.activity_interaction_edit);
    // Injection must come before setupData, which calls dataService and personRepository.
    SimpleChurchApplication.mComponent.inject(this);
    setupData();
    // Must follow setupData, because the toolbar title depends on existingInteraction.
    setupToolbar();
  }

  @Override
  protected void onActivityResult (int requestCode, int resultCode, Intent data) {
    // A cancelled picker leaves the draft unchanged.
    if (resultCode != RESULT_OK) {
      return;
    }

    // A missing uid extra reads as 0.
    Long uid = data.getLongExtra("uid", 0);
    String name = data.getStringExtra("name");

    // 904 is the assignee picker; any other result comes from the individual picker
    if (requestCode == 904) {
      interactionUpdate.assignedUid = uid;
      interactionUpdate.assignedName = name;
      updateSelectedAssignee();
      return;
    }
    interactionUpdate.uid = uid;
    interactionUpdate.uName = name;
    updateSelectedIndividual();
  }

  //endregion

  //region option menu

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_interaction_edit, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The home item is the toolbar's navigation icon, drawn as a done icon, so it saves instead of
    // navigating up. Cancel discards the draft simply by finishing.
    switch (item.getItemId()) {
      case android.R.id.home:
        onHomeButtonTapped();
        return true;
      case R.id.action_cancel:
        cancelButtonTapped();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  //endregion

  //region private methods

  //region data setup

  private void setupData() {
    // Stays visible until updateForm hides it after the type request ends.
    showLoadingIndicator();

    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      existingInteraction = Parcels.unwrap(extras.getParcelable("interaction"));
    }

    // Without an interaction extra, existingInteraction stays null and the form starts in LOG.
    if (existingInteraction != null) {
      mode = FormMode.UPDATE;
      interactionUpdate = new InteractionBuilder(existingInteraction);
    } else {
      mode = FormMode.LOG;
      interactionUpdate = new InteractionBuilder();
    }

    // The person load and the type fetch run at the same time and may finish in either order.
    long uid = getIntent().getLongExtra("uid", 0);
    if (uid != 0) {
      setupInteractionForUser(uid);
    }

    setupInteractionTypes();
  }

  private void setupInteractionForUser(final long uid) {
    // The repository read runs off the main thread; onPostExecute runs back on it, so touching the
    // draft and the button there is allowed.
    new AsyncTask<Void, Void, Person>() {
      @Override
      protected Person doInBackground(Void... v) {
        return personRepository.loadPersonById(uid);
      }

      @Override
      protected void onPostExecute(Person person) {
        super.onPostExecute(person);
        // If no person is found, the draft is left untouched and the individual stays selectable.
        if (person != null) {
          interactionUpdate.uid = uid;
          // The display name is built as first name, a space, then last name.
          interactionUpdate.uName = String.format(Locale.US, "%s %s", person.getFname(), person.getLname());
          // The form may already show, if the types loaded first.
          updateSelectedIndividual();
        }
      }
    }.execute();
  }

  /***
   * Get interaction types and setup form
   */
  private void setupInteractionTypes() {
    // Set before the request so the list is never null, even if every callback fails.
    interactionTypes = new ArrayList<>();
    dataService.getInteractionTypes(new DataService.ResponseHandler<InteractionTypesResponse>() {
      public void onSuccess(InteractionTypesResponse serviceResponse) {
        // Assigned on the callback's thread; only the view work is posted to the UI thread.
        interactionTypes = serviceResponse.data;
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            setupForm();
          }
        });
      }

      public void onRequestFailure(Call request, final Exception exception) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // The form is still built on failure, so the other fields stay usable with an empty
            // type list.
            setupForm();
            String message = getString(R.string.connection_error_message);
            showAlert(getString(R.string.oops), message);
          }
        });
      }

      public void onResponseFailure(final String message, Exception exception) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            setupForm();
            showAlert(getString(R.string.oops), message);
          }
        });
      }
    });
  }

  //endregion

  //region view setup

  private void setupToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    // The built-in title is cleared because the heading comes from the layout's txtToolbarTitle
    // view, which is changed to the update text only for an existing interaction.
    toolbar.setTitle("");
    Drawable doneIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_done, null);
    toolbar.setNavigationIcon(doneIcon);
    setSupportActionBar(toolbar);

    if (existingInteraction != null) {
      TextView toolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);
      toolbarTitle.setText(R.string.update);
    }
  }

  private void setupForm() {
    RadioGroup modeToggleGroup = findViewById(R.id.toggle);
    // New interactions start on Log. The listener is attached after check(), so this first check
    // does not fire onCheckedChanged.
    if (canChangeMode()) {
      modeToggleGroup.check(R.id.btnLog);
      modeToggleGroup.setOnCheckedChangeListener(this);
    } else {
      modeToggleGroup.setVisibility(View.GONE);
    }

    assignmentContainer = findViewById(R.id.assignment);
    completedContainer = findViewById(R.id.completed);
    dueDateContainer = findViewById(R.id.dueDate);
    notesContainer = findViewById(R.id.notes);
    summaryContainer = findViewById(R.id.summary);

    txtNotes = findViewById(R.id.txtNotes);
    txtSummary = findViewById(R.id.txtSummary);

    // The watchers copy text into the draft on every change. updateNotes and updateSummary call
    // setText, which fires them too, so a null field in the draft comes back as an empty string.
    txtNotes.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        interactionUpdate.instructions = s.toString();
      }
    });

    txtSummary.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        interactionUpdate.summary = s.toString();
      }
    });

    // Sets visibility for the current mode, fills every control from the draft and hides the
    // loading indicator.
    updateForm();
  }

  //endregion

  private InteractionType getSelectedInteractionType() {
    InteractionType selectedInteractionType = null;
    for (int i = 0; i < interactionTypes.size(); i++) {
      InteractionType type = interactionTypes.get(i);
      if (type.aid == interactionUpdate.aid) {
        selectedInteractionType = type;
        break;
      }
    }
    return selectedInteractionType;
  }

  private void saveInteraction() {
    // The choice depends on whether an interaction was passed, not on the current mode.
    if (existingInteraction == null) {
      saveNewInteraction();
    } else {
      saveInteractionUpdate();
    }
  }

  private void saveNewInteraction() {
    showLoadingIndicator();
    // On success it toasts and closes. On either failure it hides the indicator and keeps the
    // screen open with the draft intact, so the user can tap save again. A request failure shows
    // the generic connection text; a response failure shows the server's message.
    dataService.createInteraction(interactionUpdate, new DataService.SimpleResponseHandler() {
      public void onSuccess() {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            hideLoadingIndicator();
            String message = getString(R.string.saved);
            showMessage(message, Toast.LENGTH_SHORT);
            finish();
          }
        });
      }

      public void onRequestFailure(Call request, final Exception exception) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            hideLoadingIndicator();
            String message = getString(R.string.connection_error_message);
            showAlert(getString(R.string.save_failed), message);
          }
        });
      }

      public void onResponseFailure(final String message, Exception exception) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            hideLoadingIndicator();
            showAlert(getString(R.string.save_failed), message);
          }
        });
      }
    });
  }

  private void saveInteractionUpdate() {
    showLoadingIndicator();
    // Same flow as saveNewInteraction, but through updateInteraction and with the update-failed
    // title.
    dataService.updateInteraction(interactionUpdate, new DataService.SimpleResponseHandler() {
      public void onSuccess() {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            hideLoadingIndicator();
            String message = "Updated!";
            showMessage(message, Toast.LENGTH_SHORT);
            finish();
          }
        });
      }

      public void onRequestFailure(Call request, final Exception exception) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            hideLoadingIndicator();
            String message = getString(R.string.connection_error_message);
            showAlert(getString(R.string.update_failed), message);
          }
        });
      }

      public void onResponseFailure(final String message, Exception exception) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            hideLoadingIndicator();
            showAlert(getString(R.string.update_failed), message);
          }
        });
      }
    });
  }

  private void showLoadingIndicator() {
    // One overlay is shared by the type fetch and both saves; it is looked up again on each call.
    RelativeLayout loadingIndicator = findViewById(R.id.loadingIndicator);
    loadingIndicator.setVisibility(View.VISIBLE);
  }

  private void hideLoadingIndicator() {
    RelativeLayout loadingIndicator = findViewById(R.id.loadingIndicator);
    loadingIndicator.setVisibility(View.GONE);
  }

  //endregion

  //region actions

  public void assignmentButtonTapped(View view) {
    // The assignee cannot be changed on an existing interaction.
    if (mode == FormMode.UPDATE) {
      return;
    }
    // 904: assignee selection request
    IndividualsActivity.launchForSelection(this, 904);
  }

  private void cancelButtonTapped() {
    finish();
  }

  public void completedDateButtonTapped(View view) {
    // The picker opens on the stored completed date, or on today if none is set.
    Calendar date = interactionUpdate.getDateCompleted();
    if (date == null) {
      date = Calendar.getInstance();
    }

    DatePickerFragment.forDate(date, new DatePickerDialog.OnDateSetListener() {
      public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        // DatePicker's month is zero-based, as Calendar expects, so index 2 is March. The time
        // fields keep the current time, but only the date is stored, as yyyy-MM-dd.
        cal.set(year, monthOfYear, dayOfMonth);
        interactionUpdate.dateCompleted = DateUtils.getDateString(cal, "yyyy-MM-dd");
        updateCompletedDate();
      }
    }).show(getFragmentManager(), "completed");
  }

  public void dueDateButtonTapped(View view) {
    Calendar date = interactionUpdate.getDueDate();
    if (date == null) {
      date = Calendar.getInstance();
    }

    DatePickerFragment.forDate(date, new DatePickerDialog.OnDateSetListener() {
      public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, monthOfYear, dayOfMonth);
        // The due date is stored in dateCompleteBy, with the same format as the completed date.
        interactionUpdate.dateCompleteBy = DateUtils.getDateString(cal, "yyyy-MM-dd");
        updateDueDate();
      }
    }).show(getFragmentManager(), "duedate");
  }

  private void onHomeButtonTapped() {
    // The validation rules live in InteractionBuilder. When they fail, its message is toasted and
    // no request is sent.
    if (interactionUpdate.isValid()) {
      saveInteraction();
    } else {
      showMessage(interactionUpdate.validationMessage, Toast.LENGTH_SHORT);
    }
  }

  public void individualButtonTapped(View v) {
    // The individual is fixed once it is set, whether prefilled through a uid or picked earlier,
    // and whenever an existing interaction is being updated.
    if (interactionUpdate.uid != 0 || mode == FormMode.UPDATE) {
      return;
    }
    // 905: individual selection request
    IndividualsActivity.launchForSelection(this, 905);
  }

  @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Any id other than btnLog maps to ASSIGN. The mode must change before the permission check,
    // because hasTypePermission reads it.
    mode = checkedId == R.id.btnLog ? FormMode.LOG : FormMode.ASSIGN;
    if (mode == FormMode.ASSIGN) {
      interactionUpdate.assign();
    } else {
      interactionUpdate.log();
    }

    // A type allowed for logging may not be allowed for assigning. For example, a non-admin who
    // holds only permission 3 for the chosen type loses that type on switching to Assign.
    if (!hasTypePermission((long)interactionUpdate.aid)) {
      interactionUpdate.clearType();
    }

    updateForm();
  }

  public void typeButtonTapped(View v) {
    if (mode == FormMode.UPDATE) {
      return;
    }

    // Only types the user may use in the current mode are offered; admins see all of them.
    permissionFilteredTypes = new ArrayList<>();
    for (InteractionType type : interactionTypes) {
      if (hasTypePermission(type.aid)) {
        permissionFilteredTypes.add(type);
      }
    }

    String[] items = new String[permissionFilteredTypes.size()];
    for (int i = 0; i < permissionFilteredTypes.size(); i++) {
      items[i] = permissionFilteredTypes.get(i).name;
    }

    // -1 opens the dialog with no item preselected, for example when no type is chosen or the
    // chosen one was filtered out.
    int selectedIndex = -1;
    InteractionType selectedInteractionType = getSelectedInteractionType();
    if (selectedInteractionType != null && permissionFilteredTypes.contains(selectedInteractionType)) {
      selectedIndex = permissionFilteredTypes.indexOf(selectedInteractionType);
    }

    MaterialDialog.ListCallbackSingleChoice itemSelectionCallback = new MaterialDialog.ListCallbackSingleChoice() {
      @Override
      public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // The index refers to the filtered list, not to interactionTypes.
        interactionUpdate.aid = permissionFilteredTypes.get(which).aid.intValue();
        updateSelectedType();
        return false;
      }
    };

    new MaterialDialog.Builder(this)
        .title(R.string.interaction_type_dialog_title)
        .items(items)
        .itemsCallbackSingleChoice(selectedIndex, itemSelectionCallback)
        .negativeText(R.string.cancel)
        .show();
  }

  //endregion

  //region permissions helpers

  private boolean hasTypePermission(Long aid) {
    // Admins get every type. Otherwise a type is allowed when the required permission is found
    // either under the wildcard key Constants.INTERACTION_ALL_PERMISSION or under the type's own
    // id. For example, in ASSIGN with the map {ALL: [3], 5: [2]}, type 5 is allowed and type 6 is
    // not. UPDATE has no required permission, so it returns false.
    if (settings.isAdmin) {
      return true;
    }

    HashMap<Long, List<Integer>> permissions = settings.getInteractionPermissions();
    List<Integer> permissionsForAllInteractions = permissions.get(Constants.INTERACTION_ALL_PERMISSION);
    List<Integer> permissionsForInteractionType = permissions.get(aid);
    Integer requiredPermissionId = null;
    // 3: add permission, 2: assign permission
    if (mode == FormMode.LOG) {
      requiredPermissionId = 3;
    }
    if (mode == FormMode.ASSIGN) {
      requiredPermissionId = 2;
    }

    if (requiredPermissionId == null) {
      return false;
    }

    return (permissionsForAllInteractions != null && permissionsForAllInteractions.contains(requiredPermissionId))
        || (permissionsForInteractionType != null && permissionsForInteractionType.contains(requiredPermissionId));
  }

  //endregion

  //region mode based visibility

  private Boolean canChangeMode() {
    return mode != FormMode.UPDATE;
  }

  /**
   * In UPDATE mode the assignment, notes, summary and completed date are shown; only the due date
   * is hidden.
   */
  private Boolean canViewAssignment() {
    return mode == FormMode.ASSIGN || mode == FormMode.UPDATE;
  }

  private Boolean canViewCompletedDate() {
    return mode == FormMode.LOG || mode == FormMode.UPDATE;
  }

  private Boolean canViewDueDate() {
    return mode == FormMode.ASSIGN;
  }

  private Boolean canViewNotes() {
    return mode == FormMode.ASSIGN || mode == FormMode.UPDATE;
  }

  private Boolean canViewSummary() {
    return mode == FormMode.LOG || mode == FormMode.UPDATE;
  }

  //endregion

  //region update views

  private void updateForm() {
    // Runs after each mode switch as well as on setup. Visibility is recomputed, then every
    // control is refilled from the draft, which assign(), log() or clearType() may have changed.
    assignmentContainer.setVisibility(canViewAssignment() ? View.VISIBLE : View.GONE);
    summaryContainer.setVisibility(canViewSummary() ? View.VISIBLE : View.GONE);
    notesContainer.setVisibility(canViewNotes() ? View.VISIBLE : View.GONE);
    completedContainer.setVisibility(canViewCompletedDate() ? View.VISIBLE : View.GONE);
    dueDateContainer.setVisibility(canViewDueDate() ? View.VISIBLE : View.GONE);

    updateCompletedDate();
    updateDueDate();
    updateNotes();
    updateSelectedAssignee();
    updateSelectedIndividual();
    updateSelectedType();
    updateSummary();
    hideLoadingIndicator();
  }

  private void updateCompletedDate() {
    Button button = findViewById(R.id.btnCompleted);
    // The draft keeps yyyy-MM-dd; DateUtils reformats it only for the button label.
    if (!interactionUpdate.hasCompletedDate()) {
      button.setText(R.string.select);
      return;
    }
    String date = DateUtils.getFormattedDate(interactionUpdate.dateCompleted);
    button.setText(date);
  }

  private void updateDueDate() {
    Button button = findViewById(R.id.btnDueDate);
    if (!interactionUpdate.hasDueDate()) {
      button.setText(R.string.select);
      return;
    }
    String date = DateUtils.getFormattedDate(interactionUpdate.dateCompleteBy);
    button.setText(date);
  }

  private void updateSelectedAssignee() {
    Button button = findViewById(R.id.btnAssignment);
    // A null or empty name shows the select label.
    if (interactionUpdate.assignedName == null || interactionUpdate.assignedName.equals("")) {
      button.setText(R.string.select);
      return;
    }
    button.setText(interactionUpdate.assignedName);
  }

  private void updateSelectedIndividual() {
    Button button = findViewById(R.id.btnIndividual);
    if (interactionUpdate.uName == null || interactionUpdate.uName.equals("")) {
      button.setText(R.string.select);
      return;
    }
    button.setText(interactionUpdate.uName);
  }

  private void updateSelectedType() {
    // The label is looked up in the fetched types, so before the fetch ends, or after it fails,
    // the button shows select even if the draft has an aid.
    InteractionType selectedInteractionType = getSelectedInteractionType();
    Button button = findViewById(R.id.btnInteractionType);
    if (selectedInteractionType == null) {
      button.setText(R.string.select);
      return;
    }
    button.setText(selectedInteractionType.name);
  }

  private void updateNotes() {
    txtNotes.setText(interactionUpdate.instructions);
  }

  private void updateSummary() {
    txtSummary.setText(interactionUpdate.summary);
  }

  //endregion
}
