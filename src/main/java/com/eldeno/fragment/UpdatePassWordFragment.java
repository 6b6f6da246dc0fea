/*
 * Lets the logged-in user change their password. onResume shows the stored username. The save
 * button checks that the new password and its confirmation are non-empty and match, shows a
 * progress dialog, and starts a worker thread that calls upPass with the username and the old and
 * new passwords. The reply goes to a Handler that uses this fragment as its Callback. Code 200
 * adds My_CenterFragment over login_frag; other codes and a null reply show a toast.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldeno.Interface_Service.LoginService;
import com.eldeno.application.AppContext;
import com.eldeno.the_car_business.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePassWordFragment extends Fragment implements View.OnClickListener,Handler.Callback{
	FragmentManager fm;
	FragmentTransaction ft;
	AppContext app;
	TextView tv_mobilec;
	ImageView changepwd_back;
	Button update_bc;
	String username;
	EditText et_lastpass,et_pwd,pwdAffirm;
	Dialog progressDialog; 
	/**
	 * The message code shared by the worker thread and handleMessage.
	 */
	public final int LOGIN_JUDGE=1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.updatepassword, container, false);
		changepwd_back=(ImageView) view.findViewById(R.id.changepwd_back);
	    tv_mobilec=(TextView) view.findViewById(R.id.tv_mobilec);
	    update_bc=(Button) view.findViewById(R.id.update_bc);
	    et_lastpass=(EditText) view.findViewById(R.id.et_lastpass);
	    et_pwd=(EditText) view.findViewById(R.id.et_pwd);
	    pwdAffirm=(EditText) view.findViewById(R.id.pwdAffirm);
	    update_bc.setOnClickListener(this);
	    changepwd_back.setOnClickListener(this);
		return view;
	}
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.changepwd_back:
			fm =getFragmentManager();
		 	ft= fm.beginTransaction();
		 	// Removes this fragment directly rather than popping the back stack, so any back stack
		 	// entry that added it stays in place.
		 	ft.remove(this);
		 	ft.commit();
			break;
        case R.id.update_bc:
        	 String password=pwdAffirm.getText().toString();
        	 String passwordc=et_pwd.getText().toString();
        	 // Only the confirmation box is tested for emptiness, but since the two must match, an
        	 // empty new password is refused too. The old password is not checked here and goes to
        	 // the server as typed.
        	 if (!password.equals("")) {
        		 if (password.equals(passwordc)) {
					showProgressDialog();
					updatePassword();
				}else {
					Toast.makeText(getActivity(), "二次密码不一致", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
			}
        	
			break;
		default:
			break;
		}
		
	}
    public void updatePassword(){
 		new Thread(){
 			public void run() {
 				super.run();
 				 // The username is read back from the label that onResume filled, not from
 				 // preferences.
 				 String name=tv_mobilec.getText().toString();
 				 String OldPassword=et_lastpass.getText().toString();
 				 String NewPassword=et_pwd.getText().toString();
 				LoginService login =new LoginService();
 				 JSONObject jsonObject= login.upPass(name, OldPassword, NewPassword );
 				Message msg =new Message();
				msg.what=LOGIN_JUDGE;
				msg.obj=jsonObject;
				handler.sendMessage(msg);
 				
 			}
 		}.start();
 			
 	}

	/**
	 * Created with this fragment as its Callback, so handleMessage below receives every message.
	 */
	private Handler handler=new Handler(this);
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case LOGIN_JUDGE:
			JSONObject js=(JSONObject)msg.obj;
			// Dismissed before the activity check, so the dialog does not stay up if the screen
			// was left.
			dissmissProgressDialog();
			// a reply for a screen the user has left has nowhere to go
			if (getActivity() == null) {
				break;
			}
			if (js!=null) {
				try {
					if (js .getInt("code")==200) {
						Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
						fm =getFragmentManager();
  		                ft= fm.beginTransaction();
  		                // Uses add, not replace, so this screen stays underneath. The My_Center
  		                // back stack entry lets Back remove the new screen again.
  		                ft.add(R.id.login_frag, new My_CenterFragment());
  		                ft.addToBackStack("My_Center");
  		                // Uses a state-loss commit because the reply can arrive after the activity
  		                // has saved its state.
  		                ft.commitAllowingStateLoss();
					}else {
						Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getActivity(), "网络错误,请检测网络状况!", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
		// Returning false lets Handler run its own handleMessage as well, which is not overridden
		// here and does nothing.
		return false;
	}
	@Override
	public void onResume() {
		  app = (AppContext) getActivity().getApplicationContext();
		  // A missing key shows an empty label, and that empty name is then sent with the change.
		  username=app.getPreferences().getString("username", "");
		  tv_mobilec.setText(username);
		super.onResume();
	}
	 private void showProgressDialog() 
	    { 
	        progressDialog=new Dialog(getActivity(), R.style.progress_dialog);
	        progressDialog.setContentView(R.layout.dialog_tishi);
	        progressDialog.setCancelable(true);
	        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
	        msg.setText("数据更新中,请稍后...");
	        progressDialog.show();
	    } 
	    private void dissmissProgressDialog() 
	    { 
	        if (progressDialog != null) { 
	        progressDialog.dismiss(); 
	        } 
	    } 
}
