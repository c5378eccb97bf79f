/*
 * Passes each back-key release to a listener before the input method sees it, while the default
 * handling still runs. onKeyPreIme fires only on ACTION_UP, so one press gives one call.
 */
package com.garrivik.mrtgapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that tells its listener when the back key closes the soft keyboard.
 */
public class MyEditText extends AppCompatEditText {

    public interface KeyHideListener {
        void onKeyHide(int keyCode, KeyEvent event);
    }

    /**
     * Stays null until set. While null, the back key is handled as usual with no callback.
     */
    private KeyHideListener keyHideListener;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyBoardHideListener(KeyHideListener listener) {
        keyHideListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && keyHideListener != null) {
            keyHideListener.onKeyHide(keyCode, event);
        }
        // Returning super's result instead of true keeps the back key's normal effect, such as
        // closing the keyboard.
        return super.onKeyPreIme(keyCode, event);
    }
}
