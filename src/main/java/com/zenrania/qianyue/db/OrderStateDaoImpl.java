/*
 * Reads and writes OrderStateBean rows in t_orderstate, whose sn, hos and orderstate columns match
 * the bean's three fields. Each method opens the database from its own helper, runs one statement
 * or query, and closes the database before returning. findBySn turns at most one matching row into
 * a bean, and findOrderSn collects only the sn column.
 */
package com.zenrania.qianyue.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrania.qianyue.bean.order.OrderStateBean;

import java.util.ArrayList;
import java.util.List;

public class OrderStateDaoImpl implements OrderStateDao {


    private MySqliteOpenHelper mySqliteOpenHelper;
    private SQLiteDatabase sqLiteDatabase;

    public OrderStateDaoImpl(Context context) {
        this.mySqliteOpenHelper = new MySqliteOpenHelper(context);
    }

    @Override
    public void insert(OrderStateBean orderStateBean) {
        sqLiteDatabase=mySqliteOpenHelper.getReadableDatabase();
        ContentValues values=new ContentValues();
        values.put("sn",orderStateBean.getSn());
        values.put("hos",orderStateBean.getHos());
        values.put("orderstate",orderStateBean.getOrderstate());
        // Inserting an sn that is already stored adds no row, because sn is the primary key;
        // changing a stored row goes through update instead.
        sqLiteDatabase.insert(MySqliteOpenHelper.T_ORDERSTATE,null,values);
        sqLiteDatabase.close();
    }

    @Override
    public void update(OrderStateBean orderStateBean) {
        sqLiteDatabase=mySqliteOpenHelper.getReadableDatabase();
        ContentValues values=new ContentValues();
        values.put("sn", orderStateBean.getSn());
        values.put("hos", orderStateBean.getHos());
        values.put("orderstate", orderStateBean.getOrderstate());
        sqLiteDatabase.update(MySqliteOpenHelper.T_ORDERSTATE,values,"sn=?",new String[]{String.valueOf(orderStateBean.getSn())});
        sqLiteDatabase.close();
    }

    @Override
    public OrderStateBean findBySn(String sn) {
        sqLiteDatabase=mySqliteOpenHelper.getReadableDatabase();
        OrderStateBean orderStateBean=new OrderStateBean();
        // sn is the primary key, so at most one row matches; the trailing null is the limit
        // argument, so no limit is set.
        Cursor cursor=sqLiteDatabase.query(MySqliteOpenHelper.T_ORDERSTATE,null,"sn=?",new String[]{String.valueOf(sn)},null,null,null,null);
        cursor.moveToFirst();
        // When nothing matches, the bean is returned without any setter having been called, and
        // never as null, so callers must check its fields rather than the reference.
        if (!cursor.isAfterLast()) {
            orderStateBean.setSn(cursor.getString(cursor.getColumnIndex("sn")));
            orderStateBean.setHos(cursor.getString(cursor.getColumnIndex("hos")));
            orderStateBean.setOrderstate(cursor.getString(cursor.getColumnIndex("orderstate")));
        }
        cursor.close();
        sqLiteDatabase.close();
        return orderStateBean;
    }

    @Override
    public List<String> findOrderSn() {
        sqLiteDatabase=mySqliteOpenHelper.getReadableDatabase();
        List<String> snList=new ArrayList<>();
        // No ordering is given, so the sn values come back in whatever order SQLite returns them.
        Cursor cursor=sqLiteDatabase.query(MySqliteOpenHelper.T_ORDERSTATE,new String[]{"sn"},null,null,null,null,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            String sn=cursor.getString(cursor.getColumnIndex("sn"));
            snList.add(sn);
            cursor.moveToNext();
        }
        cursor.close();
        sqLiteDatabase.close();
        return snList;
    }


}
