/*
 * Two empty subclasses of AlertDialogBuilder.DialogBuilder that only pass the context on, so they
 * behave exactly like it.
 */
package com.ralrenex.until;

import android.content.Context;

/**
 * The confirm dialog of AlertDialogBuilder under the builder names the older screens use.
 */
public class CommonDialog {

	public static class Builder extends AlertDialogBuilder.DialogBuilder {
		public Builder(Context context) {
			super(context);
		}
	}

	public static class DialogBuilder extends AlertDialogBuilder.DialogBuilder {
		public DialogBuilder(Context context) {
			super(context);
		}
	}
}
