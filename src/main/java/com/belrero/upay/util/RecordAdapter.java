/*
 * Lists transaction records, each a string map, in rows inflated from R.layout.item_record.
 * getView fills five labels from the keys partnerordernum, paytime, price, paytype and syscode,
 * each after a fixed prefix.
 */
package com.belrero.upay.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.pay.R;

import java.util.List;
import java.util.Map;

/** Rows of R.layout.item_record, one a transaction record. */
public class RecordAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list is held by reference, so changes to it show after notifyDataSetChanged.
	 */
	private List<Map<String, String>> data;

	public RecordAdapter(Context context, List<Map<String, String>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent but not attached, so the row keeps its layout params; a
			// recycled row is reused and all five labels are overwritten.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_record, parent, false);
		}
		// A key missing from the map shows as the text null after its prefix.
		Map<String, String> record = data.get(position);
		((TextView) convertView.findViewById(R.id.tvTitle)).setText("订单号：" + record.get("partnerordernum"));
		((TextView) convertView.findViewById(R.id.tvTime)).setText("支付时间：" + record.get("paytime"));
		((TextView) convertView.findViewById(R.id.tvPrice)).setText("金额：" + record.get("price"));
		((TextView) convertView.findViewById(R.id.tvPayType)).setText("支付方式：" + record.get("paytype"));
		((TextView) convertView.findViewById(R.id.tvChatType)).setText("系统：" + record.get("syscode"));
		return convertView;
	}
}
