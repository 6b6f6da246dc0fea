/*
 * Binds a list of center records to rows and makes each row a place to check a code. Every getView
 * call inflates a new row, fills its text views and wires two areas. One area starts
 * CaptureActivity for a result through the hosting activity. The other, when a network is up,
 * builds a popup whose confirm button sends the typed code and the saved store_id to
 * LoginService.checkcode on a background thread. The reply returns through handler, which on code
 * 200 puts AlbumFragment into zhu_frag and otherwise shows the server message in the popup.
 */
package com.eldeno.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.eldeno.Interface_Service.LoginService;
import com.eldeno.application.AppContext;
import com.eldeno.bin.center;
import com.eldeno.fragment.AlbumFragment;
import com.eldeno.the_car_business.R;
import com.imitation.Zxing.CaptureActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuAdapter extends BaseAdapter
{
	Context context;
	ArrayList<center> findworks;
	Fragment fg;
	/**
	 * Overwritten on each getView call, so it holds the row bound last, not a row the user picked.
	 */
	private center center;
	public ZhuAdapter(Context context,ArrayList<center> findworks,Fragment fg)
	{
		this.context=context;
		this.findworks=findworks;
		this.fg=fg;
	}
	@Override
	public int getCount() {
		return findworks.size();
	}

	@Override
	public Object getItem(int position) {
		return findworks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	 public View getView(final int position,final View convertView,final ViewGroup parent) {
		 HolderView holder=new HolderView();
		 center = findworks.get(position);
		 String data =center.getTicket_time();
		 String data1 = center.getFail_time();//失效时间
		 // ticket_time must be at least 16 characters or substring throws. For a value shaped
		 // "YYYY-MM-DD hh:mm:ss", date takes indexes 0 to 9, "YYYY-MM-DD", and time takes 10 to
		 // 15, " hh:mm", keeping the separating space.
		 String date = data.substring(0, 10);
		 String time = data.substring(10, 16);
		//布局填充
		 View view= LayoutInflater.from(context).inflate(R.layout.zhu_list, null);
		 //赋值
		holder.tv1=(TextView) view.findViewById(R.id.zhu_setowner_id);
		holder.tv2=(TextView) view.findViewById(R.id.zhu_fun_pay);
		holder.tv3=(TextView) view.findViewById(R.id.zhu_service_name);
		holder.tv4=(TextView) view.findViewById(R.id.zhu_level_name);
		holder.tv5=(TextView) view.findViewById(R.id.zhu_data);
		holder.tv6=(TextView) view.findViewById(R.id.zhu_data1);
		holder.tv7=(TextView) view.findViewById(R.id.zhu_data2);
		holder.tv8=(TextView) view.findViewById(R.id.zhu_data3);
		holder.tv1.setText(center.getOwner_id());
		holder.tv3.setText(center.getService_name());
		holder.tv2.setText(center.getFun_pay());
		holder.tv4.setText(center.getLevel_name());
		holder.tv8.setText(center.getService_price_());
		holder.tv5.setText(date);
		holder.tv6.setText(time);
		//扫描
		holder.ly_san=(LinearLayout) view.findViewById(R.id.ly_san);
		holder.ly_san.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The cast requires the adapter's context to be a FragmentActivity; the result for
				// request code 100 is delivered to that activity's onActivityResult, not to fg.
				Intent intent = new Intent(context,CaptureActivity.class);
				((FragmentActivity)context).startActivityForResult(intent, 100);
			}
		});
		//手输
		holder.ly_shur=(LinearLayout) view.findViewById(R.id.ly_shur);
		holder.ly_shur.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Without a network no popup is built; only the toast appears.
				if (!AppContext.isNetworkAvailable(context)) {
					Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
				}else {
					initpup();
					// initpup has just created a new window, which is not showing yet, so this
					// branch shows it centred on the clicked view's window.
					if (!window.isShowing()) {
						window.showAtLocation(view, Gravity.CENTER, 0, 0);
					} else {
						window.dismiss();
					}
				}
				
			}
		});
		view.setTag(holder);
		 center = findworks.get(position);
		return view;
	}
	/**
	 * window, code, store_id and qiang_tishi are shared by all rows; each manual-entry click
	 * replaces them, and handler acts on whichever popup was built last.
	 */
	private PopupWindow window;
	private LayoutInflater inflater;
	private View view;
	public void initpup() {
		appContext=(AppContext) context.getApplicationContext();
		// Falls back to an empty string when no store_id is saved, and that value is still sent to
		// checkcode.
		store_id=appContext.getPreferences().getString("store_id", "");
		inflater = (LayoutInflater) appContext.getSystemService(appContext.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.alipaytq, null);
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Focusable so the code field can receive keyboard input inside the popup.
		window.setFocusable(true);
		Button pl_bt1=(Button) view.findViewById(R.id.pl_bt1);
		
		Button pl_bt2=(Button) view.findViewById(R.id.pl_bt2);
		final EditText password=(EditText) view.findViewById(R.id.alipayt_cored);
		qiang_tishi = (TextView) view.findViewById(R.id.qiang_tishi);
		pl_bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is read when confirm is pressed, so edits made up to that moment count.
				code=password.getText().toString();
				search();
			}

			private void search() {
				// The network call runs off the main thread; its result, possibly null, comes back
				// as message what 1.
				new Thread() {
					public void run() {
						super.run();
						LoginService login = new LoginService();
						JSONObject jsonObject = login.checkcode(code,store_id);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = jsonObject;
						handler.sendMessage(msg);
					}

				}.start();
			}
		});
		
		
		pl_bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		
	}
	String store_id;
	String code;
	AppContext appContext;
	TextView qiang_tishi;
	//处理网络返回结果
	Handler handler = new Handler() {

		// Runs on the Looper of the thread that built the adapter, since the Handler is created
		// without an explicit Looper; only what 1 is acted on.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				JSONObject js = (JSONObject) msg.obj;
				// a reply for a list the user has left has nowhere to go
				if (fg.getActivity() == null) {
					break;
				}
				try {
					// A null object means checkcode gave no reply and is reported as a network
					// error toast.
					if (js != null) {
						// A missing "code", or on 200 a missing "result", throws JSONException,
						// which is only printed and leaves the popup open.
						if (js.getInt("code")==200) {
							
							window.dismiss();
							JSONObject du = js.getJSONObject("result");
							String	ticket_id = du.optString("ticket_id");
							FragmentManager fm =fg.getFragmentManager();
							FragmentTransaction ft=fm.beginTransaction(); 
							AlbumFragment alb=new AlbumFragment();
							Bundle bundle=new Bundle();
							// AlbumFragment gets the ticket id and the marker "search1", the same
							// name used for the back-stack entry.
							bundle.putString("ticket_id",ticket_id);
							bundle.putString("return","search1");
							alb.setArguments(bundle);
							ft.replace(R.id.zhu_frag, alb);
							ft.addToBackStack("search1");
							// Permits the commit even after the activity saved its state, because
							// the asynchronous reply can arrive at any time.
							ft.commitAllowingStateLoss();
						 Toast.makeText(context, "验证码验证正确", Toast.LENGTH_SHORT).show();
					}else {
						// The popup stays open and its hint view shows the server's msg; getString
						// throws if msg is absent.
						qiang_tishi.setText(js.getString("msg"));
					}
					}else {
						Toast.makeText(context, "网络错误,请检测网络状况!", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Holds one row's views and is attached to the row as its tag.
	 */
	class HolderView
	{
		LinearLayout ly_san;
		LinearLayout ly_shur;
		ImageView image;
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView tv5;
		TextView tv6;
		TextView tv7;
		TextView tv8;
	}
}
