/*
 * Tests the home screen after login: the store details, today's and the month's figures, and the
 * four ways to enter a ticket code, namely the home field, the home popup, an order row's popup
 * and a QR scan. A valid code opens the photo upload screen. Codes come from code(i), and the
 * upload screen is recognised by its submit button. Camera and scanner results are handed back
 * with Robolectric's receiveResult, so no real camera app runs.
 */
package com.eldeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.provider.MediaStore;

import com.eldeno.bin.center;
import com.eldeno.the_car_business.R;
import com.imitation.Zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {
	/** The stand-in's ticket codes: ticket i has code 100000 + 7919 i (0 and 4 are unused, 2 is done). */
	static String code(int i) {
		// For example code(8) is 100000 + 63352, giving "163352".
		return String.valueOf(100000 + 7919 * i);
	}

	/**
	 * com_sc is the upload screen's submit button, so its being on screen means the upload screen
	 * is open.
	 */
	boolean albumShown() {
		return shown(R.id.com_sc);
	}

	@Test
	public void loginShowsStoreDetailsAndRefusesWrongPassword() throws Exception {
		server = store.StoreApiServer.start();
		launch();
		type(R.id.new_login_et1, "demo");
		type(R.id.new_login_et2, "bad");
		click(R.id.login_dlu);
		untilToast("用户名或密码错误");
		type(R.id.new_login_et2, "123456");
		click(R.id.login_dlu);
		until(() -> "洁净洗车店".equals(text(R.id.search_name)));
		assertEquals("北京市", text(R.id.search_name_));
		assertEquals("四星", text(R.id.search_a));
		// Login keeps the store id in the "info" preferences, where the upload screen later reads
		// it.
		assertEquals("1", activity.getSharedPreferences("info", 0).getString("store_id", ""));
	}

	@Test
	public void loginAnswerAfterTheAppWasLeftOpensHomeOnReturn() throws Exception {
		server = store.StoreApiServer.start();
		launch();
		type(R.id.new_login_et1, "demo");
		type(R.id.new_login_et2, "123456");
		// The login answer arrives while the activity is stopped; after restart and resume the
		// home screen must still appear.
		workersEnd(() -> {
			view(R.id.login_dlu).performClick();
			controller.pause().saveInstanceState(new android.os.Bundle()).stop();
		});
		controller.restart().resume();
		until(() -> "洁净洗车店".equals(text(R.id.search_name)));
	}

	@Test
	public void homeFiguresForTodayAndMonth() throws Exception {
		loggedIn();
		until(() -> "2".equals(text(R.id.search_num)));
		assertEquals("50.00", text(R.id.search_num_));
		assertEquals("60.00", text(R.id.serch_sc_));
		assertEquals("70.00", text(R.id.search_bind_user_num_));
		assertEquals("80.00", text(R.id.search_other_num_));
		click(R.id.search_y);
		until(() -> "3".equals(text(R.id.search_num)));
		assertEquals("90.00", text(R.id.search_num_));
		assertEquals("3", text(R.id.search_other_num));
		// a store the server does not know: its msg shows, though no code popup was opened
		activity.getSharedPreferences("info", 0).edit().putString("store_id", "9").commit();
		// Pausing and resuming makes home load its figures again, this time with store id "9".
		controller.pause().resume();
		untilToast("商家不存在");
	}

	@Test
	public void typedCodeOnHomeScreen() throws Exception {
		loggedIn();
		// On home the login_dlu id belongs to the code submit button; with the field empty it is
		// refused before any request.
		click(R.id.login_dlu);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(R.id.search_edit, code(2));
		click(R.id.login_dlu);
		untilToast("该券码已使用");
		type(R.id.search_edit, code(0));
		click(R.id.login_dlu);
		until(this::albumShown);
		assertEquals("验证码验证正确", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void typedCodeInHomePopup() throws Exception {
		loggedIn();
		click(R.id.shuru);
		// An unknown code and a code of another store are each answered inside the popup's hint
		// line; a valid code opens the upload screen and closes the popup.
		type(R.id.alipayt_cored, "1");
		click(R.id.pl_bt2);
		until(() -> "券码不存在".equals(text(R.id.qiang_tishi)));
		type(R.id.alipayt_cored, "999999");
		click(R.id.pl_bt2);
		until(() -> "该券码不属于本店".equals(text(R.id.qiang_tishi)));
		type(R.id.alipayt_cored, code(4));
		click(R.id.pl_bt2);
		until(this::albumShown);
		assertTrue(popup() == null);
	}

	@Test
	public void scannedCodeOpensAlbum() throws Exception {
		loggedIn();
		click(R.id.san);
		Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		Camera camera = ScanTest.scanner(capture);
		shadowOf(camera).invokePreviewCallback(ScanTest.frame(camera, code(7)));
		// The scanner's result code and intent go back to MainActivity as if the scan activity had
		// returned.
		shadowOf(activity).receiveResult(scan, shadowOf(capture).getResultCode(),
				shadowOf(capture).getResultIntent());
		until(this::albumShown);
	}

	/** Answers the camera intent that the album started with a photo. */
	void takePhoto(int id) {
		click(id);
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// An 8 × 8 bitmap stands in as the camera thumbnail under "data", the extra the upload
		// screen reads.
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, photo);
	}

	@Test
	public void albumUploadsTwoPhotosAndTicketMovesToSubmitted() throws Exception {
		loggedIn();
		type(R.id.search_edit, code(8));
		click(R.id.login_dlu);
		until(this::albumShown);
		takePhoto(R.id.com_lv);
		// With only the first photo taken, submit is refused before any upload.
		click(R.id.com_sc);
		assertEquals("请先拍摄两张照片", ShadowToast.getTextOfLatestToast());
		takePhoto(R.id.com_lv_);
		click(R.id.com_sc);
		untilToast("提交成功");
		until(() -> !albumShown());
		click(R.id.mxi);
		list(R.id.zhu_listView, 1);
		click(R.id.zhu_deter);
		// newest first: today's ticket 2, then the one just submitted
		assertEquals("京A10008", ((center) list(R.id.determine_listView, 2).getItemAtPosition(1)).getOwner_id());
	}

	@Test
	public void albumBackReturnsToHome() throws Exception {
		loggedIn();
		type(R.id.search_edit, code(10));
		click(R.id.login_dlu);
		until(this::albumShown);
		// The back button pops the upload screen and leaves the home code field on screen.
		click(R.id.up_back);
		until(() -> !albumShown());
		assertTrue(view(R.id.search_edit).isShown());
	}

	@Test
	public void codeTypedInOrderRowPopup() throws Exception {
		loggedIn();
		click(R.id.mxi);
		android.view.View row = list(R.id.zhu_listView, 2).getChildAt(0);
		// Each order row has its own code entry area, which opens the same popup; a used code is
		// reported there, a fresh one opens the upload screen.
		assertTrue(row.findViewById(R.id.ly_shur).performClick());
		type(R.id.alipayt_cored, code(3));
		click(R.id.pl_bt2);
		until(() -> "该券码已使用".equals(text(R.id.qiang_tishi)));
		type(R.id.alipayt_cored, code(13));
		click(R.id.pl_bt2);
		until(this::albumShown);
		assertEquals("验证码验证正确", ShadowToast.getTextOfLatestToast());
	}
}
