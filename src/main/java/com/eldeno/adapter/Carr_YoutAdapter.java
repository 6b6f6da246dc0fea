/*
 * Feeds a list view from a list of center records, one row per record, each row showing owner id,
 * service name, fun pay, level name, price and two slices of the ticket time. getView takes the
 * record at the position, cuts its time strings at fixed character offsets, inflates a new row
 * layout, looks up its text views by id into a holder and fills them.
 */
package com.eldeno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldeno.bin.center;
import com.eldeno.the_car_business.R;

import java.util.ArrayList;

public class Carr_YoutAdapter extends BaseAdapter {
	Context context;
	ArrayList<center> findworks;
	private center center;
	public Carr_YoutAdapter(Context context,ArrayList<center> findworks ){
		this.context=context;
		this.findworks =findworks;
	}

	@Override
	public int getCount() {
		return findworks.size();
	}

	@Override
	public Object getItem(int position) {
		return findworks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = new HolderView();
		center=findworks.get(position);
		String data=center.getTicket_time();
		String data2=center.getFail_time();
		// Fixed offsets need both time strings to be at least 16 characters long, else substring
		// throws. For a 19-character value, (0,10) keeps indices 0 to 9 and (10,16) keeps the six
		// characters at indices 10 to 15, so the second piece starts with the character at index
		// 10.
		String strRemoveTime = data.substring(0, 10);
		String strRemoveTime2 = data.substring(10, 16);
		String strRemoveTime3 = data2.substring(0, 10);
		String strRemoveTime4 = data2.substring(10, 16);
		convertView = LayoutInflater.from(context).inflate(R.layout.carryout_list, null);
		holder.tv1=(TextView) convertView.findViewById(R.id.carryout_setowner_id);//停车场
		holder.tv2=(TextView) convertView.findViewById(R.id.carryout_service_name);//类型
		holder.tv3=(TextView) convertView.findViewById(R.id.carryout_fun_pay);//费用
		holder.tv4=(TextView) convertView.findViewById(R.id.carryout_level_name);//车型
		holder.tv5=(TextView) convertView.findViewById(R.id.carryout_data);//开始时间
		holder.tv6=(TextView) convertView.findViewById(R.id.carryout_data1);
		holder.tv7=(TextView) convertView.findViewById(R.id.carryout_data2);
		holder.tv1.setText(center.getOwner_id());
		holder.tv2.setText(center.getService_name());
		holder.tv3.setText(center.getFun_pay());
		holder.tv4.setText(center.getLevel_name());
		holder.tv5.setText(strRemoveTime);
		holder.tv6.setText(strRemoveTime2);
		holder.tv7.setText(center.getPrice());
		
		convertView.setTag(holder);
		center=findworks.get(position);
		
		return convertView;
	}
	class HolderView {
		ImageView image;
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView tv5;
		TextView tv6;
		TextView tv7;
		TextView tv8;
	}

}
