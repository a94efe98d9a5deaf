/*
 * Looks up the ePasses registered to a mobile number and lets the user open a pass as a PDF. A
 * search tap checks the number and the network, then runs ePassDownload, which calls the
 * DownloadePass SOAP method on a background thread. It fills PassList from the JSON reply, shows
 * the list and the OTP panel, and locks the number field. Submit compares the typed OTP with the
 * one stored from the reply. Tapping a row starts DownloadFile, which saves the pass under
 * external storage and hands it to a PDF viewer through FileProvider.
 */
package in.mpo.covid19;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CovidePassDownload extends Activity {

    Button btnBack, btnSubmit;
    EditText etReferenceNo, etOTP;
    ImageButton btnSearch;
    /**
     * Kept so onDestroy can cancel a lookup that is still running.
     */
    private ePassDownload PassDownload;
    ListView lvChallanPaidList;
    TextView txtResult;
    /**
     * Rows built from the last lookup; row positions match list positions, so item clicks read
     * their URL and number back from here.
     */
    List<HashMap<String, String>> PassList = new ArrayList<>();
    SimpleAdapter adapter = null;
    Context context;
    RelativeLayout header, footer, relResult;
    LinearLayout lnlList, lnlOTP;
    ShowAlert alert = new ShowAlert();
    private ProgressDialog dialog;
    /**
     * OTP is written only by onPostExecute, one row at a time, so it holds the value from the last
     * row of the reply.
     */
    String alertMsg, ScanMethod, MobileNo, resTxt, OTP;
    /**
     * Resolved once per class load and used as the SOAP endpoint for every lookup.
     */
    private static String URL = Validation.WebServiceURL("COVID19");
    ScrollView sclView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.covid_activity_download);
        // The application context outlives this screen; it is used for intents and as the
        // FileProvider context in DownloadFile.
        context = this.getApplicationContext();
        // One dialog is shared by the lookup and the file download; each shows it and dismisses it
        // when done.
        dialog = new ProgressDialog(CovidePassDownload.this);

        header = findViewById(R.id.RelativeLayout1);
        footer = findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(header, footer);

        etReferenceNo = findViewById(R.id.etReferenceNo);
        etOTP = findViewById(R.id.etOTP);
        btnBack = findViewById(R.id.btnBack);
        btnSearch = findViewById(R.id.btnSearch);
        btnSubmit = findViewById(R.id.btnSubmit);

        lvChallanPaidList = findViewById(R.id.lvPaidChallanList);
        lnlList = findViewById(R.id.lnlList);
        lnlOTP = findViewById(R.id.lnlOTP);
        relResult = findViewById(R.id.relResult);
        txtResult = findViewById(R.id.txtResult);
        sclView = findViewById(R.id.sclView);
        ImageButton btnHOME = findViewById(R.id.imgBtnHome);
        btnHOME.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        LinksActivity.class);
                startActivity(intent);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        LinkActivity.class);
                startActivity(intent);
            }
        });
        // The list panel is revealed only when the typed OTP equals the OTP from the last lookup;
        // a blank field stops at checkOTP.
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String OTPNum = etOTP.getText().toString().trim();
                if (checkOTP()) {
                    if (OTP.equals(OTPNum)) {
                        lnlList.setVisibility(View.VISIBLE);
                    } else {
                        alertMsg = "OTP Not Matched. Please try again!";
                        alert.showAlertDialog(CovidePassDownload.this, alertMsg, true);
                    }
                }
            }
        });
        // Validation runs before the network check, so a bad number never reaches the service.
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScanMethod = "";
                if (checkValidation()) {
                    if (NetworkUtilities.isNetworkAvailable(CovidePassDownload.this)) {
                        PassDownload = new ePassDownload();
                        PassDownload.execute();
                    } else {
                        alertMsg = "We don't have found any internet connection in your device," +
                                " please enable internet connection and try again";
                        alert.showAlertDialog(CovidePassDownload.this, alertMsg, true);
                    }
                }
            }
        });

        // While a finger is on the list, the enclosing ScrollView is told not to take the gesture,
        // so the list can scroll itself.
        lvChallanPaidList.setOnTouchListener(new ListView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                sclView.requestDisallowInterceptTouchEvent(true);//Disallow ScrollView to intercept touch events.
                // On release the ScrollView gets interception back, so later drags outside the
                // list scroll the page again.
                if(event.getActionMasked() == MotionEvent.ACTION_UP) {
                    sclView.requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event unconsumed, so the list still gets its normal
                // scrolling and item clicks.
                return false;
            }
        });


    }

    /**
     * Cancels an unfinished lookup with interruption so its result is not delivered after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (PassDownload != null && PassDownload.getStatus() != AsyncTask.Status.FINISHED) {
            PassDownload.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Each check is a separate if rather than a chained &&, so all three run on every call; the
     * number passes only if none of them fails.
     */
    private boolean checkValidation() {
        boolean valid = true;

        boolean Valid_Mobile_Number = Validation.hasText(etReferenceNo, "Mobile Number can not be blank");
        if (Validation.CheckLength(etReferenceNo, "Enter Valid Mobile Number", 10) == false) {
            Valid_Mobile_Number = false;

        }
        if (Validation.PhoneNo(etReferenceNo, "Enter Valid Mobile Number") == false) {
            Valid_Mobile_Number = false;

        }
        if (!Valid_Mobile_Number) {
            valid = false;
        }

        return valid;
    }

    /**
     * Passes only when the OTP field has text; the number itself is checked later against the
     * stored OTP.
     */
    private boolean checkOTP() {
        boolean valid = true;

        boolean Valid_OTP = Validation.hasText(etOTP, "OTP can not be blank");


        if (!Valid_OTP) {
            valid = false;
        }

        return valid;
    }

    /**
     * Runs the number lookup: onPreExecute shows the blocking dialog, doInBackground calls the
     * service and decides success, and onPostExecute builds the list or picks an alert.
     */
    private class ePassDownload extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... arg0) {
            // A cancelled task's result goes to onCancelled, not onPostExecute, so this null never
            // reaches the Result check.
            if (isCancelled()) {
                return null;
            }
            Boolean Flag = false;

            // resTxt is shared with onPostExecute, which reads it to choose the message shown.
            resTxt = "null";
            MobileNo = etReferenceNo.getText().toString().trim();

            // Parallel arrays: keynm[i] is the SOAP parameter name for keyVal[i].
            String keynm[] = {"MobileNo"};
            String keyVal[] = {MobileNo};
            String APINM = "DownloadePass";
            try {
                resTxt = WebService.soapService(APINM, URL, keynm, keyVal);

                // An empty SOAP reply becomes a readable message; it lacks DownLoadePass, so Flag
                // stays false and onPostExecute shows this text as it is.
                if (resTxt.contains("anyType{}")) {
                    resTxt = "No response from server!!";
                }
                // A reply containing Null leaves Flag false; otherwise success means the reply
                // carries the DownLoadePass array key.
                if ((resTxt.contains("Null") == false)) {
                    if (resTxt.contains("DownLoadePass")) {
                        Flag = true;
                    } else {
                        Flag = false;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                resTxt = "error";
            }
            return Flag;
        }

        @Override
        protected void onPostExecute(Boolean Result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Success splits on MSG: a reply without it holds pass rows, a reply with it holds a
            // server message in the same array.
            if (Result == true) {
                String MSG = "MSG";
                if (resTxt.contains(MSG) == false) {
                    try {

                        JSONObject jObject = new JSONObject(resTxt);
                        JSONArray jsonMainNode = jObject.getJSONArray("DownLoadePass");

                        // Clears rows from any earlier lookup before refilling.
                        PassList.removeAll(PassList);
                        for (int i = 0; i < jsonMainNode.length(); i++) {
                            // Overwritten on each row, so with two passes the OTP from the second
                            // one is what Submit checks against.
                            OTP = jsonMainNode.getJSONObject(i).getString("OTP").toString();

                            String Name = jsonMainNode.getJSONObject(i).getString("Name").toString();
                            String District = jsonMainNode.getJSONObject(i).getString("District_Name").toString();
                            String Category = jsonMainNode.getJSONObject(i).getString("Category").toString();
                            String Purpose = jsonMainNode.getJSONObject(i).getString("Purpose").toString();
                            String EndDate = jsonMainNode.getJSONObject(i).getString("PassEndDate").toString();
                            // This local URL shadows the service endpoint field; it is the signed
                            // pass file address stored as ReceiptURL.
                            String URL = jsonMainNode.getJSONObject(i).getString("SignEPassPath").toString();
                            String details = "\nDistrict : " + District + "\nePass Area : " + Category + "\nPurpose : " + Purpose + "\nePass End Date : " + EndDate;
                            HashMap<String, String> map = new HashMap<>();
                            map.put("Name", "Name : " + Name);
                            map.put("details", details);
                            map.put("ReceiptURL", URL);
                            map.put("AppNo", MobileNo);

                            PassList.add(map);


                        }
                        // Keys map by position to the view ids in to: Name goes to txtRegNo and
                        // details to txtDtls.
                        String[] column = {"Name", "details", "Val"};

                        int to[] = new int[]{R.id.txtRegNo, R.id.txtDtls, R.id.imgIcon};

                        adapter = new SimpleAdapter(
                                CovidePassDownload.this,
                                PassList,
                                R.layout.e_challan_receipt,
                                column,
                                to);

                        if (adapter != null) {
                            ExpandableHeightListView listView = findViewById(R.id.lvKioskList);

                            lvChallanPaidList.setAdapter(adapter);
                            Utility.setListViewHeightBasedOnChildren(lvChallanPaidList);
                            lvChallanPaidList.setDividerHeight(1);
                            lvChallanPaidList.setNestedScrollingEnabled(true);
                            lvChallanPaidList.setVisibility(View.VISIBLE);
                            // After a result the OTP panel appears, the search button is hidden
                            // and the number is frozen, so the OTP matches the number shown.
                            lnlOTP.setVisibility(View.VISIBLE);
                            lnlList.setFocusable(true);
                            btnSearch.setVisibility(View.GONE);
                            etReferenceNo.setEnabled(false);
                            // Reads the tapped row's ReceiptURL from PassList and downloads it
                            // while the shared dialog blocks the screen.
                            lvChallanPaidList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    HashMap<String, String> getData = new HashMap<String, String>();
                                    getData = PassList.get(position);
                                    String getMobileNo = getData.get("AppNo");
                                    String getURL = getData.get("ReceiptURL");
                                    dialog.show();
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);

                                    DownloadFile df = new DownloadFile();
                                    df.execute(getURL, "faq.pdf");


                                }
                            });
                        } else {
                            lnlList.setVisibility(View.GONE);
                            lvChallanPaidList.setVisibility(View.GONE);
                            txtResult.setText("No Details Found!");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        btnSearch.setEnabled(true);
                        alertMsg = "We caught some problem, Please try again later";
                        alert.showAlertDialog(CovidePassDownload.this, alertMsg, true);


                    }
                } else {
                    // Several rows each carrying MSG leave alertMsg with the last one, which is
                    // the only one shown.
                    if (resTxt.contains(MSG) == true) {
                        try {
                            JSONObject jObject = new JSONObject(resTxt);
                            JSONArray jsonMainNode = jObject.getJSONArray("DownLoadePass");
                            for (int i = 0; i < jsonMainNode.length(); i++) {
                                alertMsg = jsonMainNode.getJSONObject(i).getString("MSG").toString();
                            }
                            alert.showAlertDialog(CovidePassDownload.this, alertMsg, true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            btnSearch.setEnabled(true);
                            alertMsg = "We caught some problem, Please try again later";
                            alert.showAlertDialog(CovidePassDownload.this, alertMsg, true);


                        }
                    }
                }
            } else {
                // Covers the "error" set by the catch in doInBackground and any reply containing
                // Error.
                if (resTxt.contains("Error") || resTxt.equals("error")) {
                    alertMsg = "We caught some problem, Please try again later";
                    alert.showAlertDialog(CovidePassDownload.this, alertMsg, true);
                } else {
                    // Text without Null, such as "No response from server!!", is shown directly; a
                    // reply containing Null gives the fixed not-found message.
                    if ((resTxt.contains("Null") == false)) {
                        alert.showAlertDialog(CovidePassDownload.this, resTxt, true);
                    } else {
                        alertMsg = "No ePass Details Found!";
                        alert.showAlertDialog(CovidePassDownload.this, alertMsg, true);
                    }
                }
                // The search button is enabled again only on failure; success hides it instead.
                btnSearch.setEnabled(true);

            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }
    /**
     * Saves one pass file and opens it; strings[0] is the file URL, and only that argument is
     * read.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {


        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            // The file name is the last 14 characters of the URL
            String fileName = fileUrl.substring(fileUrl.length() - 14);
            // The folders are created one level at a time because mkdir does not make missing
            // parents: MPMobile first, then EPASS inside it.
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File DirectoryFolder = new File(extStorageDirectory, "MPMobile");
            if(!DirectoryFolder.exists()){
                DirectoryFolder.mkdir();
            }
            File folder = new File(DirectoryFolder, "EPASS");

            if(!folder.exists()){
                folder.mkdir();
            }

            File pdfFile = new File(folder, fileName);
            try{
                // If the empty file cannot be created, the dialog is closed and the alert shown on
                // the UI thread, and nothing is downloaded.
                pdfFile.createNewFile();
            }catch (IOException e){
                alertMsg = "We caught some problem, Please try again later";
                runOnUiThread(new Runnable() { public void run() { // the UI is touched on its own thread
                dialog.dismiss();
                alert.showAlertDialog(CovidePassDownload.this, alertMsg, true);
                }});
                return null;
            }
            FileDownloader.downloadFile(fileUrl, pdfFile);
            // A file that is not present after the download gives the slow-connection message and
            // stops before any viewer is started.
            if (!pdfFile.exists()) {
                alertMsg = "Your internet connection is slow, Please try again later";
                runOnUiThread(new Runnable() { public void run() {
                dialog.dismiss();
                alert.showAlertDialog(CovidePassDownload.this, alertMsg, true);
                }});
                return null;
            }
            File newFile = new File(folder, fileName);
            // The authority string must match a FileProvider declared in the manifest, or
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".my.package.name.provider", newFile);

            dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri,"application/pdf");
            // Without this grant the viewer app could not read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try{
                startActivity(intent);
            }
            catch (ActivityNotFoundException e){
                runOnUiThread(new Runnable() { public void run() { // the UI is touched on its own thread
                Toast.makeText(CovidePassDownload.this, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
                }});
            }


            return null;
        }
    }

}
