/*
 * Shows one store's figures for one day in one of four categories chosen in a spinner. The date
 * comes from the fragment arguments or a date picker, and the category from the spinner.
 * getCarrYou calls LoginService.dataSearchDay on a worker thread and posts the JSON reply to the
 * handler built in onCreateView. On the main thread, the handler fills the totals and the list
 * through getServices, or shows the empty or network-error panel. The fields data, type, page and
 * i are shared by the UI callbacks, the worker threads and the handler, and onCreateView must run
 * before any fetch because it creates login and handler.
 */
package com.eldeno.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldeno.Interface_Service.LoginService;
import com.eldeno.adapter.Date_Query_AAdapter;
import com.eldeno.application.AppContext;
import com.eldeno.bin.center;
import com.eldeno.the_car_business.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Date_Query_AFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener {
	LinearLayout wushuw;
	TextView tv_tishiw;
	/**
	 * Message code that links the worker thread's Message to the handler's only active case.
	 */
	private final int SERCHER_MSG_RIGHT = 1;
	private LoginService login;// 调取接口的函数用的
	private Handler handler;// 消息机制
	int mYear;
	int mMonth;
	int mDay;
	Spinner tao_nam;

	String store_id;
	String data, taio, time, time_data;
	SharedPreferences preferences;
	FragmentManager fm;
	FragmentTransaction ft;
	Button data_query_back, data_cx;
	TextView data_sj, data_allcount, data_dh, data_rq;
	XListView listView;
	ArrayList<center> jso;
	Dialog progressDialog;
	Calendar c;
	/**
	 * String form of the load-more counter i, where "0" means the first page; the handler checks
	 * it to choose between the empty panel and a "no more data" toast.
	 */
	String page = "0";
	int i;
	/**
	 * Category code sent to the server, kept in step with the spinner by its selection listener;
	 * it starts as "xc", which matches the spinner's first entry.
	 */
	String type = "xc", tao_can_sum;// xc 洗车 shop 商城结算 member 会员绑定
	// re 充值提成
	private String[] tao_can_name = { "洗车数据", "商城结算", "会员绑定", "充值提成" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps its fields across configuration changes, but onCreateView
		// still runs again and rebuilds the views, handler and list.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.data_query_, container, false);
		AppContext appContext = (AppContext) this.getActivity()
				.getApplicationContext();
		preferences = appContext.getPreferences();
		// Read once per view creation; it is an empty string if no store_id was ever saved.
		store_id = appContext.getPreferences().getString("store_id", "");
		jso = new ArrayList<center>();
		login = new LoginService();
		data_query_back = (Button) view.findViewById(R.id.data_query_back);
		data_cx = (Button) view.findViewById(R.id.data_cx);
		data_sj = (TextView) view.findViewById(R.id.data_sj);
		listView = (XListView) view.findViewById(R.id.data_listView);
		wushuw = (LinearLayout) view.findViewById(R.id.wushuw);
		tv_tishiw = (TextView) view.findViewById(R.id.tv_tishiw);
		data_allcount = (TextView) view.findViewById(R.id.data_allcount);
		data_dh = (TextView) view.findViewById(R.id.data_dh);
		data_rq = (TextView) view.findViewById(R.id.data_rq);
		tao_nam = (Spinner) view.findViewById(R.id.tao_nam);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		data_query_back.setOnClickListener(this);
		data_sj.setOnClickListener(this);
		data_cx.setOnClickListener(this);
		// Built on the main thread in onCreateView, so handleMessage runs there and may touch
		// views; the worker threads only post to it.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SERCHER_MSG_RIGHT:
					JSONObject Js = (JSONObject) msg.obj;
					dissmissProgressDialog();
					// a reply for a screen the user has left has nowhere to go
					if (getActivity() == null) {
						break;
					}
					if (Js != null) {
						try {
							String json_array = Js.toString();
							// Code 200 replaces the adapter with the rows just parsed instead of
							// appending to them, so each reply shows only its own rows.
							if (Js.getInt("code") == 200) {
								wushuw.setVisibility(View.GONE);

								jso = getServices(json_array);
								Date_Query_AAdapter adapter = new Date_Query_AAdapter(
										getActivity(), jso);
								listView.setAdapter(adapter);
							} else {
								// On a later page, undoing the onLoadMore increment makes the next
								// pull ask for the same page again: after a pull sets i to 2 and
								// the reply is not 200, i returns to 1.
								if (page.equals("0")) {
									tv_tishiw.setText("暂无数据");
									wushuw.setVisibility(View.VISIBLE);
								} else {
									i--;
									Toast.makeText(getActivity(), "没有数据了",
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					} else {
						wushuw.setVisibility(View.VISIBLE);
						tv_tishiw.setText("网络错误,请检查网络");
						System.out.println("返回对象为空对象");
					}
					// Stops both pull indicators after every reply to a shown screen, whether it
					// succeeded or failed.
					onLoad();
					break;

				default:
					break;
				}

			}

		};
		// 建立Adapter并且绑定数据源
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_taocan, tao_can_name);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 绑定 Adapter到控件
		tao_nam.setAdapter(adapter);
		tao_nam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView,
					int position, long id) {
				// The chosen label is mapped to its server code; a label that matches none of the
				// four keeps the previous type, and every selection starts a fetch.
				tao_can_sum = tao_nam.getItemAtPosition(position).toString();
				System.out.println("tao_can_sum=" + tao_can_sum);
				if (tao_can_sum.equals("洗车数据")) {
					type = "xc";
				} else if (tao_can_sum.equals("商城结算")) {
					type = "shop";
				} else if (tao_can_sum.equals("会员绑定")) {
					type = "member";
				} else if (tao_can_sum.equals("充值提成")) {
					type = "re";
				}
				getCarrYou();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Arguments must be set before this view is created: "date" is the yyyy-MM-dd day shown in
		// both date views, and "taio" is the back-stack name used by the back button.
		Bundle bundle = getArguments();
		if (!bundle.equals("")) {
			data = bundle.getString("date");
			taio = bundle.getString("taio");
			data_sj.setText(data);
			data_rq.setText(data);
		}
		getCarrYou();
		return view;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.data_query_back:

			fm = getFragmentManager();
			// Inclusive pop removes the entry named taio and every entry above it.
			fm.popBackStack(taio,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			break;
		case R.id.data_sj:
			// A new dialog is built on each tap; picking a day only updates data and the two date
			// views, and no fetch runs until the query button is pressed.
			onCreateDialog().show();
			break;
		case R.id.data_cx:
			getCarrYou();
			break;

		default:
			break;
		}
	}

	/**
	 * Each call starts its own thread. A reply is dropped when another type was chosen while it
	 * ran, so the list shows the type that is selected.
	 */
	public void getCarrYou() {

		new Thread() {
			public void run() {
				super.run();
				// type is copied before the blocking call and compared after it, so a reply is
				// posted only when the spinner still shows the category that was asked for; the
				// later call's reply then updates the screen.
				String asked = type;
				JSONObject jsonObj = login.dataSearchDay(store_id, data, asked);
				if (!asked.equals(type)) {
					return;
				}
				Message msg = new Message();
				msg.what = SERCHER_MSG_RIGHT;
				msg.obj = jsonObj;
				handler.sendMessage(msg);
				System.out.println("jsonObj=" + jsonObj);
			}
		}.start();

	}

	/**
	 * Must run on the main thread because it sets the totals: allPrice goes to data_allcount and
	 * allCount to data_dh. Each allItem entry becomes one center carrying dtime, price, my_no as
	 * its ticket code, and service_name. A missing result, total or allItem key throws
	 * JSONException, which the handler catches, while a missing per-row key becomes an empty
	 * string through optString.
	 */
	public ArrayList<center> getServices(String res) throws JSONException {
		ArrayList<center> citys = null;
		JSONObject jeb = new JSONObject(res);

		JSONObject array = jeb.getJSONObject("result");
		String allprice = array.getString("allPrice");
		String allcount = array.getString("allCount");
		data_allcount.setText(allprice);
		data_dh.setText(allcount);
		JSONArray array1 = array.getJSONArray("allItem");

		center car1 = new center();
		if (array != null && !array1.equals("[]")) {
			citys = new ArrayList<center>();
			for (int i = 0; i < array1.length(); i++) {
				car1 = new center();
				JSONObject object = array1.getJSONObject(i);
				car1.setDtime(object.optString("dtime"));
				car1.setPrice(object.optString("price"));
				car1.setTicket_code(object.optString("my_no"));
				car1.setService_name(object.optString("service_name"));
				citys.add(car1);

			}
		} else {
			return citys;

		}
		return citys;
	}

	/**
	 * 生成时间对话框
	 * 
	 * @return
	 */
	protected Dialog onCreateDialog() {
		// 获取日期
		final Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		// The picker always opens on today's date, not on the day currently chosen.
		Date mydate = new Date(); // 获取当前日期Date对象
		mycalendar.setTime(mydate);// /为 Calendar对象设置时间为当前日期
		int year = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
		int month = mycalendar.get(Calendar.MONTH);// 获取月份
		int day = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天

		return new DatePickerDialog(this.getActivity(), mDateSetListener, year,
				month, day);
	}

	/**
	 * 设置日期,拼接成 yyyy-MM-dd
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String mm = "", dd = "";
			mYear = year;
			// DatePicker months are 0-based, so monthOfYear below 9 means months 1 to 9, which
			// need a leading zero, as do days up to 9; for example, monthOfYear 2 and dayOfMonth 5
			// give mm "03" and dd "05", while 10 and 12 give "11" and "12".
			if (monthOfYear < 9 && dayOfMonth <= 9) {
				mMonth = monthOfYear + 1;
				mm = "0" + mMonth;
				mDay = dayOfMonth;
				dd = "0" + mDay;
			} else if (monthOfYear < 9 && dayOfMonth > 9) {
				mMonth = monthOfYear + 1;
				mm = "0" + mMonth;
				mDay = dayOfMonth;
				dd = String.valueOf(mDay);
			} else if (monthOfYear >= 9 && dayOfMonth <= 9) {
				mMonth = monthOfYear + 1;
				mm = String.valueOf(mMonth);
				mDay = dayOfMonth;
				dd = "0" + mDay;
			} else if (monthOfYear >= 9 && dayOfMonth > 9) {
				mMonth = monthOfYear + 1;
				mm = String.valueOf(mMonth);
				mDay = dayOfMonth;
				dd = String.valueOf(mDay);
			}
			mDay = dayOfMonth;
			System.out.println("Date=" + mYear + "-" + mm);
			// This string is the day that getCarrYou sends on its next call.
			data = new StringBuilder().append(mYear).append("-")
					.append(mm + "-" + dd).toString();
			data_sj.setText(new StringBuilder().append(mYear).append("-")
					.append(mm + "-" + dd));
			data_rq.setText(new StringBuilder().append(mYear).append("-")
					.append(mm + "-" + dd));

		}
	};

	private void showProgressDialog() {
		progressDialog = new Dialog(this.getActivity(), R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog_tishi);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("数据加载中,请稍后...");
		progressDialog.show();
	}

	// 取消加载数据框
	private void dissmissProgressDialog() {
		// progressDialog stays null until showProgressDialog has run, so this check lets every
		// reply call the method.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Ends both XListView pull animations, refresh and load-more, whichever one started the fetch.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/**
	 * Resets paging to the first page before fetching; the handler then replaces the adapter with
	 * the new rows.
	 */
	public void onRefresh() {
		jso.clear();
		page = "0";
		getCarrYou();
	}

	/**
	 * Advances the page counter before the fetch; the handler takes the step back if the reply is
	 * not 200.
	 */
	public void onLoadMore() {
		i++;
		page = String.valueOf(i);
		getCarrYou();
	}

}
