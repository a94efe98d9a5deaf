/*
 * Lets the user pick a start and end date, fetches weather advisory PDF records for that range
 * from a web service, lists them, and downloads and opens a record's PDF when it is tapped. The
 * submit handler validates both date fields and checks the network before starting GetDetails,
 * which builds the request URL from CROPURL and the dates and keeps the raw reply in resTxt. Its
 * onPostExecute parses resTxt into AppList, binds it to lvCropList and logs a usage row to
 * MobileAppStats; GetBackEndPorcess then runs insertScanData. A list tap sets PdfFileURL and PdfID
 * and starts DownloadFile, which saves under MPMobile/Agriculture and opens the file through a
 * FileProvider.
 */
package in.mpo.crop;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import in.mpo.database.DBAdapter;
import in.mpo.database.GetDatabase;
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.ExpandableHeightListView;
import in.mpo.mpmobile.FileDownloader;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Utility;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherReport extends Activity implements View.OnClickListener {
	String URL;
	EditText etStartDate,etEndDate;
	ImageButton btnStartDate,btnEndDate;
	/**
	 * Set to today's date each time a picker button is tapped, so both pickers open on the current
	 * date rather than on the date already in the field.
	 */
	private int mYear, mMonth, mDay;
	private ProgressDialog dialog;
	ShowAlert alert = new ShowAlert();
	Context context = null;
	/**
	 * Holds the raw web-service reply shared by doInBackground and onPostExecute. It starts as
	 * "Null", the text doInBackground treats as no data.
	 */
	String resTxt = "Null";
	String TableName = "MobileAppStats";
	String FromDate, ToDate,CreatedDate,AreaName,PdfFileURL,PdfID;
	SimpleAdapter adapter = null;
	/**
	 * Holds one map per listed record, keyed Name, details, UploadFile and DownloadPdf. The list
	 * click handler reads it again by position, so it must stay in the same order as the adapter
	 * rows.
	 */
	List<HashMap<String, String>> AppList = new ArrayList<HashMap<String, String>>();
	ExpandableHeightListView lvCropList;
	LinearLayout viewResult,lnlResult;
	TextView txtResult;
	TextView txtRowCount;
	int RowCount;
	String alertMsg;
	Button btnSubmit,btnBack;
	GetDetails getDetails;
	 RelativeLayout header,footer;
	/**
	 * Base address of the agriculture service; GetDetails appends the service path and query to
	 * it.
	 */
	String CROPURL = Validation
			.WebServiceURL("Agriculture");
	DBAdapter db = null;
	 GetDatabase dbUpdate = null;
	static String DBName = "ServiceStatus";
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_weather_report);
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 header = (RelativeLayout)findViewById(R.id.RelativeLayout1);
			footer = (RelativeLayout)findViewById(R.id.footer);
			UiUtils.adjustHeaderFooterMargins(header, footer);
			 db = new DBAdapter(this, DBName);
			 dbUpdate = new GetDatabase(this, DBName);
			dialog = new ProgressDialog(this);
			context = getApplicationContext();
			etStartDate=(EditText)findViewById(R.id.etStartDate);
			// The length limit of 10 fits the MM/dd/yyyy text the date pickers write; for example,
			// "01/05/" plus a four-digit year is 10 characters.
			etStartDate.setFilters(new InputFilter[] {specialChar,
					new InputFilter.LengthFilter(10) });
			etEndDate=(EditText)findViewById(R.id.etEndDate);
			etEndDate.setFilters(new InputFilter[] {specialChar,
					new InputFilter.LengthFilter(10) });
			btnStartDate=(ImageButton)findViewById(R.id.btnStartDate);
			btnStartDate.setOnClickListener(this);

			btnEndDate=(ImageButton)findViewById(R.id.btnEndDate);
			btnEndDate.setOnClickListener(this);

			lvCropList=(ExpandableHeightListView)findViewById(R.id.lvCropList);
			lnlResult=(LinearLayout)findViewById(R.id.lnlResult);
			viewResult=(LinearLayout)findViewById(R.id.viewResult);
			txtResult=(TextView)findViewById(R.id.txtResult);
			txtRowCount=(TextView)findViewById(R.id.txtRowCount);

			btnBack=(Button)findViewById(R.id.btnBack);
			
			btnBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(WeatherReport.this, LinkActivity.class);
		            startActivity(i);
				}
			});
			 ImageButton imgHome = (ImageButton) findViewById(R.id.imgBtnHome);
			 imgHome.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(WeatherReport.this, LinkActivity.class);
			            startActivity(i);
					}
				});
			 btnSubmit=(Button)findViewById(R.id.btnSubmit);
			 btnSubmit
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								InputMethodManager inputManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
								inputManager
										.hideSoftInputFromWindow(
												getWindow().getDecorView()
														.getWindowToken(),
												InputMethodManager.HIDE_NOT_ALWAYS);

								// Old results are hidden before validation, so a failed check or a
								// missing connection leaves an empty result area instead of stale
								// rows.
								lnlResult.setVisibility(View.GONE);
								viewResult.setVisibility(View.GONE);
								(lvCropList).setVisibility(View.GONE);
							
								FromDate = etStartDate.getText().toString().trim();
							
								ToDate = etEndDate.getText().toString().trim();

								// The fetch starts only when both dates pass checkValidation and a
								// network is reported. Otherwise an alert dialog is shown and
								// nothing is fetched.
								if (checkValidation()) {
									if (NetworkUtilities.isNetworkAvailable(WeatherReport.this)) {    
										 GetDetails getDetails = new GetDetails();
											getDetails.execute();
						
									}

									else{
										alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
										alert.showAlertDialog(WeatherReport.this,
												alertMsg, true);
									}	


								}
									}

								
						});

		}


	// Strips the listed special characters from typed input that is not made of letters, digits, '-' and '/' only
	InputFilter specialChar = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			// Only the newly typed span from start to end is checked, not the whole field.
			String keyChar = source.toString().substring(start, end);
			String filtered;
			// Letters, digits, '-' and '/' pass unchanged because null is returned. Any other span
			// is replaced: typing "5." from a plain String source yields "" and is dropped, while
			// from a SpannableStringBuilder only the listed symbols are removed, so "5." becomes
			// "5".
			if (!keyChar.matches("[A-Za-z0-9-/]+")) {
				filtered = "";
				if (source instanceof SpannableStringBuilder) {
					filtered = keyChar.replaceAll("[@#$%^&*'.]", "");
				}
			} else {
				filtered = null;
			}
			return filtered;
		}
	};
	@Override
	public void onClick(View v) {
		if (v == btnStartDate) {

			// Process to get Current Date
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);


			// Launch Date Picker Dialog
			DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// Clears any error that checkValidation left on the field once a date is
					// picked.
					etStartDate.setError(null);
					// Display Selected date in textbox
					etStartDate.setText(String.format("%02d", monthOfYear + 1 ) + "/"
							+ String.format("%02d", dayOfMonth)  + "/"
							+ year);

				}
			}, mYear, mMonth, mDay);
			dpd.show();
		}
		else if (v == btnEndDate) {

			// Process to get Current Date
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);


			// Launch Date Picker Dialog
			DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					etEndDate.setError(null);
					// Display Selected date in textbox
					etEndDate.setText(String.format("%02d", monthOfYear + 1 ) + "/"
							+ String.format("%02d", dayOfMonth)  + "/"
							+ year);

				}
			}, mYear, mMonth, mDay);
			dpd.show();
		}

	}

	private class GetDetails extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// A cancelled task returns null instead of a Boolean.
			if (isCancelled()) // Always checks before running if thread has
								// been cancelled already
				return null;

			boolean isSuccess = false;

			try{			
				// FromDate and ToDate are put into the query exactly as typed after trimming,
				// slashes included.
				URL = CROPURL 
						+ "WCFService/JR_Service.svc/GetUploadPDFDtls_JR_Archival?PID=WEATHER&MID=YOUR_APP_ID&SeCode=YOUR_SECURITY_CODE&VURL=http://bridge.example/YOUR_VURL_TOKEN&Pkey=YOUR_PKEY&Uname=Guest_Mobile&RqURL=http://bridge.example&RpURL=http://bridge.example&FromDate=" + FromDate + "&ToDate=" + ToDate;
				resTxt = WebService.getDetails(URL);
				// A reply containing "anyType{}" is replaced by a readable message. That message
				// also fails the success check below, so the fetch ends as a failure.
				if(resTxt.contains("anyType{}")){
					resTxt = "No response from server!!";
				}
				// Success needs the WheatherArchivalReport key and no "Null" text anywhere in the
				// reply. A reply that has the key but contains "Null" in any field therefore
				// counts as a failure too.
				if(!resTxt.contains("Null") && resTxt.contains("WheatherArchivalReport")) { 
					isSuccess = true;
				}

			}catch(Exception e){
				e.printStackTrace();
				// Any exception leaves isSuccess false and sets resTxt to "error", so
				// onPostExecute shows the no-details message.
				resTxt = "error";
			}

			return isSuccess;


		}

		@Override
		protected void onPreExecute() {

			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
			// The progress dialog is closed before the result is shown, on every path.
			if (dialog.isShowing())
				dialog.dismiss();
			if(isSuccess){
				try {

					if(!resTxt.equals("0")){
						// Clears the list in place instead of replacing it, because the same list
						// object backs each new SimpleAdapter and is read by the click handler.
						AppList.removeAll(AppList);
						JSONObject jsonresp = new JSONObject(resTxt);
						JSONArray jarray = jsonresp.getJSONArray("WheatherArchivalReport");

						for (int i = 0; i < jarray.length(); i++) {

							JSONObject jsonD = jarray.getJSONObject(i);
							// The UID and Upload_ID values are discarded. However, getString
							// throws JSONException when either key is missing, so such a row sends
							// the whole reply to the catch branch and no rows are shown.
							jsonD.getString("UID").toString();
							jsonD.getString("Upload_ID").toString();
							String PdfUrl= jsonD.getString("Upload_File").toString();
							String Uploadtitle= jsonD.getString("Upload_File_title").toString();
							String PortedDt= jsonD.getString("PortedDt").toString();
							// AreaName is a field overwritten on every row, so after the loop it
							// holds the last row's label.
							AreaName = "क्षेत्र का नाम : "+jsonD.getString("CollegeCODE").toString();
							String details = "एग्रोमेट सलाहकार : "+ Uploadtitle+"\n पोर्टेड तिथि :"+ PortedDt +
									"\n प्रवेश की तिथि :"+jsonD.getString("entrydate").toString();
							HashMap<String, String> sched = new HashMap<String, String>();
							sched.put("Name", AreaName);
							sched.put("details", details);
							sched.put("UploadFile", PdfUrl);
							sched.put("DownloadPdf", "डाउनलोड करे");
							AppList.add(sched);
						}

						// An empty array still counts as success upstream, so the zero-row case is
						// handled here with the no-details message.
						RowCount = AppList.size();
						if (AppList.size() == 0) {

							lnlResult.setVisibility(View.GONE);
							(lvCropList).setVisibility(View.GONE);
							viewResult.setVisibility(View.VISIBLE);
							txtResult.setText("No Details Found!");

						}
						else {
							// Insert BackEnd entry on Fetch Action
							if (URL.contains(CROPURL)) {
								// The usage row is stamped with the device's local time in
								// MM/dd/yyyy HH:mm:ss form.
								Calendar calendar = Calendar.getInstance();
								SimpleDateFormat simpledateformat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
								CreatedDate = simpledateformat.format(calendar.getTime());
								// Col and Val are paired by index, so both arrays must keep the
								// same length and order. UID and AppNo are stored empty for this
								// service.
								String[] Col = { "DeprtmentName", "ServiceName",
										"ChildServiceName", "MethodName", "UID",
										"AppNo", "CRDate" };
								String[] Val = { "Agriculture", "कृषि मौसम सेवाएं विवरण","कृषि मौसम सेवाएं", "Weather Report Details", "",
										"", CreatedDate };

								// GetBackEndPorcess runs only when insertData returns more than
								// zero and a network is reported at this moment. Its result is not
								// used.
								if((dbUpdate).insertData(Col, Val, TableName) > 0){
									// Check Network Connectivity then Update Data
									if (NetworkUtilities.isNetworkAvailable(WeatherReport.this)) {
										// Insert/Update AppStat In DB
										GetBackEndPorcess getback=new GetBackEndPorcess();
										getback.execute();
									}
								}
							}

							// Only three keys are bound to views; UploadFile stays in each map for
							// the click handler.
							String[] from = { "Name", "details","DownloadPdf" };
							int[] views = { R.id.txtRegNo, R.id.txtDtls,R.id.txtFullDes };
							adapter = new SimpleAdapter(WeatherReport.this, AppList,
									R.layout.lsk_full_description, from, views);
							if (adapter != null) {

								lvCropList.setAdapter(adapter);
								lnlResult.setVisibility(View.VISIBLE);
								viewResult.setVisibility(View.GONE);
								Utility.setListViewHeightBasedOnChildren(lvCropList);
								lvCropList.setDividerHeight(1);

								txtRowCount.setText("कुल संख्या : " + RowCount);
								lvCropList.setExpanded(true);
								(lvCropList).setVisibility(View.VISIBLE);
								lvCropList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view, int position,
											long id) {

										// The position indexes AppList directly, which holds
										// because the adapter was built on that same list.
										HashMap<String, String> map = AppList.get(position);
										PdfFileURL= map.get("UploadFile");
										// A random UUID without dashes gives a 32-character hex
										// name, so each tap saves a new file and earlier downloads
										// are kept.
										PdfID = UUID.randomUUID().toString().replace("-", "").toString();
										  // The progress dialog is shown here and closed inside
										  // DownloadFile on each exit path.
										  dialog.show();
									        dialog.setCancelable(false);
									        dialog.setCanceledOnTouchOutside(false);
										new DownloadFile().execute(PdfFileURL, PdfID +".pdf");
									} 

								});
							}
							else {
								lnlResult.setVisibility(View.GONE);
								(lvCropList).setVisibility(View.GONE);
								viewResult.setVisibility(View.VISIBLE);
								txtResult.setText("No Details Found!");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error hides the list and shows the no-details message, the same as
					// an empty result.
					lnlResult.setVisibility(View.GONE);
					(lvCropList).setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
					txtResult.setVisibility(View.VISIBLE);
					txtResult.setText("No Details Found!");
				}
			}else{
				(lvCropList).setVisibility(View.GONE);
				// A failed fetch, including the "anyType{}" and error cases, ends here.
				viewResult.setVisibility(View.VISIBLE);
				txtResult.setVisibility(View.VISIBLE);
				txtResult.setText("No Details Found!");
			}
		}
		

	}

	private class GetBackEndPorcess extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute(); 
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			boolean status=false;
			if (isCancelled()) // Always checks before running if thread has
				// been cancelled already
				return null;

			// Runs the database call off the UI thread. The returned status is always false unless
			// the task was cancelled.
			dbUpdate.insertScanData();
			return status;
		}

		@Override
		protected void onProgressUpdate(Void... result) {
			super.onProgressUpdate(result);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

		}
	}

	private class DownloadFile extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... strings) {
			// Expects exactly two arguments, in order: the file URL and the file name.
			String fileUrl = strings[0];
			String filename = strings[1];
			String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
			// Creates MPMobile and then Agriculture under external storage one level at a time
			// with mkdir, so the parent must exist before the child.
			File folder = new File(extStorageDirectory, "MPMobile");
			if(!folder.exists()){
				folder.mkdir();
			}
			File agricultureFolder = new File(folder, "Agriculture");
			if(!agricultureFolder.exists()){
				agricultureFolder.mkdir();
			}
			File pdfFile = new File(agricultureFolder, filename); 
			try{
				// An empty file is created first. If that fails, the dialog is closed, a toast is
				// shown on the UI thread and the task ends.
				pdfFile.createNewFile();
			}catch (IOException e){
				alertMsg = "We caught some problem, Please try again later";
				final String msg = alertMsg;
				runOnUiThread(new Runnable() { public void run() { // the UI is touched on its own thread
				dialog.dismiss();
				Toast.makeText(WeatherReport.this, msg, Toast.LENGTH_SHORT).show();
				}});
				return null;
			}
			// After FileDownloader writes into pdfFile, a missing file is reported as a slow
			// connection and the task ends.
			FileDownloader.downloadFile(fileUrl, pdfFile);
			if (!pdfFile.exists()) {
				alertMsg = "Your internet connection is slow, Please try again later";
				final String msg = alertMsg;
				runOnUiThread(new Runnable() { public void run() {
				dialog.dismiss();
				Toast.makeText(WeatherReport.this, msg, Toast.LENGTH_SHORT).show();
				}});
				return null;
			}
			// The path is rebuilt from the PdfID field rather than the filename argument. The two
			// match as long as another tap does not change PdfID before this point.
			File pdfFilePath = new File(agricultureFolder + "/" + PdfID +".pdf"); 
			Uri fileuri;
			// The authority string must match a FileProvider declared for this package; otherwise
			// getUriForFile throws IllegalArgumentException.
			fileuri = FileProvider.getUriForFile(context,
					context.getApplicationContext().getPackageName() + ".my.package.name.provider",
					pdfFilePath);
			dialog.dismiss();

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(fileuri, "application/pdf");
			// The read grant lets the receiving PDF viewer open the content URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION );
			
			
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				runOnUiThread(new Runnable() { public void run() { // the UI is touched on its own thread
				Toast.makeText(WeatherReport.this,
						"No Application available to view PDF",
						Toast.LENGTH_SHORT).show();
				}});
			}
			return null;

		}
	}
	
	 private boolean checkValidation() {

			// All four checks run even after one fails, because each only clears isValid instead
			// of returning early. The result is true only when every check passes.
			boolean isValid = true;
		
		if (!Validation.hasText(etStartDate, "Start Date can not be blank"))
			isValid = false;
		if (!Validation.isAgricultureDate(etStartDate,"Enter Valid Date"))
			isValid = false;
		if (!Validation.isAgricultureDate(etEndDate,"Enter Valid Date"))
			isValid = false;
		if (!Validation.hasText(etEndDate, "End Date can not be blank"))
			isValid = false;
		
		   return isValid;
		    
	 }

	}
