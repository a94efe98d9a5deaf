/*
 * Looks up one application by its number through a SOAP call and fills a detail panel with its
 * status, applicant and payment fields. Submit hides the keyboard and both result panels, checks
 * the field and the network, then starts getAppDetails. The task's background step stores the raw
 * reply in the shared resTxt field and returns whether it looks usable. onPostExecute runs on the
 * UI thread and reads resTxt again, either to parse the JSON or to choose between a connection
 * alert and a "No Details Found!" message. onDestroy cancels a task that is still running.
 */
package in.mpo.jiwaji;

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
import in.mpo.mpmobile.Reservation;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ApplicationStatus extends Activity {
    /**
     * Resolved once when the class loads, from Validation.WebServiceURL with the key "BHOJ", and
     * shared by every instance of this screen.
     */
    private static String URL = Validation.WebServiceURL("BHOJ");
    RelativeLayout  header, footer;
    Button btnBack, btnSubmit;
    EditText etAppNo;
    TextView txtName, txtFName, txtDOB, txtEnrollNo;
    TextView txtAppStatus, txtApplyFor;
    TextView txtCourseName, txtAppno;
    TextView txtTransID, txtTransStatus, txtChannelID, txtTransAmt, txtTransMode;
    RelativeLayout lnlPay;
    TextView txtResult, txtHeading;
    LinearLayout lnlResult, viewResult;
    Context context = null;
    private ProgressDialog dialog;
    /**
     * Written by the background step and read afterwards by onPostExecute, which AsyncTask runs
     * only after doInBackground has returned.
     */
    String resTxt = "Null";
    private getAppDetails GetAppDetails;
    String Identifier = "";
    SoapObject request = null;
    SoapObject response = null;
    ObjectWithID ObjectID = null;
    ShowAlert alert = new ShowAlert();
    String alertMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bhoj_application_status);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        dialog = new ProgressDialog(this);
        context = getApplicationContext();

        // Resize Header and footer
        header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        footer = (RelativeLayout) findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(header, footer);

        //get appNo details*****************
        etAppNo = (EditText) findViewById(R.id.etAppNo);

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
        txtEnrollNo = (TextView) findViewById(R.id.txtEnrollNo);
        txtAppno = (TextView) findViewById(R.id.txtAppNo);
        txtAppStatus = (TextView) findViewById(R.id.txtAppStatus);
        txtApplyFor = (TextView) findViewById(R.id.txtApplyFor);
        txtCourseName = (TextView) findViewById(R.id.txtCourseName);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        // Filters run in array order, so input is first capped at 20 characters and then passed to
        // the letter-and-digit check.
        etAppNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), alphaNumericFilter});

        // Back button click
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The new screen is started without finish(), so this screen stays on the back
                // stack beneath it.
                Intent intent = new Intent(ApplicationStatus.this, Reservation.class);
                startActivity(intent);
            }
        });
        ((ImageButton) findViewById(R.id.imgBtnHome)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ApplicationStatus.this, LinksActivity.class);
                startActivity(intent);

            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Both panels are hidden before anything else, so a previous lookup's details are
                // not left on screen while a new one runs or when validation fails.
                lnlResult.setVisibility(View.GONE);
                viewResult.setVisibility(View.GONE);
                // Only a true result from Validation.hasText, judged with the given message, lets
                // the lookup go ahead.
                if (checkValidation()) {
                    if (NetworkUtilities.isNetworkAvailable(ApplicationStatus.this)) {
                        GetAppDetails = new getAppDetails();
                        GetAppDetails.execute();
                    } else {
                        alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
                        alert.showAlertDialog(ApplicationStatus.this, alertMsg, true);
                    }
                }
            }
        });
    }

    private boolean checkValidation() {
        return Validation.hasText(etAppNo, "Application No can not be blank");
    }

    private class getAppDetails extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            dialog.show();
            // The dialog cannot be dismissed by the user while the request runs; only
            // onPostExecute closes it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Boolean doInBackground(String... values) {
            // A cancelled task gets onCancelled instead of onPostExecute, so this null is never
            // unboxed there.
            if (isCancelled()) return null;
            Boolean result = false;
            resTxt = "null";
            String val = etAppNo.getText().toString().trim();

            // The two arrays are paired by index: the single parameter AppNo carries the trimmed
            // field text.
            String[] prop_name_array = {"AppNo"};
            String[] prop_value_array = {val};

            try {
                resTxt = WebService.soapService("getApplicationStatus", URL, prop_name_array, prop_value_array);
                // The replacement text contains neither "Null" nor "ApplicationStatus", so result
                // stays false. Because it also lacks "Error", the user sees "No Details Found!"
                // rather than the connection alert.
                if (resTxt.contains("anyType{}")) {
                    resTxt = "No response from server!!";
                }

                // The check is case-sensitive and matches anywhere in the reply. For example, a
                // reply holding both "ApplicationStatus" and a JSON value "Null" is still treated
                // as having no details.
                if (!resTxt.contains("Null")) {
                    if (resTxt.contains("ApplicationStatus")) {
                        result = true;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // This marker is what onPostExecute checks to show the slow-connection alert
                // instead of "No Details Found!".
                resTxt = "Error";
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        //onPostExecute Method Statrt
        @Override
        protected void onPostExecute(Boolean result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result) {
                try {
                    if (!resTxt.equals("0")) {
                        JSONObject jObj = new JSONObject(resTxt);
                        // getJSONArray and each getString throw JSONException when a key is
                        // missing; the catch logs it and shows "No Details Found!".
                        JSONArray jArr = jObj.getJSONArray("ApplicationStatus");
                        // Every row writes into the same text views. With two rows, only the
                        // second row's values remain visible.
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject cur = jArr.getJSONObject(i);
                            txtTransStatus.setText(cur.getString("PaymentStatus").toString());
                            txtTransMode.setText(cur.getString("PaymentMode").toString());
                            txtAppStatus.setText(cur.getString("AppStatus").toString());
                            txtApplyFor.setText(cur.getString("Apply_For").toString());
                            txtTransAmt.setText(cur.getString("trans_amt").toString());
                            txtChannelID.setText(cur.getString("channel_id").toString());
                            txtAppno.setText(cur.getString("Application_no").toString());
                            txtCourseName.setText(cur.getString("CourseName").toString());
                            txtName.setText(cur.getString("Name").toString());
                            txtFName.setText(cur.getString("Father_Name").toString());
                            txtDOB.setText(cur.getString("Dob").toString());
                            txtEnrollNo.setText(cur.getString("Enroll_No").toString());
                            txtTransID.setText(cur.getString("trans_id").toString());

                            lnlResult.setVisibility(View.VISIBLE);
                            viewResult.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    txtResult.setText("No Details Found!");
                    lnlResult.setVisibility(View.GONE);
                    viewResult.setVisibility(View.VISIBLE);
                }
            } else {
                // Any reply containing "Error" lands here, not only the marker set in the catch
                // block.
                if (resTxt.contains("Error")) {
                    alertMsg = "Your internet connection is slow, Please try again later";
                    alert.showAlertDialog(ApplicationStatus.this, alertMsg, true);

                } else {
                    txtResult.setText("No Details Found!");

                    lnlResult.setVisibility(View.GONE);
                    viewResult.setVisibility(View.VISIBLE);
                }
            }
        }
    }//end getAppDetails***************

    // Rejects any input that contains characters other than letters and digits
    InputFilter alphaNumericFilter = new InputFilter() {
        // Returning an empty string drops the whole inserted span if any character in it is not a
        // letter or digit, while null keeps the input unchanged. For example, pasting "AB-12"
        // inserts nothing, and typing "A" is kept.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    @Override
    protected void onDestroy() {
        // Only a task that has not finished is cancelled. Passing true allows the running
        // background thread to be interrupted.
        if (GetAppDetails != null && GetAppDetails.getStatus() != AsyncTask.Status.FINISHED) {
            GetAppDetails.cancel(true);
        }
        super.onDestroy();
    }
}
