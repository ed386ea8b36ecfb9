/*
 * Fixes which phone numbers ValidateUtils accepts and which message each form check returns. The
 * first failing rule wins, and an empty string means valid.
 */
package com.zenrania.qianyue.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ValidateUtilsTest {

    @Test
    public void phoneNeedsAKnownMobilePrefixAndElevenDigits() {
        // Valid: prefixes 13, 15, 17, 18 and 14 with eleven digits, also when preceded by 86 or
        // 17951.
        for (String phone : new String[]{"13912345678", "15012345678", "17712345678", "18812345678",
                "14512345678", "8613912345678", "1795113912345678"}) {
            assertTrue(phone, ValidateUtils.validatePhone(phone));
        }
        // Invalid: prefixes 12, 154 and 175, ten or twelve digits, a letter, and an unknown 99 in
        // front.
        for (String phone : new String[]{"12912345678", "15412345678", "17512345678", "1391234567",
                "139123456789", "1391234567a", "9913912345678"}) {
            assertFalse(phone, ValidateUtils.validatePhone(phone));
        }
    }

    @Test
    public void usernameAndCodeAreCheckedInOrder() {
        assertEquals("手机号码不能为空", ValidateUtils.validateUsernameAndCode("", "123456"));
        // Before the code, the phone is only checked for being empty, so this ten-digit number
        // still yields the code message.
        assertEquals("验证码不能为空", ValidateUtils.validateUsernameAndCode("1391234567", ""));
        assertEquals("手机号码不符合规范", ValidateUtils.validateUsernameAndCode("12912345678", "12345"));
        assertEquals("验证码不符合规范", ValidateUtils.validateUsernameAndCode("13912345678", "12345"));
        assertEquals("验证码不符合规范", ValidateUtils.validateUsernameAndCode("13912345678", "1234567"));
        assertEquals("", ValidateUtils.validateUsernameAndCode("13912345678", "123456"));
    }

    @Test
    public void passwordsMustBeGivenTwiceAlikeAndSixToThirteenLong() {
        assertEquals("密码不能为空", ValidateUtils.validatePassword("", "abc123"));
        assertEquals("确认密码不能为空", ValidateUtils.validatePassword("abc123", null));
        assertEquals("两次输入密码不一致", ValidateUtils.validatePassword("abc123", "abc124"));
        // Lengths 5 and 14 fail while 6 and 13 pass; the length is checked only after the two
        // entries match.
        assertEquals("密码长度必须为6-13位", ValidateUtils.validatePassword("abc12", "abc12"));
        assertEquals("密码长度必须为6-13位", ValidateUtils.validatePassword("abcdefghij1234", "abcdefghij1234"));
        assertEquals("", ValidateUtils.validatePassword("abc123", "abc123"));
        assertEquals("", ValidateUtils.validatePassword("abcdefghij123", "abcdefghij123"));
    }
}
