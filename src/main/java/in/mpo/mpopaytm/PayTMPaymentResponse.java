/*
 * Shows the outcome of a payment whose details arrive in the launching intent as a parcelable plus
 * an order ID. When the paid status is "S", an AsyncTask sends the fields to a SOAP service. On a
 * reply containing "Y|", it fills the receipt with the returned reference and marks it successful;
 * otherwise the receipt is filled locally as failed. Both paths build a pipe-separated string that
 * setValues splits into six slots, so findViews must run before any of them. A retry button
 * repeats the same choice, and screenshot helpers can share the visible screen as an image.
 */
package in.mpo.mpopaytm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import in.mpo.database.DBAdapter;
import in.mpo.database.GetDatabase;
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class PayTMPaymentResponse extends Activity {

	TextView tv_appNo, tv_serviceName, tv_chSerName, tv_amt, tv_transId, tv_status, tv_date, txtPayMsg, txtRefNo;
	ImageView imgPay;
	Button btnUpdate, ShareAsReceipt;
	ShowAlert alert = new ShowAlert();
	String alertMsg, OrderID, resTxt;
	DBAdapter db = null;
	/**
	 * Resolved once per class load from the "EPG" key; every update request posts to this address.
	 */
	private static String URL = Validation.WebServiceURL("EPG");
	RelativeLayout header, footer, relRecpt;
	LinearLayout relUpdate, lnlPayFail;
	private Boolean isUserTimedOut = false;
	private ProgressDialog dialog;
	/**
	 * Six slots filled by splitting a pipe string: application number, service, child service,
	 * amount, reference, and a Y/N flag that setValues reads.
	 */
	String[] value;
	Struct_PayTMPaymentReqst Struct_PayTMPaymentReqst;
	GetDatabase dbUpdate = null;
	String DBName = "KioskDetails";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paytm_payment_response);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		relRecpt = (RelativeLayout) findViewById(R.id.relRecpt);
		relUpdate = (LinearLayout) findViewById(R.id.relUpdate);
		lnlPayFail = (LinearLayout) findViewById(R.id.lnlPayFail);
		// Created here but shown only by the update task, which makes it non-cancelable so the
		// screen stays blocked until the request finishes.
		dialog = new ProgressDialog(PayTMPaymentResponse.this);

		btnUpdate = (Button) findViewById(R.id.btnUpdate);
		imgPay = (ImageView) findViewById(R.id.imgPay);
		ShareAsReceipt = (Button) findViewById(R.id.ShareAsReceipt);

		// Must come before any setValues call, which writes into these text views.
		findViews();

		Bundle b = getIntent().getExtras();
		Struct_PayTMPaymentReqst = (Struct_PayTMPaymentReqst) b.getParcelable("PaymentDetails");
		OrderID = b.getString("OrderID");
		// Only status "S" is reported to the server; any other value is shown as a failure without
		// a network call.
		if (Struct_PayTMPaymentReqst.get_PaidStatus().equals("S")) {
			if (NetworkUtilities.isNetworkAvailable(this))
				new updatePaymentDtls().execute();
			else {
				alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
				alert.showAlertDialog(PayTMPaymentResponse.this, alertMsg, true);
			}
		} else {
			// The reference slot is left empty by "||". For application A1, service S, child C and
			// amount 100, the split gives {A1, S, C, 100, "", N}. The empty token is kept because
			// a non-empty token follows it.
			String chalanNo = Struct_PayTMPaymentReqst.get_ApplicationNo() + "|" + Struct_PayTMPaymentReqst.get_ServiceName() + "|" + Struct_PayTMPaymentReqst.get_ChildServiceName() + "|"
					+ Struct_PayTMPaymentReqst.get_TransAmt() + "||N";
			value = chalanNo.split("\\|");
			setValues();
		}
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtilities.isNetworkAvailable(PayTMPaymentResponse.this)) {
					if (Struct_PayTMPaymentReqst.get_PaidStatus().equals("S")) {
						// Hiding the retry panel stops repeat taps while the request runs; the
						// task shows it again after an exception.
						relUpdate.setVisibility(View.GONE);
						new updatePaymentDtls().execute();
					} else {
						String chalanNo = Struct_PayTMPaymentReqst.get_ApplicationNo() + "|" + Struct_PayTMPaymentReqst.get_ServiceName() + "|" + Struct_PayTMPaymentReqst.get_ChildServiceName() + "|"
								+ Struct_PayTMPaymentReqst.get_TransAmt() + "||N";
						value = chalanNo.split("\\|");
						setValues();
					}
				} else {
					alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
					alert.showAlertDialog(PayTMPaymentResponse.this, alertMsg, true);
				}
			}

		});
	}

	private void setValues() {
		// Expects value to hold at least six entries; each caller builds exactly six
		// pipe-separated fields.
		txtRefNo.setText(": " + OrderID);
		tv_appNo.setText(": " + value[0]);
		tv_serviceName.setText(": " + value[1]);
		tv_chSerName.setText(": " + value[2]);
		tv_amt.setText(value[3] + " Rs.");
		tv_transId.setText(": " + value[4]);
		// The sixth slot alone decides the layout: "Y" hides the failure panel, and anything else
		// shows it with the failure image and the gateway's response description.
		if (value[5].equalsIgnoreCase("Y")) {
			lnlPayFail.setVisibility(View.GONE);
			tv_status.setText("Transaction Successful");
		} else {
			lnlPayFail.setVisibility(View.VISIBLE);
			imgPay.setImageResource(R.drawable.payment_fail);
			tv_status.setText("Transaction Failed");
			txtPayMsg.setText(": " + Struct_PayTMPaymentReqst.get_responseDesc());
		}
		// The date shown is the time the screen was filled, not a time taken from the server
		// reply.
		Date date = Calendar.getInstance().getTime();
		DateFormat dateFormat = DateFormat.getDateTimeInstance();
		String formattedDate = dateFormat.format(date);
		tv_date.setText("Date: " + formattedDate);
	}

	private void findViews() {
		tv_appNo = (TextView) findViewById(R.id.tvAppNameVal);
		tv_serviceName = (TextView) findViewById(R.id.tvSerNameVal);
		tv_chSerName = (TextView) findViewById(R.id.tvChSerNameVal);
		tv_amt = (TextView) findViewById(R.id.tvAmtVal);
		tv_transId = (TextView) findViewById(R.id.tvTransIdVal);
		tv_status = (TextView) findViewById(R.id.tvStatusVal);

		tv_date = (TextView) findViewById(R.id.tvdate);
		txtPayMsg = (TextView) findViewById(R.id.txtPayMsg);
		txtRefNo = (TextView) findViewById(R.id.txtRefNo);

	}

	private class updatePaymentDtls extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			// Cleared first so onPostExecute never reads a reply left from an earlier run.
			resTxt = null;
			if (isCancelled()) {
				return null;
			}
			try {
				// Keys and values are paired by position, so both fifteen-entry arrays must keep
				// the same order and length.
				String[] Key = { "ApplicationID", "PGTxnID", "TransAmt", "BankTxnID", "responseCode", "responseDesc", "PaidStatus", "BranchName", "PayMode", "serviceId", "ChildServiceID",
						"ServiceName", "ChildServiceName", "MobileNo", "EMailID" };
				String[] Value = { Struct_PayTMPaymentReqst.get_ApplicationNo(), OrderID, Struct_PayTMPaymentReqst.get_TransAmt(), Struct_PayTMPaymentReqst.get_BankTxnID(),
						Struct_PayTMPaymentReqst.get_responseCode(), Struct_PayTMPaymentReqst.get_responseDesc(), Struct_PayTMPaymentReqst.get_PaidStatus(),
						Struct_PayTMPaymentReqst.get_BankName(), Struct_PayTMPaymentReqst.get_PayMode(), Struct_PayTMPaymentReqst.get_ServiceID(), Struct_PayTMPaymentReqst.get_ChildServiceID(),
						Struct_PayTMPaymentReqst.get_ServiceName(), Struct_PayTMPaymentReqst.get_ChildServiceName(), Struct_PayTMPaymentReqst.get_MobileNo(),
						Struct_PayTMPaymentReqst.get_eMailID() };
				resTxt = WebService.soapService("UpdatePayTMPayment", URL, Key, Value);
				// An empty SOAP reply arrives as "anyType{}"; it is replaced by a readable message
				// that onPostExecute later shows in the alert.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// Success needs "Y|" in the reply and no "Null". The first clause fails only when
				// both "&&" and "Error" appear, so "Y|R123" passes while "Y|Error&&x" does not.
				if ((!resTxt.contains("&&") || !resTxt.contains("Error")) && !resTxt.contains("Null") && resTxt.contains("Y|")) {
					result = true;

				}
			} catch (Exception e) {
				e.printStackTrace();
				// The literal "Error" is the marker onPostExecute checks to bring back the retry
				// panel.
				resTxt = "Error";
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				try {
					relRecpt.setVisibility(View.VISIBLE);
					// Removes every "Y|", leaving the server's reference: "Y|R123" becomes "R123",
					// which lands in the fifth slot with the flag set to Y.
					String RefNo = resTxt.replace("Y|", "");
					String chalanNo = Struct_PayTMPaymentReqst.get_ApplicationNo() + "|" + Struct_PayTMPaymentReqst.get_ServiceName() + "|" + Struct_PayTMPaymentReqst.get_ChildServiceName() + "|"
							+ Struct_PayTMPaymentReqst.get_TransAmt() + "|" + RefNo + "|Y";
					value = chalanNo.split("\\|");
					setValues();
				} catch (Exception e) {
					// If building or showing the receipt throws, the receipt is hidden and the
					// retry panel is shown instead.
					relRecpt.setVisibility(View.GONE);
					relUpdate.setVisibility(View.VISIBLE);
				}
			} else {
				// Only an exception in the background step brings back the retry panel; any other
				// unsuccessful reply is shown as text and leaves the panels unchanged.
				if (resTxt.equals("Error")) {
					alertMsg = resTxt;
					alert.showAlertDialog(PayTMPaymentResponse.this, alertMsg, true);
					relRecpt.setVisibility(View.GONE);
					relUpdate.setVisibility(View.VISIBLE);
				} else {
					alertMsg = resTxt;
					alert.showAlertDialog(PayTMPaymentResponse.this, alertMsg, true);
				}
			}
		}
	}

	// For Take ScreenShot Start Hear
	public void takeScreenshot(View view) {
		Date now = new Date();
		android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

		try {
			// image naming and path to include sd card appending name you choose for file
			String mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";

			// create bitmap screen capture
			View v1 = getWindow().getDecorView().getRootView();
			// The drawing cache is on just long enough to copy it into a new bitmap, then turned
			// off again.
			v1.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());

			v1.setDrawingCacheEnabled(false);
			this.getImageToShare(bitmap);
		} catch (Throwable e) {
			// Several error may come out with file handling or OOM
			e.printStackTrace();
		}
	}

	private Uri getImageToShare(Bitmap bitmap) {
		Uri uri = null;
		File imagefolder = new File(getCacheDir(), "images");
		try {
			// Inserts the bitmap into the shared media store and offers the returned content URI
			// through a share chooser. Any exception shows its message in a toast, and the method
			// then returns whatever URI was set, possibly null.
			String path = android.provider.MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Image I want to share", null);
			uri = Uri.parse(path);

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.setType("image/*");
			startActivity(Intent.createChooser(intent, "Share Image"));
		} catch (Exception e) {
			Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
		}
		return uri;
	}

	private void openScreenshot(File imageFile) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Serves the file through this app's FileProvider authority, and the flag lets the viewing
		// app read that URI.
		Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider", imageFile);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, "image/*");
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Back opens the links screen rather than returning to the payment page.
		Intent io = new Intent(PayTMPaymentResponse.this, LinksActivity.class);
		startActivity(io);
	}
}
