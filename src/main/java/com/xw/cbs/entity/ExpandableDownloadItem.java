/*
 * Groups offline-map list rows under named parents for an expandable list. Group names are kept in
 * order in a list, and each group's rows live in the inherited childNames map. Either
 * buildCityList fills City rows from key/value maps, or the list constructor fills Data rows
 * wrapping MKOLUpdateElement records under the downloading and finished keys. Progress updates
 * then come through setChildStatus, which moves a row between the downloading and finished groups
 * as its ratio reaches or leaves 100, while removeChild and addDownloading drop or add single
 * rows. Every add goes through addParentChild, so a group name and its child list are always
 * created together.
 */
package com.xw.cbs.entity;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.entity.ExpandableListMeta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandableDownloadItem extends ExpandableListMeta{
	
	private static final String TAG = ExpandableDownloadItem.class
			.getSimpleName();
	/** 正在下载中 **/
	public static String DOWNLOADING = "downloading";
	/** 已下载完成 **/
	public static String FINISH = "finishDownload";
	/** 热门城市 **/
	public static String HOTCITY = "HotCity";
	/** 所有城市 **/
	public static String ALLCITY = "AllCity";

	/**
	 * Empty instance; rows are added later with buildCityList.
	 */
	public ExpandableDownloadItem() {
	}

	/**
	 * Walks lst from last to first, so rows within a group end up in reverse list order and a
	 * group is listed when its last row in lst is met; every map needs a groupName key. Example:
	 * groups [Hot, Hot, All] are visited All, Hot, Hot, giving names [All, Hot], which the block
	 * below rotates to [Hot, All].
	 */
	public void buildCityList(ArrayList<Map<String, Object>> lst) {
		for (int i = lst.size() - 1; i >= 0; --i) {
			Map<String, Object> map = lst.get(i);
			String groupName = map.get("groupName").toString();
			City city = new City(map);
			this.addParentChild(groupName, city);
		}
		// 如果第一个分组是所有城市，则将其置于最后
		if (super.getParentNames().size() > 0) {
			String name = super.getParentNames().get(0);
			if (name.equals(ALLCITY)) {
				super.getParentNames().add(name);
				super.getParentNames().remove(0);
			}
		}
	}

	/**
	 * Each map may hold several group keys; its entries are added in the map's iteration order
	 * while maps are visited last to first, and the finished group is then rotated to the end as
	 * in buildCityList.
	 */
	public ExpandableDownloadItem(List<Map<String, MKOLUpdateElement>> dataList) {
		for (int n = dataList.size() - 1; n >= 0; --n) {
			Map<String, MKOLUpdateElement> m = dataList.get(n);
			for (String key : m.keySet()) {
				this.addParentChild(key, new Data(m.get(key)));
			}

		}

		// 如果有已下载完毕的项目，则将其置于最后
		if (super.getParentNames().size() > 0) {
			String name = super.getParentNames().get(0);
			if (name.equals(FINISH)) {
				super.getParentNames().add(name);
				super.getParentNames().remove(0);
			}
		}

	}

	/**
	 * These overrides only delegate to ExpandableListMeta without change.
	 */
	public HashMap<String, ArrayList<Object>> getChildNames() {
		return super.getChildNames();
	}

	public void setChildNames(HashMap<String, ArrayList<Object>> childName) {
		super.setChildNames(childName);
	}

	public ArrayList<String> getParentNames() {
		return super.getParentNames();
	}

	public void setParentNames(ArrayList<String> parentNames) {
		super.setParentNames(parentNames);
	}

	public String getParentNameByID(int id) {
		return super.getParentNameByID(id);
	}

	public Object getChildNameByID(int parentID, int childID) {
		return super.getChildNameByID(parentID, childID);
	}

	public int getParentNamesSize() {
		return super.getParentNamesSize();
	}

	public int getChildNamesSizeByParentID(int parentID) {
		return super.getChildNamesSizeByParentID(parentID);
	}

	/**
	 * Applies one progress update, matched by cityID, to the Data rows; every group must hold
	 * Data, since each row is cast to Data during the search.
	 */
	public void setChildStatus(UpdateElement e) {
		// 判断"已完成"分组是否存在，选择分组的位置
		if (super.getParentNames().size() > 0) {
			String name = super.getParentNames().get(0);
			if (name.equals(FINISH)) {
				super.getParentNames().add(name);
				super.getParentNames().remove(0);
			}
		}

		// 查找要修改的项的位置
		String parentStr = null;
		int childIndex = -1;
		Data c = null;
		// Scans groups in map order and stops at the first row with the same cityID; c keeps that
		// row for the in-place update below.
		for (Map.Entry<String, ArrayList<Object>> entry : childNames.entrySet()) {

			ArrayList<Object> datas = entry.getValue();
			int cs = -1;
			for (int n = 0; n < datas.size(); ++n) {
				c = (Data) datas.get(n);
				if (c.e.cityID == e.cityID) {
					cs = n;
					break;
				}
			}
			if (cs > -1) {
				parentStr = entry.getKey();
				childIndex = cs;
				break;
			}
		}

		// 根据情况处理数据：进度与所在分组不符时移到另一分组，否则原地更新
		if (childIndex != -1) {
			// True when a finished ratio sits in downloading, or an unfinished one sits outside
			// it. Example: ratio 100 under downloading gives true == true, so the row moves to
			// finished; ratio 40 under downloading gives false == true, so it is updated in place.
			if ((e.ratio == 100) == parentStr.equals(DOWNLOADING)) {
				childNames.get(parentStr).remove(childIndex);
				if (parentStr.equals(DOWNLOADING)) {
					ArrayList<Object> downloadingChilds = childNames.get(DOWNLOADING);
					// An emptied group is removed from both the name list and the map, so no blank
					// header remains.
					if (downloadingChilds.size() == 0) {
						super.getParentNames().remove(parentStr);
						childNames.remove(parentStr);
					}
					ArrayList<Object> finishChilds = childNames.get(FINISH);
					if (finishChilds != null) {
						finishChilds.add(new Data(e.getMKOLUpdateElement()));
					} else {
						addParentChild(FINISH, new Data(e
								.getMKOLUpdateElement()));
					}
				} else {
					// The reverse move: an emptied finished list removes parentStr, and the row
					// rejoins downloading, creating that group if absent; the moved row is a new
					// Data, so its isExpanded flag starts false again.
					ArrayList<Object> finishChilds = childNames.get(FINISH);
					if (finishChilds.size() == 0) {
						super.getParentNames().remove(parentStr);
						childNames.remove(parentStr);
					}
					ArrayList<Object> downloadingChilds = childNames
							.get(DOWNLOADING);
					if (downloadingChilds != null) {
						downloadingChilds.add(new Data(e
								.getMKOLUpdateElement()));
					} else {
						addParentChild(DOWNLOADING, new Data(e
								.getMKOLUpdateElement()));
					}
				}
			} else {
				// The in-place update keeps the same Data object, so its isExpanded state
				// survives.
				c.e = e.getMKOLUpdateElement();
				childNames.get(parentStr).set(childIndex, c);

			}
		} else {
			// No existing row: a ratio of 100 goes to finished, anything else to downloading. When
			// that group is missing, get returns null, add throws, and the catch creates the group
			// with this row.
			if (e.ratio == 100) {
				try {
					childNames.get(FINISH).add(new Data(e.getMKOLUpdateElement()));
				} catch (Exception ex) {
					addParentChild(FINISH, new Data(e.getMKOLUpdateElement()));
				}
			} else {
				try {
					childNames.get(DOWNLOADING).add(new Data(e.getMKOLUpdateElement()));
				} catch (Exception ex) {
					addParentChild(DOWNLOADING, new Data(e.getMKOLUpdateElement()));
				}

			}

		}
	}

	/**
	 * Appends a group name on first use, so group order is first-insertion order. Duplicate checks
	 * use equals, which City and Data don't override, so only the very same object is skipped and
	 * two Data for one city can both be added.
	 */
	public void addParentChild(String parent, Object child) {
		if (super.getParentNames().contains(parent)) {
			if (!super.getChildNames().get(parent).contains(child))
				super.getChildNames().get(parent).add(child);
		} else {
			super.getParentNames().add(parent);
			ArrayList<Object> childs = new ArrayList<Object>();
			childs.add(child);
			super.getChildNames().put(parent, childs);
		}
	}

	public ArrayList<Object> getParentChilds(String parent) {
		return super.getParentChilds(parent);
	}

	public void removeChildByID(int parentID, int childID) {
		super.removeChildByID(parentID, childID);
	}

	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	protected void finalize() throws Throwable {
		super.finalize();
	}

	public int hashCode() {
		return super.hashCode();
	}

	public String toString() {
		return super.toString();
	}

	public ArrayList<Object> getChildsByID(int parentID) {
		return super.getChildsByID(parentID);
	}

	/**
	 * Removes the first row whose cityID matches and, when its group becomes empty, deletes the
	 * group from both the map and the name list; an unknown cityID changes nothing.
	 */
	public void removeChild(UpdateElement e) {
		// 查找要修改的项的位置
		String parentStr = null;
		int childIndex = -1;
		for (Map.Entry<String, ArrayList<Object>> entry : childNames.entrySet()) {
			ArrayList<Object> datas = entry.getValue();
			int cs = -1;
			for (int n = 0; n < datas.size(); ++n) {
				Data c = (Data) datas.get(n);
				if (c.e.cityID == e.cityID) {
					cs = n;
					break;
				}
			}
			if (cs > -1) {
				parentStr = entry.getKey();
				childIndex = cs;
				break;
			}
		}

		if (childIndex != -1) {
			childNames.get(parentStr).remove(childIndex);
			if (childNames.get(parentStr).size() == 0) {
				childNames.remove(parentStr);
				super.getParentNames().remove(parentStr);
			}
		}
	}

	/**
	 * 添加正在下载项
	 */
	public void addDownloading(UpdateElement e) {
		// Adds without checking cityID, so a city already present in another group is not moved.
		addParentChild(DOWNLOADING, new Data(e.getMKOLUpdateElement()));
	}

	public class City {
		/** 所属分组 **/
		public String groupName;
		/** 城市名称 **/
		public String cityName;
		/** 城市ID **/
		public String cityId;
		/** 状态 **/
		public String status;
		/** 安装包大小 **/
		public String packageSize;
		/** 点击更新 正在更新 已更新 **/
		public int statusImg;
		/** 城市类型 **/
		public int cityType;

		/**
		 * All seven keys must be present: a missing string key fails on toString and a missing
		 * integer fails on unboxing, both with NullPointerException; statusImg and cityType must
		 * hold Integer values.
		 */
		public City(Map<String, Object> cityMap) {
			this.groupName = cityMap.get("groupName").toString();
			this.cityId = cityMap.get("cityId").toString();
			this.cityName = cityMap.get("cityName").toString();
			this.packageSize = cityMap.get("packageSize").toString();
			this.status = cityMap.get("status").toString();
			this.statusImg = (Integer) cityMap.get("statusImg");
			this.cityType = (Integer) cityMap.get("cityType");
		}

		@Override
		public String toString() {
			return String
					.format("City [groupName=%s, cityName=%s, cityId=%s, packageSize=%s, status=%s, cityType=%s, statusImg=%s]",
							groupName, cityName, cityId, packageSize, status,
							cityType, statusImg);
		}

	}

	/**
	 * Row for the download lists, pairing an update record with its expansion flag, which starts
	 * false.
	 */
	public class Data {
		public Data(MKOLUpdateElement e) {
			this.e = e;
			isExpanded = false;
		}

		// 更新项数据
		public MKOLUpdateElement e;
		// 是否扩展显示
		public Boolean isExpanded;

		@Override
		public String toString() {
			return String.format("Data [e=%s, isExpanded=%s]",
					e.toString(), isExpanded);
		}
	}
}
