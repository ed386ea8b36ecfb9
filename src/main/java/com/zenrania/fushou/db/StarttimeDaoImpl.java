/*
 * Keeps a start-time record, its confirmTime, per order sn in the MySqliteOpenHelper.T_STARTTIME
 * table. Each method opens the database, runs a single statement keyed by sn and closes the handle
 * before returning.
 */
package com.zenrania.fushou.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrania.qianyue.bean.StartTimeBean;
import com.zenrania.qianyue.db.MySqliteOpenHelper;

public class StarttimeDaoImpl implements StarttimeDao {
    private MySqliteOpenHelper mySqliteOpenHelper;

    private SQLiteDatabase sqLiteDatabase;

    public StarttimeDaoImpl(Context context){
        mySqliteOpenHelper = new MySqliteOpenHelper(context);
    }

    @Override
    public void insert(StartTimeBean startTimeBean) {
        sqLiteDatabase = mySqliteOpenHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("sn",startTimeBean.getSn());
        values.put("confirmTime",startTimeBean.getConfirmTime());

        sqLiteDatabase.insert(MySqliteOpenHelper.T_STARTTIME,null,values);
        sqLiteDatabase.close();
    }

    @Override
    public void delete(String sn) {
        sqLiteDatabase = mySqliteOpenHelper.getReadableDatabase();
        // String.valueOf turns a null sn into the text "null", so a null argument matches rows
        // whose sn is literally that string instead of throwing.
        sqLiteDatabase.delete(MySqliteOpenHelper.T_STARTTIME,"sn=?",new String[]{String.valueOf(sn)});
        sqLiteDatabase.close();
    }

    @Override
    public void update(StartTimeBean startTimeBean) {
        sqLiteDatabase = mySqliteOpenHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("sn",startTimeBean.getSn());
        values.put("confirmTime",startTimeBean.getConfirmTime());

        // Only the row of this order's sn is rewritten.
        sqLiteDatabase.update(MySqliteOpenHelper.T_STARTTIME,values,"sn=?",new String[]{String.valueOf(startTimeBean.getSn())});
        sqLiteDatabase.close();
    }

    @Override
    public StartTimeBean findBySn(String sn) {
        sqLiteDatabase = mySqliteOpenHelper.getReadableDatabase();
        // The bean is created before the query, so when no row matches, the caller gets a bean
        // whose fields this method never set, not null.
        StartTimeBean startTimeBean = new StartTimeBean();
        Cursor cursor = sqLiteDatabase.query(MySqliteOpenHelper.T_STARTTIME,null,"sn=?",new String[]{String.valueOf(sn)},null,null,null);
        cursor.moveToFirst();
        // Only the first matching row is read; if several rows share the sn, the rest are ignored.
        if(!cursor.isAfterLast()){
            startTimeBean.setSn(cursor.getString(cursor.getColumnIndex("sn")));
            startTimeBean.setConfirmTime(cursor.getString(cursor.getColumnIndex("confirmTime")));

            // Advancing here does not change the result, since the cursor is closed right after.
            cursor.moveToNext();
        }
        cursor.close();
        sqLiteDatabase.close();
        return startTimeBean;
    }
}
