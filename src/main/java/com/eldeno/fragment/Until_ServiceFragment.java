/*
 * Shows a paged, pull-to-refresh list of service orders for the store, plus a row of buttons that
 * navigate to other screens. Every onResume reads the store id from preferences and calls
 * onRefresh, which clears the list and requests page 0; onLoadMore advances the counter i and
 * requests the next page. getUntil runs orderList on a worker thread and posts the JSON to a
 * Handler built in onCreateView. That Handler parses the result with getServices, appends it to
 * jso, binds a new adapter and stops the list's loading indicators. Tapping a row opens
 * AlbumFragment for that row's ticket_id.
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
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldeno.Interface_Service.LoginService;
import com.eldeno.adapter.ProvinceAdapter;
import com.eldeno.application.AppContext;
import com.eldeno.bin.center;
import com.eldeno.the_car_business.R;

import java.util.ArrayList;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Until_ServiceFragment extends Fragment implements View.OnClickListener,XListView.IXListViewListener{
    LinearLayout until_ser_zhu,until_ser_deter,until_carr,until_setup,wushud,until_dd,until_center;
	FragmentManager fm;
	FragmentTransaction ft;
	private LoginService login;
	private Handler handler;
	private final int SERCHER_MSG_RIGHT=1;

	/**
	 * jso holds every row loaded since the last refresh; jso1 holds only the rows of the latest
	 * reply.
	 */
	ArrayList<center> jso,jso1;
	   /**
	    * A fixed order type, sent with every list request.
	    */
	   String type="service";
	   XListView listView;
	   /**
	    * page is always the string form of i, the zero-based page counter. For example, after one
	    * load-more i is 1 and page is "1".
	    */
	   String page="0";
	   AppContext app;
	   int i;
	   Dialog progressDialog; 
	    /**
	     * Holds the value stored under store_id. It is set in onResume, before any request is
	     * made.
	     */
	    private String username; 
	    TextView tv_tishis;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.until_service, container, false);
		until_ser_zhu=(LinearLayout) view.findViewById(R.id.until_ser_zhu);
		until_ser_deter=(LinearLayout) view.findViewById(R.id.until_ser_deter);
		until_carr=(LinearLayout) view.findViewById(R.id.until_carr);
		until_dd=(LinearLayout) view.findViewById(R.id.until_dd);
		until_center=(LinearLayout) view.findViewById(R.id.until_center);
		until_setup=(LinearLayout) view.findViewById(R.id.until_setup);
		wushud=(LinearLayout) view.findViewById(R.id.wushud);
		listView=(XListView) view.findViewById(R.id.until_listView);
		tv_tishis=(TextView) view.findViewById(R.id.tv_tishis);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		until_setup.setOnClickListener(this);
		until_center.setOnClickListener(this);
		until_ser_deter.setOnClickListener(this);
		until_ser_zhu.setOnClickListener(this);
		until_carr.setOnClickListener(this);
		until_dd.setOnClickListener(this);
		// Shown once when the view is built and dismissed by the first reply, whatever that reply
		// holds. Later refreshes and load-mores show no dialog.
		showProgressDialog();
		login=new LoginService();
		 jso=new ArrayList<center>();
		 jso1=new ArrayList<center>();
	       handler =new Handler(){

	           public void handleMessage(Message msg){
	               super.handleMessage(msg);
	               switch(msg.what){
	               case SERCHER_MSG_RIGHT:
	            	   JSONObject Js=(JSONObject)msg.obj;
	            	   dissmissProgressDialog();
	            	   // a reply for a screen the user has left has nowhere to go
	            	   if (getActivity() == null) {
	            		   break;
	            	   }
	            	   if (Js!=null) {
	            		   try {
	            			   String json_array=Js.toString();
							if (Js .getInt("code")==200) {
								wushud.setVisibility(View.GONE);
								// getServices parses the JSON text again, from the string form of
								// the same object.
								jso1=getServices(json_array);
				 		       jso.addAll(jso1);
		    					}
							else {
	    						// On page 0 a failure code means the list is empty, so the empty
	    						// view is shown. On a later page it means there is no more data.
	    						if (page.equals("0")) {
									wushud.setVisibility(View.VISIBLE);
									
								}else {
									
									// Rolls the counter back so the next load-more asks for the
									// same page again. For example, load-more moves i from 0 to 1;
									// a failed page "1" sets i back to 0; the next load-more
									// requests "1" once more.
									i--;
									Toast.makeText(getActivity(), "没有数据了", Toast.LENGTH_SHORT).show();
								}
	    						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
	            	   }else {
	            		   // A null reply is treated as a network failure, and the empty view then
	            		   // shows the network-error text.
	            		   wushud.setVisibility(View.VISIBLE);
	            		   tv_tishis.setText("网络错误,请检查网络");
						System.out.println("返回对象为空对象");
		            	   }
	            	   // The whole accumulated list is rebound on every reply to a shown screen, whatever the
	            	   // outcome.
	            	   ProvinceAdapter adapter=new ProvinceAdapter(getActivity(), jso);
	      		       listView.setAdapter(adapter);
	      		// Ends both the refresh and the load-more indicators, because the Handler does not
	      		// track which of the two started the request.
	      		onLoad();
	            	   break;
	             }
	         }
	     };
	      
		return view;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.until_ser_zhu:
			// The first three buttons replace the zhu_frag container and the last three replace
			// until_ser_frag. Each one pushes an unnamed back stack entry, so Back returns here.
			fm = getFragmentManager();
	  		ft = fm.beginTransaction();
	  		ft.replace(R.id.zhu_frag, new IndexFragment());
	  		ft.addToBackStack("");
	  		ft.commit();
			break;
     case R.id.until_ser_deter:
    	 fm = getFragmentManager();
		  ft = fm.beginTransaction();
		  ft.replace(R.id.zhu_frag, new DetermineFragment());
		  ft.addToBackStack("");
		  ft.commit();
			break;
   case R.id.until_carr:
	   fm = getFragmentManager();
	  ft = fm.beginTransaction();
	  ft.replace(R.id.zhu_frag, new CarrYoutFragment());
	  ft.addToBackStack("");
	  ft.commit();
			break;
      case R.id.until_dd:
    	  fm = getFragmentManager();
    	  ft = fm.beginTransaction();
    	  // Tagged "search"; it is the only destination here that is given a tag.
    	  ft.replace(R.id.until_ser_frag, new SearchFragment(), "search");
    	  ft.addToBackStack("");
    	  ft.commit();
			break;
    case R.id.until_center:
    	  fm = getFragmentManager();
    	  ft = fm.beginTransaction();
    	  ft.replace(R.id.until_ser_frag, new My_CenterFragment());
    	  ft.addToBackStack("");
    	  ft.commit();
			break;
      case R.id.until_setup:
    	  fm = getFragmentManager();
    	  ft = fm.beginTransaction();
    	  ft.replace(R.id.until_ser_frag, new Set_UpFragment());
    	  ft.addToBackStack("");
    	  ft.commit();
			break;
		default:
			break;
		}
		
	}
    /**
     * Turns a reply's result array into center rows, reading each field with optString so that a
     * missing key gives an empty string. getJSONArray throws JSONException when result is missing
     * or is not an array, and the caller's catch handles that. An empty array yields an empty
     * list. The phone field is stored through setSt_name_ and service_price_z through setPrice.
     */
    public static ArrayList<center> getServices(String res) throws JSONException { 
     ArrayList<center> citys = null; 
     JSONObject jsonObj = new JSONObject(res); 
     JSONArray array = jsonObj.getJSONArray("result"); 
     if(array!=null&&!array.equals("[]")){ 
      citys = new ArrayList<center>();
      for (int i = 0; i < array.length(); i++) { 
       center car=new center();
       JSONObject object = array.getJSONObject(i); 
       car.setOwner_id(object.optString("owner_id")); 
       car.setFun_pay(object.optString("fun_pay"));
       car.setService_name(object.optString("service_name"));
       car.setLevel_name(object.optString("level_name"));
       car.setTicket_time(object.optString("ticket_time"));
       car.setFail_time(object.optString("fail_time"));
       car.setTicket_id(object.optString("ticket_id"));
       car.setSt_name_(object.optString("phone"));
       car.setPrice(object.optString("service_price_z"));
       citys.add(car); 
       } 
     } 
     return citys; 
    } 
	public void getUntil() {
        new Thread() {
            public void run() {
                super.run();
                // page is read when the thread runs, not when getUntil was called. The reply,
                // possibly null, is handed to the Handler.
                JSONObject jsonObj = login.orderList(username, type, page);
                 Message msg =new Message();
                   msg.what=SERCHER_MSG_RIGHT;
                   msg.obj=jsonObj;
                   handler.sendMessage(msg);
                System.out.println("jsonObj="+jsonObj);
               
            }
        }.start();
    }
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set here rather than in onCreateView; listView already exists by now because
		// onCreateView runs first.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				center car = (center) parent.getAdapter().getItem(position);
				String    price2=car.getTicket_id();
				fm = getFragmentManager();
			    ft = fm.beginTransaction();
			    AlbumFragment alb=new AlbumFragment();
			    Bundle bundle1=new Bundle();
				bundle1.putString("ticket_id", price2);
				// The back stack entry below is named with the same string passed as return.
				// Popping that name with POP_BACK_STACK_INCLUSIVE would undo this transaction.
				bundle1.putString("return", "Until_Service1");
				alb.setArguments(bundle1);
				ft.replace(R.id.until_ser_frag,alb);
			    ft.addToBackStack("Until_Service1");
			    ft.commit();
			}
			});
	}
    @Override
    public void onResume() {
          // Runs on every resume, including a return from the back stack, and reloads from page "0"
          // so no page is appended twice.
          app = (AppContext) getActivity().getApplicationContext();
          // Reads the key store_id, not username. A missing key gives an empty string, which is
          // still sent to orderList.
          username=app.getPreferences().getString("store_id", "");
          System.out.println("store_id="+username);
        onRefresh();
        super.onResume();
    }
	private void showProgressDialog() 
	{ 
	// Needs getActivity() to be non-null, which holds during onCreateView.
	progressDialog=new Dialog(getActivity(), R.style.progress_dialog);
	progressDialog.setContentView(R.layout.dialog_tishi);
	progressDialog.setCancelable(true);
	progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
	msg.setText("数据加载中,请稍后...");
	progressDialog.show();
	} 
	private void dissmissProgressDialog() 
	{ 
	if (progressDialog != null) { 
	progressDialog.dismiss(); 
	} 
	} 
    private void onLoad() { 
	       listView.stopRefresh(); 
	       listView.stopLoadMore(); 
	      } 
	@Override
	public void onRefresh() {
		 // Resets the list and the counter together, so the next reply starts a fresh list from
		 // page 0.
		 jso.clear(); 
     	 page="0";
     	 i=0;
     	 getUntil();
	}
	@Override
	public void onLoadMore() {
		// The page number advances before the request; the Handler rolls it back if that page
		// comes back without data.
		i++;
    	 page=i+"";
    	 getUntil();
	}

}
