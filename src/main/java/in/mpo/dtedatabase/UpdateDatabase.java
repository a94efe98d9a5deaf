/*
 * Writes and counts rows in the counselling database: college preference rows for a roll number
 * and round, a scratch list of selected colleges, and generic inserts or deletes on any named
 * table. Every method gets its handle through the one shared DataBaseHelper. Each insert or delete
 * runs in a transaction that is committed only when setTransactionSuccessful is reached, so an
 * exception from SQLite rolls the change back. Deletes first consult a count method and skip the
 * work, returning -1, when the count is zero. In the preference methods the EW flag picks the
 * table (Y selects CollegePref_BPL_CLASSIV, anything else collegePref), and delTableData also
 * accepts HC.
 */
package in.mpo.dtedatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UpdateDatabase {

	private static final String DATABASE_NAME = "DTEMPCounselling";
	private SQLiteDatabase db;
	String Result = "";
	private final Context context;
	private DataBaseHelper DBHelper;

	public UpdateDatabase(Context ctx) {
		this.context = ctx;
		// Every method in this class opens the database named here through this single helper.
		DBHelper = new DataBaseHelper(context, DATABASE_NAME);
	}

	public long DeleteOldData(String whereClause, String[] whereArgs,
			String tableName) throws SQLException {
		SQLiteDatabase db = DBHelper.getWritableDatabase();
		long del_id = -1;
		boolean tableCount = true;
		// A zero row count skips the delete entirely, and the method then returns -1 rather than
		// 0.
		tableCount = (getTableCount(tableName, "") == 0) ? false : true;
		if (tableCount) {
			db.beginTransaction();
			try {
				// whereArgs must be non-null whenever whereClause is non-empty. A clause with an
				// empty whereArgs is applied as written, with no bound values.
				if (whereClause != null && !whereClause.equals(""))
					del_id = db.delete(tableName, whereClause, whereArgs);
				else
					del_id = db.delete(tableName, null, null);
				if (del_id == -1)
					db.endTransaction();
				else
					db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			getTableCount(tableName, "");
		}// end if

		return del_id;
	}

	public int getTableCount(String tblName, String whereClause) {

		SQLiteDatabase db = DBHelper.getWritableDatabase();
		// The table name and any where clause are pasted into the SQL text. For example,
		// getTableCount("collegePref", "Round='1'") runs Select Count(1) As Cnt From collegePref
		// where Round='1', while an empty clause counts every row.
		String selectQuery = "Select Count(1) As Cnt From " + tblName;

		if (!whereClause.equals("")) {
			selectQuery += " where " + whereClause;
		}
		Cursor cursor = db.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		// Count(1) always yields exactly one row, so moveToFirst succeeds even on an empty table,
		// which gives 0.
		int tableCount = Integer.parseInt(cursor.getString(0));

		if (cursor != null) {
			cursor.close();
		}

		return tableCount;
	}

	public long SyncTable(String[] clmName, String[] clmVal, String tblName)
			throws SQLException {
		SQLiteDatabase db = DBHelper.getWritableDatabase();
		long id = -1;
		ContentValues cv = new ContentValues();
		db.beginTransaction();
		int tblCount = getTableCount(tblName, "");
		// Column names and values pair up by index, so clmVal must be at least as long as clmName;
		// a null or empty clmName leaves the ContentValues empty.
		if (clmName != null && clmName.length > 0) {
			for (int i = 0; i < clmName.length; i++) {
				cv.put(clmName[i], clmVal[i]);
			}
		}
		try {
			// insertOrThrow throws SQLException on a constraint violation. The finally block then
			// ends the transaction without marking it successful, which rolls the insert back, and
			// the exception reaches the caller.
			id = db.insertOrThrow(tblName, null, cv);
			if (id == -1)
				db.endTransaction();
			else
				db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		tblCount = getTableCount(tblName, "");
		// The handle is closed after each insert, and later calls obtain a fresh one from the
		// helper.
		db.close();
		return id;
	}

	public long insertSwapItem(String CollegeCode, String PrefOrder,
			String CollegeName) throws SQLException {
		SQLiteDatabase db = DBHelper.getWritableDatabase();
		long id = -1;
		ContentValues cv = new ContentValues();
		db.beginTransaction();

		// Adds one entry to the SelectedCollege list, which deleteSwapItem empties and
		// getSwapItemCount counts.
		cv.put("CollegeCode", CollegeCode);
		cv.put("PrefOrder", PrefOrder);
		cv.put("CollegeName", CollegeName);
		try {
			id = db.insertOrThrow("SelectedCollege", null, cv);
			if (id == -1)
				db.endTransaction();
			else
				db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		db.close();
		return id;
	}

	public long DeleteCollegePref(String rollNo, String round, String EW)
			throws SQLException {
		SQLiteDatabase db = DBHelper.getWritableDatabase();
		long del_id = -1;
		boolean tableCount = true;
		// Only the table chosen by EW is counted; if it has no rows for this roll number and
		// round, nothing is deleted and -1 is returned.
		tableCount = (getCollegePrefCount(rollNo, round, EW) == 0) ? false
				: true;
		if (tableCount) {
			db.beginTransaction();
			try {
				// With EW equal to Y, matching rows are removed from both preference tables in the
				// one transaction, but only the collegePref delete count is returned.
				if (EW.equals("Y"))
					db.delete("CollegePref_BPL_CLASSIV",
							"RollNo=? AND Round=?", new String[] { rollNo,
									round });

				del_id = db.delete("collegePref", "RollNo=? AND Round=?",
						new String[] { rollNo, round });

				if (del_id == -1)
					db.endTransaction();
				else
					db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
		}// end if

		return del_id;
	}

	public long delTableData(String rollNo, String round, String EW,
			String tblName) throws SQLException {
		SQLiteDatabase db = DBHelper.getWritableDatabase();
		long del_id = -1;

		int cntTableCnt = 0;

		if (!EW.equals("HC"))
			cntTableCnt = getCollegePrefCount(rollNo, round, EW);

		// HC skips the count and forces it to 1, so the delete always runs; for example, EW HC
		// removes the roll number's rows for every round from tblName.
		cntTableCnt = (EW.equals("HC")) ? 1 : cntTableCnt;

		if (cntTableCnt != 0) {
			db.beginTransaction();
			try {
				if (EW.equals("Y"))
					del_id = db.delete(tblName, "RollNo=? AND Round=?",
							new String[] { rollNo, round });
				else if (EW.equals("HC"))
					del_id = db.delete(tblName, "RollNo=?",
							new String[] { rollNo });
				else
					del_id = db.delete(tblName, "RollNo=? AND Round=?",
							new String[] { rollNo, round });

				if (del_id == -1)
					db.endTransaction();
				else
					db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
		}// end if

		return del_id;

	}

	public long deleteSwapItem() throws SQLException {
		SQLiteDatabase db = DBHelper.getWritableDatabase();
		long del_id = -1;

		int cntTableCnt = 0;

		cntTableCnt = getSwapItemCount();

		if (cntTableCnt != 0) {
			db.beginTransaction();
			try {
				// Removes every SelectedCollege row and returns how many were removed.
				del_id = db.delete("SelectedCollege", null, null);

				if (del_id == -1)
					db.endTransaction();
				else
					db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
		}// end if

		return del_id;

	}

	public int getCollegePrefCount(String rollNo, String round, String EW) {
		SQLiteDatabase db = DBHelper.getWritableDatabase();
		String tblName;
		if (EW.equals("Y")) {
			tblName = "CollegePref_BPL_CLASSIV";
		} else
			tblName = "collegePref";
		String selectQuery = "Select Count(1) As Cnt From " + tblName
				+ " where RollNo=? and Round=?";

		// String.valueOf turns a null roll number or round into the text null, so a null argument
		// counts rows matching that literal instead of failing.
		Cursor cursor = db.rawQuery(selectQuery, new String[] {
				String.valueOf(rollNo), String.valueOf(round) });
		cursor.moveToFirst();
		int tableCount = Integer.parseInt(cursor.getString(0));
		cursor.close();

		return tableCount;
	}

	public int getSwapItemCount() {
		SQLiteDatabase db = DBHelper.getWritableDatabase();
		String selectQuery = "Select Count(1) As Cnt From SelectedCollege";

		Cursor cursor = db.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		int tableCount = Integer.parseInt(cursor.getString(0));
		cursor.close();

		return tableCount;
	}

	public long InsertCollegePref(String rollNo, String preforder,
			String ccode, String round, String EW, String FilledBY,
			String ChoiceFillDate) throws SQLException {
		SQLiteDatabase db = DBHelper.getWritableDatabase();
		long id = -1;
		ContentValues cv = new ContentValues();
		db.beginTransaction();

		// An empty ChoiceFillDate is replaced with the current local time as day-month-year
		// followed by 24-hour hours, minutes and seconds. A null value throws NullPointerException
		// at this check.
		if (ChoiceFillDate.equals("")) {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

			String formattedDate = df.format(c.getTime());
			ChoiceFillDate = formattedDate;
		}
		cv.put("RollNo", rollNo);
		cv.put("preforder", preforder);
		cv.put("ccode", ccode);
		cv.put("Round", round);
		// The EW flag is stored in the Usertype column.
		cv.put("Usertype", EW);
		cv.put("FilledBY", FilledBY);
		cv.put("ChoiceFillDate", ChoiceFillDate);

		try {
			id = db.insertOrThrow("collegePref", null, cv);
			if (id == -1)
				db.endTransaction();
			else
				db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		db.close();
		return id;
	}

	public long InsertCollegePrefBPL(String rollNo, String preforder,
			String ccode, String Round, String Usertype, String FilledBY,
			String choicedate, String flg) throws SQLException {
		SQLiteDatabase db = DBHelper.getWritableDatabase();
		long id = -1;
		ContentValues cv = new ContentValues();
		db.beginTransaction();

		// Applies the same default-timestamp rule as InsertCollegePref, but the value is stored in
		// the choicedate column.
		if (choicedate.equals("")) {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

			String formattedDate = df.format(c.getTime());
			choicedate = formattedDate;
		}

		cv.put("RollNo", rollNo);
		cv.put("preforder", preforder);
		cv.put("ccode", ccode);
		cv.put("choicedate", choicedate);
		// The Flg column is always written as BPL, whatever the arguments.
		cv.put("Flg", "BPL");
		cv.put("Round", Round);
		cv.put("Usertype", Usertype);
		cv.put("FilledBY", FilledBY);

		try {
			id = db.insertOrThrow("CollegePref_BPL_CLASSIV", null, cv);
			if (id == -1)
				db.endTransaction();
			else
				db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		db.close();
		return id;
	}

}
