/*
 * Runs the offline map screen for the Baidu offline map module. One tab lists cities (hot cities
 * and all cities, each row showing its download state) and the other manages downloads
 * (downloading and finished packages); a radio group switches between them. List clicks, search
 * picks, bulk buttons and the SDK's progress callback all reach one Handler as messages or posted
 * runnables, and handleMessage turns them into model changes, adapter refreshes and badge counts.
 * SDK start, pause and update calls run as TimerTasks on the single Timer thread and are tracked
 * in two Vectors, so bulk actions and onDestroy can cancel pending ones or wait for a running one.
 * City status comes from getAllUpdateInfo by download ratio; province status counts finished child
 * cities through two SparseIntArray maps that loading the all-city list fills.
 */
package com.xw.cbs.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.readystatesoftware.viewbadger.BadgeView;
import com.tallalor.RentBus.R;
import com.umeng.analytics.MobclickAgent;
import com.util.ProgressDialogUtil;
import com.xw.cbs.adapter.CityListViewAdapter;
import com.xw.cbs.adapter.DownloadListViewAdapter;
import com.xw.cbs.entity.ExpandableDownloadItem;
import com.xw.cbs.entity.UpdateElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * 离线地图下载界面
 */
public class OfflineMapActivity extends Activity implements MKOfflineMapListener,Handler.Callback,View.OnClickListener {
    /**百度离线地图模块*/
	private MKOfflineMap mOffline = null;
    /**
     * 标题(popupWindow会用到)
     */
    private RelativeLayout header_relativeLayout;
    /**搜索框popupWindow*/
    private PopupWindow mPopupWindow;
    /**可扩展下载列表项(包含 downloading、finish)*/
	private ExpandableDownloadItem mExpandableDownloadItem;
	/**可扩展城市列表项(包含 hotCityList、allCityList)*/
	private ExpandableDownloadItem mExpandableCityItem;
	/**可扩展下载列表适配器*/
	private DownloadListViewAdapter downloadAdapter;
	/**城市搜索列表适配器*/
	private SimpleAdapter searchAdapter;
	/**城市列表适配器*/
	private CityListViewAdapter cityAdapter;
	/**可扩展列表ExpandableListView*/
	private ExpandableListView mExpandableListView;
	/**城市列表RadioButton*/
	private RadioButton rbCityList;
	/**下载管理RadioButton*/
	private RadioButton rbDownloadManager;
	/**城市管理ExpandableListView*/
	private ExpandableListView cityManageListView;
	/**所有下载*/
	private LinearLayout downloadAllButton;
	/**所有更新*/
	private LinearLayout updateAllButton;
	/**所有暂停*/
	private LinearLayout pauseAllButton;
	/**
	 * Count badges for the three bulk buttons; showCountAll maps countArray[0] to the update
	 * badge, [1] to the pause badge and [2] to the download badge.
	 */
	private BadgeView downloadAllBadgeView;
	private BadgeView pauseAllBadgeView;
	private BadgeView updateAllBadgeView;
    /**切换至城市列表及下载管理*/
    private RadioGroup mRadioGroup;
    /**下载列表数据*/
    private List<Map<String,MKOLUpdateElement>> downloadList = new ArrayList<Map<String, MKOLUpdateElement>>();
    /**搜索项集合(城市名、城市ID)*/
    private List<Map<String,Object>> searchItems;
    /**下载定时任务*/
    private Timer downloadTaskTimer = new Timer();
    /**下载开始任务集合*/
    private Vector<TimerTask> downloadStartTimerTaskVector = new Vector<TimerTask>();
    /**下载暂停任务集合*/
    private Vector<TimerTask> downloadPauseTimerTaskVector = new Vector<TimerTask>();
    /**
     * 城市ID -> 省ID
     */
    private SparseIntArray provinceMap = new SparseIntArray();
    /**
     * 省ID -> 省下城市数量
     */
    private SparseIntArray provinceCityMap = new SparseIntArray();
    /**Activity句柄*/
	private Handler handler = new Handler(this);
	/**标题(向上和搜索)*/
	private Button menu1, menu2;
	/**首次进入Activity,城市列表全部展开,且屏蔽ProgressDialog*/
	private Boolean isFirst = true;
	
	// 未开始下载
	private static final int DOWNLOAD_STATUS_NOT_START = 0;
	// 正在下载
	private static final int DOWNLOAD_STATUS_DOWNLOADING = 1;
	// 下载完成
	private static final int DOWNLOAD_STATUS_FINISH = 2;
	
	 /**update item*/
    private static final int MESSAGE_UPDATE_ITEM = 0;
    /**download pause*/
	public static final int MESSAGE_DOWNLOAD_PAUSE = 1;
	/**download start*/
	public static final int MESSAGE_DOWNLOAD_START = 2;
	/**download remove*/
	public static final int MESSAGE_DOWNLOAD_REMOVE = 3;
	/**update item*/
	public static final int MESSAGE_DOWNLOAD_UPDATE = 4;
	/**关闭搜索框*/
	public static final int MESSAGE_CLOSE_SEARCH = 5;
	/**跳转至城市列表*/
	public static final int MESSAGE_GOTO_CITYLIST = 6;
	/**跳转至下载管理*/
	public static final int MESSAGE_GOTO_DOWNLOAD_MANAGER = 7;
	/**刷新热门城市列表*/
	public static final int MESSAGE_REFRESH_HOTCITY = 8;
	/**刷新全部城市列表*/
	public static final int MESSAGE_REFRESH_ALLCITY = 9;
	/**resize city list*/
	public static final int MESSAGE_RESIZE_CITY = 10;
	/**开始下载,热门城市、新增城市、搜索城市(自动调用start下载, 更新ListView)*/
	public static final int MESSAGE_CITYMAN_START_DOWNLOAD = 11;
	/**显示下载item数量*/
	public static final int MESSAGE_DOWNLOAD_SHOW_COUNTALL = 12;
	/**刷新下载管理列表*/
	public static final int MESSAGE_REFRESH_DOWNLOADLIST = 13;
	/**刷新热门城市列表*/
	private static final int MESSAGE_REFRESH_CITYLIST = 14;

    /**
     * Status text for a city with no local data; rows holding it get the enabled download icon,
     * the city list's child click swaps it for the downloading text, and updateCityManage writes
     * it back when a province is found not started.
     */
    public static final String OFFMAP_NO_DATA = "";
	
	private static final String TAG = "OfflineMapAnotherActivity";
	
    /**
     * Order matters here: initTitle binds the header that doSearch later anchors its popup to, and
     * mOffline must exist and be initialised before initView, which reads the SDK's update info at
     * once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_map_another);
        initTitle(getString(R.string.back), getString(R.string.offmap_title), getString(R.string.search),onClickListener,onClickListener);
        mOffline = new MKOfflineMap();
        // Registers this activity as the MKOfflineMapListener, so onGetOfflineMapState receives
        // the SDK's progress events.
        mOffline.init(this);
        initView();
    }

    /**
     * 动态改变标题
     */
    protected void initTitle(String title1, String title2, String title3, View.OnClickListener onClickListener1, View.OnClickListener onClickListener2) {
        // Binds and labels the header first; listeners are attached only when both buttons exist
        // in the layout, the same guard the three-argument version uses.
        initTitle(title1, title2, title3);
        if (menu1 != null && menu2 != null) {
            menu1.setOnClickListener(onClickListener1);
            menu2.setOnClickListener(onClickListener2);
        }
    }

    /**
     * Activity标题
     */
    private void initTitle(String title1, String title2, String title3) {
        // Each label is shown only when its string has a length above zero, and its view is set
        // GONE otherwise. The strings must not be null, since length() is called on each; tv_title
        // is only touched inside the buttons' null check.
        menu1 = (Button) findViewById(R.id.menu1);
        menu2 = (Button) findViewById(R.id.menu2);
        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        header_relativeLayout = (RelativeLayout)findViewById(R.id.header_relativeLayout);
        if (menu1 != null && menu2 != null) {
            if (title1.length() > 0) {
                menu1.setText(title1);
                menu1.setVisibility(View.VISIBLE);
            } else {
                menu1.setVisibility(View.GONE);
            }
            if (title2.length() > 0) {
                tv_title.setText(title2);
                tv_title.setVisibility(View.VISIBLE);
            } else {
                tv_title.setVisibility(View.GONE);
            }
            if (title3.length() > 0) {
                menu2.setText(title3);
                menu2.setVisibility(View.VISIBLE);
            } else {
                menu2.setVisibility(View.GONE);
            }
        }
    }

    /**初始化界面*/
	private void initView() {
	    // Tab switches become GOTO messages. goCityList and goDownloadManager call setChecked
	    // themselves, so a switch made from code fires this listener once more; that queued GOTO
	    // then finds the button already checked and stops.
	    mRadioGroup = (RadioGroup)findViewById(R.id.radioGroup);
	    mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int id = group.getCheckedRadioButtonId();
                if(id == R.id.showCityList) {
                    handler.sendEmptyMessage(MESSAGE_GOTO_CITYLIST);
                } else if (id == R.id.showDownloadManager) {
                	handler.sendEmptyMessage(MESSAGE_GOTO_DOWNLOAD_MANAGER);
                }
            }
        });
	    downloadAllButton = (LinearLayout)findViewById(R.id.offmapDownloadAllButton);
	    updateAllButton = (LinearLayout)findViewById(R.id.offmapUpdateAllButton);
	    pauseAllButton = (LinearLayout)findViewById(R.id.offmapPauseAllButton);
	    // Each badge is attached to child 1 of its button layout; showCountAll casts that same
	    // child to FrameLayout, so the layout must keep a FrameLayout in that position.
	    downloadAllBadgeView = new BadgeView(this, downloadAllButton.getChildAt(1));
	    updateAllBadgeView = new BadgeView(this, updateAllButton.getChildAt(1));
	    pauseAllBadgeView = new BadgeView(this, pauseAllButton.getChildAt(1));
	    downloadAllBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
	    pauseAllBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
	    updateAllBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        // The city model starts empty; its hot and all-city groups are filled by the loaders
        // posted at the end of this method.
        mExpandableCityItem = new ExpandableDownloadItem();
        rbCityList = (RadioButton)findViewById(R.id.showCityList);
        rbDownloadManager = (RadioButton)findViewById(R.id.showDownloadManager);
		mExpandableListView = (ExpandableListView)findViewById(R.id.downloadListView);//下载管理（downloading、finish）
		cityManageListView = (ExpandableListView)findViewById(R.id.cityManageListView);//城市管理（hotCityList、allCityList）
		cityManageListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
                // The row's City object comes from the view holder that CityListViewAdapter stores
                // in the view's tag, so this cast holds only for that adapter's views; cityId is
                // kept as a string and parsed here.
                ExpandableDownloadItem.City childData = ((CityListViewAdapter.ChildViewHolder) v.getTag()).data;
                int cityId = Integer.valueOf(childData.cityId);
                String status = childData.status;
                // Only a row with no local data switches to the downloading text and disabled icon
                // at once, before the SDK has started anything; other rows keep their text and
                // leave the decision to the start message.
                if(OFFMAP_NO_DATA.equals(status)) {
                    childData.status = getResources().getString(R.string.offmap_downloading);
                    childData.statusImg = R.drawable.offlinemap_download_disabled;
                }
                // arg1 carries the city id and arg2 the city type; the handler case re-checks the
                // status through getDownloadStatus, so tapping a running or finished city just
                // opens the download manager.
                handler.sendMessage(handler.obtainMessage(MESSAGE_CITYMAN_START_DOWNLOAD, cityId, childData.cityType));
                cityAdapter.notifyDataSetChanged();
                return false;
            }
        });
		// The loading dialog stays up until MESSAGE_RESIZE_CITY, sent by the first posted city
		// load, calls endProgress.
		ProgressDialogUtil.showProgressIFCancel(this, getString(R.string.tip_loading));
        // Must run before the adapter is built, since it assigns the mExpandableDownloadItem the
        // adapter is given.
        setDownloadList();
		downloadAdapter = new DownloadListViewAdapter(this, mExpandableDownloadItem ,handler);
		mExpandableListView.setAdapter(downloadAdapter);
		// Posts the first badge counts for the download list just built.
		countAll();
		// Both adapters receive the handler, through which they can post the MESSAGE_ codes
		// handled below.
		cityAdapter = new CityListViewAdapter(getBaseContext(), mExpandableCityItem, handler);
		cityManageListView.setAdapter(cityAdapter);
		// Opens the download groups now; the city groups are opened later by RESIZE_CITY, once
		// they hold data.
		expandGroupShow();
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                    long id) {
                return true; //分组不可折叠
            }
        });
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
                // Tapping a download row toggles its operate panel; the open state is kept in the
                // row's Data.isExpanded as well as on the view, and each tap flips from the stored
                // flag.
                View view = v.findViewById(R.id.operateView);
                DownloadListViewAdapter listAdapter = (DownloadListViewAdapter)parent.getExpandableListAdapter();
                ExpandableDownloadItem.Data data = (ExpandableDownloadItem.Data) listAdapter.getChild(groupPosition, childPosition);
                if(!data.isExpanded) {
                    view.setVisibility(View.VISIBLE);
                    data.isExpanded = true;
                } else {
                    view.setVisibility(View.GONE);
                    data.isExpanded = false;
                }
                return false;
            }
        });
		// Both city lists are loaded on the UI thread, after onCreate, as they change the city
		// list's data; each loader posts its own refresh. isFirst makes only the first load post
		// RESIZE_CITY, which expands the groups and closes the loading dialog opened above.
		handler.post(new Runnable() {
            @Override
            public void run() {
                updateHotCity();
                updateAllCity();
                if(isFirst) {
                    handler.sendEmptyMessage(MESSAGE_RESIZE_CITY);
                    isFirst = false;
                }
            }
        });
	}
	
	/**
	 * 获取指定城市(省)的下载状态
	 * @param cityID 城市Id
	 * @return 下载状态
	 */
	private int getDownloadStatus(int cityID) {
	    // Scans the SDK's local update list for this one id: a ratio below 100 means downloading
	    // and exactly 100 means finished, e.g. ratio 37 gives DOWNLOADING. A null or empty list,
	    // or no element with this id, gives NOT_START. Child cities are not consulted;
	    // getProvinceDownloadStatus does that.
	    List<MKOLUpdateElement> localLists = mOffline.getAllUpdateInfo();
	    if (null != localLists && localLists.size() > 0) {
	        for (MKOLUpdateElement e : localLists) {
	            if (e.cityID == cityID) {
	                //下载中
	            	if(e.ratio < 100) {
	            		return DOWNLOAD_STATUS_DOWNLOADING;
	            	//下载完成
	            	}else if(e.ratio == 100) {
	            		return DOWNLOAD_STATUS_FINISH;
	            	}
	            }
	        }
	    }
	    //未下载
	    return DOWNLOAD_STATUS_NOT_START;
	}
	
	/**获取指定省下的下载状态*/
	private int getProvinceDownloadStatus(int provinceID) {
		// Looks at every local element whose city maps to this province in provinceMap. The first
		// one below 100 returns DOWNLOADING at once; otherwise finished ones are counted and
		// compared with provinceCityMap's count. Example: 3 child cities with elements at 100,
		// 100, 100 give FINISH; only two at 100 give NOT_START; any one at 40 gives DOWNLOADING. A
		// standalone city maps to itself with count 1. Both maps are filled by updateAllCity.
		int finishedCities = 0;
	    List<MKOLUpdateElement> localLists = mOffline.getAllUpdateInfo();
	    if (null != localLists && localLists.size() > 0) {
	        for (MKOLUpdateElement e : localLists) {
	        	if(provinceMap.get(e.cityID) == provinceID) {
	        		//下载中
		            if(e.ratio < 100) {
		            	return DOWNLOAD_STATUS_DOWNLOADING;
		        	//下载完成
		        	} else if(e.ratio == 100) {
		        		finishedCities++;
		        	}
	        	}
	        }
	    }
	    if(finishedCities == provinceCityMap.get(provinceID)) {
	    	//下载完成
	    	return DOWNLOAD_STATUS_FINISH;
	    }
	    //未下载
	    return DOWNLOAD_STATUS_NOT_START;
	}
	
	/**展开下载列表中显示的*/
	private void expandGroupShow() {
	    // Expands every group the adapter reports; it is called again after data changes because a
	    // group that appears later starts collapsed in an ExpandableListView.
	    for(int i = 0; i < downloadAdapter.getGroupCount(); i++) {
	    	mExpandableListView.expandGroup(i);
	    }
	}
	
	/**展开城市列表中显示的*/
	private void expandCityGroupShow() {
	    // Same for the city list; run from RESIZE_CITY on the first load.
	    for(int i = 0; i < cityAdapter.getGroupCount(); i++) {
	        cityManageListView.expandGroup(i);
	    }
	}
	
	/**为下载列表准备数据(DOWNLOADING、FINISH)*/
	private void setDownloadList() {
		// Rebuilds the download model from the SDK: each local element becomes a one-entry map
		// keyed DOWNLOADING when its ratio is below 100 and FINISH otherwise. With no local
		// elements, a new empty item is made and downloadList is left as it was. The item is
		// replaced rather than changed, so an adapter must be built on the new one afterwards, as
		// REFRESH_DOWNLOADLIST does.
		List<MKOLUpdateElement> localLists = mOffline.getAllUpdateInfo();
		if (null != localLists && localLists.size() > 0) {
			downloadList.clear();
			for (MKOLUpdateElement e : localLists) {
				Map<String, MKOLUpdateElement> map = new HashMap<String, MKOLUpdateElement>(); 
				//下载中
				if(e.ratio < 100) {
					map.put(ExpandableDownloadItem.DOWNLOADING, e);
				}
				//下载完成
				else {
					map.put(ExpandableDownloadItem.FINISH, e);					
				}
				downloadList.add(map);
			}
			mExpandableDownloadItem = new ExpandableDownloadItem(downloadList);
		} else {
			mExpandableDownloadItem = new ExpandableDownloadItem();
		}
	}

	/**准备所有城市数据*/
	private void updateAllCity() {
        // Builds one row map per record in the SDK's offline city list and, along the way, fills
        // provinceMap and provinceCityMap, which getProvinceDownloadStatus and updateCityManage
        // rely on. A null record list leaves the ALLCITY group and both maps untouched and posts
        // no refresh.
        ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        ArrayList<MKOLSearchRecord> records = mOffline.getOfflineCityList();
        if (null != records) {
            for (MKOLSearchRecord r : records) {
                Map<String, Object> map = new HashMap<String, Object>();
                int status = getDownloadStatus(r.cityID);
                map.put("groupName", ExpandableDownloadItem.ALLCITY);
                map.put("cityName", r.cityName);
                map.put("cityId", r.cityID);
                map.put("cityType", r.cityType);
                map.put("packageSize", formatDataSize(r.size));
                //省
                if(r.cityType == 1) {
                	// cityType 1 is handled as a province: its child cities are registered before
                	// its status is computed, since getProvinceDownloadStatus needs them. Example:
                	// province 5 with cities 10 and 11 gives provinceCityMap 5→2 and provinceMap
                	// 10→5, 11→5.
                	ArrayList<MKOLSearchRecord> childCities = r.childCities;
                	int sizeChildCities = childCities.size();
                	//获取每个省城的数量
                	provinceCityMap.put(r.cityID, sizeChildCities);
                	//获取每个城市所属的省
                	for (int i = 0; i < sizeChildCities; i++) {
                		MKOLSearchRecord childCity = childCities.get(i);
                		provinceMap.put(childCity.cityID, r.cityID);
                	}
                	// A province row shows downloaded only when all its cities are finished, and
                	// downloading while any of them is below 100.
                	int state = getProvinceDownloadStatus(r.cityID);
                	if(state == DOWNLOAD_STATUS_FINISH) {
                		map.put("status", getResources().getString(R.string.offmap_downloaded));
                		map.put("statusImg", R.drawable.offlinemap_download_disabled);
                	//未下载
                	} else if(state == DOWNLOAD_STATUS_NOT_START) {
                		map.put("status", OFFMAP_NO_DATA);
                		map.put("statusImg", R.drawable.offlinemap_download_enabled);
                	} else {
                		map.put("status", getResources().getString(R.string.offmap_downloading));
                		map.put("statusImg", R.drawable.offlinemap_download_disabled);
                	}
                //地级市
                } else {
                	// Any other type maps to itself with a count of 1, so a province lookup on a
                	// plain city comes down to its own element.
                	provinceMap.put(r.cityID, r.cityID);
                	provinceCityMap.put(r.cityID, 1);
                	//未下载
                	if(status == DOWNLOAD_STATUS_NOT_START) {
                		map.put("statusImg", R.drawable.offlinemap_download_enabled);
                		map.put("status", OFFMAP_NO_DATA);
                	}
                	//正在下载
                	else if(status == DOWNLOAD_STATUS_DOWNLOADING) {
                		map.put("status", getResources().getString(R.string.offmap_downloading));
                		map.put("statusImg", R.drawable.offlinemap_download_disabled);
                	}
                	//下载完成
                	else {
                		map.put("status", getResources().getString(R.string.offmap_downloaded));
                		map.put("statusImg", R.drawable.offlinemap_download_disabled);
                	}
                }
                items.add(map);
            }
            // Old ALLCITY children are dropped before the new rows are added; the refresh is sent
            // as a message, so notifyDataSetChanged runs after the current message finishes.
            mExpandableCityItem.removeChildByParent(ExpandableDownloadItem.ALLCITY);
            mExpandableCityItem.buildCityList(items);
            handler.sendEmptyMessage(MESSAGE_REFRESH_ALLCITY);
        }
    }
	
	/**准备热门城市数据*/
	private void updateHotCity() {
		// Builds the same rows for the SDK's hot city list. It uses only the per-city status from
		// getDownloadStatus, touches neither province map, and refreshes through
		// MESSAGE_REFRESH_CITYLIST, which also just notifies cityAdapter.
		ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		ArrayList<MKOLSearchRecord> records = mOffline.getHotCityList();
		if (null != records) {
			for (MKOLSearchRecord r : records) {
				int status = getDownloadStatus(r.cityID);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("groupName", ExpandableDownloadItem.HOTCITY);
				map.put("cityName", r.cityName);
				map.put("cityId", r.cityID);
				map.put("cityType", r.cityType);
				map.put("packageSize", formatDataSize(r.size));
				//未下载
				if(status == DOWNLOAD_STATUS_NOT_START) {
					map.put("statusImg", R.drawable.offlinemap_download_enabled);
					map.put("status", OFFMAP_NO_DATA);
				}
				//正在下载
				else if(status == DOWNLOAD_STATUS_DOWNLOADING) {
					map.put("status", getResources().getString(R.string.offmap_downloading));
					map.put("statusImg", R.drawable.offlinemap_download_disabled);
				}
				//下载完成
				else {
					map.put("status", getResources().getString(R.string.offmap_downloaded));
					map.put("statusImg", R.drawable.offlinemap_download_disabled);
				}
				items.add(map);
			}
			mExpandableCityItem.removeChildByParent(ExpandableDownloadItem.HOTCITY);
			mExpandableCityItem.buildCityList(items);
			handler.sendEmptyMessage(MESSAGE_REFRESH_CITYLIST);
		}
	}
    /**
     * Shows only the city list; setChecked keeps the radio group in step when this is reached from
     * a message rather than a tap.
     */
    private void goCityList() {
        rbCityList.setChecked(true);
        cityManageListView.setVisibility(View.VISIBLE);
        mExpandableListView.setVisibility(View.GONE);
    }
    /**
     * Shows the download list and re-expands its groups, whose contents may have changed while it
     * was hidden.
     */
    private void goDownloadManager() {
        rbDownloadManager.setChecked(true);
        cityManageListView.setVisibility(View.GONE);
        mExpandableListView.setVisibility(View.VISIBLE);
        expandGroupShow();
    }
    /**搜索城市,开始下载*/
    private void doSearch() {
        // Each call inflates a new popup with a fresh searchItems list and adapter, and replaces
        // mPopupWindow, the popup MESSAGE_CLOSE_SEARCH dismisses.
        View view = LayoutInflater.from(this).inflate(R.layout.offline_pop_map_search, null);
        final EditText editSearch = (EditText) view.findViewById(R.id.searchEdit);
        final Button btnSearch = (Button) view.findViewById(R.id.searchButton);
        final ListView lvSearch = (ListView) view.findViewById(R.id.searchListView);
        //初始化ListView
        searchItems = new ArrayList<Map<String, Object>>();
		searchAdapter = new SimpleAdapter(this,
				searchItems, R.layout.offline_list_item_search_list,
				new String[] { "cityName", "cityId" }, new int[] { R.id.cityName, R.id.cityId });
		lvSearch.setAdapter(searchAdapter);
		mPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);     
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), ""));    
        mPopupWindow.setOutsideTouchable(true);    
        // Focusable lets the EditText take keyboard input, ADJUST_RESIZE resizes the popup for the
        // soft keyboard, and outside touches are allowed to dismiss it.
        mPopupWindow.setFocusable(true);    
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);   
        // Opens below the header layout bound in initTitle.
        mPopupWindow.showAsDropDown(header_relativeLayout);
        //点击搜索列表项(开始下载)
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	Adapter adapter = parent.getAdapter();
			    @SuppressWarnings("unchecked")
			    Map<String,Object> map = (Map<String, Object>) adapter.getItem(position);
            	// cityId and cityType are the Integers the search button put into the row map; a
            	// province (type 1) is judged by its child cities, any other type by its own
            	// element.
            	int searchID = (Integer) map.get("cityId");
            	int searchType = (Integer) map.get("cityType");
            	int status;
            	if (searchType == 1) {
                    status = getProvinceDownloadStatus(searchID);
                } else {
                    status = getDownloadStatus(searchID);
                }
	            //未下载
	            if(status == DOWNLOAD_STATUS_NOT_START) {
	            	// Not started and downloading both send the start message; for a running city
	            	// that message only opens the download manager, after the toast.
	            	handler.sendMessage(handler.obtainMessage(MESSAGE_CITYMAN_START_DOWNLOAD, searchID, searchType));
	            }
	            //正在下载
	            else if(status == DOWNLOAD_STATUS_DOWNLOADING) {
	                Toast.makeText(getBaseContext(), getString(R.string.offmap_downloading) + "\n" + map.get("cityName"), Toast.LENGTH_SHORT).show();
	                handler.sendMessage(handler.obtainMessage(MESSAGE_CITYMAN_START_DOWNLOAD, searchID, searchType));
	            }
	            //下载完成
	            else if(status == DOWNLOAD_STATUS_FINISH) {
	                // A finished city only gets the toast.
	                Toast.makeText(getBaseContext(), getString(R.string.offmap_downloaded) + "\n" + map.get("cityName"), Toast.LENGTH_SHORT).show();
	            }
		        // Queued behind any start message just sent, so the popup closes after that
		        // message is handled.
		        handler.sendEmptyMessage(MESSAGE_CLOSE_SEARCH);
            }
        });
		//本地搜索城市
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty key only shows a hint toast. Otherwise the SDK's local city search
				// fills searchItems with name, id and type; a null or empty result hides the list
				// and shows a nothing-found toast.
				String searchKey = editSearch.getText().toString();
				if (!searchKey.equals("")) {
					mOffline.searchCity(searchKey);
					
					ArrayList<MKOLSearchRecord> records = mOffline.searchCity(searchKey);
					
					if(records != null && records.size() > 0) {
						searchItems.clear();
						for (MKOLSearchRecord r : records) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("cityName", r.cityName);
							map.put("cityId", r.cityID);
							map.put("cityType", r.cityType);
							searchItems.add(map);
						}
						lvSearch.setVisibility(View.VISIBLE);
						searchAdapter.notifyDataSetChanged();
					} else {
						lvSearch.setVisibility(View.GONE);
						Toast.makeText(OfflineMapActivity.this,
								getString(R.string.tip_offline_map_search_nothing), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(OfflineMapActivity.this,
							getString(R.string.tip_offline_map_search), Toast.LENGTH_SHORT).show();
				}
			}
		});
    }
    /** 
     *  格式化城市包大小显示 
     * @param size 
     * @return String 
     */  
    public String formatDataSize(int size) { 
        // size is in bytes. Below 1024*1024 it is shown as truncated kilobytes, e.g. 512000 → 500K
        // and 1048575 → 1023K; otherwise as megabytes with one decimal, e.g. 3145728 → 3.0M, using
        // the default locale's decimal separator.
        String ret = "";  
        if (size < (1024 * 1024)) {  
            ret = String.format("%dK", size / 1024);  
        } else {  
            ret = String.format("%.1fM", size / (1024 * 1024.0));  
        }  
        return ret;  
    }  
    
	@Override
	public void onResume() {
		super.onResume();
		// Reports the page's start to the Umeng analytics agent; it is paired with the onPause
		// call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Pending tasks are cancelled, and any running one is waited for, before the handler is
		// cleared and the SDK destroyed. A running start task may still call mOffline and post
		// REFRESH_DOWNLOADLIST; clearing the queue after the wait drops that message. Cancelling
		// the Timer last ends its thread.
		waitForCancelStartTask();
		waitForCancelPauseTask();
		handler.removeCallbacksAndMessages(null); 
		mOffline.destroy();
	    downloadTaskTimer.cancel();
	    super.onDestroy();
	}

	/**
	 * Loops until every pending start task has either run or been cancelled. It walks a copy of
	 * the Vector, because a task that is already running removes itself from the Vector in its
	 * own run(); each task it cancels it removes at once.
	 */
	private void waitForCancelStartTask() {
		while (downloadStartTimerTaskVector.size() > 0) {
			Iterator<TimerTask> iter = new ArrayList<TimerTask>(downloadStartTimerTaskVector).iterator();
			try {
				while (iter.hasNext()) {
					TimerTask task = iter.next();
					// cancel() returns true only for a task that had not yet run; a running or
					// finished task returns false and is left for its own run() to remove, so the
					// outer loop spins until that happens.
					if (task.cancel()) {
						downloadStartTimerTaskVector.remove(task);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getLocalizedMessage()));
			}
		}
	}
	
	/**
	 * Same cancel-and-wait loop for the pause tasks.
	 */
	private void waitForCancelPauseTask() {
		while (downloadPauseTimerTaskVector.size() > 0) {
			Iterator<TimerTask> iter = new ArrayList<TimerTask>(downloadPauseTimerTaskVector).iterator();
			try {
				while (iter.hasNext()) {
					TimerTask task = iter.next();
					if (task.cancel()) {
						downloadPauseTimerTaskVector.remove(task);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getLocalizedMessage()));
			}
		}
	}
	
    /**
     * Header button handler passed to initTitle: menu1 closes the activity and menu2 opens the
     * search popup.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.menu1:
                	finish();
                    break;
                case R.id.menu2:
                    doSearch();
                    break;
                default:
                    break;
            }
        }
    };

	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			if (null != update) {
				Message msg = new Message();
				msg.what = MESSAGE_UPDATE_ITEM;
				msg.obj = new UpdateElement(update);
				handler.sendMessage(msg);
			}
		}
			break;
		case MKOfflineMap.TYPE_NEW_OFFLINE:
			Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
			break;
		case MKOfflineMap.TYPE_VER_UPDATE:
			break;
		default:
			break;
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_UPDATE_ITEM: {
			UpdateElement update = (UpdateElement)msg.obj;
			// Applies the progress to the matching download row and re-expands the groups, which
			// also opens any group that has just appeared.
			mExpandableDownloadItem.setChildStatus(update);
	        downloadAdapter.notifyDataSetChanged();
            expandGroupShow();
            // A finished download can change the hot city row and its province's row. Both are
            // recomputed in a later message on this thread, and each posts its own refresh.
            if(update.ratio == 100) {
            	handler.post(new Runnable() {
					@Override
					public void run() {
						updateHotCity();
						updateCityManage(update);
					}
				});
            	// Badge counts are refreshed only when ratio reaches 100; other progress events
            	// leave them as they are.
            	countAll();
            }
			break;
		}
		case MESSAGE_DOWNLOAD_PAUSE:
			UpdateElement paused = (UpdateElement)msg.obj;
			// The row shows paused at once, while the SDK pause runs on the Timer thread. The task
			// stays in the pause Vector until its run() ends, so waitForCancelPauseTask can cancel
			// it or wait for it; purge() drops cancelled tasks from the Timer's queue.
			TimerTask pauseTimerTask = new TimerTask() {
				@Override
				public void run() {
					mOffline.pause(paused.cityID);
					downloadPauseTimerTaskVector.remove(this);
				}
			};
			downloadPauseTimerTaskVector.add(pauseTimerTask);
			downloadTaskTimer.schedule(pauseTimerTask, 0L);
			downloadTaskTimer.purge();
			mExpandableDownloadItem.setChildStatus(paused);
			downloadAdapter.notifyDataSetChanged();
			countAll();
			break;
		case MESSAGE_DOWNLOAD_START:
			UpdateElement started = (UpdateElement)msg.obj;
			// Mirror of the pause case: the SDK start runs on the Timer thread and is tracked in
			// the start Vector, while the row is updated at once.
			TimerTask startTimerTask = new TimerTask() {
				@Override
				public void run() {
					mOffline.start(started.cityID);
					downloadStartTimerTaskVector.remove(this);
				}
			};
			downloadStartTimerTaskVector.add(startTimerTask);
			downloadTaskTimer.schedule(startTimerTask, 0L);
			downloadTaskTimer.purge();
			mExpandableDownloadItem.setChildStatus(started);
			downloadAdapter.notifyDataSetChanged();
			countAll();
			break;
		case MESSAGE_DOWNLOAD_REMOVE:
			UpdateElement removed = (UpdateElement)msg.obj;
			// Unlike start and pause, the SDK remove runs here on the main thread, so the city
			// refreshes posted below read local info with the element already gone.
			mOffline.remove(removed.cityID);
			mExpandableDownloadItem.removeChild(removed);
			downloadAdapter.notifyDataSetChanged();
			countAll();
			// Hot city rows and the province row are recomputed in two later runnables, and each
			// posts its own refresh message.
			handler.post(new Runnable() {
				@Override
				public void run() {
					updateHotCity();
				}
			});
			handler.post(new Runnable() {
				@Override
				public void run() {
					updateCityManage(removed);
				}
			});
			break;
		case MESSAGE_DOWNLOAD_UPDATE:
			UpdateElement updated = (UpdateElement)msg.obj;
			// Re-downloads a finished package: remove and then start run in one task on the Timer
			// thread. It is tracked in the start Vector, so pause-all's waitForCancelStartTask can
			// cancel it too; the row moves from finished to downloading at once.
			TimerTask updateTimerTask = new TimerTask() {
				@Override
				public void run() {
					mOffline.remove(updated.cityID);
					mOffline.start(updated.cityID);
					downloadStartTimerTaskVector.remove(this);
				}
			};
			downloadStartTimerTaskVector.add(updateTimerTask);
			downloadTaskTimer.schedule(updateTimerTask, 0L);
			downloadTaskTimer.purge();
			mExpandableDownloadItem.removeChild(updated);
			mExpandableDownloadItem.addDownloading(updated);
			downloadAdapter.notifyDataSetChanged();
			countAll();
			break;
		case MESSAGE_CLOSE_SEARCH:
			// Dismisses the popup made by the latest doSearch call.
			mPopupWindow.dismiss();
			break;
		case MESSAGE_GOTO_CITYLIST:
			goCityList();
			break;
		case MESSAGE_GOTO_DOWNLOAD_MANAGER:
			goDownloadManager();
			break;
		case MESSAGE_REFRESH_HOTCITY:
			cityAdapter.notifyDataSetChanged();
			break;
		case MESSAGE_REFRESH_ALLCITY:
			cityAdapter.notifyDataSetChanged();
			break;
		case MESSAGE_RESIZE_CITY:
			// Sent only on the first city load: it opens all city groups, posts counts and ends
			// the dialog opened in initView.
			expandCityGroupShow();
			countAll();
			ProgressDialogUtil.endProgress();
			break;
		case MESSAGE_CITYMAN_START_DOWNLOAD:
			// arg1 is the city id, and -1 is skipped. The status is the city-level one from
			// getDownloadStatus. A running or finished city switches to the download manager;
			// anything else schedules an SDK start on the Timer thread, after which
			// REFRESH_DOWNLOADLIST rebuilds the list so the new element appears.
			int status = getDownloadStatus(msg.arg1);
			final int cityId = msg.arg1;
			if (cityId != -1) {
				// 正在下载
				if (status == DOWNLOAD_STATUS_DOWNLOADING) {
					goDownloadManager();
				}
				// 下载完成
				else if (status == DOWNLOAD_STATUS_FINISH) {
					goDownloadManager();
				}
				// 未下载或更新
				else {
					TimerTask cityStartTimerTask = new TimerTask() {
						@Override
						public void run() {
							mOffline.start(cityId);
							handler.sendEmptyMessage(MESSAGE_REFRESH_DOWNLOADLIST);
							downloadStartTimerTaskVector.remove(this);
						}
					};
					downloadStartTimerTaskVector.add(cityStartTimerTask);
					downloadTaskTimer.schedule(cityStartTimerTask, 0L);
					downloadTaskTimer.purge();
					cityAdapter.notifyDataSetChanged();
				}
			}
			break;
		case MESSAGE_DOWNLOAD_SHOW_COUNTALL:
			// countAll posts at the front of the queue, so the newest counts are handled first;
			// removing the remaining ones drops older count messages still waiting.
			handler.removeMessages(MESSAGE_DOWNLOAD_SHOW_COUNTALL);
			showCountAll((int[])msg.obj);
			break;
		case MESSAGE_REFRESH_DOWNLOADLIST:
			// Turns a burst of refreshes, such as several city starts, into one rebuild. A new
			// adapter is set because setDownloadList replaces the mExpandableDownloadItem the old
			// adapter holds.
			handler.removeMessages(MESSAGE_REFRESH_DOWNLOADLIST);
			setDownloadList();
			downloadAdapter = new DownloadListViewAdapter(this, mExpandableDownloadItem ,handler);
			mExpandableListView.setAdapter(downloadAdapter);
			countAll();
			break;
		case MESSAGE_REFRESH_CITYLIST:
			cityAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return false;
	}
	@Override
	public void onClick(final View v) {
		// Bulk button clicks run through handler.post, so allOperate runs on the handler's thread
		// after whatever is already queued.
		handler.post(new Runnable() {
			@Override
			public void run() {
				allOperate(v.getId());
			}
		});
	}
	/**
	 * Works on the current download model by group key: download-all and pause-all walk
	 * DOWNLOADING, and update-all walks FINISH. Download-all and pause-all change each matching
	 * element's status in place before sending its message, so a repeated press skips items
	 * already switched. Each message carries a new UpdateElement; nothing happens when the model
	 * is null.
	 */
	private void allOperate(int viewId) {
		if(null != mExpandableDownloadItem) {
			Map<String, ArrayList<Object>> map = mExpandableDownloadItem.getChildNames();
			switch (viewId) {
			case R.id.offmapDownloadAllButton:
				// Download-all drops queued pause messages and cancels or waits out the pending
				// start and pause tasks, so an earlier pause cannot land after these resumes.
				handler.removeMessages(MESSAGE_DOWNLOAD_PAUSE);
				waitForCancelStartTask();
		        waitForCancelPauseTask();
				for(Map.Entry<String, ArrayList<Object>> entry : map.entrySet()) {
					if(ExpandableDownloadItem.DOWNLOADING.equals(entry.getKey())) {
						ArrayList<Object> list = entry.getValue();
						Iterator<Object> iterator = list.iterator();
						while(iterator.hasNext()) {
							ExpandableDownloadItem.Data data = (ExpandableDownloadItem.Data)iterator.next();
							MKOLUpdateElement e = data.e;
							if(e.status == MKOLUpdateElement.SUSPENDED) {
								e.status = MKOLUpdateElement.DOWNLOADING;
								handler.sendMessage(handler.obtainMessage(MESSAGE_DOWNLOAD_START, new UpdateElement(e))); 
							}
						}
					}
				}
				break;
			case R.id.offmapPauseAllButton:
				// Pause-all drops queued start messages and start tasks, which include update
				// tasks, but leaves pause tasks alone.
				handler.removeMessages(MESSAGE_DOWNLOAD_START);
		        waitForCancelStartTask();
		        for(Map.Entry<String, ArrayList<Object>> entry : map.entrySet()) {
					if(ExpandableDownloadItem.DOWNLOADING.equals(entry.getKey())) {
						ArrayList<Object> list = entry.getValue();
						Iterator<Object> iterator = list.iterator();
						while(iterator.hasNext()) {
							ExpandableDownloadItem.Data data = (ExpandableDownloadItem.Data)iterator.next();
							MKOLUpdateElement e = data.e;
							if(e.status != MKOLUpdateElement.SUSPENDED) {
								e.status = MKOLUpdateElement.SUSPENDED;
								handler.sendMessage(handler.obtainMessage(MESSAGE_DOWNLOAD_PAUSE, new UpdateElement(e))); 
							}
						}
					}
				}
				break;
			case R.id.offmapUpdateAllButton:
				for(Map.Entry<String, ArrayList<Object>> entry : map.entrySet()) {
					if(ExpandableDownloadItem.FINISH.equals(entry.getKey())) {
						ArrayList<Object> list = entry.getValue();
						Iterator<Object> iterator = list.iterator();
						while(iterator.hasNext()) {
							ExpandableDownloadItem.Data data = (ExpandableDownloadItem.Data)iterator.next();
							if(data.e.update) {
								MKOLUpdateElement e = data.e;
								// Resets ratio to 0 and marks the element downloading before the
								// UPDATE message moves it to the downloading group.
								e.ratio = 0;
								e.status = MKOLUpdateElement.DOWNLOADING; 
								handler.sendMessage(handler.obtainMessage(MESSAGE_DOWNLOAD_UPDATE, new UpdateElement(e)));
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}
	/**统计下载状态下所有部件数量(UPDATE、START、PAUSE)*/
	private void countAll() {
		// Index 0 counts items in any group other than DOWNLOADING that have update set, index 1
		// counts downloading or waiting items, and index 2 counts suspended ones; other statuses
		// in DOWNLOADING are not counted. Example: DOWNLOADING with statuses DOWNLOADING, WAITING
		// and SUSPENDED, plus one finished item flagged update, gives {1, 2, 1}.
		int[] countArray = new int[3];//可更新、下载中、已暂停
		if(null != mExpandableDownloadItem) {
			Map<String, ArrayList<Object>> map = mExpandableDownloadItem.getChildNames();
			for(Map.Entry<String, ArrayList<Object>> entry : map.entrySet()) {
				ArrayList<Object> list = entry.getValue();
				if(ExpandableDownloadItem.DOWNLOADING.equals(entry.getKey())) {
					Iterator<Object> iterator = list.iterator();
					while(iterator.hasNext()) {
						ExpandableDownloadItem.Data data = (ExpandableDownloadItem.Data)iterator.next();
						MKOLUpdateElement e = data.e;
						if(e.status == MKOLUpdateElement.DOWNLOADING || e.status == MKOLUpdateElement.WAITING) {
							countArray[1]++;
						} else if(e.status == MKOLUpdateElement.SUSPENDED) {
							countArray[2]++;
						}
					}
				} else {
					Iterator<Object> iterator = list.iterator();
					while(iterator.hasNext()) {
						ExpandableDownloadItem.Data data = (ExpandableDownloadItem.Data)iterator.next();
						MKOLUpdateElement e = data.e;
						if(e.update) {
							countArray[0]++;
						}
					}
				}
			}
		}
		// Sent to the front of the queue so the badges change before other pending messages; a
		// null model yields all zeros, which disables every bulk button.
		handler.sendMessageAtFrontOfQueue(handler.obtainMessage(MESSAGE_DOWNLOAD_SHOW_COUNTALL, countArray));
	}
	/**
	 * Each count drives one button: [0] update-all, [2] download-all and [1] pause-all. A positive
	 * count enables the layout, its first child and the view inside its FrameLayout child, and
	 * shows the badge, capped so that 150 shows 99+ while 7 shows 7. A zero count disables all
	 * three views and hides the badge.
	 */
	private void showCountAll(int[] countArray) {
		if(countArray[0] > 0) {
			updateAllButton.setEnabled(true);
			updateAllButton.getChildAt(0).setEnabled(true);
			((FrameLayout)updateAllButton.getChildAt(1)).getChildAt(0).setEnabled(true);
			updateAllBadgeView.setTextSize(12);
			if(countArray[0] > 99) {
				updateAllBadgeView.setText("99+");
			} else {
				updateAllBadgeView.setText(String.valueOf(countArray[0]));
			}
			updateAllBadgeView.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.main_lv_badgeview_red_shape));
			updateAllBadgeView.show();
		} else {
			updateAllButton.setEnabled(false);
			updateAllButton.getChildAt(0).setEnabled(false);
			((FrameLayout)updateAllButton.getChildAt(1)).getChildAt(0).setEnabled(false);
			updateAllBadgeView.hide();
		}
		if(countArray[2] > 0) {
			downloadAllButton.setEnabled(true);
			downloadAllButton.getChildAt(0).setEnabled(true);
			((FrameLayout)downloadAllButton.getChildAt(1)).getChildAt(0).setEnabled(true);
			downloadAllBadgeView.setTextSize(12);
			if(countArray[2] > 99) {
				downloadAllBadgeView.setText("99+");
			} else {
				downloadAllBadgeView.setText(String.valueOf(countArray[2]));
			}
			downloadAllBadgeView.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.main_lv_badgeview_red_shape));
			downloadAllBadgeView.show();
		} else {
			downloadAllButton.setEnabled(false);
			downloadAllButton.getChildAt(0).setEnabled(false);
			((FrameLayout)downloadAllButton.getChildAt(1)).getChildAt(0).setEnabled(false);
			downloadAllBadgeView.hide();
		}
		if(countArray[1] > 0) {
			pauseAllButton.setEnabled(true);
			((FrameLayout)pauseAllButton.getChildAt(1)).getChildAt(0).setEnabled(true);
			pauseAllButton.getChildAt(0).setEnabled(true);
			pauseAllBadgeView.setTextSize(12);
			if(countArray[1] > 99) {
				pauseAllBadgeView.setText("99+");
			} else {
				pauseAllBadgeView.setText(String.valueOf(countArray[1]));
			}
			pauseAllBadgeView.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.main_lv_badgeview_red_shape));
			pauseAllBadgeView.show();
		} else {
			pauseAllButton.setEnabled(false);
			pauseAllButton.getChildAt(0).setEnabled(false);
			((FrameLayout)pauseAllButton.getChildAt(1)).getChildAt(0).setEnabled(false);
			pauseAllBadgeView.hide();
		}
	}

	private void updateCityManage(UpdateElement ue) {
		// Finds the changed city's province through provinceMap, where a standalone city maps to
		// itself, and recomputes that province's status from the SDK. It rewrites only the first
		// ALLCITY row whose cityId parses to that id, then stops; the refresh is sent even when no
		// row matched.
		int provId = provinceMap.get(ue.cityID);
		int provState = getProvinceDownloadStatus(provId);
		ArrayList<Object> allCity = mExpandableCityItem.childNames.get(ExpandableDownloadItem.ALLCITY);
		Iterator<Object> iterator = allCity.iterator();
		while(iterator.hasNext()) {
			ExpandableDownloadItem.City data = (ExpandableDownloadItem.City)iterator.next();
			if(Integer.valueOf(data.cityId) == provId) {
				//省下载完成
                if(provState == DOWNLOAD_STATUS_FINISH) {
                    data.status = getResources().getString(R.string.offmap_downloaded);
                    data.statusImg = R.drawable.offlinemap_download_disabled;
                //未下载
                } else if(provState == DOWNLOAD_STATUS_NOT_START) {
                    data.status = OFFMAP_NO_DATA;
                    data.statusImg = R.drawable.offlinemap_download_enabled;
                } else {
                    data.status = getResources().getString(R.string.offmap_downloading);
                    data.statusImg = R.drawable.offlinemap_download_disabled;
                }
                break;
			}
		}
		handler.sendEmptyMessage(MESSAGE_REFRESH_ALLCITY);
	}
}
