/*
 * Stores class groups, their members and member labels in the three SQLite tables banji, people
 * and label, and searches members by name. Each method opens the database from the shared helper,
 * does its work and closes it, so nothing stays open between calls. Each insert overload writes
 * one row: a member row carries group_id, and a label row carries people_id and group_id, which
 * queryAll uses to attach labels to each matched member. SQLite enforces foreign keys only when
 * they are switched on, and nothing here does that, so rows can be inserted in any order.
 */
package com.renrotec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrotec.bean.ClassGroupInfo;
import com.renrotec.bean.PSContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储班级的相关信息
 */

public class OOPClassService {
    /**
     * Shared singleton from RenroTecSqliteOpenHelper; each method here closes the database it opened
     * before returning.
     */
    private SQLiteOpenHelper helper ;

    /**
     * Takes the shared helper, so every instance works on the same database file.
     */
    public OOPClassService(Context context) {
        helper = RenroTecSqliteOpenHelper.getInstance(context);
    }
    /*
    存入banji表数据
     */
    public void insert(ClassGroupInfo groupInfo) {
        // The database is closed after each call, and the next getWritableDatabase call on the
        // helper opens it again.
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues cv = new ContentValues();
            cv.put("groupid",groupInfo.getGroupid());
            cv.put("groupname",groupInfo.getGroupname());
            cv.put("groupsize",groupInfo.getGroupsize());
            cv.put("isapprove",groupInfo.getIsapprove());
            db.insert("banji",null,cv);
            db.close();
        }
    }

    /**
     * group_id is stored exactly as passed, and nothing checks that a banji row with that groupid
     * exists.
     */
    public void insert(PSContactInfo contactInfo,String group_id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues cc = new ContentValues();
            cc.put("userid",contactInfo.getUserid());
            cc.put("name",contactInfo.getName());
            cc.put("headurl",contactInfo.getHeadurl());
            cc.put("roletype",contactInfo.getRoletype());
            cc.put("group_id",group_id);
            db.insert("people",null,cc);
            db.close();
        }
    }

    /**
     * userid is written to people_id, and queryAll matches labels on both people_id and group_id,
     * so a label stored under a different group id is not returned for that member.
     */
    public void insert(String label ,String userid , String groupid) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues clabel = new ContentValues();
            clabel.put("label",label);
            clabel.put("people_id",userid);
            clabel.put("group_id",groupid);
            db.insert("label",null,clabel);
            db.close();
        }
    }
    // 按名字模糊查询联系人及其标签
    public List<PSContactInfo> queryAll(String s) {
        List<PSContactInfo> contactList = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            // The pattern wraps s in percent signs, so s = "li" becomes "%li%" and matches any
            // name containing li. An empty s matches every row, a null s becomes "%null%", and a %
            // or _ inside s still acts as a wildcard.
            Cursor cursor = db.query("people",new String[]{"*"},"name like ?",new String[]{"%"+s+"%"},null,null,null);
            while (cursor.moveToNext()) {
                // Columns are read by position, and * returns them in the order the table was
                // created: _id, userid, name, headurl, roletype, group_id.
                int _id = cursor.getInt(0);
                String userid = cursor.getString(1);
                String name = cursor.getString(2);
                String headurl = cursor.getString(3);
                String roletype = cursor.getString(4);
                String groupid = cursor.getString(5);
                PSContactInfo ps = new PSContactInfo(name,roletype,headurl,userid,groupid);
                //查询label



                String selection = "people_id = ? and group_id = ?";
                // Runs one more query for each matched member while the outer cursor is still
                // open, so the database must stay open until the loop ends.
                Cursor c = db.query("label",new String[]{"label"},selection,new String[]{userid ,groupid},null,null,null);
                ArrayList<String> labels = new ArrayList<>();
                while (c.moveToNext()) {
                    String label = c.getString(0);
                    labels.add(label);
                }
                c.close();
                // A member with no labels gets an empty list, not null.
                ps.setLabellist(labels);
                contactList.add(ps);
            }
            cursor.close();
            db.close();
        }
        // The list is empty when nothing matches or when the database is not open.
        return contactList;
    }

    public void clear() {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            // Deletes rows only and leaves the tables in place. If one delete throws, the deletes
            // after it are skipped, and the catch still closes the database.
            try {
                db.delete("banji",null,null);
                db.delete("people",null,null);
                db.delete("label",null,null);
                db.close();
            } catch (Exception e) {
                db.close();
                e.printStackTrace();
            }
        }
    }
}
