/*
 * Puts a fixed contact list behind the system contacts authority and registers two of its numbers
 * as users with nicknames. It then logs in a third phone, opens the contacts tab and its
 * phone-friend screen, and checks which contacts the list shows. The provider is registered before
 * the button click, so the screen's contact query reaches it.
 */
package com.ralrenex.lorvinex.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Phone contacts matched against registered users, from the contacts tab. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

	/** The device's contacts: a name and a phone number each. */
	public static class Contacts extends ContentProvider {
		/**
		 * Each row is a name, then a number. The second number contains spaces, so it matches its
		 * registered user only if the app compares numbers without them. The third and fourth
		 * numbers match no registered user.
		 */
		static final String[][] PEOPLE = { { "王小明", "13900600011" }, { "李丽", "139 0060 0012" }, { "张三", "13900600013" }, { "公司", "021-5555" } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The columns follow whatever projection the caller asks for. Selection, arguments and
			// sort order are ignored, so every query gets all rows.
			MatrixCursor c = new MatrixCursor(projection);
			for (String[] p : PEOPLE) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					// Only the number and display-name columns get values; any other requested
					// column is null.
					row[i] = ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[i]) ? p[1]
							: ContactsContract.Contacts.DISPLAY_NAME.equals(projection[i]) ? p[0] : null;
				}
				c.addRow(row);
			}
			return c;
		}

		/**
		 * Returning true marks the provider as loaded. The other operations do nothing, since the
		 * test only reads.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void contactsAreMatchedAgainstRegisteredUsers() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Store.addUser("13900600011", "secret1").put("nickname", "明明");
		Store.addUser("13900600012", "secret1").put("nickname", "丽丽");
		Activity main = AppDriver.loginMain("13900600001");
		main.findViewById(R.id.contactsRadio).performClick();
		AppDriver.idle();
		main.findViewById(R.id.contactsBtn).performClick();
		Activity phones = AppDriver.next(main);
		assertTrue(phones instanceof PhoneFriendActivity);
		ListView list = (ListView) phones.findViewById(R.id.phnofriendListView);
		// A positive height shows the list was laid out, not just inflated.
		assertTrue(list.getHeight() > 0);
		List<String> texts = new ArrayList<String>();
		// Building each row with getView, instead of reading child views, also covers rows outside
		// the visible area.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.addAll(AppDriver.visibleTexts(list.getAdapter().getView(i, null, list)));
		}
		assertTrue(texts.toString(), texts.contains("明明"));
		assertTrue(texts.contains("王小明"));
		assertTrue(texts.contains("丽丽"));
		assertTrue(texts.contains("李丽"));
		// Contacts with no matching user are left out entirely rather than shown without a
		// nickname.
		assertFalse(texts.contains("张三"));
		// Two contacts matched, and each matched row offers one add-friend label, so the count is
		// exactly two.
		assertEquals(2, texts.stream().filter("加好友"::equals).count());
	}
}
