/*
 * Declares the storage operations for patient records keyed by a string id: insert, update, delete
 * one, delete all, list all and list ids.
 */
package com.zenrania.qianyue.db;

import com.zenrania.qianyue.bean.patient.PatientBean;

import java.util.List;

public interface PatientDao {

    public void insert(PatientBean patientBean);

    public void delete(String id);

    public void update(PatientBean patientBean);

    public List<PatientBean> query();

    public List<String> findIdList();

    public void deleteAll();
}
