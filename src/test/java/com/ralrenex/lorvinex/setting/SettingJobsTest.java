package com.ralrenex.lorvinex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings jobs: switches kept, blacklist, About, log out; reached from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

	/** Logs {@code phone} in, opens the "me" tab and clicks its item {@code id}: returns the screen it opens. */
	public static Activity fromMeTab(String phone, int id) throws Exception {
		Activity main = AppDriver.loginMain(phone);
		main.findViewById(R.id.meRadio).performClick();
		AppDriver.idle();
		main.findViewById(id).performClick();
		return AppDriver.next(main);
	}

	@Test
	public void settingsSwitchIsKeptAndReadBackOnReopening() throws Exception {
		Activity settings = fromMeTab("13900100001", R.id.userSesstingLayout);
		assertTrue(settings instanceof SettingActivity);
		CheckBox receiver = (CheckBox) settings.findViewById(R.id.isReceiver);
		assertFalse(receiver.isChecked());
		receiver.performClick();
		settings.finish();
		Activity again = AppDriver.start(settings.getIntent());
		assertTrue(((CheckBox) again.findViewById(R.id.isReceiver)).isChecked());
	}

	@Test
	public void aboutShowsTheAppVersion() throws Exception {
		Activity settings = fromMeTab("13900100002", R.id.userSesstingLayout);
		settings.findViewById(R.id.userMenuMyAbout).performClick();
		Activity about = AppDriver.next(settings);
		assertTrue(about instanceof AboutUsActivity);
		String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		assertFalse(version.isEmpty());
		assertEquals(version, ((TextView) about.findViewById(R.id.aboutVersion)).getText().toString());
	}

	@Test
	public void logOutClearsTheStoredUser() throws Exception {
		Activity settings = fromMeTab("13900100003", R.id.userSesstingLayout);
		assertTrue(LorvinexConfig.getUserId() != 0);
		settings.findViewById(R.id.loginOutLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
		assertTrue(settings.isFinishing());
		assertEquals(0, LorvinexConfig.getUserId());
		assertEquals(null, LorvinexConfig.getUserInfo());
	}
}
