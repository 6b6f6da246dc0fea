/*
 * Runs a settings screen whose rows either open other fragments or open a feedback popup.
 * onCreateView wires every row to onClick. The feedback row builds the popup in initpup. The
 * popup's send button shows a progress dialog and calls loginJudge, which runs the request on a
 * worker thread and posts the reply to handleMessage through the handler field. The worker thread
 * reads two fields: the store id set in onResume and the text kept in fb. So onResume must have
 * run before a send, and fb must be set before the thread starts.
 */
package com.eldeno.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.eldeno.Interface_Service.LoginService;
import com.eldeno.application.AppContext;
import com.eldeno.the_car_business.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Set_UpFragment extends Fragment implements android.view.View.OnClickListener, Handler.Callback{
    LinearLayout setup_search,setup_dd,setup_center,setup_fb,updata,setup_pwd;
	FragmentManager fm;
	FragmentTransaction ft;
	AppContext app;
	private String username;
	/**
	 * Built with this fragment as its callback, so messages sent from loginJudge's thread arrive
	 * in handleMessage. With no Looper given, it binds to the looper of the thread that constructs
	 * the fragment.
	 */
	private Handler handler = new Handler(this);
	Dialog progressDialog;
	private PopupWindow window;
	 AppContext appContext;
	private LayoutInflater inflater;
	private View view;
	/**
	 * Written by the send button just before loginJudge starts its thread, so the thread reads the
	 * text as it was at that moment.
	 */
	private String fb;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The instance is retained across configuration changes, so username, fb and the handler
		// survive while only the view is rebuilt.
		this.setRetainInstance(true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState)
	{
		View view=inflater.inflate(R.layout.set_up, container,false);
		setup_search=(LinearLayout) view.findViewById(R.id.setup_search);
		setup_dd=(LinearLayout) view.findViewById(R.id.setup_dd);
		setup_center=(LinearLayout) view.findViewById(R.id.setup_center);
		setup_fb=(LinearLayout) view.findViewById(R.id.setup_fb);
		updata=(LinearLayout) view.findViewById(R.id.updata);
		setup_fb.setOnClickListener(this);
		setup_dd.setOnClickListener(this);
		setup_search.setOnClickListener(this);
		setup_center.setOnClickListener(this);
		updata.setOnClickListener(this);
		setup_pwd=(LinearLayout) view.findViewById(R.id.setup_pwd);
		setup_pwd.setOnClickListener(this);
		return view;
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.setup_fb:
				// The network check comes first, so no popup is built at all when the device is
				// offline.
				if(!AppContext.isNetworkAvailable(getActivity())){
					Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
				}else{
					initpup();
					if(!window.isShowing()){
						show();
					}else{
						window.dismiss();
					}
				}
				break;
			case R.id.updata:
				Toast.makeText(getActivity(), "当前版本已经是最新版本,无需更新", Toast.LENGTH_SHORT).show();
				break;
			case R.id.setup_dd:
				// This step and the My_CenterFragment case both replace the content of login_frag
				// and add a back-stack entry, so the back key returns to this screen.
				fm = getFragmentManager();
				ft = fm.beginTransaction();
				IndexFragment md=new IndexFragment();
				ft.replace(R.id.login_frag,md);
				ft.addToBackStack("");
				ft.commit();
				break;
			case R.id.setup_center:
				fm = getFragmentManager();
				ft = fm.beginTransaction();
				My_CenterFragment me=new My_CenterFragment();
				ft.replace(R.id.login_frag, me);
				ft.addToBackStack("");
				ft.commit();
				break;
			case R.id.setup_pwd:
				// No back-stack entry: the password screen removes itself on its back button.
				fm = getFragmentManager();
				ft = fm.beginTransaction();
				ft.add(R.id.setup_frag, new UpdatePassWordFragment());
				ft.commit();
				break;
			case R.id.setup_search:
				fm = getFragmentManager();
				ft = fm.beginTransaction();
				SearchFragment se=new SearchFragment();
				// Goes into setup_frag rather than login_frag, under the tag "search" so it can be
				// found again with findFragmentByTag.
				ft.replace(R.id.setup_frag, se,"search");
				ft.addToBackStack("");
				ft.commit();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Inflates the feedback layout into a full-screen, focusable popup and stores it in window,
	 * view and inflater. The close image and the second button only dismiss it; the first button
	 * sends.
	 */
	public void initpup()
	{
		appContext=(AppContext) getActivity().getApplicationContext();
		inflater = (LayoutInflater) appContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view= inflater.inflate(R.layout.alipayt, null);
		window=new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		final EditText alipayt_password=(EditText) view.findViewById(R.id.alipayt_password);
		ImageView qq=(ImageView) view.findViewById(R.id.qiang_qq);
		Button pl_bt1=(Button) view.findViewById(R.id.pl_bt1);
		Button pl_bt2=(Button) view.findViewById(R.id.pl_bt2);
		final EditText set_company_psw=(EditText) view.findViewById(R.id.alipayt_password);
		qq.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				window.dismiss();
				
			}
		});
		
		pl_bt2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				window.dismiss();
			}
		});
		
		pl_bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only an exactly empty string is refused with a toast. Any other text, even a
				// single space, is sent.
				fb=alipayt_password.getText().toString();
				if(!fb.equals("")){
				// Order matters: the dialog is shown before the request starts, because
				// handleMessage dismisses it when the reply arrives.
				showProgressDialog();
				loginJudge();
				window.dismiss();
				}else{
					Toast.makeText(getActivity(), "请输入您要反馈的信息", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void show(){
		window.showAtLocation(setup_fb, Gravity.CENTER,0,0);
	}
	@Override
	public void onResume()
	{
		app = (AppContext) getActivity().getApplicationContext();
		// Falls back to an empty string when no store_id is saved, and that empty value is then
		// what loginJudge sends as the user.
		username=app.getPreferences().getString("store_id", "");
		System.out.println("store_id="+username);
		super.onResume();
	}

	public void loginJudge()
	{	
		// Runs the feedback call off the main thread. Its reply, null included, comes back to the
		// main side as a LOGIN_JUDGE message.
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				Looper.prepare();
				LoginService commentservice=new LoginService();
				System.out.println("username="+username);
				System.out.println("fb="+fb);
				JSONObject jsonObject=commentservice.feedback(username,fb);
				Message msg=new Message();
				msg.what=LOGIN_JUDGE;
				msg.obj=jsonObject;
				handler.sendMessage(msg);
				System.out.println("jsonObject=" + jsonObject);
				// quit first, so loop() returns and the thread ends
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}
	/**
	 * Must stay a constant expression, because handleMessage uses it as a case label.
	 */
	public final int LOGIN_JUDGE = 1;
	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case LOGIN_JUDGE:
				JSONObject js = (JSONObject) msg.obj;
				dissmissProgressDialog();
				// a reply for a screen the user has left has nowhere to go
				if (getActivity() == null) {
					break;
				}
					// A null reply shows nothing. A reply without an int "code" throws into the
					// catch and also shows nothing, so only code 200 or another code produces a
					// toast.
					if (js != null)
					{
						try
						{
							if(js.getInt("code")==200){
								Toast.makeText(getActivity(), "感谢您的反馈", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(getActivity(), "反馈失败", Toast.LENGTH_SHORT).show();
								}
						}
							catch(JSONException e)
								{
								e.printStackTrace();
								}
					} 
				break;
			default:
				break;
		}
		// Returning false makes the Handler go on to its own handleMessage, which does nothing
		// here.
		return false;
	}
	private void showProgressDialog()
	{
		// Builds a new dialog on each call and keeps only the latest in progressDialog, which is
		// the one dissmissProgressDialog closes.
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

	private void dissmissProgressDialog()
	{
		if (null != progressDialog)
		{
			progressDialog.dismiss();
		}
	}
}
