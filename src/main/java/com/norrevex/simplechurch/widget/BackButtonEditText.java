package com.norrevex.simplechurch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text that reports the keyboard's back key. The key still goes on to close the
 * keyboard as usual.
 */
public class BackButtonEditText extends AppCompatEditText {

    public interface BackPressedListener {
        void onImeBack(BackButtonEditText ctrl);
    }

    private BackPressedListener backPressedListener;

    public BackButtonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackPressedListener(BackPressedListener listener) {
        backPressedListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && backPressedListener != null) {
            backPressedListener.onImeBack(this);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
