/*
 * Fills a two-level expandable list of cities for offline maps. Each group is a section headed
 * either hot cities or all cities, and each child row shows one city's id, name, package size,
 * status text and status icon. Group counts, child counts and items all come from the
 * ExpandableDownloadItem model by group and child position. Group and child views are recycled
 * through holder objects stored in each row's tag, and initCityView rewrites every child field on
 * each bind so a reused row never keeps another city's values.
 */
package com.xw.cbs.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallalor.RentBus.R;
import com.xw.cbs.entity.ExpandableDownloadItem;

public class CityListViewAdapter extends BaseExpandableListAdapter {

	Context context;
	public ExpandableDownloadItem expandableMenu;
	LayoutInflater layoutInflater;

	public CityListViewAdapter(Context pContext, ExpandableDownloadItem pMenu,
			Handler pHandler) {
		context = pContext;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null model is replaced by an empty one, so the count methods can be called before any
		// real data is set.
		if (pMenu == null) {
			expandableMenu = new ExpandableDownloadItem();
		} else {
			expandableMenu = pMenu;
		}
	}

	public ExpandableDownloadItem getExpandableMenu() {
		return expandableMenu;
	}

	public void setExpandableMenu(ExpandableDownloadItem pMenu) {
		expandableMenu = pMenu;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int parentPosition, int childPosition) {

		return expandableMenu.getChildNameByID(parentPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return expandableMenu.getChildNamesSizeByParentID(groupPosition);
	}

	@Override
	public View getChildView(int parentPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder mViewHolder;
		// A new row is inflated and its views are looked up once; the holder stored as the tag
		// lets a recycled row skip findViewById.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.offline_list_item_city_list, null);
			mViewHolder = new ChildViewHolder();
			mViewHolder.cityId = (TextView) convertView.findViewById(R.id.cityId);
			mViewHolder.cityName = (TextView) convertView
					.findViewById(R.id.cityName);
			mViewHolder.status = (TextView) convertView.findViewById(R.id.status);
			mViewHolder.packageSize = (TextView) convertView
					.findViewById(R.id.packageSize);
			mViewHolder.statusImg = (ImageView) convertView
					.findViewById(R.id.statusImg);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ChildViewHolder) convertView.getTag();
		}
		initCityView(parentPosition, childPosition, mViewHolder);
		return convertView;
	}

	private void initCityView(int parentPosition, int childPosition,
			final ChildViewHolder mViewHolder) {
		ExpandableDownloadItem.City data = (ExpandableDownloadItem.City) expandableMenu.getChildNameByID(parentPosition,
				childPosition);
		mViewHolder.status
				.setTextColor(context.getResources().getColor(com.belrero.pay.R.color.black));
		// An empty status shows nothing; otherwise it is wrapped in parentheses, e.g. a status of
		// "x" shows "(x)". A null status also takes this branch and shows "(null)".
		if(!"".equals(data.status)){
			mViewHolder.status.setText("("+data.status+")");
		}else{
			mViewHolder.status.setText("");
		}
		mViewHolder.cityName.setText(data.cityName);
		// Appending "" turns the id into a String, so setText shows the number itself rather than
		// treating an int as a string resource id.
		mViewHolder.cityId.setText(data.cityId+"");
		mViewHolder.packageSize.setText(data.packageSize+"");
		// statusImg is used as a drawable resource id, so the model decides which icon each city
		// row shows.
		mViewHolder.statusImg.setImageResource(data.statusImg);
		// Storing the city in the holder lets code that has only the row view reach the city it
		// displays through getTag().
		mViewHolder.data = data;
		
	}
	
	/**
	 * Converts a byte count to text. Below 1048576 it gives whole kilobytes by integer division,
	 * so 512000 gives "500K" and 1023 gives "0K". Otherwise it gives megabytes to one decimal, so
	 * 3145728 gives "3.0M".
	 */
	public String formatDataSize(int size) {
		String ret = "";
		if (size < (1024 * 1024)) {
			ret = String.format("%dK", size / 1024);
		} else {
			ret = String.format("%.1fM", size / (1024 * 1024.0));
		}
		return ret;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return expandableMenu.getParentNameByID(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return expandableMenu.getParentNamesSize();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String groupName = expandableMenu
				.getParentNameByID(groupPosition);
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.offline_download_group_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.name = (TextView) convertView
					.findViewById(R.id.groupName);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the group named with the hot-city constant gets the hot-city heading; any other
		// group name gets the all-city heading.
		if (groupName.equals(ExpandableDownloadItem.HOTCITY)) {
			mViewHolder.name.setText(context.getResources().getString(
					R.string.offmap_hot_city));
		} else {
			mViewHolder.name.setText(context.getResources().getString(
					R.string.offmap_all_city));
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ViewHolder {
		TextView name;
	}

	/**
	 * Unlike ViewHolder this class is public, so code outside the adapter can cast a row's tag to
	 * it and read the bound city from data.
	 */
	public class ChildViewHolder {
		public View.OnClickListener listener;
		public TextView cityName;
		public TextView cityId;
		public TextView status;
		public TextView packageSize;
		public ImageView statusImg;
		public ExpandableDownloadItem.City data;
	}
}
