/*
 * A dialog that inflates the layout it was given and wires only pl_bt2, which shows a toast and
 * cancels. loginJudge sends username and comment to LoginService.feedback on a worker thread. The
 * reply is posted to a Handler on the thread that built the dialog. handleMessage reads that
 * reply.
 */
package com.eldeno.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.eldeno.Interface_Service.LoginService;
import com.eldeno.the_car_business.R;

import org.json.JSONObject;

public class PlDialog extends Dialog implements View.OnClickListener,Handler.Callback{
	   public static final int TOAST_TIME=Toast.LENGTH_SHORT;
	   private Button confirmBtn;
	   private Button cancelBtn;
	   Context context;
	   int layoutRes;
	   String username;
	   private RadioButton myRadioButton;
	   private EditText pl_yy;
	   private int check_count=0;
	   int Judge_review=10;
	   String log_id;
	   String pub_id;
	   String comment;
	   /**
	    * The Handler is bound to the looper of the thread that creates the dialog, normally the UI
	    * thread, so the reply is handled there.
	    */
	   private Handler handler = new Handler(this);
	   public final int LOGIN_JUDGE = 0x001;
	   /**
	    * This constructor leaves username null, and that null is then what feedback receives.
	    */
	   public PlDialog(Context context){
		   super(context);
		   this.context=context;
		   this.layoutRes=R.layout.alipayt;
	   }
	   /**
	    * onCreate inflates layoutRes. The one-argument constructor takes the feedback layout.
	    */
	   public PlDialog(Context context,int resLayout,String username){
		   super(context);
		   this.context=context;
		   this.layoutRes=resLayout;
		   this.username=username;
	   }
	   
	   @Override
	   protected void onCreate(Bundle savedInstanceState){
		   super.onCreate(savedInstanceState);
		   setContentView(layoutRes);
		   // The layout must contain pl_bt2, or findViewById returns null here and the call fails.
		   findViewById(R.id.pl_bt2).setOnClickListener(this);

	   }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.pl_bt2:
			 Toast.makeText(context, "您点击了取消按钮", TOAST_TIME).show();
			 cancel();break;
	}
	}
	    

		public void loginJudge(){
			
			new Thread() {
				public void run() {
					super.run();
					 // prepare() gives the worker its own looper. It is quit before loop(), so loop()
					 // returns and the thread ends after the message is sent.
					 Looper.prepare();
		             LoginService commentservice=new LoginService();
		             System.out.println("log_id="+log_id);
		             System.out.println("pub_id="+pub_id);
		             System.out.println("comment="+comment);
					// username and comment are read as they stand when the thread runs, not when
					// loginJudge is called.
					JSONObject jsonObject = commentservice.feedback(username, comment);
					 Message msg = new Message();
					 msg.what = LOGIN_JUDGE;
					 msg.obj = jsonObject;
					 handler.sendMessage(msg);						
					
		             Looper.myLooper().quit();
		             Looper.loop();
				}			
			}.start();
		}
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			
			case LOGIN_JUDGE:
				
				// obj is null when the feedback call returns nothing.
				JSONObject obj = (JSONObject) msg.obj;
		
				
				break;
			}
			return false;
		}


}
