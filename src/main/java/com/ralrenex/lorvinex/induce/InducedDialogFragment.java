/*
 * Builds the card from three arguments: the category id chooses the image URL, the text fills the
 * label, and the empty height lifts the window. The host activity must implement
 * View.OnClickListener, because both buttons are sent to it.
 */
package com.ralrenex.lorvinex.induce;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.lorvinex.R;

import java.util.Locale;

/**
 * Card of one induce category, opened from InduceActivity. It sits at the bottom of the screen,
 * above the space given in "extra_empty_height"; its start and close buttons are handled by the
 * host activity (the close button carries the dialog as its tag).
 */
public class InducedDialogFragment extends DialogFragment {

    public static InducedDialogFragment newInstance() {
        InducedDialogFragment fragment = new InducedDialogFragment();
        // The style is set before the dialog is created, so it applies to the dialog's window.
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.InducedDialog);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_induce_cate, container, false);
        Bundle args = getArguments();
        // Without arguments, the id is 0 and the text is null, so the image URL ends in 0.jpg.
        int cateId = args == null ? 0 : args.getInt("extra_cate_id");
        String cateText = args == null ? null : args.getString("extra_cate_text");

        ((TextView) view.findViewById(R.id.induce_dialog_text)).setText(cateText);
        ImageView image = (ImageView) view.findViewById(R.id.induce_dialog_image);
        // The Chinese locale keeps ASCII digits for %1$d, so id 12 gives a URL ending in
        // cate_pic/12.jpg.
        String uri = String.format(Locale.CHINA, "http://hunch.images.example/i/cate_pic/%1$d.jpg", cateId);
        ImageLoader.getInstance().displayImage(uri, image);

        View.OnClickListener listener = (View.OnClickListener) getActivity();
        view.findViewById(R.id.induce_dialog_start).setOnClickListener(listener);
        View close = view.findViewById(R.id.dialog_close);
        // The dialog is carried on the tag so the host's click handler can dismiss it.
        close.setTag(getDialog());
        close.setOnClickListener(listener);
        return view;
    }

    @Override
    public void onStart() {
        // Runs after super.onStart, when the dialog window exists, so the new layout params take
        // effect.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // With BOTTOM gravity, params.y is an offset up from the bottom edge, so the card sits
            // that many pixels above it.
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.y = getArguments() == null ? 0 : getArguments().getInt("extra_empty_height");
            dialog.getWindow().setAttributes(params);
        }
    }
}
