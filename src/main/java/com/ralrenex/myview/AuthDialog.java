/*
 * Builds a themed dialog showing a service's name and picture from a ServiceAuth.AuthInfo. Callers
 * create a Builder with a LorvinexBaseActivity, call setAuthInfo, then call create. create reads
 * the info at once, so setAuthInfo must come first. The activity type is required because create
 * uses the activity's imageLoader and application fields to load the picture.
 */
package com.ralrenex.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.entity.ServiceAuth;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class AuthDialog extends Dialog {

    private LorvinexBaseActivity mContext;

    public AuthDialog(LorvinexBaseActivity context) {
        super(context);
        mContext = context;
    }

    public AuthDialog(LorvinexBaseActivity context, int theme) {
        super(context, theme);
        mContext = context;
    }



    public static class Builder {
        private LorvinexBaseActivity context;
        ServiceAuth.AuthInfo authInfo;

        public Builder(LorvinexBaseActivity context) {
            this.context = context;
        }

        public Builder setAuthInfo(ServiceAuth.AuthInfo authInfo) {
            this.authInfo = authInfo;
            return this;
        }

        /**
         * Inflates the layout with no parent and attaches it full width and wrap-content height.
         * It then fills in the name and loads the picture with rounded corners from
         * getNumRadiusOptions(10). The dialog is returned unshown.
         */
        public AuthDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // instantiate the dialog with the custom Theme
            final AuthDialog dialog = new AuthDialog(context,
                    R.style.lorvinexDialogBg);
            View layout = inflater.inflate(R.layout.auth_dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView name = (TextView) layout.findViewById(R.id.name);
            // Throws if setAuthInfo was not called or was given null, since authInfo is used
            // directly.
            name.setText(authInfo.getService_name());
            ImageView imagePic = (ImageView)layout.findViewById(R.id.imagePic);
            context.imageLoader.displayImage(authInfo.getPic(), imagePic, context.application.getNumRadiusOptions(10));
            return dialog;
        }
    }
}
