/*
 * Turns a list of center records into list view rows showing dtime, ticket code, price and service
 * name. getView fetches the record at the position, inflates a new row, finds four text views by
 * id and sets them; count, item and id all come straight from the list and the position.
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

public class Date_Query_AAdapter extends BaseAdapter {
	Context context;
	ArrayList<center> findworks;
	private center center;
	public Date_Query_AAdapter(Context context,ArrayList<center> findworks ){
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
		// The id equals the position, so it does not follow a record if entries are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = new HolderView();
		center=findworks.get(position);
		convertView = LayoutInflater.from(context).inflate(R.layout.data_query_list, null);
		holder.tv1=(TextView) convertView.findViewById(R.id.query_data);
		holder.tv2=(TextView) convertView.findViewById(R.id.data_qu_ticket_code);
		holder.tv3=(TextView) convertView.findViewById(R.id.data_price);
		holder.tv4=(TextView) convertView.findViewById(R.id.sename_data);
		
		holder.tv3.setText(center.getPrice());
		holder.tv2.setText(center.getTicket_code());
		holder.tv1.setText(center.getDtime());
		holder.tv4.setText(center.getService_name());
		convertView.setTag(holder);
		center=findworks.get(position);
		
		return convertView;
	}
	/**
	 * Holds the row's views found by id; this adapter fills tv1 to tv4.
	 */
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
