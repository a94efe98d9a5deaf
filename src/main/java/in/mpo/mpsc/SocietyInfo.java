/*
 * A screen that walks the user through society type, entry level (head office, division or
 * district), division or district, and society name, then fetches that society's registration
 * details from a SOAP web service and shows them. onCreate seeds each dropdown list with a
 * placeholder entry and starts the society-type download. Each selection listener then clears the
 * lists below it and starts the next download, so the chain is type, then entry level, then
 * division or district, then society list. The Get Details button validates the chain and runs
 * GetSocietyDetails. All tasks share one progress dialog and the resTxt field, which each task
 * writes in doInBackground and parses in onPostExecute.
 */
package in.mpo.mpsc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.DBAdapter;
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SocietyInfo extends Activity {

    /**
     * Header and footer bars whose margins UiUtils.adjustHeaderFooterMargins sets once in
     * onCreate.
     */
    RelativeLayout header, footer;

    /**
     * Text for the next ShowAlert dialog; it is overwritten just before each showAlertDialog call.
     */
    String alertMsg;


// Database Declaration...
    DBAdapter db = null;

    /**
     * Holds the application context rather than the activity, assigned in onCreate.
     */
    Context context = null;

// Variable Declaration for Association...
    String resTxt = "Null",  DivDist, EntryLevel, SocietyType, SocietyList, UserName, Password;
    String[] RequestValue = null;

    SoapObject request = null;
    SoapObject response = null;

    /**
     * Resolved once when the class loads and used as the endpoint by all four web-service tasks.
     */
    private static String URL = Validation.WebServiceURL("MPSC");
    // Sub Class Object Declaration for Thread Operation...
    private GetSocietyType getSocietyType;
    /**
     * Together with getSocietyType, these hold the last task of each kind started, so onDestroy
     * can cancel any still running. Each new launch replaces the reference, so only the newest
     * task of a kind is tracked.
     */
    private GetSocietyDetails getSocietyDetails;
    private GetDistDiv getDistDiv;
    private GetSocietyList getSocietyList;

    // Bundle Declaration for Parameter Passing/ Getting...
    Bundle b;
    // Progress Dialog Declaration...
    private ProgressDialog dialog;

    EditText etBookingDate;

    /**
     * btnGetDetails is bound to the R.id.btnSubmit view.
     */
    Button btnBack, btnReset, btnGetDetails;

    // LinearLayout Declaration for Result...
    LinearLayout lnlResult;

    /**
     * Three result panels are toggled together: formCont holds the selection form, lnlResult the
     * society details, and viewResult the "Not Available!!" message in txtResult.
     */
    LinearLayout formCont, viewResult;

    // RelativeLayout Declaration to District/Division...
    RelativeLayout relDivDist;

    // Spinner Declaration to Society Type, Entry Type, District/Division, Society List...
    Spinner  spnSocietyType, spnEntryType, spnDivDist, spnSocietyList;


    // TextView Declaration for Society Details and Result...
    TextView txtSocietyType, txtBranch, txtAddress, txtSocietyName, txtClassification, txtSocArea, txtVillage, txtWards,
    txtVillagesNo, txtStatus, txtCEO, txtAGM, txtTehsil, txtBlock, txtWomenSoc, txtPAN, txtRegNo, txtRegDate, txtResult, txtHeading;

    /**
     * One ShowAlert instance shows every validation, network and error message on this screen.
     */
    ShowAlert alert=new ShowAlert();


    // List of Objects...
    List<ObjectWithID> societyType = new ArrayList<ObjectWithID>();
    /**
     * Each list backs one spinner's ArrayAdapter, and element 0 is a placeholder. Its id ("0", or
     * "Division"/"District" in divDist) is what validation and the listeners treat as no choice.
     * Lists are cleared and refilled in place, then the matching load method binds a new adapter.
     */
    List<ObjectWithID> entryLevel = new ArrayList<ObjectWithID>();
    List<ObjectWithID> divDist = new ArrayList<ObjectWithID>();
    List<ObjectWithID> societyList = new ArrayList<ObjectWithID>();

    ObjectWithID ObjectID = null;

    /**
     * Scratch values for GetDistDiv: dcCode and dcTxt build each division/district entry, and
     * datTxt carries the JSON key from doInBackground to onPostExecute.
     */
    String dcCode, dcTxt, datTxt;
    Cursor collegeData;
    ImageButton btnBookingDate;
    String selectedDate;



    /**
     * Builds the form, fills the placeholder-only lists, starts the society-type download, and
     * wires the buttons. The download's onPostExecute runs on the UI thread after this method
     * returns, so the loadSpinner call below first binds the placeholder-only list and the task
     * rebinds it once the types arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mpsc_society_info);

        // The screen is fixed to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        footer = (RelativeLayout) findViewById(R.id.footer);


        UiUtils.adjustHeaderFooterMargins(header, footer);



        // constructing progress dialog
        dialog = new ProgressDialog(this);
        // Association of context variable...
        context = this.getApplicationContext();

        // Creating Array List Values for Society Type...
        societyType.add(new ObjectWithID("0", "Select Society Type"));

        // Creating Array List Values for Entry Level...
        entryLevel.add(new ObjectWithID("0", "Select Entry Type"));
        // These ids ("HO", "Division", "District") are compared literally in the listeners and
        // tasks, and are sent to the service as ent_lvl.
        entryLevel.add(new ObjectWithID("HO", "Head Office"));
        entryLevel.add(new ObjectWithID("Division", "Division"));
        entryLevel.add(new ObjectWithID("District", "District"));

        societyList.add(new ObjectWithID("0", "Select Society Name"));

        // Initializing UI variables of spinners...
        spnSocietyType = (Spinner) findViewById(R.id.spnSocietyType);
        spnEntryType = (Spinner) findViewById(R.id.spnEntryType);
        spnDivDist = (Spinner) findViewById(R.id.spnDivDist);
        spnSocietyList = (Spinner) findViewById(R.id.spnSocietyList);

        lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
        formCont = (LinearLayout) findViewById(R.id.formCont);
        viewResult = (LinearLayout) findViewById(R.id.viewResult);

        relDivDist = (RelativeLayout) findViewById(R.id.relDivDist);

        // Initializing UI variables of text views...
        txtResult = (TextView) findViewById(R.id.txtResult);
        txtRegDate = (TextView)findViewById(R.id.txtRegDate);
        txtRegNo = (TextView)findViewById(R.id.txtRegNo);
        txtSocietyName = (TextView)findViewById(R.id.txtSocietyName);
        txtSocietyType = (TextView)findViewById(R.id.txtSocietyType);
        txtClassification = (TextView)findViewById(R.id.txtClassification);
        txtSocArea = (TextView)findViewById(R.id.txtSocArea);
        txtVillage = (TextView)findViewById(R.id.txtVillage);
        txtBranch = (TextView)findViewById(R.id.txtBranch);
        txtWards = (TextView)findViewById(R.id.txtWards);
        txtVillagesNo = (TextView)findViewById(R.id.txtVillagesNo);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        txtStatus = (TextView)findViewById(R.id.txtStatus);
        txtCEO = (TextView)findViewById(R.id.txtCEO);
        txtAGM = (TextView)findViewById(R.id.txtAGM);
        txtTehsil = (TextView)findViewById(R.id.txtTehsil);
        txtBlock = (TextView)findViewById(R.id.txtBlock);
        txtWomenSoc = (TextView)findViewById(R.id.txtWomenSoc);
        txtPAN = (TextView)findViewById(R.id.txtPAN);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnReset = (Button) findViewById(R.id.btnReset);
        btnGetDetails = (Button) findViewById(R.id.btnSubmit);

        // These credentials come from string resources and are sent as user_name and password with
        // every SOAP call on this screen.
        UserName = getResources().getString(R.string.UserName);
        Password = getResources().getString(R.string.lblPwd);


        // Without a network connection no download starts and no alert is shown, so the
        // society-type spinner keeps only its placeholder.
        if (NetworkUtilities.isNetworkAvailable(SocietyInfo.this)) {
            getSocietyType = new GetSocietyType();
            getSocietyType.execute();
        }

        // The adapters are bound in this order: society type, then society list, then entry type.
        // Binding loadEntryType last attaches the entry-level listener, which starts the rest of
        // the chain.
        loadSpinner();

        loadSocietyList();

        loadEntryType();

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Back starts LinkActivity as a new activity; this activity is not finished.
                Intent i = new Intent(SocietyInfo.this,
                        LinkActivity.class);
                startActivity(i);
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Reset hides both result panels and shows the form again; the spinner selections
                // are left as they were.
                lnlResult.setVisibility(View.GONE);
                viewResult.setVisibility(View.GONE);
                formCont.setVisibility(View.VISIBLE);

            }
        });


        ImageButton imgBtnHome = (ImageButton) this.findViewById(R.id.imgBtnHome);
        imgBtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // If user clicks on the home menu, we just have to launch the new activity that displays created link buttons.
                Intent i=new Intent(SocietyInfo.this,LinksActivity.class);
                startActivity(i);
            }
        });


        btnGetDetails.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both result panels are hidden before validation, so a failed check leaves only
                // the form and the alert.
                lnlResult.setVisibility(View.GONE);
                viewResult.setVisibility(View.GONE);


                // The ids are read from the spinners at click time. They overwrite the fields the
                // listeners set, so validation uses what is on screen now.
                SocietyType = ((ObjectWithID) spnSocietyType
                        .getSelectedItem()).getId();
                EntryLevel = ((ObjectWithID) spnEntryType.getSelectedItem())
                        .getId();

                SocietyList = ((ObjectWithID) spnSocietyList.getSelectedItem())
                        .getId();

                Boolean isSuccess = true;
                // An id of "0" ("Division"/"District" in the division/district list) marks each
                // list's "Select ..." placeholder. Checks run in screen order (type, entry level,
                // then division/district and society), and only the first failing one is reported.
                if (!SocietyType.equals("0")) {
                    if (!EntryLevel.equals("0")) {
                        // For head office the division/district and society checks are not made.
                        // GetSocietyDetails reads the society spinner itself and sends whatever id
                        // it holds.
                        if (EntryLevel.equals("HO")) {
                            //Thread Performed when Head Office Selected
                            if (NetworkUtilities.isNetworkAvailable(SocietyInfo.this)) {
                                getSocietyDetails = new GetSocietyDetails();
                                getSocietyDetails.execute();
                            } else {
                                alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
                                alert.showAlertDialog(SocietyInfo.this, alertMsg, isSuccess);
                            }

                        } else if (!EntryLevel.equals("0")
                                && !EntryLevel.equals("99")) {
                            DivDist = ((ObjectWithID) spnDivDist
                                    .getSelectedItem()).getId();
                            // The division/district placeholder's id is the level name itself, so
                            // a real code must differ from both words.
                            if (!DivDist.equals("Division") && !DivDist.equals("District")) {
                                if (!SocietyList.equals("0")) {
                                    if (NetworkUtilities.isNetworkAvailable(SocietyInfo.this)) {
                                        getSocietyDetails = new GetSocietyDetails();
                                        getSocietyDetails.execute();
                                    } else {
                                        alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
                                        alert.showAlertDialog(SocietyInfo.this, alertMsg, isSuccess);
                                    }
                                } else {
                                    alertMsg = "Please Select Society Name";
                                    alert.showAlertDialog(SocietyInfo.this,alertMsg,isSuccess);
                                }
                            } else {
                                // The message defaults to district. For example, EntryLevel
                                // "Division" with its placeholder still selected gives "Please
                                // Select Division".
                                alertMsg = "Please Select District";
                                if (EntryLevel.equals("Division"))
                                    alertMsg = "Please Select Division";
                                alert.showAlertDialog(SocietyInfo.this, alertMsg, isSuccess);
                            }
                        }
                    } else {
                        alertMsg = "Please Select Entry Type";
                        alert.showAlertDialog(SocietyInfo.this, alertMsg, isSuccess);
                    }
                } else {
                    alertMsg = "Please Select Society Type";
                    alert.showAlertDialog(SocietyInfo.this, alertMsg, isSuccess);
                }
            }
        });
    }

    /**
     * Binds a new adapter over societyType and attaches the type listener. It is called at startup
     * with only the placeholder, and again by GetSocietyType once the downloaded types are
     * appended.
     */
    public void loadSpinner() {
        try {
            // load spinner with arraylist containing society types
            ArrayAdapter adapter = new ArrayAdapter<ObjectWithID>(this,
                    android.R.layout.simple_spinner_item, societyType);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSocietyType.setAdapter(adapter);
            spnSocietyType.setOnItemSelectedListener(spnSocietyTypeOnSelectedListener);
        } catch (SQLException ex) {

        }
    }

    /**
     * Called at startup and again each time a real society type is chosen, so each new type starts
     * from a freshly bound entry-type list with its listener attached.
     */
    public void loadEntryType() {
        try {
            ArrayAdapter adapter = new ArrayAdapter<ObjectWithID>(this,
                    android.R.layout.simple_spinner_item, entryLevel);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnEntryType.setAdapter(adapter);
            spnEntryType.setOnItemSelectedListener(spnEntryTypeOnSelectedListener);
        } catch (SQLException ex) {

        }

    }

    /**
     * Binds divDist to its spinner. It reads EntryLevel, so that field must be set before the
     * call. The selection listener is attached only for a level other than "0" and "HO", so a list
     * bound for head office gets no listener from this call.
     */
    public void loadDivDist() {
        try {
            ArrayAdapter adapter = new ArrayAdapter<ObjectWithID>(this,
                    android.R.layout.simple_spinner_item, divDist);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnDivDist.setAdapter(adapter);
            if (!EntryLevel.equals("0") && !EntryLevel.equals("HO")) {
                spnDivDist.setOnItemSelectedListener(spnDivDistOnSelectedListener);
            }
        } catch (SQLException ex) {

        }
    }

    /**
     * No listener is attached to the society spinner; its value is read only when details are
     * requested or fetched.
     */
    public void loadSocietyList() {

        try {
            // load spinner with arraylist containing society list
            ArrayAdapter adapter = new ArrayAdapter<ObjectWithID>(this,
                    android.R.layout.simple_spinner_item, societyList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSocietyList.setAdapter(adapter);
        } catch (SQLException ex) {

        }
    }




    // Sub Class for Thread Operation on Getting Society Type Data from Webservice

    private class GetSocietyType extends AsyncTask<String, Void, Boolean> {

        /**
         * GetSocietyType calls mp_society_type with the credentials and appends each returned type
         * to societyType. onPreExecute shows the shared dialog, which the user cannot dismiss by
         * back or by touching outside. The dialog stays until onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            dialog.show(); // show progress dialog
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false); // prevent user from canceling the dialog
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Returning null here is not unboxed: a cancelled AsyncTask runs onCancelled instead
            // of onPostExecute.
            if (isCancelled()) {
                return null;
            }
            boolean isSuccess = false;
            // The call succeeds only if the response contains the key "soc_type" and nowhere
            // contains "Null".
            String METHOD_NAME = "mp_society_type", key="soc_type";
            //values to pass in webservice
            resTxt = "null";
            String[] propertyNames = {"user_name",
                    "password"};

            String[] propertyValues = {UserName, Password};

            try {
                // Getting parsed data from Webservice
                resTxt = WebService.soapService(METHOD_NAME, URL, propertyNames, propertyValues);
                // "anyType{}" is how ksoap prints an empty SOAP result. Replacing it with a
                // message lacking the key makes the success check fail.
                if (resTxt.contains("anyType{}"))
                    resTxt = "No response from server!!";

                // For example, {"soc_type":[...]} passes, while a reply whose text contains "Null"
                // anywhere, even inside a value, is treated as a failure.
                if (!resTxt.contains("Null") && resTxt.contains(key))
                    isSuccess = true;
            } catch (Exception ex) {
                ex.printStackTrace();
                // On any exception the result stays false and resTxt becomes "error".
                resTxt = "error";
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (dialog.isShowing())
                dialog.dismiss();
            // On failure the dialog is closed and nothing else happens: no alert, and the spinner
            // keeps only its placeholder.
            if (result){
                try {
                    if (!resTxt.equals("0")) {
                        JSONObject jsonResponse = new JSONObject(resTxt);
                        JSONArray split_object = jsonResponse.getJSONArray("soc_type");
                        JSONObject jsonData;
                        // Types are appended after the placeholder without clearing the list.
                        // Duplicates do not build up only because this task is started once, from
                        // onCreate.
                        for (int j = 0; j < split_object.length(); j++) {
                            jsonData = split_object.getJSONObject(j);
                            societyType.add(new ObjectWithID(jsonData
                                    .getString("society_type_cd").toString(),
                                    jsonData.getString("society_type")
                                            .toString()));
                        }
                    }
                    loadSpinner();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

    }




    /**
     * Runs when a society type is picked. A real type resets everything below it: the
     * division/district adapter is rebound, the society list is cut back to its placeholder, and
     * the entry-type spinner gets a fresh adapter.
     */
    private AdapterView.OnItemSelectedListener spnSocietyTypeOnSelectedListener
            = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view,
                                   int pos, long id) {

            SocietyType = "0";

            SocietyType = ((ObjectWithID) spnSocietyType.getSelectedItem())
                    .getId();

            // Choosing the placeholder ("0") changes nothing, so any lists loaded for an earlier
            // type stay as they are.
            if (!SocietyType.equals("0")) {
                loadDivDist();
                // removeAll with the list itself empties it, like clear(), before the placeholder
                // is put back at index 0.
                societyList.removeAll(societyList);
                societyList.add(new ObjectWithID("0", "Select Society Name"));
                loadSocietyList();
                loadEntryType();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * Runs when a division or district is picked. A real code starts GetSocietyList for it, while
     * the placeholder or a missing network does nothing.
     */
    private AdapterView.OnItemSelectedListener spnDivDistOnSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view,
                                   int pos, long id) {
            DivDist = ((ObjectWithID) spnDivDist.getSelectedItem()).getId();
            if (!DivDist.equals("District") && !DivDist.equals("Division")) {
                // Load the society list once a real district/division is selected
                if (NetworkUtilities.isNetworkAvailable(SocietyInfo.this)) {
                    getSocietyList = new GetSocietyList();
                    getSocietyList.execute();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * Runs when an entry level is picked. "HO" fetches societies straight away. "Division" or
     * "District" shows the division/district row and fetches that list first. "0" just hides the
     * row.
     */
    private AdapterView.OnItemSelectedListener spnEntryTypeOnSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view,
                                   int pos, long id) {
            EntryLevel = "0";

            EntryLevel = ((ObjectWithID) spnEntryType.getSelectedItem()).getId();
            // For head office the division/district row is hidden and the society list reset;
            // GetSocietyList then sends "99" as dist_div. With no network none of this happens,
            // and the row keeps its previous visibility.
            if (EntryLevel.equals("HO")) {
                if (NetworkUtilities.isNetworkAvailable(SocietyInfo.this)) {
                    relDivDist.setVisibility(View.GONE);
                    societyList.removeAll(societyList);
                    societyList.add(new ObjectWithID("0", "Select Society Name"));
                    loadSocietyList();
                    getSocietyList = new GetSocietyList();
                    getSocietyList.execute();
                }
            } else if (!EntryLevel.equals("0") && !EntryLevel.equals("HO")) {
                relDivDist.setVisibility(View.VISIBLE);
                divDist.removeAll(divDist);
                // The placeholder id follows the level. For example, "District" gives the entry
                // ("District", "Select District"), which the listeners and validation then treat
                // as no choice.
                if (!EntryLevel.equals("District")) {

                    divDist.add(new ObjectWithID("Division", "Select Division"));
                    societyList.removeAll(societyList);
                    societyList.add(new ObjectWithID("0", "Select Society Name"));
                    loadSocietyList();
                } else {
                    divDist.add(new ObjectWithID("District", "Select District"));
                    societyList.removeAll(societyList);
                    societyList.add(new ObjectWithID("0", "Select Society Name"));
                    loadSocietyList();
                }

                // The list is bound with only the placeholder first, so a stale list from the
                // other level is not shown while GetDistDiv runs.
                loadDivDist();

                if (NetworkUtilities.isNetworkAvailable(SocietyInfo.this)) {
                    getDistDiv = new GetDistDiv();
                    getDistDiv.execute();
                }
            } else if (EntryLevel.equals("0")) {
                relDivDist.setVisibility(View.GONE);
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * GetDistDiv downloads either the division or the district list, chosen by the entry-type
     * spinner, and rebuilds divDist from the reply. The service method and the JSON key are picked
     * together, so the success check and the parser look for the same key.
     */
    private class GetDistDiv extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            dialog.show(); // show progress dialog
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false); // prevent user from canceling the dialog
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // A cancelled task skips onPostExecute, so the null returned here is never read.
            if (isCancelled()) {
                return null;
            }
            Boolean isSuccess = false;
            String METHOD_NAME = "mp_district";
            resTxt = "null";
            EntryLevel = ((ObjectWithID) spnEntryType.getSelectedItem())
                    .getId();
            // For example, "Division" calls mp_division and expects a "division" key; "District"
            // calls mp_district and expects "district".
            if (EntryLevel.equals("Division")) {
                datTxt = "division";
                METHOD_NAME = "mp_division";
            } else {
                datTxt = "district";
                METHOD_NAME = "mp_district";
            }

            String[] propertyNames = {"user_name",
                    "password"};

            String[] propertyValues = {UserName, Password};

            try {
                resTxt = WebService.soapService(METHOD_NAME, URL, propertyNames, propertyValues);

                // Same checks as the other tasks: the ksoap empty marker becomes a message, and
                // success needs the key present and no "Null" text. On an exception resTxt stays
                // "null" and the result is false.
                if (resTxt.contains("anyType{}"))
                    resTxt = "No response from server!!";
                if (!resTxt.contains("Null") && resTxt.contains(datTxt))
                    isSuccess = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (dialog.isShowing())
                dialog.dismiss();
            if (result) {
                try{
                    if(!resTxt.equals("0")) {
                        JSONObject jsonResponse = new JSONObject(resTxt);
                        JSONArray split_object = jsonResponse.getJSONArray(datTxt);
                        JSONObject jsonData;
                        // The list is cleared and its placeholder re-added before parsing, so
                        // repeated selections do not pile up entries.
                        divDist.removeAll(divDist);
                        if (!EntryLevel.equals("District")) {
                            divDist.add(new ObjectWithID("Division",
                                    "Select Division"));
                        } else {
                            divDist.add(new ObjectWithID("District",
                                    "Select District"));
                        }
                        for (int j = 0; j < split_object.length(); j++) {
                            jsonData = split_object.getJSONObject(j);
                            // Each label joins two name fields with " \ " (the Java literal "\\"
                            // is one backslash). For example, names A and B give "A \ B", while
                            // the id is the div_cd or dist_cd code.
                            if (EntryLevel.equals("Division")) {
                                dcCode = jsonData.getString("div_cd")
                                        .toString();
                                dcTxt = jsonData.getString("division")
                                        .toString() + " \\ " + jsonData.getString("division_h")
                                        .toString();

                            } else {
                                dcCode = jsonData.getString("dist_cd")
                                        .toString();
                                dcTxt = jsonData.getString("dist_name_e")
                                        .toString() + " \\ " + jsonData.getString("dist_name_h")
                                        .toString();
                            }
                            divDist.add(new ObjectWithID(dcCode, dcTxt));
                        }
                    }
                    // Rebinding here also attaches the division/district listener, because
                    // EntryLevel is a real level at this point.
                    loadDivDist();
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * GetSocietyList calls mp_society with the entry level, society type and division/district,
     * then rebuilds societyList from the "soc_list" array.
     */
    private class GetSocietyList extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            dialog.show(); // show progress dialog
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false); // prevent user from canceling the dialog
        }

        @Override
        protected Boolean doInBackground(String... params) {
            if (isCancelled()) {
                return null;
            }
            String METHOD_NAME = "mp_society", key="soc_list";
            Boolean isSuccess = false;
            resTxt = "null";
            // The entry level and society type are read from the spinners here, so the request
            // reflects the current screen rather than older field values.
            EntryLevel = ((ObjectWithID) spnEntryType.getSelectedItem())
                    .getId();

            SocietyType = ((ObjectWithID) spnSocietyType.getSelectedItem())
                    .getId();

            // Head office has no division or district, so "99" is sent as dist_div in its place.
            if (EntryLevel.equals("HO")) {
                DivDist = "99";
            } else {
                DivDist = ((ObjectWithID) spnDivDist.getSelectedItem())
                        .getId();
            }

            // Names and values are matched by position: user_name, password, ent_lvl, soc_type,
            // dist_div.
            String[] propertyNames = {"user_name",
                    "password",
                    "ent_lvl",
                    "soc_type",
                    "dist_div"};

            String[] propertyValues = {UserName, Password, EntryLevel, SocietyType,
                    DivDist};

            try {
                resTxt = WebService.soapService(METHOD_NAME, URL, propertyNames, propertyValues);

                // Success needs the "soc_list" key and no "Null" text. Exceptions set resTxt to
                // "error" and leave the result false.
                if (resTxt.contains("anyType{}"))
                    resTxt = "No response from server!!";
                if (!resTxt.contains("Null") && resTxt.contains(key))
                    isSuccess = true;
            } catch (Exception ex) {
                ex.printStackTrace();
                resTxt = "error";

            }

            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (dialog.isShowing())
                dialog.dismiss();
            if (result){
                try {
                    if (!resTxt.equals("0")) {
                        // The list is reset to just its placeholder before the parsed societies
                        // are appended, so each society id comes from society_cd and its label
                        // from society_name.
                        societyList.removeAll(societyList);
                        societyList.add(new ObjectWithID("0", "Select Society Name"));
                        JSONObject jsonResponse = new JSONObject(resTxt);
                        JSONArray split_object = jsonResponse.getJSONArray("soc_list");
                        JSONObject jsonData;
                        for (int j = 0; j < split_object.length(); j++) {
                            jsonData = split_object.getJSONObject(j);
                            String societyCode = jsonData.getString("society_cd").toString();
                            String society = jsonData.getString("society_name").toString();

                            societyList.add(new ObjectWithID(societyCode, society));
                        }

                    }
                    // On failure this is skipped, and the spinner keeps whatever list the listener
                    // last bound, normally just the placeholder.
                    loadSocietyList();
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }

    /**
     * GetSocietyDetails calls mp_society_detail for the selected society code and fills the detail
     * text views from the "soc_detail" array. Depending on the reply, it then shows the details
     * panel, the "Not Available!!" panel, or an error alert.
     */
    private class GetSocietyDetails extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            dialog.show(); // show progress dialog
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false); // prevent user from canceling the dialog
        }

        @Override
        protected Boolean doInBackground(String... params) {
            if (isCancelled()) {
                return null;
            }
            Boolean isSuccess = false;
           String METHOD_NAME = "mp_society_detail", key="soc_detail";
            resTxt = "null";
            // The society id is read from the spinner when the task runs, not taken from the field
            // set by the click handler.
            SocietyList = ((ObjectWithID) spnSocietyList.getSelectedItem())
                    .getId();

            String[] propertyNames = {"user_name",
                    "password",
                    "society_cd"};

            String[] propertyValues = {UserName, Password, SocietyList};

            try {
                resTxt = WebService.soapService(METHOD_NAME, URL, propertyNames, propertyValues);
                // The ksoap empty marker becomes "No response from server!!", which fails the key
                // check and leads to the "Not Available!!" branch below.
                if (resTxt.contains("anyType{}"))
                    resTxt = "No response from server!!";
                if (!resTxt.contains("Null") && resTxt.contains(key))
                    isSuccess = true;

            } catch (Exception ex) {
                ex.printStackTrace();
                resTxt = "error";
            }

            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (dialog.isShowing())
                dialog.dismiss();
            if (result) {
                try {
                    if (!resTxt.equals("0")) {
                    JSONObject jsonResponse = new JSONObject(resTxt);
                    JSONArray split_object = jsonResponse.getJSONArray("soc_detail");
                    JSONObject jsonData;
                    // Each element overwrites the same views, so if the array has several entries,
                    // the last one's values are shown.
                    for (int j = 0; j < split_object.length(); j++) {
                        jsonData = split_object.getJSONObject(j);
                        //Set text for detailed information
                        txtRegNo.setText(jsonData.getString("regis_no").toString());
                        txtRegDate.setText(jsonData.getString("regis_dt").toString());
                        txtSocietyType.setText(jsonData.getString("type_soc").toString());
                        txtBranch.setText(jsonData.getString("society_branch_name").toString());
                        txtAddress.setText(jsonData.getString("society_address").toString());
                        txtSocietyName.setText(jsonData.getString("society_name").toString());
                        txtClassification.setText(jsonData.getString("classify").toString());
                        txtPAN.setText(jsonData.getString("PAN_of_society").toString());
                        txtSocArea.setText(jsonData.getString("area_of_society").toString());
                        txtVillage.setText(jsonData.getString("village_town").toString());
                        txtVillagesNo.setText(jsonData.getString("area_villages").toString());
                        txtWards.setText(jsonData.getString("area_wards").toString());
                        txtAGM.setText(jsonData.getString("last_agm_date").toString());
                        txtCEO.setText(jsonData.getString("name_of_ceo").toString());
                        txtWomenSoc.setText(jsonData.getString("society_woman").toString());
                    }

                    // On success the details panel replaces the form; Reset brings the form back.
                    lnlResult.setFocusable(true);
                    lnlResult.setVisibility(View.VISIBLE);
                    viewResult.setVisibility(View.GONE);
                    formCont.setVisibility(View.GONE);
                } else {
                        txtResult.setText("Not Available!!");
                        lnlResult.setVisibility(View.GONE);
                        viewResult.setVisibility(View.VISIBLE);
                        formCont.setVisibility(View.VISIBLE);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if(resTxt.contains("Error") || resTxt.equals("error")){
                alertMsg="We caught some problem, Please try again later";
                alert.showAlertDialog(SocietyInfo.this,alertMsg,true);
            }else {
                txtResult.setText("Not Available!!");
                lnlResult.setVisibility(View.GONE);
                viewResult.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /*
     * Methods for Validation
	 */
    private boolean checkValidation() {
        boolean validData = false;

        validData = Validation.hasText(etBookingDate, "Booking date can not be blank");

        return validData;
    }

    // Cancels running tasks when the activity is destroyed

    @Override
    protected void onDestroy() {
        // Each still-running task is cancelled with interruption. A cancelled task gets
        // onCancelled instead of onPostExecute, so it does not touch this activity's views after
        // destruction.
        if (getSocietyType != null && getSocietyType.getStatus() != AsyncTask.Status.FINISHED) {
            getSocietyType.cancel(true);
        }
        if (getSocietyDetails != null && getSocietyDetails.getStatus() != AsyncTask.Status.FINISHED) {
            getSocietyDetails.cancel(true);
        }

        if (getDistDiv != null && getDistDiv.getStatus() != AsyncTask.Status.FINISHED) {
            getDistDiv.cancel(true);
        }

        if (getSocietyList != null && getSocietyList.getStatus() != AsyncTask.Status.FINISHED) {
            getSocietyList.cancel(true);
        }
        super.onDestroy();

    }
}
