/*
 * Reports the back key to a registered listener, together with the field's current text, before
 * the input method handles it.
 */
package au.com.velriria.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that tells its listener when the back key closes the soft keyboard, which an
 * EditText otherwise consumes unseen.
 */
public class KeyboardEditText extends AppCompatEditText {

    /**
     * Null until a listener is set; while it is null, back presses are not reported.
     */
    private EditTextImeBackListener onImeBack;

    public KeyboardEditText(Context context) {
        super(context);
    }

    public KeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        onImeBack = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up half is reported, so one back press calls the listener once and not
        // twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onImeBack != null) {
            onImeBack.onImeBack(this, String.valueOf(getText()));
        }
        // Always hands on to super, so the listener cannot consume the key and the keyboard still
        // closes.
        return super.onKeyPreIme(keyCode, event);
    }
}
