/*
 * Holds two static string checks.
 */
package com.renriria.link.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringValidateUtil {

	public static boolean checkEmail(String email){
		boolean flag = false;
		try{
			String check = "@";
			// Only checks for an @ anywhere; a null email throws inside the try and yields false.
			if(email.contains(check)){
				flag = true;
			}
		}catch(Exception e){
			flag = false;
			e.printStackTrace();
		}
		
		
		return flag;
	}


	public static boolean isPrefixStr(String str, String preFix) {
		// preFix is used as regex text followed by digits only: with ID, both ID and ID123 match
		// but ID12a does not.
		Pattern pattern = Pattern.compile("^+" + preFix + "\\d*$");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
}
