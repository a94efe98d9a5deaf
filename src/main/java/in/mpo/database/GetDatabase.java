/*
 * Wraps a DataBaseHelper to run single-statement inserts, updates, deletes and counts, most of
 * them opening a writable database and closing it after their transaction. It also uploads pending
 * MobileAppStats rows on a background thread. Upload progress lives in the shared Count, SyncCount
 * and loopCount fields, which the worker thread writes and the handler reads when a message
 * arrives. Exceptions from insertOrThrow or number parsing reach the caller.
 */
package in.mpo.database;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import in.mpo.mpmobile.Validation;

@SuppressWarnings("deprecation")
public class GetDatabase
{
	/**
	 * Static, so every instance shares it and the latest constructor call overwrites it.
	 */
	private static String DATABASE_NAME;
	
	private final Context context; 
	private DataBaseHelper DBHelper;
	Cursor cursor;
	private SQLiteDatabase db;
	/**
	 * Count is the row count read when an upload starts. SyncCount starts equal to it and drops by
	 * one for each row the server acknowledges and that is then deleted. loopCount is advanced
	 * only by the handler.
	 */
	int Count=0,SyncCount=0,loopCount=0;
	ShowAlert alert=new ShowAlert();
	String Result="";
	private ProgressDialog dialog;
	public  GetDatabase(Context ctx,String databaseName) 
	{
		this.context = ctx;
		DBHelper = new DataBaseHelper(context,databaseName);
		dialog = new ProgressDialog(context);
		DATABASE_NAME=databaseName;
		
	}
			
	/**
	 * On a message whose what is 0, moves loopCount from 0 to 1 when SyncCount is zero or
	 * positive. For any message it then dismisses the progress dialog and returns false.
	 */
	public Handler handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg) 
		{
			if (msg.what==0) 
			{
				if (SyncCount==0 && loopCount==0) 
				{
					loopCount=loopCount+1;
				}
				else if (SyncCount>0 && loopCount==0) 
				{
					loopCount=loopCount+1;
				}
			}
			dialog.dismiss();
			return false;
		}
	});	
		
	/**
	 * Pairs columns[i] with values[i], so values needs at least as many entries as columns. An
	 * OrderNo column is stored as an integer, and a non-numeric value there throws
	 * NumberFormatException before the transaction opens. The insert commits only when a row id
	 * comes back; on a constraint failure insertOrThrow raises SQLException instead of returning
	 * -1.
	 */
	public long SyncTable(String[] columns,String[] values,String Table) throws SQLException 
	{
		long result=-1;
		SQLiteDatabase db = DBHelper.getWritableDatabase(); 
		ContentValues cVal = new ContentValues();
		
		 if(columns != null && columns.length >0) 
		 {
			 for(int i=0;i<columns.length;i++)
			 {
				if(columns[i].equals("OrderNo"))
				{
					cVal.put(columns[i],Integer.parseInt(values[i]));
				}
				else
				{
					cVal.put(columns[i],values[i]);
				}
			 }
		 }
		db.beginTransaction();
		try
		{
			result=db.insertOrThrow(Table, null, cVal);
			if (result==-1) 
			{
				db.endTransaction();
			} 
			else 
			{
				db.setTransactionSuccessful();
			} 
		} 
		finally
		{
			db.endTransaction();
		}
		db.close();
		return result;
	}		
	/**
	 * Runs the caller's query and returns the UserID column of the first row, or null when the
	 * query yields no rows.
	 */
	public String getUserID(String Query)
	{
		String user=null;
		SQLiteDatabase db = DBHelper.getWritableDatabase(); 
		Cursor cursor=db.rawQuery(Query, null);
		
		if (cursor.moveToFirst())
		{
			user=cursor.getString(cursor.getColumnIndex("UserID"));
		}
		cursor.close();
		db.close();
		return user;
	}
	
	/**
	 * When the table is empty, nothing is deleted and -1 is returned.
	 */
	public long DeleteOldData(String WhereCondi,String[] args,String Table) throws SQLException 
	{
		long result=-1;
		SQLiteDatabase db = DBHelper.getWritableDatabase();
		int count=getTableCount(Table,"");
		if (count!=0) 
		{
			db.beginTransaction();
			try 
			{
				// WhereCondi is tested first, so args may be null when WhereCondi is empty. A
				// condition with zero args deletes every row. The result is the number of rows
				// removed; for example, 3 matching rows gives 3.
				if(!WhereCondi.equals("") && args.length>0)
				{
					result=db.delete(Table, WhereCondi, args);
				}
				else
				{
					result=db.delete(Table, null, null);
				}
				if (result==-1) 
				{
					db.endTransaction();
				} 
				else {
					db.setTransactionSuccessful();
				} 
			} 
			finally 
			{
				db.endTransaction();
			}
			db.close();
		}
		return result;
	}
	
	/**
	 * Stores each value as a string and applies the values to the rows matched by WhereCondi,
	 * which is passed with no bind arguments. Returns the number of rows changed, which is 0 when
	 * none match.
	 */
	public long UpdateDB(String[] columns,String[] values,String WhereCondi,String Table) throws SQLException 
	{
		long result=-1;
		SQLiteDatabase db = DBHelper.getWritableDatabase(); 
		ContentValues cVal = new ContentValues();
		int count=getTableCount(Table, WhereCondi);
		db.beginTransaction();
		if(columns != null && columns.length >0)
		{
			 for(int i=0;i<columns.length;i++)
			 {
				 cVal.put(columns[i],values[i]);
			 }
		 }
		try 
		{
			result=db.update(Table, cVal, WhereCondi, null);
			if (result==-1) 
			{
				db.endTransaction();
			}
			else 
			{
				db.setTransactionSuccessful();
			} 
		} 
		finally 
		{
			db.endTransaction();
		}
		db.close();
		return result;
	}
	
	public long insertData(String[] columns,String[] values,String Table) throws SQLException 
	{
		long result=-1;
		SQLiteDatabase db = DBHelper.getWritableDatabase(); 
		ContentValues cVal = new ContentValues();
		db.beginTransaction();
		
		 if(columns != null && columns.length >0)
		 {
			 for(int i=0;i<columns.length;i++)
			 {
				 cVal.put(columns[i],values[i]);
			 }
		 }
		try
		{
			result=db.insertOrThrow(Table, null, cVal);
			if (result==-1) 
			{
				db.endTransaction();
			} 
			else 
			{
				db.setTransactionSuccessful();
			} 
		} 
		finally
		{
			db.endTransaction();
		}
		db.close();
		return result;
	}
	/**
	 * Counts all rows of Table, or only those satisfying Con when Con is non-empty. For example,
	 * MobileAppStats with RowID>5 runs Select Count(1) As Cnt From MobileAppStats where RowID>5,
	 * because Con is spliced into the query text.
	 */
	public int getTableCount(String Table,String Con)
	{
		SQLiteDatabase db = DBHelper.getWritableDatabase(); 
		String countQuery="";
		if(Con.equals(""))
		{
			countQuery="Select Count(1) As Cnt From "+Table;
		}
		else
		{
			countQuery="Select Count(1) As Cnt From "+Table+" where "+Con;
		}
		Cursor cursor = db.rawQuery(countQuery, null);
		cursor.moveToFirst();
		int count=Integer.parseInt(cursor.getString(0));
		cursor.close();
		return count;
	}
	
	/**
	 * Starts a worker thread that sends each MobileAppStats row to the server, newest RowID first,
	 * and deletes the rows the server acknowledges.
	 */
	public void insertScanData()
	{
		new Thread(new Runnable() 
		{
			@Override
			public void run()
			{
				SoapRequests request=new SoapRequests();
				Count=getTableCount("MobileAppStats","");
				SyncCount=Count;
					if (Count>0)
					{
					SQLiteDatabase db = DBHelper.getWritableDatabase();
					String SQuery;
				
					SQuery="Select * From MobileAppStats ORDER BY RowID DESC";
					cursor = db.rawQuery(SQuery, null);
					
					if (cursor.moveToFirst())
					{
							// Starts as the text Null and keeps the previous row's value when
							// encrypting the current row fails.
							String EnData="Null";
							do
							{
								String rowID = cursor.getString(cursor.getColumnIndex("RowID"));
								String Department = cursor.getString(cursor.getColumnIndex("DeprtmentName"));
								String ServiceName = cursor.getString(cursor.getColumnIndex("ServiceName"));
								String ChildService = cursor.getString(cursor.getColumnIndex("ChildServiceName"));
								String MethodName = cursor.getString(cursor.getColumnIndex("MethodName"));
								String UID = cursor.getString(cursor.getColumnIndex("UID"));
								String AppNo = cursor.getString(cursor.getColumnIndex("AppNo"));
								String CRDate = cursor.getString(cursor.getColumnIndex("CRDate"));
								// Joins the eight column values with the MP@ separator before
								// encryption. For example, RowID 7 and department D begin the text
								// as 7MP@D.
								String Data=rowID+"MP@"+Department+"MP@"+ServiceName+"MP@"+ChildService+"MP@"+
										 MethodName+"MP@"+UID+"MP@"+AppNo+"MP@"+CRDate;
									
								try 
								{
									EnData=Validation.Encrypt(Data+"");
								} 
								catch (Exception e1) 
								{
									e1.printStackTrace();
								}
									
								try
								{
									// Once SyncCount reaches zero, the remaining rows are not
									// sent.
									if (SyncCount>0) 
									{
											Result=request.getMobileServiceStatus(EnData);
		
											// Accepts three reply forms, each ending in the row's
											// RowID: Y##UID##<UID>##<RowID>,
											// Y##AppNo##<AppNo>##<RowID>, or
											// Y##RowID##1234##<RowID>. A null reply throws here
											// and is caught below, which skips the row.
											if (Result.equals("Y##UID##"+UID+"##"+rowID) || Result.equals("Y##AppNo##"+AppNo+"##"+rowID) || Result.equals("Y##RowID##1234##"+rowID)) 
											{
												// Field 3 of the reply is the RowID; Y##UID##42##7
												// splits into Y, UID, 42 and 7, giving 7. The delete
												// also matches the other columns, so it removes only
												// that exact row.
												String[] Args={Result.split("##")[3],Department,ServiceName,UID,AppNo,CRDate};
												long result=db.delete("MobileAppStats","RowID=? AND DeprtmentName=? AND ServiceName=? AND UID=? AND AppNo=? AND CRDate=?",Args);
												if (result>0) 
												{
													SyncCount=SyncCount-1;
												}
											}
									}
								}
								catch (Exception e) 
								{
									// A failure on one row is printed and the loop goes on to the
									// next row.
									System.out.println(e.getMessage()+";"+e.getStackTrace());
								}
							}
							while (cursor.moveToNext());
						}
						db.close();
						cursor.close();
					}
			}
		}).start();
	}
	
	/**
	 * Uses the same delete rules as DeleteOldData: -1 for an empty table, the where clause only
	 * with a non-empty condition and at least one argument, and every row otherwise.
	 */
	public long DeleteSyncData(String WhereCondi,String[] args,String Table) throws SQLException 
	{
		long result=-1;
		SQLiteDatabase db = DBHelper.getWritableDatabase(); 
		int count=getTableCount(Table,"");
		
		if (count!=0) 
		{
			db.beginTransaction();
			
			try
			{
				if(!WhereCondi.equals("") && args.length>0)
				{
					result=db.delete(Table, WhereCondi, args);
				}
				else
				{
					result=db.delete(Table, null, null);
				}
				if (result==-1)
				{
					db.endTransaction();
				} 
				else 
				{
					db.setTransactionSuccessful();
				}
			}
			finally
			{
				db.endTransaction();
			}
			count=getTableCount(Table,"");
			db.close();
		}
		return result;
	}
}
