/*
 * Parses card-reader answers, given as hex text with two characters per byte, into protocol
 * objects, and builds the hex fields of an unfinished-deal record. Each answer is read front to
 * back by a HexReader, so field order and widths must match the reader's layout exactly. Numbers
 * are read high byte first. The reverse step turns the count, amount and balance back into hex of
 * the same byte widths.
 */
package com.raldetix.module;

import com.raldetix.protocol.CardReadInfo;
import com.raldetix.protocol.ModuleVersion;
import com.raldetix.protocol.PreConsumeReceInfo;
import com.raldetix.protocol.UnCompleteDealSendInfo;
import com.raldetix.util.StringUtil;

/**
 * 解析读卡器应答数据（十六进制，数值高位在前）和组装未完成交易处理数据
 */
public class AnalyzeService {

	/**
	 * @param data 版本信息的ASCII码
	 */
	public ModuleVersion analyzeModuleVersion(String data) {
		ModuleVersion moduleVersion = new ModuleVersion();
		moduleVersion.setVersion(StringUtil.parseByteStr(data));
		return moduleVersion;
	}

	/**
	 * @param data 物理卡号(4字节) 逻辑卡号(8字节) 余额(4字节)
	 */
	public CardReadInfo analyzeCardReadInfo(String data) {
		// Widths here are in hex characters, twice the byte counts in the Javadoc: 4 bytes are
		// read as 8 characters, 8 bytes as 16.
		HexReader reader = new HexReader(data);
		CardReadInfo cardReadInfo = new CardReadInfo();
		cardReadInfo.setPhysicsNo(reader.next(8));
		cardReadInfo.setLogicNo(reader.next(16));
		// Read as an unsigned number, then cast; e.g. 000003E8 gives 1000.
		cardReadInfo.setBalance(reader.nextInt(8));
		return cardReadInfo;
	}

	/**
	 * @param data 83字节：记录类型(1) 区域代码(2) 卡类型(1) 区域卡类型(1) 运营商代码(2) 交易终端代码(6)
	 *            卡内交易序号(2) 交易日期时间(7) 物理卡号(4) 逻辑卡号(8) 交易金额(4) 价格(4) 余额(4) 交易类型(1)
	 *            附加交易类型(1) 充值计数器(2) 消费计数器(2) 上车车辆编号(6) 上车交易时间(7) TAC(4) 备用(14)
	 */
	public PreConsumeReceInfo analyzePreConsumeReceInfo(String data) {
		HexReader reader = new HexReader(data);
		PreConsumeReceInfo info = new PreConsumeReceInfo();
		// The fields take 166 hex characters for the 83 bytes. A shorter string makes substring
		// throw StringIndexOutOfBoundsException; characters past 166 are not read into fields but
		// stay in original.
		info.setRecordType(reader.next(2));
		info.setRegionCode(reader.next(4));
		info.setCardType(reader.next(2));
		info.setRegionCardType(reader.next(2));
		info.setOperatorCode(reader.next(4));
		info.setTranTermCode(reader.next(12));
		// A 2-byte counter read from 4 hex characters, so its value is 0 to 65535.
		info.setTranSno(reader.nextInt(4));
		info.setTranDateTime(reader.next(14));
		info.setPhysicsNo(reader.next(8));
		info.setLogicNo(reader.next(16));
		info.setTranAmt(reader.nextInt(8));
		info.setPrice(reader.nextInt(8));
		info.setBalance(reader.nextInt(8));
		info.setTranType(reader.next(2));
		info.setAttachTranType(reader.next(2));
		info.setRechargeCount(reader.nextInt(4));
		info.setConsumeCount(reader.nextInt(4));
		info.setLastTermCode(reader.next(12));
		info.setLastTranDateTime(reader.next(14));
		info.setTac(reader.next(8));
		info.setBackup(reader.next(28));
		// The whole input is kept, unparsed, next to the fields.
		info.setOriginal(data);
		return info;
	}

	/**
	 * 逻辑卡号 物理卡号 交易计数(2字节) 交易金额(4字节) 余额(4字节)
	 */
	public UnCompleteDealSendInfo analyzeUnCompleteDealSendInfo(PreConsumeReceInfo pcri) {
		UnCompleteDealSendInfo sendInfo = new UnCompleteDealSendInfo();
		sendInfo.setLogicNo(pcri.getLogicNo());
		sendInfo.setPhysicsNo(pcri.getPhysicsNo());
		// Integer.toHexString gives lower-case hex without leading zeros, e.g. 26 becomes 1a; the
		// width in hex characters and the filler 0 are passed on with it.
		sendInfo.setTranCount(hex(pcri.getTranSno(), 4));
		sendInfo.setTranAmt(hex(pcri.getTranAmt(), 8));
		sendInfo.setBalance(hex(pcri.getBalance(), 8));
		return sendInfo;
	}

	private static String hex(int value, int length) {
		return StringUtil.formatStringLengthAddHead(Integer.toHexString(value), length, "0");
	}

	/**
	 * 按长度依次读取十六进制字段
	 */
	private static class HexReader {
		private final String data;
		/**
		 * Index of the next unread hex character, starting at 0.
		 */
		private int position;

		HexReader(String data) {
			this.data = data;
		}

		/**
		 * Moves past the field and never rewinds, so each call takes the following field.
		 */
		String next(int length) {
			String field = data.substring(position, position + length);
			position += length;
			return field;
		}

		int nextInt(int length) {
			// Parsed as a long so that 8 characters up to FFFFFFFF fit before the cast; values
			// above 7FFFFFFF become negative ints.
			return (int) Long.parseLong(next(length), 16);
		}
	}
}
