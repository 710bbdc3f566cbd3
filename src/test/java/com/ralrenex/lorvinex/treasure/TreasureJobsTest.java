package com.ralrenex.lorvinex.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.stubserver.MoneyActions;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TreasureJobsTest {

	/** As the web page's goTreasure() opens it (the only live route to it). */
	static Activity home(Activity from) throws Exception {
		return AppDriver.start(new Intent(from, TreasureHomeActivity.class));
	}

	@Test
	public void treasureHomeListsDoingDrawsAndOpensADetail() throws Exception {
		Activity main = AppDriver.loginMain("13940000001");
		Map<String, Object> t = MoneyActions.addTreasure("iPhone 夺宝", 100, 1);
		MoneyActions.addTreasure("已开奖的手表", 10, 2);
		Activity h = home(main);
		AppDriver.idle();
		List<String> texts = AppDriver.visibleTexts(h.findViewById(R.id.list_view));
		assertTrue(texts.toString() + ((ListView) h.findViewById(R.id.list_view)).getAdapter().getCount() + AppDriver.visibleTexts(h.getWindow().getDecorView()), texts.contains("iPhone 夺宝"));
		assertFalse(texts.contains("已开奖的手表"));
		ListView list = (ListView) h.findViewById(R.id.list_view);
		((View) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.iv_image1).getParent()).performClick();
		Activity d = AppDriver.next(h);
		assertTrue(d instanceof TreasureDetailActivity);
		assertEquals(((Integer) t.get("id")).longValue(), d.getIntent().getLongExtra("TREASURE_ID", 0));
		assertTrue(AppDriver.visibleTexts(d.getWindow().getDecorView()).contains("iPhone 夺宝"));
	}

	@Test
	public void myTreasuresListDoingOpenAndAll() throws Exception {
		Activity main = AppDriver.loginMain("13940000002");
		int uid = (Integer) Store.userByPhone("13940000002").get("id");
		MoneyActions.addJoin(uid, (Integer) MoneyActions.addTreasure("进行中的耳机", 50, 1).get("id"), 3);
		MoneyActions.addJoin(uid, (Integer) MoneyActions.addTreasure("已开奖的相机", 20, 2).get("id"), 5);
		Activity h = home(main);
		h.findViewById(R.id.btn_my_treasure).performClick();
		Activity mine = AppDriver.next(h);
		assertTrue(mine instanceof MyTreasureListActivity);
		AppDriver.idle();
		pager(mine.getWindow().getDecorView()).setCurrentItem(2);
		AppDriver.idle();
		int seen = 0;
		for (Fragment f : ((FragmentActivity) mine).getSupportFragmentManager().getFragments()) {
			int expected = f instanceof MyAllTreasureFragment ? 2 : f instanceof MyDoingTreasureFragment || f instanceof MyOpenTreasureFragment ? 1 : -1;
			if (expected < 0) continue;
			ListView l = (ListView) f.getView().findViewById(R.id.refresh_listview);
			assertEquals(f.getClass().getSimpleName(), expected, l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount());
			seen++;
		}
		assertEquals(3, seen);
	}

	static ViewPager pager(View v) {
		if (v instanceof ViewPager) return (ViewPager) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ViewPager p = pager(((ViewGroup) v).getChildAt(i));
				if (p != null) return p;
			}
		}
		return null;
	}
}
