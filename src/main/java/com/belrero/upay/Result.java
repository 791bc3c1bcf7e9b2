/*
 * Keeps a raw answer; after parseResult, resultStatus holds the text inside the first
 * resultStatus={...} part.
 */
package com.belrero.upay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Alipay's answer: resultStatus={…};memo={…};result={…}
 */
public class Result {
	private static final Pattern STATUS = Pattern.compile("resultStatus=\\{(.*?)\\}");

	private String rawResult;
	public String resultStatus;

	public Result(String rawResult) {
		this.rawResult = rawResult;
	}

	/**
	 * If no such part is found, resultStatus keeps its old value, null at first; the lazy .*?
	 * stops at the first closing brace.
	 */
	public void parseResult() {
		Matcher m = STATUS.matcher(rawResult);
		if (m.find()) {
			resultStatus = m.group(1);
		}
	}
}
