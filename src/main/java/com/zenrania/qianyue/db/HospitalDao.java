/*
 * Declares insert, update, delete by integer id and a full list query for hospital records.
 */
package com.zenrania.qianyue.db;

import com.zenrania.qianyue.bean.hospital.HospitalBean;

import java.util.List;

public interface HospitalDao {

    public void insert(HospitalBean hospital);

    public void delete(int id);

    public void update(HospitalBean hospital);

    public List<HospitalBean> query();
}
