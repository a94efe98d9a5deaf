/*
 * Fetches the record for a labour application number and, when the server's reply carries a
 * document address, downloads that document and opens it as a PDF. It uses the labour_app_status
 * layout and changes only its heading to "Download License". A click on the details button
 * validates the number and checks the network, then runs GetApplicationStatus, which calls the
 * SOAP method getStatus and fills the result views from the JSON reply. The fields AppNo, resTxt
 * and pdfURL link the two tasks: the lookup sets them, and DownloadFile reads them, so a download
 * relies on an earlier successful lookup.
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

public class DownloadLicense extends Activity {

    Button btnBack, btnVerifyRQ, btnGetDetls, btnContinue;
    EditText etAppNo;
    ImageButton btnDownload;
    String[] responseResult;
    String  AppNo;
    TextView txtResult, txtAppNo, txtStatus,txtHeading;
    RelativeLayout  relResult,relDownload,header,footer;
    LinearLayout lnlResult;
    private ProgressDialog dialog;
    private DownloadLicense.GetApplicationStatus getApplicationStatus;
    /**
     * Raw reply text. onPostExecute chooses its branch by testing this text for "FactoryRegs",
     * "Null", "error" and "Error".
     */
    String resTxt="Null";
    /**
     * "NA" means there is no document. relDownload becomes visible only when this value is
     * something else.
     */
    String pdfURL="NA";
    /**
     * This is static, so it is resolved once from Validation.WebServiceURL and shared by every
     * instance.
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
        // A single dialog is shared by both tasks and onDestroy, so it is created before the
        // listeners that start the tasks.
        dialog = new ProgressDialog(this);
        // DownloadFile uses this application context for the package name and for the FileProvider
        // call.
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
        txtHeading = findViewById(R.id.headingDLDeatail);
        // Relabels the heading of the layout; the rest of the layout is used as it is.
        txtHeading.setText("Download License");


        // Blocks anything that is not a letter or digit, so quotes and angle brackets cannot enter
        // the XML that the lookup builds from this field.
        etAppNo.setFilters(new InputFilter[] {alphaNumericFilter});


        btnBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent intent = new Intent(DownloadLicense.this, LinkActivity.class);

                startActivity(intent);
            }
        });
        btnDownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Uses the pdfURL and AppNo left by the last successful lookup; for example, "XY9"
                // gives the file name "XY9_Digi.pdf".
                new DownloadFile().execute(pdfURL,AppNo+"_Digi.pdf");
            }
        });

        ImageButton btnhome = (ImageButton)findViewById(R.id.imgBtnHome);
        btnhome.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(DownloadLicense.this,LinksActivity.class);
                startActivity(intent);
            }
        });

        btnGetDetls.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS
                );
                // Clears both result blocks before validating, so a failed check or a new lookup
                // does not leave the previous answer shown.
                relResult.setVisibility(View.GONE);
                lnlResult.setVisibility(View.GONE);
                // An empty field stops here before any network check. If there is no connection,
                // only an alert is shown.
                if(checkValidation())
                {
                    if(NetworkUtilities.isNetworkAvailable(DownloadLicense.this))
                    {
                        // AsyncTask instances cannot be run twice, so each click creates a new
                        // task. The latest one is kept for cancellation in onDestroy.
                        getApplicationStatus = new DownloadLicense.GetApplicationStatus();
                        getApplicationStatus.execute();
                    }else{
                        alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
                        alert.showAlertDialog(DownloadLicense.this, alertMsg, true);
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

        // Cancels an unfinished lookup so that onPostExecute does not run after destruction,
        // because a cancelled task goes to onCancelled instead. It then dismisses the dialog so
        // the window is not leaked.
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
     * Runs off the UI thread. It reports true only for a reply that contains "FactoryRegs" and
     * does not contain "Null", and onPostExecute applies the result on the UI thread.
     */
    private class GetApplicationStatus extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {

            Boolean responseSuccess = false;
            // A task that was cancelled before this point returns without calling the service.
            if (isCancelled()) {
                return null;
            }
            resTxt = "null";
            AppNo = etAppNo.getText().toString().trim();
            // For the number "XY9", the service receives <ROOT><ROW AppNo='XY9' /></ROOT> under
            // the parameter name Param.
            String Param = "<ROOT><ROW AppNo='"+AppNo+"' /></ROOT>";
            String[] paramString = { "Param" };
            String[] valuesString = { Param };
            try {

                resTxt = WebService.soapService("getStatus", URL, paramString, valuesString);
                // An empty SOAP result contains "anyType{}". It is swapped for a message without
                // "FactoryRegs" or "Error", so the user sees "No Details Found!".
                if(resTxt.contains("anyType{}"))
                {
                    resTxt= "No response from server!!";
                }
                // A reply that names FactoryRegs but also contains "Null" still counts as no
                // details.
                if(!resTxt.contains("Null") && resTxt.contains("FactoryRegs"))
                {
                    responseSuccess = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure during the call becomes "error", which selects the retry alert in
                // onPostExecute.
                resTxt = "error";
            }

            return responseSuccess;


        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            // The dialog cannot be closed by the back key or by outside touches; onPostExecute
            // closes it.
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
                    // Cleared before parsing so that a stale link is not offered when the new
                    // reply has no URL.
                    pdfURL="NA";
                    if(!resTxt.contains("Null"))
                    {
                        JSONObject jResponse = new JSONObject(resTxt);
                        JSONArray jArray= jResponse.getJSONArray("FactoryRegs");

                        // Each row overwrites the same views and pdfURL, so the last row wins.
                        // With two rows, the second row's number, action and URL are what remain.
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
                    // A parse error or a missing key is only logged, and the result block stays
                    // hidden.
                    e.printStackTrace();
                }
            }
            else if(resTxt.equals("error") || resTxt.contains("Error")){
                alertMsg = "We caught some problem, Please try again later";
                alert.showAlertDialog(DownloadLicense.this, alertMsg, true);
            }
            else{
                txtResult.setText("No Details Found!");
                relResult.setVisibility(View.VISIBLE);
                lnlResult.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Downloads into MPMobile/LABOUR on external storage, then launches a PDF viewer through a
     * FileProvider content URI. The viewer is started from doInBackground.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {


        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            // mkdir creates one level at a time, so MPMobile must be created before LABOUR.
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
            // The URL comes from the pdfURL field, not from the arguments.
            String url = pdfURL;

            try{
                // createNewFile returns false and keeps the existing file when it is already
                // there. An IOException shows the retry alert and ends the task.
                pdfFile.createNewFile();
            }catch (IOException e){
                alertMsg = "We caught some problem, Please try again later";
                runOnUiThread(new Runnable() { public void run() { alert.showAlertDialog(DownloadLicense.this, alertMsg, true); } });
                return null;
            }
            FileDownloader.downloadFile(url, pdfFile);
            // A missing file after downloadFile dismisses the dialog and shows a slow-connection
            // alert through the UI thread.
            if (!pdfFile.exists()) {
                alertMsg = "Your internet connection is slow, Please try again later";
                runOnUiThread(new Runnable() { public void run() { dialog.dismiss(); alert.showAlertDialog(DownloadLicense.this, alertMsg, true); } });
                return null;
            }
            // This is the same file as pdfFile whenever the file name passed in was
            // AppNo+"_Digi.pdf".
            File pdfFileObj = new File(rootFolder + "/"+ AppNo+"_Digi.pdf");
            // The authority string must match a FileProvider declared by the app, or getUriForFile
            // throws IllegalArgumentException.
            Uri pdfUri= FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".my.package.name.provider", pdfFileObj);
            dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(pdfUri, "application/pdf");
            // Lets the chosen viewer read this content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                startActivity(intent);
            } catch(ActivityNotFoundException e) {
                runOnUiThread(new Runnable() { public void run() { Toast.makeText(DownloadLicense.this,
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

                // One bad character rejects the whole insertion: pasting "XY 9" returns "" because
                // of the space, and nothing is inserted.
                if (!Character.isLetterOrDigit(source.charAt(i))) {

                    return "";
                }
            }
            // Returning null accepts the source text as typed.
            return null;
        }
    };
}
