/*
 * Collects one commuter's bus demand and posts it to a REST endpoint. Home and office come back
 * from a map screen through onActivityResult, which keeps the address as text and the coordinates
 * as a LatLng tag on the same TextView for submitContent to read. Start time, end time and trip
 * mode share one dropdown popup: onClick sets choiceView before showing it, and the item listener
 * writes the picked string into that view. A bus line suggestion returns from a second screen.
 * submitContent checks the network, then each field in a fixed order, and sends only when every
 * check passes.
 */
package com.xw.cbs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tallalor.RentBus.R;
import com.umeng.analytics.MobclickAgent;
import com.util.ProgressDialogUtil;
import com.xw.cbs.Constant;
import com.xw.cbs.util.SysUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ResearshActivity extends Activity implements View.OnClickListener,Constant{
    /**
     * A new window replaces this on every initPopupWindow call, so it always refers to the
     * dropdown opened last; the item listener dismisses through this field.
     */
    private PopupWindow popup;
    private ArrayAdapter<String> adapter;
    /**
     * Target of the next dropdown pick; onClick must assign it before the popup is shown, because
     * the item listener writes into whatever it points to at that moment.
     */
    private TextView choiceView;
    private TextView titleBar_left_tv;     
    private TextView titleBar_title_tv;     
    private TextView titleBar_right_tv;     
    private TextView bus_r_addr_home_tv;     
    private TextView bus_r_addr_company_tv;     
    private TextView bus_r_time_work_start_tv;     
    private TextView bus_r_time_work_over_tv;     
    private TextView bus_r_trip_mode_tv;     
    private TextView bus_r_bus_line_tv;     
    private EditText bus_r_user_cont_et;     
    private ImageView bus_r_ads_img;     
    private TextView bus_r_submit_success_tv;     
    private Button bus_r_submit_btn;     
    private View bus_r_addr_home_view;     
    private View bus_r_addr_company_view;     
    private View bus_r_time_work_start_view;     
    private View bus_r_time_work_over_view;     
    private View bus_r_addr_home_view1;     
    private View bus_r_addr_company_view1;     
    private View bus_r_time_work_start_view1;     
    private View bus_r_time_work_over_view1;     
    private View bus_r_trip_mode_view;     
    private View bus_r_bus_line_view;     
    /**
     * Thirteen start times from 08:00 to 10:00 in ten-minute steps; the picked string is copied
     * into the start-time view as is, so this format is what gets submitted.
     */
    String openTime[] = { "08:00", "08:10","08:20", 
            "08:30", "08:40","08:50", 
            "09:00", "09:10","09:20", 
            "09:30", "09:40","09:50", 
            "10:00"};
    /**
     * Seven end times from 17:00 to 19:00 in twenty-minute steps.
     */
    String overTime[] = { "17:00", "17:20","17:40",
            "18:00", "18:20","18:40", 
            "19:00"};
    String tripMode[] = { "公交", "地铁","自驾","的士" };
    /**
     * Each code is used as the request code and, for the map, also as the "source" extra;
     * onActivityResult accepts a result only when its result code equals the same value, so a
     * cancelled screen (result code 0) changes nothing.
     */
    public static final int HOME = 100;	//居住地地图选点的请求码
    public static final int COMPANY = 101;	//办公地点地图选点的请求码
    public static final int SUGGEST = 102;	//公交路线建议的请求码
    /**
     * Layout inflated for the latest popup; its ListView is filled with that popup's options.
     */
    private View root;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bz_bus_research_main);
		
		initViews();
		// Must come after initViews, which is where titleBar_title_tv is assigned.
		titleBar_title_tv.setText("需求征集");
	}
	
	@Override
	public void onResume()
	{
		super.onResume(); 
		// Kept in step with the onPause call below, so the analytics agent sees when this screen
		// starts and stops being visible.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Looks up every view once and registers this activity as the single click listener; onClick
	 * tells them apart by id, so a new clickable view needs both a listener here and a case there.
	 */
	private void initViews() {
		titleBar_left_tv = (TextView) findViewById(R.id.titleBar_left_tv);
		titleBar_title_tv = (TextView) findViewById(R.id.titleBar_title_tv);
		titleBar_right_tv = (TextView) findViewById(R.id.titleBar_right_tv);
		bus_r_addr_home_tv = (TextView) findViewById(R.id.bus_r_addr_home_tv);
		bus_r_addr_company_tv = (TextView) findViewById(R.id.bus_r_addr_company_tv);
		bus_r_time_work_start_tv = (TextView) findViewById(R.id.bus_r_time_work_start_tv);
		bus_r_time_work_over_tv = (TextView) findViewById(R.id.bus_r_time_work_over_tv);
		bus_r_trip_mode_tv = (TextView) findViewById(R.id.bus_r_trip_mode_tv);
		bus_r_bus_line_tv = (TextView) findViewById(R.id.bus_r_bus_line_tv);
		bus_r_user_cont_et = (EditText) findViewById(R.id.bus_r_user_cont_et);
		bus_r_submit_success_tv = (TextView) findViewById(R.id.bus_r_submit_success_tv);

		bus_r_submit_btn = (Button) findViewById(R.id.bus_r_submit_btn);
		bus_r_addr_home_view = findViewById(R.id.bus_r_addr_home_view);
		bus_r_addr_company_view = findViewById(R.id.bus_r_addr_company_view);
		bus_r_time_work_start_view = findViewById(R.id.bus_r_time_work_start_view);
		bus_r_time_work_over_view = findViewById(R.id.bus_r_time_work_over_view);
		bus_r_addr_home_view1 = findViewById(R.id.bus_r_addr_home_view1);
		bus_r_addr_company_view1 = findViewById(R.id.bus_r_addr_company_view1);
		bus_r_time_work_start_view1 = findViewById(R.id.bus_r_time_work_start_view1);
		bus_r_time_work_over_view1 = findViewById(R.id.bus_r_time_work_over_view1);
		bus_r_trip_mode_view = findViewById(R.id.bus_r_trip_mode_view);
		bus_r_bus_line_view = findViewById(R.id.bus_r_bus_line_view);
		
		bus_r_submit_success_tv.setVisibility(View.VISIBLE);
		
		titleBar_left_tv.setOnClickListener(this);
		titleBar_right_tv.setOnClickListener(this);
		bus_r_submit_btn.setOnClickListener(this);
		bus_r_addr_home_view.setOnClickListener(this);
		bus_r_addr_company_view.setOnClickListener(this);
		bus_r_time_work_start_view.setOnClickListener(this);
		bus_r_time_work_over_view.setOnClickListener(this);
		bus_r_addr_home_view1.setOnClickListener(this);
		bus_r_addr_company_view1.setOnClickListener(this);
		bus_r_time_work_start_view1.setOnClickListener(this);
		bus_r_time_work_over_view1.setOnClickListener(this);
		bus_r_trip_mode_view.setOnClickListener(this);
		bus_r_bus_line_view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An id with no case here is ignored.
		switch (v.getId()) {
		case R.id.titleBar_left_tv:
			finish();
			break;
		case R.id.bus_r_addr_home_view:	//居住地跳转到地图
			Intent addr_home_intent = new Intent(ResearshActivity.this,BashiBaiduMapActivity.class);
			// The "source" extra repeats the request code, passing to the map screen which address
			// is being picked.
			addr_home_intent.putExtra("source", HOME);	
			startActivityForResult(addr_home_intent, HOME);	//地图选点后通过onActivityResult返回地址
			break;
		case R.id.bus_r_addr_company_view:	//办公地点也跳转到地图
			Intent addr_company_intent = new Intent(ResearshActivity.this,BashiBaiduMapActivity.class);
			addr_company_intent.putExtra("source", COMPANY);
			startActivityForResult(addr_company_intent, COMPANY);
			break;
		case R.id.bus_r_time_work_start_view1://上班时间选择
		case R.id.bus_r_time_work_start_view:
        	// The row and its inner view open the same list, which is sized to and anchored under
        	// the inner view; if that view has not been laid out yet its width is 0, and the popup
        	// then wraps its content.
        	initPopupWindow(bus_r_time_work_start_view1.getWidth(), openTime);
            // Assigned before the popup is shown, so a pick lands in the start-time text.
            choiceView = bus_r_time_work_start_tv;
		    popup.showAsDropDown(bus_r_time_work_start_view1);
			break;
		case R.id.bus_r_time_work_over_view1: //下班时间选择
		case R.id.bus_r_time_work_over_view:
        	initPopupWindow(bus_r_time_work_over_view1.getWidth(),overTime);
            // Same order as for the start time, but pointing the pick at the end-time text.
            choiceView = bus_r_time_work_over_tv;
            popup.showAsDropDown(bus_r_time_work_over_view1);
			break;
		case R.id.bus_r_trip_mode_view:	//出行方式点击事件
			// Here the whole trip-mode row gives both the width and the anchor.
			initPopupWindow(bus_r_trip_mode_view.getWidth(),tripMode);
			choiceView = bus_r_trip_mode_tv;
			popup.showAsDropDown(bus_r_trip_mode_view);
			break;
		case R.id.bus_r_bus_line_view:	//公交路线方案
			Intent busLineSuggestIntent = new Intent(ResearshActivity.this, BusResearchBusLineSuggestActivity.class);
			//把当前已经输入的线路传递到新的界面！
			busLineSuggestIntent.putExtra("SUGGEST",bus_r_bus_line_tv.getText().toString()+"");
			// The current line text goes along as the "SUGGEST" extra, and the answer comes back
			// under the same key with result code SUGGEST.
			startActivityForResult(busLineSuggestIntent, SUGGEST);
			break;
		case R.id.bus_r_submit_btn:
			submitContent();
			break;
		}
		
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// For example, a home pick counts only if the map screen finishes with result code 100
    	// (HOME) and all three keys are present; otherwise the view keeps its old text and tag.
    	if(requestCode == HOME && resultCode == HOME)
    	{
    		if(data.getExtras().containsKey("ADDRESS") && 
    				data.getExtras().containsKey("LAT") && 
    				data.getExtras().containsKey("LNG"))
    		{
    			//接收地图返回的地点值
    			bus_r_addr_home_tv.setText(data.getStringExtra("ADDRESS"));
    			// The coordinates ride on the view as its tag; submitContent casts the tag back to
    			// LatLng and treats a missing tag as no point chosen. The 0 defaults apply only if
    			// a key holds no double.
    			bus_r_addr_home_tv.setTag(new LatLng(data.getDoubleExtra("LAT", 0),data.getDoubleExtra("LNG", 0)));
    		}
    	}else if(requestCode == COMPANY && resultCode == COMPANY)
    	{
    		if(data.getExtras().containsKey("ADDRESS") && 
    				data.getExtras().containsKey("LAT") && 
    				data.getExtras().containsKey("LNG"))
    		{
    			//接收地图返回的地点值
    			bus_r_addr_company_tv.setText(data.getStringExtra("ADDRESS"));
    			// Office coordinates are kept the same way, on the office TextView's tag.
    			bus_r_addr_company_tv.setTag(new LatLng(data.getDoubleExtra("LAT", 0),data.getDoubleExtra("LNG", 0)));
    		}
    	}else if(requestCode == SUGGEST && resultCode == SUGGEST)
    	{
    		// Only text comes back from the suggestion screen; no coordinates are involved.
    		if(data.getExtras().containsKey("SUGGEST") )
    		{
    			//接收返回的公交路线建议
    			bus_r_bus_line_tv.setText(data.getStringExtra("SUGGEST"));
    		}
    	}
    }
    /**
     * @Title: initPopupWindow
     * @Description: 初始化一个和输入框宽度一致的弹出框
     * @param width 弹出框宽度，为0时自适应内容
     * @param options 可选项列表
     * @return void    返回类型
     */
    private void initPopupWindow(int width,String [] options) {
    	// Every call inflates a fresh layout and builds a new window and adapter, so options from
    	// an earlier dropdown never carry over.
    	root = ResearshActivity.this.getLayoutInflater().inflate(R.layout.depotlist, null);
    if(width == 0)	
    	popup = new PopupWindow(root, LayoutParams.WRAP_CONTENT,
    			LayoutParams.WRAP_CONTENT);

	else
    	popup = new PopupWindow(root, width,LayoutParams.WRAP_CONTENT);
    	
    	// 设置好参数之后再show
    	popup.setBackgroundDrawable(new BitmapDrawable());
    	// Together with the empty background set just above, touches outside dismiss the popup;
    	// being focusable lets it receive key events, so back closes it.
    	popup.setOutsideTouchable(true);
    	popup.setFocusable(true);
        //获取窗口布局中自己初始化的一个Listview
    	ListView menuListView = (ListView) root.findViewById(R.id.menuList);
    	// Each option string is shown in the titleName TextView of one depotlist_item row.
    	adapter = new ArrayAdapter<String>(this, R.layout.depotlist_item, R.id.titleName,options);
    	menuListView.setAdapter(adapter);
		//listview 的item点击事件
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                //弹出窗口消失
            	popup.dismiss();
                // The listener's adapter parameter hides the field of the same name; the text
                // comes from the clicked row, e.g. position 2 of tripMode gives "自驾".
                choiceView.setText(adapter.getItemAtPosition(position).toString());

            }
        });
    	
    }
	
    
	/**
	 * Shows one toast for the first check that fails, in this order: network, home, office, same
	 * address, start time, end time, trip mode, contact format. The request is sent only when all
	 * of them pass, and the method returns before the server answers.
	 */
	public void submitContent() {
		//通过isNetworkEnable方法进行检测网络
		if(!SysUtils.isNetworkEnable(ResearshActivity.this)) {
			Toast.makeText(ResearshActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
		}else{ //检测网络成功，执行下一步逻辑
			String sAddress,eAddress,sTime,eTime,contact,curTraffic;
			//从输入组件获取文本字段
			sAddress = bus_r_addr_home_tv.getText().toString();
			// Null until a home pick has come back from the map; it is checked before the
			// coordinates are read.
			LatLng sLat_lng = (LatLng) bus_r_addr_home_tv.getTag();
			eAddress = bus_r_addr_company_tv.getText().toString();
			LatLng eLat_lng = (LatLng) bus_r_addr_company_tv.getTag();
			sTime = bus_r_time_work_start_tv.getText().toString();
			eTime = bus_r_time_work_over_tv.getText().toString();
			contact = bus_r_user_cont_et.getText().toString();
			curTraffic = bus_r_trip_mode_tv.getText().toString();
			
			//创建电话和邮箱模式匹配对象
			Pattern phonePattern = Pattern.compile(getString(R.string.bz_phone_expression));
			// matches() is used, so the whole contact must fit the phone or email pattern from the
			// string resources, not just a part of it.
			Matcher phoneMatcher = phonePattern.matcher(contact);
			Pattern emailPattern = Pattern.compile(getString(R.string.bz_email_expression));
			Matcher emailMatcher = emailPattern.matcher(contact);
			
			if(sAddress.equals("")){
				Toast.makeText(ResearshActivity.this, "居住地点不能为空", Toast.LENGTH_SHORT).show();
			}else if(!(getResources().getString(R.string.bz_bus_r_loc_failure)).equals(sAddress) && 
					!(getResources().getString(R.string.bz_bus_r_loc_now)).equals(sAddress) &&null != sLat_lng)	//居住地点已选定
			{
				// Home has already passed the same test one level up: its text is neither the
				// location-failure nor the locating-now string, and it has a coordinate tag.
				if((!(getResources().getString(R.string.bz_bus_r_loc_failure)).equals(eAddress)) &&
						!(getResources().getString(R.string.bz_bus_r_loc_now)).equals(eAddress) &&
						null != eLat_lng)	//办公地点已选定
				{
					if(eAddress.equals(getResources().getString(R.string.bz_bus_r_loc_failure))
							||sAddress.equals(getResources().getString(R.string.bz_bus_r_loc_now)))
					{
						Toast.makeText(ResearshActivity.this, "请选择办公地点", Toast.LENGTH_SHORT).show();
					}
					else if(sAddress.equals(eAddress))	//居住地点和办公地点相同
					{
						// Addresses are compared by text only, so two different points with
						// identical address strings are still rejected.
						Toast.makeText(ResearshActivity.this, "居住地点和办公地点不能相同", Toast.LENGTH_SHORT).show();
					}
					else if(sTime.equals(""))
					{
						Toast.makeText(ResearshActivity.this, "上班时间不能为空", Toast.LENGTH_SHORT).show();
					}
					else if(eTime.equals(""))
					{
						Toast.makeText(ResearshActivity.this, "下班时间不能为空", Toast.LENGTH_SHORT).show();
					}
					else if(curTraffic.equals(""))
					{
						Toast.makeText(ResearshActivity.this, "出行方式不能为空", Toast.LENGTH_SHORT).show();
					}else if(contact.equals("")||phoneMatcher.matches()||emailMatcher.matches())
					{
						//读取设备标识，结果未被使用
						((TelephonyManager) getWindow().getContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
						//按接口要求构造JSON对象
						JSONObject obj = new JSONObject();
						// Only this object is sent, as a JSON string in one form field; an empty
						// contact also reaches this point, because it is allowed.
						JSONObject data = new JSONObject();
						try{
							data.put("sAddress", sAddress);
			        		data.put("eAddress", eAddress);
			        		// Longitude and latitude are split out of the two LatLng tags, both
			        		// non-null here because the checks above required them.
			        		data.put("sLng", sLat_lng.longitude);
			        		data.put("sLat", sLat_lng.latitude);
			        		data.put("eLat", eLat_lng.latitude);
			        		data.put("eLng", eLat_lng.longitude);
			        		data.put("sTime", sTime);
			        		data.put("eTime", eTime);
			        		data.put("contact", contact);
			        		data.put("curTraffic",curTraffic);
			        		data.put("advise", bus_r_bus_line_tv.getText().toString()+"");
			        		
			        		obj.put("method","post");
			        		obj.put("table", "demand");
			        		obj.put("data", data.toString());
			        		Log.i("data", data.toString());
			        		//显示提交中的进度对话框
			        		ProgressDialogUtil.showProgressIFCancel(ResearshActivity.this, getString(R.string.bz_submit_wait));
				        			// The three values become form body fields of the POST, with
				        			// "data" carrying the JSON text.
				        			RequestParams params = new RequestParams();
				        			params.addBodyParameter("method", "post");
				        			params.addBodyParameter("table", "demand");
				        			params.addBodyParameter("data", data.toString());
				        			HttpUtils httpUtils = new HttpUtils();
				        			// The call returns at once; the progress dialog opened above
				        			// stays up until onSuccess or onFailure ends it.
				        			httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.bus-service.example:8090/wp2/index.html/rest", params, new RequestCallBack<String>() {
				        				
				        				@Override
				        				public void onSuccess(ResponseInfo<String> response) {
				        					// Any successful HTTP response counts as submitted;
				        					// the body is only logged, never parsed.
				        					Log.i("message", response.result+"");
				        					ProgressDialogUtil.endProgress();
				        					Toast.makeText(ResearshActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				        				}
				        				
				        				@Override
				        				public void onFailure(HttpException error, String msg) {
				        					ProgressDialogUtil.endProgress();
				        					// Every failure, whatever its cause, gets the same
				        					// network message.
				        					Toast.makeText(ResearshActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				        				}
				        			});
				        	
						}catch (Exception e) {
							// A JSONException from put, such as one for a NaN coordinate, lands
							// here before the dialog is shown, so nothing is left open and the
							// user sees no message.
							e.printStackTrace();
						}
					}else
					{
						//如果输入的联系方式不是手机和邮箱
						Toast.makeText(ResearshActivity.this, "联系方式格式不合法", Toast.LENGTH_SHORT).show();
					}
					
				}else
				{
					// Reached when the office text is a placeholder string or the office has no
					// coordinate tag.
					Toast.makeText(ResearshActivity.this, "办公地点不能为空", Toast.LENGTH_SHORT).show();
				}
			}else
			{
				// Reached when home text is not empty but is a placeholder string, or home has no
				// coordinate tag.
				Toast.makeText(ResearshActivity.this, "请选择居住地点", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
