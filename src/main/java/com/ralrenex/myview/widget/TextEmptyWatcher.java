/*
 * Watches up to four EditText fields and, after any text change in one of them, tells the listener
 * whether every registered field holds text. Fields join through addEditText, which registers this
 * object as their watcher.
 */
package com.ralrenex.myview.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextEmptyWatcher implements TextWatcher {

	public interface OnEnabledListener{
		/**
		 * 回调
		 * @param editText_not_empty 如果都不为空，则为true,否则false
		 */
		public void onEnabled(boolean editText_not_empty);
	}

	private OnEnabledListener enabledListener;

	private final int max_length = 4;
	private EditText[] edit_text_array = new EditText[max_length];

	public TextEmptyWatcher(OnEnabledListener enabledListener) {
		this.enabledListener = enabledListener;
	}
	public TextEmptyWatcher() {
	}

	public void setEnabledListener(OnEnabledListener enabledListener) {
		this.enabledListener = enabledListener;
	}

	/**
	 * Takes the first free slot of four; once all are taken, further fields are ignored without
	 * error. Existing text is cleared, so a newly added field starts out empty and counts as
	 * unfilled.
	 */
	public void addEditText(EditText editText){
		for (int i = 0; i < edit_text_array.length; i++) {
			if(edit_text_array[i]==null){
				edit_text_array[i] = editText;
				edit_text_array[i].addTextChangedListener(this);
				edit_text_array[i].getText().clear();
				break;
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Without a listener nothing is computed.
		if(null != enabledListener){
			boolean has_empty_edit_text = false;//没有空
			// Null slots are skipped and the scan stops at the first empty field, so true is
			// passed only when every added field has at least one character.
			for (EditText anEdit_text_array : edit_text_array) {
				if(anEdit_text_array!=null && anEdit_text_array.getText().length()==0){
					has_empty_edit_text = true;
					break;
				}
			}
			enabledListener.onEnabled(!has_empty_edit_text);
		}
	}
}
