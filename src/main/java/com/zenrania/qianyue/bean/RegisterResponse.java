package com.zenrania.qianyue.bean;

/**
 * Answer of ws/userRegister; only the phone is read, to tell success.
 */
public class RegisterResponse {
    /**
     * Answer fields without a matching Java field are dropped by Gson.
     */
    private String phone;

    public String getPhone() {
        return phone;
    }
}
