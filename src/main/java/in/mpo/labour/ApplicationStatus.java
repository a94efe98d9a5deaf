/*
 * Looks up a labour application by its number and, when the server's reply names a document, lets
 * the user save it and open it as a PDF. A click on the details button hides the keyboard, checks
 * that the number field has text and that a network is available, then runs GetApplicationStatus.
 * That task sends the number to the SOAP method getStatus and parses the JSON reply on the UI
 * thread. The fields AppNo, resTxt and pdfURL are shared state: the lookup writes them, and the
 * download button later reads AppNo and pdfURL, so a download relies on an earlier successful
 * lookup.
 */
package in.mpo.labour;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.FileDownloader;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ApplicationStatus extends Activity{
    
    Button btnBack, btnVerifyRQ, btnGetDetls, btnContinue;
    EditText etAppNo;
    ImageButton btnDownload;
    String[] responseResult;
    String  AppNo;
    TextView txtResult, txtAppNo, txtStatus;
    RelativeLayout  relResult,relDownload,header,footer;
    LinearLayout lnlResult;
    private ProgressDialog dialog;
    private GetApplicationStatus getApplicationStatus;
    /**
     * Holds the raw reply. onPostExecute matches substrings in it to choose between showing
     * results, showing the retry alert and showing "No Details Found!".
     */
    String resTxt="Null";
    /**
     * "NA" marks that there is no document to download. The download row is shown only when the
     * value differs from it.
     */
    String pdfURL="NA";
    /**
     * This is static, so the endpoint is resolved once from Validation.WebServiceURL and every
     * instance shares it.
     */
    private static String URL = Validation.WebServiceURL("Labour");
    SoapObject response;
    Context context = null;
    String alertMsg;
    ShowAlert alert = new ShowAlert();
    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);
        setContentView(R.layout.labour_app_status);
        // The same dialog is shown by the lookup task and dismissed by both tasks and by
        // onDestroy, so it must exist before any listener can start a task.
        dialog = new ProgressDialog(this);
        // DownloadFile later uses this application context to read the package name and build the
        // FileProvider URI.
        context = getApplicationContext();
        header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        footer = (RelativeLayout) findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(header, footer);

        lnlResult=(LinearLayout)findViewById(R.id.lnlResult);
        lnlResult.setVisibility(View.GONE);

        etAppNo = findViewById(R.id.etAppNo);
        btnGetDetls = findViewById(R.id.btnGetDtls);
        btnDownload = findViewById(R.id.btnDownload);

        btnBack = findViewById(R.id.btnBack);
        txtAppNo = findViewById(R.id.txtAppNo);
        txtStatus = findViewById(R.id.txtStatus);

        lnlResult = findViewById(R.id.lnlResult);
        relResult = findViewById(R.id.relResult);
        relDownload = findViewById(R.id.relDownload);

        txtResult = findViewById(R.id.txtResult);


        // Only letters and digits reach the field, so quotes and angle brackets never end up in
        // the XML parameter that GetApplicationStatus builds from this text.
        etAppNo.setFilters(new InputFilter[] {alphaNumericFilter});


        btnBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent intent = new Intent(ApplicationStatus.this, LinkActivity.class);

                startActivity(intent);
            }
        });
        btnDownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Passes the current pdfURL and a file name built from the last number looked up;
                // for AppNo "AB123" the name is "AB123_Digi.pdf".
                new DownloadFile().execute(pdfURL,AppNo+"_Digi.pdf");
            }
        });

        ImageButton btnhome = (ImageButton)findViewById(R.id.imgBtnHome);
        btnhome.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(ApplicationStatus.this,LinksActivity.class);
                startActivity(intent);
            }
        });

        btnGetDetls.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS
                );
                // Both result views are cleared first, so no earlier answer stays on screen while
                // the new lookup runs or after validation fails.
                relResult.setVisibility(View.GONE);
                lnlResult.setVisibility(View.GONE);
                // The text check runs before the network check, so an empty field never sends a
                // request. With no network, an alert is shown and no task starts.
                if(checkValidation())
                {
                    if(NetworkUtilities.isNetworkAvailable(ApplicationStatus.this))
                    {
                        // A new task is built on each click because an AsyncTask instance can run
                        // only once. The field keeps the latest task so that onDestroy can cancel
                        // it.
                        getApplicationStatus = new ApplicationStatus.GetApplicationStatus();
                        getApplicationStatus.execute();
                    }else{
                        alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
                        alert.showAlertDialog(ApplicationStatus.this, alertMsg, true);
                    }
                }
            }
        });


    }



    private boolean checkValidation() {
        return   Validation.hasText(etAppNo,"Application No. can not be blank") ;

    }

    @Override
    protected void onDestroy() {

        // Cancels a lookup that has not finished. A cancelled AsyncTask calls onCancelled instead
        // of onPostExecute, so the views are not updated after destruction. The dialog is then
        // dismissed so that it does not stay attached to a destroyed window.
        if(getApplicationStatus !=null){
            if(getApplicationStatus.getStatus() != AsyncTask.Status.FINISHED){
                getApplicationStatus.cancel(true);
            }
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Runs the lookup off the UI thread. It returns true only when the reply contains
     * "FactoryRegs" and does not contain "Null"; onPostExecute then updates the views on the UI
     * thread.
     */
    private class GetApplicationStatus extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {

            Boolean responseSuccess = false;
            if (isCancelled()) {
                return null;
            }
            resTxt = "null";
            AppNo = etAppNo.getText().toString().trim();
            // Wraps the number in the XML the service expects. For "AB123", the value sent under
            // the parameter name Param is <ROOT><ROW AppNo='AB123' /></ROOT>.
            String Param = "<ROOT><ROW AppNo='"+AppNo+"' /></ROOT>";
            String[] paramString = { "Param" };
            String[] valuesString = { Param };
            try {

                resTxt = WebService.soapService("getStatus", URL, paramString, valuesString);
                // An empty SOAP result contains "anyType{}". The replacement text contains neither
                // "FactoryRegs" nor "error"/"Error", so onPostExecute shows "No Details Found!"
                // for it.
                if(resTxt.contains("anyType{}"))
                {
                    resTxt= "No response from server!!";
                }
                // Both tests must pass for success. A reply such as {"FactoryRegs":"Null"}
                // contains "Null", so it is treated as no details.
                if(!resTxt.contains("Null") && resTxt.contains("FactoryRegs"))
                {
                    responseSuccess = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from the call leaves "error" here, and onPostExecute turns that
                // into the retry alert.
                resTxt = "error";
            }

            return responseSuccess;


        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Back presses and outside touches cannot close the dialog, so it stays until
            // onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if(result)
            {
                try
                {
                    // Reset before parsing, so that a link from an earlier lookup does not stay
                    // visible when the new reply has none.
                    pdfURL="NA";
                    if(!resTxt.contains("Null"))
                    {
                        JSONObject jResponse = new JSONObject(resTxt);
                        JSONArray jArray= jResponse.getJSONArray("FactoryRegs");

                        // Every row writes to the same two views and to pdfURL, so only the last
                        // row is shown. For rows A then B, the screen and the download use B's
                        // values.
                        for(int i = 0; i < jArray.length(); i++)
                        {
                            JSONObject jObject = jArray.getJSONObject(i);
                            txtAppNo.setText(jObject.getString("applicationno").toString());
                            txtStatus.setText(jObject.getString("Action").toString());
                            pdfURL=jObject.getString("URL").toString();
                        }
                        if(!pdfURL.equals("NA"))
                        {
                            relDownload.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            relDownload.setVisibility(View.GONE);
                        }
                        lnlResult.setVisibility(View.VISIBLE);
                        relResult.setVisibility(View.GONE);
                    }
                }
                catch(JSONException e)
                {
                    // A malformed reply or a missing key such as "URL" is only logged, and the
                    // result block stays hidden.
                    e.printStackTrace();
                }
            }
            else if(resTxt.equals("error") || resTxt.contains("Error")){
                alertMsg = "We caught some problem, Please try again later";
                alert.showAlertDialog(ApplicationStatus.this, alertMsg, true);
            }
            else{
                txtResult.setText("No Details Found!");
                relResult.setVisibility(View.VISIBLE);
                lnlResult.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Saves the document to MPMobile/LABOUR under external storage and opens it in an app that
     * handles application/pdf. All of the work, including starting the viewer, is done in
     * doInBackground.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {


        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            // The folders are created one level at a time with mkdir, because the LABOUR folder
            // needs its parent MPMobile to exist.
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, "MPMobile");
            if (!folder.exists()) {
                folder.mkdir();
            }

            File rootFolder = new File(folder , "LABOUR");
            if (!rootFolder.exists()) {
                rootFolder.mkdir();
            }

            File pdfFile = new File(rootFolder, fileName);
            // The download address is taken from the pdfURL field that the last lookup set.
            String url = pdfURL;

            try{
                // If the file already exists, createNewFile leaves it in place and returns false.
                // Only an IOException stops the task, and it shows the retry alert.
                pdfFile.createNewFile();
            }catch (IOException e){
                alertMsg = "We caught some problem, Please try again later";
                runOnUiThread(new Runnable() { public void run() { alert.showAlertDialog(ApplicationStatus.this, alertMsg, true); } });
                return null;
            }
            FileDownloader.downloadFile(url, pdfFile);
            // If the file is missing after downloadFile returns, the dialog is dismissed and a
            // slow-connection alert is posted to the UI thread.
            if (!pdfFile.exists()) {
                alertMsg = "Your internet connection is slow, Please try again later";
                runOnUiThread(new Runnable() { public void run() { dialog.dismiss(); alert.showAlertDialog(ApplicationStatus.this, alertMsg, true); } });
                return null;
            }
            // Rebuilds the path from AppNo. It points to the same file as pdfFile when the button
            // passed AppNo+"_Digi.pdf".
            File pdfFileObj = new File(rootFolder + "/"+ AppNo+"_Digi.pdf");
            // getUriForFile throws IllegalArgumentException unless this authority, the package
            // name plus ".my.package.name.provider", matches a FileProvider the app declares.
            Uri pdfUri= FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".my.package.name.provider", pdfFileObj);
            dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(pdfUri, "application/pdf");
            // The flag lets the viewer read this one content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                startActivity(intent);
            } catch(ActivityNotFoundException e) {
                runOnUiThread(new Runnable() { public void run() { Toast.makeText(ApplicationStatus.this,
                        "No FAQ's available to view PDF",
                        Toast.LENGTH_SHORT).show(); } });
            }

            return null;
        }
    }


    InputFilter alphaNumericFilter = new InputFilter() {

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // rejects the whole input if any character is not a letter or digit
            for (int i = start; i < end; i++) {

                // The check covers the whole insertion. A paste of "AB-12" hits '-' and returns
                // "", which drops the entire paste rather than only the dash.
                if (!Character.isLetterOrDigit(source.charAt(i))) {

                    return "";
                }
            }
            // Returning null keeps the source text unchanged.
            return null;
        }
    };
}
