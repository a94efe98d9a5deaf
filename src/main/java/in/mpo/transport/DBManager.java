/*
 * Wraps a SQLite database named ImageStore, opened through DataBaseHelper, whose IMAGE_STORE table
 * holds image strings keyed by PIN_NO. initDatabase creates that table and has to run before
 * InsertData or Getdata touch it. InsertData appends rows with a table-wide running SEQ_NO, and
 * Getdata returns the rows for one PIN_NO in that order. Each method fetches its own handle from
 * the helper, and most paths close it before returning, so no connection is held between calls.
 * DeleteOldData and getTableCount work on whatever table name they are given, and two other
 * methods refer to a separate table named persons.
 */
package in.mpo.transport;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import in.mpo.database.DataBaseHelper;
import in.mpo.mpmobile.ObjectWithID;

import java.util.ArrayList;

public class DBManager {
    /**
     * Database file name handed to DataBaseHelper; every instance of this class opens the same
     * file.
     */
    private final String DATABASE_NAME = "ImageStore";
    private Context context;
    private SQLiteDatabase db;
    private String Result = "";
    private DataBaseHelper DBHelper;

    /**
     * Only builds the helper; no database is opened until a method asks for a handle.
     */
    public DBManager(Context con) {
        context = con;
        DBHelper = new DataBaseHelper(context, DATABASE_NAME);
    }

    /**
     * Can run on every start, because IF NOT EXISTS leaves an existing table and its rows
     * untouched. Created_Date falls back to the current timestamp only when an insert omits the
     * column. InsertData always supplies it, so a null createdDt stores NULL.
     */
    public void initDatabase() {
        SQLiteDatabase sqliteDB = DBHelper.getWritableDatabase();
        if (sqliteDB.isOpen()) {
            //Create image table if not exist
            sqliteDB.execSQL("CREATE TABLE IF NOT EXISTS IMAGE_STORE(ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,PIN_NO VARCHAR ,IMAGEBASE_STR TEXT,Created_Date DATETIME DEFAULT CURRENT_TIMESTAMP,Aadhar_No INT,Application_No VARCHAR, Name VARCHAR, SEQ_NO INT);" + "\n");
        }
        if (sqliteDB.isOpen()) sqliteDB.close();
        sqliteDB = null;
    }

    /**
     * Drops the table named persons if it exists. The return value is always true, even when the
     * handle was not open and nothing ran.
     */
    public boolean ResetCaptionsDatabase() {
        SQLiteDatabase sqliteDB = DBHelper.getWritableDatabase();
        if (sqliteDB.isOpen()) {
            sqliteDB.execSQL("DROP TABLE IF EXISTS persons;");
        }
        if (sqliteDB.isOpen()) sqliteDB.close();
        sqliteDB = null;
        return true;
    }

    /**
     * Builds one ObjectWithID for each row whose PIN_NO equals pinno, ordered by SEQ_NO so
     * insertion order is kept. No match gives an empty list, never null. A failing query is
     * printed and returns whatever rows were gathered before it failed.
     */
    public ArrayList<ObjectWithID> Getdata(String pinno) {
        Cursor cur = null;
        SQLiteDatabase sqliteDB = DBHelper.getReadableDatabase();
        ArrayList<ObjectWithID> selectarrayel = new ArrayList<ObjectWithID>();
        if (sqliteDB.isOpen()) {
            final StringBuilder query = new StringBuilder("SELECT IMAGEBASE_STR,Application_No FROM IMAGE_STORE");
            query.append(" WHERE PIN_NO = ?").
                    append(" ORDER BY SEQ_NO ASC");

            try {
                cur = sqliteDB.rawQuery(query.toString(), new String[]{pinno});
                if ((cur.getCount() > 0) && (cur.moveToFirst())) {
                    do {
                        // Cursor index 0 is IMAGEBASE_STR and index 1 is Application_No, following
                        // the SELECT. The constructor therefore receives Application_No first and
                        // the image string second.
                        ObjectWithID objects = new ObjectWithID(cur.getString(1), cur.getString(0));
                        selectarrayel.add(objects);
                    } while (cur.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cur != null) cur.close();
                cur = null;
            }
        }
        if (sqliteDB.isOpen()) sqliteDB.close();
        sqliteDB = null;
        return selectarrayel;
    }

    /**
     * Adds one row: the six arguments fill the columns in the listed order, and SEQ_NO is computed
     * inside the same statement.
     */
    public boolean InsertData(String pinno, String imageBase, String createdDt, String aadhaarNo,
                              String appNo, String name) {
        // This becomes false when the insert fails. The error is also printed.
        boolean flag = true;
        SQLiteDatabase sqliteDB = DBHelper.getWritableDatabase();
        if (sqliteDB.isOpen()) {
            // SEQ_NO is one more than the highest SEQ_NO in the whole table, not per PIN_NO. On an
            // empty table the first row gets SEQ_NO 1.
            String sql = "INSERT INTO IMAGE_STORE (PIN_NO,IMAGEBASE_STR,Created_Date,Aadhar_No,Application_No,Name,SEQ_NO) " +
                    "VALUES(?, ?, ?, ?, ?, ?," +
                    "(SELECT IFNULL(MAX(SEQ_NO), 0)+1 from IMAGE_STORE));";
            try {
                sqliteDB.execSQL(sql, new Object[]{pinno, imageBase, createdDt, aadhaarNo, appNo, name});
            } catch (Exception e) {
                flag = false;
                e.printStackTrace();
            } finally {
                // The handle is closed here in every case, so the isOpen check after the block
                // finds it already closed.
                if (sqliteDB.isOpen()) sqliteDB.close();
            }
        }
        if (sqliteDB.isOpen()) sqliteDB.close();
        sqliteDB = null;
        return flag;
    }

    /**
     * Deletes rows from TABLE_NAME inside a transaction and returns the delete count. It returns
     * -1 when the table holds no rows, because the count check then skips the transaction
     * entirely.
     */
    public long DeleteOldData(String strWhereclause, String whereArgs[], String TABLE_NAME) throws SQLException {
        long flag = -1;
        SQLiteDatabase sqliteDB = DBHelper.getWritableDatabase();
        if (getTableCount(TABLE_NAME, "") != 0) {
            sqliteDB.beginTransaction();
            try {
                // The where clause is used whenever it is non-empty.
                // Otherwise every row is deleted. A null clause throws
                // NullPointerException.
                if (!strWhereclause.equals("")) {
                    flag = sqliteDB.delete(TABLE_NAME, strWhereclause, whereArgs);
                } else {
                    flag = sqliteDB.delete(TABLE_NAME, null, null);
                }
                if (flag == -1) {
                    sqliteDB.endTransaction();
                } else {
                    // Marking success lets the endTransaction in finally commit the delete;
                    // without it the delete would be rolled back.
                    sqliteDB.setTransactionSuccessful();
                }
            } finally {
                sqliteDB.endTransaction();
            }
        }
        sqliteDB.close();
        return flag;
    }

    /**
     * Counts rows, optionally filtered by a raw where clause pasted into the SQL text, so the
     * caller must pass complete, already quoted SQL. For example, IMAGE_STORE with PIN_NO = 'A1'
     * becomes Select Count(1) As Cnt From IMAGE_STORE where PIN_NO = 'A1'. An empty clause counts
     * all rows, and a null clause throws NullPointerException.
     */
    public int getTableCount(String tableName, String strWhereclause) {
        SQLiteDatabase sqliteDB = DBHelper.getWritableDatabase();
        String query = "Select Count(1) As Cnt From " + tableName;
        if (!strWhereclause.equals("")) {
            query = "Select Count(1) As Cnt From " + tableName + " where " + strWhereclause;
        }
        Cursor cur = sqliteDB.rawQuery(query, null);
        cur.moveToFirst();
        // An aggregate Count always yields exactly one row, so moveToFirst succeeds and the text
        // value parses as an int.
        int count = Integer.parseInt(cur.getString(0));
        cur.close();
        return count;
    }

    /**
     * Reports whether sqlite_master lists a table named persons; any nonzero count gives true.
     */
    public boolean IsTableExits() {
        boolean flag = false;
        Cursor cur = null;
        SQLiteDatabase sqliteDB = DBHelper.getReadableDatabase();
        if (sqliteDB.isOpen()) {
            final StringBuilder query =
                    new StringBuilder("SELECT COUNT(name) as TABLECOUNT  FROM sqlite_master WHERE type='table' AND name='persons';");
            cur = sqliteDB.rawQuery(query.toString(), null);
            if ((cur.getCount() > 0) && (cur.moveToFirst())) {
                int tablecount = (cur.getInt((cur.getColumnIndex("TABLECOUNT"))));
                if (tablecount != 0) {
                    flag = true;
                }

            }
            if (cur != null) cur.close();
            cur = null;
        }
        if (sqliteDB.isOpen()) sqliteDB.close();
        sqliteDB = null;
        return flag;
    }
}
