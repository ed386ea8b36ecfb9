/*
 * Keeps PatientBean records in the table named by MySqliteOpenHelper.T_NAME, mapping the id, name,
 * mobile, gender_key and birthday columns one to one to the bean. Each method opens the database
 * from the instance's own helper, runs a single statement or query, and closes the database before
 * it returns. query and findIdList both sort by id, and deleteAll clears the table with a raw SQL
 * statement.
 */
package com.zenrania.qianyue.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrania.qianyue.bean.patient.PatientBean;

import java.util.ArrayList;
import java.util.List;

public class PatientDaoImpl implements PatientDao {

    private MySqliteOpenHelper mySqliteOpenHelper;
    private SQLiteDatabase database;

    public PatientDaoImpl(Context context) {
        this.mySqliteOpenHelper = new MySqliteOpenHelper(context);
    }

    @Override
    public void insert(PatientBean patientBean) {
        database = mySqliteOpenHelper.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", patientBean.getId());
        contentValues.put("name", patientBean.getName());
        contentValues.put("mobile", patientBean.getMobile());
        contentValues.put("gender_key", patientBean.getGender_key());
        contentValues.put("birthday", patientBean.getBirthday());
        // id is the primary key, so inserting an id that is already stored leaves the table
        // unchanged; insert's result is discarded, so the caller gets no signal.
        database.insert(MySqliteOpenHelper.T_NAME, null, contentValues);
        database.close();
    }

    @Override
    public void delete(String id) {
        database = mySqliteOpenHelper.getReadableDatabase();
        // The id is bound as a parameter, so its text is matched exactly and not read as SQL.
        database.delete(MySqliteOpenHelper.T_NAME, "id=?", new String[]{id});
        database.close();
    }

    @Override
    public void update(PatientBean patientBean) {
        database = mySqliteOpenHelper.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", patientBean.getId());
        contentValues.put("name", patientBean.getName());
        contentValues.put("mobile", patientBean.getMobile());
        contentValues.put("gender_key", patientBean.getGender_key());
        contentValues.put("birthday", patientBean.getBirthday());
        // The row is found by the id held in the bean, so update cannot change a patient's id: the
        // id written and the id matched are the same value.
        database.update(MySqliteOpenHelper.T_NAME, contentValues, "id=?", new String[]{patientBean.getId()});
        database.close();
    }

    @Override
    public List<PatientBean> query() {
        database = mySqliteOpenHelper.getReadableDatabase();
        List<PatientBean> patientBeanList = new ArrayList<>();
        // id is a varchar column, so the sort is by text, and id 10 comes before id 9.
        Cursor cursor = database.query(MySqliteOpenHelper.T_NAME, null, null, null, null, null, "id");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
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
        // Reads only the id column, in the same text order as query, so the list lines up with
        // query's results.
        Cursor cursor = database.query(MySqliteOpenHelper.T_NAME, new String[]{"id"}, null, null, null, null, "id");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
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
        database=mySqliteOpenHelper.getReadableDatabase();
        // There is no where clause, so every row is removed; an empty table is fine.
        String sql="delete from "+MySqliteOpenHelper.T_NAME;
        database.execSQL(sql);
        database.close();
    }
}
