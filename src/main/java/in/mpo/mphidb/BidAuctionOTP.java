/*
 * Lists the logged-in user's applications that are open for bidding and, for the one picked, asks
 * the server to send an OTP before opening the bid screen. onCreate reads the UserID from the
 * local MPHIDB login table and starts getBidList, which turns the GetBidList JSON into one radio
 * button per application and a matching {BidID, AppID} entry in bids. Generate OTP hands the
 * checked entry to generateOTP, which calls GenerateBidOTP. After the user taps OK on the
 * confirmation, it starts BidAuction with that pair. Both tasks share the one progress dialog and
 * the resTxt field, and onDestroy cancels whichever is still running.
 */
package in.mpo.mphidb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.GetDatabase;
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submit Your BID (member menu): the logged-in user's e-Offer applications open for bidding
 * (GetBidList). For the chosen one an OTP is generated (GenerateBidOTP) and BidAuction opens with
 * its "BidDetails" {BidID, AppID}.
 */
public class BidAuctionOTP extends Activity {
	private static String URL = Validation.WebServiceURL("MPHIDB");
	/**
	 * resTxt holds the latest server reply and is overwritten by whichever task ran last; its
	 * starting text "Null" is the marker both tasks treat as failure.
	 */
	String DBName = "MPHIDB", UserID, resTxt = "Null", alertMsg;
	GetDatabase dbUpdate = null;
	ShowAlert alert = new ShowAlert();
	private ProgressDialog dialog;
	RelativeLayout header, footer;
	LinearLayout lnlResult, viewResult;
	TextView txtResult;
	RadioGroup radiogroup;
	Button btnGenOTP;
	/** {BidID, AppID} of each listed application, by radio button id. */
	List<String[]> bids = new ArrayList<String[]>();
	private getBidList GetBidList;
	private generateOTP GenerateOTP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mphidb_bid_auction_otp);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// One progress dialog serves both tasks: each shows it as non-cancellable in onPreExecute
		// and dismisses it in onPostExecute, so the user cannot close it while a call is in
		// flight.
		dialog = new ProgressDialog(this);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		((TextView) findViewById(R.id.headingDLDeatail)).setText("Submit Your BID");
		dbUpdate = new GetDatabase(this, DBName);
		// UserID is read once here; it is sent to GetBidList and passed to MainActivity by the
		// Back button.
		UserID = dbUpdate.getUserID("select UserID from UserLogin");

		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		btnGenOTP = (Button) findViewById(R.id.btnGenOTP);

		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(BidAuctionOTP.this, MainActivity.class);
				intent.putExtra("UserID", UserID);
				startActivity(intent);
			}
		});
		((ImageButton) findViewById(R.id.imgBtnHome)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(BidAuctionOTP.this, LinksActivity.class));
			}
		});

		btnGenOTP.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// getCheckedRadioButtonId returns -1 while no offer is checked, so an OTP is only
				// requested once an application is selected.
				if (radiogroup.getCheckedRadioButtonId() == -1) {
					alertMsg = "Please Select Offer";
					alert.showAlertDialog(BidAuctionOTP.this, alertMsg, true);
				} else if (NetworkUtilities.isNetworkAvailable(BidAuctionOTP.this)) {
					GenerateOTP = new generateOTP();
					// The checked button's id doubles as the index into bids, because getBidList
					// gives the i-th button id i in the same step that adds the i-th pair; e.g.
					// checking the third application (id 2) sends bids.get(2).
					GenerateOTP.execute(bids.get(radiogroup.getCheckedRadioButtonId()));
				} else {
					alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
					alert.showAlertDialog(BidAuctionOTP.this, alertMsg, true);
				}
			}
		});

		// The list is fetched only once, on creation; without a network no request is made and
		// nothing is listed.
		if (NetworkUtilities.isNetworkAvailable(this)) {
			GetBidList = new getBidList();
			GetBidList.execute();
		} else {
			alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
			alert.showAlertDialog(this, alertMsg, true);
		}
	}

	/* calling the web service "GetBidList" for the user's applications open for bidding */
	private class getBidList extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			resTxt = WebService.soapService("GetBidList", URL, new String[] { "UserID" }, new String[] { UserID });
			// A SOAP reply of "anyType{}" is an empty result; the replacement text contains
			// neither "BidList" nor "Error", so onPostExecute ends in the No Details Found branch.
			if (resTxt.contains("anyType{}")) {
				resTxt = "No response from server!!";
			}
			// Success needs the BidList key and no "Null" anywhere in the reply; e.g.
			// {"BidList":[...]} passes, while a reply carrying the text Null fails even if it
			// holds a list.
			return !resTxt.contains("Null") && resTxt.contains("BidList");
		}

		@Override
		protected void onPostExecute(Boolean done) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (done) {
				try {
					JSONArray arr = new JSONObject(resTxt).getJSONArray("BidList");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						bids.add(new String[] { obj.getString("BidID"), obj.getString("AppID") });
						RadioButton radio = new RadioButton(BidAuctionOTP.this);
						// Ids start at 0 and follow the loop index so they line up with positions
						// in bids; the Generate OTP handler relies on this.
						radio.setId(i);
						radio.setText(obj.getString("SCH_NAME") + "\nApplication No. : " + obj.getString("AppID"));
						radio.setTextColor(Color.BLACK);
						radiogroup.addView(radio);
					}
					// Results are shown and the no-result panel hidden; the last branch below does
					// the reverse.
					lnlResult.setVisibility(View.VISIBLE);
					viewResult.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(BidAuctionOTP.this, alertMsg, true);
				}
			} else if (resTxt.contains("Error")) {
				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(BidAuctionOTP.this, alertMsg, true);
			} else {
				txtResult.setText("No Details Found!");
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
			}
		}
	}

	/* calling the web service "GenerateBidOTP" for the chosen application, then BidAuction */
	private class generateOTP extends AsyncTask<String[], Void, Boolean> {
		/**
		 * bid keeps the {BidID, AppID} pair from doInBackground so the dialog's OK button can
		 * still pass it on after the task ends.
		 */
		String[] bid;

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String[]... params) {
			bid = params[0];
			// The pair is sent by position: bid[0] as BidId and bid[1] as AppId, the order in
			// which bids stores them.
			resTxt = WebService.soapService("GenerateBidOTP", URL, new String[] { "BidId", "AppId" }, bid);
			// Any reply containing a capital Y and not containing Null counts as success.
			return !resTxt.contains("Null") && resTxt.contains("Y");
		}

		@Override
		protected void onPostExecute(Boolean done) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (done) {
				// BidAuction opens only from this dialog's OK button; closing the dialog any other
				// way leaves the user on this screen.
				AlertDialog alertDialog = new AlertDialog.Builder(BidAuctionOTP.this).create();
				alertDialog.setMessage("OTP has been generated and sent to you on your registered mobile no!");
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(BidAuctionOTP.this, BidAuction.class);
						// The whole String[] travels as the BidDetails extra, still in {BidID,
						// AppID} order.
						intent.putExtra("BidDetails", bid);
						startActivity(intent);
					}
				});
				alertDialog.show();
			} else if (resTxt.contains("Error")) {
				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(BidAuctionOTP.this, alertMsg, true);
			} else {
				alertMsg = "We are unable to process your request. Please try agian!";
				alert.showAlertDialog(BidAuctionOTP.this, alertMsg, true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unfinished tasks are cancelled and the shared dialog dismissed before the activity goes,
		// so no onPostExecute runs on a destroyed screen and the dialog's window is not leaked.
		if (GetBidList != null && GetBidList.getStatus() != AsyncTask.Status.FINISHED) {
			GetBidList.cancel(true);
		}
		if (GenerateOTP != null && GenerateOTP.getStatus() != AsyncTask.Status.FINISHED) {
			GenerateOTP.cancel(true);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
