/*
 * Checks phone, verification code and password input, returning a user-facing message for the
 * first rule broken, or an empty string when all pass.
 */
package com.zenrania.fushou.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateUtils {

	/**
	 * 正则表达式判断是否是手机号
	 */
	public static boolean validatePhone(String mobiles) {
		// The body is 11 digits, a listed three-digit lead then 8 digits, with an optional prefix;
		// so 13812345678 and 8613812345678 both match.
		String telRegex = "^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$";
		Pattern pattern = Pattern.compile(telRegex);
		Matcher matcher = pattern.matcher(mobiles);
		return matcher.matches();
	}

	/**
	 * 验证手机号和验证码是否符合规范
	 * @return 错误提示，符合规范时为空字符串
	 */
	public static String validateUsernameAndCode(String username, String code) {
		if (username == null || username.equals("")) {
			return "手机号码不能为空";
		} else if (code == null || code.equals("")) {
			return "验证码不能为空";
		} else if (!ValidateUtils.validatePhone(username)) {
			return "手机号码不符合规范";
		} else if (code.length() != 6) {
			return "验证码不符合规范";
		}
		return "";
	}

	/**
	 * 验证密码是否符合规范
	 * @return 错误提示，符合规范时为空字符串
	 */
	public static String validatePassword(String password, String repassword) {
		if (password == null || password.equals("")) {
			return "密码不能为空";
		} else if (repassword == null || repassword.equals("")) {
			return "确认密码不能为空";
		} else if (password.length() != repassword.length()
				|| !password.equals(repassword)) {
			return "两次输入密码不一致";
		} else if (password.length() < 6 || password.length() > 13) {
			return "密码长度必须为6-13位";
		} else {
			return "";
		}
	}
}
