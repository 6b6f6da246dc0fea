/*
 * Lists the store's orders page by page and also acts as a hub, where six tappable panels swap
 * other fragments into containers. onResume reads store_id and calls onRefresh, which clears the
 * gathered rows and fetches page "0"; onLoadMore fetches the next page. getDetermine calls
 * LoginService.orderList on a worker thread and posts the reply to the handler, which appends the
 * parsed rows to jso and rebuilds the adapter. The static context is set in onCreateView and used
 * by the static getServices for its toast, so onCreateView must run before any parse.
 */
package com.eldeno.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldeno.Interface_Service.LoginService;
import com.eldeno.adapter.DetermineAdapter;
import com.eldeno.application.AppContext;
import com.eldeno.bin.center;
import com.eldeno.the_car_business.R;

import java.util.ArrayList;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetermineFragment extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener {
	/**
	 * Static, so the static getServices can show its toast; it holds the activity from the latest
	 * onCreateView.
	 */
	static FragmentActivity context;
	LinearLayout determine_zhu, determine_dfuw, carryou_det, determ_dd,
			deter_seup, dete_cente, wushuf;
	TextView tv_tishid;
	Dialog progressDialog;
	FragmentManager fm;
	FragmentTransaction ft;
	private LoginService login;// 调取接口的函数用的
	private Handler handler;// 消息机制
	private final int SERCHER_MSG_RIGHT = 1;
	XListView listView;
	/**
	 * jso gathers every page shown since the last refresh, and jso1 holds only the latest parsed
	 * page.
	 */
	ArrayList<center> jso, jso1;
	AppContext app;
	private String username;// 门店id
	/**
	 * type is always "sub" in this class; page is the string form of the counter i sent to
	 * orderList.
	 */
	String type = "sub", page = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = this.getActivity();
		View view = inflater.inflate(R.layout.determine, container, false);
		determine_zhu = (LinearLayout) view.findViewById(R.id.determine_zhu);
		determine_dfuw = (LinearLayout) view
				.findViewById(R.id.determine_dfuw);
		carryou_det = (LinearLayout) view.findViewById(R.id.carryou_det);
		determ_dd = (LinearLayout) view.findViewById(R.id.determ_dd);
		dete_cente = (LinearLayout) view.findViewById(R.id.dete_cente);
		deter_seup = (LinearLayout) view.findViewById(R.id.deter_seup);
		wushuf = (LinearLayout) view.findViewById(R.id.wushuf);
		tv_tishid = (TextView) view.findViewById(R.id.tv_tishid);
		listView = (XListView) view.findViewById(R.id.determine_listView);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		deter_seup.setOnClickListener(this);
		dete_cente.setOnClickListener(this);
		determ_dd.setOnClickListener(this);
		determine_zhu.setOnClickListener(this);
		determine_dfuw.setOnClickListener(this);
		carryou_det.setOnClickListener(this);
		// Shown once per view creation and dismissed by the first reply; later refreshes and page
		// loads show no dialog.
		showProgressDialog();
		login = new LoginService();
		jso = new ArrayList<center>();
		jso1 = new ArrayList<center>();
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
							if (Js.getInt("code") == 200) {
								wushuf.setVisibility(View.GONE);
								jso1 = getServices(json_array);
								// Appending means pages build up in jso until onRefresh clears it.
								jso.addAll(jso1);
							} else {
								if (page.equals("0")) {
									wushuf.setVisibility(View.VISIBLE);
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
						wushuf.setVisibility(View.VISIBLE);
						tv_tishid.setText("网络错误,请检查网络");
					}
					// The adapter is rebuilt from jso after every reply to a shown screen, including
					// failed ones, so the list keeps whatever has accumulated so far.
					DetermineAdapter adapter = new DetermineAdapter(
							getActivity(), jso);
					listView.setAdapter(adapter);
					onLoad();
					break;

				default:
					break;
				}

			}

		};
		return view;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Home, pending-service and car-business screens replace the outer zhu_frag container,
		// while search, personal-center and settings replace determine_frag; every change goes
		// onto the back stack, and only the pending-service entry has a non-empty name.
		case R.id.determine_zhu:
			fm = getFragmentManager();
			ft = fm.beginTransaction();
			ft.replace(R.id.zhu_frag, new IndexFragment());
			ft.addToBackStack("");
			ft.commit();
			break;
		case R.id.determine_dfuw:
			fm = getFragmentManager();
			ft = fm.beginTransaction();
			ft.replace(R.id.zhu_frag, new Until_ServiceFragment());
			ft.addToBackStack("Until_Service");
			ft.commit();
			break;
		case R.id.carryou_det:
			fm = getFragmentManager();
			ft = fm.beginTransaction();
			ft.replace(R.id.zhu_frag, new CarrYoutFragment());
			ft.addToBackStack("");
			ft.commit();
			break;
		case R.id.determ_dd:
			fm = getFragmentManager();
			ft = fm.beginTransaction();
			ft.replace(R.id.determine_frag, new SearchFragment(), "search");
			ft.addToBackStack("");
			ft.commit();
			break;
		case R.id.dete_cente:
			fm = getFragmentManager();
			ft = fm.beginTransaction();
			ft.replace(R.id.determine_frag, new My_CenterFragment());
			ft.addToBackStack("");
			ft.commit();
			break;
		case R.id.deter_seup:
			fm = getFragmentManager();
			ft = fm.beginTransaction();
			ft.replace(R.id.determine_frag, new Set_UpFragment());
			ft.addToBackStack("");
			ft.commit();
			break;

		default:
			break;
		}
	}

	/**
	 * "result" must be a JSON array, or JSONException is thrown to the handler. Each entry becomes
	 * one center: phone is stored through setSt_name_, and service_price_z becomes its price;
	 * missing per-row keys become empty strings through optString.
	 */
	public static ArrayList<center> getServices(String res) throws JSONException {
		ArrayList<center> citys = null;
		JSONObject jeb = new JSONObject(res);
		com.eldeno.bin.center car = new center();
		JSONArray array = jeb.getJSONArray("result");
		if (array != null && !array.equals("[]")) {
			citys = new ArrayList<center>();
			for (int i = 0; i < array.length(); i++) {
				car = new center();
				JSONObject object = array.getJSONObject(i);
				car.setOwner_id(object.optString("owner_id"));
				car.setFun_pay(object.optString("fun_pay"));
				car.setService_name(object.optString("service_name"));
				car.setLevel_name(object.optString("level_name"));
				car.setTicket_time(object.optString("ticket_time"));
				car.setFail_time(object.optString("fail_time"));
				car.setTicket_id(object.optString("ticket_id"));
				car.setSt_name_(object.optString("phone"));
				car.setPrice(object.optString("service_price_z"));
				citys.add(car);
			}
		} else {
			// 没有数据了
			Toast.makeText(context, "没有数据了", Toast.LENGTH_SHORT).show();
			return citys;
		}
		return citys;
	}

	/**
	 * Replies are handled in the order they arrive, and none are dropped, so overlapping calls can
	 * each append a page.
	 */
	public void getDetermine() {

		new Thread() {
			public void run() {
				super.run();
				// username holds the store_id read in onResume, and page is read when the worker
				// runs.
				JSONObject jsonObj = login.orderList(username, type, page);
				Message msg = new Message();
				msg.what = SERCHER_MSG_RIGHT;
				msg.obj = jsonObj;
				handler.sendMessage(msg);
				System.out.println("jsonObj=" + jsonObj);

			}
		}.start();

	}

	// 重新刷新接口
	public void onResume() {
		// store_id is read again on every resume, and each time the list reloads from page "0",
		// including the first display.
		app = (AppContext) this.getActivity().getApplicationContext();
		username = ((AppContext) app).getPreferences().getString("store_id", "");
		System.out.println("store_id=" + username);
		onRefresh();
		super.onResume();
	}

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

	/**
	 * progressDialog is null until showProgressDialog runs, so replies may call this at any time.
	 */
	private void dissmissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/**
	 * Page counter that onRefresh resets to 0, onLoadMore raises, and the handler lowers when a
	 * later page's reply is not 200; for example, after two loads i is 2 and page "2", and if that
	 * fails the next pull asks for "2" again.
	 */
	int i = 0;

	/**
	 * Clears the gathered rows and page state before the fetch, so the reply's rows start a fresh
	 * list.
	 */
	public void onRefresh() {
		jso.clear();
		page = "0";
		i = 0;
		getDetermine();
	}

	/**
	 * page follows i, so each pull asks for the page after the last one requested.
	 */
	public void onLoadMore() {
		i++;
		page = String.valueOf(i);
		getDetermine();
	}

}
