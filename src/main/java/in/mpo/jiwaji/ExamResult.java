/*
 * Fetches exam results for an entered roll number through a SOAP call and shows each returned row
 * as lines of text. Submit hides the keyboard and the panels, validates the field, checks the
 * network and starts getExamResult. Its background step stores the reply in the shared resTxt
 * field and flags success. onPostExecute then parses resTxt and writes every row into txtResult
 * through UiUtils.fieldLines, or it shows a connection alert or "No Details Found!". onDestroy
 * cancels an unfinished task.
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

public class ExamResult extends Activity {
    /**
     * Built once per class load from Validation.WebServiceURL with the key "BHOJ", so it is the
     * same endpoint that ApplicationStatus uses.
     */
    private static String URL = Validation.WebServiceURL("BHOJ");
    RelativeLayout  header, footer;
    Button btnBack, btnSubmit;
    EditText etRollNo;
    RelativeLayout lnlPay;
    TextView txtResult, txtHeading;
    TextView txtTotalAmt;
    TextView txtDueDate, txtBillAmt;
    LinearLayout lnlResult, viewResult;
    Context context = null;
    private ProgressDialog dialog;
    String resTxt = "Null";
    private getExamResult GetExamResult;
    String Identifier="";
    SoapObject request = null;
    SoapObject response = null;
    ObjectWithID ObjectID = null;
    ShowAlert alert = new ShowAlert();
    String alertMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bhoj_exam_result);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        dialog = new ProgressDialog(this);
        context = getApplicationContext();

        // Resize Header and footer
        header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        footer = (RelativeLayout) findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(header, footer);

        //get Roll No details*****************
        etRollNo = (EditText) findViewById(R.id.etRollNo);

        lnlResult =(LinearLayout)findViewById(R.id.lnlResult);
        viewResult = (LinearLayout) findViewById(R.id.viewResult);
        txtResult =(TextView)findViewById(R.id.txtResult);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        //======================= editText
        etRollNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), alphaNumericFilter});

        // Back button click
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ExamResult.this, Reservation.class);
                startActivity(intent);
            }
        });
        ((ImageButton) findViewById(R.id.imgBtnHome)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExamResult.this, LinksActivity.class);
                startActivity(intent);

            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // The panels are hidden up front, so stale output from an earlier lookup does not
                // show while the new request runs or after validation fails.
                lnlResult.setVisibility(View.GONE);
                viewResult.setVisibility(View.GONE);
                if (checkValidation()) {
                    if (NetworkUtilities.isNetworkAvailable(ExamResult.this)) {
                        GetExamResult = new getExamResult();
                        GetExamResult.execute();
                    } else {
                        alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
                        alert.showAlertDialog(ExamResult.this, alertMsg, true);
                    }
                }
            }
        });
    }

    private boolean checkValidation() {
        // Submit proceeds only when Validation.hasText returns true for the roll-number field.
        return Validation.hasText(etRollNo, "Enrollment No can not be blank");
    }
    private class getExamResult extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Boolean doInBackground(String... values) {
            // On cancellation, onCancelled runs instead of onPostExecute, so the null result is
            // never unboxed.
            if (isCancelled()) return null;
            Boolean result = false;
            resTxt = "null";

            String val = etRollNo.getText().toString().trim();

            String[] prop_name_array = {"RollNo"};
            String[] prop_value_array = {val};

            try {
                // The service method is getResultStatus, and its single parameter RollNo carries
                // the trimmed field text.
                resTxt = WebService.soapService("getResultStatus", URL, prop_name_array, prop_value_array);
                // The substitute text contains neither the success marker nor "Error", so the user
                // ends up seeing "No Details Found!".
                if (resTxt.contains("anyType{}")) {
                    resTxt = "No response from server!!";
                }

                if (!resTxt.contains("Null")) {
                    // Success depends on the substring "BrochureFeeReciept". onPostExecute then
                    // looks for an "ApplicationStatus" array, so a reply needs both to show any
                    // rows.
                    if(resTxt.contains("BrochureFeeReciept"))
                    {
                        result=true;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // onPostExecute looks for this marker to choose the slow-connection alert.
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
            if (result == true) {
                try {
                    if (!resTxt.equals("0")) {
                        // A reply that is not JSON, or lacks an "ApplicationStatus" array, throws
                        // here; the exception is logged and "No Details Found!" is shown.
                        JSONObject jObj = new JSONObject(resTxt);
                        JSONArray jArr = jObj.getJSONArray("ApplicationStatus");
                        // The text is cleared first so that rows are appended to empty text. For
                        // two rows the result is the lines of row 0, a blank line, then the lines
                        // of row 1.
                        txtResult.setText("");
                        for (int i = 0; i < jArr.length(); i++) {
                        	// The result: the fields of the row, one a line.
                        	if (i > 0) txtResult.append("\n\n");
                        	txtResult.append(UiUtils.fieldLines(jArr.getJSONObject(i)));
                        	// Visibility is set inside the loop, so an empty array leaves
                        	// viewResult hidden, as submit left it, and nothing is shown.
                        	viewResult.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    txtResult.setText("No Details Found!");
                    // lnlResult is not touched here; it stays hidden from the submit handler.
                    viewResult.setVisibility(View.VISIBLE);
                }
            } else {
                // Any reply text containing "Error" takes this branch, not only the marker set in
                // the catch block.
                if(resTxt.contains("Error")) {
                    alertMsg="Your internet connection is slow, Please try again later";
                    alert.showAlertDialog(ExamResult.this, alertMsg, true);

                }
                else {
                    txtResult.setText("No Details Found!");
                    lnlResult.setVisibility(View.GONE);
                    viewResult.setVisibility(View.VISIBLE);
                }
            }
        }
    }//end getExamResult***************

    // Rejects any input that contains characters other than letters and digits
    InputFilter alphaNumericFilter = new InputFilter() {
        // Returns an empty string to reject the whole inserted span when any character is not a
        // letter or digit, and null to accept it as typed. For example, pasting "12 34" inserts
        // nothing.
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
        // A finished task is left alone. Passing true lets a running background thread be
        // interrupted before the activity is torn down.
        if (GetExamResult != null && GetExamResult.getStatus() != AsyncTask.Status.FINISHED){
            GetExamResult.cancel(true);
        }
        super.onDestroy();
    }

}
