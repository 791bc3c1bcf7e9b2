/*
 * Builds framed hex commands and prints them, and asks a remote HTTP service for an amount tied to
 * a serial number. A frame is the send header, a one-byte length, the command, the data and an XOR
 * checksum. The query posts the serial with a double-MD5 signature and accepts only a three-part
 * reply whose signature and echoed serial both match; anything else yields -1.
 */
package com.raldetix.module;

import com.raldetix.app.util.AppUtil;
import com.raldetix.util.ByteUtil;
import com.raldetix.util.HttpTookit;
import com.raldetix.util.ProtocolEnum;
import com.raldetix.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class Test {
	
	public static void main(String[] args) {
		sendContentHexString("60", "");
		
		sendContentHexString("B4", "");
	}
	
	/**
	 * 拼装命令（包头 + 长度 + 命令 + 数据 + 异或校验）并打印
	 * 
	 * @param commandHex
	 * @param dataHex
	 */
	protected static void sendContentHexString(String commandHex, String dataHex) {
		
		try {
			String temp = commandHex + dataHex;
			// The length counts command and data bytes (two hex digits each) plus one; for "60"
			// with no data it is 2/2 + 1 = 2.
			int length = temp.length() / 2 + 1;
			// Only the first byte from ByteUtil.getBytes is kept, so the length field is always
			// one byte.
			String lengthStr = StringUtil.bytesToHexStr(ByteUtil.getBytes(length),
					0, 1);
			temp = ProtocolEnum.SEND_HEADER.getCode() + lengthStr + temp;
			// The checksum covers the whole frame, header and length included.
			String checksum = StringUtil.bytesXor(StringUtil.hex2byte(temp));
			
			System.out.println(temp + checksum);
		} catch (IllegalArgumentException e) {
		}
	}
	
	public static double requestAmountBySno(String sno) {
		String amountRequestUrl = "http://amount.example:8180/MyAccept/AmountRequest";
		
		// 结果
		double result = -1d;
		
		// 接口url的key
		String urlKey = "YOUR_URL_KEY";
		
		// 封装参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("plain", sno);
		String sign = AppUtil.MD5(AppUtil.MD5(sno + urlKey));
		params.put("sign", sign);
		
		try {
			String response = HttpTookit.doPost(amountRequestUrl, params);
			
			if (response != null && response.split("/").length == 3) {
				String[] strs = response.split("/");
				String resp_sno = strs[0];
				String resp_amount = strs[1];
				String resp_sign = strs[2];
				// 验证签名
				if (resp_sign
						.equals(AppUtil.MD5(AppUtil.MD5(resp_sno + resp_amount + urlKey)))) {
					// The result stays -1 unless both the signature and the echoed serial match.
					if (sno.equals(resp_sno)) {
						// 签名校验成功
						result = Double.valueOf(resp_amount);
					}
				}
			}
		} catch (HttpTookit.HttpException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
