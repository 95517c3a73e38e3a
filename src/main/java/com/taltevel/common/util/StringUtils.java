/*
 * String helpers: digit and phone checks, reading an InputStream fully into bytes or a decoded
 * string, regex extraction and first-match replacement, fixed-digit number and percent formatting,
 * and masking the middle of phone numbers. Reading gives null rather than an empty result for a
 * null or empty stream, and charset errors are printed and become null.
 */
package com.taltevel.common.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String字符串工具
 */
@SuppressWarnings("unused")
public class StringUtils {

    public static String empty="";

	
	/** 是否全是数字 */
	public static boolean isDigits(String intent) {
		// An empty string passes because the loop never runs; any non-digit returns false at once.
		boolean flag = false;
		for (int i = 0; i < intent.length(); i++) {
			if (Character.isDigit(intent.charAt(i))) {
				continue;
			} else {
				return flag;
			}
		}
		flag = true;
		return flag;
	}
	

    public static byte[] readBytes(InputStream inputStream) {
        byte[] data = null;
        if (inputStream != null) {
            int bufferSize = 1024 * 4;
            byte[] buffer = new byte[bufferSize];
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try {
                int len = 0;
                // Reads 4 KB chunks until read returns 0 or -1; inputStream itself is left open
                // for the caller.
                while ((len = inputStream.read(buffer, 0, bufferSize)) > 0) {
                    outputStream.write(buffer, 0, len);
                }
                // Zero bytes read gives null, so readString also returns null for an empty stream.
                if (outputStream.size() > 0) {
                    data = outputStream.toByteArray();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    public static String readString(InputStream inputStream, String charset) {
        byte[] buffer = readBytes(inputStream);
        return buffer == null ? null : bytesToString(buffer, charset);
    }

    public static String bytesToString(byte[] buffer, String charset) {
        String data = null;
        try {
            data = new String(buffer, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }
	
	public static String defaultIfEmpty(String text, String defaultValue) {
		if (TextUtils.isEmpty(text)) {
			return defaultValue;
		}
		return text;
	}
	
	/**
	 * 获取 Throwable 的字符串表达形式，截断到指定长度
	 *
	 * @param t         目标
	 * @param maxLength 最大长度
	 * @return 字符串
	 */
	public static String toTruncatedString(Throwable t, int maxLength) {
		String text = t.toString();
		if (text.length() > maxLength) {
			text = text.substring(0, maxLength);
		}
		return text;
	}


	/*
	 * 校验手机号码正则
	 */
	public static boolean isValidPhone(String phone) {
		if (TextUtils.isEmpty(phone))
			return false;
		// Trimmed input shorter than 11 characters fails; longer input keeps only its last 11
		// characters, such as a number with a leading country code, before matching.
		int cMobilLen = phone.trim().length();
		if (cMobilLen < 11)
			return false;
		if (cMobilLen > 11)
			phone = phone.trim().substring(cMobilLen - 11).trim();
		// Accepts 11 digits beginning 13, 18, or 15 followed by any digit except 4.
		String cRegex = "^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$";
		Pattern cPat = Pattern.compile(cRegex);
		Matcher cMat = cPat.matcher(phone.trim());
		return cMat.matches();
	}
	
   /**
    * 格式化小数
    * @param num 小数
    * @param digits 位数
    */
	public static String formatNumber(double num,int digits){
		NumberFormat nf=NumberFormat.getNumberInstance(); //格式化
		nf.setMaximumFractionDigits(digits); //小数点后digits位
		// Equal minimum and maximum force exactly digits decimals, e.g. 3.5 with digits 2 gives
		// 3.50, with the default locale's separator.
		nf.setMinimumFractionDigits(digits); //保留数据小数点后多余的零
		nf.setGroupingUsed (false); //是否分组使用
		
		return nf.format(num);
	}
	
	/**
	 * 格式化百分比
	 * @param num 数字
	 * @param digits 小数点后数字位数
	 * @return 百分比
	 */
	public static String formatPercent(double num,int digits){
		// Multiplies by 100 and adds the locale's percent sign; raising the minimum also lifts the
		// maximum, so 0.1234 with digits 1 gives 12.3%.
		NumberFormat nf=NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(digits); //小数点后digits位
		return nf.format(num);
	}
	
	public static String matchGroup(String text,String regular){
        String result = null;
        Pattern pattern = Pattern.compile(regular);
        Matcher matcher = pattern.matcher(text);
        // Only the first match is used, and the pattern needs a capturing group or group(1)
        // throws; no match gives null.
        if (matcher.find()) {
            result = matcher.group(1);
        }
        return result;
    }
    
    public static String replaceRegex(String text,String regular,String newStr){
        String result = null;
        Pattern pattern = Pattern.compile(regular);
        Matcher matcher = pattern.matcher(text);
        // Returns null, not the original text, when nothing matches.
        if (matcher.find()) {
            result = matcher.replaceFirst(newStr);
        }
        return result;
    }

    public static String maskPhone(String phone) {
        return maskRange(phone, 3, 7, "****");
    }

    /**
     * Only 11-digit strings starting with 1 are masked; anything else is returned unchanged. start
     * and end are character indexes, so maskPhone replaces indexes 3 to 6: 13812345678 becomes
     * 138****5678.
     */
    public static String maskRange(String text, int start, int end, String character) {
        final String PHONE_PATTERN = "^1[0-9]{2}([0-9]{5})[0-9]{3}$";
        Pattern pattern = Pattern.compile(PHONE_PATTERN);
        Matcher matcher = pattern.matcher(text);
        if (matcher.matches()) {
            return text.substring(0, start) + character + text.substring(end);
        } else {
            return text;
        }
    }

}
