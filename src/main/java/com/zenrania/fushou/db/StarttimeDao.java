package com.zenrania.fushou.db;

import com.zenrania.qianyue.bean.StartTimeBean;

/**
 * Storage for the confirm time of an order, keyed by the order's sn.
 */
public interface StarttimeDao {
    /**
     * 保存
     * @param startTimeBean
     */
    void insert(StartTimeBean startTimeBean);

    /**
     * 删除
     * @param sn
     */
    void delete(String sn);

    /**
     * 修改
     * @param startTimeBean
     */
    void update(StartTimeBean startTimeBean);

    /**
     * 根据发单的sn查询
     * @param sn
     * @return
     */
    StartTimeBean findBySn(String sn);
}
