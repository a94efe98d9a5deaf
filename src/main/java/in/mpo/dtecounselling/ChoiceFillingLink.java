/*
 * Lets a candidate open choice filling for one round. The TFW or general pool button sets the
 * round, then two chained SOAP calls run: the first asks the web service whether the choice
 * filling link is open for the course and round, and the second fetches the candidate's status.
 * The candidate data arrives as a parcelable in the launching intent. It is rebuilt with the round
 * and status and handed to a login or temporary password screen. Both tasks share the activity's
 * fields (RoundName, request, result strings) and one progress dialog, and onDestroy cancels any
 * unfinished task.
 */
package in.mpo.dtecounselling;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.DTECounselling;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;

import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ChoiceFillingLink extends Activity {

	private static String NAMESPACE = "http://tempuri.org/";

	/**
	 * Resolved once, when the class loads, through Validation.WebServiceURL. Both tasks use it as
	 * their transport endpoint.
	 */
	private static String URL = Validation.WebServiceURL("DTECounselling");

	/**
	 * Each call's action header is this prefix with the web method name appended.
	 */
	private static String SOAP_ACTION = "http://tempuri.org/";

	private CheckLinkValidity checkLinkValidity;
	private CheckChoiceFillingDtls checkChoiceFillingDtls;
	TextView etRollNumber;
	TextView etStudentName;
	TextView etDOB;
	TextView etFatherName;
	TextView etGender;
	EditText etRollNo;
	EditText etDOBUser;
	Button btnTFW, btnGeneralPool, btnBack;
	TextView txtResult;
	LinearLayout lnlResult;

	/**
	 * Sent as the LinkType property of every validity check this screen makes.
	 */
	String LinkType = "Choice";
	/**
	 * Works as a sentinel. The post-execute branch only tests whether it contains "error", which
	 * any failed call writes.
	 */
	String resTxtError = "Null";

	private ProgressDialog dialog;
	int resTxt = 0;
	SoapObject request = null;
	SoapObject response = null;

	String RollNo;
	String DOB;
	String CourseName;
	String RoundName;
	String[] responseResult;
	String ChoiceResult = "Null";
	String alertMsg;

	ShowAlert alert = new ShowAlert();

	Struct_ChoiceFilling m_Struct_ChoiceFilling;

	RelativeLayout header, footer;
	
	RelativeLayout relResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dte_choicefilling_link);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header,
				footer);
		// The launching intent must carry extras holding a "ChoiceFilling" parcel. Its roll
		// number, DOB and course fill both SOAP requests.
		m_Struct_ChoiceFilling = this.getIntent().getExtras()
				.getParcelable("ChoiceFilling");

		btnTFW = (Button) findViewById(R.id.btnTFW);

		btnGeneralPool = (Button) findViewById(R.id.btnGeneralPool);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChoiceFillingLink.this,
						DTECounselling.class);
				startActivity(intent);
			}
		});

		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChoiceFillingLink.this,
						LinksActivity.class);
				startActivity(intent);
			}
		});

		btnTFW.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean connection = NetworkUtilities
						.isNetworkAvailable(ChoiceFillingLink.this);// checking
																	// connection
				if (connection) {
					// Set before execute because the background task reads this field when it
					// builds its request.
					RoundName = "TFW";
					// A fresh task is created on every click, since an AsyncTask instance can run
					// only once. The field keeps it for onDestroy.
					checkLinkValidity = new CheckLinkValidity();
					checkLinkValidity.execute();
				} else {
					alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
					alert.showAlertDialog(ChoiceFillingLink.this, alertMsg,
							true);
				}
			}
		});

		btnGeneralPool.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean connection = NetworkUtilities
						.isNetworkAvailable(ChoiceFillingLink.this);// checking
																	// connection
				if (connection) {
					// "FR" is the round name sent for the general pool button. The task flow is
					// the same as for TFW.
					RoundName = "FR";
					checkLinkValidity = new CheckLinkValidity();
					checkLinkValidity.execute();
				} else {
					alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
					alert.showAlertDialog(ChoiceFillingLink.this, alertMsg,
							true);
				}
			}
		});

	}

	/**
	 * Asks the service whether the link is open and returns true when the numeric reply is
	 * non-zero. On success it chains to CheckChoiceFillingDtls.
	 */
	private class CheckLinkValidity extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled())
				return null;
			// Reset on each run so an error from an earlier click does not decide this run's
			// alert.
			resTxt = 0;
			resTxtError = "Null";
			boolean running = false;
			request = new SoapObject(NAMESPACE, "CheckLinkValidity");
			request.addProperty("CourseName",
					m_Struct_ChoiceFilling.get_CourseName());
			request.addProperty("RoundName", RoundName);
			request.addProperty("LinkType", LinkType);
			System.out.println();
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// Sets .NET-style encoding, to match the service's tempuri namespace.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			System.out
					.println("androidHttpTransport::::"
							+ androidHttpTransport.toString());

			try {
				System.out.println("try i ");
				androidHttpTransport.call(SOAP_ACTION + "CheckLinkValidity",
						envelope);
				Object response = envelope.getResponse();
				// The reply must parse as an integer. For example, "0" means not open and "3"
				// means open. A non-numeric reply throws NumberFormatException, which the generic
				// catch reports as an error.
				resTxt = Integer.parseInt(response.toString());
				if (resTxt != 0) {
					running = true;
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
				resTxtError = "error";
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				resTxtError = "error";
			} catch (Exception e) {
				e.printStackTrace();
				resTxtError = "error";
			}
			return running;
		}

		@Override
		protected void onPostExecute(Boolean Success) {
			if (dialog.isShowing())
				dialog.dismiss();
			// There are three outcomes: open goes on to the details lookup, a failed call shows
			// the slow connection alert, and a zero reply shows that no choice filling is
			// available.
			if (Success) {
				CheckChoiceFillingDtls choiceFillingDtls = new CheckChoiceFillingDtls();
				// Kept in a field so onDestroy can cancel the details lookup while it runs.
				checkChoiceFillingDtls = choiceFillingDtls;
				choiceFillingDtls.execute();
			} else if (resTxtError.toLowerCase().contains("error")) {
				alertMsg = "Your internet connection is slow, Please try again later";
				alert.showAlertDialog(ChoiceFillingLink.this, alertMsg, true);
			} else {
				alertMsg = "No Choice Filling Available!";
				alert.showAlertDialog(ChoiceFillingLink.this, alertMsg, true);
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}

	/**
	 * Fetches the candidate's status string. It succeeds only when the reply contains "##" and
	 * does not contain "Null".
	 */
	private class CheckChoiceFillingDtls extends
			AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// The progress dialog is shown only for this second call, because the validity check
			// leaves it hidden.
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled())
				return null;
			ChoiceResult = "Null";
			boolean running = false;
			request = new SoapObject(NAMESPACE, "CheckChoiceFillingDtls");
			request.addProperty("RollNo", m_Struct_ChoiceFilling.get_RollNo());
			request.addProperty("DOB", m_Struct_ChoiceFilling.get_DOB());
			request.addProperty("CourseName",
					m_Struct_ChoiceFilling.get_CourseName());
			request.addProperty("Round", RoundName);
			System.out.println();
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			System.out
					.println("androidHttpTransport::::"
							+ androidHttpTransport.toString());

			try {
				System.out.println("try i ");
				androidHttpTransport.call(SOAP_ACTION
						+ "CheckChoiceFillingDtls", envelope);
				Object response = envelope.getResponse();
				ChoiceResult = response.toString();
				// ksoap2 renders an empty result as "anyType{}". Replacing it with readable text
				// makes the fallback alert show a message instead.
				if (ChoiceResult.contains("anyType{}")) {
					ChoiceResult = "No response from server!!";
				}

				// The two checks run in order, and the second overrides the first. For example,
				// "X##A" gives true, "Null##A" is rejected by the first check, and "Closed" is
				// rejected by the second.
				if (!ChoiceResult.contains("Null")) {
					running = true;
				}
				if (!ChoiceResult.contains("##")) {
					running = false;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				ChoiceResult = "error";
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				ChoiceResult = "error";
			} catch (Exception e) {
				e.printStackTrace();
				ChoiceResult = "error";
			}
			return running;
		}

		@Override
		protected void onPostExecute(Boolean Success) {
			if (dialog.isShowing())
				dialog.dismiss();
			if (Success) {
				// Splitting on "##" puts the status code at index 1. For example, "X##A" gives
				// ["X","A"].
				responseResult = ChoiceResult.split("##");

				// The struct is rebuilt with the chosen round and the status code. Roll number,
				// course, DOB, handicap and FW type carry over from the incoming struct.
				m_Struct_ChoiceFilling = new Struct_ChoiceFilling(
						m_Struct_ChoiceFilling.get_RollNo(),
						m_Struct_ChoiceFilling.get_CourseName(),
						m_Struct_ChoiceFilling.get_DOB(), RoundName,
						responseResult[1], "",
						m_Struct_ChoiceFilling.get_Handicap(),
						m_Struct_ChoiceFilling.get_FWType());
				
				
				// "A" opens LoginChoiceFilling and "D" opens ChangeTempPWD, each receiving the
				// rebuilt struct. Any other code shows the whole raw reply.
				if(responseResult[1].equals("A")){
					// To login activity
					Intent intent = new Intent(ChoiceFillingLink.this,
							LoginChoiceFilling.class);
					intent.putExtra("ChoiceFilling", m_Struct_ChoiceFilling);
					startActivity(intent);
				}else if(responseResult[1].equals("D")){
					// To Change Temp PWD Activity
					Intent intent = new Intent(ChoiceFillingLink.this,
							ChangeTempPWD.class);
					intent.putExtra("ChoiceFilling", m_Struct_ChoiceFilling);
					startActivity(intent);
				}else
				{
					alertMsg = ChoiceResult;
					alert.showAlertDialog(ChoiceFillingLink.this, alertMsg, true);
				}
			} else if (ChoiceResult.toLowerCase().contains("error")) {
				alertMsg = "Your internet connection is slow, Please try again later";
				alert.showAlertDialog(ChoiceFillingLink.this, alertMsg, true);
			} else {
				// Shows the reply text as it stands, such as a server message or "No response from
				// server!!".
				alert.showAlertDialog(ChoiceFillingLink.this, ChoiceResult, true);
			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}

	/**
	 * cancel(true) interrupts the link check or details lookup if it is still running; a task that is cancelled
	 * before it starts returns at its isCancelled() check.
	 */
	@Override
	protected void onDestroy() {
		if (checkLinkValidity != null
				&& checkLinkValidity.getStatus() != AsyncTask.Status.FINISHED)
			checkLinkValidity.cancel(true);
		if (checkChoiceFillingDtls != null
				&& checkChoiceFillingDtls.getStatus() != AsyncTask.Status.FINISHED)
			checkChoiceFillingDtls.cancel(true);
		// Dismissing before super.onDestroy keeps the dialog from outliving the activity's window.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
