/*
 * Drives the people screens against the local server held in the test case's server field; tests
 * read and change its sessions, notes, pictures, people and users directly. Clearing
 * server.sessions makes the next request fail, which is how error paths are reached, and putting
 * back the saved copy lets later requests succeed. Different sign-ins see different rows: the
 * admin sees all 13, the member 4 in the youth group or 9 in the directory, and priya 9 in the
 * directory. Helpers read rows from the adapter's snapshot, scroll to them and tap the nearest
 * ancestor with a click listener. uploadPicture grants the camera, adds a chooser, fixes the
 * cropper's texture limit and clears FileProvider's cache before picking a picture.
 */
package com.norrevex.simplechurch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.canhub.cropper.BitmapUtils;
import com.canhub.cropper.CropImageView;
import com.google.gson.JsonObject;
import com.norrevex.simplechurch.AppTestCase;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.data.PeopleItem;
import com.norrevex.simplechurch.db.Person;
import com.norrevex.simplechurch.db.PersonListItemDatabaseView;
import com.norrevex.simplechurch.model.PeopleViewModel;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.widget.IndividualsAdapter;
import com.norrevex.simplechurch.widget.IndividualsDatabaseViewAdapter;
import com.norrevex.simplechurch.widget.IndividualsViewAdapter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import kotlin.Pair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The people screens from the home screen against the local server: list, picker, details, notes, picture, profile. */
public class PeopleTest extends AppTestCase {
    @Test
    public void adminListsEveryoneSearchesAndPicks() throws Exception {
        MainActivity main = signIn("admin", "admin123");
        IndividualsActivity people = openPeople(main);
        // The admin's list must hold all 13 people before searching.
        waitFor("all 13 people", () -> names(people).size() == 13);
        shot(people, "people-admin");

        type(people, R.id.txtSearchTerm, "alvarez");
        waitFor("the Alvarez family", () -> names(people).equals(List.of("Alvarez, Carlos", "Alvarez, Maria", "Alvarez, Sofia")));
        type(people, R.id.txtSearchTerm, "nobody");
        waitFor("the empty message", () -> people.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        // A copy of the sessions is kept so they can be put back once the forced failure has been
        // seen.
        Map<String, Long> sessions = new HashMap<>(server.sessions);
        server.sessions.clear(); // a page that fails to load reaches the error observers
        List<Throwable> errors = new ArrayList<>();
        // ViewModelProvider on the same activity returns the activity's own PeopleViewModel, so
        // this observer sees the errors of its loads.
        new ViewModelProvider(people).get(PeopleViewModel.class).getErrorLiveData().observeForever(errors::add);
        type(people, R.id.txtSearchTerm, "carter");
        waitFor("the load error", () -> !errors.isEmpty());
        // Restoring the sessions lets the picker below load again.
        server.sessions.putAll(sessions);

        // 907 is only the request code handed to launchForSelection; the picker finishes with the
        // chosen person in extras.
        IndividualsActivity.launchForSelection(main, 907);
        IndividualsActivity picker = follow(main, IndividualsActivity.class);
        waitFor("the picker's list", () -> names(picker).size() == 13);
        tapRow(picker, "Nguyen, Joshua");
        ShadowActivity result = Shadows.shadowOf(picker);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        Intent picked = result.getResultIntent();
        // The picked person's id, names and picture flag come back as extras; the default of true
        // for hasPicture makes the false check prove the extra was set.
        assertEquals(7L, picked.getLongExtra("uid", 0));
        assertEquals("Joshua Nguyen", picked.getStringExtra("name"));
        assertEquals("Joshua", picked.getStringExtra("fname"));
        assertEquals("Nguyen", picked.getStringExtra("lname"));
        assertFalse(picked.getBooleanExtra("hasPicture", true));
    }

    @Test
    public void memberListsTheYouthGroupOrTheDirectory() {
        IndividualsActivity people = openPeople(signIn("member", "member123"));
        waitFor("the youth group", () -> names(people).equals(
                List.of("Alvarez, Sofia", "Carter, Ethan", "Nguyen, David", "Nguyen, Joshua")));
        Spinner choice = people.findViewById(R.id.spinnerPeopleType);
        waitFor("the members/directory choice", () -> choice.getVisibility() == View.VISIBLE);
        // Index 1 of the spinner switches from the youth group to the directory, which has 9
        // people and leaves out Carter, Ethan.
        choice.setSelection(1);
        waitFor("the directory", () -> names(people).size() == 9 && !names(people).contains("Carter, Ethan"));
    }

    @Test
    public void personOpensWithDetailsAndAFailedLoadSaysSo() throws Exception {
        IndividualsActivity people = openPeople(signIn("admin", "admin123"));
        waitFor("the list", () -> names(people).size() == 13);
        IndividualDetailActivity person = openPerson(people, "Nguyen, David");
        String shown = screenText(person);
        // The details must show the email, phone, a relative, the group and the notes entry.
        for (String text : new String[] { "david.nguyen@mail.example", "217-555-0131", "Anna", "Youth Group", "Notes" }) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        // The family edit button is shown for the admin.
        assertEquals(View.VISIBLE, person.findViewById(R.id.family_edit_button).getVisibility());
        shot(person, "person-admin");
        tapText(person, "Add David to Contacts");
        // Adding to contacts starts an INSERT intent that carries the full name.
        Intent contact = Shadows.shadowOf(person).getNextStartedActivity();
        assertEquals("android.intent.action.INSERT", contact.getAction());
        assertEquals("David Nguyen", contact.getStringExtra("name"));
        tapText(person, "217-555-0131");
        // Tapping the phone number opens a dialog offering a text message.
        assertTrue(dialogText().contains("Send Text Message"));

        // The sessions are not restored, so opening the person again fails and must show the Oops
        // dialog.
        server.sessions.clear(); // the session ends on the server
        tapText(people, "Nguyen, David");
        follow(people, IndividualDetailActivity.class);
        waitFor("the failure dialog", () -> ShadowDialog.getLatestDialog() != null && dialogText().contains("Oops"));
    }

    @Test
    public void noteIsSavedAndReadBackButAReadOnlyNoteIsNotSent() {
        IndividualsActivity people = openPeople(signIn("admin", "admin123"));
        waitFor("the list", () -> names(people).size() == 13);
        IndividualDetailActivity person = openPerson(people, "Carter, Ethan");
        tapText(person, "Notes");
        IndividualNotesActivity notes = follow(person, IndividualNotesActivity.class);
        assertEquals("Plays drums; interested in the worship team.", text(notes, R.id.txtNotes));
        type(notes, R.id.txtNotes, "Joined the worship team.");
        Map<String, Long> sessions = new HashMap<>(server.sessions);
        // With no session the save fails; the screen must stay open and keep the edited text.
        server.sessions.clear(); // a failed save keeps the screen open with the edit
        // Leaving by the home item is what saves the note.
        Shadows.shadowOf(notes).clickMenuItem(android.R.id.home);
        waitFor("the failure alert", () -> ShadowDialog.getLatestDialog() != null && dialogText().contains("Save failed"));
        assertFalse(notes.isFinishing());
        assertEquals("Joined the worship team.", text(notes, R.id.txtNotes));
        server.sessions.putAll(sessions);
        Shadows.shadowOf(notes).clickMenuItem(android.R.id.home);
        // 3 is the id the server stores Carter, Ethan's note under.
        waitFor("the saved note", () -> "Joined the worship team.".equals(server.notes.get(3L)));

        // Reopening reads the note back from the server, not from the old screen.
        IndividualDetailActivity again = openPerson(people, "Carter, Ethan");
        tapText(again, "Notes");
        assertEquals("Joined the worship team.", text(follow(again, IndividualNotesActivity.class), R.id.txtNotes));

        // The Youth Group's leader may view its notes but not edit its people.
        MainActivity.logout(people, Settings.load(app));
        IndividualsActivity youth = openPeople(signIn("member", "member123"));
        waitFor("the youth group", () -> names(youth).size() == 4);
        IndividualDetailActivity joshua = openPerson(youth, "Nguyen, Joshua");
        tapText(joshua, "Notes");
        IndividualNotesActivity shown = follow(joshua, IndividualNotesActivity.class);
        assertEquals("Parents ask for pick-up by a parent only.", text(shown, R.id.txtNotes));
        // The member's notes field is disabled, yet typing still sets its text, so the test can
        // check the edit is never sent.
        assertFalse(shown.findViewById(R.id.txtNotes).isEnabled());
        type(shown, R.id.txtNotes, "Changed anyway.");
        Shadows.shadowOf(shown).clickMenuItem(android.R.id.home);
        // Waits long enough for a save request to land if one were sent; the screen finishes and
        // note 7 stays unchanged.
        idle(1500);
        assertTrue(shown.isFinishing());
        assertEquals("Parents ask for pick-up by a parent only.", server.notes.get(7L));
    }

    @Test
    public void aRelativeTheUserMayNotSeeIsNotOpened() throws Exception {
        MainActivity main = signIn("priya", "priya123");
        tapText(main, "Directory");
        IndividualsActivity directory = follow(main, IndividualsActivity.class);
        waitFor("the directory", () -> names(directory).size() == 9);
        IndividualDetailActivity maria = openPerson(directory, "Alvarez, Maria");
        shot(maria, "relative-restricted");
        // Sofia is a relative shown on Maria's page whom priya may not open.
        tapText(maria, "Sofia Alvarez");
        assertEquals(maria.getString(R.string.restricted_details_message), ShadowToast.getTextOfLatestToast());
        // Only the restricted toast appears; no activity is started.
        assertNull(Shadows.shadowOf(maria).getNextStartedActivity());
    }

    @Test
    public void pictureIsTakenCroppedUploadedAndServed() throws Exception {
        IndividualsActivity people = openPeople(signIn("admin", "admin123"));
        waitFor("the list", () -> names(people).size() == 13);
        IndividualDetailActivity person = openPerson(people, "Carter, Ethan");
        person.findViewById(R.id.family_profile_image_circle).performClick();
        IndividualImageActivity image = follow(person, IndividualImageActivity.class);

        // Takes the picture with the camera path, which writes to the URI the app gave.
        uploadPicture(image, Color.rgb(200, 90, 40), true);
        byte[] uploaded = server.pictures.get("profilePictures/3");
        // The width of the uploaded JPEG is what identifies the picture when it is served back.
        int width = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth();

        // A fresh screen built from the same intent has to fetch the picture from the server; a
        // matching width shows it is the uploaded one.
        IndividualImageActivity shown = Robolectric.buildActivity(IndividualImageActivity.class, image.getIntent()).setup().get();
        ImageView picture = shown.findViewById(R.id.imgAvatar);
        waitFor("the served picture", () -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == width);
    }

    @Test
    public void profileShowsTheMemberAndChangesThePictureAndThePassword() throws Exception {
        // The member's stored picture is blue, so the avatar can be told apart from the red one
        // uploaded later.
        server.pictures.put("profilePictures/5", jpeg(Color.rgb(40, 90, 200)));
        MainActivity main = signIn("member", "member123");
        tap(main, R.id.btnProfile);
        ProfileActivity profile = follow(main, ProfileActivity.class);
        waitFor("the member's details", () -> screenText(profile).contains("david.nguyen@mail.example"));
        assertTrue(screenText(profile).contains("GIVING"));
        ImageView avatar = profile.findViewById(R.id.imgAvatar);
        waitFor("the stored picture", () -> centreColor(avatar) == Color.BLUE);
        shot(profile, "profile-member");

        tap(profile, R.id.btnEditAvatar);
        IndividualImageActivity image = follow(profile, IndividualImageActivity.class);
        // Picks the picture from the gallery this time, so both pick paths are covered.
        uploadPicture(image, Color.rgb(200, 90, 40), false);
        // The image screen's result is handed to the profile by hand, as Robolectric does not
        // deliver it.
        Shadows.shadowOf(profile).receiveResult(image.getIntent(), Activity.RESULT_OK, Shadows.shadowOf(image).getResultIntent());
        waitFor("the new picture", () -> centreColor(avatar) == Color.RED);

        tap(profile, R.id.btnShowOptions);
        // The change-password option must fit on one line.
        assertEquals(1, ((TextView) profile.findViewById(R.id.action_change_password)).getLineCount());
        shot(profile, "profile-options");
        tap(profile, R.id.action_change_password);
        // Empty fields, 5 characters, and two differing entries must each show their own error
        // string in the dialog.
        assertTrue(submitPasswords("", "").contains(profile.getString(R.string.change_password_error)));
        assertTrue(submitPasswords("abc12", "abc12").contains(profile.getString(R.string.change_password_length)));
        assertTrue(submitPasswords("abc123", "abc124").contains(profile.getString(R.string.change_password_match)));
        submitPasswords("abc123", "abc123");
        // A valid pair changes the password stored for server.users entry 1.
        waitFor("the new password", () -> "abc123".equals(server.users.get(1).password));
    }

    @Test
    public void filteredListsIndexTheirOwnRows() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Person carlos = new Person();
        carlos.setFname("Carlos");
        carlos.setLname("Alvarez");
        Person anna = new Person();
        anna.setFname("Anna");
        anna.setLname("Nguyen");
        IndividualsAdapter people = new IndividualsAdapter(host, "%d_%d");
        people.update(List.of(carlos, anna));
        // Only Anna Nguyen matches the filter, so the section looked up must come from the
        // filtered rows.
        people.filter("Nguyen");
        assertEquals(13, people.getSectionForPosition(1));

        // The database-view adapter is held to the same rule with the same two people.
        IndividualsDatabaseViewAdapter rows = new IndividualsDatabaseViewAdapter(host, "%d_%d");
        rows.update(new Pair<>(List.of(new PersonListItemDatabaseView(11, "", "Carlos", "Alvarez", false, 0, 5),
                new PersonListItemDatabaseView(6, "", "Anna", "Nguyen", false, 0, 2)), List.of()));
        rows.filter("Nguyen");
        assertEquals(13, rows.getSectionForPosition(1));
    }

    // Helpers

    /**
     * Picks a picture of one colour for the image screen, from the gallery or with the camera (which
     * writes it to the URI the app gave), then crops and uploads it.
     */
    private void uploadPicture(IndividualImageActivity image, int color, boolean camera) throws Exception {
        // The device's camera permission, its chooser of camera and gallery, and the largest picture its
        // graphics take (the host has no OpenGL for the cropper to ask).
        Field maxTextureSize = BitmapUtils.class.getDeclaredField("mMaxTextureSize");
        // The field is static, so setInt takes a null target.
        maxTextureSize.setAccessible(true);
        maxTextureSize.setInt(null, 2048);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A chooser activity with an ACTION_CHOOSER filter in the default category is registered
        // so the app's chooser intent resolves.
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter choose = new IntentFilter(Intent.ACTION_CHOOSER);
        choose.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, choose);
        // Each test has its own files folder, and FileProvider keeps the folder it saw first.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();

        tap(image, R.id.btnSelectIndividualImage);
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(image).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // The app hands the camera this content URI as EXTRA_OUTPUT, and it must point into the
        // pictures path of the app's file provider.
        Uri output = picker.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.norrevex.simplechurch.fileprovider/pictures/pickImageResult.jpeg", String.valueOf(output));
        // The camera writes its photo to the given URI; the gallery instead returns a file in the
        // cache as the result's data.
        Uri picked = camera ? output : Uri.fromFile(new File(app.getCacheDir(), "photo.jpg"));
        try (OutputStream out = app.getContentResolver().openOutputStream(picked)) {
            out.write(jpeg(color));
        }
        CropImageView crop = image.findViewById(R.id.CropImageView);
        // The camera result carries no data intent, since the photo already sits at the output
        // URI.
        Shadows.shadowOf(image).receiveResult(picker.intent, Activity.RESULT_OK, camera ? null : new Intent().setData(picked));
        // The crop view has a whole-image rect only once the photo has loaded.
        waitFor("the photo in the cropper", () -> crop.getWholeImageRect() != null);

        // Pressing home crops and uploads; the screen finishes with RESULT_OK only after the
        // upload.
        Shadows.shadowOf(image).clickMenuItem(android.R.id.home);
        waitFor("the upload", image::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(image).getResultCode());
    }

    private static byte[] jpeg(int color) {
        // A solid 400×300 bitmap of the one colour, compressed as JPEG at quality 90.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Color.RED or Color.BLUE when that channel stands out at the image view's centre, else 0 (the grey placeholder). */
    private static int centreColor(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
        // A channel must exceed both others by more than 80: rgb(200, 90, 40) gives 200 > 170 and
        // 200 > 120, so RED; rgb(40, 90, 200) gives BLUE.
        return r > g + 80 && r > b + 80 ? Color.RED : b > r + 80 && b > g + 80 ? Color.BLUE : 0;
    }

    /** Fills the change-password dialog and presses OK; returns what the dialog then shows. */
    private static String submitPasswords(String first, String second) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The two password entries are the custom view's children at 1 and 2.
        ViewGroup fields = (ViewGroup) dialog.getCustomView();
        ((EditText) fields.getChildAt(1)).setText(first);
        ((EditText) fields.getChildAt(2)).setText(second);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle(100);
        // The dialog stays open on an error, so its text after the click holds the error message.
        return dialogText();
    }

    private static IndividualsActivity openPeople(MainActivity main) {
        tapText(main, "People");
        return follow(main, IndividualsActivity.class);
    }

    private static IndividualDetailActivity openPerson(IndividualsActivity people, String row) {
        tapRow(people, row);
        IndividualDetailActivity person = follow(people, IndividualDetailActivity.class);
        // Waits for the spinner to go and the first name to show: for "Nguyen, David", indexOf('
        // ') is 7, so substring(8) is "David".
        waitFor("the person's details", () -> person.findViewById(R.id.family_progressCircle).getVisibility() != View.VISIBLE
                && screenText(person).contains(row.substring(row.indexOf(' ') + 1)));
        return person;
    }

    /** The rows the list holds, "Last, First". */
    private static List<String> names(IndividualsActivity people) {
        RecyclerView list = people.findViewById(R.id.individualsList);
        // Names come from the adapter's snapshot of loaded items, not from the views on screen.
        List<PeopleItem> items = ((IndividualsViewAdapter) list.getAdapter()).snapshot().getItems();
        return items.stream().map(p -> p.getLname() + ", " + p.getFname()).collect(Collectors.toList());
    }

    /** Scrolls the list to the row "Last, First" and taps it. */
    private static void tapRow(IndividualsActivity people, String row) {
        ((RecyclerView) people.findViewById(R.id.individualsList)).scrollToPosition(names(people).indexOf(row));
        // Gives the list time to lay out the scrolled-to row before its text is searched for.
        idle(100);
        tapText(people, row);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the row or button that shows this text, once the screen shows it. */
    private static void tapText(Activity activity, String text) {
        waitFor(text, () -> find(activity.getWindow().getDecorView(), text) != null);
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs to the nearest ancestor with a click listener; a view that shows the text but
        // only its row handles clicks still works.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(100);
    }

    private static View find(View view, String text) {
        // contentEquals compares the CharSequence as shown, so styled text matches by its
        // characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aSecondAddressWhoseDatesRunOverTheYearEndIsShownFromItsStart() {
        // From today to yesterday, month and day: the range runs over the year end and holds today.
        DateTimeFormatter monthDay = DateTimeFormatter.ofPattern("MMdd");
        // David is person 5 on the server; the second address is added before the app loads him.
        JsonObject david = server.people.get(5L);
        david.addProperty("address2", "9 Lake Rd");
        david.addProperty("city2", "Chatham");
        david.addProperty("address2Label", "mailing");
        // If today is 0315, the range runs from "0315" to "0314", so it wraps over the year end
        // and holds today.
        david.addProperty("address2StartDate", LocalDate.now().format(monthDay));
        david.addProperty("address2EndDate", LocalDate.now().minusDays(1).format(monthDay));
        IndividualsActivity people = openPeople(signIn("admin", "admin123"));
        waitFor("the list", () -> names(people).size() == 13);
        String shown = screenText(openPerson(people, "Nguyen, David"));
        assertTrue(shown, shown.contains("9 Lake Rd"));
    }
}
