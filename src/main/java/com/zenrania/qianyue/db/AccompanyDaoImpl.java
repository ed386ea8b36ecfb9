/*
 * Stores AccomDbBean rows in the t_accompany table through a MySqliteOpenHelper, mapping each bean
 * field to one column. Each method opens the database from the helper and runs one statement or
 * query. Where needed, it copies cursor rows into new beans, and it closes the database before
 * returning, so no call leaves the database open for the next one. The database field is
 * reassigned on every call and is shared by all methods of an instance. getInstance keeps one
 * instance for later calls, but the public constructor can still create more.
 */
package com.zenrania.qianyue.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrania.qianyue.bean.accomlist.AccomDbBean;

import java.util.ArrayList;
import java.util.List;

public class AccompanyDaoImpl implements AccompanyDao {

    /**
     * Each instance builds its own helper from the Context passed in.
     */
    private MySqliteOpenHelper mySqliteOpenHelper;
    private SQLiteDatabase database;
    /**
     * Set on the first getInstance call and kept after that; the Context passed on later calls is
     * ignored.
     */
    private static AccompanyDaoImpl accomDbManager = null;

    public static AccompanyDaoImpl getInstance(Context context) {
        if (accomDbManager == null) {
            accomDbManager = new AccompanyDaoImpl(context);
        }
        return accomDbManager;
    }

    public AccompanyDaoImpl(Context context) {
        this.mySqliteOpenHelper = new MySqliteOpenHelper(context);
    }

    @Override
    public void insert(AccomDbBean accomDbBean) {
        database = mySqliteOpenHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        // sn is the primary key, so inserting an sn that is already stored makes
        // SQLiteDatabase.insert return -1 without adding a row. That result is discarded, so the
        // caller gets no signal.
        values.put("sn", accomDbBean.getSn());
        values.put("appointtime", accomDbBean.getAppointTime());
        values.put("hospitalname", accomDbBean.getHospitalName());
        values.put("server", accomDbBean.getServer());
        values.put("servercount", accomDbBean.getServerCount());
        values.put("serverId", accomDbBean.getServerId());
        values.put("serverphone", accomDbBean.getServerPhone());
        values.put("serverrate", accomDbBean.getServerRate());
        database.insert(MySqliteOpenHelper.T_ACCOMPANY, null, values);
        database.close();
    }

    @Override
    public void deleteAll() {
        database = mySqliteOpenHelper.getReadableDatabase();
        // The condition 1=1 is true for every row, so the whole table is emptied.
        database.delete(MySqliteOpenHelper.T_ACCOMPANY, "1=1", null);
        database.close();
    }

    @Override
    public void update(AccomDbBean accomDbBean) {
        database = mySqliteOpenHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("sn", accomDbBean.getSn());
        values.put("appointtime", accomDbBean.getAppointTime());
        values.put("hospitalname", accomDbBean.getHospitalName());
        values.put("server", accomDbBean.getServer());
        values.put("servercount", accomDbBean.getServerCount());
        values.put("serverId", accomDbBean.getServerId());
        values.put("serverphone", accomDbBean.getServerPhone());
        values.put("serverrate", accomDbBean.getServerRate());
        // Rows are matched on the sn key, so offers of other orders from the same serverId stay
        // as they are.
        database.update(MySqliteOpenHelper.T_ACCOMPANY, values, "sn=?", new String[]{String.valueOf(accomDbBean.getSn())});
        database.close();
    }

    @Override
    public int getTotal() {
        database = mySqliteOpenHelper.getReadableDatabase();
        // Counts rows; because sn is the primary key, this equals the number of distinct orders
        // stored, and an empty table gives 0.
        Cursor cursor = database.rawQuery("select count(*) from t_accompany", null);
        cursor.moveToFirst();
        // count(*) yields a single row holding the row count
        int count = cursor.getInt(0);
        cursor.close();
        database.close();
        return count;
    }

    @Override
    public List<AccomDbBean> queryParent() {
        database = mySqliteOpenHelper.getReadableDatabase();
        List<AccomDbBean> beanList = new ArrayList<>();
        // Groups by sn and sorts by serverId; passing null for the columns returns every column
        // for the bean fields read below.
        Cursor cursor = database.query(MySqliteOpenHelper.T_ACCOMPANY, null, null, null, "sn", null, "serverId");
        // On an empty result isAfterLast is already true, so the loop is skipped and an empty
        // list, never null, is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AccomDbBean bean = new AccomDbBean();
            // Columns are looked up by name, so these names must match the ones written in insert
            // and declared in MySqliteOpenHelper.onCreate.
            bean.setSn(cursor.getString(cursor.getColumnIndex("sn")));
            bean.setAppointTime(cursor.getString(cursor.getColumnIndex("appointtime")));
            bean.setHospitalName(cursor.getString(cursor.getColumnIndex("hospitalname")));
            bean.setServer(cursor.getString(cursor.getColumnIndex("server")));
            bean.setServerCount(cursor.getString(cursor.getColumnIndex("servercount")));
            bean.setServerId(cursor.getString(cursor.getColumnIndex("serverId")));
            bean.setServerPhone(cursor.getString(cursor.getColumnIndex("serverphone")));
            bean.setServerRate(cursor.getString(cursor.getColumnIndex("serverrate")));
            beanList.add(bean);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return beanList;
    }

    @Override
    public List<AccomDbBean> queryChild(String sn) {
        database = mySqliteOpenHelper.getReadableDatabase();
        List<AccomDbBean> beanList = new ArrayList<>();
        // String.valueOf turns a null sn into the text null, which matches only a row whose sn is
        // literally that; the rows come back sorted by serverId.
        Cursor cursor = database.query(MySqliteOpenHelper.T_ACCOMPANY, null, "sn=?", new String[]{String.valueOf(sn)}, null, null, "serverId");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AccomDbBean bean = new AccomDbBean();
            bean.setSn(cursor.getString(cursor.getColumnIndex("sn")));
            bean.setAppointTime(cursor.getString(cursor.getColumnIndex("appointtime")));
            bean.setHospitalName(cursor.getString(cursor.getColumnIndex("hospitalname")));
            bean.setServer(cursor.getString(cursor.getColumnIndex("server")));
            bean.setServerCount(cursor.getString(cursor.getColumnIndex("servercount")));
            bean.setServerId(cursor.getString(cursor.getColumnIndex("serverId")));
            bean.setServerPhone(cursor.getString(cursor.getColumnIndex("serverphone")));
            bean.setServerRate(cursor.getString(cursor.getColumnIndex("serverrate")));
            beanList.add(bean);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return beanList;
    }

    @Override
    public void deleteBySn(String sn) {
        database = mySqliteOpenHelper.getReadableDatabase();
        // Removes the row with this sn; deleting an sn that is not stored changes nothing.
        database.delete(MySqliteOpenHelper.T_ACCOMPANY, "sn=?", new String[]{String.valueOf(sn)});
        database.close();
    }
}
