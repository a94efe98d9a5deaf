/*
 * Looks up the payment receipt for one application number and shows it. onCreate reads the receipt
 * type (ActivityName, Flag, ChildServiceID) from the launching intent's extras. The submit button
 * starts the getExamReciept task only after validation and a network check. That task sends
 * ServiceID, ChildServiceID, the typed number and Flag to the SOAP method getpaidapplication and
 * leaves the raw reply in the shared resTxt field, which onPostExecute parses on the UI thread
 * into the result views or turns into a message. onDestroy cancels a running task and closes the
 * progress dialog.
 */
package in.mpo.rdvv;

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

public class RecieptCommon extends Activity {
    String ActivityName, Flag, ChildServiceID;
    EditText etEnrollNo;
    Context context = null;
    Button btnSubmit, btnBack;
    private ProgressDialog dialog;
    TextView txtTransID, txtTransAmt, txtTransMode, txtTransStatus, txtAppStatus, txtChannelID, txtEnrollNo, txtFName, txtDOB, txtAppno, txtName, txtApplyFor, txtCourseName, txtStudentType, txtHeading, txtResult, txtheadingDLDeatail;
    private getExamReciept GetExamReciept;
    /**
     * resTxt is written by doInBackground and read by onPostExecute; it carries either the server
     * reply or a marker ("error", "No response from server!!") that decides which message is
     * shown.
     */
    String resTxt = "Null", Identifier = "";
    /**
     * Resolved once, when the class is loaded, and shared by every instance of this activity.
     */
    private static String URL = Validation.WebServiceURL("CommonUni");
    /**
     * Sent as the ServiceID property on every request; ChildServiceID and Flag come from the
     * intent instead.
     */
    String ServiceID = "RD58";

    LinearLayout lnlResult;
    LinearLayout viewResult;

    SoapObject request = null, response = null;
    ObjectWithID ObjectID = null;
    ShowAlert alert = new ShowAlert();
    String alertMsg;
    RelativeLayout header,footer,lnlPay;

    /**
     * **********************************************************************
     * Method Name: onCreate Parameters:Bundle Return Type:void Description:
     * This method is to initialize views and set up click listeners.
     * ***********************************************************************
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rdvv_reciept_commmon);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        footer = (RelativeLayout) findViewById(R.id.footer);

        UiUtils.adjustHeaderFooterMargins(header, footer);

        // Created once here and reused by every task run; it is shown in onPreExecute and closed
        // in onPostExecute or onDestroy.
        dialog = new ProgressDialog(this);



        txtheadingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
        txtEnrollNo = (TextView) findViewById(R.id.txtEnrollNo);
        etEnrollNo = (EditText) findViewById(R.id.etEnrollNo);
        etEnrollNo.setHint(getResources().getString(R.string.txtApplicationNo));



        context = getApplicationContext();

        // ViewReciept puts three extras here: ChildServiceID, ActivityName (shown as the heading)
        // and Flag, which selects the receipt type on the server.
        Bundle bundle = getIntent().getExtras();
        if (!bundle.getString("ChildServiceID").equals(null)) {
            ChildServiceID = bundle.getString("ChildServiceID");
            ActivityName = bundle.getString("ActivityName");
            Flag = bundle.getString("Flag");
            txtheadingDLDeatail.setText(ActivityName);

        }

        lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
        viewResult = (LinearLayout) findViewById(R.id.viewResult);
        txtResult = (TextView) findViewById(R.id.txtResult);

        txtTransID = (TextView) findViewById(R.id.txtTransID);
        txtTransAmt = (TextView) findViewById(R.id.txtTransAmt);
        txtTransStatus = (TextView) findViewById(R.id.txtTransStatus);
        txtChannelID = (TextView) findViewById(R.id.txtChannelID);
        txtTransMode = (TextView) findViewById(R.id.txtTransMode);
        txtName = (TextView) findViewById(R.id.txtName);

        txtFName = (TextView) findViewById(R.id.txtStFName);
        txtDOB = (TextView) findViewById(R.id.txtStDOB);
        txtAppno = (TextView) findViewById(R.id.txtAppNo);
        txtAppStatus = (TextView) findViewById(R.id.txtAppStatus);
        txtApplyFor = (TextView) findViewById(R.id.txtApplyFor);
        txtCourseName = (TextView) findViewById(R.id.txtCourseName);
        txtStudentType = (TextView) findViewById(R.id.txtStudentType);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);


        // Both filters apply to each edit: the text is kept to at most 20 characters, and a typed
        // or pasted chunk containing anything but letters or digits is dropped whole.
        etEnrollNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), alphaNumericFilter});


        btnBack = (Button) findViewById(R.id.btnBack);
        // Starts a fresh ViewReciept instead of finishing, so this screen stays on the back stack.
        btnBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent;
                intent = new Intent(RecieptCommon.this, ViewReciept.class);
                startActivity(intent);
            }
        });


        ImageButton imgHome = (ImageButton) findViewById(R.id.imgBtnHome);
        imgHome.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent;
                intent = new Intent(RecieptCommon.this, LinksActivity.class);
                startActivity(intent);

            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {


                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                // Both panels are hidden before each lookup so no earlier result stays on screen
                // while the new one loads or when validation fails.
                lnlResult.setVisibility(View.GONE);
                viewResult.setVisibility(View.GONE);
                if (checkValidation()) {

                    // The task starts only when validation passed and a network is available;
                    // otherwise an alert is shown and nothing is sent.
                    if (NetworkUtilities.isNetworkAvailable(RecieptCommon.this)) {
                        // Fetching paid receipt details
                        GetExamReciept = new getExamReciept();
                        GetExamReciept.execute();
                    } else {
                        alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
                        alert.showAlertDialog(RecieptCommon.this, alertMsg, true);
                    }

                }
            }
        });
    }

    /**
     * **********************************************************************
     * Method Name: checkValidation Return Type:boolean
     * Description: This method is to check for Editext Validation before
     * Submitting Details.
     * ***********************************************************************
     */
    private boolean checkValidation() {

        boolean ret = true;

        // Validation.hasText judges whether the field is empty and receives the message to
        // display; a false result blocks the lookup.
        if (!Validation.hasText(etEnrollNo, "Application No can not be blank"))
            ret = false;

        return ret;
    }

    /**
     * **********************************************************************
     * Method Name: onDestroy Parameters:void Return Type:void Description: This
     * method is to cancel the AsyncTask if in case the activity is
     * destroyed by the user or by the system.
     * ***********************************************************************
     */
    protected void onDestroy() {
        // cancel(true) may interrupt the background call, and dismissing the dialog here keeps it
        // from outliving the activity's window.
        if (GetExamReciept != null
                && GetExamReciept.getStatus() != AsyncTask.Status.FINISHED) {
            GetExamReciept.cancel(true);
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * **********************************************************************
     * Class Name: getExamReciept Description: This is an AsycTask class which
     * is used to get the paid receipt details for an application number.
     * ***********************************************************************
     */
    private class getExamReciept extends AsyncTask<String, Void, Boolean> {

        protected void onPreExecute() {

            dialog.show();
            // Not cancelable, so the user cannot close it while the request runs; only
            // onPostExecute or onDestroy dismiss it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

        }

        protected Boolean doInBackground(String... args) {
            // For a cancelled task AsyncTask passes the result to onCancelled rather than
            // onPostExecute, so this null never reaches the Boolean check in onPostExecute.
            if (isCancelled()) {
                return null;
            }
            Boolean success = false;
            resTxt = "null";

            // The typed application number, trimmed, becomes the AppNo property.
            String ApplicationNo = etEnrollNo.getText().toString().trim();


            // Names and values are paired by index, so both arrays must keep the same order.
            String[] PropertyName = new String[]{"ServiceID", "ChildServiceID", "AppNo", "Flag"};
            String[] PropertyValues = new String[]{ServiceID, ChildServiceID, ApplicationNo, Flag};



            try {
                resTxt = WebService.soapService("getpaidapplication", URL, PropertyName, PropertyValues);

                // An empty SOAP reply ("anyType{}") is replaced by a message without "PaidStatus",
                // so success stays false and onPostExecute shows "No Details Found!".
                if (resTxt.contains("anyType{}")) {
                    resTxt = "No response from server!!";
                }


                // Success needs the key "PaidStatus" in the reply and no "Null" text anywhere in
                // it; a reply holding "PaidStatus" but one field valued Null therefore counts as
                // no details.
                if (!resTxt.contains("Null") && resTxt.contains("PaidStatus")) {
                    success = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, such as a timeout, sets the "error" marker that onPostExecute
                // turns into the slow-connection alert.
                resTxt = "error";
            }
            return success;
        }

        protected void onPostExecute(Boolean result) {

            if (dialog.isShowing())
                dialog.dismiss();
            if (result) {
                try {

                    if (!resTxt.equals("0")) {
                        // The reply is parsed as a JSON object whose "PaidStatus" array holds the
                        // receipt rows.
                        JSONObject jsonRootObject = new JSONObject(resTxt);

                        JSONArray jsonArray = jsonRootObject
                                .getJSONArray("PaidStatus");

                        // Each row overwrites the same views, so with several rows the last one is
                        // shown; with an empty array no view changes and the panel still becomes
                        // visible with its earlier text.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            txtTransStatus.setText(jsonObject.getString("PaymentStatus").toString());
                            txtTransMode.setText(jsonObject.getString("PaymentMode").toString());
                            txtTransAmt.setText(jsonObject.getString("TotalAmount").toString());
                            txtChannelID.setText(jsonObject.getString("ChannelID").toString());

                            txtAppno.setText(jsonObject.getString("ApplicationNo").toString());
                            txtCourseName.setText(jsonObject.getString("CourseName").toString());
                            txtName.setText(jsonObject.getString("Name").toString());
                            txtFName.setText(jsonObject.getString("FatherName").toString());
                            txtDOB.setText(jsonObject.getString("DOB").toString());
                            txtEnrollNo.setText(jsonObject.getString("EnrollNo").toString());
                            txtTransID.setText(jsonObject.getString("TransID").toString());
                        }
                        // Reached only after every field was read. A missing key throws
                        // JSONException, and the catch shows "No Details Found!".
                        lnlResult.setVisibility(View.VISIBLE);
                        viewResult.setVisibility(View.GONE);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    txtResult.setText("No Details Found!");
                    lnlResult.setVisibility(View.GONE);
                    viewResult.setVisibility(View.VISIBLE);
                }
            } else {
                // Failures are split by marker: "error" or any text containing "Error" means the
                // request itself failed and raises an alert, while anything else means the server
                // answered without a receipt.
                if (resTxt.contains("Error") || resTxt.equals("error")) {

                    alertMsg = "Your internet connection is slow, Please try again later";

                    alert.showAlertDialog(RecieptCommon.this, alertMsg, true);

                } else {
                    txtResult.setText("No Details Found!");
                    lnlResult.setVisibility(View.GONE);
                    viewResult.setVisibility(View.VISIBLE);
                }
            }
        }

        protected void onProgressUpdate(Void... values) {

        }

    }

    /**
     * Returning "" rejects the whole inserted range if any one character is not a letter or digit,
     * while null keeps the input unchanged; for example, pasting "AB-12" inserts nothing.
     * Character.isLetterOrDigit accepts Unicode letters and digits, not only ASCII.
     */
    InputFilter alphaNumericFilter = new InputFilter() {
        @Override
        public CharSequence filter(
                CharSequence source,
                int start,
                int end,
                Spanned dest,
                int dstart,
                int dend)
        {
            for (int k = start; k < end; k++)
            {
                if (!Character.isLetterOrDigit(source.charAt(k)))
                {
                    return "";
                }
            }
            return null;
        }

    };

}
