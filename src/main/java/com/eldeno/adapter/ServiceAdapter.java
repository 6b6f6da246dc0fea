/*
 * Renders a list of center records as list view rows holding two text views, one for the service
 * name and one for the service price, read through getService_name_ and getService_price_z_.
 * Count, item and id map straight onto the list and the position.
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

public class ServiceAdapter extends BaseAdapter {
	Context context;
	ArrayList<center> findworks;
	private center center;
	public ServiceAdapter(Context context,ArrayList<center> findworks ){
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = new HolderView();
		center=findworks.get(position);
		// Each call inflates service_list afresh and binds the record at the requested position,
		// so only positions from 0 to getCount minus one are valid; any other position makes get
		// throw.
		convertView = LayoutInflater.from(context).inflate(R.layout.service_list, null);
		holder.tv1=(TextView) convertView.findViewById(R.id.service_name);
		holder.tv2=(TextView) convertView.findViewById(R.id.service_price_z);
		holder.tv1.setText(center.getService_name_());
		holder.tv2.setText(center.getService_price_z_());
		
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
