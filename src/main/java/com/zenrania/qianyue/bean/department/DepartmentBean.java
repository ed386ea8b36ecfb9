/*
 * Department id and name, filled from JSON by field name; HospitalDepartmentAdapter shows getName.
 */
package com.zenrania.qianyue.bean.department;

/**
 * A department of a hospital.
 */
public class DepartmentBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
