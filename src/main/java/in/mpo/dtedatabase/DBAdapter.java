/*
 * Wraps the SQLite database named DTEMPCounselling for row operations on its UserMaster table,
 * which is keyed by RowID__ and holds a UserName column. The private helper only opens the file at
 * version 1 and defines no schema, so the table must already be present in the file. Callers
 * construct the adapter, call open() to get the database handle, run the insert, update, delete or
 * query methods, and then call close().
 */
package in.mpo.dtedatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter {
	public static final String KEY_ROWID = "RowID__";
	public static final String KEY_UserName = "UserName";
	private static final String DATABASE_NAME = "DTEMPCounselling";
	private static final String DATABASE_TABLE = "UserMaster";
	private static final int DATABASE_VERSION = 1;
	private static final int OLD_DATABASE_VERSION = 1;
	/**
	 * Null until open() runs; every data method dereferences it, so open() must come first.
	 */
	private SQLiteDatabase db;
	String Result = "";
	private final Context context;
	private DatabaseHelper DBHelper;

	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	// ---opens the database---
	public DBAdapter open() throws SQLException {
		// getReadableDatabase normally returns a writable handle and only falls back to read-only
		// when the database cannot be opened for writing.
		db = DBHelper.getReadableDatabase();
		return this;
	}

	// ---closes the database---
	public void close() {
		DBHelper.close();
	}

	// ---insert a title into the database---
	public long insertTitle(String title) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_UserName, title);
		// Returns the new row id, or -1 when SQLite rejects the insert.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	// ---deletes a particular title---
	public boolean deleteTitle(long rowId) {
		// The row id is concatenated into the where clause. The result is true only when at least
		// one row was removed, so deleting an id with no matching row gives false.
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	// ---retrieves all the titles---
	public Cursor getAllTitles() {
		return db
				.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_UserName },
						null, null, null, null, null);
	}

	// ---retrieves a particular title---
	public Cursor getTitle(long rowId) throws SQLException {
		// The distinct flag is true. Moving to the first row lets callers read columns directly,
		// but when no row matches, moveToFirst returns false and the cursor stays empty, so check
		// getCount before reading.
		Cursor mCursor = db.query(true, DATABASE_TABLE, new String[] {
				KEY_ROWID, KEY_UserName}, KEY_ROWID
				+ "=" + rowId, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// ---updates a title---
	public boolean updateTitle(long rowId, String title) {
		ContentValues args = new ContentValues();
		args.put(KEY_UserName, title);
		// Like deleteTitle, returns true only when at least one row had its UserName changed.
		return db.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public Cursor ExecuteQuery(String sql) throws SQLException {
		// Runs the given SQL text as is, with no bound arguments; the caller owns the returned
		// cursor and must close it.
		return db.rawQuery(sql, null);
	}
	
	public Cursor ExecuteQuery(String tbName, String[] columns) {
		return db.query(tbName, columns, null, null, null, null, null);
	}

}
