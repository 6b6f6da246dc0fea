/*
 * Shows a store's settlement summary and starts the payout by card. onCreateView builds a
 * main-thread handler and fetches the bill totals straight away. getbillCash and getStoreCardInfo
 * each run a LoginService call on a new thread and post the JSON back as message 1 or 2. Message 1
 * fills the summary and keeps seven values for later. Message 2 picks the next screen from the
 * store's card info and passes it those seven values, which are only set if a bill reply with code
 * 200 was handled first.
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
import com.eldeno.application.AppContext;
import com.eldeno.the_car_business.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SettlementFragment extends Fragment implements View.OnClickListener{
	TextView settlement_id;
	private Handler handler;
	private LoginService login;
	String store_id;
	Button settlement_back;
	SharedPreferences preferences;
	Dialog progressDialog;
	TextView settlen_je,settlen_je_a,settlen_js_a,settlen_js,settlen_hy,settlen_hy_a,settlen_cz,settlen_cz_a,settlen_sum;
	/**
	 * The what code for bill replies; card-info replies use the bare value 2.
	 */
	private final int SERCHER_MSG_RIGHT=1;
	TextView tv_tishiw;
	FragmentTransaction ft;
	FragmentManager fm;
	String page="0";
	/**
	 * Set from the "result" object of a successful bill reply and copied into
	 * SettlementATMFragment's arguments. They stay null until such a reply arrives.
	 */
	String token,count_price,time,xc_id,shop_id,member_id,re_id;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setRetainInstance(true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState)
	{
		View view=inflater.inflate(R.layout.settlement, container,false);
		settlement_back=(Button) view.findViewById(R.id.settlement_back);
		tv_tishiw=(TextView) view.findViewById(R.id.tv_tishiw);
		settlen_je=(TextView) view.findViewById(R.id.settlen_je);
		settlen_je_a=(TextView) view.findViewById(R.id.settlen_je_a);
		settlen_js_a=(TextView) view.findViewById(R.id.settlen_js_a);
		settlen_js=(TextView) view.findViewById(R.id.settlen_js);
		settlen_hy=(TextView) view.findViewById(R.id.settlen_hy);
		settlen_hy_a=(TextView) view.findViewById(R.id.settlen_hy_a);
		settlen_cz=(TextView) view.findViewById(R.id.settlen_cz);
		settlen_cz_a=(TextView) view.findViewById(R.id.settlen_cz_a);
		settlen_sum=(TextView) view.findViewById(R.id.settlen_sum);
		settlement_id=(TextView) view.findViewById(R.id.settlement_id);
		settlement_back.setOnClickListener(this);
		settlement_id.setOnClickListener(this);
		AppContext app = (AppContext) getActivity().getApplicationContext();
		preferences = app.getPreferences();
		store_id = app.getPreferences().getString("store_id", "");
		login=new LoginService();
		// Created here on the main thread, so it binds to the main looper and its handleMessage
		// may touch the views. Each rebuild of the view assigns a fresh handler to the field, and
		// worker threads send to whichever one is current.
		handler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					case SERCHER_MSG_RIGHT:
						JSONObject Js = (JSONObject) msg.obj;
						dissmissProgressDialog();
						if (Js != null)
						{
							try
							{
								// Only code 200 changes anything. getString throws on a missing
								// key, so the views and values set before that key keep their new
								// contents and the rest keep the old ones.
								if(Js.getInt("code")==200){
									JSONObject temp=Js.getJSONObject("result");
									settlen_je.setText(temp.getString("xc_count"));
									settlen_je_a.setText(temp.getString("xc_price"));
									settlen_js.setText(temp.getString("shop_price"));
									settlen_js_a.setText(temp.getString("shop_count"));
									settlen_hy.setText(temp.getString("member_count"));
									settlen_hy_a.setText(temp.getString("member_price"));
									settlen_cz.setText(temp.getString("re_price"));
									settlen_cz_a.setText(temp.getString("re_count"));
									settlen_sum.setText(temp.getString("count_price"));
									token=temp.getString("token");
									count_price=temp.getString("count_price");
									time=temp.getString("time");
									xc_id=temp.getString("xc_id");
									shop_id=temp.getString("shop_id");
									member_id=temp.getString("member_id");
									re_id=temp.getString("re_id");
									System.out.println("count_price="+count_price);
									System.out.println("time ="+time );
									System.out.println("xc_id="+xc_id);
									System.out.println("shop_id="+shop_id);
									System.out.println("member_id="+member_id);
									System.out.println("re_id="+re_id);
									}
							} catch (JSONException e)
							{
								e.printStackTrace();
							}
					} else
					{
						// A null reply means the call produced no object, so the hint text reports
						// a network error instead of the totals.
						tv_tishiw.setText("网络错误,请检查网络");
						System.out.println("返回对象为空对象");
					}
						break;
					case 2:
						JSONObject Js1 = (JSONObject) msg.obj;
						dissmissProgressDialog();
						// a reply for a screen the user has left has nowhere to go
						if (getActivity() == null) {
							break;
						}
						if (Js1 != null)
						{
							try
							{
								if(Js1.getInt("code")==200){
									JSONObject temp1=Js1.getJSONObject("result");
									String PD=temp1.getString("card_type");
									String hma=temp1.getString("card_num");
									// An empty card_type means no card on file, so the bank-card
									// picker opens with a prompt in "ka". Otherwise the card type
									// itself becomes "ka" on the confirmation screen.
									if(PD.equals("")){
										fm=getFragmentManager();
										ft=fm.beginTransaction();
										SettlementYHKFragment ree2=new SettlementYHKFragment();
										Bundle bd5=new Bundle();
										bd5.putString("ka", "请选择银行卡");
										ree2.setArguments(bd5);
										ft.replace(R.id.settlement_frag,ree2);
										// Every branch uses the back-stack name "settlement_frag",
										// which SettlementATMFragment's back button pops
										// inclusively to leave the flow.
										ft.addToBackStack("settlement_frag");
										// The reply can arrive after the activity has saved its
										// state, when a plain commit would throw, so the commit
										// allows state loss.
										ft.commitAllowingStateLoss();
									}else{
										fm=getFragmentManager();
										ft=fm.beginTransaction();
										SettlementATMFragment atm=new SettlementATMFragment();
										Bundle bd=new Bundle();
										bd.putString("hma", hma);
										bd.putString("ka", PD);
										bd.putString("token", token);
										bd.putString("count_price", count_price);
										bd.putString("time", time);
										bd.putString("xc_id", xc_id);
										bd.putString("shop_id", shop_id);
										bd.putString("member_id", member_id);
										bd.putString("re_id", re_id);
										atm.setArguments(bd);
										ft.replace(R.id.settlement_frag, atm);
										ft.addToBackStack("settlement_frag");
										ft.commitAllowingStateLoss();
									}
									}else if(Js1.getInt("code")==202){
										fm=getFragmentManager();
										ft=fm.beginTransaction();
										SettlementMamFragment ree=new SettlementMamFragment();
										Bundle bd7=new Bundle();
										bd7.putString("Return", "settlement_frag");
										ree.setArguments(bd7);
										ft.replace(R.id.settlement_frag,ree);
										ft.addToBackStack("settlement_frag");
										ft.commitAllowingStateLoss();
									}
							} catch (JSONException e)
							{
								e.printStackTrace();
							}
					} else
					{
						tv_tishiw.setText("网络错误,请检查网络");
						System.out.println("返回对象为空对象");
					}
					break;
				}
			}
		};
		// Started only after handler is assigned, because the worker thread sends its reply to
		// that field.
		getbillCash();
		return view;
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
		case R.id.settlement_id:
			getStoreCardInfo();
			break;
		case  R.id.settlement_back:
			fm=getFragmentManager();
			// Pops inclusively, through the "center_frag" entry.
			fm.popBackStack("center_frag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			break;
		}
	}
	public void getbillCash()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				// Runs off the main thread. The result, possibly null, goes to the handler as
				// SERCHER_MSG_RIGHT.
				JSONObject jsonObj = login.billCash(store_id);
				Message msgs = new Message();
				msgs.what = SERCHER_MSG_RIGHT;
				msgs.obj = jsonObj;
				handler.sendMessage(msgs);
				System.out.println("jsonObj="+String.valueOf(jsonObj));
			}
		}.start();
	}
	/**
	 * Same pattern as getbillCash, but fetches the store's card info and posts it as message 2,
	 * null replies included.
	 */
	public void getStoreCardInfo()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				JSONObject jsonObj = login.StoreCardInfo(store_id);
				Message msgs = new Message();
				msgs.what = 2;
				msgs.obj = jsonObj;
				handler.sendMessage(msgs);
				System.out.println("jsonObj="+String.valueOf(jsonObj));
			}
		}.start();
	}
	private void showProgressDialog()
	{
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

	/**
	 * progressDialog may still be null, so the handler can call this whether or not a dialog was
	 * ever shown.
	 */
	private void dissmissProgressDialog()
	{
		if (null != progressDialog)
		{
			progressDialog.dismiss();
		}
	}
}
