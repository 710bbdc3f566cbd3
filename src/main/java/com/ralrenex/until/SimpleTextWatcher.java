/*
 * Gives empty implementations of all three TextWatcher callbacks, so a subclass or anonymous
 * instance overrides only the one it uses and needs no stubs for the rest.
 */
package com.ralrenex.until;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher whose three callbacks do nothing, so a listener overrides only the one it needs.
 */
public class SimpleTextWatcher implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
