/*
 * Fills list view rows for bill records, each with bill date, bill price and a settlement label.
 * getView maps the record's status to one of two labels, inflates a new row and sets three text
 * views, storing the holder on the row.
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

/**
 * 停车场账单，结算账单的适配器
 */
public class Settlement_TxcxAdapter extends BaseAdapter {
	Context context;
	ArrayList<center> findworks;
	private center center;
	/**
	 * Keeps the caller's list itself rather than a copy, so later edits to it change what getCount
	 * and getView see.
	 */
	public Settlement_TxcxAdapter(Context context,ArrayList<center> findworks ){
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
		// Positions double as ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = new HolderView();
		center=findworks.get(position);
		String pds=null;
		// Only a status of exactly "0" gives the in-progress label; every other value gives the
		// settled label, and a null status throws on equals.
		if (center.getStatus().equals("0")) {
			pds="结算中";
		}
		else {
			pds="已结算";
		}
		convertView = LayoutInflater.from(context).inflate(R.layout.settlement_txcx_list, null);
		holder.tv1=(TextView) convertView.findViewById(R.id.data_txcx_data);
		holder.tv2=(TextView) convertView.findViewById(R.id.seelem_data_price);
		holder.tv3=(TextView) convertView.findViewById(R.id.settle_data_count);
		holder.tv1.setText(center.getBill_date());
		holder.tv2.setText(center.getBill_price());
		holder.tv3.setText(pds);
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
