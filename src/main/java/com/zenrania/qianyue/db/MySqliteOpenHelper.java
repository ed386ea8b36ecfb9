/*
 * Owns the schema of the user_db SQLite database: the table-name constants used by the DAO
 * classes, and the DDL that creates all five tables the first time the database file is opened.
 * Version 1 is passed to the superclass, so onUpgrade runs only after this number is raised above
 * the version stored on a device. When it does run, it discards every stored row.
 */
package com.zenrania.qianyue.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySqliteOpenHelper extends SQLiteOpenHelper {

    public static final String DB_NAME="user_db";
    /**
     * T_NAME names the t_user table, which PatientDaoImpl uses for patient rows.
     */
    public static final String T_NAME="t_user";
    public static final String T_HOSPITAL="t_hospital";
    public static final String T_ACCOMPANY="t_accompany";
    public static final String T_ORDERSTATE="t_orderstate";
    public static final String T_STARTTIME="t_starttime";

    public MySqliteOpenHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite does not enforce varchar lengths, so the sizes here do not cut off longer values;
        // only t_hospital's id column has integer type.
        db.execSQL("create table t_user(id varchar(11) primary key,name varchar(50),mobile varchar(20),gender_key varchar(11),birthday varchar(30))");
        db.execSQL("create table t_hospital(id integer primary key,name varchar(50) not null,address varchar(200),phone varchar(20))");
        db.execSQL("create table t_accompany(sn varchar(50) primary key,serverId varchar(20),appointtime varchar(100),hospitalname varchar(100),server varchar(50),servercount varchar(11),serverphone varchar(11),serverrate varchar(5))");
        db.execSQL("create table t_orderstate(sn varchar(30) primary key,hos varchar(60),orderstate varchar(20))");
        db.execSQL("create table t_starttime(sn varchar(30) primary key,confirmTime varchar(30))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All five tables are dropped, and onCreate then recreates them.
        db.execSQL("drop table if exists t_user");
        db.execSQL("drop table if exists t_hospital");
        db.execSQL("drop table if exists t_accompany");
        db.execSQL("drop table if exists t_orderstate");
        db.execSQL("drop table if exists t_starttime");
        onCreate(db);
    }
}
