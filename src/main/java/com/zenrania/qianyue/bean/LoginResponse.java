/*
 * Serializable holder of the logged-in user's fields, filled by name from JSON. Only the four
 * editable fields have setters. toString is repurposed as the request body for saving those
 * fields.
 */
package com.zenrania.qianyue.bean;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The logged-in user (content of ws/userLogin); Serializable, ModifyUserinfo gets and returns it in intents.
 */
public class LoginResponse implements Serializable {
    private String id;
    /**
     * Sent as "userkey", with a lowercase k, in the form built by toString.
     */
    private String userKey;
    private String imgUrl;
    private String nickname;
    private String name;
    private String phone;
    private String gender;

    /**
     * The POST form of ws/user/update: the user's id and key plus the editable fields, URL-encoded.
     */
    @Override
    public String toString() {
        // Each value is URL-encoded; for example, nickname "A B" gives "nickname=A+B" and a null
        // name gives "name=". imgUrl is not sent.
        return "id=" + encode(id) + "&userkey=" + encode(userKey) + "&nickname=" + encode(nickname)
                + "&name=" + encode(name) + "&phone=" + encode(phone) + "&gender=" + encode(gender);
    }

    /**
     * A null value becomes "" rather than "null". UTF-8 must be supported by every Java platform,
     * so the catch branch is not reached.
     */
    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public String getId() {
        return id;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
