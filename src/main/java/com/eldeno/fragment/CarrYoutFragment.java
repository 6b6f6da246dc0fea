/*
 * Shows a paged list of orders for the saved store_id, plus six buttons that replace this screen
 * with other fragments. onResume reads store_id and calls onRefresh, which clears the rows and
 * requests page "0"; onLoadMore requests the next page. Each request runs LoginService.orderList
 * on a new thread and posts the reply to handler, which appends parsed rows to jso, binds a new
 * Carr_YoutAdapter and stops the XListView indicators. handler, login and jso are created in
 * onCreateView, which must run before onResume starts the first request.
 */
package com.eldeno.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldeno.Interface_Service.LoginService;
import com.eldeno.adapter.Carr_YoutAdapter;
import com.eldeno.application.AppContext;
import com.eldeno.bin.center;
import com.eldeno.the_car_business.R;

import java.util.ArrayList;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarrYoutFragment extends Fragment implements OnClickListener ,
	XListView.IXListViewListener	{
	LinearLayout carryout_zhu;
	LinearLayout carryout_until;
	LinearLayout carryout_deter;
	LinearLayout carry_search;
	LinearLayout carryou_center;
	LinearLayout carr_setup;
	FragmentManager fm;
	FragmentTransaction ft;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained across configuration changes, so jso, page and i outlive activity recreation.
		this.setRetainInstance(true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.carryout, container, false);
		carryout_zhu = (LinearLayout) view.findViewById(R.id.carryout_zhu);
		carryout_until = (LinearLayout) view.findViewById(R.id.carryout_until);
		carryout_deter= (LinearLayout) view.findViewById(R.id.carryout_deter);
		carry_search= (LinearLayout) view.findViewById(R.id.carry_search);
		carryou_center= (LinearLayout) view.findViewById(R.id.carryou_center);
		carr_setup= (LinearLayout) view.findViewById(R.id.carr_setup);
		wushuw=(LinearLayout) view.findViewById(R.id.wushuw);
		tv_tishiw=(TextView) view.findViewById(R.id.tv_tishiw);
		listView = (XListView) view.findViewById(R.id.carryout_listView);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		carr_setup.setOnClickListener(this);
		carryou_center.setOnClickListener(this);
		carry_search.setOnClickListener(this);
		carryout_zhu.setOnClickListener(this);
		carryout_until.setOnClickListener(this);
		carryout_deter.setOnClickListener(this);
		// The loading dialog opens with every view creation and closes on the first reply handled.
		showProgressDialog();
		login = new LoginService();
		 jso =new ArrayList<center>();
		 jso1=new ArrayList<center>();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SERCHER_MSG_RIGHT:
					
					JSONObject Js = (JSONObject) msg.obj;
					// Closed before any check, so failed and empty replies also dismiss it.
					dissmissProgressDialog();
					// a reply for a screen the user has left has nowhere to go
					if (getActivity() == null) {
						break;
					}
					if (Js != null) {
						try {
							String json_array=Js.toString();
							if (Js.getInt("code")==200) {
								// A successful response appends that page's rows to the shown
								// rows.
								wushuw.setVisibility(View.GONE);
								// getServices parses the whole reply again; a missing "result"
								// array throws JSONException, which is printed and leaves jso
								// unchanged.
								jso1= getServices(json_array);
								jso.addAll(jso1);
							}else {
								// A non-200 reply for the first page shows the empty panel. For a
								// later page it undoes onLoadMore's increment so the next pull
								// asks for the same page: if page "2" fails, i drops from 2 to 1
								// and the next onLoadMore requests "2" again.
								if (page.equals("0")) {
									wushuw.setVisibility(View.VISIBLE);
								}else {
									i--;
									Toast.makeText(getActivity(), "没有数据了", Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						wushuw.setVisibility(View.VISIBLE);
						tv_tishiw.setText("网络错误,请检查网络");
						System.out.println("返回对象为空对象");
					}
					// Reached on success, failure and null alike while the screen is there. On failure the previous jso is
					// shown again, and the refresh and load-more indicators always stop.
					Carr_YoutAdapter adapter=new Carr_YoutAdapter(getActivity(), jso);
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
	/**
	 * type is sent unchanged with every request; page is always the string form of i.
	 */
	String type = "ok";
	String page = "0";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The first three targets replace the zhu_frag container and the last three replace
		// carryout_frag; the search screen is also tagged "search".
		case R.id.carryout_zhu:
			fm = getFragmentManager();
			ft=fm.beginTransaction(); 
			ft.replace(R.id.zhu_frag, new IndexFragment());
			ft.addToBackStack("");
			ft.commit();
			break;
		case R.id.carryout_until:
			fm = getFragmentManager();
			ft=fm.beginTransaction(); 
			ft.replace(R.id.zhu_frag, new Until_ServiceFragment());
			ft.addToBackStack("Until_Service");
			ft.commit();
			break;
		case R.id.carryout_deter:
			fm = getFragmentManager();
			ft=fm.beginTransaction(); 
			ft.replace(R.id.zhu_frag, new DetermineFragment());
			ft.addToBackStack("");
			ft.commit();
			break;
		case R.id.carry_search:
			fm = getFragmentManager();
			ft=fm.beginTransaction(); 
			ft.replace(R.id.carryout_frag, new SearchFragment(),"search");
			ft.addToBackStack("");
			ft.commit();
			break;
		case R.id.carryou_center:
			fm = getFragmentManager();
			ft=fm.beginTransaction(); 
			ft.replace(R.id.carryout_frag, new My_CenterFragment());
			ft.addToBackStack("");
			ft.commit();
			break;
		case R.id.carr_setup:
			fm = getFragmentManager();
			ft=fm.beginTransaction(); 
			ft.replace(R.id.carryout_frag, new Set_UpFragment());
			ft.addToBackStack("");
			ft.commit();
			break;

		default:
			break;
		}
		
		
	}
	private final int SERCHER_MSG_RIGHT = 1;
	private Handler handler;
	
	private LoginService login;
	XListView listView;
	private String username;
	AppContext app;
	    //数据解析
		public static ArrayList<center> getServices(String res) throws JSONException {
			// Uses optString, so absent keys become empty strings; the "phone" value goes into
			// setSt_name_ and "service_price_z" into setPrice. A non-object element makes
			// getJSONObject throw.
			ArrayList<center> citys = null;
			JSONObject obj=new JSONObject(res);
			JSONArray arr = obj.getJSONArray("result");
			if (arr != null && !arr.equals("[]")) {
				citys = new ArrayList<center>();
				for (int i = 0; i < arr.length(); i++) {
					center car = new center();
					JSONObject json = arr.getJSONObject(i);
					car.setOwner_id(json.optString("owner_id"));
					car.setFun_pay(json.optString("fun_pay"));
					car.setService_name(json.optString("service_name"));
					car.setLevel_name(json.optString("level_name"));
					car.setTicket_time(json.optString("ticket_time"));
					car.setFail_time(json.optString("fail_time"));
					car.setSt_name_(json.optString("phone"));
					car.setPrice(json.optString("service_price_z"));
					citys.add(car);
				}
			}
			return citys;
		}
		Dialog progressDialog;
		public void getCarrYou(){
			new Thread() {
		
				@Override
				public void run() {
					super.run();
					// username, type and page are read when the thread runs, and a null reply is
					// still posted.
					JSONObject jsonObj = login.orderList(username, type, page);
					
					Message msg = new Message();
					msg.what = SERCHER_MSG_RIGHT;
					msg.obj = jsonObj;
					handler.sendMessage(msg);
					System.out.println("jsonObj="+ String.valueOf(jsonObj));

				}
			}.start();

		}
		ArrayList<center> jso;
		ArrayList<center> jso1;
		LinearLayout wushuw;
		TextView tv_tishiw;
		@Override
		public void onResume() {
			// store_id falls back to an empty string when none is saved and is read again on every
			// resume before the reload.
			app=(AppContext) getActivity().getApplicationContext();
			username=app.getPreferences().getString("store_id", "");
			System.out.println("store_id="+username);
			// reloads from page "0", so no page is appended twice
			onRefresh();
			super.onResume();
		}
		
		private void showProgressDialog() {
			// Cancelable, so the user can close it before the first reply arrives.
			progressDialog = new Dialog(getActivity(),R.style.progress_dialog);
			progressDialog.setContentView(R.layout.dialog_tishi);
			progressDialog.setCancelable(true);
			progressDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			TextView msg = (TextView) progressDialog
					.findViewById(R.id.id_tv_loadingmsg);
			msg.setText("数据加载中,请稍后...");
			progressDialog.show();
		}
		// 关闭对话框
		private void dissmissProgressDialog() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
		/**
		 * Called after every handled reply so neither the refresh nor the load-more indicator
		 * keeps spinning.
		 */
		private void onLoad() {
			listView.stopRefresh();
			listView.stopLoadMore();
		}
		
		/**
		 * Number of the last requested page; page holds the same value as a string.
		 */
		int i;
		/**
		 * Resets the request to page "0".
		 */
		@Override
		public void onRefresh() {
			// Clearing first makes the page-0 reply replace the shown rows instead of adding to
			// them.
			jso.clear();//清空数组中的数据
			page="0";
			i=0;
			getCarrYou();
		}
		@Override
		public void onLoadMore() {
			// Advances before requesting: after a refresh, i goes from 0 to 1 and page becomes
			// "1".
			i++;
			page=""+i+"";
			getCarrYou();
		}
	}
