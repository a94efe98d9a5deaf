/*
 * Looks up one unpaid application by its number and, once the details are shown, hands the payer's
 * contact data and the fee to the BillDesk payment screen. onCreate reads the "Flag" extra to
 * choose the heading and wires the buttons. Submit validates the number, checks connectivity and
 * runs getAppDetails, which calls the PayUnpaidApplications SOAP method with the number and Flag.
 * The reply is two JSON blocks joined by "##": the first fills the on-screen details and the
 * second sets the service fields. The Pay button reads those labels and fields, so it relies on a
 * successful lookup having run first.
 */
package in.mpo.vikram;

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

public class PayUnpaidApplication extends Activity
{
    RelativeLayout header,footer,lnlPay;
    Context context = null;
    String ActivityName,Flag;
    TextView txtheadingDLDeatail,txtTransStatus,txtHeading,txtTransAmt,txtTransID,txtTransMode,txtChannelID,txtResult,txtAppStatus,txtName,txtFName,txtDOB,txtEnrollNo,txtAppno,txtPayFor,txtGender,txtCourseName;
    Struct_PaymentReqst struct_PaymentReqst;
    Button btnBack,btnSubmit,btnPayment;
    EditText etAppNo,etEmailID,etMobileNo,etRechargeAmt;
    LinearLayout lnlResult,viewResult;

    /**
     * Service identifiers and message taken from the PayDetails block of the latest successful
     * lookup; they stay null until then and are copied into the payment request.
     */
    String ServiceName,ServiceID,ChildServicename,ChildServiceId,MSG;

    String alertMsg;
    @SuppressWarnings("unused")
    private ProgressDialog dialog;
    /**
     * Raw server reply shared between doInBackground and onPostExecute. doInBackground may replace
     * it with "No response from server!!" or "Error" so that onPostExecute can tell those cases
     * apart.
     */
    String resTxt = "Null";
    String Identifier = "";
    /**
     * Resolved once per class load for the key "BHOJ" and shared by every instance.
     */
    private static String URL = Validation.WebServiceURL("BHOJ");
    SoapObject request = null;
    SoapObject response = null;

    ObjectWithID ObjectID = null;
    ShowAlert alert = new ShowAlert();
    @SuppressWarnings("unused")
    private getAppDetails GetAppDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.bhoj_pay_unpaid_application);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        footer = (RelativeLayout) findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(header, footer);

        dialog = new ProgressDialog(PayUnpaidApplication.this);

        Bundle extras=getIntent().getExtras();
        Flag=extras.getString("Flag");

        // Maps the key sent by PayUnpaid back to a heading; the strings must match those set in
        // PayUnpaid's grid listener.
        if(Flag.equals("PayUnpaidRegularExam"))
        {
            ActivityName = "Exam Form";
        }
        else if(Flag.equals("PayUnpaidSuppExam"))
        {
            ActivityName = "Supp Exam Form";
        }
        else if(Flag.equals("PayUnpaidFCSEDE"))
        {
            ActivityName = "FCSEDE Form";
        }
        else if(Flag.equals("PayUnpaidBroucher"))
        {
            ActivityName = "Brouchure Fee Form";
        }
        else if(Flag.equals("PayUnpaidCertificate"))
        {
            ActivityName = "Counter Base Applications";
        }

        context = getApplicationContext();

        txtheadingDLDeatail=(TextView)findViewById(R.id.headingDLDeatail);
        txtheadingDLDeatail.setText(ActivityName);

        etAppNo=(EditText)findViewById(R.id.etAppNo);
        lnlResult=(LinearLayout)findViewById(R.id.lnlResult);
        viewResult=(LinearLayout)findViewById(R.id.viewResult);
        txtResult=(TextView)findViewById(R.id.txtResult);

        btnPayment=(Button)findViewById(R.id.btnPayment);
        etEmailID=(EditText)findViewById(R.id.etEmailID);
        etMobileNo=(EditText)findViewById(R.id.etMobileNo);
        txtTransAmt=(TextView)findViewById(R.id.txtTransAmt);

        txtTransStatus=(TextView)findViewById(R.id.txtTransStatus);
        txtName=(TextView)findViewById(R.id.txtName);
        txtFName=(TextView)findViewById(R.id.txtStFName);
        txtDOB=(TextView)findViewById(R.id.txtStDOB);
        txtEnrollNo=(TextView)findViewById(R.id.txtEnrollNo);
        txtAppno=(TextView)findViewById(R.id.txtAppNo);
        txtPayFor=(TextView)findViewById(R.id.txtPayFor);
        txtGender=(TextView)findViewById(R.id.txtGender);
        txtCourseName=(TextView)findViewById(R.id.txtCourseName);

        btnSubmit=(Button)findViewById(R.id.btnSubmit);

        // Caps the application number at 20 characters and rejects any typed or pasted chunk that
        // contains a character that is not a letter or digit.
        etAppNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });

        btnBack=(Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent back=new Intent(PayUnpaidApplication.this,PayUnpaid.class);
                startActivity(back);
            }
        });

        ImageButton imghome=(ImageButton)findViewById(R.id.imgBtnHome);
        imghome.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent homepage=new Intent(PayUnpaidApplication.this,LinksActivity.class);
                startActivity(homepage);
            }
        });

        btnPayment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String emailID = etEmailID.getText().toString().trim();
                String mobileNo = etMobileNo.getText().toString().trim();
                // Amount and application number come from labels filled by onPostExecute, not from
                // user input, so they hold whatever the last lookup displayed.
                String transAmt = txtTransAmt.getText().toString();
                String appNo = txtAppno.getText().toString().trim();

                // Built before validation, but only sent to BillDeskPaymentRequest if
                // checkValidation("Pay") passes.
                struct_PaymentReqst = new Struct_PaymentReqst(appNo,ChildServicename,transAmt,ServiceName,ServiceID,
                        ChildServicename,ChildServiceId,emailID,mobileNo,MSG,"");

                if (checkValidation("Pay"))
                {
                    //-------------[Load EPG page]---------------//
                    Intent intent = new Intent(PayUnpaidApplication.this, BillDeskPaymentRequest.class);
                    intent.putExtra("PaymentDetails", struct_PaymentReqst);
                    startActivity(intent);
                }

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Hides the keyboard and both result panels first, so results from an earlier
                // lookup are not left visible while the new request runs.
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                lnlResult.setVisibility(View.GONE);
                viewResult.setVisibility(View.GONE);

                if (checkValidation("CV"))
                {
                    if (NetworkUtilities.isNetworkAvailable(PayUnpaidApplication.this))
                    {
                        // A fresh task is created on each tap because an AsyncTask instance can be
                        // executed only once; the field keeps the latest one so onDestroy can
                        // cancel it.
                        GetAppDetails = new getAppDetails();
                        GetAppDetails.execute();
                    }
                    else
                    {
                        alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
                        alert.showAlertDialog(PayUnpaidApplication.this, alertMsg, true);
                    }
                }
            }
        });
    }

    InputFilter alphaNumericFilter = new InputFilter()
    {
        // Returning "" discards the whole inserted range as soon as one character fails, while
        // null keeps the input unchanged. For example, pasting "AB-12" inserts nothing, while
        // "AB12" is accepted as is.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            for (int i = start; i < end; i++)
            {
                if (!Character.isLetterOrDigit(source.charAt(i)))
                { return ""; }
            }
            return null;
        }
    };

    InputFilter numericFilter = new InputFilter()
    {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            for (int i = start; i < end; i++)
            {
                if (!Character.isLetterOrDigit(source.charAt(i)))
                { return ""; }
            }
            return null;
        }
    };

    /**
     * "CV" checks only the application number; "Pay" adds the mobile number and email checks.
     * Every check runs even after an earlier one fails, and ret only records whether any of them
     * failed.
     */
    private boolean checkValidation(String flag)
    {
        boolean ret = true;

        if (!Validation.hasText(etAppNo, "Application No can not be blank"))
        {
            ret = false;
        }
        if(flag.equals("Pay"))
        {
            if (!Validation.PhoneNo(etMobileNo, "Enter Valid Mobile No."))
            {
                ret = false;
            }

            if (!Validation.hasText(etEmailID,"Email Address can not be blank"))
            {
                ret = false;
            }
            if (!Validation.isEmailAddress(etEmailID, true))
            {
                ret = false;
            }
        }

        return ret;
    }

    @Override
    protected void onDestroy()
    {
        // Cancels a running lookup and dismisses the dialog before the activity goes away. A
        // cancelled AsyncTask gets onCancelled instead of onPostExecute, so it will not update
        // this activity's views after destroy.
        if(GetAppDetails != null && GetAppDetails.getStatus() != AsyncTask.Status.FINISHED)
        {
            GetAppDetails.cancel(true);
        }
        if (dialog.isShowing())
        {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Runs the lookup off the UI thread. The Boolean result says whether the reply carries
     * TransDetails, while resTxt carries the reply text itself to onPostExecute.
     */
    private class getAppDetails extends AsyncTask<String, Void, Boolean>
    {
        @Override
        protected void onPreExecute()
        {
            // Not cancelable, so the user cannot dismiss it while the request runs. onPostExecute
            // or onDestroy is what dismisses it.
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            // Skips the network call when the task was cancelled before starting; onPostExecute is
            // not called for a cancelled task, so the null result is never unboxed there.
            if (isCancelled())
                return null;

            Boolean retVal = false;
            resTxt  = "null";

            String appno = etAppNo.getText().toString().trim();
            // Parameter names and values are paired by index, so both arrays must keep the same
            // order.
            String param[] = {"AppNo","Flag"};
            String value[] = {appno,Flag};

            try
            {
                resTxt = WebService.soapService("PayUnpaidApplications", URL, param, value);

                // An empty SOAP reply is replaced by a message that lacks "TransDetails". It
                // therefore gives a false result, and onPostExecute shows "No Details Found!"
                // rather than the error alert.
                if (resTxt.contains("anyType{}"))
                { resTxt = "No response from server!!"; }

                // Success needs the "TransDetails" key to be present and the text "Null" to be
                // absent anywhere in the reply.
                if (!resTxt.contains("Null") && resTxt.contains("TransDetails"))
                { retVal = true; }
                else
                { retVal = false; }
            }
            catch (Exception e)
            { e.printStackTrace(); resTxt = "Error"; }

            // After an exception, retVal stays false and resTxt is "Error", which onPostExecute
            // turns into the generic problem alert.
            return retVal;
        }


        @Override
        protected void onProgressUpdate(Void... values)
        {
        }

        @Override
        protected void onPostExecute(Boolean success)
        {
            if (dialog.isShowing())
            {
                dialog.dismiss();
            }
            if (success)
            {
                try{
                    if(!resTxt.equals("0"))
                    {
                        // Part 0 holds the TransDetails object and part 1 holds the PayDetails
                        // object.
                        String Res[] = resTxt.split("##");

                        //------------------------To get Transaction Details------------------//
                        JSONObject jsonRootObject = new JSONObject(Res[0]);
                        JSONArray jsonArray = jsonRootObject.getJSONArray("TransDetails");
                        // Each entry overwrites the same labels, so with several entries the last
                        // one is what is shown and later paid.
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            txtTransStatus.setText(jo.getString("PayStatus").toString());
                            txtPayFor.setText(jo.getString("PaymentFor").toString());
                            txtTransAmt.setText(jo.getString("TotalAmount").toString());
                            txtAppno.setText(jo.getString("ApplicationNo").toString());
                            txtName.setText(jo.getString("Name").toString());
                            txtFName.setText(jo.getString("FatherName").toString());
                            txtDOB.setText(jo.getString("DOB").toString());
                            txtEnrollNo.setText(jo.getString("EnrollNo").toString());
                            txtCourseName.setText(jo.getString("CourseName").toString());
                            txtGender.setText(jo.getString("Gender").toString());
                        }

                        //------------------------To get Payment Details------------------//
                        JSONObject jsonRootObject1 = new JSONObject(Res[1]);
                        JSONArray jsonArray1 = jsonRootObject1.getJSONArray("PayDetails");
                        for (int i = 0; i < jsonArray1.length(); i++)
                        {
                            JSONObject jo = jsonArray1.getJSONObject(i);
                            ServiceID = jo.getString("ServiceID").toString();
                            ServiceName = jo.getString("ServiceName").toString();
                            ChildServiceId = jo.getString("ChildServiceId").toString();
                            ChildServicename = jo.getString("ChildServiceName").toString();
                            MSG = jo.getString("MSG").toString();
                            // The details and payment panel becomes visible only when PayDetails
                            // has at least one entry; an empty array leaves it hidden.
                            lnlResult.setVisibility(View.VISIBLE);
                            viewResult.setVisibility(View.GONE);
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when either block is malformed or lacks a key; labels already set
                    // from TransDetails keep their new values.
                    alertMsg = "We caught some problem, Please try again later";
                    alert.showAlertDialog(PayUnpaidApplication.this, alertMsg, true);
                }

            }
            else
            {
                // Separates an exception, or a server text containing "Error", from an ordinary
                // miss such as an empty reply. Only the ordinary miss shows the inline no-details
                // message instead of an alert.
                if(resTxt.contains("Error"))
                {
                    alertMsg = "We caught some problem, Please try again later";
                        alert.showAlertDialog(PayUnpaidApplication.this, alertMsg, true);
                }
                else
                {
                    txtResult.setText("No Details Found!");
                    lnlResult.setVisibility(View.GONE);
                    viewResult.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
