/*
 * Shows a store's dashboard: today's or this month's counts and amounts, the store name, city and
 * level, plus navigation to other screens and a way to check a code. Taps arrive in onClick, which
 * either swaps fragments or starts a background request through LoginService. search() and
 * nowBillCount() post their JSON replies to the shared handler, and handleMessage applies them on
 * the handler's thread. store_id is loaded in onResume, so requests use the value read at the last
 * resume. type holds the selected tab and is read by the worker threads.
 */
package com.eldeno.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.eldeno.Interface_Service.LoginService;
import com.eldeno.application.AppContext;
import com.eldeno.bin.center;
import com.eldeno.the_car_business.R;
import com.imitation.Zxing.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for every tappable view in the layout, and as the
 * Handler.Callback that receives both kinds of network reply.
 */
public class SearchFragment extends Fragment implements View.OnClickListener, Handler.Callback {

    LinearLayout mxi;
    private PopupWindow window;
    private LayoutInflater inflater;
    private View view;
    AppContext appContext;
    AppContext app;
    FragmentManager fm;
    FragmentTransaction ft;
    Set_UpFragment set_UpFragment;
    My_CenterFragment my_CenterFragment;
    IndexFragment indexFragment;
    TextView search_num,search_num_,search_a,search_js,search_name,search_name_,search_bind_user_num,search_bind_user_num_,search_other_num
            ,search_other_num_,serch_sc,serch_sc_,text_jr,text_y;
    /**
     * type is "today" or "month" and is sent as the period for the bill count; it starts as
     * "today" to match the default tab.
     */
    String num, other_num, type = "today", bind_user_num;
    private String store_id, name;
    Dialog progressDialog;
    TextView qiang_tishi;
    private Button login_dlu;
    private EditText search_edit, phone, psw;
    private String code;
    /**
     * Static, so the last ticket id is shared by every instance of this fragment, not just the one
     * that received it.
     */
    private static String ticket_id;
    LinearLayout search_center, search_setup,serch_dd,search_y,search_rj;
    View view_jr,view_y;
    /**
     * Built when the fragment is constructed, so messages sent from the worker threads are handled
     * on that thread's Looper, which is where the views are touched.
     */
    private Handler handler = new Handler(this);
    /**
     * The message.what for a code-check reply; bill-count replies use the literal 2.
     */
    public final int LOGIN_JUDGE = 1;
    LinearLayout shuru;

    ArrayList<center> jso;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so fields such as type, store_id and
        // code keep their values when the activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search, container, false);
        mxi= (LinearLayout) view.findViewById(R.id.mxi);
        serch_dd= (LinearLayout) view.findViewById(R.id.serch_dd);
        search_center = (LinearLayout) view.findViewById(R.id.search_center);
        search_setup = (LinearLayout) view.findViewById(R.id.search_setup);
        login_dlu = (Button) view.findViewById(R.id.login_dlu);
        search_edit = (EditText) view.findViewById(R.id.search_edit);
        search_num= (TextView) view.findViewById(R.id.search_num);//选车
        search_num_= (TextView) view.findViewById(R.id.search_num_);
        search_other_num= (TextView) view.findViewById(R.id.search_other_num);
        search_js= (TextView) view.findViewById(R.id.search_js);
        search_name_= (TextView) view.findViewById(R.id.search_name_);
        search_other_num_= (TextView) view.findViewById(R.id.search_other_num_);
        search_bind_user_num= (TextView) view.findViewById(R.id.search_bind_user_num);
        search_bind_user_num_= (TextView) view.findViewById(R.id.search_bind_user_num_);
        search_name= (TextView) view.findViewById(R.id.search_name);
        text_jr= (TextView) view.findViewById(R.id.text_jr);
        text_y= (TextView) view.findViewById(R.id.text_y);
        serch_sc= (TextView) view.findViewById(R.id.serch_sc);//商城
        serch_sc_= (TextView) view.findViewById(R.id.serch_sc_);
        search_y= (LinearLayout) view.findViewById(R.id.search_y);
        search_rj= (LinearLayout) view.findViewById(R.id.search_rj);
        search_a = (TextView) view.findViewById(R.id.search_a);
        view_y=view.findViewById(R.id.view_y);
        view_jr=view.findViewById(R.id.view_jr);

        search_js.setOnClickListener(this);
        search_y.setOnClickListener(this);
        search_rj.setOnClickListener(this);
        login_dlu.setOnClickListener(this);
        search_setup.setOnClickListener(this);
        search_center.setOnClickListener(this);
        serch_dd.setOnClickListener(this);
        mxi.setOnClickListener(this);
        View san=view.findViewById(R.id.san);
        san.setOnClickListener(this);

        shuru= (LinearLayout) view.findViewById(R.id.shuru);
        shuru.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_dlu:
                // Stored in the field because the worker thread in search() reads code when it
                // runs, not when it is started.
                code = search_edit.getText().toString();
                // An empty entry never reaches the server; the user only gets a toast.
                if (code.equals("")) {
                    Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    // The progress dialog is shown only on this path; the popup's confirm button
                    // calls search() without one.
                    showProgressDialog();
                    search();
                }
                break;

            case R.id.search_rj:
                // type must be set before nowBillCount(), because the worker thread reads it as
                // the period to request.
                type="today";
                text_jr.setTextColor(Color.parseColor("#7BA5CA"));
                text_y.setTextColor(Color.parseColor("#999999"));
                view_y.setVisibility(View.INVISIBLE);
                view_jr.setVisibility(View.VISIBLE);
                nowBillCount();
               break;

            case R.id.search_y:
                // Here the request is started before the tab styling changes; this is harmless
                // because type is already updated when the thread reads it.
                type="month";
                nowBillCount();
                text_jr.setTextColor(Color.parseColor("#999999"));
                text_y.setTextColor(Color.parseColor("#7BA5CA"));
                view_jr.setVisibility(View.INVISIBLE);
                view_y.setVisibility(View.VISIBLE);
                break;

            case R.id.search_js:
                fm = getFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.login_frag, new SettlementFragment());
                // Pushing onto the back stack lets the back key restore this screen in
                // R.id.login_frag.
                ft.addToBackStack("center_frag");
                ft.commit();
                break;

            case R.id.san:
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // Started through the activity, so the scan result with request code 100 is
                // delivered to the activity's onActivityResult, not to this fragment's.
                getActivity().startActivityForResult(intent, 100);
                break;

            case R.id.shuru:
                // Without a network the popup is never built, so window and qiang_tishi stay as
                // they were.
                if(!AppContext.isNetworkAvailable(getActivity())){
                    Toast.makeText(getActivity(),"网络错误",Toast.LENGTH_SHORT).show();
                }else {
                    initpup();
                    if (!window.isShowing()) {
                        show();
                    } else {
                        window.dismiss();
                    }
                }
                break;

            case R.id.mxi:
                fm = getFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.login_frag, new IndexFragment());//首页
                ft.addToBackStack("");
                ft.commit();
                break;

            case R.id.serch_dd://订单
                fm = getFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.login_frag, new IndexFragment());//首页
                ft.addToBackStack("");
                ft.commit();
                break;

            case R.id.search_center://我
                fm = getFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.login_frag, new My_CenterFragment());
                ft.addToBackStack("");
                ft.commit();
                break;

            case R.id.search_setup://设置
                fm = getFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.login_frag, new Set_UpFragment());
                ft.addToBackStack("");
                ft.commit();
                break;
            default:
                break;
        }
    }

    /**
     * Creates a new full-screen PopupWindow from the alipaytq layout on every call, replacing any
     * previous one in window. Its confirm button copies the typed code into code and calls
     * search(). Its cancel button only dismisses the popup. qiang_tishi is pointed at the popup's
     * message view, so later error replies can appear inside it.
     */
    public void initpup() {
        // The application context is the app's AppContext, and its inflater is used so the popup
        // view has no parent.
        appContext = (AppContext) getActivity().getApplicationContext();
        inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.alipaytq, null);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置popuWindow的焦点
        window.setFocusable(true);
        final EditText password = (EditText) view.findViewById(R.id.alipayt_cored);
        qiang_tishi= (TextView) view.findViewById(R.id.qiang_tishi);
        Button pl_bt1 = (Button) view.findViewById(R.id.pl_bt1);
        Button pl_bt2 = (Button) view.findViewById(R.id.pl_bt2);
        pl_bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code = password.getText().toString();
                search();
            }


        });
        pl_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }

    private void show() {

        // Anchored to the shuru view only to get its window token; Gravity.CENTER with zero
        // offsets centres the popup on screen.
        window.showAtLocation(shuru, Gravity.CENTER, 0, 0);
    }

    /**
     * Runs on the handler's thread for both request types; msg.obj is the JSONObject returned by
     * LoginService and may be null. Returning false lets the Handler's own handleMessage run
     * afterwards.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case LOGIN_JUDGE:
                JSONObject js = (JSONObject) msg.obj;
                // The progress dialog is dismissed before the activity check, so it does not stay
                // open if the fragment has been detached.
                dissmissProgressDialog();
                // a reply for a screen the user has left has nowhere to go
                if (getActivity() == null) {
                    break;
                }
                try {
                    if (js != null) {
                        // Only a "code" of 200 counts as success; if "code" is missing or not a
                        // number, getInt throws and the catch below just prints the trace.
                        if (js.getInt("code") == 200) {
                            // the popup only exists when the code was entered through it
                            if (window != null) {
                                window.dismiss();
                            }
                                // optString yields an empty string when "result" has no ticket_id,
                                // so AlbumFragment then gets "" rather than null.
                                ticket_id=js.getJSONObject("result").optString("ticket_id");
                            fm = getFragmentManager();
                            ft = fm.beginTransaction();
                            AlbumFragment alb=new AlbumFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("ticket_id", ticket_id);
                            bundle.putString("return","search1");
                            alb.setArguments(bundle);
                            // The fragment is added over R.id.search_frag rather than replacing
                            // it, and the back-stack name "search1" matches the "return" argument
                            // passed to it.
                            ft.add(R.id.search_frag, alb);
                            ft.addToBackStack("search1");
                            // Allowing state loss lets the commit go through when the reply
                            // arrives after the activity has saved its state, where commit() would
                            // throw.
                            ft.commitAllowingStateLoss();
                            Toast.makeText(getActivity(), "验证码验证正确", Toast.LENGTH_SHORT).show();
                        } else if (window != null && window.isShowing()) {
                            // qiang_tishi belongs to the popup's layout and is set in initpup, so
                            // it is only used while that popup is showing.
                            qiang_tishi.setText(js.getString("msg"));

                        } else {
                            // typed on the home screen: there is no popup to show the msg in
                            Toast.makeText(getActivity(), js.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "网络错误,请检测网络状况!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case 2:
                JSONObject js1 = (JSONObject) msg.obj;
                dissmissProgressDialog();
                if (getActivity() == null) {
                    break;
                }
                try {
                    if (js1 != null) {
                        if (js1.getInt("code") == 200) {
                            // The keys are read with optString, so any missing count shows as an
                            // empty string instead of throwing.
                            JSONObject temp = js1.getJSONObject("result");
                            // Only these three values are also kept in fields; the rest go
                            // straight to the views.
                            num=temp.optString("xc_num");
                            other_num=temp.optString("xc_price");
                            bind_user_num=temp.optString("bind_user_num");
                            search_num.setText(num);
                            search_num_.setText(other_num);

                            serch_sc.setText(temp.optString("shop_num"));
                            serch_sc_.setText(temp.optString("shop_price"));

                            search_bind_user_num.setText(temp.optString("bind_user_num"));
                            search_bind_user_num_.setText(temp.optString("bind_user_num_price"));

                            search_other_num.setText(temp.optString("re_num"));
                            search_other_num_.setText(temp.optString("re_price"));

                        } else {
                            // the code popup, and with it qiang_tishi, may never have been opened
                            Toast.makeText(getActivity(), js1.getString("msg"), Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(getActivity(), "网络错误,请检测网络状况!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

        }
        return false;
    }


    /**
     * Reads code and store_id at run time and posts the result as LOGIN_JUDGE.
     */
    public void search() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                LoginService login = new LoginService();
                // Blocking network call, so it runs off the main thread; code and store_id are
                // whatever the fields hold at this moment.
                JSONObject jsonObject = login.checkcode(code, store_id);
                Message msg = new Message();
                msg.what = LOGIN_JUDGE;
                msg.obj = jsonObject;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Reads store_id and type at run time and posts the result as message 2. Each tap starts a new
     * thread; a reply for a tab that is no longer selected is dropped.
     */
    public void nowBillCount() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                LoginService login = new LoginService();
                // The period is captured once. If type changes while the request is in flight, the
                // reply is dropped: tap month, then today before the month reply returns, and only
                // the today reply reaches the handler.
                String asked = type;
                JSONObject jsonObject = login.nowBillCount(store_id, asked);
                if (!asked.equals(type)) {
                    return;
                }
                Message msg = new Message();
                msg.what = 2;
                msg.obj = jsonObject;
                handler.sendMessage(msg);
                System.out.println("jsonObject=" + String.valueOf(jsonObject));
            }
        }.start();
    }

    /**
     * Reloads the store details from preferences on every resume and refreshes the counts for the
     * tab currently in type.
     */
    @Override
    public void onResume() {
        app = (AppContext) getActivity().getApplicationContext();
        // store_id falls back to an empty string when it is not stored, and that value is still
        // sent with the requests.
        store_id = app.getPreferences().getString("store_id", "");
        name = app.getPreferences().getString("name", "");
        search_name.setText(name);//商家姓名
        System.out.println("store_id=" + store_id);
        search_name_.setText(app.getPreferences().getString("city", "") );//位置
        search_a.setText(app.getPreferences().getString("level_name","") );//星级
        nowBillCount();
        SimpleDateFormat dateFormat24 = new SimpleDateFormat(
                "yyyy-MM-dd");
        dateFormat24.format(Calendar.getInstance().getTime());
        super.onResume();
    }

    private void showProgressDialog() {
        // Each call creates a new dialog and overwrites progressDialog, so dissmissProgressDialog
        // only closes the most recent one.
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog_tishi);
        // Cancelable, so the user can close it with back while the request keeps running; the
        // reply is still applied.
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView msg = (TextView) progressDialog
                .findViewById(R.id.id_tv_loadingmsg);
        msg.setText("数据加载中,请稍后...");
        progressDialog.show();
    }

    private void dissmissProgressDialog() {
        // Safe to call before any dialog was shown, such as for popup or resume requests.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
