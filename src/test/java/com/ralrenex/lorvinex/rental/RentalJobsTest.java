package com.ralrenex.lorvinex.rental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.login_register.LoginActivity;
import com.ralrenex.stubserver.MoneyActions;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RentalJobsTest {

	@Test
	public void rentalListShowsCardsAndOpensADetail() throws Exception {
		MoneyActions.rentals.clear();
		Store.addUser("13950000001", "secret1").put("nickname", "小租");
		Map<String, Object> r = MoneyActions.addRental((Integer) Store.userByPhone("13950000001").get("id"), 8800, "周末陪逛街");
		Activity main = AppDriver.loginMain("13950000002");
		Activity list = AppDriver.start(new Intent(main, RentalListActivity.class));
		ListView lv = (ListView) list.findViewById(R.id.rentalListView);
		assertTrue(AppDriver.visibleTexts(lv).toString(), AppDriver.visibleTexts(lv).contains("88"));
		int row = lv.getHeaderViewsCount();
		lv.performItemClick(lv.getChildAt(row), row, 0);
		Activity detail = AppDriver.next(list);
		assertTrue(detail instanceof RentalDetailActivity);
		assertEquals(r.get("id"), detail.getIntent().getIntExtra("rentalId", 0));
	}

	@Test
	public void rentalDetailSendsAVisitorToLogin() throws Exception {
		MoneyActions.rentals.clear();
		Store.addUser("13950000003", "secret1").put("nickname", "小租");
		MoneyActions.addRental((Integer) Store.userByPhone("13950000003").get("id"), 6600, "陪看展");
		Activity main = AppDriver.next(AppDriver.launch());
		Activity list = AppDriver.start(new Intent(main, RentalListActivity.class));
		ListView lv = (ListView) list.findViewById(R.id.rentalListView);
		int row = lv.getHeaderViewsCount();
		lv.performItemClick(lv.getChildAt(row), row, 0);
		Activity detail = AppDriver.next(list);
		assertTrue(detail.isFinishing());
		assertTrue(AppDriver.next(detail) instanceof LoginActivity);
	}
}
