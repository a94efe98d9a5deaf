/*
 * Runs a two-step driving licence download: the user gives a licence number, a UID and a date of
 * birth, receives an OTP, submits it, and sees the returned licence image, which can then be
 * stored locally under a security key. The main button's action depends on the Mode field: GetOTP
 * sends the inputs to "eDLGetOTP", keeps the reply as TxnID and switches Mode to "AppDetail",
 * after which GetStatus sends the OTP with the same inputs and TxnID to "eDLSubmitOTP" and parses
 * the JSON reply. Both background tasks share resTxt, the captured inputs and one progress dialog.
 * GetOTP must succeed before GetStatus, because GetStatus reuses the DLNo, DOB and TxnID values
 * that GetOTP sets. An OTP can also arrive as a local broadcast, which fills the OTP field.
 */
package in.mpo.transport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.Base64;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * The activity is its own click listener only for the date button; every other button uses an
 * anonymous listener set up in onCreate.
 */
public class Elicensedownload extends Activity implements OnClickListener{
	/**
	 * Resolved once when the class loads and shared by both SOAP calls.
	 */
	private static String URL = Validation.WebServiceURL("Transport");
	/**
	 * Today's date, used as the date picker's starting value.
	 */
	private int mDay, mMonth, mYear;
	ShowAlert alert=new ShowAlert();
	EditText etDLNo,etDOB,etUID,etOTP;
	RelativeLayout relOTP,relResult,relDOB,relDrivingLic,header,footer;
	LinearLayout formCont,RelCont,lnlResult,lnlMain,lnlImage;
	Button btnGetDetls,btnResendOTP,btnBack,btnVerifyRQ;
	ImageButton btnDOB,imgSave,imgCancel;
	TextView txtClass,txtIssuedOn,txtValidTV,txtValidNTV,txtRTO,txtName,txtFatherName,txtDOB,txtAdd,txtBg,txtResult;
	String[] responseResult;
	/**
	 * Mode starts as "OTP" and becomes "AppDetail" once an OTP request succeeds. resTxt holds the
	 * latest raw server reply, written in doInBackground and read in onPostExecute. MethodName is
	 * sent unchanged with every OTP request.
	 */
	String DLNo,DOB,resTxt="Null",Mode="OTP",TxnID,UIDNo,strOtp,MethodName="A",alertMsg;
	SoapObject response;
	/**
	 * Filled from the last JSON reply that GetStatus parsed; the save dialog writes these values
	 * to the database.
	 */
	String AadharNo,StatusRemark,imgString,DrivingLicenseNo,KeyNo,CurrentDateTime;
	CheckBox chckVerify;
	DBManager dbmanager;
	String message,OTP;
	ImageView imgView, imgLicense;
	/**
	 * One dialog shared by both tasks: shown in onPreExecute, dismissed in onPostExecute and again
	 * in onDestroy.
	 */
	private ProgressDialog dialog;
	private GetOTP getOTP;
	private GetStatus getStatus;
	Bitmap bitmap;
	Context context =null;
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	String ImageURL;
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transport_e_license);
	    
	    // Without rotation the activity is not recreated by a turn of the device, so Mode, TxnID
	    // and the captured inputs held in fields survive until the flow ends.
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        header = (RelativeLayout)findViewById(R.id.RelCont1);
        footer = (RelativeLayout)findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(header, footer);


		dialog= new ProgressDialog(this);
		context= getApplicationContext();
		// Creates the local tables on first use so that the later delete and insert calls have a
		// table to work on.
		dbmanager=new DBManager(getApplicationContext());
		if(!dbmanager.IsTableExits())
    	{
			dbmanager.initDatabase();
    	}
		lnlResult=(LinearLayout)findViewById(R.id.lnlResult);
		lnlMain=(LinearLayout)findViewById(R.id.lnlMain);
		formCont=(LinearLayout)findViewById(R.id.formCont);
		// The result pane stays hidden until GetStatus gets a status of "Y".
		lnlResult.setVisibility(View.GONE);
		etDLNo=(EditText)findViewById(R.id.etDLNo);
		etDOB=(EditText)findViewById(R.id.etDOB);
		etUID=(EditText)findViewById(R.id.etUIDNo);
		
		etOTP=(EditText)findViewById(R.id.etOTP);
		relOTP=(RelativeLayout)findViewById(R.id.relOTP);
		
		btnGetDetls=(Button)findViewById(R.id.btnGetDtls);
		btnResendOTP=(Button)findViewById(R.id.btnResend);
		
		btnDOB=(ImageButton)findViewById(R.id.btnDOB);
		btnBack=(Button)findViewById(R.id.btnBack);
		btnDOB.setOnClickListener(this);
		
		relDOB=(RelativeLayout)findViewById(R.id.relDOB);
		RelCont=(LinearLayout)findViewById(R.id.RelCont);
		relDrivingLic=(RelativeLayout)findViewById(R.id.relDrivingLic);
		chckVerify=(CheckBox)findViewById(R.id.chckVerify);
		imgView=(ImageView)findViewById(R.id.full_image_view);
		imgSave=(ImageButton)findViewById(R.id.imgBtnSave);
		imgCancel=(ImageButton)findViewById(R.id.imgBtnCancel);
		
		lnlResult = (LinearLayout)findViewById(R.id.lnlResult);
		relResult = (RelativeLayout)findViewById(R.id.relResult);
		txtResult=(TextView)findViewById(R.id.txtResult);
				
		// The filters run in array order, so special characters are handled first and the
		// surviving text is then capped at 18 characters.
		InputFilter[] filterArray = new InputFilter[2];
		
		filterArray[0] = specialChar;
		filterArray[1] = new InputFilter.LengthFilter(18);
		etDLNo.setFilters(filterArray);
		
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent objIntent = new Intent(Elicensedownload.this, LinkActivity.class);  
				startActivity(objIntent);	
			}
		});
		
		// The home button opens LinksActivity, while the back, save and cancel paths open
		// LinkActivity.
		ImageButton imgBtnHome=(ImageButton)findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent objIntent = new Intent(Elicensedownload.this, LinksActivity.class);  
				startActivity(objIntent);	
			}
		});
		
		
		 //code to call resendOTP
		
		btnResendOTP.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//hide soft keyboard
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The soft keyboard is hidden so that the progress dialog and the alerts are not
				// covered.
				inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				
				relResult.setVisibility(View.GONE);
				lnlResult.setVisibility(View.GONE);
				// Reopens the OTP pane and clears any earlier code before a new one is requested.
				relOTP.setVisibility(View.VISIBLE);
				etOTP.setText("");
				if(chckVerify.isChecked())
				{
						// The resend path skips checkValidation. GetOTP re-reads the input fields,
						// which were disabled after the first success, so the same values are sent
						// again.
						if(NetworkUtilities.isNetworkAvailable(Elicensedownload.this))
						 {
							getOTP=new GetOTP();
							getOTP.execute();
						 }
						 else
						 {
							 
							 alertMsg="We don't have found any internet connection in your device, please enable internet connection and try again";
							 alert.showAlertDialog(Elicensedownload.this, alertMsg, true);
						 }
					
				}
				else
				{
					alertMsg="Please declare your consent for eLicense Download!";
					alert.showAlertDialog(Elicensedownload.this, alertMsg, true);
				}
			}
		});
		
		//end of code to call resendOTP
		
		//code to call getOTP
		
		btnGetDetls.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//hide soft keyboard
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				
				
				relResult.setVisibility(View.GONE);
				lnlResult.setVisibility(View.GONE);
				// All panes are hidden first. The branch below decides which pane to show again.
				relOTP.setVisibility(View.GONE);
				
				if(chckVerify.isChecked())
				{
					// Mode only ever holds one of the two literals assigned in this class, and ==
					// compares against those same literal instances.
					if(Mode=="OTP")
					{
						if(checkValidation(Mode))
						{  
						 if(NetworkUtilities.isNetworkAvailable(Elicensedownload.this))
						 {
							getOTP=new GetOTP();
							getOTP.execute();
						 }
						 else
						 {
							 
							 alertMsg="We don't have found any internet connection in your device, please enable internet connection and try again";
							 alert.showAlertDialog(Elicensedownload.this, alertMsg, true);
						 }
						}
					}
					else if(Mode=="AppDetail")
					 {
						if(checkValidation(Mode))
						{
							 if(NetworkUtilities.isNetworkAvailable(Elicensedownload.this))
							 {
								
								 // UIDNo and DLNo still hold the values captured by the last
								 // GetOTP run, so this delete removes stored rows for the licence
								 // about to be fetched again.
								 String[] whereArgs={UIDNo,DLNo};
								 dbmanager.DeleteOldData("Aadhar_No=? AND Application_No=?", whereArgs, "IMAGE_STORE");
								 getStatus=new GetStatus();
								 getStatus.execute();
								 // The OTP pane stays open so the user can correct the code and
								 // submit again if the reply fails.
								 relOTP.setVisibility(View.VISIBLE);
							 }
							 else
							 {
								 alertMsg ="We don't have found any internet connection in your device, please enable internet connection and try again";
								 alert.showAlertDialog(Elicensedownload.this,alertMsg, true);
							 }
						}
					 }
				}
				else
				{
					alertMsg="Please declare your consent for eLicense Download!";
					alert.showAlertDialog(Elicensedownload.this, alertMsg, true);
				}
				
				
			}
		});
		
		//end of code to call getOTP
		
		//code to show save / close options on result
		
		imgSave.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Asks for a security key, then stores the image string with today's date and the
                // IDs from the reply. Both dialog buttons leave for LinkActivity.
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        Elicensedownload.this);
                alert.setTitle("Security Key");
                final EditText input = new EditText(Elicensedownload.this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                input.setLayoutParams(lp);
                input.setHint("Enter Security Key");
                input.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                alert.setView(input);
                alert.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                // The key is only trimmed here; an empty key is passed on as it
                                // is.
                                KeyNo = input.getText().toString().trim();

                                // Formats the date with the default date style and the device
                                // locale.
                                CurrentDateTime = DateFormat
                                        .getDateInstance().format(new Date());
                                // The toast appears only when the insert reports success, but the
                                // screen changes either way. DrivingLicenseNo is passed in two
                                // argument positions.
                                if (dbmanager.InsertData(KeyNo, imgString,CurrentDateTime, AadharNo,DrivingLicenseNo,DrivingLicenseNo)) {
                                    Toast.makeText(getApplicationContext(),"Data save Sucessfully",
                                            Toast.LENGTH_LONG).show();
                                }
                                Intent objIntent = new Intent(Elicensedownload.this,
                                        LinkActivity.class);
                                startActivity(objIntent);
                            }
                        });
                alert.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {

                                Intent objIntent = new Intent(Elicensedownload.this,
                                        LinkActivity.class);
                                startActivity(objIntent);
                            }
                        });
                alert.show();
            }
        });
		imgCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves the result without storing anything.
				Intent objIntent = new Intent(Elicensedownload.this, LinkActivity.class);  
				startActivity(objIntent);
			}
		});
	}
	
	/**
	 * Takes broadcasts whose action is "otp" and passes the "message" extra to recivedSms so the
	 * OTP field fills itself.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		  @Override
		    public void onReceive(Context context, Intent intent) {
		        String action = intent.getAction();
		        if (action.equalsIgnoreCase("otp")) {
		            String message = intent.getStringExtra("message");
		            recivedSms(message);
		        }
		    }
		};
		
	@Override
	public void onResume() {
	    // Registered only while the activity is in the foreground; onPause unregisters it, so an
	    // OTP broadcast sent while paused is not received.
	    LocalBroadcastManager.getInstance(this).registerReceiver((receiver),new IntentFilter("otp"));
	    super.onResume();
	}
	
	
	
	@Override
	public void onPause() {
	    super.onPause();
	    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
	
	
	/**
	 * Puts the received text into the OTP field. GetStatus reads the field when the user submits,
	 * so the user can still edit the code before sending.
	 */
	public void recivedSms(String message) {
		etOTP = (EditText)findViewById(R.id.etOTP);
		etOTP.setText(message);
		OTP= etOTP.getText().toString().trim();
	}
	
	/**
	 * The parameter shadows the Mode field. In "OTP" mode every check is called even after one
	 * fails, and any failure makes the result false. For example, a blank licence number with an
	 * 11-digit UID fails both the first check and the length check and returns false.
	 */
	private boolean checkValidation(String Mode) {
		boolean ret = false;
		
		if(Mode=="OTP")
		{
			ret = Validation.hasText(etDLNo,"Driving License No. can not be blank");
			if (!Validation.hasText(etUID, "Aadhar No can not be blank")) ret = false;
			if (!Validation.hasText(etDOB, "Date of Birth can not be blank")) ret = false;
			if (!Validation.isDate(etDOB,"Enter Valid Date")) ret = false;
			if (!Validation.hasAlpha(etDLNo, "Driving License No. should start with alphabet")) ret = false;
			if(!Validation.CheckLength(etUID, "Aadhar No Must be Contain 12 digits", 12)) ret = false;
		}
		else
		{
			// Every mode other than "OTP" checks only that an OTP was entered.
			ret = Validation.hasText(etOTP,"OTP can not be blank");
		}
		 
		return ret;
	}
	
	@Override
	public void onClick(View v) {
		// Opens a date picker that starts on today and writes the chosen date as dd/MM/yyyy.
		if (v == btnDOB) {
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog datePickerDialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Clears any error left on the field by an earlier validation.
							etDOB.setError(null);
							// The picker's month is zero-based, hence the +1. Choosing 5 March
							// 1990 gives monthOfYear 2 and the text "05/03/1990".
							etDOB.setText(String.format("%02d", dayOfMonth)+"/"+String.format("%02d", (monthOfYear + 1))+ "/" + year);

						}

					}, mYear, mMonth, mDay);
			datePickerDialog.show();
		}

	}
	
	/**
	 * Rejects the whole inserted chunk if any character is not a letter or digit; returning null
	 * keeps the chunk unchanged.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {
	    @Override
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	        for (int i = start; i < end; i++) {
	            if (!Character.isLetterOrDigit(source.charAt(i))) {
	                // Returns empty string if not matches
	                return "";
	            }
	        }
	        return null;
	    }
	};
	
	/**
	 * A chunk made only of letters, digits, hyphens, slashes and spaces is kept. For any other
	 * chunk the result depends on its type: a SpannableStringBuilder source keeps everything
	 * except @#$%^&*', while other sources are dropped completely. So "AB@12" becomes "AB12" from
	 * a builder but "" from a plain String.
	 */
	InputFilter specialChar = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			
			
			// Looks only at the inserted range, not at the text already in the field.
			String Sourcefilter = source.toString().substring(start,end);
			
		if (!Sourcefilter.matches("[A-Za-z0-9-/ ]+")) {
		        String output = "";
		        
		        if (source instanceof SpannableStringBuilder) {
		            output = Sourcefilter.replaceAll("[@#$%^&*']","");
		        }
		        return output;
		    }
		    return null;
		}
		};
	
	private class GetOTP extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected void onPreExecute() {
			// A non-cancelable dialog stops the user from starting a second request while this one
			// runs.
			dialog.show();
			dialog.setCancelable(false);
	        dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Returns at once if the task was already cancelled; onPostExecute is not called for a
			// cancelled AsyncTask.
			if (isCancelled()) {
				return null;
			}			
			resTxt="null";
		
			// The inputs are copied into fields here so that GetStatus can send the same DLNo and
			// DOB later.
			UIDNo = etUID.getText().toString().trim();
			DLNo=etDLNo.getText().toString().trim();
			DOB=etDOB.getText().toString().trim();
			
			String[] params1 = { "UID", "DLNo", "DOB","MethodName" };
			String[] params2 = { UIDNo, DLNo, DOB,MethodName};
			try {
					resTxt = WebService.soapService("eDLGetOTP", URL, params1,params2);
					// An empty SOAP reply becomes this exact message, which onPostExecute looks
					// for before it checks the result.
					if (resTxt.contains(("anyType{}"))) resTxt="No response from server!!";
					// Every string contains "", so the second test is always false. The call
					// succeeds exactly when the reply does not contain "Null".
					if(!resTxt.contains("Null")||!resTxt.contains(""))
					{
						return true;
					}
					else
					{
						return false;
					}
				} 
			catch (Exception e) 
			{
				e.printStackTrace();
				// "Error" leads onPostExecute to show the slow-connection message.
				resTxt="Error";
				return false;
			}

		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(dialog.isShowing())
            {
               dialog.dismiss();
            }
			// The no-response message is checked first because that reply also returns true.
			if(!resTxt.equals("No response from server!!"))
			{
			if(result)
			{
				// The whole reply is kept as the transaction ID and sent back with the OTP.
				TxnID=resTxt;
				Mode="AppDetail";
				relOTP.setVisibility(View.VISIBLE);
				// The inputs are locked so that a resend or the OTP submission cannot use
				// different values from the ones the OTP was issued for.
				etUID.setEnabled(false);
				etDLNo.setEnabled(false);
				etDOB.setEnabled(false);
				btnDOB.setEnabled(false);
				btnResendOTP.setVisibility(View.VISIBLE);
				
				alertMsg="OTP has been generated and sent to you on your registered mobile no";
		
				AlertDialog alertDialog = new AlertDialog.Builder(Elicensedownload.this).create();
				alertDialog.setMessage(alertMsg);

				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int which) {
				   }
				});

				alertDialog.show();
				
			}
			else
			{
				if(resTxt.contains("Error"))
				{
					alertMsg="Your internet connection is slow, Please try again later";
					alert.showAlertDialog(Elicensedownload.this, alertMsg, true);
				}
				else
				{
					alertMsg="No Details Found!!";
					alert.showAlertDialog(Elicensedownload.this, alertMsg, true);
				}
				
			}
			}
			else
			{
				alertMsg=resTxt;
				alert.showAlertDialog(Elicensedownload.this, alertMsg, true);
			}
		}

	}
//part ends for GetOTP async task---------------------------------------------------------------------------
	
	private class GetStatus extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
	        dialog.setCanceledOnTouchOutside(false);
		}

		/**
		 * Sends the typed OTP with the UID, the DLNo and DOB captured by GetOTP, and the TxnID,
		 * then returns true when the reply looks like the "Transport" JSON.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled()) {
				return null;
			}			
			resTxt="null";
			
			UIDNo = etUID.getText().toString().trim();
			// The field is read at submit time, so an OTP from a broadcast and one typed by hand
			// are treated alike.
			strOtp = etOTP.getText().toString().trim();
			
			String[] params1 = { "UID", "OTP", "DLNo", "DOB", "TxnID" };
			String[] params2 = { UIDNo, strOtp, DLNo, DOB, TxnID };
			try {
					resTxt = WebService.soapService("eDLSubmitOTP", URL, params1,params2);
					if (resTxt.contains(("anyType{}"))) resTxt="No response from server!!";
					// Success needs the "Transport" key that onPostExecute parses. The empty-reply
					// message fails this test, and since it is not "Error" it ends as "No Details
					// Found!".
					if(!resTxt.contains("Null")&&resTxt.contains("Transport"))
					{
						
						return true;
					}
					else
					{
						return false;
					}
				} 
			catch (Exception e) 
			{
				e.printStackTrace();
				resTxt="Error";
				return false;
			}

		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(dialog.isShowing())
            {
               dialog.dismiss();
            }
			if(result)
			{
				try
				{
					String StatusCode="";
					// A reply of exactly "0" is not parsed and shows nothing.
					if(!resTxt.equals("0"))
					{
						JSONObject jObject = new JSONObject(resTxt);
						JSONArray jArray = jObject.getJSONArray("Transport");
						
						// Each element overwrites the same fields, so the last element's values
						// are used. An empty array leaves StatusCode as "" and leads to the
						// no-details alert.
						for (int i = 0; i < jArray.length(); i++) 
						{				
							JSONObject oneObject = jArray.getJSONObject(i);
							imgString=oneObject.getString("DLImage").toString();
							StatusCode=  oneObject.getString("StatusCode").toString();
							AadharNo=oneObject.getString("AadharNumber").toString();
							DrivingLicenseNo=oneObject.getString("DLNumber").toString();
							StatusRemark=oneObject.getString("StatusRemark").toString();
						}
						// Only the status "Y" shows the licence image.
						if(StatusCode.equals("Y"))
						{
							
						// If decoding throws, imgBytes stays zero-length, and decodeByteArray then
						// returns null, so no image is shown.
						byte[] imgBytes = new byte[0];
						try {
							imgBytes = Base64.decode(imgString,0);
						} catch (IOException e) {
							e.printStackTrace();
						}
						Bitmap bitmap = BitmapFactory.decodeByteArray(imgBytes, 0,imgBytes.length);
						
						imgLicense = (ImageView) findViewById(R.id.full_image_view);
						imgLicense.setImageBitmap(bitmap);
						
						// Hides the form and shows the image pane on a black background.
						RelCont.setVisibility(View.GONE);
						lnlMain.setBackgroundColor(Color.BLACK);
						lnlResult.setVisibility(View.VISIBLE);}
						else
						{
							alertMsg="No Details Found!!";
							alert.showAlertDialog(Elicensedownload.this, alertMsg, true);
						}
												
					}
						
				}
				catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply shows the inline message pane instead of an alert.
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					relResult.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				if(resTxt.contains("Error"))
				{
					alertMsg="Your internet connection is slow, Please try again later";
					alert.showAlertDialog(Elicensedownload.this, alertMsg, true);
				}
				else
				{
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					relResult.setVisibility(View.VISIBLE);
				}
			}
		}

	}
	
	
	//part ends for GetStatus async task---------------------------------------------------------------------------
	@Override
	protected void onDestroy() {
		// Cancels any task still running and dismisses the shared dialog, so neither outlives the
		// activity.
		if (getStatus != null && getStatus.getStatus() != AsyncTask.Status.FINISHED) {
			getStatus.cancel(true);
		}
		if (getOTP != null && getOTP.getStatus() != AsyncTask.Status.FINISHED) {
			getOTP.cancel(true);
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
}
