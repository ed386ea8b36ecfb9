/*
 * Stores patient records in a SQLite table through MySqliteOpenHelper, mapping PatientBean fields
 * to the columns id, name, mobile, gender_key and birthday. Every method opens a database handle,
 * does one operation and closes the handle before returning, so the shared database field holds an
 * open handle only for the length of one call. Update and delete match rows by their id column,
 * and both reads return rows ordered by id.
 */
package com.zenrania.fushou.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrania.qianyue.bean.patient.PatientBean;
import com.zenrania.qianyue.db.MySqliteOpenHelper;
import com.zenrania.qianyue.db.PatientDao;

import java.util.ArrayList;
import java.util.List;

public class PatientDaoImpl implements PatientDao{

    private MySqliteOpenHelper mySqliteOpenHelper;

    /**
     * Reassigned at the start of each method and closed at its end, so it must not be used between
     * calls.
     */
    private SQLiteDatabase database;

    public PatientDaoImpl(Context context){
        mySqliteOpenHelper = new MySqliteOpenHelper(context);
    }

    @Override
    public void insert(PatientBean patientBean) {
        database = mySqliteOpenHelper.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id",patientBean.getId());
        contentValues.put("name",patientBean.getName());
        contentValues.put("mobile",patientBean.getMobile());
        contentValues.put("gender_key",patientBean.getGender_key());
        contentValues.put("birthday",patientBean.getBirthday());

        // SQLiteDatabase.insert reports a failed write by returning -1 instead of throwing, and
        // that value is discarded here, so the caller gets no signal.
        database.insert(MySqliteOpenHelper.T_NAME,null,contentValues);
        database.close();
    }

    @Override
    public void delete(String id) {
        database = mySqliteOpenHelper.getReadableDatabase();
        // The id is bound as a parameter, so it is matched as a value; an id that has no row
        // deletes nothing.
        database.delete(MySqliteOpenHelper.T_NAME, "id=?", new String[]{id});
        database.close();
    }
    @Override
    public void update(PatientBean patientBean) {
        database = mySqliteOpenHelper.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id",patientBean.getId());
        contentValues.put("name",patientBean.getName());
        contentValues.put("mobile",patientBean.getMobile());
        contentValues.put("gender_key",patientBean.getGender_key());
        contentValues.put("birthday",patientBean.getBirthday());

        // The id column is also written, with the same value used in the where clause, so the row
        // keeps its key; an id that matches no row changes nothing.
        database.update(MySqliteOpenHelper.T_NAME,contentValues,"id=?",new String[]{patientBean.getId()});
        database.close();
    }

    @Override
    public List<PatientBean> query() {
        database = mySqliteOpenHelper.getReadableDatabase();
        List<PatientBean> patientBeanList = new ArrayList<>();
        Cursor cursor = database.query(MySqliteOpenHelper.T_NAME, null, null, null, null, null, "id");
        // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            PatientBean patientBean = new PatientBean();
            patientBean.setId(cursor.getString(cursor.getColumnIndex("id")));
            patientBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            patientBean.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            patientBean.setGender_key(cursor.getString(cursor.getColumnIndex("gender_key")));
            patientBean.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));

            patientBeanList.add(patientBean);
            cursor.moveToNext();
        }

        cursor.close();
        database.close();
        return patientBeanList;
    }

    @Override
    public List<String> findIdList() {
        database = mySqliteOpenHelper.getReadableDatabase();
        List<String> idList = new ArrayList<>();
        // Only the id column is fetched, in the same id order as query().
        Cursor cursor = database.query(MySqliteOpenHelper.T_NAME, new String[]{"id"}, null, null, null, null, "id");
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            String id = cursor.getString(cursor.getColumnIndex("id"));
            idList.add(id);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return idList;
    }

    @Override
    public void deleteAll() {
        database = mySqliteOpenHelper.getReadableDatabase();
        // Removes every row of table t_user in one raw SQL statement.
        database.execSQL("delete from t_user");
        database.close();
    }
}
