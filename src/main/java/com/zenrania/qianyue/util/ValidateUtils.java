/*
 * Validates phone, code and password input, returning a Chinese error message, or an empty string
 * when all checks pass.
 */
package com.zenrania.qianyue.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateUtils {
	public static boolean validatePhone(String phone){
		// 手机号码
		String PHONE = "^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$";
		Pattern p=Pattern.compile(PHONE);
		Matcher m = p.matcher(phone);
		return m.matches();
	}
	/**
	 * Only the first failure is reported, checked as empty phone, empty code, phone pattern, then
	 * a code of exactly six characters.
	 */
	public static String validateUsernameAndCode(String username, String code){
		String result="";
		
		if (username == null || username.equals("")){
			result="手机号码不能为空";
		}else if (code == null || code.equals("")){
			result="验证码不能为空";
		}else if(!validatePhone(username)){
			result="手机号码不符合规范";
		}else if (code.length() != 6){
			result="验证码不符合规范";
		}
		return result;
	}
	/**
	 * Checked as empty, confirmation empty, mismatch, then length, so abc12 entered twice gets the
	 * 6-13 length message.
	 */
	public static String validatePassword(String password, String repassword){
		String result="";
		if (password == null || password.equals("")){
			result="密码不能为空";
		}else if (repassword == null || repassword.equals("")){
			result="确认密码不能为空";
		}else if(password.length() != repassword.length() || !password.equals(repassword)){
			result="两次输入密码不一致";
		}else if (password.length() < 6 || password.length() > 13)
		{
			result="密码长度必须为6-13位";
		}
		return result;
	}
}
