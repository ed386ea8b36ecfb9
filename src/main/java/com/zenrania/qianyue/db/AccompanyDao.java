/*
 * Declares the storage operations on accompaniment rows keyed by order sn: insert, update, delete
 * by sn, delete all, a row count and two list queries.
 */
package com.zenrania.qianyue.db;

import com.zenrania.qianyue.bean.accomlist.AccomDbBean;

import java.util.List;

public interface AccompanyDao {

    public void insert(AccomDbBean accomDbBean);

    public void deleteAll();

    public void deleteBySn(String sn);

    public void update(AccomDbBean accomDbBean);

    public int getTotal();

    public List<AccomDbBean> queryParent();

    public List<AccomDbBean> queryChild(String sn);


}
