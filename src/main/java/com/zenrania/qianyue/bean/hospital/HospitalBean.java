/*
 * Id, name, address and phone can be set as well as read, while imageUrl and hospitalTags are only
 * read. Everything a Serializable bean holds must itself be serializable.
 */
package com.zenrania.qianyue.bean.hospital;

import java.io.Serializable;
import java.util.List;

/**
 * A hospital; Serializable, HospitalAdapter hands it to HospitalDetailAty and its fragments.
 */
public class HospitalBean implements Serializable {
    private String id;
    private String name;
    private String address;
    private String phone;
    private String imageUrl;
    /**
     * HospitalTag also implements Serializable; otherwise writing this bean into an intent would
     * fail.
     */
    private List<HospitalTag> hospitalTags;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<HospitalTag> getHospitalTags() {
        return hospitalTags;
    }
}
