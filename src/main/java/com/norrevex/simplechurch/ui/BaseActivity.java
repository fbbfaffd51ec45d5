/*
 * Provides a shared base for the app's activities: it paints the window background in the primary
 * color and adds helpers for a one-button alert, an OK/Cancel dialog with optional callbacks, a
 * toast and hiding the keyboard. Subclasses call these helpers from their own flows, for example
 * to report save results.
 */
package com.norrevex.simplechurch.ui;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.util.KeyboardUtil;

public class BaseActivity extends AppCompatActivity {

    static final boolean USE_TRANSITIONS = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window's decor view gets the primary color right after creation, so it shows behind
        // the layout as the screen draws.
        getWindow().getDecorView().setBackgroundColor(
                getResources().getColor(R.color.primaryColor));
    }

    public void showAlert(String title, String message) {

        // Any exception while building or showing the dialog is swallowed, so a failed alert is
        // skipped and the caller continues.
        try {
            new MaterialDialog.Builder(this)
                    .title(title)
                    .positiveText("OK")
                    .content(message)
                    .show();
        } catch (Exception err) { }
    }

    public void showDialog(String title, String message, MaterialDialog.SingleButtonCallback okCallback) {
        showDialog(title, message, okCallback, null);
    }

    public void showDialog(String title, String message, MaterialDialog.SingleButtonCallback okCallback, MaterialDialog.SingleButtonCallback cancelCallback) {

        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                    .title(title)
                    .negativeText("Cancel")
                    .positiveText("OK")
                    .content(message);

            // Both buttons are always shown; a null callback only means nothing extra runs when
            // that button is pressed.
            if (okCallback != null) builder = builder.onPositive(okCallback);
            if (cancelCallback != null) builder = builder.onNegative(cancelCallback);

            builder.show();

        } catch (Exception err) { }
    }

    public void showMessage(String message, int duration) {
        Toast toast = Toast.makeText(this, message, duration);
        toast.show();
    }

    /**
     * Defaults to the short toast duration.
     */
    public void showMessage(String message) {
        showMessage(message, Toast.LENGTH_SHORT);
    }

    protected void hideKeyboard() {
        KeyboardUtil.hideKeyboard(this);
    }
}
