/*
 * Looks up a driving licence by number and date of birth through a SOAP web service and shows the
 * holder details it returns. The Get Details button hides old results, validates both fields,
 * checks connectivity and then starts GetDLDetail. Its background step reads the fields, calls
 * WebService.soapService and leaves the raw reply in resTxt. onPostExecute then, on the UI thread,
 * parses that reply as JSON into the result TextViews, or shows a not-found message or an alert.
 * The date picker and the specialChar filter shape what the user can enter, and onDestroy cancels
 * an unfinished task and dismisses the progress dialog.
 */
package in.mpo.transport;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class GetDLDetails extends Activity implements OnClickListener {

    EditText etDLNo, etDOB;
    Button btnBack, btnGetDetls, btnVerifyRQ;
    RelativeLayout relResult, header, footer;
    ImageButton btnDOB;
    TextView txtName, txtFatherName, txtIssuedOn, txtAdd, txtRTO, txtBg, txtValidNTV, txtValidTV, txtClass, txtDOB;
    String alertMsg, DLNo, DOB;
    LinearLayout lnlResult;
    TextView txtResult;
    /**
     * Reply text written by doInBackground and read by onPostExecute. The markers Null, DLDATA and
     * Error are matched against it case-sensitively.
     */
    String resTxt = "Null";
    String[] responseResult;
    Context context = null;
    private int mDay, mMonth, mYear;
    public int month, day, year, hour, minute;
    private ProgressDialog dialog;
    SoapObject response;
    ShowAlert alert = new ShowAlert();

    /**
     * Resolved once when the class loads and shared by all instances.
     */
    private static String URL = Validation.WebServiceURL("Transport");
    /**
     * Kept so onDestroy can cancel a lookup that is still running.
     */
    private GetDLDetail getDLDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transport_dl_dtls);
        header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        footer = (RelativeLayout) findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(header, footer);
        dialog = new ProgressDialog(this);
        context = getApplicationContext();
        lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
        lnlResult.setVisibility(View.GONE);

        etDLNo = (EditText) findViewById(R.id.etDLNo);
        etDOB = (EditText) findViewById(R.id.etDOB);

        btnGetDetls = (Button) findViewById(R.id.btnGetDtls);
        btnDOB = (ImageButton) findViewById(R.id.btnDOB);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnDOB.setOnClickListener(this);
        txtName = (TextView) findViewById(R.id.txtName);
        txtFatherName = (TextView) findViewById(R.id.txtFatherName);
        txtIssuedOn = (TextView) findViewById(R.id.txtIssued);
        txtAdd = (TextView) findViewById(R.id.txtAddress);
        txtRTO = (TextView) findViewById(R.id.txtRTO);
        txtBg = (TextView) findViewById(R.id.txtBg);
        txtValidNTV = (TextView) findViewById(R.id.txtValidNTV);
        txtValidTV = (TextView) findViewById(R.id.txtValidTV);
        txtClass = (TextView) findViewById(R.id.txtClass);
        txtDOB = (TextView) findViewById(R.id.txtDOB);

        lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
        relResult = (RelativeLayout) findViewById(R.id.relResult);
        txtResult = (TextView) findViewById(R.id.txtResult);
        // specialChar runs first, then LengthFilter caps the licence number at 18 characters.
        etDLNo.setFilters(new InputFilter[]{specialChar, new InputFilter.LengthFilter(18)});

        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(GetDLDetails.this, LinkActivity.class);
                startActivity(i);
            }
        });


        ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
        imgBtnHome.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(GetDLDetails.this, LinksActivity.class);
                startActivity(in);
            }
        });
        btnGetDetls.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // Both result panels are hidden before validation, so a failed check leaves
                // neither stale result on screen.
                relResult.setVisibility(View.GONE);
                lnlResult.setVisibility(View.GONE);
                boolean blnRet = checkValidation();
                if (blnRet) {
                    boolean bln = NetworkUtilities.isNetworkAvailable(GetDLDetails.this);
                    if (bln) {
                        getDLDetail = new GetDLDetail();
                        getDLDetail.execute();
                    } else {
                        alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
                        alert.showAlertDialog(GetDLDetails.this, alertMsg, true);
                    }
                }

            }
        });
    }

    // All checks run so that every invalid field shows its error
    private boolean checkValidation() {
        boolean ret = Validation.hasText(etDLNo, "Driving License No. can not be blank");
        if (!Validation.hasText(etDOB, "Date of Birth can not be blank")) ret = false;
        if (!Validation.isDate(etDOB, "Enter Valid Date")) ret = false;
        return ret;
    }

    //================Date picker=============================//

    @Override
    public void onClick(View v) {
        // The picker opens on today's date each time, not on the date already in the field.
        if (v == btnDOB) {

            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Clears any validation error left on the field, since a picked date replaces
                    // the text.
                    etDOB.setError(null);
                    // monthOfYear is zero-based, hence the +1. For example, day 7 with monthOfYear
                    // 0 gives 07 and 01, joined by slashes before the year, matching the
                    // dd/MM/yyyy form.
                    etDOB.setText(String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + year);
                }
            }, mYear, mMonth, mDay);
            dpd.show();
        }
    }

    /**
     * Runs the lookup off the UI thread, while onPreExecute and onPostExecute run on the UI thread
     * around it.
     */
    private class GetDLDetail extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so this null never
            // reaches the unboxing of result.
            if (isCancelled()) {
                return null;
            }
            boolean isDetails = false;
            // Resets the reply so text from an earlier lookup cannot carry over. The lowercase
            // null does not match the Null check later.
            resTxt = "null";
            DLNo = etDLNo.getText().toString().trim();
            DOB = etDOB.getText().toString().trim();
            String methodName = "getDLDetails";
            String[] keys =
                    {
                            "DLNo",
                            "DOB",
                            "MethodName"
                    };
            String values[] =
                    {
                            DLNo,
                            DOB,
                            "A"
                    }
                    ;

            try {
                resTxt = WebService.soapService(methodName, URL, keys, values);
                // An empty SOAP result renders as anyType{}. The replacement message contains
                // neither DLDATA nor Error, so onPostExecute takes the not-found branch.
                if (resTxt.contains("anyType{}"))
                    resTxt = "No response from server!!";
                // A reply counts as details only if it mentions DLDATA and nowhere contains Null.
                // For example, a reply with DLDATA whose field value includes Null still fails
                // here.
                if (!resTxt.contains("Null") && resTxt.contains("DLDATA")) {
                    isDetails = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Error is the marker onPostExecute uses for the slow-connection alert. A null
                // reply also lands here, through the NullPointerException raised by contains, and
                // result stays false.
                resTxt = "Error";
            }
            return isDetails;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (dialog.isShowing())
                dialog.dismiss();
            // result is never null here, because doInBackground returns null only when cancelled.
            if (result) {
                try {
                    if (!resTxt.contains("Null")) {

                        JSONObject dlDetails = new JSONObject(resTxt);
                        // getJSONArray throws when DLDATA is missing or is not an array, and the
                        // catch below turns that into the not-found message.
                        JSONArray jsonArray = dlDetails.getJSONArray("DLDATA");
                        for (int i = 0; i < jsonArray.length(); i++) { // this is
                            // used
                            // to
                            // execute
                            // that
                            // loop
                            // till
                            // last
                            // object
                            // in
                            // that
                            // Jason
                            // Array.
                            JSONObject job = jsonArray.getJSONObject(i);

                            // getString throws JSONException when a key is missing. Fields set
                            // before it keep their new text, and "No Details Found!" is shown.
                            txtName.setText(job.getString("NAME").toString());
                            txtFatherName.setText(job.getString("SWD_NAME").toString());
                            txtIssuedOn.setText(job.getString("ISSUED_ON").toString());
                            txtRTO.setText(job.getString("ISSUING_RTO").toString());
                            txtAdd.setText(job.getString("ADDRESS").toString() + ", " + job.getString("CITY").toString());
                            txtBg.setText(job.getString("BLOOD_GROUP").toString());
                            txtClass.setText(job.getString("CLASS_LIST").toString());
                            txtValidNTV.setText(job.getString("VALIDITY_NTV").toString());
                            txtValidTV.setText(job.getString("VALIDITY_TV").toString());
                            txtDOB.setText(job.getString("DOB").toString());

                        }
                        // Each element overwrites the same TextViews, so with several elements
                        // only the last is shown. An empty array shows the panel with whatever
                        // text it held before.
                        lnlResult.setVisibility(View.VISIBLE);
                        relResult.setVisibility(View.GONE);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    txtResult.setText("No Details Found!");
                    relResult.setVisibility(View.VISIBLE);
                    lnlResult.setVisibility(View.GONE);
                }
            } else if (resTxt.contains("Error")) {
                alertMsg = "Your internet connection is slow, Please try again later";
                alert.showAlertDialog(GetDLDetails.this, alertMsg, true);

            } else {
                txtResult.setText("No Details Found!");
                relResult.setVisibility(View.VISIBLE);
                lnlResult.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            // The user cannot dismiss the dialog; it closes only in onPostExecute or onDestroy.
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Rejects a whole insertion if any of its characters is not a letter or digit. Returning null
     * keeps the input as typed.
     */
    InputFilter alphaNumericFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * Input made only of letters, digits, hyphen, slash and space is accepted unchanged.
     * Otherwise, when the source is a SpannableStringBuilder, only @#$%^&*' are stripped and other
     * characters stay, so typing AB#1 becomes AB1. For any other source the whole insertion is
     * dropped.
     */
    InputFilter specialChar = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            String specialChars = source.toString().substring(start, end);
            String filtered = "";
            String checkStr = "[A-Za-z0-9-/ ]+";
            if (specialChars.matches(checkStr)) return null;
            if (source instanceof SpannableStringBuilder) {
                filtered = specialChars.replaceAll("[@#$%^&*']", "");
            }
            return filtered;
        }
    };
    @Override
    protected void onDestroy() {
        // Only an unfinished task is cancelled, and cancel(true) may interrupt its background
        // thread. The dialog is dismissed so it is not left attached to the destroyed window.
        if (getDLDetail != null && getDLDetail.getStatus() != AsyncTask.Status.FINISHED) {
            getDLDetail.cancel(true);
        }
        if (dialog.isShowing())
            dialog.dismiss();
        super.onDestroy();
    }
}
