package au.com.velriria.library.utility.common;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher for callers that only react to onTextChanged: the before and after callbacks
 * have nothing to do.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // nothing to do before a change
    }

    @Override
    public abstract void onTextChanged(CharSequence s, int start, int before, int count);

    @Override
    public void afterTextChanged(Editable s) {
        // nothing to do after a change
    }
}
