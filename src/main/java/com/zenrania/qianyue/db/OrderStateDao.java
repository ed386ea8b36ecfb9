/*
 * Declares insert, update and lookup by sn for order-state records, plus a query that returns
 * every stored sn.
 */
package com.zenrania.qianyue.db;

import com.zenrania.qianyue.bean.order.OrderStateBean;

import java.util.List;

public interface OrderStateDao {

    public void insert(OrderStateBean orderStateBean);

    public void  update(OrderStateBean orderStateBean);

    public OrderStateBean findBySn(String sn);

    public List<String> findOrderSn();
}
