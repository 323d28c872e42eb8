/*
 * Enables the share dialog's confirm button only while the typed text is a non-empty email
 * address, checked on every text change.
 */
package com.norlabex.mars.fragments.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;

public final class EmailTextWatcher implements TextWatcher {
    public final ShareProfileDialog dialog;

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole text must match the pattern; empty text, or text with no @ such as "abc",
        // leaves the button disabled.
        this.dialog.confirmButton.setEnabled(!TextUtils.isEmpty(s) && Patterns.EMAIL_ADDRESS.matcher(s).matches());
    }

    public EmailTextWatcher(ShareProfileDialog shareProfileDialog2) {
        this.dialog = shareProfileDialog2;
    }
}
