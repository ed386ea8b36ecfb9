/*
 * Stores and reads per-order start-confirmation records, each an sn and a confirmTime string, in
 * the T_STARTTIME table through the open helper. Each method opens a database from the helper,
 * runs one statement keyed by the sn column, and closes the database before returning, so no
 * connection is held between calls. The sqLiteDatabase field only carries the handle within a
 * single call, and the methods need no particular calling order.
 */
package com.zenrania.qianyue.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrania.qianyue.bean.StartTimeBean;

public class StarttimeDaoImpl implements StarttimeDao{
    private SQLiteDatabase sqLiteDatabase;
    private MySqliteOpenHelper mySqliteOpenHelper;

    public StarttimeDaoImpl(Context context) {
        mySqliteOpenHelper = new MySqliteOpenHelper(context);
    }

    @Override
    public void insert(StartTimeBean startTimeBean) {
        sqLiteDatabase = mySqliteOpenHelper.getReadableDatabase();
        ContentValues values = new ContentValues();

        values.put("sn", startTimeBean.getSn());
        values.put("confirmTime", startTimeBean.getConfirmTime());

        sqLiteDatabase.insert(MySqliteOpenHelper.T_STARTTIME, null, values);
        sqLiteDatabase.close();
    }

    @Override
    public void delete(String sn) {
        sqLiteDatabase = mySqliteOpenHelper.getReadableDatabase();
        // Removes every row whose sn matches; an unknown sn deletes nothing and raises no error.
        sqLiteDatabase.delete(MySqliteOpenHelper.T_STARTTIME, "sn=?", new String[]{sn});
        sqLiteDatabase.close();
    }

    @Override
    public void update(StartTimeBean startTimeBean) {
        sqLiteDatabase = mySqliteOpenHelper.getReadableDatabase();
        ContentValues values = new ContentValues();

        values.put("sn", startTimeBean.getSn());
        values.put("confirmTime", startTimeBean.getConfirmTime());

        // Rewrites all rows with a matching sn; if none match, nothing is written and no row is
        // inserted.
        sqLiteDatabase.update(MySqliteOpenHelper.T_STARTTIME, values, "sn=?", new String[]{startTimeBean.getSn()});
        sqLiteDatabase.close();
    }

    @Override
    public StartTimeBean findBySn(String sn) {
        sqLiteDatabase = mySqliteOpenHelper.getReadableDatabase();
        // A fresh bean is returned even when no row matches, so callers get an object with unset
        // fields rather than null.
        StartTimeBean startTimeBean = new StartTimeBean();
        Cursor cursor = sqLiteDatabase.query(MySqliteOpenHelper.T_STARTTIME, null, "sn=?", new String[]{sn}, null, null, null);
        cursor.moveToFirst();
        // Only the first matching row is copied into the bean; any further rows with the same sn
        // are ignored.
        if (!cursor.isAfterLast()) {
            startTimeBean.setSn(cursor.getString(cursor.getColumnIndex("sn")));
            startTimeBean.setConfirmTime(cursor.getString(cursor.getColumnIndex("confirmTime")));
            cursor.moveToNext();
        }
        cursor.close();
        sqLiteDatabase.close();
        return startTimeBean;
    }
}
