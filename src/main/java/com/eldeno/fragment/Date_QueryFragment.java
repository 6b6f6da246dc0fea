/*
 * Shows a store's monthly figures for one report type in a pull-to-refresh list, and opens a
 * detail screen for a tapped row. The spinner sets type and the date dialog sets data
 * (year-month), and both are read by getCarrYou. getCarrYou asks LoginService.dataSearchMonth on a
 * background thread and posts the JSON to handler on the main thread. The handler stops the
 * progress dialog, then either fills the totals and the list through getServices or shows an empty
 * or network banner. Fields such as type, data, page and i are shared between the UI callbacks,
 * the worker thread and the handler.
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
import com.eldeno.adapter.Date_QueryAdapter;
import com.eldeno.application.AppContext;
import com.eldeno.bin.center;
import com.eldeno.the_car_business.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Date_QueryFragment extends Fragment implements View.OnClickListener,XListView.IXListViewListener {
	
	
	Button data_query_back,data_cx;
	FragmentManager fm;
	FragmentTransaction ft;
	
	TextView data_sj,data_allcount,data_dh,data_rq;
	XListView listView;
	Calendar c;
	SharedPreferences preferences;
	/**
	 * type holds the request code for the chosen report and starts as "xc", the code the spinner
	 * listener gives the first label; data holds the year-month sent with each request.
	 */
	String store_id,data,type="xc",time,time_data,tao_can_sum;
	ArrayList<center> jso;
	/**
	 * Load-more counter: onLoadMore raises it and the handler lowers it again when a later page
	 * brings no data.
	 */
	int i;
	private LoginService login;
	private Handler handler;
	private final int SERCHER_MSG_RIGHT = 0x1;
	int mYear,mMonth,mDay;
	Dialog progressDialog;
	LinearLayout wushuw;
	TextView tv_tishiw;
	/**
	 * Read only by the handler, where "0" picks the empty-state banner and any other value picks
	 * the "no more data" toast.
	 */
	String page="0";
	Spinner tao_nam;
	/**
	 * These labels are matched word for word in the spinner listener, so renaming one stops it
	 * from setting its type.
	 */
	private String[] tao_can_name = {"洗车数据","商城结算","会员绑定","充值提成"};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance, and with it type, data and i, survives a configuration change, but
		// onCreateView still rebuilds the views and sends a new request.
		this.setRetainInstance(true);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.data_query, container, false);
		AppContext appContext = (AppContext)getActivity().getApplicationContext();
		preferences = appContext.getPreferences();
		c = Calendar.getInstance();
		time_data = c.get(Calendar.YEAR)+"-"+c.get(Calendar.MONTH)+1+"-"+c.get(Calendar.DAY_OF_MONTH);
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM");
		SimpleDateFormat sDateFormat_ = new SimpleDateFormat("yyyy-MM-dd");
		// The locals time and time_data shadow the fields of the same names, and the text views
		// and data take these formatted values, for example "2024-05" and "2024-05-17".
		String time = sDateFormat.format(new Date());
		String time_data = sDateFormat_.format(new Date());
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
		data_sj.setText(time);
		data_rq.setText(time_data);
		data = time;
		// Runs on the main thread, which is why getServices may write to the text views it calls.
		handler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {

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
							// Any code other than 200 counts as "no data"; a missing "code" key
							// throws and goes to the catch below.
							if (Js.getInt("code") == 200) {

								wushuw.setVisibility(LinearLayout.GONE);
								jso = getServices(json_array);
								Date_QueryAdapter adapter = new Date_QueryAdapter(getActivity(), jso);
								listView.setAdapter(adapter);

							} else {
								
								if(page.equals("0")){
								tv_tishiw.setText("暂无数据");
								wushuw.setVisibility(LinearLayout.VISIBLE);
								}else {
									
									// Rolls back the page that onLoadMore just counted, so the
									// next pull asks for the same index again.
									i--;
									Toast.makeText(getActivity(), "没有数据了", Toast.LENGTH_SHORT).show();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {

						wushuw.setVisibility(LinearLayout.VISIBLE);
						tv_tishiw.setText("网络错误,请检查网络");
						System.out.println("返回对象为空对象");
					}
					// Runs after success, error code, null response and JSON failure alike, so the
					// pull indicators of a shown screen always stop.
					onLoad();
					break;
				default:
					break;
				}
			};
		};
		
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_taocan, tao_can_name);  
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tao_nam.setAdapter(adapter);
        tao_nam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
					tao_can_sum = tao_nam.getItemAtPosition(arg2).toString();
					System.out.println("tao_can_sum="+tao_can_sum);
					
					// A label outside these four leaves the previous type in place, and the
					// request below still goes out.
					if(tao_can_sum.equals("洗车数据")){
						
						type="xc";
						
					}else if(tao_can_sum.equals("商城结算")){
						type="shop";
					}else if(tao_can_sum.equals("会员绑定")){
						type="member";
					}else if(tao_can_sum.equals("充值提成")){
						type="re";
					}
					
					getCarrYou();
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
        
        tao_nam.setVisibility(View.VISIBLE);
        
		getCarrYou();
		
		return view;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {

		case R.id.data_query_back:
			
			fm = getFragmentManager();
			// Pops every entry down to and including the one named "center_frag", leaving this
			// screen and whatever was pushed above it.
			fm.popBackStack("center_frag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			
			break;
		case R.id.data_sj:
			
			// Choosing a date only updates data and the labels, and data_cx must be pressed to
			// fetch.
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
	 * The network call runs off the main thread. Its result, possibly null, goes back through the
	 * handler with SERCHER_MSG_RIGHT, unless another type was chosen meanwhile: that type's own
	 * request answers instead.
	 */
	public void getCarrYou(){
		   new Thread(){

			@Override
			public void run() {
				super.run();
				String asked = type;
				// data is read when the call runs, not snapshotted, so a month picked during the
				// call is sent only with the next request.
				JSONObject jsonObj = login.dataSearchMonth(store_id, data, asked);
				if (!asked.equals(type)) {
					return;
				}
				Message msg = new Message();
				msg.what = SERCHER_MSG_RIGHT;
				msg.obj = jsonObj;
				handler.sendMessage(msg);
				System.out.println("jsonObj="+jsonObj);
			}
			   
		   }.start();
		}
	
	/**
	 * Reads result.allPrice into data_allcount and result.allCount into data_dh, then builds one
	 * center per element of result.allItem. A missing result, total or allItem throws
	 * JSONException, which the handler catches, so the list keeps its old adapter. Inside each
	 * item, optString gives an empty string for a missing dtime, price or count. Example: allItem
	 * [{"dtime":"2024-05-01","price":"30","count":"2"}] yields one center with those three values.
	 */
	public ArrayList<center> getServices(String res) throws JSONException {

		ArrayList<center> citys = null;
		JSONObject jsonObj = new JSONObject(res);
		JSONObject array = jsonObj.getJSONObject("result");
		String allprice = array.getString("allPrice");
		String allcount = array.getString("allCount");
		data_allcount.setText(allprice);
		data_dh.setText(allcount);
		
		JSONArray array1 = array.getJSONArray("allItem");

		center car1 = new center();
		
		if (array != null&&!array1.equals("[]")) {
			citys = new ArrayList<center>();
			for (int i = 0; i < array1.length(); i++) {

				 car1 = new center();
				JSONObject object = array1.getJSONObject(i);

				car1.setDtime(object.optString("dtime"));
				car1.setPrice(object.optString("price"));
				car1.setCount(object.optString("count"));
				
				citys.add(car1);

			}
			return citys;

		}
		return citys;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Registered here because listView is only assigned in onCreateView, which runs before
		// this callback.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The item comes from the adapter the list hands back, so the position can be used
				// as given.
				center car = (center)parent.getAdapter().getItem(position);
				
				String date_ = car.getDtime();
				
				fm = getFragmentManager();
				ft = fm.beginTransaction();
				
				Date_Query_AFragment dat_qu = new Date_Query_AFragment();
				Bundle bundle = new Bundle();
				bundle.putString("date", date_);
				bundle.putString("taio", "data_query_frag");
				dat_qu.setArguments(bundle);
				// The detail fragment gets the row's dtime as "date" and fills the data_query_frag
				// container. The back-stack name lets back return to this list.
				ft.replace(R.id.data_query_frag, dat_qu);
				ft.addToBackStack("data_query_frag");//设置回退栈
				ft.commit();
				
				

			}
			
	});
	}
  
	
	
	
	/**
	 * create dialog
	 */
	protected Dialog onCreateDialog() {
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date(); //获取当前日期Date对象
		mycalendar.setTime(mydate);// 为Calendar对象设置时间为当前日期
		int year = mycalendar.get(Calendar.YEAR); //获取Calendar对象中的年
		int month = mycalendar.get(Calendar.MONTH);//获取Calendar对象中的月
		int day = mycalendar.get(Calendar.DAY_OF_MONTH);//获取这个月的第几天
		// The dialog opens on today's date; the chosen day is kept in mDay, but requests use only
		// year and month.
		return new DatePickerDialog(getActivity(), mDateSetListener, year, month, day);
	}

	/**
	 * dateset callback
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			String mm = "";
			int month_=Integer.valueOf(monthOfYear);
			// pad single-digit months (monthOfYear is zero-based)
			if(month_<9){
				
			mMonth =monthOfYear+1;
			mm="0"+mMonth;
			}else {
				
				 mMonth =monthOfYear+1;
				 mm = String.valueOf(mMonth);
				
			}
			mDay = dayOfMonth;
			System.out.println("Date="+String.valueOf(mYear)+"-"+mm);
			data=String.valueOf(mYear)+"-"+mm;
			data_sj.setText(String.valueOf(mYear)+"-"+mm);
			data_rq.setText(String.valueOf(mYear)+"-"+mm);
		}
	};
	

	private void showProgressDialog() {
		progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog_tishi);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("数据加载中,请稍后...");
		progressDialog.show();
		
	}
	
	private void dissmissProgressDialog() {
		// Guards the case where no dialog was ever created, so dismissing is then a no-op.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	private void onLoad() {
		// Stops both indicators, since the handler cannot tell whether a refresh or a load-more
		// asked.
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Resets page so an empty answer shows the banner, but leaves i as it was.
		jso.clear();
		page ="0";
		getCarrYou();

	}

	@Override
	public void onLoadMore() {
		
		i++;
		// Example: the first load-more turns i from 0 to 1 and sets page to "1"; if that answer
		// has no data, the handler sets i back to 0.
		page = String.valueOf(i);
		getCarrYou();

	}
	
	}
