/*
 * Shows a read-only detail screen for one interaction handed over through the launching intent.
 * launch wraps the interaction with Parceler under the "interaction" extra. onCreate inflates the
 * layout, then setupData unwraps the interaction and fills the views, and only after that sets up
 * the toolbar and the fade transition. The interaction field is state shared by the options menu,
 * the edit action and the person button, and the edit menu appears only when the interaction is
 * present, editable and not completed.
 */
package com.norrevex.simplechurch.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.transition.Fade;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.data.Interaction;
import com.norrevex.simplechurch.service.Analytics;
import com.norrevex.simplechurch.util.BuildUtils;

import org.parceler.Parcels;

public class InteractionDetailActivity extends BaseActivity {

    /**
     * Null until setupData unwraps a non-null extra, and stays null when the intent carries none.
     */
    private Interaction interaction;

    public static void launch(Activity activity, Interaction interaction) {
        Intent intent = new Intent(activity, InteractionDetailActivity.class);
        // The key "interaction" must match the one setupData reads back.
        intent.putExtra("interaction", Parcels.wrap(interaction));
        activity.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interaction_detail);
        // Runs after setContentView because updateInteractionDetails looks up views in this
        // layout; calling it first would find none.
        setupData();
        setupToolbar();
        setupTransitions();
    }

    @Override protected void onResume() {
        super.onResume();
        Analytics.logView(this, "Interaction Detail");
    }

    private void setupToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        // An empty title keeps the toolbar from showing any title text.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    private void setupTransitions() {
        // Window enter transitions need Lollipop, so older builds open with no fade.
        if (BuildUtils.PRE_LOLLIPOP) return;
        getWindow().setEnterTransition(new Fade());
    }

    private void setupData() {
        Bundle data = getIntent().getExtras();
        // An intent with no extras yields null here, so the views keep their layout defaults.
        Parcelable wrappedInteraction = data != null ? data.getParcelable("interaction") : null;
        if (wrappedInteraction != null) {
            interaction = Parcels.unwrap(wrappedInteraction);
            if (interaction != null) updateInteractionDetails();
        }
    }

    /**
     * Each optional section hides its whole enclosing layout instead of showing empty text.
     * Person, type and assignee are read without null checks.
     */
    private void updateInteractionDetails() {
        Button btnIndividual = findViewById(R.id.btnPerson);
        btnIndividual.setText(interaction.person.getFullName());

        TextView txtInteractionType = findViewById(R.id.txtInteractionType);
        txtInteractionType.setText(interaction.type.name);

        TextView txtAssignee = findViewById(R.id.txtAssignment);
        txtAssignee.setText(interaction.assignee.getFullName());

        TextView txtSummary = findViewById(R.id.txtSummary);
        LinearLayout summaryLayout = findViewById(R.id.summary);
        if (interaction.hasSummary()) {
            txtSummary.setText(interaction.summary);
        } else {
            summaryLayout.setVisibility(View.GONE);
        }

        TextView txtNotes = findViewById(R.id.txtNotes);
        LinearLayout notesLayout = findViewById(R.id.notes);
        if (interaction.hasInstructions()) {
            txtNotes.setText(interaction.instructions);
        } else {
            notesLayout.setVisibility(View.GONE);
        }

        TextView txtDueDate = findViewById(R.id.txtDueDate);
        LinearLayout dueDateLayout = findViewById(R.id.dueDate);
        // The due date shows only for open interactions, and the completed row only for finished
        // ones, so at most one of the two rows is visible.
        if (interaction.hasDueDate() && !interaction.completed) {
            txtDueDate.setText(interaction.getDateCompleteByStr());
        } else {
            dueDateLayout.setVisibility(View.GONE);
        }

        TextView txtCompleted = findViewById(R.id.txtCompleted);
        LinearLayout completedLayout = findViewById(R.id.completed);
        if (interaction.completed) {
            txtCompleted.setText(interaction.getDateCompletedStr());
        } else {
            completedLayout.setVisibility(View.GONE);
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true in every case, so when nothing is inflated the toolbar has no actions
        // rather than no menu handling.
        if (interaction != null && interaction.canEdit()) {
            if (!interaction.completed()) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.menu_interaction_detail, menu);
            }
        }
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            editButtonTapped();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // Up finishes through the window transition instead of starting a parent activity, so
            // the fade plays on exit.
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void editButtonTapped() {
        InteractionEditActivity.launchForInteraction(this, interaction);
    }

    /**
     * Takes a View so it fits the signature used by layout click handlers; it opens the person's
     * own detail screen by uid and fid.
     */
    public void individualNameTapped(View v) {
        IndividualDetailActivity.launch(this, interaction.person.uid, interaction.person.fid, true);
    }

}
