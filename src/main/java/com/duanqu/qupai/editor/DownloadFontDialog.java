/*
 * Full-screen overlay dialog that shows a font's banner and title and reports the user's choice to
 * an OnDownloadClick listener. The font's VideoEditBean is stored in the arguments by newInstance
 * and read back when the view is built. Tapping the download button reports the bean and dismisses
 * the dialog. Backing out or touching outside cancels it, which reports onCancelClick.
 */
package com.duanqu.qupai.editor;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duanqu.qupai.bean.VideoEditBean;
import com.duanqu.qupai.recorder.R;
import com.duanqu.qupai.uil.UILOptions;
import com.duanqu.qupai.utils.FontUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DownloadFontDialog extends DialogFragment {
    private static final String KEY_DATA = "data";

    /**
     * Create the dialog through this method: onCreateView reads the bean back from the arguments
     * and dereferences it without a check.
     */
    public static DownloadFontDialog newInstance(VideoEditBean data) {
        DownloadFontDialog dialog = new DownloadFontDialog();
        Bundle args = new Bundle();
        args.putSerializable(KEY_DATA, data);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The listener is held only in a field, not in the arguments, so a re-created fragment has
     * none until this is called again; every use checks for null.
     */
    public void setOnImmediatelyDownloadClickListener(OnDownloadClick l) {
        this.listener = l;
    }

    private OnDownloadClick listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Dialog_Overlay_Fullscreen_Mask);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null)
            listener.onCancelClick();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // Touching outside the dialog cancels it, which goes through onCancel and so reaches
        // onCancelClick.
        d.setCanceledOnTouchOutside(true);
        d.setCancelable(true);
        return d;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = FontUtil.applyFontByInflate(getActivity(), R.layout.qupai_layout_overlay_font_download, container, false);
        TextView download = (TextView) view.findViewById(R.id.download_immediately);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onDownloadClick((VideoEditBean) getArguments().getSerializable(KEY_DATA));
                // dismiss() is not a cancel, so onCancelClick is not reported after a download
                // click.
                dismiss();
            }
        });

        ImageView image = (ImageView) view.findViewById(R.id.banner);
        TextView name = (TextView) view.findViewById(R.id.font_item_name);
        // The bean is read here with no null check, so a dialog built without newInstance fails at
        // this point.
        VideoEditBean data = (VideoEditBean) getArguments().getSerializable(KEY_DATA);
        ImageLoader.getInstance().displayImage(data.getIconURIString(), image, UILOptions.LOCAL);
        name.setText(data.getTitle());


        return view;
    }

    @Override
    public void onResume() {
        //修改宽、高
        getDialog()
                .getWindow()
                .setLayout((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 315, getResources().getDisplayMetrics()),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics()));
        super.onResume();
    }

    public interface OnDownloadClick {
        void onDownloadClick(VideoEditBean bean);

        void onCancelClick();
    }
}
