/*
 * Demo screen that fills a CheckBoxExpandableListView with three fixed groups of six setting items
 * and keeps every group expanded. Data goes from SettingGroupMenu into
 * CheckBoxExpandableListViewAdapter, which the view displays. Checkbox changes come back through
 * OnChildCheckedChangeListener, which writes the new state into the SettingItem stored as the
 * checkbox tag. Child clicks read the item from the row's ChildViewHolder tag and show a toast.
 * Group clicks are consumed, so groups never collapse.
 */
package com.ui.demo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.adapter.CheckBoxExpandableListViewAdapter;
import com.entity.SettingGroupMenu;
import com.entity.SettingItem;
import com.interfaces.OnChildCheckedChangeListener;
import com.tallalor.RentBus.R;
import com.util.XLog;
import com.widget.CheckBoxExpandableListView;

public class CheckBoxExpandableListViewDemoActivity extends Activity{
	protected static final int UPDATE_DATA = 0;
	/**
	 * Built once in onCreate and handed to the adapter.
	 */
	private SettingGroupMenu expandableMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abc_action_bar_decor);
		CheckBoxExpandableListView checkBoxExpandableListView = (CheckBoxExpandableListView)findViewById(com.belrero.pay.R.integer.revealAnimTime);
		
		/***
		 * 设置显示菜单的内容(可以每行的item数可以是动态改变的)
		 */
		
		//标题或分组的显示内容
		expandableMenu = new SettingGroupMenu();
		expandableMenu.addParentAndChilds("标题",
				new SettingItem("测试1", R.drawable.abc_ab_bottom_solid_dark_holo,1), 
				new SettingItem("测试2", R.drawable.abc_ab_bottom_solid_dark_holo), 
				new SettingItem("测试3", R.drawable.abc_ab_bottom_solid_dark_holo,1),
				new SettingItem("测试4", R.drawable.abc_ab_bottom_solid_dark_holo),
				new SettingItem("测试5", R.drawable.abc_ab_bottom_solid_dark_holo),
				new SettingItem("测试6", R.drawable.abc_ab_bottom_solid_dark_holo));
		
		expandableMenu.addParentAndChilds("标题2",
				new SettingItem("测试1", R.drawable.abc_ab_bottom_solid_dark_holo,1), 
				new SettingItem("测试2", R.drawable.abc_ab_bottom_solid_dark_holo), 
				new SettingItem("测试3", R.drawable.abc_ab_bottom_solid_dark_holo),
				new SettingItem("测试4", R.drawable.abc_ab_bottom_solid_dark_holo),
				new SettingItem("测试5", R.drawable.abc_ab_bottom_solid_dark_holo),
				new SettingItem("测试6", R.drawable.abc_ab_bottom_solid_dark_holo,1));
		
		expandableMenu.addParentAndChilds("标题3",
				new SettingItem("测试1", R.drawable.abc_ab_bottom_solid_dark_holo,1), 
				new SettingItem("测试2", R.drawable.abc_ab_bottom_solid_dark_holo), 
				new SettingItem("测试3", R.drawable.abc_ab_bottom_solid_dark_holo),
				new SettingItem("测试4", R.drawable.abc_ab_bottom_solid_dark_holo),
				new SettingItem("测试5", R.drawable.abc_ab_bottom_solid_dark_holo),
				new SettingItem("测试6", R.drawable.abc_ab_bottom_solid_dark_holo,1));
		

		// The handler passed here has a switch with no cases, so any message sent to it is
		// ignored.
		CheckBoxExpandableListViewAdapter menuListViewAdapter = new CheckBoxExpandableListViewAdapter(this, expandableMenu,handler);
		//监听单选改变事件
		checkBoxExpandableListView.setOnChildCheckedChangeListener(new OnChildCheckedChangeListener() {
			
			@Override
			public void OnChildCheckedChange(CompoundButton buttonView, boolean isChecked) {
				
				//获取设置在checkbox中的item值 
				SettingItem settingItem = (SettingItem) buttonView.getTag();
				
				// 保存选中状态
				settingItem.isChecked = isChecked;
				// Logs the title, then toasts group position and name, child position, title and
				// the new checked state.
				XLog.d("test", settingItem.title);
				Toast.makeText(CheckBoxExpandableListViewDemoActivity.this, settingItem.getGroupPosition()+"->"+settingItem.getGroupName()+"\n"+settingItem.getChildPosition()+"->"+settingItem.title+" "+isChecked, 50).show();
			}
		});
		
		checkBoxExpandableListView.setAdapter(menuListViewAdapter);
		
		//拦截分组点击,分组不可折叠
		checkBoxExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				
				return true; //事件执行到这里就结束了
			}
		});
		
		
		// Read after setAdapter. While no group is expanded, the flat item count equals the group
		// count, so with these three groups it is 3.
		int groupCount = checkBoxExpandableListView.getCount();
		
		//设置为总是展开状态
		for (int i = 0; i < groupCount; i++) {
			// The loop index is a group position, not a flat list position, so children added by
			// earlier expansions do not shift it.
			checkBoxExpandableListView.expandGroup(i);
		}
		
		checkBoxExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				
				// Assumes the row's tag is the adapter's ChildViewHolder; a row tagged with
				// anything else would throw ClassCastException.
				CheckBoxExpandableListViewAdapter.ChildViewHolder childViewHolder = (CheckBoxExpandableListViewAdapter.ChildViewHolder)v.getTag();
				SettingItem settingItem = childViewHolder.getSettingItem();
				
				Toast.makeText(CheckBoxExpandableListViewDemoActivity.this, settingItem.getGroupPosition()+"->"+settingItem.getGroupName()+"\n"+settingItem.getChildPosition()+"->"+settingItem.title+" 进行跳转", 50).show();
				return false; //事件执行到后面
			}
			
		});
		
	}
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				
			}
		};
	};
	
}
