/*
 * Looks up a user's NHS licence by application type and number, then downloads the certificate PDF
 * and opens it in a viewer. The submit button rejects the placeholder type, validates the number,
 * checks the network and runs getAppDetails, which calls the DownloadLicence SOAP method. The
 * reply reaches onPostExecute through the shared resTxt field. There it is parsed as JSON, and
 * each non-empty licence path starts a DownloadFile task. DownloadFile saves the file under
 * MPMobile/NHS on external storage and opens it through a FileProvider content URI with read
 * permission granted. AppNo is set in the background step and reused later to name and locate the
 * downloaded file.
 */
package in.mpo.nhs;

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
import android.widget.Toast;

import androidx.core.content.FileProvider;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.FileDownloader;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadLicense extends Activity {
    Context context = null;

    Button btnBack, btnDetails;
    EditText etAppNo;
    Spinner spnAppType;
    TextView txtResult;
    LinearLayout viewResult;
    LinearLayout lnlResult;

    /**
     * resTxt carries the server reply from doInBackground to onPostExecute. AppNo is filled in the
     * background and read again when naming and locating the PDF.
     */
    String UserID, resTxt, alertMsg, AppNo;


    RelativeLayout header, footer;
    private ProgressDialog dialog;
    /**
     * Static, so the service address is resolved once when the class loads.
     */
    private static String URL = Validation.WebServiceURL("NHS");
    ShowAlert alert = new ShowAlert();
    /**
     * Kept so onDestroy can cancel a lookup that is still running.
     */
    private getAppDetails GetAppDetails;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nhs_download_certificate);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Bundle extras = getIntent().getExtras();
        // The launching Intent must carry extras, or getExtras returns null and this line throws.
        UserID = extras.getString("UserID");

        header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        footer = (RelativeLayout) findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(header, footer);

         dialog = new ProgressDialog(this);

        context = getApplicationContext();
        spnAppType = (Spinner) findViewById(R.id.spnAppType);
        etAppNo = (EditText) findViewById(R.id.etAppNo);
        lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
        viewResult = (LinearLayout) findViewById(R.id.viewResult);
        txtResult = (TextView) findViewById(R.id.txtResult);

        // Both filters apply to each edit: letters and digits only, and at most 20 characters.
        etAppNo.setFilters(new InputFilter[]{alphaNumericFilter, new InputFilter.LengthFilter(20)});

        btnDetails = (Button) findViewById(R.id.btnSubmit);
        FillSpinner();

        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to the main screen with the UserID. Home opens the links screen
                // without it.
                Intent myIntent = new Intent(DownloadLicense.this, MainActivity.class);
                myIntent.putExtra("UserID", UserID);
                DownloadLicense.this.startActivity(myIntent);
            }
        });

        ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
        imgBtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(DownloadLicense.this, LinksActivity.class);
                DownloadLicense.this.startActivity(myIntent);
            }
        });

        btnDetails.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                boolean checkType;
                // The spinner's first entry has id "0" and acts as the placeholder, so a real type
                // must be picked before any request.
                ObjectWithID type = (ObjectWithID) spnAppType.getSelectedItem();
                checkType = type.getId().equals("0");
                if (checkType) {
                    alertMsg = "Please Select Application Type!";
                    alert.showAlertDialog(DownloadLicense.this, alertMsg, true);

                } else {

                    // The network check and the request run only after the application number
                    // passes validation.
                    if (checkValidation()) {

                        if (NetworkUtilities.isNetworkAvailable(DownloadLicense.this))
                        {
                            GetAppDetails = new getAppDetails();
                            GetAppDetails.execute();
                        }
                        else
                        {
                            alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
                            alert.showAlertDialog(DownloadLicense.this, alertMsg, true);
                        }

                    }
                }

            }
        });

    }

    /** To Set values in Application type Spinner *******/
    public void FillSpinner() {
        // Ids are what the service receives as ApplicationType. The labels are only for display.
        List<ObjectWithID> labels = new ArrayList<>();

        // Spinner Drop down elements
        labels.add(new ObjectWithID("0", "Select Type"));
        labels.add(new ObjectWithID("Clinical", "Clinical"));
        labels.add(new ObjectWithID("Nurshing", "Nurshing"));

        // Creating adapter for spinner
        ArrayAdapter<ObjectWithID> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // With no saved selection, the spinner starts on the first entry, the "0" placeholder.
        spnAppType.setAdapter(dataAdapter);

    }


    /**
     * To check validation of fields ********
     */
    private boolean checkValidation() {
        boolean ret = true;
        // Only emptiness is checked here. The character set and length are already limited by the
        // input filters.
        if (!Validation.hasText(etAppNo, "Application No.can not be blank"))
            ret = false;
        return ret;

    }
    /** ----To Get Application details of user **/
    private class getAppDetails  extends  AsyncTask<String, Void, Boolean>
    {

        @Override
        protected void onPreExecute()
        {

            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            // If cancelled before starting, the task returns at once and AsyncTask skips
            // onPostExecute.
            if (isCancelled())
                return null;
            boolean succeeded = false;
            // Resets the reply so a value from an earlier lookup cannot carry over.
            resTxt = "null";

            // getting values from selected Spinners
            String AppType 	= ((ObjectWithID) spnAppType.getSelectedItem()).getId();
            AppNo = etAppNo.getText().toString().trim();

            // Populate the Request parameters
            final String[] paramNames = {"UserName","ApplicationType","AppId"};

            // Values pair with names by index, so the user id is sent under UserName.
            final String[] paramValues	= {UserID,AppType,AppNo};


            try {

                resTxt = WebService.soapService("DownloadLicence", URL, paramNames, paramValues);
                if(resTxt.contains("anyType{}"))
                {
                    resTxt = "No response from server!!";
                }

                if (!resTxt.contains("Null")) {

                    // Success is judged only by the reply containing "NHS", the JSON key parsed in
                    // onPostExecute. Anything else, including well-formed JSON without that key,
                    // goes to the failure branch.
                    if (resTxt.contains("NHS")) succeeded = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // This lower-case marker is matched in onPostExecute to show the generic failure
                // message.
                resTxt = "error";

            }


            return succeeded;

        }
        @Override
        protected void onPostExecute(Boolean succeeded)
        {
            if(dialog.isShowing()){dialog.dismiss();}
            JSONObject jsonRootObject ;
            if (succeeded)
            {
                try{
                    if (!resTxt.equals("0"))
                    {
                        // The reply is expected to be an object whose "NHS" array holds entries
                        // with a "licence" path. Malformed JSON is caught below, and nothing is
                        // shown to the user.
                        jsonRootObject = new JSONObject(resTxt);

                        JSONArray NHSList = jsonRootObject.getJSONArray("NHS");

                        // Entries are handled in order. An empty licence shows the no-certificate
                        // panel, and any other entry starts its own download.
                        for(int i=0;i<NHSList.length();i++) {
                            JSONObject NHSObject = NHSList.getJSONObject(i);

                            String certificate = NHSObject.getString("licence").toString();
                            // the returned path may contain an unescaped space
                            certificate = certificate.replace("Quick Links","Quick%20Links");
                            if(certificate.equals(""))
                            {
                                txtResult.setText("No Certificate has been generated!!");
                                lnlResult.setVisibility(View.GONE);
                                viewResult.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                // The progress dialog closed above is shown again so it covers the
                                // file download that follows.
                                dialog.show();
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                // The licence path is appended to the base from
                                // Validation.ServerURL, and the file is named after the
                                // application number. For example, application number AB12 is
                                // saved as AB12.pdf.
                                new DownloadFile().execute(Validation.ServerURL("https://mponline.gov.in") + certificate, AppNo + ".pdf");

                            }


                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

            } else
                {
                // Both the lower-case exception marker and any reply containing "Error" produce
                // the generic message.
                if (resTxt.equals("error") || resTxt.contains("Error")) {
                    alertMsg = "We caught some problem, Please try again later";
                    alert.showAlertDialog(DownloadLicense.this, alertMsg, true);
                } else {
                    // Every other reply lands here, including "No response from server!!".
                    txtResult.setText("No Certificate has been generated!!");
                    lnlResult.setVisibility(View.GONE);
                    viewResult.setVisibility(View.VISIBLE);

                }
            }

        }

        @Override
        protected void onProgressUpdate(Void... progress)
        {

        }

    }

    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            // Expects two arguments: the full URL first and the local file name second.
            String fileUrl = strings[0];
            String fileName = strings[1];
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, "MPMobile");
            // The folders are created one level at a time with mkdir, so MPMobile must exist
            // before NHS is created inside it.
            if(!folder.exists()){
                folder.mkdir();
            }
            File folder1 = new File(folder, "NHS");
            if(!folder1.exists()){
                folder1.mkdir();

            }
            File pdfFile = new File(folder1, fileName);

            try{
                // Creates the target file, or leaves an existing one in place. On failure an alert
                // is posted to the UI thread, and the download is still attempted.
                pdfFile.createNewFile();
            }catch (IOException e){
                alertMsg = "We caught some problem, Please try again later";
                runOnUiThread(new Runnable() { public void run() { alert.showAlertDialog(DownloadLicense.this, alertMsg, true); } });
            }
            FileDownloader.downloadFile(fileUrl, pdfFile);
            // If the file is missing after the download, the dialog is closed and an alert is
            // posted on the UI thread before returning.
            if (!pdfFile.exists()) {
                alertMsg = "Your internet connection is slow, Please try again later";
                runOnUiThread(new Runnable() { public void run() { dialog.dismiss(); alert.showAlertDialog(DownloadLicense.this, alertMsg, true); } });
                return null;
            }
            // This points at the same file as pdfFile, because the caller passes AppNo + ".pdf" as
            // the name.
            File pdflocation = new File( folder1 + "/" + AppNo + ".pdf");

            // The authority string must match a FileProvider declared for this package, or
            // getUriForFile throws IllegalArgumentException.
            Uri path = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".my.package.name.provider", pdflocation);
            dialog.dismiss();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, "application/pdf");
            // The read grant lets the viewer app open the content URI without access to this app's
            // storage.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                startActivity(intent);
            } catch(ActivityNotFoundException e) {
                // When no installed app handles PDFs, a short toast is shown on the UI thread
                // instead of crashing.
                runOnUiThread(new Runnable() { public void run() { Toast.makeText(DownloadLicense.this, "No Application available to view PDF", Toast.LENGTH_SHORT).show(); } });
            }
            return null;

        }




    }


    InputFilter alphaNumericFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                // If any character in the inserted range is not a letter or digit, the whole
                // insertion is rejected. Pasting "AB-12" adds nothing, while typing "A" is
                // accepted.
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    return "";
                }
            }
            // Returning null keeps the input unchanged.
            return null;
        }
    };

    protected void onDestroy() {
        // Only the lookup task is tracked here. cancel(true) may interrupt it, and a cancelled
        // task skips onPostExecute.
        if (GetAppDetails !=null && GetAppDetails.getStatus() != AsyncTask.Status.FINISHED)
        {
            GetAppDetails.cancel(true);
        }
        super.onDestroy();
    }


}
