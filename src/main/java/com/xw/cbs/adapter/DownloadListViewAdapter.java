/*
 * Drives the offline-map download manager list. Groups are split by name into a downloading
 * section and a finished section, and each child row shows one MKOLUpdateElement with its sizes,
 * progress or update state, and its buttons. getChildView picks setDownloadData or setFinishData
 * from the group name, and both setters rebind every view on a recycled row. Button taps never act
 * on a download directly. Each tap may change the element's fields in place, then sends a message
 * with an OfflineMapActivity code and a new UpdateElement through the Handler passed to the
 * constructor.
 */
package com.xw.cbs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.tallalor.RentBus.R;
import com.xw.cbs.activity.OfflineMapActivity;
import com.xw.cbs.entity.ExpandableDownloadItem;
import com.xw.cbs.entity.UpdateElement;

/**
 * 离线地图下载管理的可展开列表适配器
 */
public class DownloadListViewAdapter extends BaseExpandableListAdapter {

	Context context;
	public ExpandableDownloadItem expandableMenu;
	LayoutInflater layoutInflater;
	/**
	 * Every delete, update, start and pause tap is posted here as a message rather than handled
	 * inside the adapter.
	 */
	private Handler handler; 

	public DownloadListViewAdapter(Context pContext, ExpandableDownloadItem pMenu,
			Handler pHandler) {
		context = pContext;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null model is swapped for an empty one, so the group and child counts work before data
		// arrives.
		if (pMenu == null) {
			expandableMenu = new ExpandableDownloadItem();
		} else {
			expandableMenu = pMenu;
		}
		handler = pHandler;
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
		// Counts and items are both read from the model by position, so the model must keep
		// positions in step between data-change notifications.
		return expandableMenu.getChildNamesSizeByParentID(groupPosition);
	}

	@Override
	public View getChildView(int parentPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder mViewHolder;
		// Both sections share one child layout. A recycled row from either section therefore
		// carries a holder with all nine views and can be rebound by either setter.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.offline_list_item_download_manager, null);
			mViewHolder = new ChildViewHolder();
			mViewHolder.cityId = (TextView) convertView.findViewById(R.id.cityId);
			mViewHolder.cityName = (TextView) convertView
					.findViewById(R.id.cityName);
			mViewHolder.packageSize = (TextView) convertView
					.findViewById(R.id.packageSize);
			mViewHolder.status = (TextView) convertView.findViewById(R.id.status);
			mViewHolder.viewMap = (TextView) convertView.findViewById(R.id.viewMap);
			mViewHolder.delete = (TextView) convertView.findViewById(R.id.delete);
			mViewHolder.update = (TextView) convertView.findViewById(R.id.update);
			mViewHolder.changeImg = (ImageView) convertView
					.findViewById(R.id.changeImg);
			mViewHolder.operateView = (LinearLayout) convertView
					.findViewById(R.id.operateView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ChildViewHolder) convertView.getTag();
		}
		String name = expandableMenu.getParentNameByID(parentPosition);
		// Only the group whose name equals the downloading constant gets progress controls; every
		// other group is rendered as finished.
		if (name.equals(ExpandableDownloadItem.DOWNLOADING)) {
			setDownloadData(parentPosition, childPosition, mViewHolder);
		} else {
			setFinishData(parentPosition, childPosition, mViewHolder);
		}
		return convertView;
	}

	private void setFinishData(int parentPosition, int childPosition,
			ChildViewHolder viewHolder) {
		ExpandableDownloadItem.Data data = (ExpandableDownloadItem.Data) expandableMenu.getChildNameByID(parentPosition,
				childPosition);
		// element is the same object the model holds, so the status and ratio changes made by the
		// click handlers below are seen on the next bind.
		MKOLUpdateElement element = data.e;

		// Colours, enabled state, visibility and listeners are all reset here, because a recycled
		// row may last have shown a downloading city with different settings.
		viewHolder.cityName.setText(element.cityName);
		// Finished rows show only the local size, e.g. 3145728 bytes shows "(3.0M)".
		viewHolder.packageSize.setText("(" + formatDataSize(element.size) + ")");
		viewHolder.cityId.setText(element.cityID+"");
		viewHolder.update.setText(context.getResources().getString(
				R.string.offmap_update));

		viewHolder.viewMap.setTextColor(context.getResources().getColor(
				com.belrero.pay.R.color.white));
		viewHolder.viewMap.setEnabled(false);
		viewHolder.viewMap
				.setBackgroundResource(R.drawable.button_bg_shape_circle_corner_disable);
		viewHolder.delete.setTextColor(context.getResources().getColor(
				com.belrero.pay.R.color.white));
		viewHolder.update.setTextColor(context.getResources().getColor(
				com.belrero.pay.R.color.white));
		// The expanded flag lives in the model item rather than in the view, so a row's opened
		// action bar survives recycling.
		if (data.isExpanded) {
			viewHolder.operateView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.operateView.setVisibility(View.GONE);
		}
		// The element travels with the button as its tag, and the listener reads it back from the
		// view it receives.
		viewHolder.update.setTag(element);

		viewHolder.update.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("ResourceAsColor")
			public void onClick(View v) {
				MKOLUpdateElement element = (MKOLUpdateElement) v.getTag();
				// The element is changed in place before the update message is sent, so the handler sees zero
				// progress and status 1, the same status that resume sets.
				element.ratio = 0;
				element.status = MKOLUpdateElement.DOWNLOADING;
				handler.sendMessage(handler.obtainMessage(
						OfflineMapActivity.MESSAGE_DOWNLOAD_UPDATE, new UpdateElement(element)));
			}
		});
		// When element.update is true, the status shows the update-needed text in red and the
		// update button is enabled. Otherwise it shows the downloaded text in black and the button
		// is disabled.
		if (element.update) {
			viewHolder.status.setText(context.getResources().getString(
					R.string.offmap_update_needed));
			viewHolder.status.setTextColor(context.getResources().getColor(
					R.color.red));
			viewHolder.update.setEnabled(true);
			viewHolder.update.setBackgroundResource(R.drawable.btn_login_selector);
		} else {
			viewHolder.status.setTextColor(context.getResources().getColor(com.belrero.pay.R.color.black));
			viewHolder.status.setText(context.getResources().getString(
					R.string.offmap_downloaded));
			viewHolder.update.setEnabled(false);
			viewHolder.update
					.setBackgroundResource(R.drawable.button_bg_shape_circle_corner_disable);
		}
		viewHolder.changeImg.setImageResource(R.drawable.img_down);
		// Delete only posts a remove message carrying the element; the adapter does not take the
		// row out of its model itself.
		viewHolder.delete.setTag(element);
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MKOLUpdateElement element = (MKOLUpdateElement) v.getTag();
				handler.sendMessage(handler.obtainMessage(
						OfflineMapActivity.MESSAGE_DOWNLOAD_REMOVE, new UpdateElement(element)));
			}
		});
		
		viewHolder.viewMap.setEnabled(false);
		viewHolder.viewMap
				.setBackgroundResource(R.drawable.button_bg_shape_circle_corner_disable);
	}
	
	/**
	 * Same conversion as the city list: under 1048576 bytes it gives whole kilobytes, so 512000
	 * gives "500K". Otherwise it gives one-decimal megabytes, so 3145728 gives "3.0M".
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

	private void setDownloadData(int parentPosition, int childPosition,
			ChildViewHolder mViewHolder) {

		// The child is cast to Data, so every item in both sections of the model must be a Data
		// holding an element.
		ExpandableDownloadItem.Data data = (ExpandableDownloadItem.Data) expandableMenu.getChildNameByID(parentPosition,
				childPosition);

		MKOLUpdateElement element = data.e;
		mViewHolder.cityName.setText(element.cityName);
		mViewHolder.viewMap.setTextColor(context.getResources().getColor(
				com.belrero.pay.R.color.white));
		mViewHolder.viewMap.setEnabled(false);
		mViewHolder.viewMap
				.setBackgroundResource(R.drawable.button_bg_shape_circle_corner_disable);
		mViewHolder.delete.setTextColor(context.getResources().getColor(
				com.belrero.pay.R.color.white));
		mViewHolder.update.setTextColor(context.getResources().getColor(
				com.belrero.pay.R.color.white));
		// Downloading rows always have the toggle button enabled; its label names the action a tap
		// will take.
		mViewHolder.update.setEnabled(true);
		mViewHolder.update.setBackgroundResource(R.drawable.btn_login_selector);
		if (data.isExpanded) {
			mViewHolder.operateView.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.operateView.setVisibility(View.GONE);
		}

		// status 3: download paused
		if (element.status == MKOLUpdateElement.SUSPENDED) {
			// A paused element gets red status text and a start label on the button; any other
			// status gets black text and a pause label.
			mViewHolder.status.setTextColor(Color.RED);
			mViewHolder.status.setText(context.getResources().getString(
					R.string.offmap_pause_download));
			mViewHolder.update.setText(context.getResources()
					.getString(R.string.offmap_start_download));
		} else {
			mViewHolder.status.setTextColor(Color.BLACK);
			mViewHolder.update.setText(context.getResources()
					.getString(R.string.offmap_pause_download));
		}

		// Shows the downloaded size over the server size, e.g. size 512000 and serversize 3145728
		// give "(500K/3.0M)".
		mViewHolder.packageSize.setText("(" + formatDataSize(element.size)
				+ "/" + formatDataSize(element.serversize) + ")");
		mViewHolder.cityId.setText(element.cityID+"");
		// This replaces the text set in the branch above, so the status always shows the ratio,
		// e.g. 42 shows "42%". The branch still decides the colour and the button label.
		mViewHolder.status.setText(element.ratio + "%");
		mViewHolder.update.setTag(element);
		mViewHolder.update.setOnClickListener(new View.OnClickListener() {
			String positionRatio = "";

			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				MKOLUpdateElement element = (MKOLUpdateElement) v.getTag();

				// The tap flips the state before sending. A paused element becomes downloading and
				// sends a start message; any other element becomes paused and sends a pause
				// message.
				if (element.status == MKOLUpdateElement.SUSPENDED) {
					element.status = MKOLUpdateElement.DOWNLOADING;
					handler.sendMessage(handler.obtainMessage(OfflineMapActivity.MESSAGE_DOWNLOAD_START,
							new UpdateElement(element)));
				} else {
					element.status = MKOLUpdateElement.SUSPENDED;

					handler.sendMessage(handler.obtainMessage(
							OfflineMapActivity.MESSAGE_DOWNLOAD_PAUSE, new UpdateElement(element)));

					// positionRatio starts empty and is not reassigned, so pausing blanks the
					// status text until the row is bound again. The holder captured at bind time
					// is the one that belongs to this row's view.
					mViewHolder.status.setText(positionRatio);
					mViewHolder.status.setTextColor(Color.BLACK);
				}
			}
		});

		mViewHolder.changeImg.setImageResource(R.drawable.img_down);
		mViewHolder.delete.setTag(element);
		mViewHolder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MKOLUpdateElement element = (MKOLUpdateElement) v.getTag();
				handler.sendMessage(handler.obtainMessage(
						OfflineMapActivity.MESSAGE_DOWNLOAD_REMOVE, new UpdateElement(element)));
			}
		});

		mViewHolder.viewMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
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
		// Only the group named with the downloading constant gets the downloading heading; any
		// other group gets the downloaded heading.
		if (groupName.equals(ExpandableDownloadItem.DOWNLOADING)) {
			mViewHolder.name.setText(context.getResources().getString(
					R.string.offmap_downloading));
		} else {
			mViewHolder.name.setText(context.getResources().getString(
					R.string.offmap_downloaded));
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
	 * One holder exists per inflated child row and is stored as the view's tag. Its fields are set
	 * once at inflation and reused by both setters.
	 */
	private class ChildViewHolder {
		TextView cityName;
		TextView cityId;
		TextView status;
		TextView packageSize;
		TextView viewMap;
		TextView delete;
		ImageView changeImg;
		TextView update;
		LinearLayout operateView;
	}

}
