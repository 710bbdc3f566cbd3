/*
 * Shows a completion prompt in a text view, and can swap a placeholder inside that prompt for an
 * inline icon. initialize reads a string resource id and a drawable resource id from the arguments
 * bundle. initView depends on those ids, so initialize must run before it.
 */
package com.ralrenex.lorvinex.auth;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;

public class AuthCompleteFragment extends BaseFragment {
	public static final String EXTRA_PROMPT_TEXT = "AuthCompleteFragment.EXTRA_PROMPT_TEXT";
	public static final String EXTRA_SPAN_ICON = "AuthCompleteFragment.EXTRA_SPAN_ICON";

	private int mPromptTextId, mSpanIconId;
	private TextView mAuthCom;
	private String mIcon;

	public AuthCompleteFragment() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_auth_complete;
	}

	@Override
	protected void initialize() {
		mIcon = getString(R.string.span_icon_text);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing key makes getInt return 0, and initView reads 0 as "not supplied" for both
			// ids.
			mPromptTextId = bundle.getInt(EXTRA_PROMPT_TEXT);
			mSpanIconId = bundle.getInt(EXTRA_SPAN_ICON);
		}
	}

	@Override
	protected void initView() {
		// With no prompt id the text view is never looked up, and the layout stays as inflated.
		if (mPromptTextId == 0) {
			return;
		}
		mAuthCom = (TextView) fragmentView.findViewById(R.id.tv_auth_compelte);

		String text = getString(mPromptTextId);

		if (mSpanIconId == 0) {

			mAuthCom.setText(text);

		} else {

			int width = getResources().getDimensionPixelSize(
					R.dimen.auth_icon_span_size);
			Drawable drawable = getResources().getDrawable(mSpanIconId);
			// Square bounds of the dimension size give the icon a fixed width and height,
			// independent of the drawable's own size.
			drawable.setBounds(0, 0, width, width);
			// Replace the icon placeholder text with the image.
			ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);

			SpannableString spanStr = new SpannableString(text);
			// The span covers only the first match of the placeholder. For example, a placeholder
			// of length 2 found at index 5 is replaced over characters 5 to 7.
			int iconIndex = text.indexOf(mIcon);
			spanStr.setSpan(span, iconIndex, iconIndex + mIcon.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			mAuthCom.setText(spanStr);

		}

	}

}
