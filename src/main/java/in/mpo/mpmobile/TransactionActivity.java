/*
 * Looks up one payment transaction by the id the user types and shows its details in a table. The
 * search button hides any earlier result, checks the field and the network, then starts
 * VerifyTransaction, which calls WebService.VerifyPayment off the main thread and fills eight text
 * views from the first TransactionDetails entry. When no details come back, the screen shows
 * either a slow-connection alert or a No Transaction Found message, depending on the reply.
 */
package in.mpo.mpmobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verify Payment (MPOnline menu): the details and status of one transaction, by its transaction
 * id, from the CheckTrasnsactionDtls service (WebService.VerifyPayment).
 */
public class TransactionActivity extends Activity {

	ImageButton btnSearch;
	Button btnBack;
	RelativeLayout header, footer;
	EditText etTransactionID;
	private ProgressDialog dialog;
	private VerifyTransaction verifyTransaction;
	/**
	 * resTxt is written in doInBackground and read in onPostExecute; it holds the raw reply or the
	 * marker "null".
	 */
	String alertMsg, resTxt;
	TextView txtResult, txtHeading;
	TableLayout tblRes;
	TextView etServiceName, etTransDT, etAppName, etAppNo, etTransAmt, etPayMode, etPayTH, etTransStatus;
	ShowAlert alert = new ShowAlert();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acctivity_trans_status);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtHeading = (TextView) findViewById(R.id.txtHeading);
		etTransactionID = (EditText) findViewById(R.id.etTransactionID);
		btnSearch = (ImageButton) findViewById(R.id.btnSearch);
		tblRes = (TableLayout) findViewById(R.id.tblRes);
		btnBack = (Button) findViewById(R.id.btnBack);
		etServiceName = (TextView) findViewById(R.id.etServiceName);
		etTransDT = (TextView) findViewById(R.id.etTransDT);
		etAppName = (TextView) findViewById(R.id.etAppName);
		etAppNo = (TextView) findViewById(R.id.etAppNo);
		etTransAmt = (TextView) findViewById(R.id.etTransAmt);
		etPayMode = (TextView) findViewById(R.id.etPayMode);
		etPayTH = (TextView) findViewById(R.id.etPayTH);
		etTransStatus = (TextView) findViewById(R.id.etTransStatus);
		dialog = new ProgressDialog(this);

		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(TransactionActivity.this, MPOnline.class));
			}
		});

		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				startActivity(new Intent(TransactionActivity.this, LinksActivity.class));
			}
		});

		btnSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The previous result, heading and message are hidden first, so an invalid or
				// failed search never leaves the old transaction on screen.
				tblRes.setVisibility(View.GONE);
				txtResult.setVisibility(View.GONE);
				txtHeading.setVisibility(View.GONE);
				// The keyboard is closed so the result area is visible when the reply arrives.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etTransactionID.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// Validation.hasText lets the search run only for a non-empty field and is given
				// the message for the empty case.
				if (Validation.hasText(etTransactionID, "Transaction ID can not be blank")) {
					if (NetworkUtilities.isNetworkAvailable(TransactionActivity.this)) {
						verifyTransaction = new VerifyTransaction();
						verifyTransaction.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(TransactionActivity.this, alertMsg, true);
					}
				}
			}
		});
	}

	/** True when resTxt holds the transaction's details ({"TransactionDetails":[{...}]}). */
	class VerifyTransaction extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				resTxt = WebService.VerifyPayment(etTransactionID.getText().toString().trim());
			} catch (WebService e) {
				// A thrown call becomes the lowercase marker "null"; the check below fails for it
				// because it lacks TransactionDetails (the Null test is case-sensitive), and
				// onPostExecute tells it apart with equals.
				resTxt = "null";
			}
			// e.g. {"TransactionDetails":[{...}]} gives true; a reply without that key, or with
			// Null anywhere in it, gives false.
			return !resTxt.contains("Null") && resTxt.contains("TransactionDetails");
		}

		@Override
		protected void onPostExecute(Boolean found) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (found) {
				try {
					JSONArray details = new JSONObject(resTxt).getJSONArray("TransactionDetails");
					// Only the first entry is shown even if more are returned; each getString
					// throws JSONException when its key is missing.
					JSONObject trans = details.getJSONObject(0);
					etServiceName.setText(trans.getString("ServiceName"));
					etTransDT.setText(trans.getString("TransDate"));
					etAppName.setText(trans.getString("ApplicationName"));
					etAppNo.setText(trans.getString("ApplicationNo"));
					etTransAmt.setText(trans.getString("Amount"));
					etPayMode.setText(trans.getString("PaymentMode"));
					etPayTH.setText(trans.getString("PaymentThrough"));
					etTransStatus.setText(trans.getString("Status"));
					tblRes.setVisibility(View.VISIBLE);
					txtHeading.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (resTxt.equals("null")) {
				// VerifyPayment answers "null" when the call itself failed
				alertMsg = "Your internet connection is slow, Please try again later";
				alert.showAlertDialog(TransactionActivity.this, alertMsg, true);
			} else {
				// Any other failed reply, such as one without a TransactionDetails key, is
				// reported as no transaction found.
				txtResult.setText("No Transaction Found!");
				txtResult.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// A lookup still running is cancelled so its onPostExecute does not run on a destroyed
		// screen.
		if (verifyTransaction != null && verifyTransaction.getStatus() != AsyncTask.Status.FINISHED) {
			verifyTransaction.cancel(true);
		}
		super.onDestroy();
	}
}
