/*
 * Declares insert, update, delete and lookup by order sn for StartTimeBean records.
 */
package com.zenrania.qianyue.db;

import com.zenrania.qianyue.bean.StartTimeBean;

public interface StarttimeDao {

    public void insert(StartTimeBean startTimeBean);

    public void delete(String sn);

    public void  update(StartTimeBean startTimeBean);

    public StartTimeBean findBySn(String sn);
}
