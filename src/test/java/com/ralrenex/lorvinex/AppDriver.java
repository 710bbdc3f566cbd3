/*
 * Drives the app under Robolectric the way the tests need it. launch starts the stub server and,
 * when needed, points the stored config at it, then opens the manifest's launcher activity. From
 * there, each started screen is followed through next and start, and results flow back to parents
 * through returnResult. Every step that hands work to the main looper or the server ends in idle,
 * which mixes looper runs with real-time sleeps so server replies are in before a caller asserts.
 * The remaining helpers read or poke the view tree of whatever screen has been reached.
 */
package com.ralrenex.lorvinex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.stubserver.Store;
import com.ralrenex.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Drives the app as a person would under Robolectric: starts the stub server, launches the
 * manifest's LAUNCHER activity, follows the activities each screen starts and hands results back.
 */
public class AppDriver {
	public static Activity launch() throws Exception {
		// The server is started before any activity exists, so the first requests the launcher
		// screen sends have something to answer them.
		StubServer.start();
		// the app starts as a new process would: its AsyncTasks (one at a time) wait behind none that an
		// earlier test left running in this JVM, such as the registration screen's 60-second resend countdown
		ShadowPausedAsyncTask.overrideExecutor(new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()));
		// The stored config is rewritten only when the server runs on a port other than 18080;
		// otherwise the app keeps the config as it seeds it.
		if (StubServer.PORT != 18080) {
			// as XyStartActivity seeds it from assets/config.txt, but naming this run's server
			LorvinexConfig.initConfig(RuntimeEnvironment.getApplication());
			LorvinexConfig.setStringByKey(LorvinexConfig.getConfigKey(), StubServer.config());
		}
		// Asks the package manager which activity answers MAIN/LAUNCHER within the app's own
		// package and takes the first match; an empty result throws at get(0).
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// start reads the class name from the component, so the intent is made explicit here.
		main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
		return start(main);
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		// Loads the activity class named by the intent's component, so only explicit intents work;
		// an implicit one has a null component and throws here.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup runs create, start, resume and visible in one call, with the intent attached so
		// getIntent works inside the activity; idle then lets its first server calls answer.
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return a;
	}

	/**
	 * Registers {@code phone} (password "secret1", basic info done) on the stub server, launches the
	 * app and logs in through the start and login screens: returns MainActivity on its first tab.
	 */
	public static Activity loginMain(String phone) throws Exception {
		Store.addUser(phone, "secret1").put("info_finished_flag", 1);
		// The launcher screen starts main, and main starts the guide screen, so two next calls
		// reach it; if either screen started nothing, next returns null and the lookups below
		// throw.
		Activity main = next(launch());
		Activity start = next(main);
		((ViewPager) start.findViewById(R.id.guidePages)).setCurrentItem(2);
		idle();
		// The login button is clicked only after paging to index 2 and idling; its layout's
		// animation is then run to its end, so whatever the end listener starts is there for next.
		start.findViewById(R.id.loginBtn).performClick();
		finishAnimation(start.findViewById(R.id.loginLayout));
		Activity login = next(start);
		login.findViewById(R.id.btn_phone).performClick();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		idle();
		// Results go back innermost first, login to start and then start to main, the order in
		// which those screens finish.
		returnResult(start, login);
		returnResult(main, start);
		return main;
	}

	/** Follows the activity that {@code from} started last, if any. */
	public static Activity next(Activity from) throws Exception {
		// Each call takes the intent out of Robolectric's record of started activities, so
		// repeated calls on the same activity eventually return null; AppStart's loop stops on
		// that.
		Intent i = shadowOf(from).getNextStartedActivity();
		return i == null ? null : start(i);
	}

	/** Hands the result that finished {@code child} set back to {@code parent}, as the system would. */
	public static void returnResult(Activity parent, Activity child) {
		ShadowActivity sc = shadowOf(child);
		// The child's own intent identifies the request, which receiveResult matches; the result
		// code and data are whatever the child set, and the parent's onActivityResult runs before
		// the idle.
		shadowOf(parent).receiveResult(child.getIntent(), sc.getResultCode(), sc.getResultIntent());
		idle();
	}

	/** Runs a view animation to its end, as drawing frames would, so its listener hears the end. */
	public static void finishAnimation(View v) {
		Animation a = v.getAnimation();
		if (a != null) {
			// Two getTransformation calls play two frames. The first, at the animation clock,
			// fixes the start time if the animation has not begun. The second lands 1 ms past
			// start offset plus duration, so the animation ends and its listener fires. Example:
			// offset 0 and duration 300 from t=1000 put the second frame at 1301.
			long t = AnimationUtils.currentAnimationTimeMillis();
			Transformation tr = new Transformation();
			a.getTransformation(t, tr);
			a.getTransformation(t + a.getStartOffset() + a.getDuration() + 1, tr);
		}
		idle();
	}

	/** Waits in real time for the stub server's answers and runs what the main looper was handed. */
	public static void idle() {
		// Twenty rounds of looper idle plus a 50 ms sleep give the stub server about a second of
		// real time, and the final idle runs what arrived during the last sleep. An interrupt
		// stops the wait at once.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view under {@code root} that shows {@code text}. */
	public static View find(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Matching follows findViewsWithText, which matches text views by case-insensitive
		// containment; with no match, get(0) throws IndexOutOfBoundsException.
		return found.get(0);
	}

	/** Where {@code v} lies in its window. */
	public static Rect at(View v) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		// The rect is in window coordinates, so rects of views in one window can be compared; a
		// 100x40 view at (20,300) yields (20,300,120,340).
		return new Rect(xy[0], xy[1], xy[0] + v.getWidth(), xy[1] + v.getHeight());
	}

	/** Taps the first view under {@code root} that shows {@code text}, as a person would. */
	public static void tap(View root, String text) {
		find(root, text).performClick();
		idle();
	}

	/**
	 * Gathers non-empty texts depth-first, parent before children, in child order.
	 */
	public static List<String> visibleTexts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is not VISIBLE is skipped together with its whole subtree, so texts under
		// GONE or INVISIBLE parents never show up.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	public static void screenshot(Activity a, String path) throws Exception {
		View v = a.getWindow().getDecorView();
		// Sizes are clamped to at least 1 because createBitmap rejects zero, which a window not
		// yet laid out reports; PNG is lossless, so the quality argument has no effect.
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}
}
