package com.eldeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;

import com.eldeno.application.AppContext;
import com.eldeno.the_car_business.R;
import com.eldeno.view.PlDialog;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

	@Test
	public void startShowsLoginScreenMenuAndCities() {
		launch();
		AppContext app = (AppContext) activity.getApplication();
		assertEquals(4, app.getScities().size());
		assertTrue(view(R.id.new_login_et1).isShown());
		assertTrue(view(R.id.login_dlu).isShown());
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals("设置", menu.findItem(R.id.action_settings).getTitle().toString());
	}

	@Test
	public void loginRefusedOfflineOrWithoutNameOrPassword() {
		launch();
		click(R.id.login_dlu);
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(R.id.new_login_et1, "demo");
		click(R.id.login_dlu);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(R.id.new_login_et2, "123456");
		ShadowConnectivityManager network = shadowOf(
				(ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		click(R.id.login_dlu);
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void backTwiceLeavesOnceOnlyArms() {
		launch();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		expectExit(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void plDialogCancelButtonCancelsWithToast() {
		launch();
		for (PlDialog dialog : new PlDialog[] { new PlDialog(activity, R.layout.alipaytq, "demo"),
				new PlDialog(activity) }) {
			dialog.show();
			assertTrue(dialog.isShowing());
			dialog.findViewById(R.id.pl_bt2).performClick();
			assertFalse(dialog.isShowing());
			assertEquals("您点击了取消按钮", ShadowToast.getTextOfLatestToast());
		}
		// its feedback worker ends once the answer is posted
		workersEnd(new PlDialog(activity)::loginJudge);
	}

	@Test
	public void appContextHelpersAndMapListener() throws Exception {
		launch();
		AppContext app = AppContext.getInstance();
		assertTrue(AppContext.isNetworkAvailable(app));
		assertEquals(1, app.getCitys("[{\"cityid\":\"7\",\"cityname\":\"x\",\"latitude\":\"1.5\",\"longitude\":\"2\"}]").size());
		AppContext.funCleanTitle(app); // not an activity: ignored
		AppContext.MyGeneralListener listener = new AppContext.MyGeneralListener();
		listener.onGetNetworkState(2);
		assertEquals("您的网络出错啦！", ShadowToast.getTextOfLatestToast());
		listener.onGetNetworkState(3);
		assertEquals("输入正确的检索条件！", ShadowToast.getTextOfLatestToast());
		listener.onGetPermissionState(300);
		assertFalse(app.m_bKeyRight);
		listener.onGetPermissionState(0);
		assertTrue(app.m_bKeyRight);
		assertEquals("key认证成功", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
