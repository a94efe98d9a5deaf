/*
 * Screen where a visitor enters a permit number and a visit date, fetches that permit's QR code
 * image from the forest SOAP service, and can pass the image on to a save screen. The details
 * button validates both fields, checks the network and rejects dates before today. It then starts
 * GetQRCodeDtls, which sends the request off the UI thread and parses the JSON reply into the
 * shared field Result. The reply is shown by embedding Result as an image source in a WebView. The
 * proceed button later decodes that same Result into a bitmap, so it expects a successful fetch to
 * have run first; PermitID and VisitDate likewise come from that fetch.
 */
package in.mpo.reservation;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.Base64;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetQRCode extends Activity implements OnClickListener {

	ProgressDialog dialog;
	EditText etPermitId, etVisitDate;
	ImageButton btnVisitDate;
	/* Date */
	private int mYear;
	private int mMonth;
	private int mDay;
	String selectedDate,alertMsg;
	String resTxt, Result,QR;
	RelativeLayout relResult, relSaveBtn,footer,header;
	LinearLayout lnlQRCode;
	WebView mWebView;
	Bitmap bitmap;
	/**
	 * Starts as an empty array so data.length is valid even before any QR code has been decoded.
	 */
	byte[] data = {};
	TextView txtResult;
	String imgString,PermitID,VisitDate,Month;
	Button btnProceed,btnBack,btnGetDtls;
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	
	ShowAlert alert = new ShowAlert();

	/**
	 * Resolved once when the class loads, from the "ForestWeb" entry; every request made by this
	 * screen goes to this address.
	 */
	private static String URL = Validation.WebServiceURL("ForestWeb");

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forest_get_qr_code);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header,footer);
		
		// to prevent auto orientation to landscape or visa versa
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Instance the bar and progress
		dialog = new ProgressDialog(this);

		context = getApplicationContext();

		etPermitId = (EditText) findViewById(R.id.etPermitNo);

		etVisitDate = (EditText) findViewById(R.id.etVisitDate);
		btnVisitDate = (ImageButton) findViewById(R.id.btnVisitDate);
		relResult = (RelativeLayout) findViewById(R.id.relResult);
		
		relSaveBtn = (RelativeLayout) findViewById(R.id.relSaveBtn);
		lnlQRCode = (LinearLayout) findViewById(R.id.lnlQRCode);
		
		txtResult = (TextView) findViewById(R.id.txtResult);
		mWebView = (WebView) findViewById(R.id.myWebView);
		
		btnVisitDate.setOnClickListener(this);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back returns to the park menu (LinkActivity), while home goes to LinksActivity.
				Intent c = new Intent(GetQRCode.this, LinkActivity.class);
				startActivity(c);
			}
		});
		
		ImageButton btnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent c = new Intent(GetQRCode.this, LinksActivity.class);
				startActivity(c);
			}
		});

		btnProceed = (Button) findViewById(R.id.btnProceed);
		btnProceed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// The service returns the image as a data URI, and the prefix is replaced by a
					// space so only the Base64 payload reaches the decoder. Result is set only by
					// a fetch in GetQRCodeDtls, so this expects one to have succeeded.
					imgString = Result.replace("data:image/jpg;base64,", " ");
					// If decoding throws, nothing is decoded or saved.
					data = Base64.decode(imgString, 0);
					
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				
				// The bitmap is kept in a field because openSaveFile reads it from there rather
				// than taking a parameter.
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				openSaveFile();
			}
		});

		btnGetDtls = (Button) findViewById(R.id.btnGetDtls);
		btnGetDtls.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hide whatever an earlier request displayed, so a rejected or failed request
				// leaves no stale QR code on screen.
				lnlQRCode.setVisibility(View.GONE);
				relResult.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);
				relSaveBtn.setVisibility(View.GONE);
				if (checkValidation()) {
					if (NetworkUtilities.isNetworkAvailable(GetQRCode.this)) {

						final Calendar c = Calendar.getInstance();
						SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy");
						String currentDate=sdf.format(c.getTime());
						VisitDate = etVisitDate.getText().toString().trim();
				
						Date todayDate = new Date();
						Date visitingDate = new Date();
						try
						{
							// Formatting now as dd/MM/yyyy and parsing it back drops the time of
							// day, so a visit date of today compares equal instead of earlier.
							// Text that does not match the pattern throws ParseException, and then
							// no request is sent.
							todayDate = sdf.parse(currentDate);
							visitingDate = sdf.parse(VisitDate);

							// Only today or a later visit date is allowed
							if (visitingDate.after(todayDate) || visitingDate.equals(todayDate))
							{
								// A fresh task is created each time because an AsyncTask can run
								// only once; the field keeps it so onDestroy can cancel it.
								getQRCodeDtls = new GetQRCodeDtls();
								getQRCodeDtls.execute();
							}
							else{
								alertMsg = "You does not get QRCode previous date's";
								alert.showAlertDialog(GetQRCode.this,alertMsg, true);
							}
						}
						catch (ParseException e)
						{
							e.printStackTrace();
						};
					}
					else {
						alertMsg = "We don't found any internet connection in your device please try again later!";
						alert.showAlertDialog(GetQRCode.this,alertMsg, true);
					}
				}
			}
		
		});
	}
	
	private void openSaveFile() {
		// PermitID and VisitDate were captured by the last fetch, not read from the fields now, so
		// they describe the image even if the fields were edited since.
		Intent intent = new Intent(this, ViewSaveQRCode.class);
		intent.putExtra("PermitNo", PermitID);
		intent.putExtra("VisitDate", VisitDate);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 50 has no effect; the image is re-encoded only so
		// it can travel as a byte array extra.
		bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
		byte[] byteArray = stream.toByteArray();
		intent.putExtra("byteArray", byteArray);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == btnVisitDate) {

			// Process to get Current Date
			final Calendar c = Calendar.getInstance();
			// The picker opens on today's date each time, not on the date chosen before.
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);

			// Launch Date Picker Dialog
			DatePickerDialog dpd = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Display Selected date in textbox
							etVisitDate.setError(null);
							// DatePicker months are zero-based, so monthOfYear 2 is written as
							// "03", and day 7 of that month appears as 07/03/ followed by the
							// year. This is the dd/MM/yyyy form that the details button and
							// GetQRCodeDtls parse.
							etVisitDate.setText(String.format("%02d", dayOfMonth)
									+ "/" + String.format("%02d", 
											(monthOfYear + 1)) + "/" + year);
							selectedDate = String.format("%02d", dayOfMonth)
									+ "/"
									+ String.format("%02d", 
											(monthOfYear + 1)) + "/" + year;
						}
					}, mYear, mMonth, mDay);
			dpd.show();
		}

	}

	private boolean checkValidation() {
		// Both checks always run rather than stopping at the first failure, so each blank field is
		// checked on its own.
		boolean ret = true;
		if (!Validation.hasText(etPermitId, "Permit No can not be blank")){
			ret = false;
		}
		
		if (!Validation.hasText(etVisitDate, "Visit Date can not be blank")){
			ret = false;
		}
		
		return ret;
	}

	@Override
	protected void onDestroy() {
		// A cancelled task calls onCancelled instead of onPostExecute, so it will not touch this
		// screen's views after it is gone; passing true also interrupts the background thread.
		if ((getQRCodeDtls != null)
				&& (getQRCodeDtls.getStatus() != AsyncTask.Status.FINISHED)) {
			getQRCodeDtls.cancel(true);
		}
		super.onDestroy();

	}
	
	GetQRCodeDtls getQRCodeDtls;

	/**
	 * Runs one GetQRCode request: a blocking dialog, then the SOAP call in doInBackground, then
	 * parsing and display in onPostExecute. The Boolean says whether the reply looks like a QR
	 * code payload, and resTxt carries the reply or an error marker between the two phases.
	 */
	private class GetQRCodeDtls extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// Set up progress before call
			dialog.show();
			// The dialog stays until onPostExecute dismisses it, so the screen cannot be used
			// while the request runs.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... v) {
			// When Task is not canceled , it will do in background
			if (isCancelled()) {
				// A task cancelled before it starts returns without contacting the service.
				return null;
			}
			boolean result = false;
			resTxt = "null";

			PermitID = etPermitId.getText().toString().trim();
			VisitDate = etVisitDate.getText().toString().trim();

			// The text is in dd/MM/yyyy form, so split[0] is the day, split[1] the month and
			// split[2] the year.
			String[] split = VisitDate.split("/");
			String monthNo = split[1];
			// Both padded and unpadded month numbers are accepted; the date picker always writes
			// the padded form.
			if (monthNo.equals("1") || monthNo.equals("01")) {
				Month = "Jan";
			} else if (monthNo.equals("2") || monthNo.equals("02")) {
				Month = "Feb";
			} else if (monthNo.equals("3") || monthNo.equals("03")) {
				Month = "Mar";
			} else if (monthNo.equals("4") || monthNo.equals("04")) {
				Month = "Apr";
			} else if (monthNo.equals("5") || monthNo.equals("05")) {
				Month = "May";
			} else if (monthNo.equals("6") || monthNo.equals("06")) {
				Month = "Jun";
			} else if (monthNo.equals("7") || monthNo.equals("07")) {
				Month = "Jul";
			}  else if (monthNo.equals("8") || monthNo.equals("08")) {
				Month = "Aug";
			} else if (monthNo.equals("9") || monthNo.equals("09")) {
				Month = "Sep";
			} else if (monthNo.equals("10")) {
				Month = "Oct";
			} else if (monthNo.equals("11")) {
				Month = "Nov";
			} else if (monthNo.equals("12")) {
				Month = "Dec";
			}

			// For example, 07/03 plus a year becomes "07 Mar" followed by that year, which is the
			// form sent as PermitDate.
			String permitDate = split[0] + " " + Month + " " + split[2];
			// Send URL & SOAP Action
			String[] parmName = new String[] { "TicketID", "PermitDate" };
			// Names and values are matched by position, so the two arrays must keep the same
			// order.
			String[] parmVal = new String[] { PermitID, permitDate };

			try {

				resTxt = WebService.soapService("GetQRCode", URL,
						parmName, parmVal);

				// Such a reply is replaced by a readable message; it has no "QRCode", so result
				// stays false and onPostExecute shows this message in an alert.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server";
				}

				// Success needs both conditions, so a reply that names "QRCode" but also contains
				// "Null" is still a failure and ends as "No Details Found".
				if (!resTxt.contains("Null"))
					if (resTxt.contains("QRCode"))
						result = true;

			}

			catch (Exception e) {
				e.printStackTrace();
				// The "Error" marker makes onPostExecute show "No Details Found" rather than the
				// exception text.
				resTxt = "Error";
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Void... v) {
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// If progress is still running then destroy it
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result) {
				try {

					// This message itself contains "QRCode", so it passes the success test in
					// doInBackground; it is caught here and shown as text instead of as an image.
					if (!resTxt.equals("Not able to get QRCode, Please try again!")) {
						if (!resTxt.equals("0")) {
							JSONObject jsonObject = new JSONObject(resTxt);
							JSONArray jsonArray = jsonObject
									.getJSONArray("QRCode");

							// If the array holds several entries, Result keeps the last one's
							// value.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject resObj = jsonArray.getJSONObject(i);
								Result = resObj.getString("Result").toString();

							}

						}

						// Result is a data URI used directly as the image source; htmlEncode
						// escapes quotes and angle brackets so the value cannot end the src
						// attribute early.
						String page = "<!DOCTYPE html><html><head><title></title></head><body style='margin:0px;padding:0px'>"
								+ "<div><img src=\""
								+ TextUtils.htmlEncode(String.valueOf(Result)) + "\" width='100%' />"
								+ "</body></html>";

						lnlQRCode.setVisibility(View.VISIBLE);
						mWebView.setVisibility(View.VISIBLE);
						relSaveBtn.setVisibility(View.VISIBLE);

						QR = "" + page;
						mWebView.getSettings().setJavaScriptEnabled(true);
						// The image data is inline, so loading the page needs no network; the
						// asset base URL only sets the page's origin.
						mWebView.loadDataWithBaseURL("file:///android_asset/",
								QR.toString(), "text/html", "utf-8", null);
						// A transparent background lets the layout behind the WebView show around
						// the image.
						mWebView.setBackgroundColor(0x00000000);

					} else {
						relResult.setVisibility(View.VISIBLE);
						mWebView.setVisibility(View.GONE);
						relSaveBtn.setVisibility(View.GONE);
						txtResult.setText(resTxt);

					}

				} catch (Exception e) {
					// A malformed JSON reply ends here, and the result views stay hidden as the
					// details button left them.
					e.printStackTrace();
				}
			}
			else if (resTxt.contains("Null")){
				// These branches run only when result is false: a reply containing "Null" or the
				// "Error" marker shows a fixed message, and any other text is shown as it is.
				alertMsg = "No Details Found";
				alert.showAlertDialog(GetQRCode.this,alertMsg, true);
			}
			else if (resTxt.contains("Error")){
				alertMsg = "No Details Found";
				alert.showAlertDialog(GetQRCode.this,alertMsg, true);
			}
			else {
				alertMsg = resTxt;
				alert.showAlertDialog(GetQRCode.this,alertMsg, true);
			}
		}
	}

}
