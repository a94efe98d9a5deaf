/*
 * Looks up an unpaid application by its number through a SOAP call, then starts an online payment
 * for it. The Submit button checks the number and the network, then runs the background lookup
 * task. That task sends the service ID, child service ID and flag that the launching intent
 * supplied. A successful reply fills the detail views and overwrites the shared fields ServiceID,
 * ServiceName, ChildServiceId, ChildServicename and MSG. The Payment button packs those fields,
 * with the entered email and mobile, into a payment request for the BillDesk payment activity, so
 * a lookup must succeed first for the request to carry service data.
 */
package in.mpo.aps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.epg.BillDeskPaymentRequest;
import in.mpo.epg.Struct_PaymentReqst;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class PayUnpaidApplication extends Activity {
    /**
     * Rebuilt on every Payment click and passed to the payment activity under the extra key
     * "PaymentDetails".
     */
    Struct_PaymentReqst struct_PaymentReqst;
    /**
     * Raw reply text, written by doInBackground on the worker thread and read by onPostExecute on
     * the UI thread. After an exception it holds "Error", and after an empty SOAP reply it holds
     * "No response from server!!".
     */
    String resTxt = "Null";
    String Identifier = "";
    private ProgressDialog dialog;
    /**
     * Starts as "BUBPL" and is sent with each lookup. A successful lookup replaces it with the
     * ServiceID from PayDetails, so later lookups on this screen send that value instead.
     */
    String ServiceID = "BUBPL";
    SoapObject request = null;
    SoapObject response = null;
    ObjectWithID ObjectID = null;
    Context context = null;
    /**
     * Keeps the most recent lookup task so onDestroy can cancel it if it is still running.
     */
    private getAppDetails GetAppDetails;
    ShowAlert alert = new ShowAlert();
    /**
     * ChildServiceId, ActivityName and Flag come from the launching intent, while ServiceName,
     * ChildServicename and MSG are set only by a successful lookup.
     */
    String alertMsg, ServiceName, ChildServicename, ChildServiceId,
            ActivityName,Flag,MSG;
    TextView txtheadingDLDeatail, txtPayFor, txtTransAmt, txtTransID,
            txtTransMode, txtTransStatus, txtResult, txtAppno, txtChannelID,
            txtName, txtFName, txtDOB, txtEnrollNo, txtCourseName, txtGender,txtHeading;
    LinearLayout lnlResult, viewResult;
    RelativeLayout lnlPay, header, footer;
    EditText etAppNo, etRechargeAmt, etMobileNo, etEmailID;
    Button btnSubmit, btnPayment, btnBack;
    // Web service URL for PayUnpaidApplication
    private static String URL = Validation.WebServiceURL("CommonUni");

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bu_pay_unpaid_application);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        dialog = new ProgressDialog(PayUnpaidApplication.this);
        Bundle rcvdExtrs = getIntent().getExtras();

        txtheadingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
        txtheadingDLDeatail.setText(ActivityName);
        if (!rcvdExtrs.getString("ChildServiceID").equals(null)) {
            // Flag and ChildServiceId read here are sent as SOAP properties with every lookup
            // until a reply overwrites ChildServiceId.
            ChildServiceId = rcvdExtrs.getString("ChildServiceID");
            ActivityName = rcvdExtrs.getString("ActivityName");
            Flag = rcvdExtrs.getString("Flag");
            txtheadingDLDeatail.setText(ActivityName);
        }
        context = getApplicationContext();
        header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        footer = (RelativeLayout) findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(header, footer);
        // Getting all the id references
        etAppNo = (EditText) findViewById(R.id.etAppNo);
        lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
        viewResult = (LinearLayout) findViewById(R.id.viewResult);
        txtResult = (TextView) findViewById(R.id.txtResult);
        btnPayment = (Button) findViewById(R.id.btnPayment);
        etEmailID = (EditText) findViewById(R.id.etEmailID);
        etMobileNo = (EditText) findViewById(R.id.etMobileNo);
        txtTransAmt = (TextView) findViewById(R.id.txtTransAmt);
        txtTransStatus = (TextView) findViewById(R.id.txtTransStatus);
        txtName = (TextView) findViewById(R.id.txtName);
        txtFName = (TextView) findViewById(R.id.txtStFName);
        txtDOB = (TextView) findViewById(R.id.txtStDOB);
        txtEnrollNo = (TextView) findViewById(R.id.txtEnrollNo);
        txtAppno = (TextView) findViewById(R.id.txtAppNo);
        txtPayFor = (TextView) findViewById(R.id.txtPayFor);
        txtGender = (TextView) findViewById(R.id.txtGender);
        txtCourseName = (TextView) findViewById(R.id.txtCourseName);
        btnSubmit = (Button)findViewById(R.id.btnSubmit);
        // Limits the application number to 20 characters of letters and digits. The filter rejects
        // a whole inserted chunk, so pasting "AB-12" inserts nothing.
        etAppNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });
        btnBack = (Button) findViewById(R.id.btnBack);
        ImageButton btnHome = (ImageButton) findViewById(R.id.imgBtnHome);
        btnHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts the links screen without finishing this one, so this activity stays on
                // the back stack.
                Intent i = new Intent(PayUnpaidApplication.this,
                        LinksActivity.class);
                startActivity(i);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent backIntent;
                // Opens a new PayUnpaid screen rather than finishing this one.
                backIntent = new Intent(PayUnpaidApplication.this,
                        PayUnpaid.class);
                startActivity(backIntent);

            }
        });
        btnPayment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String EmailID = etEmailID.getText().toString().trim();
                String MobileNo = etMobileNo.getText().toString().trim();
                String Amount = txtTransAmt.getText().toString();
                String TransID = txtAppno.getText().toString().trim();

                // The request takes the service names, ChildServiceId and MSG from the last
                // successful lookup, so they stay null until a lookup has filled them. Amount is
                // read from the displayed text and TransID from the application number shown by
                // that lookup.
                struct_PaymentReqst = new Struct_PaymentReqst(TransID,
                        ChildServicename, Amount, ServiceName, ServiceID,
                        ChildServicename, ChildServiceId, EmailID, MobileNo,
                        MSG,"");
                // The "Pay" check covers the application number, mobile number and email. If it
                // fails, nothing is launched and the request built above is replaced on the next
                // click.
                boolean ifvalidate = checkValidation("Pay");
                if (ifvalidate) {
                    Intent i = new Intent(PayUnpaidApplication.this,
                            BillDeskPaymentRequest.class);
                    i.putExtra("PaymentDetails", struct_PaymentReqst);
                    startActivity(i);
                }

            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard so it does not cover the progress dialog or the results.
                inputManager.hideSoftInputFromWindow(getWindow().getDecorView()
                        .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                // Hide previous results before a new lookup
                lnlResult.setVisibility(View.GONE);
                viewResult.setVisibility(View.GONE);

                // "CV" checks only that the application number is not blank.
                boolean ifvalidate = checkValidation("CV");
                if (ifvalidate) {
                    if (NetworkUtilities.isNetworkAvailable(PayUnpaidApplication.this)) {
                        // Executes with no arguments, because doInBackground reads the application
                        // number straight from the EditText. The task is kept for cancellation in
                        // onDestroy.
                        GetAppDetails = (getAppDetails) new getAppDetails()
                                .execute();
                    } else {
                        alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
                        alert.showAlertDialog(PayUnpaidApplication.this,
                                alertMsg, true);
                    }

                }
            }
        });
    }

    // ______________________________AsynchTask___________________________________________________//

    private class getAppDetails extends AsyncTask<String, Void, Boolean> {
        protected void onPreExecute() {
            dialog.show();
            // The dialog cannot be dismissed by the user while the request runs; onPostExecute
            // closes it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        protected Boolean doInBackground(final String... args) {
            // Cancellation is checked only once, before the SOAP call. Once the call has started,
            // it runs to completion.
            if (isCancelled()) {
                return null;
            }

            // Resets the reply so an "Error" left from an earlier run cannot steer this run's
            // result.
            resTxt = "null";
            Boolean isResponse = false;
            String AppNo = etAppNo.getText().toString().trim();
            String[] PropertyName = {"ServiceID", "ChildServiceID", "AppNo","Flag"};
            // Values pair with PropertyName by position, so both arrays must keep the same order.
            String[] PropertyValue = {ServiceID, ChildServiceId, AppNo,Flag};
            try {

                resTxt = WebService.soapService("PayUnpaidApplications", URL,
                        PropertyName, PropertyValue);
                // An empty reply is replaced by a message that lacks "TransDetails". isResponse
                // then stays false, and the user sees "No Details Found!".
                if (resTxt.contains("anyType{}")) {
                    resTxt = "No response from server!!";
                }

                // A reply counts as found only if it contains "TransDetails" and nowhere contains
                // "Null". For example, a reply carrying TransDetails with a "Null" value still
                // falls through to "No Details Found!".
                if ((!resTxt.contains("Null"))
                        && (resTxt.contains("TransDetails"))) {
                    isResponse = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // onPostExecute checks for "Error" to show the connection alert rather than
                // "No Details Found!".
                resTxt = "Error";
            }
            // A false result sends onPostExecute to the "Error" alert or the "No Details Found!"
            // text, depending on resTxt.
            return isResponse;
        }


        protected void onPostExecute(final Boolean success) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            JSONArray TransData = null;
            String[] ResponseArr;
            // onPostExecute is not called for a cancelled AsyncTask, so this runs only for a
            // lookup that completed.
            if (success) {

                try {
                    if (!(resTxt.equals("0"))) {

                        // Response holds the transaction JSON and the payment JSON separated by "##"
                        ResponseArr = resTxt.split("##");

                        JSONObject mainObj1 = new JSONObject(ResponseArr[0]);
                        TransData = mainObj1.getJSONArray("TransDetails");
                        // Each row overwrites the same views, so when the array holds several rows
                        // the last one is displayed.
                        for (int i = 0; i < TransData.length(); i++) {
                            JSONObject c = TransData.getJSONObject(i);
                            // getString throws JSONException when a key is absent, which the catch
                            // below turns into an alert.
                            txtTransStatus.setText(c.getString("PaymentStatus")
                                    .toString());
                            txtPayFor.setText(c.getString("PaymentFor")
                                    .toString());
                            txtTransAmt.setText(c.getString("TotalAmount")
                                    .toString());


                            txtAppno.setText(c.getString("ApplicationNo")
                                    .toString());
                            txtName.setText(c.getString("Name").toString());
                            txtFName.setText(c.getString("FatherName")
                                    .toString());
                            txtDOB.setText(c.getString("DOB").toString());
                            txtEnrollNo.setText(c.getString("EnrollNo")
                                    .toString());
                            txtCourseName.setText(c.getString("CourseName")
                                    .toString());
                            txtGender.setText(c.getString("Gender").toString());

                        }
                        // Values read from this part replace the fields the Payment button sends.
                        // As above, the last row wins.
                        JSONObject mainObj2 = new JSONObject(ResponseArr[1]);
                        TransData = mainObj2.getJSONArray("PayDetails");
                        for (int i = 0; i < TransData.length(); i++) {
                            JSONObject c = TransData.getJSONObject(i);
                            ServiceID = c.getString("ServiceID").toString();
                            ServiceName = c.getString("ServiceName").toString();
                            ChildServiceId = c.getString("ChildServiceId")
                                    .toString();
                            ChildServicename = c
                                    .getString("ChildServiceName")
                                    .toString();
                            MSG = c.getString("MSG").toString();
                            // The result panel is shown only inside this loop, so an empty
                            // PayDetails array leaves the filled details hidden.
                            lnlResult.setVisibility(View.VISIBLE);
                            viewResult.setVisibility(View.GONE);
                        }

                    }

                } catch (JSONException e) {
                    // Results were hidden before the lookup, so a parse failure leaves them hidden
                    // and shows an alert.
                    e.printStackTrace();
                    alertMsg = "We caught some problem, Please try again later";
                    alert.showAlertDialog(PayUnpaidApplication.this, alertMsg, true);
                }

            } else if (resTxt.contains("Error")) {
                // resTxt contains "Error" only when doInBackground caught an exception.
                alertMsg = "Your internet connection is slow, Please try again later";
                alert.showAlertDialog(PayUnpaidApplication.this, alertMsg,
                        true);
            } else {

                // Reached when the call succeeded but the reply lacked TransDetails or contained
                // "Null".
                txtResult.setText("No Details Found!");
                lnlResult.setVisibility(View.GONE);
                viewResult.setVisibility(View.VISIBLE);

            }

        }

        /**
         * No progress is published, so this has nothing to do.
         */
        protected void onProgressUpdate(Void... values) {
        }
    }

    // _______________________________AsynchTask Over_______________________________________________//
    private boolean checkValidation(String ValidationFor) {
        // Each check is called even after an earlier one fails, so every invalid field gets its
        // own message in one pass.
        boolean ret = true;
        if (!Validation.hasText(etAppNo, "Application No can not be blank"))
            ret = false;

        // "Pay" adds the mobile and email checks; any other value, such as "CV", checks only the
        // application number.
        if (ValidationFor .equals( "Pay")) {

            if (!Validation.PhoneNo(etMobileNo, "Enter Valid Mobile No."))
                ret = false;
            if (!Validation
                    .hasText(etEmailID, "Email Address can not be blank"))
                ret = false;
            // The email must pass both the blank check above and this format check.
            if (!Validation.isEmailAddress(etEmailID, true))
                ret = false;

        }

        return ret;
    }

    /**
     * Returning "" drops the whole inserted chunk when any character in it is not a letter or
     * digit, and returning null keeps the input unchanged.
     */
    InputFilter alphaNumericFilter = new InputFilter() {

        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        };

    };

    /**
     * Uses the same letter-or-digit test as alphaNumericFilter, rejecting any inserted chunk that
     * contains another character.
     */
    InputFilter numericFilter = new InputFilter() {

        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        };

    };

    @Override
    protected void onDestroy() {
        // Cancels a lookup that is still pending or running, so its callbacks do not touch the
        // views of a destroyed activity. Passing true lets the worker thread be interrupted.
        if ((GetAppDetails != null)
                && (GetAppDetails.getStatus() != AsyncTask.Status.FINISHED)) {
            GetAppDetails.cancel(true);

        }
        super.onDestroy();
    }
}
