/*
 * Lists the store's services in a ListView. onCreateView shows a progress dialog and creates the
 * LoginService and the handler. onResume then reads store_id from preferences and calls
 * getService, which fetches on a worker thread and posts the reply to that handler. The handler
 * parses the reply with getServices and binds it through a ServiceAdapter. This order matters:
 * getService uses login and handler, which exist only after onCreateView has run.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldeno.Interface_Service.LoginService;
import com.eldeno.adapter.ServiceAdapter;
import com.eldeno.application.AppContext;
import com.eldeno.bin.center;
import com.eldeno.the_car_business.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFragment extends Fragment implements View.OnClickListener {
    ListView listView;
    Dialog progressDialog;
    FragmentManager fm;
    FragmentTransaction ft;
    AppContext app;
    String store_id;
    /**
     * The message.what for a service-list reply, the only case the handler acts on.
     */
    private final int SERCHER_MSG_RIGHT = 1;
    private LoginService login;
    private Handler handler;
    ArrayList<center> jso;
    ImageView service_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.service,container,false);
        listView = (ListView) view.findViewById(R.id.service_listView);
        service_back = (ImageView) view.findViewById(R.id.service_back);


        service_back.setOnClickListener(this);
        showProgressDialog();
        login = new LoginService();
        jso = new ArrayList<center>();
        // Created on the main thread inside onCreateView, so list updates run where the views
        // live.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SERCHER_MSG_RIGHT:

                        JSONObject Js = (JSONObject) msg.obj;
                        // Dismissed for a null reply as well, so the dialog does not stay open
                        // when the request fails.
                        dissmissProgressDialog();
                        if (Js != null) {
                            try {
                                // The reply is turned back into text because getServices parses
                                // from a String.
                                String json_array = Js.toString();
                                jso = ServiceFragment.getServices(json_array);
                                // Each reply builds a new adapter over the freshly parsed list,
                                // replacing the previous contents rather than adding to them.
                                ServiceAdapter adapter = new ServiceAdapter(getActivity(),jso);
                                listView.setAdapter(adapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            System.out.println("返回对象为空对象");

                        }
                        break;

                }
            }
        };
        return view;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_back:
                fm = getFragmentManager();
                ft = fm.beginTransaction();
                // Removed without adding to the back stack, so the back key cannot bring this
                // screen back.
                ft.remove(this);
                ft.commit();
                break;
        }
    }
    /**
     * Parses the "result" array of a reply into one center per element, copying five string
     * fields. A missing key reads as an empty string because of optString. A missing or non-array
     * "result", or a non-object element, makes the method throw JSONException.
     */
    public static ArrayList<center> getServices(String res) throws JSONException {
        ArrayList<center> citys = null;
        JSONObject jsonObject = new JSONObject(res);
        JSONArray array = jsonObject.getJSONArray("result");
        if (array != null && !array.equals("[]")) {
            citys = new ArrayList<center>();
            for (int i = 0; i < array.length(); i++) {
                center car = new center();
                JSONObject object = array.getJSONObject(i);
                car.setService_name_(object.optString("service_name"));
                car.setCar_type_(object.optString("car_type"));//车型
                car.setService_price_(object.optString("service_price"));
                car.setService_price_z_(object.optString("service_price_z"));
                car.setSt_name_(object.optString("st_name"));
                citys.add(car);

            }
        }
        return citys;
    }
    public void getService() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Blocking call made off the main thread; store_id is the value loaded by the last
                // onResume.
                JSONObject jsonObj = login.myService(store_id);
                Message msg = new Message();
                msg.what = SERCHER_MSG_RIGHT;//我的服务接口
                msg.obj = jsonObj;
                handler.sendMessage(msg);
                System.out.println("jsonObj=" + jsonObj);
            }
        }.start();
    }
    @Override
    public void onResume() {
        app = (AppContext) getActivity().getApplicationContext();
        store_id = app.getPreferences().getString("store_id", "");
        System.out.println("store_id=" + store_id);
        getService();
        super.onResume();
    }
    private void showProgressDialog() {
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

    private void dissmissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
