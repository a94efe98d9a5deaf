/*
 * Shows crop descriptions fetched from an agriculture web service, picked through two linked
 * spinners, and offers each crop's PDF for download. On start GetCropType fills the crop-type
 * list, choosing a type runs GetCropName to fill the crop-name list and record each crop's PDF
 * path, and Submit runs GetDetails for the chosen pair. GetDetails fills the list view, logs the
 * visit to a local table and then starts GetBackEndPorcess. All tasks share one ProgressDialog and
 * the fields URL, resTxt, CropTypeID, CropNameID and PdfURL. The download button saves the chosen
 * crop's PDF under external storage and hands it to a viewer app.
 */
package in.mpo.crop;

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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import in.mpo.database.DBAdapter;
import in.mpo.database.GetDatabase;
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.ExpandableHeightListView;
import in.mpo.mpmobile.FileDownloader;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Utility;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CropDetails extends Activity
{
	// UI controls.
    Spinner spnCropType, spnCropName;
    ExpandableHeightListView lvCropList;
    Button btnSubmit, btnBack;
    TextView txtResult,headingDLDeatail, txtRowCount;
    TextView txthead;
    RelativeLayout relDownload;
    ImageButton btnDownloadPdf;

    /**
     * Both lists back the spinner adapters built in FillSpinner and are changed in place by the
     * fetch tasks. Index 0 of each is a placeholder with id "0", which the selection and Submit
     * handlers treat as "nothing chosen".
     */
    List<ObjectWithID> CropTypeList = new ArrayList<ObjectWithID>();
    List<ObjectWithID> CropNameList = new ArrayList<ObjectWithID>();

    /**
     * One dialog is shared by every task and by the download; each result handler dismisses it
     * only if it is still showing, so overlapping tasks do not fail on a second dismiss.
     */
    private ProgressDialog dialog;
    /**
     * Rows for the SimpleAdapter in GetDetails, each a map with the keys "Name" and "details"; it
     * is emptied before each new result is parsed.
     */
    List<HashMap<String, String>> AppList = new ArrayList<HashMap<String, String>>();
    SimpleAdapter adapter= null;
    RelativeLayout header,footer;
    /**
     * Set from AppList's size after GetDetails parses, and shown in txtRowCount.
     */
    int RowCount;
    LinearLayout lnlResult;
    LinearLayout viewResult;
    Context context = null;
    /**
     * CropTypeID and CropNameID hold the ids of the current spinner choices and are read by the
     * background tasks when they build their request. URL and resTxt are overwritten by whichever
     * task ran last.
     */
    String CropTypeID, URL, resTxt = null, CropNameID, CreatedDate;

    /**
     * PdfURL is the file the download button fetches; it is set when a crop name is chosen, or by
     * GetCropName's loop before any choice.
     */
    String  PdfURL,alertMsg, CropNameValue;
    /** The FilePath of each crop of the name list, by CropID. */
    HashMap<String, String> CropPdfURL = new HashMap<String, String>();

    /**
     * The same database name is handed to both DBAdapter and GetDatabase; TableName is where
     * GetDetails logs each successful lookup.
     */
    static String DBName = "ServiceStatus";
    String TableName = "MobileAppStats";
    ShowAlert alert = new ShowAlert();
    DBAdapter db = null;
    GetDatabase dbUpdate = null;
    /**
     * Base address that every task prefixes to its service path; GetDetails also checks that URL
     * contains it before logging a visit.
     */
    String CROPURL = Validation.WebServiceURL("Agriculture");
    /**
     * Task references are kept so that onDestroy can cancel any that have not finished.
     */
    GetCropName    getCropName;
    GetDetails     getDetails;
    GetCropType    getCropType;
    GetBackEndPorcess getBackEndPorcess;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_dealer_description);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // db and dbUpdate are opened on the same database name; only dbUpdate is used below.
        db = new DBAdapter(this, DBName);
        dbUpdate = new GetDatabase(this, DBName);
        // The application context is kept for the FileProvider call in DownloadFile.
        context = this.getApplicationContext();
        dialog = new ProgressDialog(CropDetails.this);
        header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        footer = (RelativeLayout) findViewById(R.id.footer);

        UiUtils.adjustHeaderFooterMargins(header, footer);


        // Placeholders go in before any fetch, so both spinners show a prompt even when there is
        // no network or the fetch fails.
        CropTypeList.add(new ObjectWithID("0", "Select Crop Type"));
        CropNameList.add(new ObjectWithID("0", "Select Crop Name"));

        headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
        headingDLDeatail.setText("फसल का विवरण");

        spnCropType = (Spinner) findViewById(R.id.spnDistrict);
        spnCropName = (Spinner) findViewById(R.id.spnCompany);
        lvCropList  = (ExpandableHeightListView) findViewById(R.id.lvCropList);
        lnlResult   = (LinearLayout) findViewById(R.id.lnlResult);
        viewResult   = (LinearLayout) findViewById(R.id.viewResult);
        relDownload = (RelativeLayout) findViewById(R.id.relDownload);
        txtResult   = (TextView) findViewById(R.id.txtResult);
        txtRowCount = (TextView) findViewById(R.id.txtRowCount);
        txthead     = (TextView) findViewById(R.id.txthead);

        btnDownloadPdf = (ImageButton) findViewById(R.id.btnDownload);

        // Without a network no crop types are fetched and only the placeholder stays, so Submit
        // then stops at the "Please Select Crop Type" alert.
        if(NetworkUtilities.isNetworkAvailable(CropDetails.this))
        {
            getCropType = new GetCropType();
            getCropType.execute();
        }
        else {
            alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
            alert.showAlertDialog(CropDetails.this, alertMsg, true);
        }
        // Runs right after execute, before GetCropType's result arrives on the UI thread, so the
        // first adapters show only the placeholders; GetCropType later calls FillSpinner again.
        FillSpinner();

        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the link screen without finishing this one, so this screen stays on the
                // back stack.
                Intent i = new Intent(CropDetails.this, YojanaAndCropLinkActivity.class);
                startActivity(i);
            }
        });

        ImageButton btnHome = (ImageButton) findViewById(R.id.imgBtnHome);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CropDetails.this, LinksActivity.class);
                startActivity(i);
            }
        });

        btnDownloadPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible text of the chosen crop becomes the file name. The download row is
                // only visible after a successful GetDetails and is hidden by any spinner change,
                // so this is the crop whose details are shown.
                CropNameValue = ((ObjectWithID)spnCropName.getSelectedItem()).getValue();
                dialog.show();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                // PdfURL is passed as the first argument, but DownloadFile reads the field itself
                // and uses only the second argument, the file name.
                new DownloadFile().execute(PdfURL, CropNameValue+".pdf");
            }
        });
         
        // Submit button action with validation.
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Results from an earlier lookup are hidden before validation, so a failed or
                // rejected request never leaves stale rows on screen.
                lnlResult.setVisibility(View.GONE);
                lvCropList.setVisibility(View.GONE);
                viewResult.setVisibility(View.GONE);
                relDownload.setVisibility(View.GONE);

                // Type is checked before name, so when both are unset only the crop-type alert
                // appears.
                CropTypeID      = ((ObjectWithID) spnCropType.getSelectedItem()).getId();
                CropNameID      = ((ObjectWithID) spnCropName.getSelectedItem()).getId();

                if(!CropTypeID.equals("0"))
                {
                    if(!CropNameID.equals("0"))
                    {
                        if(NetworkUtilities.isNetworkAvailable(CropDetails.this))
                        {
                            getDetails = new GetDetails();
                            getDetails.execute();
                        }
                        else {
                            alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
                            alert.showAlertDialog(CropDetails.this, alertMsg, true);
                        }
                    }
                    else
                    {
                        alertMsg = "Please Select Crop Name";
                        alert.showAlertDialog(CropDetails.this, alertMsg, true);
                    }
                }
                else
                {
                    alertMsg = "Please Select Crop Type";
                    alert.showAlertDialog(CropDetails.this, alertMsg, true);
                }
            }
        });

    }

    // On select work.
    private AdapterView.OnItemSelectedListener spnCropTypeSelectListener = new AdapterView.OnItemSelectedListener() {
        // Picking a new crop type clears any shown result and resets the name spinner to its
        // placeholder before fetching that type's crops.
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            lvCropList.setVisibility(View.GONE);
            lnlResult.setVisibility(View.GONE);
            viewResult.setVisibility(View.GONE);
            relDownload.setVisibility(View.GONE);

            spnCropName.setSelection(0);

            CropTypeID = ((ObjectWithID) spnCropType.getSelectedItem()).getId();

            // Spinners report position 0 when first laid out; the "0" check stops that initial
            // call from starting a fetch. Unlike Submit, no alert is shown here when offline.
            if (!CropTypeID.equals("0")) {
                if(NetworkUtilities.isNetworkAvailable(CropDetails.this))
                {
                    getCropName = new GetCropName();
                    getCropName.execute();
                }

            }
        }
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    // On select work.
    private AdapterView.OnItemSelectedListener spnCropNameSelectListener = new AdapterView.OnItemSelectedListener() {
        // Picking a crop name hides earlier results and chooses the PDF that the download button
        // will fetch.
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            lvCropList.setVisibility(View.GONE);
            lnlResult.setVisibility(View.GONE);
            viewResult.setVisibility(View.GONE);
            relDownload.setVisibility(View.GONE);
            // For the placeholder, or an id missing from CropPdfURL, none of the branches below
            // match and PdfURL keeps its previous value.
            CropNameID      = ((ObjectWithID) spnCropName.getSelectedItem()).getId();
            // Ids "2" and "4" have fixed PDFs; any other crop takes the FilePath that GetCropName
            // gave for it.
            if(CropNameID.equals("2")){
                PdfURL = Validation.ServerURL("http://portal.example/POPFile/081217115009Dhancrop.pdf");
            }
            else  if(CropNameID.equals("4")){
                PdfURL = Validation.ServerURL("http://portal.example/POPFile/081217114646SoybeenCrop.pdf");
            }
            else if(CropPdfURL.containsKey(CropNameID)){
                PdfURL = CropPdfURL.get(CropNameID);
            }


        }
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


    /**
     * Each call builds fresh adapters over the shared lists and reattaches the listeners, which
     * puts both spinners back on their first entry.
     */
    public void FillSpinner() {
        ArrayAdapter<ObjectWithID> aAdpt =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, CropTypeList);
        aAdpt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCropType.setAdapter(aAdpt);
        spnCropType.setOnItemSelectedListener(spnCropTypeSelectListener);

        ArrayAdapter<ObjectWithID> bAdpt =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, CropNameList);
        bAdpt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCropName.setAdapter(bAdpt);
        spnCropName.setOnItemSelectedListener(spnCropNameSelectListener);

    }

    /**
     * Saves the PDF at PdfURL into MPMobile/Agriculture on external storage and opens it with an
     * app that handles application/pdf.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        protected Void doInBackground(String... strings) {
            // Only the last path part is kept, so a name such as "a/b.pdf" is saved as "b.pdf"
            // directly inside the Agriculture folder.
            String fileName = new File(strings[1]).getName();
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, "MPMobile");
            // The folders are created one level at a time with mkdir, since each call makes only
            // the last folder and needs its parent to exist.
            if(!folder.exists()){
                folder.mkdir();
            }
            File folderAgriculture = new File(folder, "Agriculture");
            if(!folderAgriculture.exists()){
                folderAgriculture.mkdir();
            }

            File pdfFile = new File(folderAgriculture, fileName);

            try{
                // createNewFile returns false without error when the file already exists, so an
                // earlier download with the same name becomes the target again.
                pdfFile.createNewFile();
            }catch (IOException e){
                alertMsg = "We caught some problem, Please try again later";
                // Showing alert message
                runOnUiThread(new Runnable() { public void run() { // the UI is touched on its own thread
                // The dialog was shown by the button handler, so each failure path closes it
                // before showing its alert.
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
                alert.showAlertDialog(CropDetails.this, alertMsg, true);
                }});
                return null;
            }
            FileDownloader.downloadFile(PdfURL, pdfFile);
            if (!pdfFile.exists()) {
                alertMsg = "Your internet connection is slow, Please try again later";
                runOnUiThread(new Runnable() { public void run() {
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
                alert.showAlertDialog(CropDetails.this, alertMsg, true);
                }});
                return null;
            }
            // The authority must match a FileProvider declared for this package, or getUriForFile
            // throws IllegalArgumentException.
            Uri PdfUri = FileProvider.getUriForFile(CropDetails.this.context, CropDetails.this.context.getApplicationContext().getPackageName() + ".my.package.name.provider", pdfFile);

            dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(PdfUri, "application/pdf");
            // Grants the viewer app read access to the content URI, since it cannot open this
            // app's files otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try{
                startActivity(intent);
            }catch(ActivityNotFoundException e){
                runOnUiThread(new Runnable() { public void run() { // the UI is touched on its own thread
                Toast.makeText(CropDetails.this, "No FAQ's available to view PDF",
                        Toast.LENGTH_SHORT).show();
                }});
            }
            return null;
        }
    }

    // This class is used to work background.
    private class GetCropName extends AsyncTask<String, Void, Boolean> {
        protected Boolean doInBackground(String... param) {
            // A cancelled task returns at once; AsyncTask then calls onCancelled instead of
            // onPostExecute, so the null result is never unboxed there.
            if (isCancelled()){
                return null;
            }
            Boolean BackgroundRes = false;
            try {
                // CropTypeID is read from the field when the task runs, so it is the type selected
                // at that moment.
                URL = CROPURL +
                        "WCFService/MPKRISHI_Service.svc/GetCrop?PID=YOUR_PID&MID=YOUR_MID&SeCode=YOUR_SECODE&VURL=http://portal.example/YOUR_VURL_TOKEN&Pkey=YOUR_PKEY&Uname=Guest_Mobile&RqURL=http://portal.example&RpURL=http://portal.example&CropTypeID="+CropTypeID+"";
                resTxt = WebService.getDetails(URL);
                // Success needs both the "CropResult" key and no "Null" anywhere in the body; the
                // replaced "anyType{}" text contains neither, so it counts as a failure. Any
                // exception sets resTxt to "error", leaves the result false and leads to the "No
                // Values Found!!" alert.
                if (resTxt.contains("anyType{}")) {
                    resTxt = "No response from server!!";
                }
                if (!resTxt.contains("Null") && resTxt.contains("CropResult")){
                    BackgroundRes = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                resTxt = "error";
            }
            return BackgroundRes;
        }

        protected void onProgressUpdate(Void... progress) { }

        // Response come as string and parsed afterwards.
        protected void onPostExecute(Boolean result) {
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            if (result) {
                JSONArray ary;
                if (!resTxt.equals("0")) {
                    try {
                        AppList.remove(AppList);
                        JSONObject obj = new JSONObject(resTxt);
                        ary = obj.getJSONArray("CropResult");

                        // The list is emptied and its placeholder re-added, then the existing
                        // adapter is notified instead of calling FillSpinner, which would also
                        // reset the crop-type spinner.
                        CropNameList.removeAll(CropNameList);
                        CropNameList.add(new ObjectWithID("0", "Select Crop Name"));
                        for (int i = 0; i < ary.length(); i++) {
                            JSONObject jobj = ary.getJSONObject(i);
                            // Add the values into the List.
                            CropNameList.add(new ObjectWithID(jobj.getString("CropID").toString(), jobj.getString("Crop_Name_H").toString()));
                            // Each crop's FilePath is kept for the name spinner; PdfURL holds the
                            // last row's until a crop is picked.
                            PdfURL = jobj.getString("FilePath").toString();
                            // CropPdfURL is never cleared, so entries from earlier crop types
                            // stay; a repeated CropID replaces its earlier path.
                            CropPdfURL.put(jobj.getString("CropID"), PdfURL);
                        }
                        ((ArrayAdapter<?>) spnCropName.getAdapter()).notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                alertMsg = "No Values Found!!";
                alert.showAlertDialog(CropDetails.this, alertMsg, true);
            }
        }

        /**
         * The dialog cannot be dismissed by the user, which blocks new choices until onPostExecute
         * closes it.
         */
        protected void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }



    // This class is used to work background.
    private class GetCropType extends AsyncTask<String, Void, Boolean> {
        protected Boolean doInBackground(String... param) {
            if (isCancelled()){
                return null;
            }
            Boolean BackgroundRes = false;
            try {
                URL = CROPURL +
                        "WCFService/MPKRISHI_Service.svc/GetCropType?PID=YOUR_PID&MID=YOUR_MID&SeCode=YOUR_SECODE&VURL=http://portal.example/YOUR_VURL_TOKEN&Pkey=YOUR_PKEY&Uname=Guest_Mobile&RqURL=http://portal.example&RpURL=http://portal.example";
                resTxt = WebService.getDetails(URL);
                if (resTxt.contains("anyType{}")) {
                    resTxt = "No response from server!!";
                }
                // Same rule as GetCropName: the body must hold "CropTypeResult" and no "Null", and
                // any other reply shows "No Values Found!!".
                if (!resTxt.contains("Null") && resTxt.contains("CropTypeResult")){
                    BackgroundRes = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                resTxt = "error";
            }
            return BackgroundRes;
        }

        protected void onProgressUpdate(Void... progress) { }

        // Response come as string and parsed afterwards.
        protected void onPostExecute(Boolean result) {
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            if (result) {
                JSONArray ary;
                if (!resTxt.equals("0")) {
                    try {

                        JSONObject obj = new JSONObject(resTxt);
                        ary = obj.getJSONArray("CropTypeResult");

                        CropTypeList.removeAll(CropTypeList);
                        CropTypeList.add(new ObjectWithID("0", "Select Crop Type"));
                        for (int i = 0; i < ary.length(); i++) {
                            JSONObject jobj = ary.getJSONObject(i);
                            // Add the values into the List.
                            CropTypeList.add(new ObjectWithID(jobj.getString("XSeason").toString(),jobj.getString("XSeasonName").toString()+"-"+jobj.getString("XSeasonNamehin").toString()));
                        }
                        // Rebinding is needed here because the type adapter has to show the new
                        // list, and it also resets the name spinner to its placeholder.
                        FillSpinner();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                alertMsg = "No Values Found!!";
                alert.showAlertDialog(CropDetails.this, alertMsg, true);
            }
        }

        protected void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    // This class is used to work background.
    private class GetDetails extends AsyncTask<String, Void, Boolean> {
        protected Boolean doInBackground(String... param) {
            if (isCancelled()){
                return null;
            }
            Boolean BackgroundRes = false;
            try {
                // Both ids come from the fields set by the Submit handler just before this task
                // started.
                URL = CROPURL +
                        "WCFService/MPKRISHI_Service.svc/GetCropDescDetails?PID=YOUR_PID&MID=YOUR_MID&SeCode=YOUR_SECODE&VURL=http://portal.example/YOUR_VURL_TOKEN&Pkey=YOUR_PKEY&Uname=Guest_Mobile&RqURL=http://portal.example&RpURL=http://portal.example&CropTypeID="+CropTypeID+"&CropID="+CropNameID+"";
                resTxt = WebService.getDetails(URL);
                if (resTxt.contains("anyType{}")) {
                    resTxt = "No response from server!!";
                }
                if (!resTxt.contains("Null") && resTxt.contains("CropDescResult")){
                    BackgroundRes = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                resTxt = "error";
            }
            return BackgroundRes;
        }

        protected void onProgressUpdate(Void... progress) { }

        // Response come as string and parsed afterwards.
        protected void onPostExecute(Boolean result) {
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            if (result) {
                JSONArray ary;
                // The local CropTypeID declared here shadows the field, so values parsed below do
                // not change the selected type id.
                String CropCapsuleDescID, CropTypeID, CropID, CropPopID, Description, CropPopName_h, Crop_Name_h, XSeasonhin, Active_YN;
                if (!resTxt.equals("0")) {
                    try {
                        // Earlier rows are removed first, so the list shows only this response's
                        // rows.
                        AppList.removeAll(AppList);
                        JSONObject obj = new JSONObject(resTxt);
                        ary = obj.getJSONArray("CropDescResult");

                        for (int i = 0; i < ary.length(); i++) {
                            JSONObject jobj = ary.getJSONObject(i);
                            // Add the values into the List.
                            HashMap<String, String> hMap = new HashMap<>();

                            CropCapsuleDescID   = jobj.getString("CropCapsuleDescID").toString();
                            CropTypeID          = jobj.getString("CropTypeID").toString();
                            CropID              = jobj.getString("CropID").toString();
                            CropPopID           = jobj.getString("CropPOPID").toString();
                            Description         = jobj.getString("Description").toString();
                            CropPopName_h       = jobj.getString("CropPOPName_h").toString();
                            Crop_Name_h         = jobj.getString("Crop_Name_H").toString();
                            // The "Name" text is a fixed prefix followed by the season's Hindi
                            // name.
                            XSeasonhin          = "\u0938\u0940\u091c\u093c\u0928 \u0915\u093e \u0928\u093e\u092e :"+jobj.getString("XSeasonNamehin").toString();
                            Active_YN           = jobj.getString("Active_YN").toString();

                            // The details text joins Description, the crop name, the POP name and
                            // Active_YN on separate lines.
                            String val = "विवरण : "+Description+
                                    "\n फसल का नाम :"+Crop_Name_h+
                                    "\n फसल पॉप नाम :"+CropPopName_h+
                                    "\n सक्रिय :"+Active_YN+"";

                            hMap.put("Name", XSeasonhin);
                            hMap.put("details", val);

                            AppList.add(hMap);
                        }
                        // An empty CropDescResult array shows "No Details Found!" and logs
                        // nothing.
                        RowCount = AppList.size();
                        if(AppList.size() == 0){
                            lnlResult.setVisibility(View.GONE);
                            lvCropList.setVisibility(View.GONE);
                            viewResult.setVisibility(View.VISIBLE);
                            txtResult.setText("No Details Found!");
                        }
                        else {
                            // Each successful lookup adds one row to MobileAppStats with fixed
                            // department and service names, empty UID and AppNo, and the time as
                            // month/day/year and 24-hour time.
                            if(URL.contains(CROPURL)){
                                Calendar cal = Calendar.getInstance();
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                CreatedDate = sdf.format(cal.getTime());

                                String[] ColumnName = new String[]{"DeprtmentName", "ServiceName", "ChildServiceName", "MethodName", "UID", "AppNo", "CRDate"};
                                String[] ColumnValue = new String[]{"Agriculture", "\u0915\u0943\u0937\u093f \u092f\u094b\u091c\u0928\u093e\u0910\u0902 \u0914\u0930 \u092b\u0938\u0932 \u0915\u093e \u0935\u093f\u0935\u0930\u0923", "फसल का विवरण", "Crop Details", "", "" , CreatedDate};
                                long InsertRow = dbUpdate.insertData(ColumnName, ColumnValue, TableName);

                                // insertData returns the new row id, so only a positive id with a
                                // network present starts GetBackEndPorcess.
                                if(InsertRow > 0){
                                    if(NetworkUtilities.isNetworkAvailable(CropDetails.this))
                                    {
                                        getBackEndPorcess = new GetBackEndPorcess();
                                        getBackEndPorcess.execute();
                                    }
                                }
                            }
                            // Each row's "Name" goes to txtInstName and "details" to txtInstDtls
                            // in the row layout.
                            String[] from = {"Name", "details"};
                            int[] to = {R.id.txtInstName, R.id.txtInstDtls};
                            adapter = new SimpleAdapter(CropDetails.this, AppList, R.layout.dte_help_center_list, from, to);
                            if(adapter != null){
                                lvCropList.setAdapter(adapter);
                                lnlResult.setVisibility(View.VISIBLE);
                                viewResult.setVisibility(View.GONE);
                                // Called after setAdapter, since the list's height is worked out
                                // from the rows the adapter now holds.
                                Utility.setListViewHeightBasedOnChildren(lvCropList);
                                lvCropList.setDividerHeight(1);
                                txthead.setText("फसल का विवरण");
                                txtRowCount.setText("कुल संख्या : "+RowCount);
                                lvCropList.setEnabled(false);
                                lvCropList.setExpanded(true);
                                lvCropList.setVisibility(View.VISIBLE);

                                // The download row appears only when a PDF path is known for the
                                // current choice.
                                if(!PdfURL.equals("")){
                                    relDownload.setVisibility(View.VISIBLE);
                                }
                            }
                            else {
                                lnlResult.setVisibility(View.GONE);
                                lvCropList.setVisibility(View.GONE);
                                viewResult.setVisibility(View.VISIBLE);
                                txtResult.setText("No Details Found!");
                            }
                        }

                    } catch (JSONException e) {
                        // A response whose JSON cannot be parsed shows the same "No Details
                        // Found!" message as an empty result.
                        e.printStackTrace();
                        lnlResult.setVisibility(View.GONE);
                        lvCropList.setVisibility(View.GONE);
                        viewResult.setVisibility(View.VISIBLE);
                        txtResult.setVisibility(View.VISIBLE);
                        txtResult.setText("No Details Found!");
                    }
                }
            } else {
                // Covers a missing "CropDescResult" key, a "Null" in the body and any request
                // error; lnlResult stays hidden from the Submit handler.
                lvCropList.setVisibility(View.GONE);
                viewResult.setVisibility(View.VISIBLE);
                txtResult.setVisibility(View.VISIBLE);
                txtResult.setText("No Details Found!");
            }
        }

        protected void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Runs dbUpdate.insertScanData off the UI thread after a visit has been logged; it returns
     * false and does nothing when it finishes.
     */
    private class GetBackEndPorcess extends AsyncTask<String, Void, Boolean> {
        protected Boolean doInBackground(String... param) {
            if (isCancelled()){
                return null;
            }
            Boolean BackgroundRes = false;
            dbUpdate.insertScanData();
            return BackgroundRes;
        }

        protected void onProgressUpdate(Void... progress) { }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

        protected  void onPreExecute() {
            super.onPreExecute();
        }
    }
    
	@Override
	protected void onDestroy() {
		
		if(getCropName != null && getCropName.getStatus() != AsyncTask.Status.FINISHED)
		{
			getCropName.cancel(true);
		}

        if(getDetails != null && getDetails.getStatus() != AsyncTask.Status.FINISHED)
        {
            getDetails.cancel(true);
        }

        if(getCropType != null && getCropType.getStatus() != AsyncTask.Status.FINISHED)
        {
            getCropType.cancel(true);
        }

        if(getBackEndPorcess != null && getBackEndPorcess.getStatus() != AsyncTask.Status.FINISHED)
        {
            getBackEndPorcess.cancel(true);
        }
        super.onDestroy();
	}

}
