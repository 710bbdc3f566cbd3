/*
 * Goes through the me tab into MyDateActivity to publish a date, and to take a listed date off
 * sale and then delete it. Each test checks both the screen texts and the GroupsActions.services
 * list kept by the stub.
 */
package com.ralrenex.lorvinex.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.stubserver.GroupsActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The date jobs: publish a date, my dates on and off sale. */
@RunWith(RobolectricTestRunner.class)
public class DateJobsTest {

	/**
	 * Clicks the me tab, runs pending work, then opens the my-dates entry. Fails unless the
	 * started screen is a MyDateActivity.
	 */
	static Activity myDates(Activity main) throws Exception {
		main.findViewById(R.id.meRadio).performClick();
		AppDriver.idle();
		main.findViewById(R.id.userDateLayout).performClick();
		Activity dates = AppDriver.next(main);
		assertTrue(dates instanceof MyDateActivity);
		return dates;
	}

	@Test
	public void publishDateFromMyDatesNeedsPrice() throws Exception {
		Activity dates = myDates(AppDriver.loginMain("13900000301"));
		assertTrue(AppDriver.visibleTexts(dates.getWindow().getDecorView()).contains("您还没上架有约会"));
		dates.findViewById(R.id.btn_publish_date).performClick();
		Activity select = AppDriver.next(dates);
		assertTrue(select instanceof SelectPublishDateActivity);
		((GridView) select.findViewById(R.id.grid_view)).performItemClick(null, 2, 2);
		Activity publish = AppDriver.next(select);
		assertTrue(publish instanceof PublishDateActivity);
		assertEquals("发布约会", ((android.widget.TextView) publish.findViewById(R.id.tv_title)).getText().toString());
		((EditText) publish.findViewById(R.id.et_extra)).setText("周末一起看新上映的电影");
		// Confirming without a salary is refused with a toast, and nothing is published.
		publish.findViewById(R.id.btn_confirm).performClick();
		AppDriver.idle();
		assertEquals("请输入时薪", ShadowToast.getTextOfLatestToast());
		((EditText) publish.findViewById(R.id.et_salary)).setText("80");
		publish.findViewById(R.id.btn_confirm).performClick();
		AppDriver.idle();
		assertEquals(View.VISIBLE, publish.findViewById(R.id.parent_publish_ok).getVisibility());
		assertTrue(publish.findViewById(R.id.parent_publish_ok).getHeight() > 0);
		Map<String, Object> sv = GroupsActions.services.get(GroupsActions.services.size() - 1);
		// The stored price is 100 times the typed salary: 80 becomes 8000.
		assertEquals(8000, sv.get("price"));
		assertEquals(1, sv.get("category"));
		assertEquals("周末一起看新上映的电影", sv.get("content"));
		// The list screen still underneath shows the new date, so it was refreshed after
		// publishing.
		assertTrue(AppDriver.visibleTexts(dates.getWindow().getDecorView()).contains("周末一起看新上映的电影"));
	}

	@Test
	public void myDateTakenOffSaleThenDeleted() throws Exception {
		Activity main = AppDriver.loginMain("13900000302");
		Map<String, Object> sv = new java.util.LinkedHashMap<String, Object>();
		// Seeded before the screen opens, so its first load lists it. Price 5000 shows as 50 per
		// hour, the same factor of 100.
		sv.put("id", 900);
		sv.put("uid", com.ralrenex.stubserver.Store.userByPhone("13900000302").get("id"));
		sv.put("category", 1);
		sv.put("tagid", 2);
		sv.put("content", "一起吃火锅");
		sv.put("price", 5000);
		sv.put("is_sale", 1);
		GroupsActions.services.add(sv);
		Activity dates = myDates(main);
		List<String> texts = AppDriver.visibleTexts(dates.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("一起吃火锅"));
		assertTrue(texts.toString(), texts.contains("50元/小时"));
		// findViewById returns the first matching view, which here is the only row.
		dates.findViewById(R.id.tv_line).performClick();
		AppDriver.idle();
		// Taking the date off sale sets is_sale to 0 on the same map. The on-sale list is then
		// empty, and the row offers putting the date back on sale.
		assertEquals(0, sv.get("is_sale"));
		texts = AppDriver.visibleTexts(dates.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("您还没上架有约会"));
		assertTrue(texts.toString(), texts.contains("上架"));
		dates.findViewById(R.id.tv_delete).performClick();
		// Deleting asks for confirmation; only the positive button removes the entry from
		// services.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
		assertTrue(!GroupsActions.services.contains(sv));
	}
}
