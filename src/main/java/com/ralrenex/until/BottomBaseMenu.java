/*
 * Wraps a Dialog whose onCreate builds the subclass's view and pins a transparent, full-width
 * window to the bottom of the screen; show() opens it and plays the in animation, and dismiss()
 * plays the out animation before closing. The dialog's onCreate runs on create() or the first
 * show(), so contentView stays null until then.
 */
package com.ralrenex.until;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Menu dialog along the bottom of the screen, full width. Subclasses give its content
 * (getView, built once by create() or on the first show()) and the animations it comes in and
 * goes out with. The menu holds its dialog rather than being one: a Dialog's getContext() is a
 * theme wrapper, while the menus take getContext() for the activity they were made with.
 */
public abstract class BottomBaseMenu {

	private final Context context;
	private final Dialog dialog;
	private View contentView;
	private boolean dismissing;

	public BottomBaseMenu(Context context) {
		this.context = context;
		dialog = new Dialog(context) {
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				// The no-title feature has to be requested before any content is set, or the
				// window throws.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				super.onCreate(savedInstanceState);
				// contentView is only assigned here, so getView runs once per menu and the same
				// view is animated on every show.
				contentView = getView();
				setContentView(contentView);
				Window window = getWindow();
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				window.setGravity(Gravity.BOTTOM);
				window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				setCanceledOnTouchOutside(true);
			}
		};
	}

	public Context getContext() {
		return context;
	}

	public void create() {
		dialog.create();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	protected abstract View getView();

	protected abstract int getInAnimation();

	protected abstract int getOutAnimation();

	public void show() {
		dialog.show();
		// Clearing the flag here lets a menu that was dismissed and then shown again play its out
		// animation the next time.
		dismissing = false;
		if (contentView != null && getInAnimation() != 0) {
			contentView.startAnimation(AnimationUtils.loadAnimation(getContext(), getInAnimation()));
		}
	}

	/** Plays the out animation, then closes. */
	public void dismiss() {
		// With no view or no out animation, or when the menu is already hidden, the dialog closes
		// at once.
		if (contentView == null || getOutAnimation() == 0 || !isShowing()) {
			dialog.dismiss();
			return;
		}
		// A second dismiss during the out animation is ignored, so the animation is not restarted.
		if (dismissing) {
			return;
		}
		dismissing = true;
		Animation out = AnimationUtils.loadAnimation(getContext(), getOutAnimation());
		out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dialog.dismiss();
			}
		});
		contentView.startAnimation(out);
	}
}
