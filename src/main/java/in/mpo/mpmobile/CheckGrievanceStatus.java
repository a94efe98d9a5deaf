/*
 * Grievance status lookup screen: the search button hides earlier results and the keyboard, checks
 * that the number is not blank and a network is available, then starts a CheckGrvncStatus
 * AsyncTask. That task calls the CheckGrvncStatus SOAP method off the UI thread and leaves the
 * reply in the shared resTxt field; its boolean result tells onPostExecute whether to parse resTxt
 * as a status or to show an error or not-found message. onDestroy cancels a running task and
 * closes the progress dialog.
 */
package in.mpo.mpmobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;

import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CheckGrievanceStatus extends Activity {

	ImageButton btnSearch;
	Button btnBack;
	RelativeLayout header, footer;
	EditText etGrvncID;
	private ProgressDialog dialog;
	private CheckGrvncStatus checkGrvncStatus;
	/**
	 * resTxt is written by doInBackground and read by onPostExecute; it holds the raw reply,
	 * "Error" after an exception, or null if the task was cancelled before the call.
	 */
	String alertMsg, resTxt,TransactionID, displayText;
	TextView txtResult, txtHeading, txtGrvncDtls, txtGrvncStatus;
	TableLayout tblRes;
	TableRow tblGrvncDtls;
	TextView etServiceName, etTransDT, etAppName, etAppNo, etTransAmt, etPayMode, etPayTH;
	ProgressBar pg;
	NetworkInfo nf;
	private static String SOAP_ACTION = "http://tempuri.org/";
	private static String URL = Validation.ServerURL("https://portal.example/MPOwebservices/MPOAndroid.asmx");
	private static String NAMESPACE = "http://tempuri.org/";
	ShowAlert alert = new ShowAlert();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acctivity_grnvc_status);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Get the header and footer
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);

		// adjust margins of header and footer layout
		UiUtils.adjustHeaderFooterMargins(header, footer);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtHeading = (TextView) findViewById(R.id.txtHeading);
		etGrvncID = (EditText) findViewById(R.id.etGrnvcNo);
		btnSearch = (ImageButton) findViewById(R.id.btnSearch);
		tblRes = (TableLayout) findViewById(R.id.tblRes);
		btnBack = (Button) findViewById(R.id.btnBack);
		txtGrvncStatus = (TextView) findViewById(R.id.txtGrvncStatus);
		txtGrvncDtls = (TextView) findViewById(R.id.txtGrvncDtls);
		tblGrvncDtls = (TableRow) findViewById(R.id.tableRow2);

		dialog = new ProgressDialog(this);

		// <---------- go to back -------->

		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CheckGrievanceStatus.this,
						LinksActivity.class);
				startActivity(intent);
			}
		});

		// <----- Show Home Page ------->

		final ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CheckGrievanceStatus.this,
						LinksActivity.class);
				startActivity(intent);
			}
		});

		// <----------- Search Grievance Status
		// ----------------------------->
		btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hide Table Layout, txtResult, txtHeading
				tblGrvncDtls.setVisibility(View.GONE);
				// Earlier results are hidden first so a failed or empty search never leaves old
				// data on screen.
				tblRes.setVisibility(View.GONE);

				txtResult.setVisibility(View.GONE);
				txtHeading.setVisibility(View.GONE);

				// Hide Keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(CheckGrievanceStatus.this
						.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// validate grievance number
				if (CheckGrievanceStatus.this.checkValidation()) {

					if (NetworkUtilities
							.isNetworkAvailable(CheckGrievanceStatus.this)) {// check internet connection
						// A new task object is needed per search because an AsyncTask can run only
						// once; the field keeps the latest one for onDestroy.
						checkGrvncStatus = new CheckGrvncStatus();
						checkGrvncStatus.execute();
					}

					else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(CheckGrievanceStatus.this,
								alertMsg, true);
					}
				}
			}
		});
	}

	class CheckGrvncStatus extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// Show Progress Dialog
			dialog.show();
			// Non-cancelable so the user cannot dismiss it while the call runs; only onPostExecute
			// or onDestroy closes it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			resTxt = null;
			Boolean blnCheckGrvncStatus = false;
			// When cancelled, AsyncTask delivers onCancelled instead of onPostExecute, so this
			// early false is never displayed.
			if (isCancelled())
				return blnCheckGrvncStatus;
			SoapObject request = new SoapObject(NAMESPACE, "CheckGrvncStatus");
			request.addProperty("GrvncNo", etGrvncID.getText().toString());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			System.out.println("androidHttpTransport::::"
					+ androidHttpTransport.toString());
			try {
				System.out.println("try i ");
				androidHttpTransport.call(SOAP_ACTION + "CheckGrvncStatus",
						envelope);
				Object response = envelope.getResponse();
				resTxt = response.toString();
				// An empty reply prints as anyType{}; it is replaced by a message without "Null",
				// so it returns true and is shown as the status text.
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";

				// Case-sensitive substring test: a reply such as "Null" gives false (not found),
				// while "null" alone would pass as a status.
				if (resTxt.contains("Null")) {
					blnCheckGrvncStatus = false;
					return blnCheckGrvncStatus;
				} else {
					blnCheckGrvncStatus = true;
					return blnCheckGrvncStatus;
				}
			} catch (SocketTimeoutException e) {
				// Both catches set resTxt to "Error" so onPostExecute can tell a failed call from
				// a not-found reply.
				e.printStackTrace();
				resTxt = "Error";
				return blnCheckGrvncStatus;

			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "Error";
				return blnCheckGrvncStatus;
			}

		}

		@Override
		protected void onPostExecute(Boolean blnCheckGrvncStatus_) {
			// check for dialog
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (blnCheckGrvncStatus_) {
				// response format: status##details
				String[] resDtls = resTxt.split("##");
				txtGrvncStatus.setText(resDtls[0]);
				// E.g. "Pending##Sent to office" shows status Pending with the details row;
				// "Closed" splits into one element, so the length check hides the row instead of
				// indexing past the end.
				if (resDtls.length < 2 || resDtls[1].toString().equals("null") || resDtls[1].toString().isEmpty()) {
					tblGrvncDtls.setVisibility(View.GONE);
				} else {
					txtGrvncDtls.setText(resDtls[1]);
					tblGrvncDtls.setVisibility(View.VISIBLE);
				}

				tblRes.setVisibility(View.VISIBLE);
				txtResult.setVisibility(View.GONE);
				txtHeading.setVisibility(View.VISIBLE);

			} else {
				// A false result with "Error" means an exception; any other false result is the
				// server's Null reply.
				if (resTxt.contains("Error")) { // Or exception
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(CheckGrievanceStatus.this, alertMsg,
							true);
				} else {
					txtResult.setVisibility(View.VISIBLE);
					txtHeading.setVisibility(View.GONE);
					txtResult.setText("No Grievance Found!");
				}

			}
		}
	}

	/**
	 * Search proceeds only when Validation.hasText reports the field as filled, given the message
	 * for blank input.
	 */
	private boolean checkValidation() {
		boolean test_etGrvncID = Validation.hasText(etGrvncID,
				"Grievance no. can not be blank");
		return test_etGrvncID;
	}

	@Override
	protected void onDestroy() {
		// Cancel the running status request
		if (checkGrvncStatus != null
				&& checkGrvncStatus.getStatus() != AsyncTask.Status.FINISHED) {
			// Cancelling means onPostExecute is not delivered to this destroyed screen.
			checkGrvncStatus.cancel(true);
		}
		// The dialog is dismissed so it is not left attached to the finished activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();

	}
}
