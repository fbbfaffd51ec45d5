/*
 * Drives the mass-contact screen end to end under Robolectric against the local server, then
 * checks what MassContactApi.sent recorded. Every test goes through open(), which signs in as the
 * admin and waits for the form. Most tests then pick a group through the real groups screen and
 * press the send menu item. The email, SMS and refused-message tests check the fields, the counter
 * and the alerts. The voice tests install a shadowed microphone that plays a sine tone in real
 * time, record to message.wav in the app's downloads folder, and check the WAV header, the tone's
 * peak, playback and the upload. Free disk space registered with ShadowStatFs before recording
 * decides whether recording runs or stops with a warning.
 */
package com.norrevex.simplechurch.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.norrevex.simplechurch.AppTestCase;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.util.audio.WavCapture;
import com.norrevex.simplechurch.util.audio.WavCaptureTaskErrorHandler;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import localapi.MassContactApi;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Mass contact from the home screen: email, SMS and voice messages to a group, against the local server. */
public class MassContactTest extends AppTestCase {
    /**
     * Returns only once the loading indicator is GONE, so callers can tap the form's buttons and
     * type into its fields straight away.
     */
    private MassContactActivity open() {
        MainActivity main = signIn("admin", "admin123");
        tap(main, R.id.btnContact);
        MassContactActivity contact = follow(main, MassContactActivity.class);
        waitFor("the form", () -> contact.findViewById(R.id.loadingIndicator).getVisibility() == View.GONE);
        return contact;
    }

    /** Picks the group through the groups screen, as the user does, and hands its result back. */
    private void pickGroup(MassContactActivity contact, String name) {
        tap(contact, R.id.btnGroup);
        // Peeking leaves the intent queued for follow below, and the same intent is later passed
        // to receiveResult so the result is matched to this request.
        Intent request = shadowOf(contact).peekNextStartedActivity();
        GroupsActivity groups = follow(contact, GroupsActivity.class);
        RecyclerView list = groups.findViewById(R.id.groupsList);
        waitFor("the groups", () -> list.getChildCount() > 0);
        clickRow(list, name);
        // A tapped group row must finish the groups screen; its result code and intent are then
        // handed to the form by hand, because Robolectric does not pass results between activities
        // itself.
        assertTrue(groups.isFinishing());
        shadowOf(contact).receiveResult(request, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        // The group button showing the picked name proves the result reached the form.
        assertEquals(name, ((Button) contact.findViewById(R.id.btnGroup)).getText().toString());
    }

    /** Taps the clickable row that shows the text. */
    private static boolean clickRow(View view, String text) {
        // Depth-first search on exact text: on a match it climbs parents until one is clickable,
        // so the precondition is that the text view or some ancestor is clickable.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            View row = view;
            while (!row.isClickable()) {
                row = (View) row.getParent();
            }
            return row.performClick();
        }
        // Children are tried in order and the first match wins; false means nothing below this
        // view shows the text, otherwise the result is whatever performClick returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickRow(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void send(Activity contact) {
        shadowOf(contact).clickMenuItem(R.id.action_send);
    }

    @Test
    public void adminEmailsAGroupLoggedAsAnInteraction() throws Exception {
        MassContactActivity contact = open();
        pickGroup(contact, "Worship Team");
        type(contact, R.id.txtSubject, "Rehearsal moved");
        type(contact, R.id.txtBody, "Rehearsal is at 6pm on Thursday this week.");
        tap(contact, R.id.btnInteractionType);
        // The interaction-type dialog must offer its types; choosing Visit is what later makes the
        // sent aid 4.
        assertTrue(dialogText().contains("Prayer Request"));
        clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Visit");
        idle(100);
        shot(contact, "mass-contact-email");

        send(contact);
        waitFor("sent", () -> "Sent!".equals(ShadowToast.getTextOfLatestToast()));
        MassContactApi.Message m = MassContactApi.sent.get(0);
        assertEquals("email", m.type);
        // 11 is the id the local server holds for the Worship Team picked above.
        assertEquals(11, m.gid);
        assertEquals("Rehearsal moved", m.subject);
        assertEquals("Rehearsal is at 6pm on Thursday this week.", m.body);
        assertEquals(Long.valueOf(4), m.aid);
        // A successful send resets the form: the subject is emptied and the group button goes back
        // to its prompt.
        assertEquals("", ((EditText) contact.findViewById(R.id.txtSubject)).getText().toString());
        assertEquals("Select ...", ((Button) contact.findViewById(R.id.btnGroup)).getText().toString());
    }

    @Test
    public void smsIsCutAt612AndSentFromTheOutgoingNumber() {
        MassContactActivity contact = open();
        tap(contact, R.id.radioSms);
        pickGroup(contact, "Youth Group");
        // 700 characters are typed but the counter reads 612 of 612, so the field keeps only the
        // first 612, and exactly 612 reach the server.
        type(contact, R.id.txtBody, "x".repeat(700));
        assertEquals("612 / 612", ((TextView) contact.findViewById(R.id.txtBodyCount)).getText().toString());
        send(contact);
        waitFor("sent", () -> !MassContactApi.sent.isEmpty());
        assertEquals("sms", MassContactApi.sent.get(0).type);
        assertEquals(612, MassContactApi.sent.get(0).body.length());
        // The sender number is not typed anywhere in the test; it comes from the app's outgoing
        // number for SMS.
        assertEquals("+12175550100", MassContactApi.sent.get(0).number);
    }

    @Test
    public void sendingWithoutAGroupSendsNothing() {
        MassContactActivity contact = open();
        type(contact, R.id.txtSubject, "Hello");
        type(contact, R.id.txtBody, "Hello all");
        send(contact);
        // Waits a fixed half second so that any send that did start would have reached
        // MassContactApi.sent before the empty check.
        idle(500);
        assertEquals("No group has been selected.", ShadowToast.getTextOfLatestToast());
        assertTrue(MassContactApi.sent.isEmpty());
    }

    @Test
    public void aMessageTheServerRefusesShowsItsError() {
        MassContactActivity contact = open();
        pickGroup(contact, "Worship Team");
        // A subject of only spaces must be refused: its error appears in an alert and nothing is
        // recorded as sent.
        type(contact, R.id.txtSubject, "   ");
        type(contact, R.id.txtBody, "Hello all");
        send(contact);
        waitFor("the alert", () -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialogText().contains("No subject has been entered."));
        assertTrue(MassContactApi.sent.isEmpty());
    }

    /** The voice form, once the user has allowed the microphone; the microphone hears a tone in real time. */
    private MassContactActivity openVoice() {
        // The fake microphone must be in place before open(), since the form asks for the
        // microphone as soon as it opens.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // i counts bytes, two per 16-bit little-endian sample, so sample n = i/2 gets
                // 8000·sin(2π·440·n/8000), a 440 Hz tone of peak 8000 at 8000 samples per second.
                for (int i = 0; i + 1 < size; i += 2) {
                    short sample = (short) (8000 * Math.sin(i * Math.PI * 440 / 8000));
                    data[offset + i] = (byte) sample;
                    data[offset + i + 1] = (byte) (sample >> 8);
                }
                try {
                    // 8000 samples of 2 bytes make 16000 bytes a second, so size/16 milliseconds
                    // is the real time the buffer lasts; 1600 bytes sleep 100 ms.
                    Thread.sleep(Math.max(1, size / 16));
                } catch (InterruptedException e) {
                    // An interrupted read returns no bytes, so a stopping capture is not held up
                    // by the sleep.
                    return 0;
                }
                return size;
            }
        });
        MassContactActivity contact = open();
        // Opening the form requests RECORD_AUDIO; the test grants it and delivers the permission
        // result by hand with request code 1.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(contact).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        contact.onRequestPermissionsResult(1, new String[] { Manifest.permission.RECORD_AUDIO },
                new int[] { PackageManager.PERMISSION_GRANTED });
        tap(contact, R.id.radioVoice);
        // The record control must be visible once the voice option is chosen.
        assertEquals(View.VISIBLE, contact.findViewById(R.id.record).getVisibility());
        return contact;
    }

    /**
     * Returns null while the file is missing or not yet a readable WAV, so waitFor can poll it
     * during recording.
     */
    private static AudioFileFormat wav(File file) {
        try {
            return AudioSystem.getAudioFileFormat(file);
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void voiceMessageIsRecordedPlayedAndSentAsAWav() throws Exception {
        // 50000 free blocks, compared with the 1000 in the low-disk test, leave room for the whole
        // recording.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        MassContactActivity contact = openVoice();
        pickGroup(contact, "Worship Team");
        File file = new File(contact.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "message.wav");
        tap(contact, R.id.btnRecord);
        // More than 8000 bytes past the 44-byte WAV header before stopping.
        waitFor("a second of audio", () -> file.length() > 44 + 8000);
        tap(contact, R.id.btnRecord);
        // At 8-bit mono one frame is one byte, so the header's frame count equals length minus 44
        // only once the finished sizes have been written.
        waitFor("the finished WAV", () -> wav(file) != null && wav(file).getFrameLength() == file.length() - 44);
        AudioFormat format = wav(file).getFormat();
        assertEquals(AudioFormat.Encoding.ULAW, format.getEncoding());
        assertEquals(8000f, format.getSampleRate(), 0f);
        assertEquals(1, format.getChannels());
        assertEquals(8, format.getSampleSizeInBits());
        // The header's total size must cover the whole file, header included.
        assertEquals(file.length(), wav(file).getByteLength());
        // Decodes the µ-law data to signed 16-bit little-endian PCM so the tone's amplitude can be
        // measured.
        AudioInputStream pcm = AudioSystem.getAudioInputStream(new AudioFormat(8000, 16, 1, true, false),
                AudioSystem.getAudioInputStream(file));
        byte[] samples = pcm.readAllBytes();
        int peak = 0;
        for (int i = 0; i + 1 < samples.length; i += 2) {
            // Rebuilds each sample: the low byte is masked to unsigned, and the shifted high byte
            // carries the sign.
            peak = Math.max(peak, Math.abs((short) ((samples[i] & 0xff) | samples[i + 1] << 8)));
        }
        // The ±400 tolerance allows for µ-law's coarse steps near the 8000 peak.
        assertEquals("the tone's amplitude", 8000, peak, 400);

        // ShadowMediaPlayer plays only sources registered with MediaInfo: here 500 ms long with no
        // preparation delay, so 600 ms of idling lets playback end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        tap(contact, R.id.btnPlayback);
        // While playback runs the record button is hidden, and it comes back when playback ends.
        assertEquals(View.GONE, contact.findViewById(R.id.btnRecord).getVisibility());
        idle(600);
        assertEquals(View.VISIBLE, contact.findViewById(R.id.btnRecord).getVisibility());

        // The bytes are read before sending because a successful send deletes the file, as checked
        // at the end.
        byte[] recorded = Files.readAllBytes(file.toPath());
        send(contact);
        waitFor("sent", () -> "Sent!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("voice", MassContactApi.sent.get(0).type);
        assertArrayEquals(recorded, MassContactApi.sent.get(0).file);
        assertFalse(file.exists());
    }

    @Test
    public void recordingStopsWhenTheDiskIsNearlyFull() {
        // With only 1000 free blocks, recording is expected to stop at once with a low-space alert
        // and leave the playback button visible.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 1000, 1000);
        MassContactActivity contact = openVoice();
        tap(contact, R.id.btnRecord);
        waitFor("the alert", () -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialogText().contains("Low on disk space"));
        assertEquals(View.VISIBLE, contact.findViewById(R.id.btnPlayback).getVisibility());
    }

    @Test
    public void recordingStoppedBeforeTheMicrophoneIsReadyEnds() throws Exception {
        File file = new File(openVoice().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "message.wav");
        WavCapture capture = new WavCapture(file.getPath(), new WavCaptureTaskErrorHandler());
        // The stop flag is set before run() starts, so the thread finds it already set.
        capture.stopCapture(); // the stop comes before the capture thread has prepared the microphone
        Thread thread = new Thread(capture);
        thread.start();
        // The join is bounded to five seconds, so a capture that never ends fails the assertion
        // instead of hanging the test.
        thread.join(5000);
        assertFalse("the capture still runs", thread.isAlive());
        // Only the 44-byte header was written; no audio followed.
        assertEquals(44, file.length());
        // recordInstance is private, so reflection reads it to check that the AudioRecord was
        // released, leaving its state uninitialized.
        Field recorder = WavCapture.class.getDeclaredField("recordInstance");
        recorder.setAccessible(true);
        assertEquals("the microphone is released", AudioRecord.STATE_UNINITIALIZED, ((AudioRecord) recorder.get(capture)).getState());
    }
}
