/*
 * Drives the logged-in store's centre screens through the UI against StoreApiServer and checks the
 * figures, lists and messages they show. Each test starts from loggedIn and then clicks, types and
 * picks dates, polling with until for anything that a worker thread fetches. Toasts from input
 * checks made before any request are asserted right away. Some tests wrap a click followed by a
 * back press in workersEnd, so the answer arrives after the screen has closed, and then check that
 * the app is still usable.
 */
package com.eldeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldeno.bin.center;
import com.eldeno.the_car_business.R;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My centre and what it opens: statistics, settlement, bills, settings, services, a day's figures. */
public class CenterTest extends AppTestBase {

	/**
	 * Ends with the centre screen showing, which is where every test that calls this begins.
	 */
	void openCenter() throws Exception {
		loggedIn();
		click(R.id.search_center);
	}

	/**
	 * DatePickerDialog months run 0 to 11, so LocalDate's month is reduced by one, for example
	 * March 15 becomes updateDate(year, 2, 15); the positive button runs the listener, and idling
	 * applies its effect.
	 */
	void pickDate(LocalDate date) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * data_allcount holds the price total and data_dh the row count; both must match at the same
	 * time.
	 */
	void untilTotals(String price, String count) {
		until(() -> price.equals(text(R.id.data_allcount)) && count.equals(text(R.id.data_dh)));
	}

	@Test
	public void centreRowsOpenTheirScreens() throws Exception {
		openCenter();
		// Each pair is the centre button and the back button of the screen it opens; every round
		// checks that back returns to the centre.
		int[][] rows = { { R.id.center_query, R.id.data_query_back }, { R.id.center_cx, R.id.settlement_back },
				{ R.id.mycente_cx, R.id.data_txcx_back }, { R.id.center_service, R.id.service_back },
				{ R.id.center_finance, R.id.finance_back } };
		for (int[] row : rows) {
			click(row[0]);
			assertTrue(shown(row[1]));
			click(row[1]);
			assertTrue(shown(R.id.center_query));
		}
		// The orders, setup and search screens go back through other buttons, so they are checked
		// apart from the table.
		click(R.id.center_dd);
		assertTrue(shown(R.id.zhu_listView));
		click(R.id.zhu_cente);
		click(R.id.center_setup);
		assertTrue(shown(R.id.setup_fb));
		click(R.id.setup_center);
		click(R.id.center_search);
		assertTrue(shown(R.id.search_edit));
	}

	@Test
	public void monthStatisticsByKindAndDayDetail() throws Exception {
		openCenter();
		click(R.id.center_query);
		untilTotals("90.00", "3");
		// setSelection((i + 1) % 4) picks kinds 1, 2, 3 and then 0, so the last expected pair,
		// "90.00" and "3", is the same as the totals on opening.
		String[][] kinds = { { "105.00", "3" }, { "120.00", "3" }, { "135.00", "3" }, { "90.00", "3" } };
		for (int i = 0; i < kinds.length; i++) {
			((Spinner) view(R.id.tao_nam)).setSelection((i + 1) % 4);
			untilTotals(kinds[i][0], kinds[i][1]);
		}
		ListView days = list(R.id.data_listView, 1);
		assertEquals(LocalDate.now().toString(), ((center) days.getItemAtPosition(0)).getDtime());
		click(R.id.data_sj);
		// A month back has one row worth "50.00"; picking today again restores "90.00" and "3".
		pickDate(LocalDate.now().minusMonths(1));
		click(R.id.data_cx);
		untilTotals("50.00", "1");
		click(R.id.data_sj);
		pickDate(LocalDate.now());
		click(R.id.data_cx);
		untilTotals("90.00", "3");
		days = list(R.id.data_listView, 1);
		days.performItemClick(days.getChildAt(0), 0, 0);
		// the day detail: today's rows of the kind its spinner picks (on a month's first two days
		// the stand-in's "earlier this month" rows are today's too)
		boolean early = LocalDate.now().getDayOfMonth() <= 2;
		untilTotals(early ? "90.00" : "50.00", early ? "3" : "2");
		assertEquals(LocalDate.now().toString(), text(R.id.data_rq));
		((Spinner) view(R.id.tao_nam)).setSelection(1);
		untilTotals(early ? "105.00" : "60.00", early ? "3" : "2");
		// In the day detail, rows of the picked kind list the mall order first.
		ListView rows = list(R.id.data_listView, 2);
		assertEquals("商城订单", ((center) rows.getItemAtPosition(0)).getService_name());
		click(R.id.data_sj);
		pickDate(LocalDate.now().minusMonths(1));
		click(R.id.data_cx);
		untilTotals("55.00", "1");
		click(R.id.data_query_back);
		// Back from the day detail returns to the month view, which keeps its back button and has
		// no sename_data field.
		assertTrue(shown(R.id.data_query_back) && !shown(R.id.sename_data));
	}

	@Test
	public void settleTakingsToANewCardAndListTheBill() throws Exception {
		openCenter();
		click(R.id.center_cx);
		until(() -> "680.00".equals(text(R.id.settlen_sum)));
		assertEquals("4", text(R.id.settlen_je));
		assertEquals("140.00", text(R.id.settlen_je_a));
		// The store has no settlement password yet, so this tap opens the form for setting one.
		click(R.id.settlement_id);
		until(() -> shown(R.id.bao_di_liul));
		// A five-digit password is refused first, then a mismatched repeat; the matching pair
		// moves on to the card form.
		type(R.id.edittext2, "12345");
		click(R.id.bao_di_liul);
		assertEquals("密码必须为六位", ShadowToast.getTextOfLatestToast());
		type(R.id.edittext2, "123456");
		type(R.id.edittext3, "123457");
		click(R.id.bao_di_liul);
		assertEquals("二次密码不一致", ShadowToast.getTextOfLatestToast());
		type(R.id.edittext3, "123456");
		click(R.id.bao_di_liul);
		until(() -> shown(R.id.settlement_yhk_bu));
		assertEquals("请选择银行卡", text(R.id.settle_ka));
		click(R.id.settlement_yhk_bu);
		// Submitting with no bank picked is refused with the same text that the card field shows
		// as its hint.
		assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast());
		click(R.id.settle_yhk_cored);
		click(R.id.settle_gs);
		assertEquals("工商银行", text(R.id.settle_ka));
		type(R.id.settle_yhk_name, "张三");
		// A 15-digit card number is refused, then a 7-digit phone number; a 16-digit card and an
		// 11-digit phone pass.
		type(R.id.settle_yhkh_cored, "622202123456789");
		type(R.id.settle_sjh_cored, "13800001234");
		click(R.id.settlement_yhk_bu);
		assertEquals("请确认你的信息", ShadowToast.getTextOfLatestToast());
		type(R.id.settle_yhkh_cored, "6222021234567890");
		type(R.id.settle_sjh_cored, "1380000");
		click(R.id.settlement_yhk_bu);
		assertEquals("请确认你的信息", ShadowToast.getTextOfLatestToast());
		type(R.id.settle_sjh_cored, "13800001234");
		click(R.id.settlement_yhk_bu);
		// Saving the card returns to the summary, and the settle button now opens the withdrawal
		// form for that bank and the full sum.
		until(() -> shown(R.id.settlement_id) && "680.00".equals(text(R.id.settlen_sum)));
		click(R.id.settlement_id);
		until(() -> shown(R.id.settlement_atm_id));
		assertEquals("工商银行", text(R.id.settle_atm_cored));
		assertEquals("680.00", text(R.id.settle_atm_je));
		click(R.id.settlement_atm_id);
		type(R.id.sett_pw_ed, "12345");
		// A password that is not six digits is refused before any request; a six-digit wrong one
		// is refused by the server.
		click(R.id.settlement_psw_id);
		assertEquals("密码必须要6位", ShadowToast.getTextOfLatestToast());
		type(R.id.sett_pw_ed, "654321");
		click(R.id.settlement_psw_id);
		untilToast("密码错误");
		type(R.id.sett_pw_ed, "123456");
		click(R.id.settlement_psw_id);
		until(() -> shown(R.id.mycente_cx));
		click(R.id.mycente_cx);
		TextView status = (TextView) list(R.id.sett_data_listView, 1).getChildAt(0)
				.findViewById(R.id.settle_data_count);
		// The new bill is the first row, marked as in settlement and dated today in yyyy-MM-dd
		// form.
		assertEquals("结算中", status.getText().toString());
		assertEquals(LocalDate.now().toString(), ((center) ((ListView) view(R.id.sett_data_listView))
				.getItemAtPosition(0)).getBill_date());
		click(R.id.data_txcx_back);
		// back on the summary, which the bill has settled
		until(() -> "0.00".equals(text(R.id.settlen_sum)));
	}

	@Test
	public void feedbackAndUpdateCheck() throws Exception {
		loggedIn();
		click(R.id.search_setup);
		// The update check answers at once that the version is current; the feedback send is
		// waited for through workersEnd before its thank-you toast.
		click(R.id.updata);
		assertEquals("当前版本已经是最新版本,无需更新", ShadowToast.getTextOfLatestToast());
		click(R.id.setup_fb);
		click(R.id.pl_bt1);
		assertEquals("请输入您要反馈的信息", ShadowToast.getTextOfLatestToast());
		type(R.id.alipayt_password, "洗得很干净");
		workersEnd(() -> click(R.id.pl_bt1));
		untilToast("感谢您的反馈");
	}

	@Test
	public void answersAfterTheScreenClosedAreDropped() throws Exception {
		openCenter();
		// no settlement password yet: the card query's answer would open the password screen
		click(R.id.center_cx);
		until(() -> "680.00".equals(text(R.id.settlen_sum)));
		// Both clicks run before the looper idles, so the card query's answer reaches a screen
		// already popped; the test needs the centre to show afterwards.
		workersEnd(() -> {
			view(R.id.settlement_id).performClick();
			view(R.id.settlement_back).performClick();
		});
		assertTrue(shown(R.id.center_query));
		// an empty month, an empty day: load more, then back before the answer comes
		click(R.id.center_query);
		untilTotals("90.00", "3");
		ListView days = list(R.id.data_listView, 1);
		days.performItemClick(days.getChildAt(0), 0, 0);
		until(() -> shown(R.id.sename_data));
		for (int i = 0; i < 2; i++) {
			click(R.id.data_sj);
			// Three months back has no rows, so the empty marker wushuw shows; the loop runs twice
			// so that a second late load-more also finds its screen gone.
			pickDate(LocalDate.now().minusMonths(3));
			click(R.id.data_cx);
			until(() -> shown(R.id.wushuw));
			ListView list = (ListView) view(R.id.data_listView);
			workersEnd(() -> {
				loadMore(list);
				view(R.id.data_query_back).performClick();
			});
		}
		assertTrue(shown(R.id.center_query));
		// the password change answers after the screen's back button
		click(R.id.center_setup);
		click(R.id.setup_pwd);
		type(R.id.et_lastpass, "123456");
		type(R.id.et_pwd, "abcdef");
		type(R.id.pwdAffirm, "abcdef");
		// The password-change answer arrives after changepwd_back, and the setup screen must still
		// be showing.
		workersEnd(() -> {
			view(R.id.update_bc).performClick();
			view(R.id.changepwd_back).performClick();
		});
		assertTrue(shown(R.id.setup_fb));
	}

	@Test
	public void changePasswordThenLogInWithIt() throws Exception {
		loggedIn();
		click(R.id.search_setup);
		click(R.id.setup_pwd);
		assertEquals("demo", text(R.id.tv_mobilec));
		// An empty form is refused first, then a mismatched confirmation; only after that does the
		// server reject the wrong old password.
		click(R.id.update_bc);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(R.id.et_pwd, "abcdef");
		type(R.id.pwdAffirm, "abcdeg");
		click(R.id.update_bc);
		assertEquals("二次密码不一致", ShadowToast.getTextOfLatestToast());
		type(R.id.et_lastpass, "wrong");
		type(R.id.pwdAffirm, "abcdef");
		click(R.id.update_bc);
		untilToast("修改失败");
		type(R.id.et_lastpass, "123456");
		click(R.id.update_bc);
		untilToast("修改成功");
		assertTrue(shown(R.id.center_query));
		// launch builds a fresh MainActivity, whose login must accept the new password and show
		// the store name.
		launch();
		type(R.id.new_login_et1, "demo");
		type(R.id.new_login_et2, "abcdef");
		click(R.id.login_dlu);
		until(() -> shown(R.id.search_name) && "洁净洗车店".equals(text(R.id.search_name)));
	}

	@Test
	public void myServicesAndADaysFigures() throws Exception {
		openCenter();
		click(R.id.center_service);
		// At least two service rows must load before their name and price are read.
		ListView services = list(R.id.service_listView, 2);
		assertEquals("标准洗车", ((center) services.getItemAtPosition(0)).getService_name_());
		assertEquals("50.00", ((center) services.getItemAtPosition(1)).getService_price_z_());
		click(R.id.service_back);
		click(R.id.center_finance);
		// Today has "70.00" taken over two orders; picking yesterday in the figures screen reloads
		// them to "20.00" and one order, and shows that date.
		until(() -> "70.00".equals(text(R.id.finance_ok_price)));
		assertEquals("2", text(R.id.finance_dd));
		assertEquals("1", text(R.id.finance_dqd));
		assertEquals("2", text(R.id.finance_yw));
		click(R.id.ll_data);
		LocalDate yesterday = LocalDate.now().minusDays(1);
		pickDate(yesterday);
		until(() -> "20.00".equals(text(R.id.finance_ok_price)));
		assertEquals(yesterday.toString(), text(R.id.finance_data));
		assertEquals("1", text(R.id.finance_dd));
		assertEquals("2", text(R.id.finance_dqd));
		assertEquals("1", text(R.id.finance_yw));
	}
}
