/*
 * Maps HospitalBean objects to the t_hospital table, with one column per bean field. Each method
 * opens the database from the instance's own MySqliteOpenHelper and closes it before returning.
 * query reads all rows, ordered by id, into new beans. insert, update and delete each run one
 * statement and ignore its result.
 */
package com.zenrania.qianyue.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrania.qianyue.bean.hospital.HospitalBean;

import java.util.ArrayList;
import java.util.List;

public class HospitalDaoImpl implements HospitalDao {

    private MySqliteOpenHelper mySqliteOpenHelper;
    private SQLiteDatabase database;

    public HospitalDaoImpl(Context context) {
        this.mySqliteOpenHelper = new MySqliteOpenHelper(context);
    }

    @Override
    public void insert(HospitalBean hospital) {
        database = mySqliteOpenHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        // The id column is declared integer primary key, so numeric text is stored as a number,
        // and a duplicate id makes insert add no row.
        values.put("id", hospital.getId());
        values.put("name", hospital.getName());
        values.put("address", hospital.getAddress());
        values.put("phone", hospital.getPhone());
        database.insert(MySqliteOpenHelper.T_HOSPITAL, null, values);
        database.close();
    }

    @Override
    public void delete(int id) {
        database=mySqliteOpenHelper.getReadableDatabase();
        // The id is an int, so the condition holds only digits and an optional minus sign, for
        // example id=7 for 7.
        database.delete(MySqliteOpenHelper.T_HOSPITAL,"id="+id,null);
        database.close();
    }

    @Override
    public void update(HospitalBean hospital) {
        database=mySqliteOpenHelper.getReadableDatabase();
        ContentValues values=new ContentValues();
        values.put("id", hospital.getId());
        values.put("name", hospital.getName());
        values.put("address", hospital.getAddress());
        values.put("phone", hospital.getPhone());
        // Matches on the bean's current id; if that id is not stored, no row changes.
        database.update(MySqliteOpenHelper.T_HOSPITAL,values,"id=?",new String[]{String.valueOf(hospital.getId())});
        database.close();
    }

    @Override
    public List<HospitalBean> query() {
        database=mySqliteOpenHelper.getReadableDatabase();
        List<HospitalBean> hospitalBeanList=new ArrayList<>();
        // Sorted by the integer id, so 9 comes before 10; getString below returns each id as text.
        Cursor cursor=database.query(MySqliteOpenHelper.T_HOSPITAL,null,null,null,null,null,"id");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            HospitalBean hospitalBean=new HospitalBean();
            hospitalBean.setId(cursor.getString(cursor.getColumnIndex("id")));
            hospitalBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            hospitalBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            hospitalBean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            hospitalBeanList.add(hospitalBean);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return hospitalBeanList;
    }
}
