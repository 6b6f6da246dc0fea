/*
 * Shows the personal-center menu and turns each tapped row into a fragment transaction. The
 * reconciliation, settlement-amount and withdrawal-record rows replace the center_frag container
 * and push a back-stack entry. The service and daily-statistics rows add their fragment over
 * center_frag without one. Search, orders and settings replace the outer login_frag container.
 * Each onCreateView reads the preferences from AppContext, including the store name under "name".
 */
package com.eldeno.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldeno.application.AppContext;
import com.eldeno.the_car_business.R;

/**
 * 个人中心fragment
 */
public class My_CenterFragment extends Fragment implements View.OnClickListener {
	 FragmentManager fm;
	 FragmentTransaction ft;
	 LinearLayout center_cx,center_query,center_search,center_dd,center_setup,mycente_cx,center_service,center_finance;
	 TextView tv_name;
	 SharedPreferences preferences;
	 SharedPreferences.Editor editor;
	 String store_name;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The fragment object survives configuration changes; the menu view is inflated again
			// each time.
			setRetainInstance(true);
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,final Bundle savedInstanceState) {
			// The preferences come from the application object, so each screen reading them sees
			// the same values.
			AppContext appContext=(AppContext) getActivity().getApplicationContext();
			preferences = appContext.getPreferences();
			// Empty string when no "name" has been stored.
			store_name=appContext.getPreferences().getString("name", "");
			editor = preferences.edit();
			View view = inflater.inflate(R.layout.my_center, container, false);
			center_search=(LinearLayout) view.findViewById(R.id.center_search);
			center_dd=(LinearLayout) view.findViewById(R.id.center_dd);
			center_setup=(LinearLayout) view.findViewById(R.id.center_setup);
			center_cx=(LinearLayout) view.findViewById(R.id.center_cx);
			center_query=(LinearLayout) view.findViewById(R.id.center_query);
			mycente_cx=(LinearLayout) view.findViewById(R.id.mycente_cx);
			center_service=(LinearLayout) view.findViewById(R.id.center_service);
			center_finance=(LinearLayout) view.findViewById(R.id.center_finance);
			center_service.setOnClickListener(this);
			center_finance.setOnClickListener(this);
			
			mycente_cx.setOnClickListener(this);
			
			center_cx.setOnClickListener(this);
			center_setup.setOnClickListener(this);
			center_dd.setOnClickListener(this);
			center_search.setOnClickListener(this);
			//对账查询
			center_query.setOnClickListener(this);
			
			return view;
		}
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.center_query:
				//对账查询fragment
				fm = getFragmentManager();
				ft = fm.beginTransaction();
				// Replace plus a back-stack entry named "center_frag" lets Back bring this menu
				// back.
				ft.replace(R.id.center_frag, new Date_QueryFragment());
				ft.addToBackStack("center_frag");
				ft.commit();
				break;
			case R.id.center_cx:
				//结算金额Fragment
				fm = getFragmentManager();
				ft = fm.beginTransaction();
				ft.replace(R.id.center_frag, new SettlementFragment());
				ft.addToBackStack("center_frag");
				ft.commit();
				break;
			case R.id.mycente_cx:
				//提现记录Fragment
				fm = getFragmentManager();
				ft = fm.beginTransaction();
				ft.replace(R.id.center_frag, new SettlementTxcxFragment());
				ft.addToBackStack("center_frag");
				ft.commit();
				break;
			case R.id.center_service:
				//我的服务: no back-stack entry, its back button removes it
				fm = getFragmentManager();
				ft = fm.beginTransaction();
				// add, not replace: this menu's view stays under the new one in center_frag.
				ft.add(R.id.center_frag, new ServiceFragment());
				ft.commit();
				break;
			case R.id.center_finance:
				//当日统计: no back-stack entry, its back button removes it
				fm = getFragmentManager();
				ft = fm.beginTransaction();
				ft.add(R.id.center_frag, new Finance_SumFragment());
				ft.commit();
				break;
			case R.id.center_search:
				//搜索
				fm = getFragmentManager();
				ft = fm.beginTransaction();
				// Targets the outer login_frag container and tags the fragment "search" so it can
				// be found by tag.
				ft.replace(R.id.login_frag, new SearchFragment(),"search");
				ft.addToBackStack("");
				ft.commit();
				break;
			case R.id.center_dd:
				//我的订单
				fm = getFragmentManager();
				ft = fm.beginTransaction();
				// Opens the paged order list in login_frag, with a back-stack entry so Back
				// returns here.
				ft.replace(R.id.login_frag, new IndexFragment());
				ft.addToBackStack("");
				ft.commit();
				break;
			case R.id.center_setup:
				//设置
				fm = getFragmentManager();
				ft = fm.beginTransaction();
				// Settings also replace login_frag with a back-stack entry, as IndexFragment's
				// settings button does.
				ft.replace(R.id.login_frag, new Set_UpFragment());
				ft.addToBackStack("");
				ft.commit();
				break;
			default:
				break;
			}
			
		}

}
