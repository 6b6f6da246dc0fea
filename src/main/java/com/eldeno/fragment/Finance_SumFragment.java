/*
 * Shows one store's figures for a single day: four values from the server and the day they belong
 * to. On resume it reads the store id from the app preferences and calls getFinance. That method
 * calls billCount on a worker thread and posts the reply to a Handler built on the main thread.
 * The Handler closes the loading dialog, takes the "result" value and passes it to getServices,
 * which fills the text views. Picking a day in the DatePickerDialog stores it in data and repeats
 * the same request; because the instance is retained, data outlives a rebuilt view.
 */
package com.eldeno.fragment;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldeno.Interface_Service.LoginService;
import com.eldeno.application.AppContext;
import com.eldeno.bin.center;
import com.eldeno.the_car_business.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计fragment
 */
public class Finance_SumFragment extends Fragment implements View.OnClickListener {
	 FragmentManager fm;
	 FragmentTransaction ft;
	 TextView finance_dd,finance_dqd,finance_yw,finance_data,finance_ok_price;
	 ImageView finance_back;
	 /**
	  * Message code the worker thread sends; handleMessage acts only on this value.
	  */
	 private static final int SERCHER_MSG_RIGHT = 1;
	 Dialog progressDialog;
	 /**
	  * Static, so every instance shares one LoginService; each onCreateView replaces it with a new
	  * one.
	  */
	 private static LoginService log;
	 private Handler handler;
	 ArrayList<center> jso ;
	 AppContext app;
	 int mYear,mMonth,mDay;
	 /**
	  * Day sent to billCount and shown in finance_data, as "yyyy-MM-dd" text.
	  */
	 String data;
	 public final int LOGIN_JUDGE=1;
	 /**
	  * Read from preferences in onResume before each request; empty string when the key is absent.
	  */
	 private String store_id;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The fragment object survives configuration changes, so fields such as data persist
			// while the view is inflated again.
			setRetainInstance(true);
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,final Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.finance_sum, container, false);
			finance_back = (ImageView) view.findViewById(R.id.finance_back);
			finance_dd=(TextView) view.findViewById(R.id.finance_dd);
			finance_dqd=(TextView) view.findViewById(R.id.finance_dqd);
			finance_yw=(TextView) view.findViewById(R.id.finance_yw);
			finance_ok_price=(TextView) view.findViewById(R.id.finance_ok_price);
			finance_data=(TextView) view.findViewById(R.id.finance_data);
			
			View ll_data=view.findViewById(R.id.ll_data);
			ll_data.setOnClickListener(this);
			
			finance_back.setOnClickListener(this);
			// This dialog is closed by the first reply, which comes from the request onResume
			// starts.
			showProgressDialog();
				//登录service层
				log=new LoginService();
				 jso=new ArrayList<center>();
					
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
									if(Js!=null){		
									try {
										// Android's org.json getString returns any non-null value
										// as text, so a nested "result" object arrives as a string
										// that getServices parses again.
										String json_array= Js.getString("result");
										jso =getServices(json_array);
										
										
								} catch (JSONException e) {
									e.printStackTrace();
								} 
							}else{
								System.out.println("返回对象为空对象");
							}
							break;
								}
							}
						};
						//获取当前年月日
						SimpleDateFormat df  = new SimpleDateFormat ("yyyy-MM-dd");
						// a retained instance keeps the date that was picked
						if (data == null) {
							// Today's date, used only when no day has been picked yet.
							data  =  df.format(new Date());
						}
					
		return view;
	}
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.finance_back:
				//返回上一fragment后退
				fm = getFragmentManager();
				ft = fm.beginTransaction();
				ft.remove(this);
				ft.commit();
				break;
			case R.id.ll_data:
				 onCreateDialog().show();
				break;
			default:
				break;
			
			}
			
		}
		
		/**
		 * 时间选择器
		 */
		protected Dialog onCreateDialog(){
			// The picker always opens on today's date, not on the day held in data.
			Calendar mycalendar=Calendar.getInstance(Locale.CHINA);
			Date mydate=new Date();
			mycalendar.setTime(mydate);
			int year=mycalendar.get(Calendar.YEAR);
			int month=mycalendar.get(Calendar.MONTH);
			int day=mycalendar.get(Calendar.DAY_OF_MONTH);
			
			return new DatePickerDialog(getActivity(), mDateSetListener, year, month, day);	
		}
		private DatePickerDialog.OnDateSetListener mDateSetListener =new DatePickerDialog.OnDateSetListener(){

			@Override
			public void onDateSet(
					DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mYear=year;
				String mm,dd;
				// monthOfYear is zero-based: 2 becomes mMonth 3 and "03"; 10 becomes "11" with no
				// padding.
				if(monthOfYear<9){
					mMonth=monthOfYear+1;
					mm="0"+mMonth;
				}else{
					mMonth=monthOfYear+1;
					mm=String.valueOf(mMonth);
				}
				// Day 5 gives "05"; day 10 and later are used as they are.
				if(dayOfMonth<=9){
					mDay=dayOfMonth;
					dd="0"+mDay;
				}else{
					mDay=dayOfMonth;
					dd=String.valueOf(mDay);
				}
			
				mDay=dayOfMonth;
				finance_data.setText(String.valueOf(mYear)+"-"+mm+"-"+dd);//显示在修改日期的控件上
				
				// data is read back from the view, so the request sends exactly the text shown.
				data=finance_data.getText().toString();
				showProgressDialog();
				getFinance();
			}
		};
		/**
		 * 获取统计json
		 */
		public ArrayList<center> getServices(String res) throws JSONException {
			// res is the text of the "result" value; optString gives "" for any of the four keys
			// that is missing.
			JSONObject object = new JSONObject(res);
			ArrayList<center> citys = new ArrayList<center>();
			center car=new center();
			finance_dd.setText(object.optString("service"));
			finance_dqd.setText(object.optString("sub"));
			finance_yw.setText(object.optString("ok"));
			finance_ok_price.setText(object.optString("ok_price"));
			// Puts the requested day back in finance_data after the figures are set.
			finance_data.setText(data);
					
			citys.add(car);
			
			// The list holds one center with no fields set; the handler stores it in jso.
			return citys;
		}
		public void getFinance() {

			new Thread() {
				@Override
				public void run() {
					super.run();

					// Blocking network call on this worker thread; a null reply reaches the
					// handler, which only prints a message.
					JSONObject jsonObj = log.billCount(store_id,data);
					Message msg = new Message();
					msg.what = SERCHER_MSG_RIGHT;
					msg.obj = jsonObj;
					handler.sendMessage(msg);
					System.out.println("jsonObj=" + String.valueOf(jsonObj));
				}
			}.start();
		}
		@Override
		public void onResume() {
			app=( AppContext) getActivity().getApplicationContext();
			// Read before getFinance so the request uses the current store id.
			store_id=app.getPreferences().getString("store_id", "");
			
			getFinance();
			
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

}
