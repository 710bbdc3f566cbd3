package com.ralrenex.until;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Bottom dialog with one scroll wheel over a list of texts and a "确定" button. On 确定 the
 * listeners get the picked position (OnSelectListener) or, for number lists, the picked number
 * (OnValueSelectedListener). Built by PickerDialogBuilder; the older setter names do the same.
 */
public class AmountPickerDialog extends Dialog {

	public interface OnSelectListener {
		void onSelect(int position);
	}

	public interface OnValueSelectedListener {
		void onValueSelected(int value);
	}

	private NumberPicker picker;
	private String[] items;
	private OnSelectListener selectListener;
	private OnValueSelectedListener valueListener;

	private AmountPickerDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	private void confirm() {
		int position = picker.getValue();
		if (selectListener != null) {
			selectListener.onSelect(position);
		}
		if (valueListener != null) {
			try {
				valueListener.onValueSelected(Integer.parseInt(items[position].trim()));
			} catch (NumberFormatException e) {
				valueListener.onValueSelected(position);
			}
		}
		dismiss();
	}

	public static class PickerDialogBuilder {
		private Context context;
		private String[] items = new String[0];
		private int selected;
		private Integer initialValue;
		private boolean loop = true;
		private boolean cancelable = true;
		private OnSelectListener selectListener;
		private OnValueSelectedListener valueListener;

		public PickerDialogBuilder(Context context) {
			this.context = context;
		}

		public PickerDialogBuilder setItems(String[] items) {
			this.items = items;
			return this;
		}

		public PickerDialogBuilder setDisplayedValues(String[] items) {
			return setItems(items);
		}

		public PickerDialogBuilder setSelected(int position) {
			selected = position;
			return this;
		}

		public PickerDialogBuilder setSelection(int position) {
			return setSelected(position);
		}

		/** Selects the item whose number is value. */
		public PickerDialogBuilder setInitialValue(int value) {
			initialValue = value;
			return this;
		}

		public PickerDialogBuilder setLoop(boolean loop) {
			this.loop = loop;
			return this;
		}

		public PickerDialogBuilder setWrapSelectorWheel(boolean loop) {
			return setLoop(loop);
		}

		/** The wheel always shows three rows; kept for the callers that set it. */
		public PickerDialogBuilder setVisibleCount(int count) {
			return this;
		}

		public PickerDialogBuilder setVisibleItems(int count) {
			return this;
		}

		public PickerDialogBuilder setVisibleItemCount(int count) {
			return this;
		}

		public PickerDialogBuilder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public PickerDialogBuilder setOnSelectListener(OnSelectListener listener) {
			selectListener = listener;
			return this;
		}

		public PickerDialogBuilder setOnPickedListener(OnSelectListener listener) {
			return setOnSelectListener(listener);
		}

		public PickerDialogBuilder setPickerListener(OnSelectListener listener) {
			return setOnSelectListener(listener);
		}

		public PickerDialogBuilder setOnValueChangeListener(OnSelectListener listener) {
			return setOnSelectListener(listener);
		}

		public PickerDialogBuilder setOnValueSelectedListener(OnValueSelectedListener listener) {
			valueListener = listener;
			return this;
		}

		public AmountPickerDialog build() {
			final AmountPickerDialog dialog = new AmountPickerDialog(context);
			dialog.items = items;
			dialog.selectListener = selectListener;
			dialog.valueListener = valueListener;
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.WHITE);
			TextView confirm = new TextView(context);
			confirm.setText("确定");
			confirm.setGravity(Gravity.RIGHT);
			int pad = (int) BitmapCondense.DIPtoPX(context, 12);
			confirm.setPadding(pad, pad, pad, pad);
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.confirm();
				}
			});
			layout.addView(confirm);
			NumberPicker picker = new NumberPicker(context);
			picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			picker.setMinValue(0);
			if (items.length > 0) {
				picker.setDisplayedValues(items);
				picker.setMaxValue(items.length - 1);
			}
			int position = selected;
			if (initialValue != null) {
				for (int i = 0; i < items.length; i++) {
					if (items[i].trim().equals(String.valueOf(initialValue))) {
						position = i;
					}
				}
			}
			picker.setValue(Math.max(0, Math.min(position, Math.max(0, items.length - 1))));
			picker.setWrapSelectorWheel(loop);
			dialog.picker = picker;
			layout.addView(picker);
			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			return dialog;
		}

		public AmountPickerDialog create() {
			return build();
		}
	}
}
