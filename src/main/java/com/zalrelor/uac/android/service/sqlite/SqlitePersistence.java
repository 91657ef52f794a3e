/*
 * Keeps one preferred login record, named meta flags and per-uid user items in a local SQLite
 * database behind the LoginStore interface, through a single application-wide instance. Each
 * public method locks the instance, opens a readable or writable database and hands it to a
 * private helper. It then closes the database in a finally block, so several helpers can share one
 * open connection within a call. Passwords and user item values are written with
 * DesEncoder.encryptToBase64 and read back with decryptFromBase64, passing the user name or the
 * uid as the second argument both ways. Upgrades from version 3 or lower carry the old login and
 * meta rows into freshly recreated tables.
 */
package com.zalrelor.uac.android.service.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.login.LoginStore;
import com.zalrelor.uac.android.common.util.DesEncoder;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

import java.util.Set;

public class SqlitePersistence extends SQLiteOpenHelper implements LoginStore {
	private static final String TAG = "Sqlite3Persistence";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
	 * file, and that path drops and recreates every table.
	 */
	private static final int DB_VERSION = 4;
	private static final String DB_NAME = "uac.db";
	
    private static final String TABLE_META_DATA = "meta_data";
    private static final String TABLE_USER_ONLINE = "user_online";
    private static final String TABLE_USER_INFO = "user_info";
    

    public static final String ID_COLUMN = "_id";
    public static final String UID_COLUMN = "uid";
    public static final String PREFERRED_COLUMN = "preferred";
    public static final String USER_COLUMN = "user";
	public static final String PWD_COLUMN = "pwd";
	public static final String RTKT_COLUMN = "rtkt";
	public static final String EXPIRE_IN_MILLIS_COLUMN = "expireInMillis";
	/**
	 * The name and value columns are used by both user_info and meta_data.
	 */
	public static final String NAME_COLUMN = "name";
	public static final String VALUE_COLUMN = "value";
	
	/**
	 * Holds the one store handed out by getInstance; stays null until the first call.
	 */
	private static LoginStore instance = null;
	
	/**
	 * Synchronized so two threads racing on the first call cannot build two helpers over the same
	 * file; only the application context is stored, so the helper keeps no reference to the
	 * caller's context.
	 */
	public static synchronized LoginStore getInstance(Context context) {
		if(instance == null) {
			Context appContext = context.getApplicationContext();
			instance = new SqlitePersistence(appContext);
		}
		return instance;
	}
	
    private SqlitePersistence(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Drops all three tables before creating them, so the same method serves first creation and
     * upgrade; any rows present are lost, which is why onUpgrade reads them out first. The result
     * is always true.
     */
    private boolean createTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_ONLINE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_META_DATA);
        StringBuffer sb = new StringBuffer();
        
        // create table user_online
        sb.append("CREATE TABLE ").append(TABLE_USER_ONLINE).append(" (")
          .append(ID_COLUMN).append(" INTEGER PRIMARY KEY, ")
          .append(USER_COLUMN).append(" TEXT, ")
          .append(PWD_COLUMN).append(" TEXT, ")
          .append(PREFERRED_COLUMN).append(" INTEGER, ")
          .append(UID_COLUMN).append(" TEXT, ")
          .append(RTKT_COLUMN).append(" TEXT, ")
          .append(EXPIRE_IN_MILLIS_COLUMN).append(" TEXT")
          .append(");");
        db.execSQL(sb.toString());
        // Clears the buffer so the next CREATE statement is not appended to the previous one.
        sb.setLength(0);
        
        // create table user_info
        sb.append("CREATE TABLE ").append(TABLE_USER_INFO).append(" (")
          .append(ID_COLUMN).append(" INTEGER PRIMARY KEY, ")
          .append(UID_COLUMN).append(" TEXT, ")
          .append(NAME_COLUMN).append(" TEXT, ")
          .append(VALUE_COLUMN).append(" TEXT")
          .append(");");
        db.execSQL(sb.toString());
        sb.setLength(0);
        
        // create table meta_data
        sb.append("CREATE TABLE ").append(TABLE_META_DATA).append(" (")
          .append(ID_COLUMN).append(" INTEGER PRIMARY KEY, ")
          .append(NAME_COLUMN).append(" TEXT, ")
          .append(VALUE_COLUMN).append(" TEXT")
          .append(");");
        db.execSQL(sb.toString());
        
        return true;
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(newVersion != oldVersion) {
			LoginInfo loginInfo = null;
			Bundle metas = null;
			
			long start = System.currentTimeMillis();
			String message = "[db:" + db.hashCode() + "]" +
					"[ov:" + oldVersion + "]" +
					"[nv:" + newVersion + "] on upgrade ...";		
			LogUtils.debug(TAG, message);
			
			// Only files at version 3 or below have their login and meta rows read before the
			// drop; for example 3 to 4 imports them, while an upgrade starting from version 4 or
			// above skips this and ends with empty tables.
			if(oldVersion <= 3) {
				loginInfo = queryLegacyLoginInfo(db);
				metas = queryLegacyMetas(db);
			}
			
			// Must run after the legacy reads, since it drops the tables they read from.
			createTables(db);
			
			// The legacy reads return null when there are no rows or when they throw, so nothing
			// is written back in those cases.
			if(loginInfo != null) {
				insertLoginInfo(db, loginInfo);
			}
			if(metas != null) {
				insertMetas(db, metas);
			}
			
			long end = System.currentTimeMillis();
			long millis = end - start;
			
			message = "[db:" + db.hashCode() + "]" +
					"[loginInfo:" + loginInfo + "]" +
					"[meta:" + metas + "]" +
					"[millis:" + millis + "] import login info and metas ...";
			LogUtils.info(TAG, message);
		}
	}
    
    /**
     * Reads the preferred (preferred = 1) row of the pre-upgrade user_online table using its
     * legacy "uid" and "sid" columns; with several preferred rows only the first is used. Any
     * exception is logged and yields null, so the upgrade still continues.
     */
    private LoginInfo queryLegacyLoginInfo(SQLiteDatabase db) {
		LoginInfo loginInfo = null;
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_USER_ONLINE, null, PREFERRED_COLUMN + "=?", 
					new String[]{"1"}, null, null, null);
			if(cursor != null) {
				if(cursor.getCount() > 1) {
					LogUtils.warn(TAG, "there're " + cursor.getCount() + " preferred local login infos");
				}
				
				if(cursor.moveToFirst()) {
		    		String user = cursor.getString(cursor.getColumnIndex(USER_COLUMN));
		    		// The password column is decoded with the row's own user name as the second
		    		// argument.
		    		String pwd = DesEncoder.decryptFromBase64(cursor.getString(cursor.getColumnIndex(PWD_COLUMN)), user);
		    		String uid = cursor.getString(cursor.getColumnIndex("uid"));
		    		String sid = cursor.getString(cursor.getColumnIndex("sid"));
		    		loginInfo = new LoginInfo(user, pwd, uid, sid);
				} else {
					LogUtils.warn(TAG, "there's no preferred local login info");
				}
			}
		} catch (Throwable e) {
			LogUtils.error(TAG, "[db:" + db.hashCode() + "]" +
					" get prefer login info(V2) failed(Throwable)", e);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return loginInfo;
	}
    
    /**
     * Copies every row of the old meta table into a Bundle, taking names from the legacy "key"
     * column; returns null when the table is empty or the read throws. With duplicate keys the
     * last row read wins.
     */
    private Bundle queryLegacyMetas(SQLiteDatabase db) {
		Bundle metas = null;
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_META_DATA, null, null, null, null, null, null);
			if(cursor != null) {
				if(cursor.moveToFirst()) {
					metas = new Bundle();
					do {
						String key = cursor.getString(cursor.getColumnIndex("key"));
						String value = cursor.getString(cursor.getColumnIndex("value"));
						metas.putString(key, value);
					} while(cursor.moveToNext());
				}
			}
		} catch (Throwable e) {
			LogUtils.error(TAG, "[db:" + db.hashCode() + "]" +
					" get metas(V2) failed(Throwable)", e);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return metas;
	}
	
	/**
	 * Writes each non-empty entry as one meta row inside a single transaction. Returning before
	 * setTransactionSuccessful, on a failed insert or an exception, makes endTransactionSafely
	 * roll back every row written so far, so the import is all or nothing.
	 */
	private boolean insertMetas(SQLiteDatabase db, Bundle metas) {
		ContentValues values = new ContentValues();
		Set<String> names = metas.keySet();
		try {
			db.beginTransaction();
			for(String name : names) {
				values = new ContentValues();
				String value = metas.getString(name);
				// Entries that StringUtil.isEmpty reports as empty are skipped rather than stored.
				if(StringUtil.isEmpty(value)) continue;
				if(!StringUtil.isEmpty(value)) {
					values.put(NAME_COLUMN, name);
					values.put(VALUE_COLUMN, value);
				}
				// SQLiteDatabase.insert returns the new row id or -1 on error, and INTEGER PRIMARY
				// KEY ids start at 1, so > 0 means the row was written.
				boolean suc = db.insert(TABLE_META_DATA, null, values) > 0;
				if(!suc) {
					LogUtils.warn(TAG, "[values:" + values + "] add metas failed");
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Throwable e) {
			LogUtils.error(TAG, "[db:" + db.hashCode() + "][bundle:" + metas + "]" +
					" add metas failed(Throwable)", e);
			return false;
		} finally {
			endTransactionSafely(db);
		}
	}

	/**
	 * Returns defValue only when no row has this name; an existing row gives true only for the
	 * exact string "1". Example: no row with defValue true gives true, while a stored "0" or null
	 * gives false.
	 */
	@Override
	public boolean getMetaBoolean(String name, boolean defValue) {
		synchronized (this) {
			SQLiteDatabase db = getReadableDatabase();
			try {
				if(!hasMeta(db, name)) {
					return defValue;
				}
				String value = queryMetaValue(db, name);
				return StringUtil.isEqual("1", value);
			}
			finally {
				closeQuietly(db);
			}
		}
	}
	
	/**
	 * Booleans are stored as "1" or "0". Deleting every row with this name first keeps one row per
	 * name; delete and insert are separate steps, so if the insert fails the old value is already
	 * gone and false is returned.
	 */
	@Override
	public boolean putMetaBoolean(String name, boolean value) {
		String v = value ? "1" : "0";
		synchronized (this) {
			SQLiteDatabase db = getWritableDatabase();
			try {
				removeMeta(db, name);
				return putMeta(db, name, v);
			}
			finally {
				closeQuietly(db);
			}
		}
	}

	@Override
	public boolean removeMetaBoolean(String name) {
		synchronized (this) {
			SQLiteDatabase db = getWritableDatabase();
			try {
				// True means the delete ran without throwing, even when no row matched.
				return removeMeta(db, name);
			}
			finally {
				closeQuietly(db);
			}
		}
	}

	/**
	 * With duplicate names the first row returned wins after a warning; no row or an exception
	 * gives null.
	 */
	private String queryMetaValue(SQLiteDatabase db, String name) {
		String value = null;
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_META_DATA, new String[]{VALUE_COLUMN}, NAME_COLUMN + "=?", 
					new String[]{name}, null, null, null);
			if(cursor != null) {
				if(cursor.getCount() > 1) {
					LogUtils.warn(TAG, "[name:" + name + "]" +
							" there're " + cursor.getCount() + " meta datas");
				}
				
				if(cursor.moveToFirst()) {
					value = cursor.getString(cursor.getColumnIndex(VALUE_COLUMN));
				} else {
					LogUtils.warn(TAG, "[name:" + name + "]" +
							" there's no meta data");
				}
			}
		} catch (Throwable e) {
			LogUtils.error(TAG, "[db:" + db.hashCode() + "]" +
					"[name:" + name + "]" +
					" get meta data failed(Throwable)", e);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return value;
	}
	
	/**
	 * Counts matching rows; a query exception is logged and reported as absent, so getMetaBoolean
	 * then returns its default.
	 */
	private boolean hasMeta(SQLiteDatabase db, String name) {
		boolean exist = false;
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_META_DATA, null, NAME_COLUMN + "=?", 
					new String[]{name}, null, null, null);
			if(cursor != null && cursor.getCount() > 0) {
				exist = true;
			}
		} catch (Throwable e) {
			LogUtils.error(TAG, "[db:" + db.hashCode() + "]" +
					"[name:" + name + "]" +
					" query meta data failed(Throwable)", e);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return exist;
	}
	
	private boolean putMeta(SQLiteDatabase db, String name, String value) {
		ContentValues values = new ContentValues();
		try {
			values.put(NAME_COLUMN, name);
			values.put(VALUE_COLUMN, value);
			boolean suc = db.insert(TABLE_META_DATA, null, values) > 0;
			if(!suc) {
				LogUtils.error(TAG, "[name:" + name + "]" +
						"[value:" + value + "]" +
						" put meta failed");
				return false;
			}
			return true;
		} catch (Throwable e) {
			LogUtils.error(TAG, "[db:" + db.hashCode() + "]" +
					"[name:" + name + "]" +
					"[value:" + value + "]" +
					" put meta failed(Throwable)", e);
			return false;
		}
	}
	
	/**
	 * The deleted row count is ignored, so success only means no exception was thrown.
	 */
	private boolean removeMeta(SQLiteDatabase db, String name) {
		boolean suc = false;
		try {
			db.delete(TABLE_META_DATA, NAME_COLUMN + "=?", new String[]{name});
			suc = true;
		} catch (Throwable e) {
			LogUtils.error(TAG, "[db:" + db.hashCode() + "]" +
					"[name:" + name + "]" +
					" remove meta failed(Throwable)", e);
		}
		return suc;
	}
	
	/**
	 * Returns the first row with preferred = 1, password decoded, or null when there is none or
	 * the read fails.
	 */
	@Override
	public LoginInfo getLoginInfo() {
		synchronized (this) {
			SQLiteDatabase db = getReadableDatabase();
			try {
				return queryPreferredLoginInfo(db);
			}
			finally {
				closeQuietly(db);
			}
		}
	}
	
	/**
	 * Shared by getLoginInfo and rewritePreferredLogin; the password is decoded with the row's own
	 * user name, the same argument insertLoginInfo and updatePassword pass when encoding.
	 */
	private LoginInfo queryPreferredLoginInfo(SQLiteDatabase db) {
		LoginInfo loginInfo = null;
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_USER_ONLINE, null, PREFERRED_COLUMN + "=?", 
					new String[]{"1"}, null, null, null);
			if(cursor != null) {
				if(cursor.getCount() > 1) {
					LogUtils.warn(TAG, "there're " + cursor.getCount() + " preferred login infos");
				}
				
				if(cursor.moveToFirst()) {
		    		String user = cursor.getString(cursor.getColumnIndex(USER_COLUMN));
		    		String pwd = DesEncoder.decryptFromBase64(cursor.getString(cursor.getColumnIndex(PWD_COLUMN)), user);
		    		String uid = cursor.getString(cursor.getColumnIndex(UID_COLUMN));
		    		String rtkt = cursor.getString(cursor.getColumnIndex(RTKT_COLUMN));
					loginInfo = new LoginInfo(user, pwd, uid, rtkt);
					LogUtils.info(TAG, "get login info (" + loginInfo + ")");
				} else {
					LogUtils.warn(TAG, "there's no preferred login info");
				}
			}
		} catch (Throwable e) {
			LogUtils.error(TAG, "[db:" + db.hashCode() + "]" +
					" get preferred login info failed(Throwable)", e);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return loginInfo;
	}
	
	/**
	 * Null is rejected before locking. Every user_online row is deleted first, preferred or not,
	 * so normally the table ends with just this login as the preferred row; a failed insert after
	 * the delete leaves the table empty and returns false.
	 */
	@Override
	public boolean putLoginInfo(LoginInfo loginInfo) {
		if(loginInfo == null) {
			LogUtils.error(TAG, "put login info failed" + 
					"(illegal paramter)");
			return false;
		}
		synchronized (this) {
			SQLiteDatabase db = getWritableDatabase();
			try {
				clearLoginInfo(db);
				return insertLoginInfo(db, loginInfo);
			}
			finally {
				closeQuietly(db);
			}
		}
	}

	/**
	 * Always marks the row preferred = 1; expireInMillis is not written here and stays NULL. The
	 * password is encoded with the login's user name as the second argument.
	 */
	private boolean insertLoginInfo(SQLiteDatabase db, LoginInfo loginInfo) {
		ContentValues values = new ContentValues();
		try {
			values.put(UID_COLUMN, loginInfo.getUid());
			values.put(PREFERRED_COLUMN, 1);
			values.put(USER_COLUMN, loginInfo.getUser());
			values.put(PWD_COLUMN, DesEncoder.encryptToBase64(loginInfo.getPassword(), loginInfo.getUser()));
			values.put(RTKT_COLUMN, loginInfo.getRtkt());
			
			boolean suc = db.insert(TABLE_USER_ONLINE, null, values) > 0;
			if(suc) {
				LogUtils.info(TAG, "[loginInfo:" + loginInfo + "]" +
						" insert login info ok");
			} else {
				LogUtils.error(TAG, "[loginInfo:" + loginInfo + "]" +
						" insert login info failed");
				return false;
			}
		} catch (Throwable e) {
			LogUtils.error(TAG, "[db:" + db.hashCode() + "]" +
					"[loginInfo:" + loginInfo + "]" +
					" insert login info failed(Throwable)", e);
			return false;
		}
		return true;
	}
	
	@Override
	public boolean clearLoginInfo() {
		synchronized (this) {
			SQLiteDatabase db = getWritableDatabase();
			try {
				return clearLoginInfo(db);
			}
			finally {
				closeQuietly(db);
			}
		}
	}
	
	/**
	 * Deletes all rows of user_online with no filter; true only means the delete did not throw.
	 */
	private boolean clearLoginInfo(SQLiteDatabase db) {
		boolean suc = false;
		try {	
			db.delete(TABLE_USER_ONLINE, null, null);
			suc = true;
			LogUtils.info(TAG, "clear login info ok");
		} catch (Throwable e) {
			LogUtils.error(TAG, "[db:" + db.hashCode() + "]" +
					" clear login info failed(Throwable)", e);
		}
		return suc;
	}
	
	@Override
	public boolean updatePassword(String username, String newPassword) {
		synchronized (this) {
			SQLiteDatabase db = getWritableDatabase();
			try {
				return updatePassword(db, username, newPassword);
			}
			finally {
				closeQuietly(db);
			}
		}
	}

	/**
	 * Updates the password on every row whose user column equals username, encoding with that same
	 * username so it matches the user the row is later decoded with. Zero matching rows returns
	 * false; for example username "a" with no "a" row changes nothing.
	 */
	private boolean updatePassword(SQLiteDatabase db, String username, String newPassword) {
		ContentValues values = new ContentValues();
		try {
			String pwd = DesEncoder.encryptToBase64(newPassword, username);
			values.put(PWD_COLUMN, pwd);
			int rows = db.update(TABLE_USER_ONLINE, values, USER_COLUMN + "=?", new String[]{username});
			if(rows > 0) {
				LogUtils.info(TAG, "[user:" + username + "]" +
						" update pwd ok");
			} else {
				LogUtils.error(TAG, "[user:" + username + "]" +
						" update pwd failed");
				return false;
			}
		} catch (Throwable e) {
			LogUtils.error(TAG, "[db:" + db.hashCode() + "]" +
					"[user:" + username + "]" +
					" update pwd failed(Throwable)", e);
			return false;
		}
		return true;
	}

	@Override
	public boolean updateUsername(String oldUser, String newUser) {
		synchronized (this) {
			SQLiteDatabase db = getWritableDatabase();
			try {
				return rewritePreferredLogin(db, oldUser, newUser);
			}
			finally {
				closeQuietly(db);
			}
		}
	}
	
	/**
	 * Reads the preferred login, sets newUser on it, then deletes all rows and inserts it again,
	 * so insertLoginInfo encodes the password, decoded under the stored name, afresh from the
	 * updated LoginInfo. Returns false when there is no preferred login.
	 */
	private boolean rewritePreferredLogin(SQLiteDatabase db, String oldUser, String newUser) {
		boolean suc = false;
		LoginInfo loginInfo = queryPreferredLoginInfo(db);
		if(loginInfo != null) {
			loginInfo.setUser(newUser);
			clearLoginInfo(db);
			suc = insertLoginInfo(db, loginInfo);
		}
		return suc;
	}

	/**
	 * Always returns null after a warning.
	 */
	@Override
	public LoginInfo getDefaultLoginInfo() {
		LogUtils.warn(TAG, "[method:getDefaultLoginInfo] unsupported");
		return null;
	}

	@Override
	public String getUserItem(String uid, String itemName) {
		synchronized (this) {
			SQLiteDatabase db = getReadableDatabase();
			try {
				return queryUserItem(db, uid, itemName);
			}
			finally {
				closeQuietly(db);
			}
		}
	}
	
	/**
	 * Matches on both uid and item name and decodes the value with the uid, mirroring
	 * insertUserItem. With duplicates the first row wins after a warning; none or an error gives
	 * null.
	 */
	private String queryUserItem(SQLiteDatabase db, String uid, String name) {
		String value = null;
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_USER_INFO, new String[]{VALUE_COLUMN}, 
					UID_COLUMN + "=? AND " + NAME_COLUMN + "=?", 
					new String[]{uid, name}, null, null, null);
			if(cursor != null) {
				if(cursor.getCount() > 1) {
					LogUtils.warn(TAG, "[uid:" + uid + "]" +
							"[name:" + name + "]" +
							" there're " + cursor.getCount() + " user items");
				}
				
				if(cursor.moveToFirst()) {
					String v = cursor.getString(cursor.getColumnIndex(VALUE_COLUMN));
					value = DesEncoder.decryptFromBase64(v, uid);
				} else {
					LogUtils.warn(TAG, "[uid:" + uid + "]" +
							"[name:" + name + "]" +
							" there's no user item");
				}
			}
		} catch (Throwable e) {
			LogUtils.error(TAG, "[db:" + db.hashCode() + "]" +
					"[uid:" + uid + "]" +
					"[name:" + name + "]" +
					" get user item failed(Throwable)", e);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return value;
	}

	/**
	 * Removing before inserting keeps one row per uid and name; only the insert outcome is
	 * returned, so a failed insert after the delete leaves the item absent.
	 */
	@Override
	public boolean putUserItem(String uid, String itemName, String itemValue) {
		synchronized (this) {
			SQLiteDatabase db = getWritableDatabase();
			try {
				removeUserItem(db, uid, itemName);
				return insertUserItem(db, uid, itemName, itemValue);
			}
			finally {
				closeQuietly(db);
			}
		}
	}

	@Override
	public boolean removeUserItem(String uid, String itemName) {
		synchronized (this) {
			SQLiteDatabase db = getWritableDatabase();
			try {
				return removeUserItem(db, uid, itemName);
			}
			finally {
				closeQuietly(db);
			}
		}
	}
	
	private boolean removeUserItem(SQLiteDatabase db, String uid, String name) {
		boolean suc = false;
		try {
			db.delete(TABLE_USER_INFO, UID_COLUMN + "=? AND " + NAME_COLUMN + "=?", new String[]{uid, name});
			suc = true;
		} catch (Throwable e) {
			LogUtils.error(TAG, "[db:" + db.hashCode() + "]" +
					"[uid:" + uid + "]" +
					"[name:" + name + "]" +
					" remove user item failed(Throwable)", e);
		}
		return suc;
	}
	
	/**
	 * Unlike insertUserInfo this does not skip empty values; the value is encoded with the uid
	 * before the insert, and any failure or exception yields false.
	 */
	private boolean insertUserItem(SQLiteDatabase db, String uid, String name, String value) {
		boolean suc = false;
		ContentValues values = new ContentValues();
		try {
			values.put(UID_COLUMN, uid);
			values.put(NAME_COLUMN, name);
			values.put(VALUE_COLUMN, DesEncoder.encryptToBase64(value, uid));
			suc = db.insert(TABLE_USER_INFO, null, values) > 0;
			if(!suc) {
				LogUtils.error(TAG, "[values:" + values + "] add user item failed");
			}
		} catch (Throwable e) {
			LogUtils.error(TAG, "[db:" + db.hashCode() + "" +
					"[uid:" + uid + "]" +
					"[name:" + name + "]" +
					"[value:" + value + "]" +
					" insert user item failed(Throwable)", e);
		}
		return suc;
	}

	@Override
	public Bundle getUserInfo(String uid) {
		synchronized (this) {
			SQLiteDatabase db = getReadableDatabase();
			try {
				return queryUserInfo(db, uid);
			}
			finally {
				closeQuietly(db);
			}
		}
	}
	
	/**
	 * Builds a Bundle of every item for the uid, each value decoded with the uid. Returns null
	 * rather than an empty Bundle when the uid has no rows or the read throws, so an error partway
	 * through discards the partial result.
	 */
	private Bundle queryUserInfo(SQLiteDatabase db, String uid) {
		Bundle userInfo = null;
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_USER_INFO, null, UID_COLUMN + "=?", 
					new String[]{uid}, null, null, null);
			if(cursor != null) {
				if(cursor.moveToFirst()) {
					userInfo = new Bundle();
					do {
						String name = cursor.getString(cursor.getColumnIndex(NAME_COLUMN));
						String v = cursor.getString(cursor.getColumnIndex(VALUE_COLUMN));
						String value = DesEncoder.decryptFromBase64(v, uid);
						userInfo.putString(name, value);
					} while(cursor.moveToNext());
				}
			}
		} catch (Throwable e) {
			LogUtils.error(TAG, "[db:" + db.hashCode() + "]" +
					"[uid:" + uid + "]" +
					" get user info failed(Throwable)", e);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return userInfo;
	}

	/**
	 * Replaces all items for the uid: existing rows are deleted outside the transaction, then the
	 * Bundle is written inside one, so a rolled-back write leaves the uid with no items. Empty
	 * values in the Bundle are dropped rather than stored.
	 */
	@Override
	public boolean putUserInfo(String uid, Bundle userInfo) {
		if(userInfo == null) {
			LogUtils.error(TAG, "put user info failed" + 
					"(illegal paramter)");
			return false;
		}
		synchronized (this) {
			SQLiteDatabase db = getWritableDatabase();
			try {
				clearUserInfo(db, uid);
				return insertUserInfo(db, uid, userInfo);
			}
			finally {
				closeQuietly(db);
			}
		}
	}
	
	@Override
	public boolean removeUserInfo(String uid) {
		synchronized (this) {
			SQLiteDatabase db = getWritableDatabase();
			try {
				return clearUserInfo(db, uid);
			}
			finally {
				closeQuietly(db);
			}
		}
	}
	
	/**
	 * Shared by putUserInfo and removeUserInfo; true just means the delete did not throw.
	 */
	private boolean clearUserInfo(SQLiteDatabase db, String uid) {
		boolean suc = false;
		try {	
			db.delete(TABLE_USER_INFO, UID_COLUMN + "=?", new String[]{uid});
			suc = true;
		} catch (Throwable e) {
			LogUtils.error(TAG, "[db:" + db.hashCode() + "]" +
					"[uid:" + uid + "]" +
					" remove user info failed(Throwable)", e);
		}
		return suc;
	}
	
	/**
	 * Same all-or-nothing pattern as insertMetas: an early return or exception skips
	 * setTransactionSuccessful, and endTransactionSafely then rolls back every item inserted in
	 * this call.
	 */
	private boolean insertUserInfo(SQLiteDatabase db, String uid, Bundle userInfo) {
		ContentValues values = new ContentValues();
		Set<String> names = userInfo.keySet();
		try {
			db.beginTransaction();
			for(String name : names) {
				values = new ContentValues();
				String value = userInfo.getString(name);
				if(StringUtil.isEmpty(value)) continue;
				if(!StringUtil.isEmpty(value)) {
					values.put(NAME_COLUMN, name);
					values.put(UID_COLUMN, uid);
					values.put(VALUE_COLUMN, DesEncoder.encryptToBase64(value, uid));
				}
				boolean suc = db.insert(TABLE_USER_INFO, null, values) > 0;
				if(!suc) {
					LogUtils.warn(TAG, "[values:" + values + "] add user info to local failed");
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Throwable e) {
			LogUtils.error(TAG, "[db:" + db.hashCode() + "]" +
					"[uid:" + uid + "]" +
					"[userInfo:" + userInfo + "]" +
					" insert user info failed(Throwable)", e);
			return false;
		} finally {
			endTransactionSafely(db);
		}
	}
	
	/**
	 * endTransaction commits only when setTransactionSuccessful was called after beginTransaction,
	 * and rolls back otherwise. Errors here are logged, not thrown, so they cannot replace the
	 * caller's return value.
	 */
	private void endTransactionSafely(SQLiteDatabase db) {
		if(db != null) {
			try {
				db.endTransaction();
			} catch (Throwable e) {
				LogUtils.error(TAG, "[db:" + db.hashCode() + "]" +
						" end transaction failed(Throwable)", e);
			}			
		}
	}
	
	/**
	 * Runs after every public operation, so each call reopens the database through the helper;
	 * errors on close are logged and swallowed.
	 */
	private void closeQuietly(SQLiteDatabase db) {
		if(db != null) {
			try {
				db.close();
			} catch (Throwable e) {
				LogUtils.error(TAG, "[db:" + db.hashCode() + "]" +
						" close failed(Throwable)", e);
			}
		}
	}

}
