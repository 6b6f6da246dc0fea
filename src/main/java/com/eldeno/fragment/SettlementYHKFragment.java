/*
 * Collects a settlement bank card: the bank chosen in the picker, the holder's name, the card
 * number and a phone number. The bank label comes from the "ka" argument, and tapping it opens the
 * bank picker in this screen's container. The finish button checks the inputs and sends them with
 * the saved store id from a background thread. A main-thread Handler receives the reply and, on
 * code 200, replaces this screen with SettlementFragment.
 */
package com.eldeno.fragment;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldeno.Interface_Service.LoginService;
import com.eldeno.application.AppContext;
import com.eldeno.the_car_business.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SettlementYHKFragment extends Fragment implements View.OnClickListener {
	LinearLayout settle_yhk_cored;
	FragmentManager fm;
	FragmentTransaction ft;
	TextView settlement_yhk_bu, settle_ka;
	EditText settle_yhk_name, settle_yhkh_cored, settle_sjh_cored;
	private LoginService login;
	SharedPreferences preferences;
	private Handler handler;
	private final int SERCHER_MSG_RIGHT = 0x01;
	/**
	 * Filled from the inputs when finish is pressed, and read later by the worker thread.
	 */
	String store_id, card_type, card_people, card_num, phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.settlement_yhk, container, false);
		settle_yhk_cored = (LinearLayout) view
				.findViewById(R.id.settle_yhk_cored);
		settlement_yhk_bu = (TextView) view
				.findViewById(R.id.settlement_yhk_bu);
		settle_ka = (TextView) view.findViewById(R.id.settle_ka);
		settle_yhk_name = (EditText) view.findViewById(R.id.settle_yhk_name);// 持卡人
		settle_yhkh_cored = (EditText) view
				.findViewById(R.id.settle_yhkh_cored);// 银行卡号
		settle_sjh_cored = (EditText) view.findViewById(R.id.settle_sjh_cored);// 手机号
		settlement_yhk_bu.setOnClickListener(this);
		settle_yhk_cored.setOnClickListener(this);
		login = new LoginService();
		AppContext app = (AppContext) getActivity().getApplicationContext();
		preferences = app.getPreferences();
		store_id = app.getPreferences().getString("store_id", "");
		// Built on the main thread, so the reply is handled where fragment transactions can run.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SERCHER_MSG_RIGHT:
					JSONObject Js = (JSONObject) msg.obj;
					// a reply for a screen the user has left has nowhere to go
					if (getActivity() == null) {
						break;
					}
					// A null reply is dropped without any message to the user.
					if (Js != null) {
						try {
							if (Js.getInt("code") == 200) {
								fm = getFragmentManager();
								ft = fm.beginTransaction();
								SettlementFragment fragment=new SettlementFragment();
								ft.replace(R.id.settlement_yhk_frag,fragment);
								ft.addToBackStack("settlement_yhk_frag");
								// Allows the commit even when the activity's state is already
								// saved, where commit would throw.
								ft.commitAllowingStateLoss();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					break;
				}
			}

		};
		Bundle b = getArguments();
		if (b != null) {
			// Either a bank name from the picker or the placeholder set by the password screen;
			// without arguments the layout's own text stays.
			settle_ka.setText(b.getString("ka"));
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settle_yhk_cored:// 请选择银行卡
			fm = getFragmentManager();
			ft = fm.beginTransaction();
			SettlementKAragment ka = new SettlementKAragment();
			Bundle b=new Bundle();
			b.putString("Return", "settlement_frag");
			ka.setArguments(b);
			ft.replace(R.id.settlement_yhk_frag,ka);
			// Named settlement_yhk_frag: the picker's back button pops back to and including this
			// entry, which brings this form back.
			ft.addToBackStack("settlement_yhk_frag");
			ft.commit();
			break;
		case R.id.settlement_yhk_bu:// 完成
			card_type = settle_ka.getText().toString();
			card_people = settle_yhk_name.getText().toString();
			card_num = settle_yhkh_cored.getText().toString();
			phone = settle_sjh_cored.getText().toString();
			// The placeholder text means no bank has been chosen yet.
			if(card_type.equals("请选择银行卡")){
				Toast.makeText(getActivity(), "请选择银行卡",
						Toast.LENGTH_SHORT).show();
			}else{
			// Example: a 16-character card number, a non-empty name and an 11-character phone
			// pass, while a 15-character card number fails. Lengths count characters, not digits.
			if (card_num.length() >= 16 && !card_people.equals("")
					&& phone.length() >= 11) {
				getStoreCard();
			} else {
				Toast.makeText(getActivity(), "请确认你的信息",
						Toast.LENGTH_SHORT).show();
			}
			}
			
			break;
		}
	}

	/**
	 * 添加银行卡
	 */
	public void getStoreCard() {
		new Thread() {
			public void run() {
				super.run();
				// Arguments go in this order: store id, type, number, holder, phone.
				JSONObject jsonObj = login.setStoreCard(store_id, card_type, card_num,
						card_people, phone);
				Message msg = new Message();
				msg.what = SERCHER_MSG_RIGHT;
				msg.obj = jsonObj;
				handler.sendMessage(msg);
				System.out.println("jsonObj=" + jsonObj);

			}

		}.start();
	}
}
