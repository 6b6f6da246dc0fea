/*
 * Runs the store login screen and the ticket check that follows it. A tap on the login button
 * checks the network and fields, shows a progress dialog, then calls LoginService on a worker
 * thread. The worker sends the reply through the main-thread Handler. On success, handleMessage
 * stores the store details in preferences and adds SearchFragment over the login layout. A scanner
 * result later reaches onActivityResult, and search() checks the code on another worker thread.
 * That reply comes back as message 2 and adds AlbumFragment. The username and password fields are
 * written on the UI thread before each worker starts, and the worker reads them.
 */
package com.eldeno.main;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldeno.Interface_Service.LoginService;
import com.eldeno.application.AppContext;
import com.eldeno.bin.Car_Wash;
import com.eldeno.fragment.AlbumFragment;
import com.eldeno.fragment.SearchFragment;
import com.eldeno.the_car_business.R;
import com.imitation.Zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener,Handler.Callback {
	
	AppContext app;
    FragmentManager fm;
	FragmentTransaction ft;
	Dialog progressDialog;
	/**
	 * The field initializer runs while the activity is built on the main thread, so this Handler
	 * uses the main looper. Worker threads hand replies to it instead of touching views.
	 */
	private Handler handler = new Handler(this);
	/**
	 * The login reply uses this message code, while the ticket-check reply from search() uses the
	 * literal 2.
	 */
	public final int LOGIN_JUDGE = 0x001;
	private EditText phone;
	private EditText psw;
	private String password;
	private String username;
	
	/**
	 * getServices1 fills these from the login result, and handleMessage then saves name, store_id,
	 * level_name and city to preferences.
	 */
	String name;
	String store_id;
	String store_logo;
	String store_user;
	String level_name;
	String city;
	String ticket_id;
	Button login_dlu;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
        
        login_dlu=(Button) findViewById(R.id.login_dlu);
        phone=(EditText) findViewById(R.id.new_login_et1);
        psw=(EditText) findViewById(R.id.new_login_et2);
        
        
		login_dlu.setOnClickListener(this);
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_dlu:
			// The check comes first, so no worker thread is started while offline.
			boolean isNet=AppContext.isNetworkAvailable(this);
			if(!isNet){
				Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
				return;
			}
			username=phone.getText().toString();
			password=psw.getText().toString();
			// Only a truly empty string is rejected, so a value of " " passes.
			if(username.equals("")){
				Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
				return;
				}
			if(password.equals("")){
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
				}
			/**
			 * 执行登录
			 */
			showProgressDialog();
			// The dialog shown just before is dismissed in handleMessage on every path, including
			// a null reply.
			loginJudge();
			
			break;
		}
		
	}
	

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case LOGIN_JUDGE:
			JSONObject js = (JSONObject) msg.obj;
			// Dismissing before the null check means a null reply also clears the dialog, but it
			// shows no toast.
			dissmissProgressDialog();
			if (js != null) {
				try {
					// If "code" is missing, getInt throws JSONException, which is caught below
					// after the dialog is already gone.
					if(js.getInt("code")==200){
						String json_array1 = js.getString("result");
						   // This must run before the editor writes, because it is what sets
						   // store_id, name, level_name and city.
						   getServices1(json_array1);
					AppContext appContext = (AppContext) getApplicationContext();
					SharedPreferences.Editor editor = appContext.getPreferences().edit();
					editor.putString("username", username);
					editor.putString("store_id", store_id);
					editor.putString("name", name);
					editor.putString("level_name", level_name);
					editor.putString("city", city);
					// commit() writes synchronously, and onActivityResult later reads store_id
					// back from these preferences.
					editor.commit();
						   
                  fm=getSupportFragmentManager();
                  ft=fm.beginTransaction();
                  SearchFragment sear=new SearchFragment();
                  Bundle bundle=new Bundle();
                  bundle.putString("store_name", name);
				  bundle.putString("", "");

                  sear.setArguments(bundle);
                  // The fragment goes into the login_frag container with the tag "search", and the
                  // transaction is recorded on the back stack as "se".
                  ft.add(R.id.login_frag, sear,"search");
                  ft.addToBackStack("se");
                  // the reply may come after the activity saved its state
                  ft.commitAllowingStateLoss();
					}else {
					Toast.makeText(this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			 
		
			}
			break;
		case 2:
	         JSONObject js1=(JSONObject)msg.obj; 
	             dissmissProgressDialog();
				try {
					// A null reply means the service returned nothing, and it is reported as a
					// network error.
					if(js1!=null){
					if(js1.getInt("code")==200){
						 // optString gives "" when ticket_id is absent, so AlbumFragment still
						 // opens with an empty id.
						 ticket_id=js1.getJSONObject("result").optString("ticket_id");
		                 fm=getSupportFragmentManager();
		                 ft=fm.beginTransaction();
		                 AlbumFragment alb=new AlbumFragment();
		                 Bundle bundle=new Bundle();
		                 bundle.putString("ticket_id", ticket_id);
		                 bundle.putString("return", "search1");
		                 alb.setArguments(bundle);
		                 ft.add(R.id.login_frag, alb);
				         ft.addToBackStack("search1");
				         ft.commitAllowingStateLoss();
					}else{
						// getString throws JSONException if the reply has no "msg", and the catch
						// below then only prints the trace.
						Toast.makeText(this, js1.getString("msg"), Toast.LENGTH_SHORT).show();
					}}else{
						Toast.makeText(this, "网络错误,请检测网络状况!", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		           break;
		}
		// Returning false lets the Handler's own handleMessage run afterwards, which does nothing
		// for a plain Handler.
		return false;
	}
	
	   /**
	    * Copies the store fields out of the result string into this activity's fields and returns
	    * a one-element list holding a blank Car_Wash.
	    */
	   public ArrayList<Car_Wash> getServices1(String res) throws JSONException {
			JSONObject object = new JSONObject(res);
			ArrayList<Car_Wash> citys = new ArrayList<Car_Wash>();
			Car_Wash car=new Car_Wash();
			name = object.optString("store_name");
			store_id=object.optString("store_id");
			store_logo=object.optString("store_logo");
			store_user=object.optString("store_user");
			level_name=object.optString("level_name");
			city=object.optString("city");
			citys.add(car);
	        return citys;
		}
	   public void loginJudge(){
			new Thread() {
				public void run() {
					super.run();
					LoginService login = new LoginService();
					// If the reply is null, it is still sent, and handleMessage then only
					// dismisses the dialog.
					JSONObject jsonObject = login.longin(username, password);
					 Message msg = new Message();
					 msg.what = LOGIN_JUDGE;
					 msg.obj = jsonObject;
					 handler.sendMessage(msg);	
					 System.out.println("jsonObject="+jsonObject);
				}			
			}.start();
		}
	   
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Every key returns false, and only Back has an effect here, through exitBy2Click.
				if(keyCode==KeyEvent.KEYCODE_BACK){
					exitBy2Click();		

					}
				return false;
				}
			  /**
			   * Because the flag is static, it is shared by every instance of this activity in the
			   * process.
			   */
			  private static Boolean isExit = false;

			  /**
			   * The first Back sets the flag and starts a 2000 ms timer that clears it, and a
			   * second Back while the flag is set finishes and ends the process. For example,
			   * presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms only start a
			   * new window.
			   */
			  private void exitBy2Click() {
					if (isExit == false) {
						isExit = true; // 准备退出		
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					Timer tExit = new Timer();
				tExit.schedule(new TimerTask() { //延时start
					@Override
				public void run() {
						isExit = false; ///取消退出
						}
				}, 2000); //延时end
			} else {
					finish();
				    System.exit(0);
		    	}
		     }
			  
			  //在后台线程中校验券码，结果交给 handler 处理
				public void search(final String str){
					new Thread(){
						public void run() {
							super.run();
							LoginService login=new LoginService();
							JSONObject js=login.checkcode( str,username);
							Message msg=new Message();
							msg.what=2;
							msg.obj=js;
							handler.sendMessage(msg);
						};
					}.start();
				}


				@Override
			    public void onActivityResult(int requestCode, int resultCode, Intent data){
		           // This branches on resultCode, not requestCode. The scanner's result code carries
		           // the code under the "ok" extra.
		           switch(resultCode){
		           // Only the scanner's result code is handled, and for it data is expected to
		           // carry the "ok" extra.
		           case CaptureActivity.RESULT_CODE:
		        	   Bundle bundle=data.getExtras();
		        	   String str=bundle.getString("ok");
		        	   app=(AppContext) getApplicationContext();
		        	   // The store_id saved at login goes into username, so checkcode receives it
		        	   // as its second argument.
		        	   username=app.getPreferences().getString("store_id", "");
		        	   search(str);
		        	   break;
		        	   
		           }
		           super.onActivityResult(requestCode, resultCode, data);
		       }
				private void showProgressDialog(){
					// A new dialog is built on each call. It is cancelable, so Back can close it
					// while the worker keeps running, and the late reply is still handled.
					progressDialog=new Dialog(this,R.style.progress_dialog);
					progressDialog.setContentView(R.layout.dialog_tishi);
					progressDialog.setCancelable(true);
					progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					TextView msg=(TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
					msg.setText("登录中,请稍后...");
					progressDialog.show();
				}
				private void dissmissProgressDialog(){
					// search() shows no dialog, so the ticket reply may dismiss one already
					// closed, and this check covers a null dialog.
					if(progressDialog!=null){
						progressDialog.dismiss();
					}
				}
}
