/*
 * Menu screen that lists ten demo entries in a plain ListView. Tapping an entry either starts
 * another demo activity or opens one of the custom dialogs. The click listener is an anonymous
 * class that also holds the shared title, message, context and button texts. Its private helpers
 * each build a dialog, attach a listener that dismisses it, and show it. The Handler and the
 * onClick method take no action.
 */
package com.ui.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dialog.InputOkCancelDialog;
import com.dialog.OkCancleChooseDialog;
import com.dialog.OkCancleDialog;
import com.dialog.OkDialog;
import com.dialog.SingleInputOkCancelDialog;
import com.entity.SettingGroupMenu;
import com.tallalor.RentBus.R;

public class DemoActivity extends Activity implements View.OnClickListener{

	protected static final int UPDATE_DATA = 0;
	private SettingGroupMenu expandableMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.abc_action_bar_decor_overlay);
		
		ListView listView = (ListView)findViewById(com.belrero.pay.R.integer.revealAnimTime);
		
		// The order must match the switch cases in onItemClick: position 0 is the Selector test
		// and 9 is the device info screen. Reordering one without the other opens the wrong demo.
		String[] entries = {"Selector工具测试","设置列表测试","OkDialog","OkCancekDialog","SingleInputOkCancelDialog","InputOkCancelDialog","日历控件","OkCancleChooseDialog","滚轮时间选择器","查看设备信息"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, entries);
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Fields of the anonymous listener, shared by every dialog helper. The title and
			// message are long, so each dialog is shown with text that overflows its space.
			String title = "标题特别特别长特别特别长特别特别长特别特别长特别特别长特别特别长的话会怎么样";
			String msg = "据安徽政协网报道，7月3日至4日，省政协副主席韩先聪率调研组来淮南市就“深化行政体制改革，激发市场活力”进行调研。淮南市政协主席李忠陪同调研并主持召开座谈会。省政协常委、副秘书长杨玉华、苏静，省政协常委、提案委员会主任时方廷等参加调研。中共淮南市委常委、副市长官山月，淮南市政协副主席许治安、戴多斌等陪同调研或出席座谈会。";
			// DemoActivity.this rather than this, because inside the anonymous class this refers
			// to the listener.
			Context context = DemoActivity.this;
			String okText = "确定";
			String cancelText = "取消";

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				switch (position) {
				case 0:
					startActivity(new Intent(DemoActivity.this,StateListDrawableUtilDemoActivity.class));
					break;
				case 1:
					startActivity(new Intent(DemoActivity.this,CheckBoxExpandableListViewDemoActivity.class));
					break;
				case 2:
					showOkDialog();
					break;
				case 3:
					showOkCancekDialog();
					break;
				case 4:
					showSingleInputOkCancelDialog();
					break;
				case 5:
					showInputOkCancelDialog();
					break;
				case 6:
					startActivity(new Intent(DemoActivity.this,ClanderActivity.class));
					break;
				case 7:
					showOkCancleChooseDialog();
					break;
				case 8:
					startActivity(new Intent(DemoActivity.this,DemoWheelCalendarActivity.class));
					break;
				case 9:
					startActivity(new Intent(DemoActivity.this,DeviceInfoActivity.class));
					break;
				// With ten entries, no position past 9 can occur.
				default:
					break;
				}
				
				
			}

			private void showInputOkCancelDialog() {
				// "1" and "2" are passed through as extra text arguments. Only one listener is
				// set, and it dismisses the dialog.
				final InputOkCancelDialog dialog = new InputOkCancelDialog(context, title, msg,"1","2",okText, cancelText);
				dialog.setButtonListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}

			private void showSingleInputOkCancelDialog() {
				// Same pattern with a single extra text argument, "1".
				final SingleInputOkCancelDialog dialog = new SingleInputOkCancelDialog(context, title, msg,"1", okText, cancelText);
				dialog.setButtonListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}

			private void showOkCancekDialog() {
				final OkCancleDialog okDialog = new OkCancleDialog(context, title, msg, okText, cancelText);
				okDialog.setButtonListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						okDialog.dismiss();
					}
				});
				okDialog.show();
			}

			private void showOkCancleChooseDialog() {
				final OkCancleChooseDialog okDialog = new OkCancleChooseDialog(context, title, msg, okText, cancelText);
				okDialog.setButtonListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						okDialog.dismiss();
					}
				});
				okDialog.show();
			}

			private void showOkDialog() {
				final OkDialog okDialog = new OkDialog(context, title, msg,okText);
				okDialog.setButtonListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						okDialog.dismiss();
					}
				});
				okDialog.show();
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

	/**
	 * Required by View.OnClickListener, but this class never registers itself as a listener, so
	 * this method is not called from the shown code.
	 */
	@Override
	public void onClick(View v) {
		
	}
	
}
