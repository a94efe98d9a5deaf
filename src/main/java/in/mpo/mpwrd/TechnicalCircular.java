/*
 * Looks up technical circulars by the typed number through a SOAP web service, lists the returned
 * titles, and downloads and opens a tapped circular as a PDF. The submit button hides old results,
 * validates the input, checks connectivity and starts GetDetails, which calls the service off the
 * UI thread and leaves the raw reply in resTxt for onPostExecute to parse into AppList and bind to
 * the list. Tapping a row starts DownloadFile, which saves the file under MPMobile/MPWRD on
 * external storage and hands a FileProvider URI to a PDF viewer. One ProgressDialog is shown
 * before each task and dismissed when it ends, and the fields title and pdfURL are shared by
 * parsing, the row click handler and the download.
 */
package in.mpo.mpwrd;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.ExpandableHeightListView;
import in.mpo.mpmobile.FileDownloader;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Utility;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TechnicalCircular extends Activity {

	EditText etAppNo;
	ExpandableHeightListView lvKioskList;
	Button btnBack, btnDetails;
	LinearLayout lnlCount, lnlResult, viewResult;
	TextView txtResult, txtRowCount, txthead,headingDLDeatail;
	/**
	 * Resolved once when the class loads and shared by every instance of this screen.
	 */
	private static String URL = Validation.WebServiceURL("MPWRD");
	Context context = null;
	private ProgressDialog dialog;
	/**
	 * "Null" acts as a marker: onPostExecute treats any reply still containing it as no response.
	 * doInBackground replaces it with the reply, "No response from server!!" or "Error".
	 */
	String resTxt = "Null";
	ShowAlert alert = new ShowAlert();
	String alertMsg;
	String AppNo, Param, title,pdfURL;
	/**
	 * Subfolder under MPMobile where downloaded circulars are written.
	 */
	String titleName = "MPWRD";
	SimpleAdapter adapter = null;
	/**
	 * Sent as the "variable" SOAP parameter, next to the typed number sent as "param".
	 */
	String Variable = "tc";
	RelativeLayout  header,footer;
	int RowCount;
	/**
	 * One map per listed circular, keyed "Title" and "link". It is emptied before each parse, and
	 * the click handler reads it by row position.
	 */
	List<HashMap<String, String>> AppList = new ArrayList<HashMap<String, String>>();

	/**
	 * Kept so onDestroy can cancel a lookup that is still running.
	 */
	private GetDetails getDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mpwrd_accpected_tender);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("Technical Circulars");
		
	

		// The same dialog covers both the lookup and the PDF download.
		dialog = new ProgressDialog(this);
		context = getApplicationContext();

		lvKioskList = (ExpandableHeightListView) findViewById(R.id.lvKioskList);
		lvKioskList.setClickable(true);

		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		lnlCount = (LinearLayout) findViewById(R.id.lnlCount);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);

		etAppNo = (EditText) findViewById(R.id.etApplicationNo);
		etAppNo.setHint("Enter Technical Circular No");
		txtResult = (TextView) findViewById(R.id.txtResult);
		txthead = (TextView) findViewById(R.id.txthead);
		txtRowCount = (TextView) findViewById(R.id.txtRowCount);

		// back Button action
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intentBack = new Intent(TechnicalCircular.this,
						LinkActivity.class);
				startActivity(intentBack);
			}
		});

		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigating user to home page
				Intent intent = new Intent(TechnicalCircular.this, LinksActivity.class);
				startActivity(intent);
			}
		});

		// Submit button action
		btnDetails = (Button) findViewById(R.id.btnSubmit);
		btnDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// check validations when button pressed
				lnlCount.setVisibility(View.GONE);
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				lvKioskList.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				if (checkValidation()) {

					// Calling async to get details from server according to
					// Aplication.no
					if (NetworkUtilities.isNetworkAvailable(TechnicalCircular.this)) {
						
						// A new task is built on each click because an AsyncTask instance can
						// execute only once.
						getDetails = new GetDetails();
						getDetails.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
						alert.showAlertDialog(TechnicalCircular.this, alertMsg,
								true);
					}

				}
			}
		});
	}

	private class GetDetails extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onProgressUpdate(Void... values) {

			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {

			dialog.show();
			// Not cancelable, so the user cannot dismiss the dialog while the request runs.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean status = false;
			// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so this null
			// never reaches the Boolean parameter there.
			if (isCancelled())
				return null;
			Param = etAppNo.getText().toString().trim();
			String[] paramNames = new String[] { "variable", "param" };
			String[] paramValues = new String[] { Variable, Param };

			try {
				resTxt = WebService.soapService("GetMPWRData", URL, paramNames,
						paramValues);
				// An empty SOAP reply becomes a message that has neither "Null" nor "results".
				// status therefore stays false, and onPostExecute falls through to its last
				// branch, "No Details Found From MPWRD Department!".
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				// A reply counts as success only if it contains "results" and does not contain the
				// text "Null" anywhere.
				if (!resTxt.contains("Null") && resTxt.contains("results")) {
					status = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// onPostExecute tests for this "Error" marker to show the retry alert instead of
				// an inline message.
				resTxt = "Error";
				
			}
			return status;

		}

		@Override
		protected void onPostExecute(Boolean status) {
			if (dialog.isShowing())
				dialog.dismiss();
			if (status) {
				try {

					// Clears rows from an earlier search so results do not pile up across submits.
					AppList.removeAll(AppList);

					// Getting JSON Array from the response
					JSONObject jresult = new JSONObject(resTxt);
					JSONArray jArray = jresult.getJSONArray("results");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject json = jArray.getJSONObject(i);

						// getString throws JSONException if "title" or "link" is missing; that is
						// caught below and shows the no-details message. Rows with an empty title
						// are skipped.
						title = json.getString("title").toString();
						if (!title.equals("")) {
							pdfURL = json.getString("link").toString();
							
							
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("Title", title);
							map.put("link", pdfURL);
							AppList.add(map);

							RowCount = AppList.size();

						}
					}
					RowCount = AppList.size();

					if (RowCount != 0) {
						// title still holds the last array element's title. For example, titles
						// ["A", ""] give RowCount 1 but show the no-details message.
						if (!title.equals("")) {
							// Only "Title" fills txtInstName; the link is kept in the map for the
							// click handler alone.
							String[] AL = { "Title", "details" };
							int[] to1 = { R.id.txtInstName, R.id.txtInstDtls };

							// Getting adapter by passing data ArrayList
							adapter = new SimpleAdapter(TechnicalCircular.this,
									AppList, R.layout.dte_help_center_list, AL, to1);

							lvKioskList.setAdapter(adapter);
							lvKioskList.setVisibility(View.VISIBLE);
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
							lnlCount.setVisibility(View.VISIBLE);
							txthead.setText("Technical Circulars Details");
							lvKioskList.setExpanded(true);
							txtRowCount.setText("Total Count : " + RowCount);
							Utility.setListViewHeightBasedOnChildren(lvKioskList);
							lvKioskList.setDividerHeight(1);
							lvKioskList
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {
											// position indexes AppList directly because the
											// adapter was built from that same list in the same
											// order.
											HashMap<String, String> o = AppList
													.get(position);

											// Download the circular that was tapped
											title = o.get("Title");
											pdfURL = o.get("link");
											
											dialog.show();
											dialog.setCancelable(false);
											dialog.setCanceledOnTouchOutside(false);
											
											// Slashes are stripped so the title forms a single
											// file name, e.g. "TC 5/A" becomes "TC 5A.pdf".
											new DownloadFile().execute(pdfURL,title.replace("/", "") + ".pdf");
											
										}
									});
						} else {
							txtResult.setText("No Details Found From MPWRD Department");
							lnlResult.setVisibility(View.GONE);
							lnlCount.setVisibility(View.GONE);
							viewResult.setVisibility(View.VISIBLE);
						}
					} else {
						txtResult.setText("No Details Found From MPWRD Department");
						lnlResult.setVisibility(View.GONE);
						lnlCount.setVisibility(View.GONE);
						viewResult.setVisibility(View.VISIBLE);
					}
					
                                 } catch (JSONException e) {
                                  e.printStackTrace();
                                  txtResult.setText("No Details Found From MPWRD Department");
                                  lnlResult.setVisibility(View.GONE);
                                  viewResult.setVisibility(View.VISIBLE);
                              }

			} else {
				// "Error" is checked first, so a failed call shows the alert even if the text also
				// contains another marker.
				if (resTxt.contains("Error")) {
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(TechnicalCircular.this, alertMsg, true);
				} else if (resTxt.contains("Null")) {
					txtResult.setText("No Response From MPWRD Department Server!!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				} else {
					txtResult.setText("No Details Found From MPWRD Department!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}

			}
		}
	}

	/**
	 * Returns false only when the number box is empty, as judged by Validation.hasText with the
	 * given message.
	 */
	private boolean checkValidation() {
		boolean ret = true;

		if (!Validation.hasText(etAppNo, "Technical Circular No can not be blank"))
			ret = false;

		return ret;
	}

	@Override
	protected void onDestroy() {
		if (getDetails != null) {
			// cancel(true) also interrupts the worker thread if the lookup is mid-call when the
			// screen closes.
			if(getDetails.getStatus() != AsyncTask.Status.FINISHED){
				getDetails.cancel(true);
			}
		}
		
			
			super.onDestroy();
	}
	
	private class DownloadFile extends AsyncTask<String, Void, Void>{
		
		@Override
		protected Void doInBackground(String... strings) {
			// Expects exactly two arguments: the file URL, then the file name to save it as.
			String fileUrl = strings[0];
			String fileName = strings[1];
			String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
			File folder = new File(extStorageDirectory, "MPMobile");
			// mkdir creates only one level, so MPMobile is created before its MPWRD subfolder.
			if(!folder.exists()){
				folder.mkdir();
			}
			File folder1 = new File(folder, titleName);
			if(!folder1.exists()){
				folder1.mkdir();
			}
			final File pdfFile = new File(folder1, fileName);
			
			try{		
				// An IOException here only sets alertMsg. The download is still attempted, and the
				// result is judged solely by whether pdfFile exists afterwards.
				pdfFile.createNewFile();
			}catch (IOException e){
				alertMsg = "Your internet connection is slow, Please try again later";
			}
			FileDownloader.downloadFile(fileUrl, pdfFile);	
			if (!pdfFile.exists()) {
				alertMsg = "Your internet connection is slow, Please try again later";
				// The dialog and alert are UI objects, so they are handled through runOnUiThread
				// from this worker thread.
				runOnUiThread(new Runnable() { public void run() { dialog.dismiss(); alert.showAlertDialog(TechnicalCircular.this, alertMsg, true); } });
				return null;
			}
			// Rebuilt from the title field with the same slash stripping as the passed name. It
			// names the same file as pdfFile as long as title has not changed since the tap.
			File pdf = new File(folder1 +"/"+title.replace("/", "") + ".pdf");
			// getUriForFile throws IllegalArgumentException unless this authority, the package
			// name plus a fixed suffix, matches a declared FileProvider that covers this folder.
			Uri pdfURI = FileProvider.getUriForFile(context,
					context.getApplicationContext().getPackageName() + ".my.package.name.provider", pdf);
			
	        dialog.dismiss();
			Intent Target = new Intent(Intent.ACTION_VIEW);
	        Target.setDataAndType(pdfURI, "application/pdf");
	        // Lets the receiving viewer read the content URI, which is not exposed as a plain file
	        // path.
	        Target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

	        try {
	            startActivity(Target);
	        } catch (ActivityNotFoundException e) {
	            runOnUiThread(new Runnable() { public void run() { // the UI is touched on its own thread
	            Toast.makeText(TechnicalCircular.this, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
	            }});
	            e.printStackTrace();
	        }

			
			return null;
		}
	}
	
	
	 /**
	  * Rejects the whole inserted chunk if any character in it is not a letter or digit. Returning
	  * null keeps the input unchanged.
	  */
	 InputFilter alphaNumericFilter = new InputFilter() {
	        @Override
	        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	            for (int i = start; i < end; i++) {
	                if (!Character.isLetterOrDigit(source.charAt(i))) {
	                    return "";
	                }
	            }
	            return null;
	        }
	    };

	 /**
	  * A chunk made only of letters, digits, hyphen, slash and space is kept as typed. Otherwise,
	  * a SpannableStringBuilder source has the listed symbols stripped, e.g. "A@1" becomes "A1",
	  * while any other source is dropped entirely.
	  */
	 InputFilter specialChar = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				String a=source.toString().substring(start,end);
				if(!a.matches("[A-Za-z0-9-/ ]+")){
					if(source instanceof SpannableStringBuilder)
					{
						String    rep = a.replaceAll("[@#$%^&*\']", "");
						return rep;
					}
					else
					{
						return "";
					}

				}
				 
		       
				return null;
			}
			
		};
	 
}
