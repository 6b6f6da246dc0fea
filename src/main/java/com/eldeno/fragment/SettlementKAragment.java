/*
 * Lets the user pick one of four banks for a settlement card. Tapping a bank row opens a new
 * SettlementYHKFragment in the settlement_ka_frag container and passes the bank's name as the "ka"
 * argument. The swap is pushed on the back stack, so Back returns here. The back button instead
 * unwinds the stack to the entry named settlement_yhk_frag.
 */
package com.eldeno.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.eldeno.the_car_business.R;

public class SettlementKAragment extends Fragment implements View.OnClickListener {
	Button settlem_ka_back;
	FragmentManager fm;
	FragmentTransaction ft;
	LinearLayout settle_zgyh, settle_gs, settle_yz, settle_jt;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained across configuration changes, so the fields below outlive a rotation while the
		// view is rebuilt.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settlement_ka, container, false);
		settle_zgyh = (LinearLayout) view.findViewById(R.id.settle_zgyh);
		settle_gs = (LinearLayout) view.findViewById(R.id.settle_gs);
		settle_yz = (LinearLayout) view.findViewById(R.id.settle_yz);
		settle_jt = (LinearLayout) view.findViewById(R.id.settle_jt);
		settlem_ka_back = (Button) view.findViewById(R.id.settlem_ka_back);
		settlem_ka_back.setOnClickListener(this);
		settle_zgyh.setOnClickListener(this);
		settle_gs.setOnClickListener(this);
		settle_yz.setOnClickListener(this);
		settle_jt.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The four bank cases differ only in the name they pass on. That name becomes the label
		// the card form shows, and the form later sends it as the card type.
		switch (v.getId()) {
		case R.id.settle_zgyh:// 中国银行
			fm = getFragmentManager();
			ft = fm.beginTransaction();
			SettlementYHKFragment ka = new SettlementYHKFragment();
			Bundle b = new Bundle();
			b.putString("ka", "中国银行");
			ka.setArguments(b);
			ft.replace(R.id.settlement_ka_frag, ka);
			// Named settlement_ka_frag, so a later pop by that name can undo this swap together
			// with anything pushed after it.
			ft.addToBackStack("settlement_ka_frag");
			ft.commit();
			break;
		case R.id.settle_gs:// 工商银行
			fm = getFragmentManager();
			ft = fm.beginTransaction();
			SettlementYHKFragment ka1 = new SettlementYHKFragment();
			Bundle b1 = new Bundle();
			b1.putString("ka", "工商银行");
			ka1.setArguments(b1);
			ft.replace(R.id.settlement_ka_frag, ka1);
			ft.addToBackStack("settlement_ka_frag");
			ft.commit();
			break;
		case R.id.settle_yz:
			fm = getFragmentManager();
			ft = fm.beginTransaction();
			SettlementYHKFragment ka2 = new SettlementYHKFragment();
			Bundle b2 = new Bundle();
			b2.putString("ka", "邮政银行");
			ka2.setArguments(b2);
			ft.replace(R.id.settlement_ka_frag, ka2);
			ft.addToBackStack("settlement_ka_frag");
			ft.commit();
			break;
		case R.id.settle_jt:
			fm = getFragmentManager();
			ft = fm.beginTransaction();
			SettlementYHKFragment ka3 = new SettlementYHKFragment();
			Bundle b3 = new Bundle();
			b3.putString("ka", "交通银行");
			ka3.setArguments(b3);
			ft.replace(R.id.settlement_ka_frag, ka3);
			ft.addToBackStack("settlement_ka_frag");
			ft.commit();
			break;
		case R.id.settlem_ka_back:// 返回
			fm = getFragmentManager();
			// Pops every entry back to and including the one named settlement_yhk_frag, which the
			// card form pushes when it opens this picker, so the form shown before the picker
			// comes back. If no entry has that name, nothing is popped.
			fm.popBackStack("settlement_yhk_frag",
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			break;
		}
	}
}
