/*
 * Shows the store's settlement bills in a pull-to-refresh list. When the view is created, and
 * again on each refresh or load-more, a background thread asks the server for the bill list of the
 * saved store id. It posts the reply to a main-thread Handler. A reply with code 200 is parsed
 * into center items holding date, price and status, and a new adapter over them replaces the
 * list's content; in every case the list's refresh and load-more indicators are then stopped.
 */
package com.eldeno.fragment;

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
import android.widget.Button;
import android.widget.TextView;

import com.eldeno.Interface_Service.LoginService;
import com.eldeno.adapter.Settlement_TxcxAdapter;
import com.eldeno.application.AppContext;
import com.eldeno.bin.center;
import com.eldeno.the_car_business.R;

import java.util.ArrayList;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettlementTxcxFragment extends Fragment implements
		View.OnClickListener, XListView.IXListViewListener {
	Button data_txcx_back;
	XListView listView;
	FragmentManager fm;
	FragmentTransaction ft;
	Dialog progressDialog;
	ArrayList<center> jso;
	private LoginService login;
	SharedPreferences preferences;
	private Handler handler;
	private final int SERCHER_MSG_RIGHT = 0x01;
	String store_id;
    int i;
	String page="0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.settlement_txcx, container, false);
		data_txcx_back = (Button) view.findViewById(R.id.data_txcx_back);
		listView = (XListView) view.findViewById(R.id.sett_data_listView);
		data_txcx_back.setOnClickListener(this);
		listView.setXListViewListener(this);
		// Turns on pull-up loading at the end of the list, which calls onLoadMore.
		listView.setPullLoadEnable(true);
		AppContext app = (AppContext) getActivity().getApplicationContext();
		preferences = app.getPreferences();
		store_id = app.getPreferences().getString("store_id", "");
        jso=new ArrayList<center>();
		login = new LoginService();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SERCHER_MSG_RIGHT:
					JSONObject Js = (JSONObject) msg.obj;
					dissmissProgressDialog();
					if (Js != null) {
						try {
							String json_array = Js.toString();
							int code = Js.getInt("code");
							if (code == 200) {
								// Each successful reply builds a new list and adapter instead of
								// adding to the old one, so the list shows what the latest reply
								// held.
								jso=getServices(json_array);
								Settlement_TxcxAdapter sad=new Settlement_TxcxAdapter(getActivity(),jso);
								listView.setAdapter(sad);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						System.out.println("返回对象为空对象");
					}
					// Reached after success, a non-200 code, a parse error or a null reply alike,
					// so the refresh spinner stops in each of these cases.
					onLoad();
					break;
				}
			}

		};
		getBillList();
		return view;
	}
	public ArrayList<center> getServices(String res) throws JSONException  {

		ArrayList<center> citys = null;
		JSONObject se;
		se = new JSONObject(res);
		// getJSONArray throws JSONException when "result" is missing or is not an array; the
		// handler catches it and the list keeps its old adapter.
		JSONArray array = se.getJSONArray("result");
		if(array==null||array.equals("[]")){
		return citys;}
		citys = new ArrayList<center>();
		// Builds one center per element, in array order. optString gives an empty string for a
		// missing field, while an element that is not an object throws.
		for (int i = 0; i < array.length(); i++) {
		center car=new center();
			JSONObject object = array.getJSONObject(i);
			car.setBill_date(object.optString("bill_date"));
			car.setBill_price(object.optString("bill_price"));
			car.setStatus(object.optString("status"));
			citys.add(car);
		}
		
		return citys;
	}                                   

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.data_txcx_back:// 返回
			fm = getFragmentManager();
			// Pops every entry up to and including the one named center_frag, returning to the
			// screen shown before that entry was pushed.
			fm.popBackStack("center_frag",FragmentManager.POP_BACK_STACK_INCLUSIVE);
			break;
		}
	}
	public void getBillList() {
		new Thread() {
			public void run() {
				super.run();
				// Blocking network call kept off the main thread; the reply, which may be null,
				// goes to the handler.
				JSONObject jsonObj = login.getBillList(store_id);
				Message msg = new Message();
				msg.what = SERCHER_MSG_RIGHT;
				msg.obj = jsonObj;
				handler.sendMessage(msg);
				System.out.println("jsonObj=" + jsonObj);
			}

		}.start();
	}

	private void showProgressDialog() {
		progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog_tishi);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("数据加载中,请稍后...");
		progressDialog.show();
	}

	private void dissmissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	/**
	 * 停止刷新和加载更多
	 */
	private void onLoad() {
	listView.stopRefresh();
	listView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Empties the current list before reloading; the reply then installs a fresh adapter.
		jso.clear();//执行刷新操作 清空集合数据
		page="0";
		getBillList();
	}

	@Override
	public void onLoadMore() {
		i++;
		page=i+"";
		getBillList();
	}
}
