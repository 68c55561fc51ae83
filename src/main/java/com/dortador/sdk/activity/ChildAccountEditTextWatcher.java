/*
 * Enables the edit screen's submit button only while the text is non-empty and differs from the
 * current alias.
 */
package com.dortador.sdk.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class ChildAccountEditTextWatcher implements TextWatcher {
    private ChildAccountEditActivity activity;

    ChildAccountEditTextWatcher(ChildAccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (TextUtils.isEmpty(editable)) {
            activity.updateSubmitButton(false);
        } else if (editable.toString().equals(activity.alias)) {
            activity.updateSubmitButton(false);
        } else {
            activity.updateSubmitButton(true);
        }
    }
}
