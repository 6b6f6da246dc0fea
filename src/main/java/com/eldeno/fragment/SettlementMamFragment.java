/*
 * Collects a six-character settlement password typed twice and, once both copies match, sends it
 * with the store id to the server from a background thread. A Handler hands the reply back to the
 * main thread. A code of 200 replaces this screen with the bank-card form, seeded with the
 * placeholder label that the form treats as "no bank chosen". The back button pops the back-stack
 * entry whose name arrives in the "Return" argument.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldeno.Interface_Service.LoginService;
import com.eldeno.application.AppContext;
import com.eldeno.the_car_business.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SettlementMamFragment extends Fragment implements View.OnClickListener {
	Button bao_di_xic, bao_di_liul;
	EditText edittext2, edittext3;
	FragmentManager fm;
	FragmentTransaction ft;
	Dialog progressDialog;
	private LoginService login;
	SharedPreferences preferences;
	private Handler handler;
	/**
	 * Tag for the server reply message; the worker thread sets it and the handler matches on it.
	 */
	private final int SERCHER_MSG_RIGHT = 0x01;
	String Return,store_id;
	String password, password_;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settlement_mam, container, false);
		bao_di_xic = (Button) view.findViewById(R.id.bao_di_xic);
		bao_di_liul = (Button) view.findViewById(R.id.bao_di_liul);
		edittext2 = (EditText) view.findViewById(R.id.edittext2);
		edittext3 = (EditText) view.findViewById(R.id.edittext3);
		bao_di_xic.setOnClickListener(this);
		bao_di_liul.setOnClickListener(this);
		login = new LoginService();
		AppContext app = (AppContext) getActivity().getApplicationContext();
		preferences = app.getPreferences();
		// Falls back to an empty id when no store id was saved.
		store_id = app.getPreferences().getString("store_id", "");
		// Created on the main thread, so handleMessage runs there and may touch views and
		// fragments.
		handler = new Handler() {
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
							if (Js.getInt("code") == 200) {
								fm = getFragmentManager();
								ft = fm.beginTransaction();
								SettlementYHKFragment fragment=new SettlementYHKFragment();
								Bundle b2=new Bundle();
								// This exact text is the placeholder the card form compares
								// against to refuse submission before a bank is picked.
								b2.putString("ka", "请选择银行卡");
								fragment.setArguments(b2);
								ft.replace(R.id.settlementmam_frag,fragment);
								ft.addToBackStack("settlementmam_frag");
								// The reply can land after the activity has saved its state, and
								// at that point a plain commit would throw.
								ft.commitAllowingStateLoss();
							
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						System.out.println("返回对象为空对象");
					}
					break;
				}
			}

		};
		edittext2.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning true tells the view the key was handled, so the view's own deletion
				// does not also run.
				boolean flag = true;
			
				// 删除键,在这里，让text的中光标追随位置变化
				if (keyCode == KeyEvent.KEYCODE_DEL
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
			
					String str = edittext2.getText().toString();

					// 光标不在第一位时，先在str中刪除当前光标左邊的內容，然後重新置入edittext中
					if (edittext2.getSelectionStart() != 0) {
						if (str != null && !str.equals("")) {
							
							// Example: "12345" with the cursor at 3 deletes the range 2..3,
							// leaving "1245", and the cursor is put back at 2.
							int tempSelection = edittext2.getSelectionStart();
							str = edittext2.getText()
									.delete(edittext2.getSelectionStart() - 1,
											edittext2.getSelectionStart())
									.toString();
					
							edittext2.setText(str);
							edittext2.setSelection(tempSelection - 1);
						}

					}
				} else {
					// Key releases and all other keys fall through to the default handling.
					flag = false;
				}

				return flag;
			}
		});
		Bundle b = getArguments();
		if (b != null) {
			Return = b.getString("Return");// 用来判断返回到那个fragment
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bao_di_xic:// 返回
			fm = getFragmentManager();
			// Pops back to and including the entry named by Return. When no arguments came, Return
			// is null and only the top entry is popped.
			fm.popBackStack(Return,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			break;
		case R.id.bao_di_liul:// 下一步
			password = edittext2.getText().toString();
			password_ = edittext3.getText().toString();

			// Length counts characters, not digits, so any six characters pass; the second field
			// must match exactly.
			if (password.length() == 6) {
				if (password.equals(password_)) {
					getStoreCardInfo();
				} else {
					Toast.makeText(getActivity(), "二次密码不一致", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(getActivity(), "密码必须为六位", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}
	public void getStoreCardInfo() {
		new Thread() {
			public void run() {
				super.run();
				// Runs the request off the main thread. store_id and password are read from the
				// fields as they stand when the thread runs.
				JSONObject jsonObj = login.setStorePass(store_id, password);
				Message msg = new Message();
				msg.what = SERCHER_MSG_RIGHT;
				msg.obj = jsonObj;
				handler.sendMessage(msg);
				System.out.println("jsonObj=" + jsonObj);
			}

		}.start();
	}

	private void showProgressDialog() {
		progressDialog= new Dialog(getActivity(), R.style.progress_dialog);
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
		// Guards against dismissing before any dialog was created.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
