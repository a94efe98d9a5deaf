package in.mpo.dtedatabase;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Ships a prebuilt SQLite database inside the app assets and copies it into the app's databases
 * directory, where SQLite opens the file as it stands.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	// The Android's default system path of your application database.
	private static String DB_PATH = "";
	private static String DB_NAME = "";

	private SQLiteDatabase myDataBase;

	private final Context myContext;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order
	 * to access to the application assets and resources.
	 * 
	 * @param context
	 */
	/* Creating DataBaseHelper class constructor */
	public DataBaseHelper(Context context, String Database_name) {

		super(context, Database_name, null, 1);
		this.myContext = context;
		DB_PATH = "/data/data/"
				+ context.getApplicationContext().getPackageName()
				+ "/databases/";
	}

	/**
	 * Creates Empty DB in system. When the SQLite system opens a database, it
	 * uses the database file as-is Creates a empty database on the system and
	 * rewrites it with your own database.
	 * */
	public boolean createDataBase(boolean checkBool, String Database_name)
			throws IOException {
		// Checking the database already exist or not
		boolean dbExist = checkDataBase(Database_name);
		boolean db_Result = false;

		// A copy happens when the file is missing, or when checkBool is true, which overwrites an
		// existing file.
		if (dbExist && checkBool == false) {
			// do nothing - database already exist
		} else {
			// Creating empty Database
			this.getReadableDatabase();

			try {
				// Copying database from the assets folder
				db_Result = copyDataBase(Database_name);
			} catch (IOException e) {
				// copyDataBase handles its own write errors. A missing asset escapes here and is
				// rethrown as an Error, which catch (Exception) blocks do not catch.
				throw new Error("Error copying database");
			}
		}
		// This is true only when a copy ran to the end. It is false when the existing file was
		// kept or when writing failed.
		return db_Result;
	}

	/**
	 * Below function check the database already exist or not
	 * 
	 * @return true if a database already exist else false
	 */

	public boolean checkDataBase(String Database_name) {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = DB_PATH + Database_name;
			// Opening read-only serves as the existence test. Any SQLiteException, including one
			// from an unreadable file, counts as "not there".
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			// database does't exist yet.
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null ? true : false;
	}

	/**
	 * Below function copying the database from assets folder and copy it into
	 * the empty database which we have created in system.
	 */
	private boolean copyDataBase(String Database_name) throws IOException {
		// Open your local db as the input stream

		InputStream myInput = myContext.getAssets().open(Database_name);
		// Path to the just created empty db
		String outFileName = DB_PATH + Database_name;
		File myFile = new File(DB_PATH);
		OutputStream myOutput = null;
		// Open the empty db as the output stream
		try {
			// mkdir creates only the last directory level, so the parent directory must already
			// exist.
			if (!myFile.exists()) {
				myFile.mkdir();
			}
			myOutput = new FileOutputStream(outFileName);
			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream. Copying in 1024-byte chunks avoids holding the
			// whole asset in memory.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Close the streams
			if (myOutput != null)
				myOutput.close();
			myInput.close();
		}

	}

	public void openDataBase() throws SQLException {

		// Open the database
		String myPath = DB_PATH + getDatabaseName();
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READONLY);
	}

	@Override
	public synchronized void close() {
		// Closes the handle opened by openDataBase, then super closes any handle taken through
		// getReadableDatabase or getWritableDatabase.
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	/**
	 * The schema comes from the copied asset file. With the version fixed at 1, onUpgrade is never
	 * called.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
