/*
 * An Android screen that lets the logged-in user bid in an auction, using the bid id and
 * application id passed in through the "BidDetails" intent extra. Three buttons each start a
 * background SOAP call: one asks the server to send a bid OTP, one sends the typed OTP to fetch
 * and show the offer details, and one submits the bid price. The tasks pass data through shared
 * activity fields. resTxt carries the raw reply from doInBackground to onPostExecute. AuctionID is
 * assigned only by the offer-details task and read by the submit task, so offer details must be
 * fetched before a bid is sent.
 */
package in.mpo.mphidb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.DBAdapter;
import in.mpo.database.GetDatabase;
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class BidAuction extends Activity {
	/**
	 * Built once when the class loads and shared by all three web-service tasks.
	 */
	private static String URL = Validation.WebServiceURL("MPHIDB");
	/* Creating an instants of the class used in this section */
	Context context = null;
	/**
	 * resTxt holds either the last server reply or one of the markers "null", "error" or "No
	 * response from server!!", and each onPostExecute chooses its branch from it.
	 */
	String resTxt = "Null", DBName = "MPHIDB";
	String[] RequestValue=null;
	SoapObject request = null, response = null;
	ObjectWithID ObjectID = null;
	ShowAlert alert = new ShowAlert();
	DBAdapter db = null;
	GetDatabase dbUpdate = null;
	/* Creating an instants of the class used in this section ends here */

	// Session detail
	String UserID, AuctionID, AppID, alertMsg;

	/**
	 * Index 0 is sent as the bid id and index 1 as the application id, so the array must have at
	 * least two entries.
	 */
	String BidDetails[];
	/* these are used to handle the background tasks */
	private getSchemeDetails GetSchemeDetails;
	private generateOTP GenerateOTP;
	private insertBid InsertBid;
	/* Thread handling code ends here */

	private ProgressDialog dialog;
	Button btnSubmit, btnBack, btnReGenBid, btnBid;
	EditText etBidOTP, etBidPrice;
	RelativeLayout lnlPay, header, footer;
	LinearLayout lnlResult, viewResult;
	TextView txtResult, txtSchemeName, txtAddress, txtBasePrice, txtStartDate,
			txtEndDate, txtOpenDate, txtBidDate, txtRegFee, txtFormFee;
	Bundle b;
	String SchemeName, Address, BasePrice;

	/* accepts only letters and digits */
	InputFilter alphaNumericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))) {
					return "";
				}
			}
			return null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mphidb_bid_auction);
		/* Setting the orientation of the device to portrait mode only */
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		/* Setting the orientation of the device to portrait mode only ends */

		dialog = new ProgressDialog(this);
		/* Instant of the database class */
		db = new DBAdapter(this, DBName);
		dbUpdate = new GetDatabase(this, DBName);
		/* database class created and connected */
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		context = this.getApplicationContext();
		/* Fetching the session details */
		String userData = "select UserID from UserLogin";
		// Kept so that it can be passed on to MainActivity after a bid succeeds.
		UserID = dbUpdate.getUserID(userData);
		b = this.getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, so the launching screen must
		// supply "BidDetails" or this line throws.
		BidDetails = b.getStringArray("BidDetails");

		context = this.getApplicationContext();

		etBidOTP = (EditText) findViewById(R.id.etBidOTP);
		etBidPrice = (EditText) findViewById(R.id.etBidPrice);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);

		txtSchemeName = (TextView) findViewById(R.id.txtSchemeName);
		txtAddress = (TextView) findViewById(R.id.txtAddress);
		txtBasePrice = (TextView) findViewById(R.id.txtBasePrice);
		txtStartDate = (TextView) findViewById(R.id.txtStartDate);
		txtEndDate = (TextView) findViewById(R.id.txtEndDate);
		txtOpenDate = (TextView) findViewById(R.id.txtOpenDate);
		txtBidDate = (TextView) findViewById(R.id.txtBidDate);

		txtRegFee = (TextView) findViewById(R.id.txtRegisFee);
		txtFormFee = (TextView) findViewById(R.id.txtFormFee);

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnReGenBid = (Button) findViewById(R.id.btnReGenBid);
		btnBid = (Button) findViewById(R.id.btnSubmitBid);

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/* hides the keyboard on the screen */
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				/* hides the keyboard on the screen ends here */
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);

				// Only the OTP field is checked here; the bid price is checked separately when the
				// bid is submitted.
				if (checkValidation()) {
					// no error
					if (NetworkUtilities.isNetworkAvailable(BidAuction.this)) {
						(GetSchemeDetails = new getSchemeDetails()).execute();
					} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(BidAuction.this, alertMsg, true);
					}
				}
			}
		});

		btnReGenBid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/* hides the keyboard on the screen */
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				/* hides the keyboard on the screen ends here */

				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);

				if (NetworkUtilities.isNetworkAvailable(BidAuction.this)) {
					(GenerateOTP = new generateOTP()).execute();
				} else {
					alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
					alert.showAlertDialog(BidAuction.this, alertMsg, true);
				}
			}
		});

		btnBid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/* hides the keyboard on the screen */
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				/* hides the keyboard on the screen ends here */
				if (checkBidPrice()) {
					// parseInt throws NumberFormatException on text that is not a whole number in
					// int range, such as "1500.50". This applies both to the typed price and to
					// the BasePrice text written by the offer-details call.
					int BidPrice = Integer.parseInt(etBidPrice.getText().toString()
							.trim());
					int BasePrice = Integer.parseInt(txtBasePrice.getText()
							.toString().trim());

					// If the bid is below the base price, the user must confirm before it is sent.
					// For example, a bid of 900 against 1000 opens the dialog, while a bid of 1000
					// is submitted directly.
					if (BidPrice < BasePrice) {
						alertMsg = "You have entered a bid price which is less then the upset value. This may cause your Bid to be invalid!";

						AlertDialog.Builder alt_bld = new AlertDialog.Builder(
								BidAuction.this);
						alt_bld.setTitle(alertMsg);
						alt_bld.setItems(new CharSequence[] { "Ok", "Cancel" },
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {

										// The item indices follow the array order above: 0 is
										// "Ok", which submits, and 1 is "Cancel", which does
										// nothing.
										switch (which) {
										case 0:
											if (NetworkUtilities.isNetworkAvailable(BidAuction.this)) {
												(InsertBid = new insertBid()).execute();
											} else {
												alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
												alert.showAlertDialog(
														BidAuction.this,
														alertMsg, true);
											}
											break;
										case 1:
											break;
										}
									}
								});

						// This local variable hides the ShowAlert field only from here to the end
						// of the block; the listener declared above still uses the field.
						AlertDialog alert = alt_bld.create();
						alert.show();
					} else if (NetworkUtilities.isNetworkAvailable(BidAuction.this)) {
						(InsertBid = new insertBid()).execute();
					} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(BidAuction.this, alertMsg, true);
					}
				}
			}
		});

	}

	private boolean checkValidation() {
		// check otp is not null
		if (!Validation.hasText(etBidOTP, "OTP no can not be blank")) {
			return false;
		}
		return true;
	}

	private boolean checkBidPrice() {
		// check bid price is not blank
		if (!Validation.hasText(etBidPrice, "Bid Price can not be blank!.")) {
			return false;
		}
		return true;
	}

	/* cancels the background tasks that are still running */
	@Override
	protected void onDestroy() {
		// Each unfinished task is cancelled so that it does not touch the views after the activity
		// is gone. A cancelled AsyncTask gets onCancelled instead of onPostExecute. The shared
		// progress dialog is dismissed so that its window does not outlive the activity.
		if (null != GetSchemeDetails && !GetSchemeDetails.getStatus().equals(AsyncTask.Status.FINISHED)) {
			GetSchemeDetails.cancel(true);
		}

		if (null != GenerateOTP && !GenerateOTP.getStatus().equals(AsyncTask.Status.FINISHED)) {
			GenerateOTP.cancel(true);
		}
		
		if (null != InsertBid && !InsertBid.getStatus().equals(AsyncTask.Status.FINISHED)) {
			InsertBid.cancel(true);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	// back navigation is disabled on this screen
	public void onBackPressed() {

	}

	/*
	 * calling the web service "GetOfferDetails" to get the offer details for
	 * giving bid
	 */
	private class getSchemeDetails extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

		}

		@Override
		protected Boolean doInBackground(String... params) {
			// The null returned here never reaches onPostExecute, because a cancelled task does
			// not call it, so the Boolean is never unboxed.
			if (isCancelled())
				return null;
			boolean Done = false;

			resTxt = "null";
			String OTP = etBidOTP.getText().toString().trim();
			// These two ids are kept in fields because the bid-submit task reuses them.
			AuctionID = BidDetails[0];
			AppID = BidDetails[1];

			String[] requestValues = new String[]{ AuctionID, AppID, OTP };
			try {
				resTxt=WebService.soapService("GetOfferDetails", URL, new String[]{ "BidID", "AppID", "OTP" }, requestValues);
				
				// An empty SOAP reply is turned into readable text, which the final branch of
				// onPostExecute shows in txtResult.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// The call counts as a success only when the reply holds "BidDetails" and not
				// "Null". A reply of "Null" gives Done false, and its text is shown in the result
				// panel.
				if (!resTxt.contains("Null") && resTxt.contains("BidDetails")) {
					Done = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
				// The "error" marker sends onPostExecute to the generic problem alert instead of
				// showing raw text.
				resTxt = "error";
			}
			return Done;
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onPostExecute(Boolean done) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (done) {
				JSONObject json;
				try {
					if (!resTxt.equals("0")) {

						json = new JSONObject(resTxt);
						JSONArray arr = json.getJSONArray("BidDetails");

						// Every entry writes to the same TextViews, so with several entries the
						// last one's values are shown. An empty array leaves the old text but
						// still shows lnlResult.
						for (int i = 0; i < arr.length(); i++) {

							JSONObject obj = arr.getJSONObject(i);
							/* Fill the offer details from each entry */
							txtSchemeName
									.setText(obj.getString("SCH_NAME")
											.toString());
							txtAddress.setText(obj.getString("Address")
									.toString());
							txtBasePrice.setText(obj.getString("BasePrice")
									.toString());
							txtStartDate.setText(obj.getString("StartDate")
									.toString());
							txtEndDate
									.setText(obj.getString("EndDate").toString());
							txtOpenDate.setText(obj.getString("OpenDate")
									.toString());
							txtBidDate
									.setText(obj.getString("BIDDate").toString());
							txtFormFee.setText(obj.getString("FormFee")
									.toString());
							txtRegFee.setText(obj.getString("RegFee")
									.toString());

						}

						lnlResult.setVisibility(View.VISIBLE);
						viewResult.setVisibility(View.GONE);
					}
				} catch (JSONException e) {

					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(BidAuction.this, alertMsg, true);
				}

			} else if (resTxt.equals("error") || resTxt.contains("Error")) {

				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(BidAuction.this, alertMsg, true);

			} else {
				// Any other failure shows the server's own text, for example "No response from
				// server!!" after an empty reply.
				txtResult.setText(resTxt);
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);

			}

		}

	}

	/* getSchemeDetails ends here */

	/* calling the web service "GenerateBidOTP" to send a bid OTP to the user */
	private class generateOTP extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled())
				return null;
			boolean Done = false;

			resTxt = "null";
			String BidId = BidDetails[0];
			// AppID is also assigned here, but AuctionID is not, so requesting an OTP does not by
			// itself prepare a bid submission.
			AppID = BidDetails[1];
			String[] requestValues = new String[] { BidId, AppID };
			
			
			try {
				resTxt=WebService.soapService("GenerateBidOTP", URL, new String[] { "BidId", "AppId" }, requestValues);
				
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// The check is a substring test, so any reply that holds a capital Y and does not
				// hold "Null" counts as success. A reply of "N" fails.
				if (!resTxt.contains("Null") && resTxt.contains("Y")) {
					Done = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "error";
			}
			return Done;
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onPostExecute(Boolean done) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (done) {
				alertMsg = "OTP has been generated and sent to you on your registered mobile no!";
				alert.showAlertDialog(BidAuction.this, alertMsg, true);

			} else if (resTxt.equals("error") || resTxt.contains("Error")) {

				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(BidAuction.this, alertMsg, true);

			} else {
				// On failure a fixed message is shown instead of resTxt. lnlResult keeps the GONE
				// state set by the button click.
				txtResult.setText("No Details Found!");
				viewResult.setVisibility(View.VISIBLE);
			}

		}

	}

	/* generateOTP ends here */

	/* calling the web service "SubmitBid" to register auction bid */
	private class insertBid extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled())
				return null;
			boolean Done = false;

			resTxt = "null";
			String BidPrice = etBidPrice.getText().toString().trim();
			// AuctionID comes from the offer-details task and AppID from whichever task ran last;
			// the price is sent as the trimmed typed text.
			String[] requestValues = new String[] { AuctionID, AppID, BidPrice };

			
			try {
				resTxt=WebService.soapService("SubmitBid", URL, new String[] { "BidId", "AppId", "BidPrice" },
						requestValues);
				
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// Success is tested the same way as for the OTP request: the reply holds "Y" and
				// does not hold "Null".
				if (!resTxt.contains("Null") && resTxt.contains("Y")) {
					Done = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "error";
			}
			return Done;
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onPostExecute(Boolean done) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (done) {

				alertMsg = "Your bid has been submitted successfully!";
				AlertDialog alertDialog = new AlertDialog.Builder(
						BidAuction.this).create();

				alertDialog.setMessage(alertMsg);

				// The next screen opens only when the user presses OK. This activity is not
				// finished here, so it stays on the back stack under MainActivity.
				alertDialog.setButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intnt = new Intent(BidAuction.this,
										MainActivity.class);
								intnt.putExtra("UserID", UserID);
								startActivity(intnt);

							}
						});
				alertDialog.show();

			} else if (resTxt.equals("error") || resTxt.contains("Error")) {

				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(BidAuction.this, alertMsg, true);

			} else {
				// Unlike the offer-details failure branch, this one hides the offer panel and
				// shows a fixed message instead of the server text.
				txtResult.setText("No Details Found!");
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);

			}
		}

	}

	/* insertBid ends here */

}
