/*
 * Collects a donor's details for the CM's Relief Fund, sends them to the "SubmitFund" SOAP method
 * on a background task, and opens ReviewPayment with the bill the server returns. onCreate wires
 * the views, input filters and the country spinner, which is loaded from the local "Forest"
 * database. The submit handler validates the form, checks the country, amount and network,
 * disables the button and runs SubmitDonationReq. doInBackground leaves the raw reply in resTxt,
 * and onPostExecute reads it to either build a Struct_MPOPaymentReqst or re-enable the button and
 * show an error. onDestroy cancels a task that is still running.
 */
package in.mpo.cmrf;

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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.DBAdapter;
import in.mpo.database.GetDatabase;
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.MPBSE;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;
import in.mpo.mpopayment.ReviewPayment;
import in.mpo.mpopayment.Struct_MPOPaymentReqst;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class CMFund extends Activity {
    EditText etAddress,etDonorName,etDonationAmt,etState,etCity,etPhoneNo,etEmailID,etRemark;
    Button btnSubmit,btnBack;
    Spinner spnCountry;
    // WebMethod
    private static String URL = Validation.WebServiceURL("CMRF");
    Context context = null;
    /**
     * Written by doInBackground and read by onPostExecute, so it carries the server reply or a
     * marker string ("Error", "No response from server!!") between the two threads.
     */
    String resTxt=null;
    SoapObject request=null,response=null;
    //In case if connection is not possible show this error message to user
    ShowAlert alert = new ShowAlert();
    /**
     * Seeded with an id "0" placeholder, the same id the submit handler treats as "nothing chosen"
     * for the country spinner.
     */
    List<ObjectWithID> donationTypeList = new ArrayList<ObjectWithID>();
    /**
     * The same database name is passed to DBAdapter, GetDatabase and the spinner query, so all
     * three work on one local store.
     */
    static String DBName = "Forest";
    DBAdapter db=null;
    GetDatabase dbUpdate=null;
    String strQuery;
    String	Service,ServiceID, AppNo, ServiceName,State,ClassName, ChildServiceName, Amt, ChildServiceId, MSG,CountryCode;
    Struct_MPOPaymentReqst struct_MPOPaymentReqst;
//added for header
	RelativeLayout header,footer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cmrf_fund);
        // Portrait is locked, so rotating the device does not recreate the
        // activity during a request.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = getApplicationContext();
        dialog = new ProgressDialog(this);
        db= new DBAdapter(this, DBName);
        dbUpdate = new GetDatabase(this, DBName);
        donationTypeList.add(new ObjectWithID("0", "Select Donation Type"));
        Bundle extras = getIntent().getExtras();
        Service	=extras.getString("Service");
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
        btnSubmit = (Button)findViewById(R.id.btnSubmit);
        btnBack			= (Button) findViewById(R.id.btnBack);
        etAddress = (EditText) findViewById(R.id.etAddress);
        etDonorName = (EditText) findViewById(R.id.etDonorName);
        etDonationAmt = (EditText) findViewById(R.id.etDonationAmt);
        etState = (EditText) findViewById(R.id.etState);
        etCity = (EditText) findViewById(R.id.etCity);
        etPhoneNo = (EditText) findViewById(R.id.etMobileNo);
        etEmailID = (EditText) findViewById(R.id.etEmailID);
        etRemark = (EditText) findViewById(R.id.etRemark);
        txtHeading  = (TextView) findViewById(R.id.headingDLDeatail);
        txtResult = (TextView) findViewById(R.id.txtResult);
        spnCountry  = (Spinner) findViewById(R.id.spnCountry);
        // The address field gets only the specialChar filter. The phone field gets numericFilter
        // plus a 10-character cap, and both filters run on every edit.
        etAddress.setFilters(new InputFilter[] { specialChar });
        etPhoneNo.setFilters(new InputFilter[] { numericFilter, new InputFilter.LengthFilter(10) });
        txtHeading.setText("CM’s Relief Fund");
        //back button
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    Intent in = new Intent(CMFund.this,LinkActivity.class);
                    startActivity(in);
                }
            }
        });
        /**filling the spinner**/
        FillSpinner();
        // back to home
        ImageButton btn = (ImageButton) findViewById( R.id.imgBtnHome );
        btn.setOnClickListener( new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent in = new Intent(CMFund.this,LinksActivity.class);
                startActivity(in);
            }} );

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if(!checkValidation()) {
                    return;
                }else {
                    // The country id is read before the amount, so the country check fires first:
                    // with no country chosen, the user sees the country alert even if the amount
                    // is 0.
                    CountryCode = ((ObjectWithID) spnCountry.getSelectedItem()).getId();
                    // For example, "0" parses to 0.0 and leads to the greater-than-zero alert,
                    // while "250" parses to 250.0 and moves on to the network check.
                    double AmmToSub = Double.parseDouble(etDonationAmt.getText().toString().toString());
                    if(!CountryCode.equals("0")){
                        if(AmmToSub>0) {
                            if (NetworkUtilities.isNetworkAvailable(CMFund.this)) {
                                // Disabled before the task starts so a second tap cannot launch a
                                // parallel request; the task's failure paths turn it back on.
                                btnSubmit.setEnabled(false);

                                submitDonationReq = new SubmitDonationReq();
                                submitDonationReq.execute();
                            } else {
                                btnSubmit.setEnabled(true);
                                alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";

                                alert.showAlertDialog(CMFund.this, alertMsg, true);

                            }
                        }else{
                            btnSubmit.setEnabled(true);
                            alertMsg = "Dontion Amount should be grater than zero!.";

                            alert.showAlertDialog(CMFund.this, alertMsg, true);
                        }
                    }else{
                        alertMsg = "Please Select Country!";
                        alert.showAlertDialog(CMFund.this, alertMsg, true);
                    }
                }
            }

        });
    }
    public void FillSpinner(){
        strQuery = "Select Country_Code, Country_Name from Country_Master order by Country_Name";
        // Rows come back ordered by name from Country_Master, with "Select Country" as the prompt
        // entry.
        List<ObjectWithID> countryList = Validation.getAllValuesID(strQuery, "spnCountry", "Select Country", context, DBName);
        ArrayAdapter<ObjectWithID> arrayAdapter = new ArrayAdapter<ObjectWithID>(
                this, android.R.layout.simple_spinner_item, countryList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCountry.setAdapter(arrayAdapter);

    }

    @Override
    protected void onDestroy() {
        // cancel(true) only stops work that checks isCancelled; doInBackground checks once at its
        // start, so a SOAP call already under way runs to its end.
        if(submitDonationReq !=null && submitDonationReq.getStatus() != AsyncTask.Status.FINISHED){
            submitDonationReq.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Shows a one-button dialog whose OK opens MPBSE, leaving this screen on the back stack.
     */
    public void AlertBox(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(CMFund.this)
                .create();
        alertDialog.setMessage(message);

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(CMFund.this, MPBSE.class);
                        startActivity(intent);
                    }
                });
        alertDialog.show();
    }
    private class SubmitDonationReq extends
            AsyncTask<String, Void, Boolean> {

        /**
         * These initializers run when the task is constructed on the UI thread, so the form text
         * is captured at submit time and later edits do not change what is sent.
         */
        String Address=etAddress.getText().toString();
        String DonorName=etDonorName.getText().toString(),DonationAmt=etDonationAmt.getText().toString().trim(),
        		State=etState.getText().toString(),MobileNo=etPhoneNo.getText().toString().trim(),EmailID=etEmailID.getText().toString().trim(),City=etCity.getText().toString();

        @Override
        protected void onPreExecute() {
            // Made non-cancelable so the user cannot dismiss the progress dialog while the request
            // is in flight; onPostExecute is what closes it.
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

        }

        @Override
        protected Boolean doInBackground(String... params) {
            resTxt=null;
            boolean wsStatus = false;

            if(isCancelled())
                return null;

            // prepare the values for the parameters (properties)
            CountryCode="";
            String Country_Code = ((ObjectWithID) spnCountry.getSelectedItem()).getId();
            // Names and values are paired by index, so the two arrays must keep the same order;
            // the server parameter names, including "Ammount", are sent exactly as written.
            String[] arg = {"Name","Address","MobileNo","Ammount","Country","State","City","EmailID"};
            String [] values ={DonorName,Address,MobileNo,DonationAmt,Country_Code,State,City,EmailID};

            try
            {
                String METHOD_NAME = "SubmitFund";
                resTxt = WebService.soapService(METHOD_NAME,URL,arg,values);

                // Outcomes: a reply containing "anyType{}" is replaced by a readable message and
                // counts as failure. A reply with "&&" or "Null", or one lacking
                // "CMRFBillDetails", also fails but keeps its text. Only a reply with the bill key
                // and neither marker counts as success.
                if(resTxt.contains("anyType{}")){
                    resTxt = "No response from server!!";
                }
                else if(resTxt.contains("&&")|| resTxt.contains("Null") || !resTxt.contains("CMRFBillDetails"))
                	wsStatus = false;
                else {
                    wsStatus = true;
                }
            }
            catch (Exception e) {
            	// enabling the submit button, on the UI thread
            	runOnUiThread(new Runnable() { public void run() { btnSubmit.setEnabled(true); } });
            	e.printStackTrace();
                wsStatus = false;
                // The "Error" marker steers onPostExecute to its generic alert instead of showing
                // the raw reply.
                resTxt = "Error";
            }
            return wsStatus;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if(dialog.isShowing()){
                dialog.dismiss();
            }
            if (result) {

                try {
                    // A reply of exactly "0" makes no payment request and shows nothing.
                    if(!resTxt.equals("0")) {
                        JSONArray responseArray1 = new JSONObject(resTxt).getJSONArray("CMRFBillDetails");

                        // Each array element overwrites the same fields, so with several entries
                        // only the last one's values reach the payment request.
                        for (int i = 0; i < responseArray1.length(); i++) {
                            JSONObject json = responseArray1.getJSONObject(i);

                            AppNo = json.getString("AppNo").toString();
                            ChildServiceName = json.getString("ChildServiceName").toString();
                            Amt = json.getString("BillAmt").toString();
                            ServiceName = json.getString("ServiceName").toString();
                            ServiceID = json.getString("ServiceID").toString();
                            ChildServiceId = json.getString("ChildServiceId").toString();
                            MSG = json.getString("MSG").toString();

                        }
                        // Donor name, e-mail and mobile come from the text captured at submit
                        // time, while the amount is the server's BillAmt rather than what was
                        // typed.
                        struct_MPOPaymentReqst = new Struct_MPOPaymentReqst(AppNo, DonorName, Amt, ServiceName, ServiceID, ChildServiceName, ChildServiceId, EmailID, MobileNo, MSG, "", 0.0, "");
                        Intent in = new Intent(CMFund.this, ReviewPayment.class);
                        in.putExtra("PaymentDetails", struct_MPOPaymentReqst);
                        startActivity(in);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed bill body lands here, so the button is turned back on and a
                    // generic alert replaces the parser error.
                    btnSubmit.setEnabled(true);
                    alertMsg = "We caught some problem, Please try again later";
                    alert.showAlertDialog(CMFund.this, alertMsg, true);
                }


            }
            else {
            	// enabling the submit button
            	btnSubmit.setEnabled(true);
            	// show the service error msg
            	if(resTxt.contains("Error")){
            		alertMsg = "We caught some problem, Please try again later";
                	alert.showAlertDialog(CMFund.this, alertMsg, true);
            	}else{
            		txtResult.setVisibility(View.VISIBLE);
		            	// A reply containing "Null" gets the generic wording. Anything else, such
		            	// as "No response from server!!", is shown to the user verbatim.
		            	if(resTxt.contains("Null")){
		            		alertMsg = "We caught some problem, Please try again later";
		            	}else{
		            		alertMsg = resTxt;
		            	}
		            	txtResult.setText(alertMsg);
            	}
            }

        }
    }
    private boolean checkValidation() {

        // Each check runs even after an earlier one fails, so every invalid field is visited
        // rather than stopping at the first.
        boolean ret = true;
        //-----------check for empty fields-----------------
        if (!Validation.hasText(etDonorName, "Donor Name can not be blank")) ret = false;
        if (!Validation.hasText(etState, "State can not be blank")) ret = false;
        if (!Validation.hasText(etCity, "City can not be blank")) ret = false;
        if (!Validation.PhoneNo(etPhoneNo, "Enter Valid Mobile No.")) ret = false;
        if (!Validation.hasText(etEmailID, "Email Address can not be blank")) ret = false;
        // Runs after the blank check on the same field, so an empty e-mail goes through both
        // checks.
        if (!Validation.isEmailAddress(etEmailID, true)) ret = false;
        if (!Validation.hasText(etDonationAmt, "Donation Ammount can not be blank!")) ret = false;

        return ret;
    }
    /**
     * Returning "" drops the whole inserted chunk if any character is not a letter or digit, and
     * null keeps the input unchanged; for example "ab1" is kept and "ab-1" is dropped entirely.
     */
    InputFilter alphaNumericFilter  = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
            for (int a = i; a < i2; a++)
                if (!Character.isLetterOrDigit(charSequence.charAt(a))) {
                    return "";
                }
            return null;
        }
    };

    InputFilter alphaFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // An empty source (a deletion) passes through so erasing text still works.
            if (source.equals(""))
                return source;

            // The whole chunk must be letters or spaces. For example, "John Doe" is kept and
            // "John3" is discarded as a unit.
            if (source.toString().matches("[a-zA-Z ]+"))
                return source;
            else
                return "";
        }
    };
    InputFilter numericFilter  = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
            // Applies the same letter-or-digit test as alphaNumericFilter and drops the whole
            // chunk on the first character outside that set; the phone field pairs it with a
            // 10-character length cap.
            for (int a = i; a < i2; a++)
                if (!Character.isLetterOrDigit(charSequence.charAt(a))) {
                    return "";
                }
            return null;
        }
    };

    InputFilter specialChar = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            String filteredStringAddress = "";
            String test = source.toString().substring(start, end);
            // Text made only of letters, digits, space, dot, comma and hyphen returns null and is
            // kept as typed.
            if (!test.matches("[A-Za-z0-9 .,-]+")) {
                // Only a SpannableStringBuilder source is cleaned: "@#$%^&*'" are stripped and
                // other characters stay, so "12#B!" becomes "12B!". Any other source type is
                // dropped whole.
                if (source instanceof SpannableStringBuilder) {
                    filteredStringAddress = test.replaceAll("[@#$%^&*']", "");
                } else {
                    return filteredStringAddress;
                }
            } else {
                return null;

            }

            return filteredStringAddress;
        }
    };
    /*************Variables *******************/
    private SubmitDonationReq submitDonationReq;
    private ProgressDialog dialog;
    TextView txtHeading,txtResult;
    LinearLayout viewResult,lnlResult;
    String alertMsg;
    String[] responseResult;
}
