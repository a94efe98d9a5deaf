package in.mpo.firmsociety;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.FileDownloader;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadCertificate extends Activity {

    /**
     * Endpoint for the SOAP call, fixed once at class load from Validation.WebServiceURL.
     */
    private static String URL = Validation.WebServiceURL("FirmAndSociety");
    Context context = null;
    EditText etFirmNo;
    Button btnBack, btnDetails;
    TextView lblHead,txtResult;
    ImageView imgIcon;
    LinearLayout lnlResult, viewResult;
    /**
     * FirmNo is set in the background task and later used both as the saved file name and to
     * rebuild its path.
     */
    String resTxt = "Null", pdfURL = "NA", FirmNo;

    RelativeLayout header, footer;
    private ProgressDialog dialog;
    private GetDownloadPdf getDownloadPdf;
    /**
     * Read by runnables posted from DownloadFile, so it must be assigned before each runOnUiThread
     * call.
     */
    String alertMsg;
    ShowAlert alert = new ShowAlert();
    InputFilter alphaNumericFilter = new InputFilter() {
        // Any insertion containing a non-alphanumeric character is dropped entirely; returning
        // null accepts the source text as typed.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only keep characters that are alphanumeric
            for (int i = start; i < end; i ++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    return "";
                }
            }

            // Keep original
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firm_society_track_app);
        // Locks the screen to portrait for this activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // One dialog instance serves both the lookup and the download; DownloadFile is the one
        // that finally dismisses it.
        dialog = new ProgressDialog(this);
        context = this.getApplicationContext();

        header = findViewById(R.id.RelativeLayout1);
        footer = findViewById(R.id.footer);

        // Adjust margins according to device dimentions/resolution
        UiUtils.adjustHeaderFooterMargins(header, footer);

        lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
        viewResult = (LinearLayout) findViewById(R.id.viewResult);
        txtResult = (TextView) findViewById(R.id.txtResult);

        // No hint is set here, so the field shows whatever the shared layout defines.
        etFirmNo = (EditText) findViewById(R.id.etFirmAppNo);

        lblHead = (TextView) findViewById(R.id.headingDLDeatail);
        lblHead.setText("Download Certificate");

        imgIcon = (ImageView)findViewById(R.id.imgIcon);
        imgIcon.setImageResource(R.drawable.reciept);


        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts LinkActivity on top instead of finishing this screen.
                Intent i = new Intent(DownloadCertificate.this, LinkActivity.class);
                startActivity(i);
            }
        });

        // Letters and digits only, up to 25 characters.
        etFirmNo.setFilters(new InputFilter[]{alphaNumericFilter, new InputFilter.LengthFilter(25)});


        btnDetails = (Button) findViewById(R.id.btnGetDtls);
        txtResult = (TextView) findViewById(R.id.txtResult);
        btnDetails.setText("Download");

        btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            // The keyboard is hidden before the request so the dialog and result views stay
            // visible.
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // Validation.hasText is given the blank-field message, and nothing is sent when the
            // field is empty.
            if (checkValidation()) {
                if (NetworkUtilities.isNetworkAvailable(DownloadCertificate.this)) {
                    new GetDownloadPdf().execute();
                } else {
                    alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
                    alert.showAlertDialog(DownloadCertificate.this, alertMsg, true);
                }
            }
        }
        });

    }

    private boolean checkValidation() {
        return Validation.hasText(etFirmNo, "Firm No.can not be blank");
    }

    /**
     * Calls FirmTrackStatus with the entered number and returns true only when the reply mentions
     * "Firm" and not "Null".
     */
    private class GetDownloadPdf extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            if (isCancelled()) return null;//This line code for cancellation asyncTask

            boolean flag = false;
            resTxt = "null";
            // The number is trimmed, so trailing spaces do not reach the service or the file name.
            FirmNo = etFirmNo.getText().toString().trim();
            String methodName = "FirmTrackStatus";
            String[] lbl = { "AppId" };
            String[] data = {FirmNo };
            try {
                resTxt = WebService.soapService(methodName, URL, lbl, data);
                // An empty SOAP object is replaced with a message that lacks "Firm", so the flag
                // stays false.
                if (resTxt.contains("anyType{}"))
                    resTxt = "No response from server!!";

                if (!resTxt.contains("Null") && resTxt.contains("Firm"))
                    flag = true;
            } catch (Exception e) {
                e.printStackTrace();
                // Lowercase marker matched by the equals check in onPostExecute, which leads to
                // the slow-connection alert.
                resTxt = "error";
            }
            return flag;
        }

        protected void onPostExecute(Boolean result) {

            if (dialog.isShowing()) {

                dialog.dismiss();

            }
            if (result) {
                try {
                    // A reply of exactly "0" skips parsing and shows nothing further.
                    if (!resTxt.equals("0")) {

                        // A response without a "Firm" array throws here and is reported to the user.
                        JSONArray json = new JSONObject(resTxt)
                                .getJSONArray("Firm");

                        // Every array entry is processed; more than one non-empty link starts more
                        // than one download into the same file name.
                        for (int i = 0; i < json.length(); i++) {

                            JSONObject jo = json.getJSONObject(i);

                            // For example, "/Quick Links/f.pdf" becomes "/Quick%20Links/f.pdf", so
                            // the space is encoded in the URL.
                            pdfURL = jo.getString("CertificateDigiLink").toString().replace("Quick Links", "Quick%20Links");

                            // An empty link shows the no-certificate text and hides the input
                            // panel.
                            if (pdfURL.equals("")) {
                                txtResult.setText("No Certificate has been generated!!");
                                lnlResult.setVisibility(View.GONE);
                                viewResult.setVisibility(View.VISIBLE);
                            } else {
                                dialog.show();
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                DownloadFile downloadFileFromURL = new DownloadFile();
                                // Passes the combined download URL and the target name, such as
                                // "F12.pdf", to DownloadFile.
                                downloadFileFromURL.execute(Validation.ServerURL("https://certificates.example") + pdfURL, FirmNo + ".pdf");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The dialog may have been re-shown for a download before the exception, so it
                    // is dismissed before alerting.
                    if (dialog.isShowing()) dialog.dismiss();
                    alertMsg = "Unable to read the response from server, please try again later";
                    alert.showAlertDialog(DownloadCertificate.this, alertMsg, true);
                }
            } else {

                // A false result that did not come from the exception path means no matching firm
                // data, so the no-certificate text is shown.
                if (resTxt.contains("Error") || resTxt.equals("error")) {
                    alertMsg = "Your internet connection is slow, Please try again later";
                    alert.showAlertDialog(DownloadCertificate.this, alertMsg, true);
                } else {
                    txtResult.setText("No Certificate has been generated!!");
                    lnlResult.setVisibility(View.GONE);
                    viewResult.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Blocks interaction until onPostExecute dismisses it.
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    } // end AsyncTask class

    /**
     * Writes the PDF to MPMobile/Firm/<name> under external storage and launches a viewer through
     * a content URI.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            String PDF_URL = strings[0];
            String FirmCertName = strings[1];

            String extStorageDirectory = Environment.getExternalStorageDirectory()
                    .toString();
            File folder = new File(extStorageDirectory, "MPMobile");
            if (!folder.exists()) {
                // mkdir makes a single level, so MPMobile is created before its Firm subfolder.
                folder.mkdir();
            }

            File subFolder = new File(folder, "Firm");
            if (!subFolder.exists()) {
                subFolder.mkdir();
            }

            File file = new File(subFolder, FirmCertName);

            try {
                // An existing file is not an error here; createNewFile only throws on an I/O
                // failure, which is reported on the UI thread.
                file.createNewFile();
            } catch (IOException e) {
                alertMsg = "Unable to save the certificate, Please try again later";
                runOnUiThread(new Runnable() { public void run() { dialog.dismiss(); alert.showAlertDialog(DownloadCertificate.this, alertMsg, true); } });
                return null;
            }
            // Only the file's existence is checked after this call.
            FileDownloader.downloadFile(PDF_URL, file);
            if (!file.exists()) {
                alertMsg = "Your internet connection is slow, Please try again later";
                runOnUiThread(new Runnable() { public void run() { dialog.dismiss(); alert.showAlertDialog(DownloadCertificate.this, alertMsg, true); } });
                return null;
            }

            // Points at the same file as above because the name passed in is FirmNo + ".pdf".
            File newFile = new File(subFolder + "/"+FirmNo+".pdf");

            // The authority must match the app's declared FileProvider, or getUriForFile throws.
            Uri path = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".my.package.name.provider",newFile);

            dialog.dismiss();
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(path, "application/pdf");
            // Grants the receiving viewer temporary read access to the content URI.
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try{
                startActivity(pdfIntent);
            }catch(ActivityNotFoundException e){
                // Toasts need a looper, so show it on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DownloadCertificate.this, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        }
    }
}
