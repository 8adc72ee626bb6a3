/*
 * Creates and hands out one SQLiteOpenHelper for the file RenroTec_Class.db at version 1, and
 * defines three tables when the file is first created. getInstance is synchronized, so concurrent
 * first calls still make only one instance, and later calls return that instance and ignore their
 * context. onUpgrade is empty, so raising the version number leaves the existing tables unchanged.
 */
package com.renrotec.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RenroTecSqliteOpenHelper extends SQLiteOpenHelper {

    private static SQLiteOpenHelper mInstance ;
    public RenroTecSqliteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static synchronized SQLiteOpenHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RenroTecSqliteOpenHelper(context,"RenroTec_Class.db",null,1);
        }
        return mInstance;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, so later changes to these statements
        // do not reach an existing file.
        db.execSQL("create table banji(_id integer primary key autoincrement," +
                "groupid text," +
                "groupname text," +
                "groupsize text," +
                "isapprove text)");

        // group_id is declared not null, so inserting a member without it fails, and the foreign
        // key takes effect only when SQLite foreign keys are switched on.
        db.execSQL("create table people(_id integer primary key autoincrement," +
                "userid text," +
                "name text," +
                "headurl text," +
                "roletype text," +
                "group_id text not null , " +
                "foreign key (group_id) references banji(groupid))");

        // In label, people_id may not be null, while group_id may be.
        db.execSQL("create table label(_id integer primary key autoincrement," +
                "label text," +
                "group_id text," +
                "people_id text not null , " +
                "foreign key (people_id) references people(userid))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
