/*
 * Opens a named SQLite database through a helper that creates no tables and does nothing on
 * upgrade, then runs read queries on it. open must be called before either ExecuteQuery, because
 * both use the db handle that open sets. The returned cursors belong to the caller.
 */
package in.mpo.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter
{
	private static String DATABASE_NAME = "";
	private static final int DATABASE_VERSION = 1;
	private static final int OLD_DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE = "UserMaster";
	public static final String KEY_ROWID = "RowID__";
	public static final String KEY_UserName = "UserName";
	
	String Result = "";
	private final Context context;
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	
	public DBAdapter(Context ctx, String databaseName) 
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context,databaseName);
		DATABASE_NAME=databaseName;
	}
		
	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
		DatabaseHelper(Context context,String databaseName) {
			super(context, databaseName, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			
		}
	}
	
	public DBAdapter open() throws SQLException 
	{
		db = DBHelper.getReadableDatabase();		
		return this;
	}

	public void close() 
	{
		DBHelper.close();
	}
		
	public Cursor ExecuteQuery(String query) throws SQLException 
	{		
		return db.rawQuery(query, null);
	}
	
	/**
	 * Returns every row of the table, with no selection, grouping or order, limited to the given
	 * columns. A null column array selects all columns.
	 */
	public Cursor ExecuteQuery(String Table,String[] columns)
	{
		return this.db.query(Table, columns, null,
				 null, null, null, null);
	}
	
}
