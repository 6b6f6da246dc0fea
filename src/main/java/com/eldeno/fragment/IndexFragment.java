/*
 * Lists a store's orders page by page in a pull-to-refresh XListView and also serves as a menu
 * that swaps other screens into the zhu_frag or login_frag containers. Every resume calls
 * onRefresh, which clears the rows, resets the page to "0" and starts getCarrYou. getCarrYou calls
 * orderList on a worker thread, and onLoadMore requests the next page number the same way. Replies
 * go to a main-thread Handler that appends the parsed rows to jso, shows the empty view or a
 * network error when needed, rebuilds the adapter and stops both loading indicators. page and i
 * change together: i is the page number and page is its text.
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
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldeno.Interface_Service.LoginService;
import com.eldeno.adapter.ZhuAdapter;
import com.eldeno.application.AppContext;
import com.eldeno.bin.center;
import com.eldeno.the_car_business.R;

import java.util.ArrayList;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * index首页fragment
 */
public class IndexFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener {
	 FragmentManager fm;
	 FragmentTransaction ft;
	 LinearLayout zhu_until,zhu_deter,zhu_carr,dd_zhu,zhu_cente,zhu_setup,wushu;
	 XListView listView;
	 Dialog progressDialog;
	 TextView tv_tishi;
	 /**
	  * Message code the worker thread sends; handleMessage acts only on this value.
	  */
	 private final int SERCHER_MSG_RIGHT = 1;
	 private LoginService login;
	 private Handler handler;
	 /**
	  * jso holds all rows loaded since the last refresh; jso1 holds only the rows of the latest
	  * page.
	  */
	 ArrayList<center> jso,jso1;
	 AppContext app;
	 /**
	  * username is filled from the "store_id" preference; type stays "use"; page is the page
	  * number sent to orderList, as text.
	  */
	 String username,type="use",page="0";
	 /**
	  * Numeric form of page; onLoadMore increments it, and a failed later page decrements it.
	  */
	 int i=0;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,final Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.zhu, container, false);
			zhu_until = (LinearLayout) view.findViewById(R.id.zhu_until);
			zhu_deter=(LinearLayout) view.findViewById(R.id.zhu_deter);
			zhu_carr=(LinearLayout) view.findViewById(R.id.zhu_carr);
			dd_zhu=(LinearLayout) view.findViewById(R.id.dd_zhu);
			zhu_cente=(LinearLayout) view.findViewById(R.id.zhu_cente);
			zhu_setup=(LinearLayout) view.findViewById(R.id.zhu_setup);
			wushu=(LinearLayout) view.findViewById(R.id.wushu);
			listView = (XListView) view.findViewById(R.id.zhu_listView);//listview创建
			tv_tishi= (TextView) view.findViewById(R.id.tv_tishi);
			
			listView.setXListViewListener(this);
			// Turns on the footer so that reaching the end of the list calls onLoadMore.
			listView.setPullLoadEnable(true);
			
			zhu_setup.setOnClickListener(this);
			zhu_cente.setOnClickListener(this);
			
			zhu_until.setOnClickListener(this);
			zhu_deter.setOnClickListener(this);
			zhu_carr.setOnClickListener(this);
			dd_zhu.setOnClickListener(this);
			// Closed by the first reply, which comes from the refresh onResume starts.
			showProgressDialog();
				//登录service层
				login=new LoginService();
				 jso=new ArrayList<center>();
				 jso1=new ArrayList<center>();
					//创建Handler
					handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							switch (msg.what) {
								//参数是集合对象
							case SERCHER_MSG_RIGHT:

								JSONObject  Js=(JSONObject) msg.obj;
								
								dissmissProgressDialog();
								// a reply for a screen the user has left has nowhere to go
								if (getActivity() == null) {
									break;
								}
									if(Js!=null){		
									try {
										String json_array= Js.toString();
										// getInt throws when "code" is missing; the catch below
										// only prints it, and the list is still rebuilt
										// afterwards.
										int code=Js.getInt("code");
										if(code==200){
											wushu.setVisibility(View.GONE);
											jso1 =getServices(json_array);
											// jso accumulates rows across pages; the adapter
											// below shows all of them.
											jso.addAll(jso1);
										}else{
											// A non-200 reply on page "0" means no orders, so the
											// empty view shows. On a later page, i is rolled back:
											// page "2" failing sets i to 1, so the next onLoadMore
											// asks for "2" again.
											if(page.equals("0")){
												wushu.setVisibility(View.VISIBLE);
											}else{
												i--;
												Toast.makeText(getActivity(), "没有数据了", Toast.LENGTH_SHORT).show();
											}
										}
											
								} catch (JSONException e) {
									e.printStackTrace();
								} 
							}else{
								// A null reply is taken as a network failure and shown in the
								// empty view's text.
								wushu.setVisibility(View.VISIBLE);
								tv_tishi.setText("网络错误,请检查网络");
							}
							// Reached for every reply to a shown screen, so the list is rebuilt and both pull
							// indicators stop even after errors.
							ZhuAdapter adapter = new ZhuAdapter(getActivity(),jso,IndexFragment.this);
							listView.setAdapter(adapter);
							onLoad();
							break;
								}
							}
						};
		return view;
	}
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.zhu_until:
				fm = getFragmentManager();
				ft = fm.beginTransaction();
				// The zhu_* buttons replace zhu_frag and push a back-stack entry, so Back returns
				// to this list.
				ft.replace(R.id.zhu_frag, new Until_ServiceFragment());
				ft.addToBackStack("Until_Service");
				ft.commit();
				break;
			case R.id.zhu_deter:
				fm = getFragmentManager();
				ft = fm.beginTransaction();
				ft.replace(R.id.zhu_frag, new DetermineFragment());
				ft.addToBackStack("");
				ft.commit();
				break;
			case R.id.zhu_carr:
				fm = getFragmentManager();
				ft = fm.beginTransaction();
				ft.replace(R.id.zhu_frag, new CarrYoutFragment());
				ft.addToBackStack("");
				ft.commit();
				break;
			case R.id.dd_zhu:
				fm = getFragmentManager();
				ft = fm.beginTransaction();
				// Tagged "search" so the fragment can be found by tag.
				ft.replace(R.id.zhu_frag, new SearchFragment(),"search");
				ft.addToBackStack("");
				ft.commit();
				break;
			
			case R.id.zhu_cente:
				fm = getFragmentManager();
				ft = fm.beginTransaction();
				// Center and settings replace the outer login_frag container instead of zhu_frag.
				ft.replace(R.id.login_frag, new My_CenterFragment());
				ft.addToBackStack("");
				ft.commit();
				break;
			case R.id.zhu_setup:
				fm = getFragmentManager();
				ft = fm.beginTransaction();
				ft.replace(R.id.login_frag, new Set_UpFragment());
				ft.addToBackStack("");
				ft.commit();
				break;
			default:
				break;
			}
			
		}
		/**
		 * Parses res, takes "result" as an array (getJSONArray throws if it is missing or not an
		 * array) and builds one center per element; an empty array yields an empty list. Each
		 * field is read with optString, so missing keys become "".
		 */
		public static ArrayList<center> getServices(String res) throws JSONException {
			ArrayList<center> citys = null;
			JSONObject jsonObj = new JSONObject(res);
			JSONArray array = jsonObj.getJSONArray("result");
			if (array!=null&&!array.equals("[]")) {
				citys = new ArrayList<center>();
				for (int i = 0; i < array.length(); i++) {// 这种循环简单清晰
					center car=new center();
					JSONObject object = array.getJSONObject(i);
					car.setOwner_id(object.optString("owner_id"));
					car.setFun_pay(object.optString("fun_pay"));
					car.setService_name(object.optString("service_name"));//服务名称
					car.setLevel_name(object.optString("level_name"));
					car.setTicket_time(object.optString("ticket_time"));//购买时间
					car.setFail_time(object.optString("fail_time"));//到期时间
					car.setSt_name_(object.optString("phone"));//商家电话
					car.setService_price_(object.optString("service_price"));//价格
					
					citys.add(car);
				}
				return citys;
			}
			return citys;
		}
		public void getCarrYou() {

			new Thread() {
				@Override
				public void run() {
					super.run();

					// Blocking network call on this worker thread; the reply, possibly null, is
					// passed on to the handler.
					JSONObject jsonObj = login.orderList(username,type,page);
					Message msg = new Message();
					msg.what = SERCHER_MSG_RIGHT;
					msg.obj = jsonObj;
					handler.sendMessage(msg);
					System.out.println("jsonObj=" + String.valueOf(jsonObj));
				}
			}.start();
		}
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			//listview条目的单击事件
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Adapter adapter = parent.getAdapter();
					center item= (center) adapter.getItem(position);
					
					fm = getFragmentManager();
					ft = fm.beginTransaction();
					SearchFragment alb = new SearchFragment();
					ft.replace(R.id.zhu_frag, alb);
					ft.addToBackStack("zhu_frag");
					ft.commit();
				}
	        	
	        });
	       
		}
		@Override
		public void onResume() {
			app=( AppContext) getActivity().getApplicationContext();
			// The store id from preferences is what orderList receives as its first argument.
			username=app.getPreferences().getString("store_id", "");
			System.out.println("store_id="+username);
			// Runs on each resume, including a return from the back stack, and reloads from page "0"
			// so no page is appended twice.
			onRefresh();
			
			super.onResume();
		}
		private void showProgressDialog() {// 加载progressdialog
			progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
			progressDialog.setContentView(R.layout.dialog_tishi);
			progressDialog.setCancelable(true);
			progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
			msg.setText("数据加载中,请稍后...");
			progressDialog.show();
		}
		private void dissmissProgressDialog() {// dialog消失
			if (progressDialog != null)
				progressDialog.dismiss();
		}

		/**
		 * Called after every handled reply, so both the refresh header and the load-more footer
		 * stop even after an error.
		 */
		private void onLoad() {
			
			listView.stopRefresh();
			listView.stopLoadMore();
			
		}
	    //刷新数据监听
		@Override
		public void onRefresh() {
			// Refresh restarts from page "0" and drops the accumulated rows.
			jso.clear();
			page="0";
			i=0;
			getCarrYou();
			
		}
		//加载更多监听
		@Override
		public void onLoadMore() {
			// Advances to the next page: from i=0, page becomes "1".
			i++;
			page=i+"";
			getCarrYou();
		}

}
