/*
 * Takes a payment password for a settlement and submits it along with the order details that were
 * passed in as arguments. onCreateView reads those details and the store id from the app
 * preferences, and builds a Handler on the UI thread. Tapping the submit view starts a worker
 * thread that calls subBillCash and posts the JSON reply back to that Handler. A reply with code
 * 200 replaces this screen with My_CenterFragment, and any other code shows the server's msg. The
 * back button pops the back stack through the entry named settlement_atm_frag.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldeno.Interface_Service.LoginService;
import com.eldeno.application.AppContext;
import com.eldeno.the_car_business.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Settlement_PswFragment extends Fragment implements View.OnClickListener{
	Button settlem_psw_back;
	TextView settlement_psw_id;
	private LoginService login;
	private Handler handler;
	/**
	 * The only message code in use: the worker thread sends it and the Handler switches on it.
	 */
	private final int SERCHER_MSG_RIGHT=1;
	   EditText sett_pw_ed;
	   /**
	    * paw is taken from the text box on each submit click. The other fields come from the
	    * arguments bundle; if no bundle was given they stay null and are sent as null.
	    */
	   String paw,token,count_price,time,xc_id,shop_id,member_id,re_id;
	  SharedPreferences preferences;
	  String store_id;
	  FragmentManager fm;
	  FragmentTransaction ft;
	  String je;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, and with it the fields above, across configuration changes of the
		// host activity.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.settlement_psword, container, false);
		settlem_psw_back=(Button) view.findViewById(R.id.settlem_psw_back);
		settlement_psw_id=(TextView) view.findViewById(R.id.settlement_psw_id);
		sett_pw_ed=(EditText) view.findViewById(R.id.sett_pw_ed);
		settlem_psw_back.setOnClickListener(this);
		settlement_psw_id.setOnClickListener(this);
		login=new LoginService();
		AppContext appContext = (AppContext) getActivity().getApplicationContext();
		preferences=appContext.getPreferences();
		// A missing key gives an empty store id, which is still sent with the request.
		store_id=appContext.getPreferences().getString("store_id", "");
	       handler =new Handler(){
	//    	   处理接收到的消息
	           public void handleMessage(Message msg){
	               super.handleMessage(msg);
	               switch(msg.what){
	               case SERCHER_MSG_RIGHT:
	            	   JSONObject Js=(JSONObject)msg.obj;
	            	   // a reply for a screen the user has left has nowhere to go
	            	   if (getActivity() == null) {
	            		   break;
	            	   }
	            	   if (Js!=null) {
	                    try {
	    					// A reply without an integer code throws JSONException here, which is
	    					// only printed, so the user sees nothing.
	    					if (Js .getInt("code")==200) {
	    						fm = getFragmentManager();
	    				  		ft = fm.beginTransaction();
	    				  		ft.replace(R.id.settlement_psw_frag, new My_CenterFragment());
	    				  		ft.addToBackStack("");
	    				  		// Uses a state-loss commit because the reply can arrive after the
	    				  		// activity has saved its state, when a plain commit() would throw.
	    				  		ft.commitAllowingStateLoss();
	    						
	    					}else {
								Toast.makeText(getActivity(), Js.getString("msg"), Toast.LENGTH_SHORT).show();
	    					}
						} catch (JSONException e) {
							e.printStackTrace();
						}
	            	   }
	            	   break;
	             }
	         }
	     };
	      Bundle bundle=getArguments();
	      if (bundle!=null) {
	    		 token=bundle.getString("token");
	    		 count_price=bundle.getString("count_price");
	    		 time=bundle.getString("time");
	    		 xc_id=bundle.getString("xc_id");
	    		 shop_id=bundle.getString("shop_id");
	    		 member_id=bundle.getString("member_id");
	    		 re_id=bundle.getString("re_id");
			}
		return view;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settlem_psw_back:
			     fm = getFragmentManager();
			     // The inclusive pop removes every entry down to and including the one named
			     // settlement_atm_frag. If no entry has that name, nothing is popped.
			     fm.popBackStack("settlement_atm_frag",FragmentManager.POP_BACK_STACK_INCLUSIVE);

			break;
       case R.id.settlement_psw_id:
    	         paw=sett_pw_ed.getText().toString();
    	          // Input shorter than six characters is refused with a toast; input of six or
    	          // more characters of any kind goes through.
    	          if (paw.length()>=6) {
					   getStoreCard();
				}else {
					Toast.makeText(getActivity(), "密码必须要6位", Toast.LENGTH_SHORT).show();
				}
             break;
		default:
			break;
		}
		
	}
	 public void getStoreCard() {
	        new Thread() {
	            public void run() {
	                super.run();
	                // This blocking call runs off the UI thread. A null result still reaches the
	                // Handler, which skips it.
	                JSONObject jsonObj = login.subBillCash(store_id,token,count_price, time, xc_id, shop_id, member_id, re_id, paw);
	                 Message msg =new Message();
	                   msg.what=SERCHER_MSG_RIGHT;
	                   msg.obj=jsonObj;
	                   handler.sendMessage(msg);
	                System.out.println("jsonObj="+jsonObj);
	               
	            }
	        }.start();
	    }

}
