/*
 * Shows the chosen card and the settlement amount passed in as arguments. From here the user
 * either forwards the settlement values to the password step or leaves the whole settlement flow.
 * The seven values arrive from SettlementFragment and are copied unchanged into a new Bundle for
 * Settlement_PswFragment.
 */
package com.eldeno.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldeno.the_car_business.R;

public class SettlementATMFragment extends Fragment implements View.OnClickListener{

	TextView settle_atm_cored,settlement_atm_id,settlement_atm_back,settle_atm_je,settle_atm_d;
	FragmentTransaction ft;
	FragmentManager fm;
	/**
	 * Filled only from the arguments. Without arguments they stay null and are forwarded as null.
	 */
	String token,count_price,time,xc_id,shop_id,member_id,re_id,je;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setRetainInstance(true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState)
	{
		View view=inflater.inflate(R.layout.settlement_atm, container,false);
		settle_atm_cored=(TextView) view.findViewById(R.id.settle_atm_cored);
		settlement_atm_id=(TextView) view.findViewById(R.id.settlement_atm_id);
		settle_atm_je=(TextView) view.findViewById(R.id.settle_atm_je);
		settlement_atm_back=(TextView) view.findViewById(R.id.settlement_atm_back);
		settlement_atm_id.setOnClickListener(this);
		settlement_atm_back.setOnClickListener(this);
		Bundle bd=getArguments();
		if(bd!=null){
			settle_atm_cored.setText(bd.getString("ka"));
			token=bd.getString("token");
			count_price=bd.getString("count_price");
			time=bd.getString("time");
			xc_id=bd.getString("xc_id");
			shop_id=bd.getString("shop_id");
			member_id=bd.getString("member_id");
			re_id=bd.getString("re_id");
			// count_price does double duty: it is displayed as the amount and also passed on to
			// the password step.
			settle_atm_je.setText(count_price);
		}
		return view;
	}
	@Override
	public void onClick(View v)
	{
		Bundle bd;
		Settlement_PswFragment atm;
		switch(v.getId()){
		// Replaces this screen inside settlement_atm_frag under its own back-stack name, so the
		// back key from the password screen returns here.
		case R.id.settlement_atm_id:
			fm=getFragmentManager();
			ft=fm.beginTransaction();
			atm=new Settlement_PswFragment();
			bd=new Bundle();
			bd.putString("token", token);
			bd.putString("count_price", count_price);
			bd.putString("time", time);
			bd.putString("xc_id", xc_id);
			bd.putString("shop_id", shop_id);
			bd.putString("member_id", member_id);
			bd.putString("re_id", re_id);
			atm.setArguments(bd);
			ft.replace(R.id.settlement_atm_frag, atm);
			ft.addToBackStack("settlement_atm_frag");
			ft.commit();
			break;
		case  R.id.settlement_atm_back:
			fm=getFragmentManager();
			// Inclusive, so the "settlement_frag" entry that opened this screen is popped too.
			fm.popBackStack("settlement_frag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			break;
		}
	}
}
