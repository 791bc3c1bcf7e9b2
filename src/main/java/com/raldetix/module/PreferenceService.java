/*
 * Stores string lists in SharedTookit, one key per list, with entries joined by semicolons. It
 * offers append with an optional size cap, read, read-and-clear and removal of a single entry.
 * Every method is synchronized on the instance, so read-modify-write steps on one
 * PreferenceService do not interleave.
 */
package com.raldetix.module;

import android.content.Context;

import com.raldetix.app.util.SharedTookit;

/**
 * 本地数据存取服务
 * 
 */
public class PreferenceService{
	private Context context;

	public PreferenceService(Context context) {
		this.context = context;
	}

	/**
	 * 添加数组数据
	 * @param key 键
	 * @param value 值
	 * @param countLimit 上限，当到达上限时清除前面的数据。如果小于等于0，不设置上限
	 */
	synchronized void addArrayValue(String key, String value, int countLimit) {
		String temp = SharedTookit.findValue(context, key, null);
		// The cap is applied only when something was already stored. Example: "a;b;c" plus "d"
		// with limit 3 becomes "a;b;c;d", then fixCount trims it to "b;c;d".
		if(temp != null && !"".equals(temp)){
			value = temp+";"+value;
			if(countLimit >0){
				value = fixCount(value, countLimit);
			}
		}
		SharedTookit.saveValue(context, key, value);
	}

	/**
	 * 查找数组
	 * @param key
	 * @return String[]
	 */
	synchronized String[] findArray(String key) {
		String temp = SharedTookit.findValue(context, key, null);
		if(temp != null && !"".equals(temp)){
			return temp.split(";");
		}
		return null;
	}

	/**
	 * 查找数组字符串
	 * @param key
	 * @return String
	 */
	synchronized String findArrayStr(String key) {
		String temp = SharedTookit.findValue(context, key, null);
		if(temp==null || "".equals(temp)){
			temp = null;
		}
		return temp;
	}

	/**
	 * 弹出数组字符串
	 * @param key
	 * @return String
	 */
	synchronized String popArrayStr(String key) {
		String temp = SharedTookit.findValue(context, key, null);
		if(temp != null && !"".equals(temp)){
			// Storing null clears the key, so the caller now holds the only copy of the list.
			SharedTookit.saveValue(context, key, null);
		}else{
			temp = null;
		}
		return temp;
	}

	/**
	 * 从数据中清除某个值
	 * @param key
	 * @param value
	 */
	synchronized void reduceArrayValue(String key,String value) {
		String temp = SharedTookit.findValue(context, key, null);
		if(temp != null && !"".equals(temp)){
			String[] strs = temp.split(";");
			for (int i = 0; i < strs.length; i++) {
				String str = strs[i];
				if(str.equals(value)){	
					// Wrapping temp in semicolons makes the match whole-entry, and the index
					// equals the entry's start in temp. Example: removing "b" from "a;b;c" gives
					// index 2 and "a;c"; removing "c" gives index 4 and "a;b".
					int index = (";"+temp+";").indexOf(";"+str+";");
					if(temp.length()==value.length()){
						temp = null;
					}else if(index+str.length() < temp.length()){
						temp = temp.substring(0, index)+temp.substring(index+str.length()+1);
					}else{
						// 最后一项：连同前面的分隔符一起去掉
						temp = temp.substring(0, index-1);
					}
					// Only the first entry equal to value is removed; duplicates after it stay.
					break;
				}
			}
			SharedTookit.saveValue(context, key, temp);
		}
	}

	/**
	 * 修复数组长度到限制范围内，通过清除前面的数据
	 * @param data
	 * @param countLimit 
	 * @return String 修复后的字符串
	 */
	private String fixCount(String data, int countLimit) {
		String[] tempStrs = data.split(";");
		if(tempStrs.length>countLimit){
			data = data.substring(data.indexOf(";")+1);
			data = fixCount(data, countLimit);
		}
		return data;
	}

}
