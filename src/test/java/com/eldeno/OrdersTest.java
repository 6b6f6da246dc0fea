package com.eldeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.eldeno.bin.center;
import com.eldeno.the_car_business.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The order lists, newest first, two rows a page (the stand-in's page size). */
public class OrdersTest extends AppTestBase {

	/** Pulls the list down from its top. */
	void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	int rows(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** The text that a shown row has in its view with that id. */
	String rowText(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	String owner(ListView list, int row) {
		return ((center) list.getItemAtPosition(row)).getOwner_id();
	}

	@Test
	public void ordersToUsePageRefreshAndNetworkError() throws Exception {
		loggedIn();
		click(R.id.mxi);
		ListView list = list(R.id.zhu_listView, 2);
		assertEquals("京A10000", owner(list, 0));
		center first = (center) list.getItemAtPosition(0);
		assertEquals(first.getFun_pay(), rowText(list, 0, R.id.zhu_fun_pay));
		assertEquals(first.getService_name(), rowText(list, 0, R.id.zhu_service_name));
		loadMore(list);
		list = list(R.id.zhu_listView, 4);
		loadMore(list);
		list = list(R.id.zhu_listView, 6);
		ShadowToast.reset();
		loadMore(list);
		untilToast("没有数据了");
		assertEquals(6, rows((ListView) view(R.id.zhu_listView)));
		pullDown(list);
		until(() -> rows((ListView) view(R.id.zhu_listView)) == 2);
		loadMore((ListView) view(R.id.zhu_listView));
		list = list(R.id.zhu_listView, 4);
		assertEquals("京A10007", owner(list, 2));
		server.stop();
		server = null;
		pullDown(list);
		until(() -> activity.findViewById(R.id.wushu).isShown());
		assertEquals("网络错误,请检查网络", text(R.id.tv_tishi));
	}

	@Test
	public void answerAfterLeavingTheListIsDropped() throws Exception {
		loggedIn();
		click(R.id.mxi);
		loadMore(list(R.id.zhu_listView, 2));
		loadMore(list(R.id.zhu_listView, 4));
		ListView list = list(R.id.zhu_listView, 6);
		// past the last page, then the app is closed before the answer comes
		ShadowToast.reset();
		workersEnd(() -> {
			loadMore(list);
			controller.pause().stop().destroy();
		});
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void waitingRowOpensAlbumForItsTicket() throws Exception {
		loggedIn();
		click(R.id.mxi);
		list(R.id.zhu_listView, 2);
		server.stop();
		click(R.id.zhu_until);
		until(() -> shown(R.id.wushud));
		server = store.StoreApiServer.start();
		pullDown((ListView) view(R.id.until_listView));
		ListView list = list(R.id.until_listView, 2);
		assertFalse(shown(R.id.wushud));
		loadMore(list);
		list(R.id.until_listView, 3);
		// back in the app, the list starts again from its first page
		controller.pause().resume();
		until(() -> rows((ListView) view(R.id.until_listView)) == 2);
		loadMore((ListView) view(R.id.until_listView));
		list = list(R.id.until_listView, 3);
		list.performItemClick(list.getChildAt(1), 1, 1);
		until(() -> view(R.id.com_sc).isShown());
		// row 1 is ticket 6 (code 139595): the album completes it
		assertEquals("6", ((center) list.getItemAtPosition(1)).getTicket_id());
		click(R.id.up_back);
		until(() -> view(R.id.until_listView).isShown());
	}

	@Test
	public void submittedOrdersPageAndRefresh() throws Exception {
		loggedIn();
		click(R.id.mxi);
		list(R.id.zhu_listView, 2);
		click(R.id.zhu_deter);
		ListView list = list(R.id.determine_listView, 2);
		loadMore(list);
		list = list(R.id.determine_listView, 3);
		assertEquals("京A10014", owner(list, 2));
		controller.pause().resume();
		until(() -> rows((ListView) view(R.id.determine_listView)) == 2);
		loadMore((ListView) view(R.id.determine_listView));
		list = list(R.id.determine_listView, 3);
		pullDown(list);
		until(() -> rows((ListView) view(R.id.determine_listView)) == 2);
		loadMore((ListView) view(R.id.determine_listView));
		list(R.id.determine_listView, 3);
	}

	@Test
	public void completedOrdersPageAndRefresh() throws Exception {
		loggedIn();
		click(R.id.mxi);
		list(R.id.zhu_listView, 2);
		click(R.id.zhu_carr);
		ListView list = list(R.id.carryout_listView, 2);
		loadMore(list);
		list = list(R.id.carryout_listView, 3);
		assertEquals("京A10003", owner(list, 0));
		assertEquals("京A10012", owner(list, 2));
		center first = (center) list.getItemAtPosition(0);
		assertEquals(first.getFun_pay(), rowText(list, 0, R.id.carryout_fun_pay));
		assertEquals(first.getService_name(), rowText(list, 0, R.id.carryout_service_name));
		ShadowToast.reset();
		loadMore(list);
		untilToast("没有数据了");
		pullDown(list);
		until(() -> rows((ListView) view(R.id.carryout_listView)) == 2);
		loadMore((ListView) view(R.id.carryout_listView));
		list(R.id.carryout_listView, 3);
		click(R.id.carryout_until);
		list(R.id.until_listView, 2);
	}
}
