/*
 * Converts Chinese text to pinyin strings and orders them for sorting. The two pinyin methods fill
 * a PinYinElement and read back either its full spelling or its first letters, returning the input
 * unchanged when StringUtils.isStrEmpty accepts it.
 */
package com.minerex.bosshelper.util;

import com.dratator.smarttalk.utils.pinyin.PinYin;

public class PinYin4j {

	
	public static String getPinYin(String str) {
		if(StringUtils.isStrEmpty(str))
			return str;
		PinYin.PinYinElement pinyinE = new PinYin.PinYinElement();
		PinYin.getPinYin(str, pinyinE);
		return pinyinE.pinyin;
	}
	
	public static String getPinYinHeadChar(String str) {
		if(StringUtils.isStrEmpty(str))
			return str;
		PinYin.PinYinElement pinyinE = new PinYin.PinYinElement();
		PinYin.getPinYin(str, pinyinE);
		return pinyinE.tokenFirstChars;
	}
		
	public static String getCnASCII(String str) {
		StringBuffer strBuf = new StringBuffer();
		// getBytes uses the platform default charset, so the hex result depends on it; each byte
		// is masked to 0-255 and written without zero padding, e.g. byte 0x0A becomes "a".
		byte[] bGBK = str.getBytes(); 
		for (int i = 0; i < bGBK.length; i++) {
			strBuf.append(Integer.toHexString(bGBK[i] & 0xff));
		}
		return strBuf.toString();
	}
	
	/**
	 * Empty strings sort first; otherwise characters are compared case-insensitively by their
	 * upper-case value, and a common prefix puts the shorter string first, e.g. "zhang" before
	 * "Zhangsan".
	 */
	public static int comparePinYin(String py1, String py2){
		if(StringUtils.isStrEmpty(py1) && StringUtils.isStrEmpty(py2)) {
			return 0;
		}else if(StringUtils.isStrEmpty(py1)) {
			return -1;
		}else if(StringUtils.isStrEmpty(py2)) {
			return 1;
		}else if(py1.equalsIgnoreCase(py2)) {
			return 0;
		}else{
			int i, j;
			char cp1, cp2;
			char tp1, tp2;
			int n1 = py1.length();
			int n2 = py2.length();
			for(i = 0, j = 0; i < n1 && j < n2; i++, j++) {
				cp1 = py1.charAt(i);
				cp2 = py2.charAt(j);
				if(cp1 != cp2) {
					tp1 = Character.toUpperCase(cp1);
					tp2 = Character.toUpperCase(cp2);
					if(tp1 > tp2) {
						return 1;
					}else if(tp1 < tp2) {
						return -1;
					}else if(tp1 != tp2) {
						tp1 = Character.toLowerCase(tp1);
						tp2 = Character.toLowerCase(tp2);
						if(tp1 > tp2) {
							return 1;
						}else if(tp1 < tp2) {
							return -1;
						}
					}
				}
			}
			if(n1 < n2){
				return -1;
			}else if(n1 > n2){
				return 1;
			}else{
				return 0;
			}
		}
	}
}
