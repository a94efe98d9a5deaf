package in.mpo.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper
{
	private static final int DATABASE_VERSION = 1; //your database version
	private static String DB_PATH = "";
	private static String DB_NAME = "";
	private SQLiteDatabase myDataBase;   
	private final Context myContext;
	
	/**
	* Constructor
	* Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	* @param context
	*/
	public DataBaseHelper(Context context,String databaseName) 
	{
		super(context, databaseName, null, DATABASE_VERSION);
		this.myContext = context;
		DB_PATH = context.getDatabasePath(databaseName).getParent() + "/";
	}
	
	/**
	 * Creates a empty database on the system and rewrites it with your own database.
	 * */
	public void createDataBase(boolean type,String databaseName) throws IOException
	{
		//Returns a true value if a database already exists.
		boolean dbExist = checkDataBase(databaseName);
		if (type==true) 
		{			
			this.getReadableDatabase();
			this.close();
			try {
				copyDataBase(databaseName);
			} 
			catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
		else
		{
			if(dbExist)
			{
				// do nothing, database already exist
			}
			else
			{
				/*    By calling this method and empty database will be created into the default system path
			    of your application so we are going to be able to overwrite that database with our database. */
				this.getReadableDatabase();
				this.close();
				try {
					copyDataBase(databaseName);
				} 
				catch (IOException e) {
					throw new Error("Error copying database");
				}
			}			
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	public boolean checkDataBase(String databaseName){

		SQLiteDatabase checkDB = null;
		try{
		String myPath = DB_PATH + databaseName;
		checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		}catch(SQLiteException e){
		//database does't exist yet.
		}
		if(checkDB != null){
		checkDB.close();
		}
		return checkDB != null ? true : false;
	}
		
	/**
	* Copies your database from your local assets-folder to the just created empty database in the
	* system folder, from where it can be accessed and handled.
	* This is done by transfering bytestream.
	* */
	private void copyDataBase(String databaseName) throws IOException{
		//Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(databaseName);
		OutputStream myOutput = null;
		try {
		//Path to the just created empty db
		String outFileName = DB_PATH + databaseName;
		File f = new File(DB_PATH);
		if(!f.exists()){
		f.mkdir();
		}
		//Open the empty db as the output stream
		myOutput = new FileOutputStream(outFileName);
		//transfer bytes from the inputfile to the outputfile
		byte[]  buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer))>0){
		myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		} finally {
		//Close the streams
		try {
		if (myOutput != null) {
		myOutput.close();
		}
		} finally {
		myInput.close();
		}
		}
	}
	
	public void openDataBase() throws SQLException{
		//Open the database
		String myPath = DB_PATH + getDatabaseName();
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
	}
	
	@Override
	public synchronized void close() {

		if(myDataBase != null)
		{
			myDataBase.close();
		}

		super.close();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
