/*
 * Parses year-month text into a two-element list holding the year string and then the month
 * string. Bad input is rejected with a VaultAPIException of code -1, and the message quotes the
 * input.
 */
package com.lanrarix.vault.util;

import com.lanrarix.vault.exception.VaultAPIException;

import java.util.ArrayList;
import java.util.List;

public class DateUtil {
	public static boolean isNumber(String src) {
		if (src == null) return false;
		
		return true;
	}
	public static List<String> parseYYYYMM(String src) throws VaultAPIException {
		if(src == null || src.length() < 6) {
			throw new VaultAPIException(-1,"not well formated date YYYYMM string [" + src + "]");
		}
		
		int len = src.length();
		// Six characters means YYYYMM. Seven means one separator at index 4, which is skipped
		// without a check, so 2023-07 and 2023/07 both give [2023, 07].
		if (len != 6 && len != 7) {
			throw new VaultAPIException(-1,"not well formated date YYYYMM string [" + src + "]");
		}
		
		//parse YYYY
		String year = src.substring(0, 4);
		int yy = -1;
		try {
			yy = Integer.parseInt(year);
		} catch (Exception e) {
			throw new VaultAPIException(-1,"failed to parse YYYY number from input string [" + src + "]");
		}
		
		// Years below 1000 are rejected, so the four characters must read as a value from 1000 to
		// 9999.
		if (yy < 1000) {
			throw new VaultAPIException(-1,"the year is less than 1000 from input string [" + src + "]");	
		}
		
		//parse MM
		String month = "";
		if(len == 6) {
			month = src.substring(4, 6);	
		} else {
			month = src.substring(5, 7);	
		}
		
		int mm = -1;
		try {
			mm = Integer.parseInt(month);
		} catch (Exception e) {
			throw new VaultAPIException(-1,"failed to parse month number from input string [" + src + "]");
		}
		
		if (mm < 1) {
			throw new VaultAPIException(-1,"the month number is less than 1 from input string [" + src + "]");
		}
		
		if (mm > 12) {
			throw new VaultAPIException(-1,"the month number is great than 12 from input string [" + src + "]");
		}
		
		// The substrings are returned rather than the parsed ints, so leading zeros survive:
		// 202307 yields "2023" and "07".
		List<String> ret = new ArrayList<String>();
		ret.add(year);
		ret.add(month);

		return ret;		
	}

}
