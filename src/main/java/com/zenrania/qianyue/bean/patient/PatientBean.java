/*
 * Holds one patient record (id, name, mobile, gender key, birthday) as plain strings with getters
 * and setters. Because it is Serializable, it can travel in an Intent extra between screens.
 */
package com.zenrania.qianyue.bean.patient;

import java.io.Serializable;

/**
 * A patient of the user; Serializable, PatientListAty hands it to UpdatePatient.
 */
public class PatientBean implements Serializable {
    private String id;
    private String name;
    private String mobile;
    /**
     * Holds the raw gender key string, such as "male" or "female" as the tests send it.
     */
    private String gender_key;
    private String birthday;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGender_key() {
        return gender_key;
    }

    public void setGender_key(String gender_key) {
        this.gender_key = gender_key;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
