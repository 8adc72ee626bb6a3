/*
 * Wraps an xUtils DbUtils instance. saveContactList inserts or updates all given users in one call
 * and only logs a DbException, so callers are not told when a save fails.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * Keeps the chat contacts in the default database.
 */
public class UserDao {
    private final DbUtils db;

    public UserDao(Context context) {
        db = DbUtils.create(context);
    }

    public void saveContactList(List<User> users) {
        try {
            db.saveOrUpdateAll(users);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
