/*
 * Shows a member's note, which arrives in the intent as a Parceler-wrapped Member, and lets the
 * user edit it only when note.canEdit is TRUE. onCreate loads the member before building the
 * toolbar, because both the toolbar icon and the menu read it. Editable notes show a done icon and
 * a Cancel item. Home saves the text through DataService and closes on success. Cancel, or home on
 * a read-only note, just closes the screen.
 */
package com.norrevex.simplechurch.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.data.Member;
import com.norrevex.simplechurch.service.DataService;

import javax.inject.Inject;

import okhttp3.Call;

import org.parceler.Parcels;

public class IndividualNotesActivity extends BaseActivity {
  private Member member;
  @Inject DataService dataService;

  /**
   * Starts the screen without waiting for a result; the member is wrapped with Parcels under the
   * "member" key.
   */
  public static void launch(Context from, Member member) {
    Intent intent = new Intent(from, IndividualNotesActivity.class);
    intent.putExtra("member", Parcels.wrap(member));

    from.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_individual_notes);

    SimpleChurchApplication.mComponent.inject(this);

    // loadData must run before setupToolbar, which reads the member it sets.
    loadData();
    setupToolbar();
  }

  private void setupToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle("");

    // The back icon is the default and is also used when member is null; Boolean.TRUE.equals
    // treats a null canEdit as not editable.
    Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back, null);
    if (member != null) {
      if (member.note != null) {
        if (Boolean.TRUE.equals(member.note.canEdit)) {
          icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_done, null);
        } else {
          icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back, null);
        }
      } else {
        icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back, null);
      }
    }
    toolbar.setNavigationIcon(icon);

    setSupportActionBar(toolbar);
  }

  private void loadData() {
    EditText notes = (EditText) findViewById(R.id.txtNotes);

    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      // If the extra is missing, member stays null and this method leaves the text field's enabled
      // state unchanged.
      Parcelable wrappedMember = extras.getParcelable("member");

      if (wrappedMember != null) {
        member = Parcels.unwrap(wrappedMember);

        if (member != null && member.note != null) {
          notes.setText(member.note.text);
          notes.setEnabled(Boolean.TRUE.equals(member.note.canEdit));
        } else {
          notes.setEnabled(false);
        }
      }
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_individual_notes, menu);
    MenuItem item = menu.findItem(R.id.action_cancel);
    // With a null member the Cancel item keeps its inflated visibility; otherwise it shows only
    // for an editable note.
    if (member != null) {
      if (member.note != null) {
        item.setVisible(Boolean.TRUE.equals(member.note.canEdit));
      } else {
        item.setVisible(false);
      }
    }

    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onHomeButtonTapped();
        break;
      case R.id.action_cancel:
        cancelButtonTapped();
        break;
      default:
        return super.onOptionsItemSelected(item);
    }

    return true;
  }

  private void onHomeButtonTapped() {
    if (member != null) {
      // A read-only note is only closed, never sent. An edited note stays open until it is saved.
      if (member.note == null || !Boolean.TRUE.equals(member.note.canEdit)) {
        finish();
        return;
      }

      // The uid and text are captured before the asynchronous save, so later edits in the field
      // are not sent.
      final long uid = member.uid;
      EditText editText = (EditText) findViewById(R.id.txtNotes);
      final String notes = editText.getText().toString();

      // The loader stays up until a callback hides it on the UI thread.
      showLoadingIndicator();

      // Success finishes the screen. Both failure paths keep it open with the typed text, so the
      // user can try again.
      dataService.saveNote(uid, notes, new DataService.SimpleResponseHandler() {
        @Override public void onSuccess() {
          runOnUiThread(new Runnable() {
            @Override public void run() {
              hideLoadingIndicator();
              showMessage("Saved!", Toast.LENGTH_SHORT);
              finish();
            }
          });
        }

        @Override public void onRequestFailure(Call call, Exception e) {
          runOnUiThread(new Runnable() {
            @Override public void run() {
              hideLoadingIndicator();
              showAlert("Save failed",
                  "We're sorry - there was a problem establishing a "
                      + "connection. Please try again in a minute.");
            }
          });
        }

        @Override public void onResponseFailure(final String message, Exception e) {
          runOnUiThread(new Runnable() {
            @Override public void run() {
              hideLoadingIndicator();
              showAlert("Save failed", message);
            }
          });
        }
      });
    }
  }

  private void cancelButtonTapped() {
    finish();
  }

  private void showLoadingIndicator() {
    RelativeLayout loader = (RelativeLayout) findViewById(R.id.loadingIndicator);
    loader.setVisibility(View.VISIBLE);
  }

  private void hideLoadingIndicator() {
    RelativeLayout loader = (RelativeLayout) findViewById(R.id.loadingIndicator);
    loader.setVisibility(View.GONE);
  }
}
