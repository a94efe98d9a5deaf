/*
 * Looks up rejected tenders for a tender number typed by the user, lists them, then downloads and
 * opens the PDF of a tapped row. Pressing submit hides old results, validates the text field and
 * checks connectivity before starting GetDetails. GetDetails calls the SOAP operation GetMPWRData
 * on a background thread and leaves the raw reply in resTxt. onPostExecute parses that reply's
 * results array into AppList, binds it to the list and wires row taps to DownloadFile, which saves
 * the file under MPMobile/MPWRD on external storage and hands it to a PDF viewer. The tender
 * number is kept in Param, so the saved file is named after the last searched number.
 */
package in.mpo.mpwrd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.ExpandableHeightListView;
import in.mpo.mpmobile.FileDownloader;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Utility;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RejectedTender extends Activity {

    ExpandableHeightListView lvKioskList;
    LinearLayout lnlResult, lnlCount, viewResult;
    EditText etAppNo;
    TextView txthead, txtResult, txtRowCount, headingDLDeatail;
    Button btnBack, btnDetails;
    Context context = null;
    /**
     * Holds the raw service reply, or a marker text set in doInBackground. It starts as "Null",
     * and onPostExecute branches on whether it contains "Null", "Error" or "results", so those
     * words inside a real reply change which branch runs.
     */
    String resTxt = "Null";
    private ProgressDialog dialog;
    ShowAlert alert = new ShowAlert();
    /**
     * Param is written by doInBackground and later read by the row click and by DownloadFile to
     * name the PDF, so a new search changes the file name used for rows still shown.
     */
    String title, AppNo, alertMsg, Param, pdfURL;
    String titleName = "MPWRD";
    private GetDetails getDetails;
    RelativeLayout header, footer;
    int RowCount;
    SimpleAdapter adapter = null;
    /**
     * Sent as the "variable" argument of every GetMPWRData call, beside the tender number sent as
     * "param".
     */
    String Variable = "rjt";
    /**
     * Rows of the result list, each a map with "Title" and "link". The adapter shows them in this
     * order, so list positions index straight into it.
     */
    List<HashMap<String, String>> AppList = new ArrayList<>();


    /**
     * Read once when the class loads and shared by the SOAP call and getNITDetails.
     */
    private static String URL = Validation.WebServiceURL("MPWRD");

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mpwrd_accpected_tender);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        dialog = new ProgressDialog(this);

        header = (RelativeLayout) findViewById(R.id.RelativeLayout1);//header view
        footer = (RelativeLayout) findViewById(R.id.footer);//footer
        UiUtils.adjustHeaderFooterMargins(header, footer);

        headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
        headingDLDeatail.setText("Rejected Tender");
        context = getApplicationContext();

        lvKioskList = (ExpandableHeightListView) findViewById(R.id.lvKioskList);
        lvKioskList.setClickable(true);


        lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
        lnlCount = (LinearLayout) findViewById(R.id.lnlCount);
        viewResult = (LinearLayout) findViewById(R.id.viewResult);
        etAppNo = (EditText) findViewById(R.id.etApplicationNo);
        txtResult = (TextView) findViewById(R.id.txtResult);
        txthead = (TextView) findViewById(R.id.txthead);
        txtRowCount = (TextView) findViewById(R.id.txtRowCount);

        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(RejectedTender.this, LinkActivity.class);
                startActivity(in);
            }
        });
        ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
        imgBtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent in = new Intent(RejectedTender.this, LinksActivity.class);
                startActivity(in);
            }
        });

        btnDetails = (Button) findViewById(R.id.btnSubmit);
        btnDetails.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hiding every result panel first means an empty field or missing network leaves
                // no stale list on screen from an earlier search.
                lnlCount.setVisibility(View.GONE);
                lnlResult.setVisibility(View.GONE);
                viewResult.setVisibility(View.GONE);
                lvKioskList.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Closes the soft keyboard so it does not cover the progress dialog or the
                // results.
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Only when the field has text is the network checked and a new GetDetails
                // started; each press makes a fresh task, since an AsyncTask instance runs only
                // once.
                if (checkValidation()) {
                    if (NetworkUtilities.isNetworkAvailable(RejectedTender.this)) {
                        getDetails = new GetDetails();
                        getDetails.execute();
                    } else {
                        alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
                        alert.showAlertDialog(RejectedTender.this, alertMsg, true);
                    }
                }
            }
        });

    }

    /**
     * Fetches URL with a plain HTTP GET and returns the body with its lines joined without line
     * breaks. A non-200 status or an I/O failure yields an empty string rather than an exception,
     * and the client's connection manager is shut down in every case.
     */
    public String getNITDetails() {
        StringBuilder builder = new StringBuilder();


        HttpClient client = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(URL);
        try {
            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == 200) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                } finally {
                    reader.close();
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }

        return builder.toString();
    }


    private boolean checkValidation() {
        return Validation.hasText(etAppNo, "System Tender No can not be blank");
    }

    /**
     * Runs the tender search: it shows a modal progress dialog, makes the SOAP call off the UI
     * thread, then builds or clears the result views from resTxt on the UI thread.
     */
    private class GetDetails extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            dialog.show();
            // Not cancelable, so the user cannot dismiss the dialog and press submit again while a
            // call is still running.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            Boolean result = false;
            // A task cancelled from onDestroy before it starts work returns at once. AsyncTask
            // then calls onCancelled instead of onPostExecute, so the null result is never
            // unboxed.
            if (isCancelled()) return null;
            //Application Details
            Param = etAppNo.getText().toString().trim();
            // Argument names and values are matched by index, so PARAM and VAL must keep the same
            // order and length.
            String[] PARAM = {"variable", "param"};

            String[] VAL = {Variable, Param};
            //***Webservice call Here
            try {
                resTxt = WebService.soapService("GetMPWRData", URL, PARAM, VAL);
                // An empty SOAP reply is turned into a message with no "results" in it. It
                // therefore takes the false branch and, in onPostExecute, shows the "No Details
                // Found" text rather than the no-response text.
                if (resTxt.contains("anyType{}"))
                    resTxt = "No response from server!!";

                // Success needs the word "results" and no "Null" anywhere in the reply; for
                // example, a reply whose JSON has a title containing "Null" is treated as a
                // failure.
                if (resTxt.contains("Null") || !resTxt.contains("results"))
                    result = false;
                else
                    result = true;
            } catch (Exception e) {
                e.printStackTrace();
                // The marker makes onPostExecute show the retry alert, and result stays false.
                resTxt = "Error";
            }
            return result;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result) {

                try {
                    // Empties the list before refilling, so a second search does not append to the
                    // first one's rows.
                    AppList.removeAll(AppList);
                    JSONObject jsonRootObject = new JSONObject(resTxt);
                    // A reply without a "results" array, or with a row missing "title" or "link",
                    // throws JSONException, which lands in the catch below and shows the
                    // no-details text.
                    JSONArray jsonArray = jsonRootObject.getJSONArray("results");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        title = jsonObject.getString("title").toString();
                        pdfURL = jsonObject.getString("link").toString();
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("Title", title);
                        map.put("link", pdfURL);
                        AppList.add(map);
                        RowCount = AppList.size();
                    }
                    // Keys and view ids are paired by index, so the "Title" value of each row is
                    // shown in txtInstName.
                    String[] from = {"Title", "details"}; //keys of the row map
                    int[] to = {R.id.txtInstName, R.id.txtInstDtls}; //view id's that will be populated
                    //SimpleAdapter gives u the ability to populate a listView with 2 lines
                    adapter = new SimpleAdapter(RejectedTender.this, AppList, R.layout.dte_help_center_list, from, to);
                    lvKioskList.setAdapter(adapter);
                    lvKioskList.setVisibility(View.VISIBLE);
                    lnlResult.setVisibility(View.VISIBLE);
                    txthead.setText("Rejected Tender Details");
                    viewResult.setVisibility(View.GONE);
                    lnlCount.setVisibility(View.VISIBLE);
                    lvKioskList.setExpanded(true);
                    //Total count
                    RowCount = AppList.size();
                    // With an empty results array the count shows 0 and the list is shown with no
                    // rows.
                    txtRowCount.setText("Total Count : " + RowCount);

                    //Adjust ListView Height as per Data Setup
                    Utility.setListViewHeightBasedOnChildren(lvKioskList);
                    lvKioskList.setDividerHeight(1);


                    lvKioskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            HashMap<String, String> o = AppList.get(position);
                            // Passes the row's link and a name built from the searched number, so
                            // every row of one search saves to the same file and a later tap
                            // overwrites the earlier PDF.
                            new DownloadFile().execute(o.get("link"), Param + ".pdf");

                        }

                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    txtResult.setText("No Details Found From MPWRD Department");
                    lnlResult.setVisibility(View.GONE);
                    viewResult.setVisibility(View.VISIBLE);
                }
            } else {

                // "Error", set only by the catch in doInBackground, is checked first. A reply
                // containing "Null" gets the no-response text, and anything else, including the
                // replaced empty reply, gets the no-details text.
                if (resTxt.contains("Error")) {
                    alertMsg = "We caught some problem, Please try again later";
                    alert.showAlertDialog(RejectedTender.this, alertMsg, true);
                } else if (resTxt.contains("Null")) {
                    txtResult.setText("No Response From MPWRD Department Server!!");
                    lnlResult.setVisibility(View.GONE);
                    viewResult.setVisibility(View.VISIBLE);
                } else {
                    txtResult.setText("No Details Found From MPWRD Department!");
                    lnlResult.setVisibility(View.GONE);
                    viewResult.setVisibility(View.VISIBLE);
                }
            }


        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling with interruption when the activity dies keeps onPostExecute from touching
        // the views and dialog of a destroyed activity.
        if (getDetails != null && getDetails.getStatus() != AsyncTask.Status.FINISHED)
            getDetails.cancel(true);
        super.onDestroy();

    }

    //****************************Download the Details in PDF Format ********

    //************Download and open PDF*******
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            // Expects two arguments, the PDF link and the file name to save it under.
            String fileUrl = strings[0];
            String fileName = strings[1];
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder1 = new File(extStorageDirectory, "MPMobile");
            if (!folder1.exists()) {
                // mkdir creates one level only, so the MPMobile parent folder is made before
                // MPWRD.
                folder1.mkdir();
            }
            File folder = new File(folder1, "MPWRD");
            if (!folder.exists()) {
                folder.mkdir();
            }
            File pdfFile = new File(folder, fileName);

            try {
                // Creating the empty file first reports storage problems as an IOException before
                // any download starts.
                pdfFile.createNewFile();
            } catch (IOException e) {
                // The alert text goes in the shared alertMsg field, which the UI-thread runnable
                // reads when it runs.
                alertMsg = "We caught some problem, Please try again later";
                // dialogs must be shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alert.showAlertDialog(RejectedTender.this, alertMsg, true);
                    }
                });
                return null;
            }
            FileDownloader.downloadFile(fileUrl, pdfFile);
            // A file missing after the download is reported as a slow connection, and nothing is
            // opened.
            if (!pdfFile.exists()) {
                alertMsg = "Your internet connection is slow, Please try again later";
                runOnUiThread(new Runnable() { public void run() { alert.showAlertDialog(RejectedTender.this, alertMsg, true); } });
                return null;
            }
            // The path is rebuilt from Param, which matches fileName only while the caller passes
            // Param + ".pdf". The authority must match a FileProvider declared in the manifest, or
            // getUriForFile throws.
            Uri path = FileProvider.getUriForFile(context, context.getPackageName() + ".my.package.name.provider", new File(folder + "/" + Param + ".pdf"));
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(path, "application/pdf");
            // The read grant lets the viewer app open the content URI, which it could not read
            // without it.
            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                startActivity(pdfIntent);
            } catch (ActivityNotFoundException e) {
                // The toast is posted to the UI thread because this code runs in doInBackground.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RejectedTender.this, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;

        }
    }

    //**Input Filter to disable special characters in edittext
    InputFilter alphaNumericFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence cs, int start, int end, Spanned spanned, int i2, int i3) {
            // Returning "" drops the whole inserted range if any character in it is not a letter
            // or digit; for example, pasting "ab-1" inserts nothing. Returning null keeps the
            // input as typed.
            for (int index = start; index < end; index++) {
                if (!Character.isLetterOrDigit(cs.charAt(index))) {
                    return "";
                }
            }
            return null;
        }
    };

    InputFilter specialChar = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only the inserted slice is checked, not the text already in the field.
            String temp = source.toString().substring(start, end);
            String ret = null;
            // Input made only of letters, digits, hyphen, slash and space passes unchanged.
            // Otherwise, when the source is a SpannableStringBuilder, only the listed symbols are
            // removed, so "A#1" becomes "A1" and a character such as "!" is kept. Input from any
            // other source is rejected whole.
            if (!temp.matches("[A-Za-z0-9-/ ]+")) {
                if (source instanceof SpannableStringBuilder) {
                    ret = temp.replaceAll("[@#$%^&*']", "");
                } else {
                    ret = "";
                }
            }
            return ret;


        }
    };
}
