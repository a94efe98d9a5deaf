/*
 * Lets a registered blood donor edit their details through a three-step flow driven by one Submit
 * button and the Mode field. In OTP mode, the entered mobile number and chosen blood group go to
 * the GenerateOTP SOAP call; success switches Mode to AppDetail and shows the OTP field. That OTP
 * is then sent with the same number and group to GetDonarDetails, and a DonarDetails reply
 * switches Mode to EditDetails, hides the lookup rows and fills the edit form. Submit then
 * validates the form and sends it as one XML row to UpdateDonarDetails. All four background tasks
 * share the progress dialog and the resTxt field, and onDestroy cancels any that are still
 * running.
 */
package in.mpo.blooddonation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.DBAdapter;
import in.mpo.database.GetDatabase;
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.loksevamp.Utilities;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the date-of-birth button; the other buttons get their own
 * anonymous listeners in onCreate.
 */
public class EditInfo extends Activity implements View.OnClickListener {

    EditText etDOB, etName, etMobileNo, etEmailId, etAddress, etUID, etOTP;
    Spinner spnGender, spnBloodType, spnCity;
    RelativeLayout relAddress, relDOB, relMobileNo, relCity, relEmail, relGender, relName, relSpnBlood, relUIDNo, relOTP;
    /**
     * DonarID holds the mobile number typed into etUID when the OTP is requested and is the key
     * sent in every later call; DonorID holds the id parsed from the DonarDetails reply.
     */
    String Name, MobileNo, DOB, EmailID, City, BloodGroup, Address, alertMsg, DonarID;
    /**
     * Mode starts at OTP, moves to AppDetail after a successful GetOTP and to EditDetails after a
     * successful GetEditInfo; only these three literals are assigned to it, and the Submit handler
     * and checkValidation compare against them with ==. IsActive is always sent as 1 in the update
     * XML.
     */
    String DonorID, Mode = "OTP", OTP, IsActive = "1", Gender, GenderName;
    /**
     * Spinner position chosen for the gender returned by the server: 1 for M, 2 for F and 3 for
     * anything else, matching the order of genderList in FillSpinner, where position 0 is the
     * placeholder.
     */
    int GenderId;
    Button btnSubmit, btnBack;
    /**
     * One progress dialog shared by all four tasks; each shows it in onPreExecute and dismisses it
     * in onPostExecute if it is still showing.
     */
    private ProgressDialog dialog;
    RelativeLayout header, footer;
    TextView txtResult;
    LinearLayout lnlResult, viewResult;
    ImageButton  btnDOB;
    Context context = null;
    ShowAlert alert = new ShowAlert();
    private int mYear, mMonth, mDay;
    /**
     * SOAP endpoint for every call made from this screen, resolved once when the class is loaded.
     */
    private static String URL =  Validation.WebServiceURL("BloodDonation");
    /**
     * Raw reply of the last web call, written by each task's doInBackground and read by its
     * onPostExecute; an exception replaces it with error, and an anyType{} reply with a
     * no-response message.
     */
    String resTxt = "Null";
    public int year, month, day, hour, minute;
    DBAdapter db = null;
    GetDatabase dbUpdate= null;
    static String DBName = "DTEMPCounselling";
    /**
     * Backing list of the blood group spinner; the placeholder with id 0 is added first in
     * onCreate, and getBloodType appends the server's entries after it.
     */
    List<ObjectWithID>BloodTypeList=new ArrayList<ObjectWithID>();
    private getBloodType GetBloodType;
    private GetOTP getOTP;
    private GetEditInfo getEditInfo;
    private UpdateInfo updateInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blood_edit_info);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        dialog = new ProgressDialog(this);
        db = new DBAdapter(this, DBName);
        dbUpdate = new GetDatabase(this, DBName);
        // The application context is what FillSpinner passes to Validation for the district query.
        context = getApplicationContext();
        header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        footer = (RelativeLayout) findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(header, footer);
        spnBloodType = (Spinner) findViewById(R.id.spnBloodType);
        etUID = (EditText) findViewById(R.id.etUIDNo);
        etOTP = (EditText) findViewById(R.id.etOTP);
        btnDOB = (ImageButton) findViewById(R.id.btnDOB);
        lnlResult=(LinearLayout) findViewById(R.id.lnlResult);
        viewResult = (LinearLayout) findViewById(R.id.viewResult);
        relOTP = (RelativeLayout) findViewById(R.id.relOTP);
        relDOB = (RelativeLayout) findViewById(R.id.relDOB);
        relMobileNo = (RelativeLayout) findViewById(R.id.relMobileNo);
        relAddress = (RelativeLayout) findViewById(R.id.relAddress);
        relCity = (RelativeLayout) findViewById(R.id.relCity);
        relGender = (RelativeLayout) findViewById(R.id.relGender);
        relName = (RelativeLayout) findViewById(R.id.relName);
        relEmail = (RelativeLayout) findViewById(R.id.relEmail);
        relSpnBlood = (RelativeLayout) findViewById(R.id.relSpnBlood);
        relUIDNo = (RelativeLayout) findViewById(R.id.relUIDNo);
        spnGender = (Spinner) findViewById(R.id.spnGender);
        spnCity = (Spinner) findViewById(R.id.spnCity);
        etDOB = (EditText) findViewById(R.id.etDOB);
        etName = (EditText) findViewById(R.id.etName);
        etMobileNo = (EditText) findViewById(R.id.etMobileNo);
        etEmailId = (EditText) findViewById(R.id.etEmailID);
        etAddress = (EditText) findViewById(R.id.etAddress);
        txtResult=(TextView)findViewById(R.id.txtResult);

        // The placeholder must sit at index 0 before the spinner is filled, because the Submit
        // handler treats id 0 as no selection.
        BloodTypeList.add(new ObjectWithID("0", "Select Blood Type"));
        // Blood types load only when a network is available; otherwise the spinner keeps just the
        // placeholder, and the OTP step keeps reporting that a blood group must be chosen.
        if(NetworkUtilities.isNetworkAvailable(this)){    /// checking into internet connection
            GetBloodType = new getBloodType();
            GetBloodType.execute();
        }
        // Runs before getBloodType finishes, so the blood spinner first shows only the
        // placeholder; getBloodType calls FillSpinner again after adding its entries, which
        // rebuilds all three adapters.
        FillSpinner();

        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent Back = new Intent(EditInfo.this, LinkActivity.class);
                startActivity(Back);
            }
        });

        ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
        imgBtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent HomePage = new Intent(EditInfo.this, LinksActivity.class);
                startActivity(HomePage);

            }

        });

        // Handled by this activity's own onClick, which opens the date picker.
        btnDOB.setOnClickListener(this);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides earlier result panels before a new attempt.
                lnlResult.setVisibility(View.GONE);
                viewResult.setVisibility(View.GONE);
                // All three spinners are read on every submit, so in EditDetails mode BloodGroup
                // again comes from the blood spinner, now hidden, and replaces the value parsed
                // from DonarDetails.
                BloodGroup = ((ObjectWithID) spnBloodType.getSelectedItem()).getId();
                Gender = ((ObjectWithID) spnGender.getSelectedItem())
                        .getId();
                City = ((ObjectWithID) spnCity.getSelectedItem())
                        .getId();

                // Each mode gates a different task: OTP needs a chosen blood group and a valid
                // number in etUID, AppDetail only a non-blank OTP, and EditDetails a blood type,
                // gender and city before the form checks.
                if (Mode == "OTP") {
                    if (!BloodGroup.equals("0")) {
                            if (checkValidation(Mode)) {
                                if(NetworkUtilities.isNetworkAvailable(EditInfo.this)){
                                    getOTP = new GetOTP();
                                    getOTP.execute();
                                }else{
                                    alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
                                    alert.showAlertDialog(EditInfo.this, alertMsg, true);}
                            }
                    } else {
                        alertMsg = "Please Select Blood Group!";
                        alert.showAlertDialog(EditInfo.this, alertMsg, true);
                    }
                }

                else if (Mode == "AppDetail") {
                        if (checkValidation(Mode)) {
                            if(NetworkUtilities.isNetworkAvailable(EditInfo.this)){
                                getEditInfo = new GetEditInfo();
                                getEditInfo.execute();
                            }else{
                                alertMsg = "We don't have found any internet connection in your phone,please enable internet connection and try again.";
                                alert.showAlertDialog(EditInfo.this, alertMsg, true);}
                        }
                }

                else if (Mode == "EditDetails") {
                    // The nesting reports only the first missing choice, checked in the order
                    // blood type, gender, city.
                    if (!BloodGroup.equals("0")) {
                        if (!Gender.equals("0")) {
                            if (!City.equals("0")) {
                                if (checkValidation(Mode)) {
                                    if(NetworkUtilities.isNetworkAvailable(EditInfo.this)){
                                        updateInfo = new UpdateInfo();
                                        updateInfo.execute();
                                    }else{
                                        alertMsg = "We don't have found any internet connection in your phone,please enable internet connection and try again.";
                                        alert.showAlertDialog(EditInfo.this, alertMsg, true);}
                                }
                            } else {
                                alertMsg = "Please Select City!";
                                alert.showAlertDialog(EditInfo.this, alertMsg, true);
                            }
                        } else {
                            alertMsg = "Please Select Gender!";
                            alert.showAlertDialog(EditInfo.this, alertMsg, true);
                        }
                    } else {
                        alertMsg = "Please Select Blood Type!";
                        alert.showAlertDialog(EditInfo.this, alertMsg, true);
                    }
                }

            }
        });

    }


    @Override
    public void onClick(View v) {

        // btnDOB is the only view registered with this listener; the check keeps any other caller
        // from opening the picker.
        if (v == btnDOB) {

            // Get Current Date
            Calendar c = Calendar.getInstance();
            // The picker opens on today's date.
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dpd = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // Clears any error that validation set on this field earlier.
                            etDOB.setError(null);
                            // DatePicker months are zero-based, hence the +1; day 5 with month
                            // index 2 becomes 05/03/ followed by the year, the day/month/year text
                            // that checkValidation later passes to Validation.isDate.
                            etDOB.setText(String.format("%02d", dayOfMonth) + "/"
                                    + String.format("%02d", monthOfYear + 1)
                                    + "/" + year);
                        }
                    }, mYear, mMonth, mDay);
            dpd.show();
        }
    }
    private void receiveSMS(String Sender, String Msg) {
        if (Sender.contains("DM-MPONLI")) {
            String OtpCode = Utilities.OTPVerify(Msg);
            etOTP = (EditText) findViewById(R.id.etOTP);
            etOTP.setText(OtpCode);
            OTP = etOTP.getText().toString().trim();
        }
    }


    /**
     * Rebuilds the adapters of all three spinners, so a second call resets the gender and city
     * selections to their first item; the blood adapter wraps BloodTypeList itself, so it shows
     * whatever the list holds at call time.
     */
    public void FillSpinner() {
        spnBloodType.setAdapter(new ArrayAdapter<ObjectWithID>(this, android.R.layout.simple_spinner_item, BloodTypeList));
        ((ArrayAdapter<ObjectWithID>) spnBloodType.getAdapter()).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnBloodType.setOnItemSelectedListener(spnBloodOnSelectedListener);

        List<ObjectWithID> genderList = new ArrayList<ObjectWithID>();

        // The ids M, F and T are what the update XML sends as Gender, and this order must match
        // the GenderId positions set in GetEditInfo.
        genderList.add(new ObjectWithID("0", "Select Gender"));
        genderList.add(new ObjectWithID("M", "Male"));
        genderList.add(new ObjectWithID("F", "Female"));
        genderList.add(new ObjectWithID("T", "Transgender"));


        ArrayAdapter<ObjectWithID> genderdataAdapter = new ArrayAdapter<ObjectWithID>(
                this, android.R.layout.simple_spinner_item, genderList);
        genderdataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnGender.setAdapter(genderdataAdapter);


        // Districts come from the local DTEMPCounselling database, labelled with Select District
        // as the placeholder; their ids are what the update sends as City.
        List<ObjectWithID> CityList = Validation.getAllValuesID("Select DistId, DistName from District_Mst","spnCity", "Select District", context,DBName);
        ArrayAdapter<ObjectWithID> cityAdapter = new ArrayAdapter<ObjectWithID>(this, android.R.layout.simple_spinner_item, CityList);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCity.setAdapter(cityAdapter);

    }


    private AdapterView.OnItemSelectedListener spnBloodOnSelectedListener = new AdapterView.OnItemSelectedListener() {

        // Any blood group selection hides the OTP row and both result panels.
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            lnlResult.setVisibility(View.GONE);
            relOTP.setVisibility(View.GONE);
            viewResult.setVisibility(View.GONE);
        }

        public void onNothingSelected(AdapterView<?> arg0) {

        }

    };

    private List<ObjectWithID> getAllValuesID(String Query) {
        List<ObjectWithID> valuesID = new ArrayList<ObjectWithID>();
        db.open();
        Cursor cur = db.ExecuteQuery(Query);

        if (cur.moveToFirst()) {
            do {
                valuesID.add(new ObjectWithID(cur.getString(0), cur.getString(1)));
            } while (cur.moveToNext());
        }
        cur.close();
        db.close();
        return valuesID;
    }

    /**
     * The Mode parameter shadows the field. OTP mode checks the number in etUID and AppDetail only
     * the OTP. Any other mode checks the edit form in the order name, date of birth, date format,
     * address and mobile number, stopping at the first failure; email is not checked.
     */
    private boolean checkValidation(String Mode) {

        if (Mode == "OTP") {
            if ((!Validation.hasText(etUID, "Mobile No can not be blank"))) {
                return false;
            }


            // The required length of 10 is passed to Validation.CheckLength, which does the
            // comparison.
            if (!Validation.CheckLength(etUID, "Mobile No Must be Contain 10 digits", 10)) {
                return false;
            }


        } else if (Mode == "AppDetail") {
            if (!Validation.hasText(etOTP, "OTP can not be blank")) {
                return false;
            }

        } else {
            if (!Validation.hasText(etName, "Name can not be blank")) {
                return false;
            }

            if (!Validation.hasText(etDOB, "Date of Birth can not be blank")) {
                return false;
            }
            if (!Validation.isDate(etDOB, "Enter Valid Date")) {
                return false;
            }

            if (!Validation.hasText(etAddress, "Address can not be blank")) {
                return false;
            }


            if (!Validation.hasText(etMobileNo, "Mobile No can not be blank")) {
                return false;
            }


            if (!Validation
                    .CheckLength(etMobileNo, "Mobile No Must be Contain 10 digits", 10)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {

        // cancel(true) interrupts the background call where possible; AsyncTask then runs
        // onCancelled instead of onPostExecute, so a cancelled task does not touch the destroyed
        // activity's views.
        if(GetBloodType != null && GetBloodType.getStatus() != AsyncTask.Status.FINISHED) {
            GetBloodType.cancel(true);
        }

        if(getEditInfo != null && getEditInfo.getStatus() != AsyncTask.Status.FINISHED) {
            getEditInfo.cancel(true);
        }

        if(getOTP != null && getOTP.getStatus() != AsyncTask.Status.FINISHED) {
            getOTP.cancel(true);
        }

        if(updateInfo != null && updateInfo.getStatus() != AsyncTask.Status.FINISHED) {
            updateInfo.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Sends the number and blood group to GenerateOTP and unlocks the OTP step when the reply
     * counts as success.
     */
    private class GetOTP extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // A task cancelled before it starts returns null; because it is cancelled, AsyncTask
            // routes it to onCancelled rather than onPostExecute.
            if(isCancelled()){
                return null;        // checking AsyncTask is cancelled or not
            }

            resTxt = "null";
            Boolean Sp = false;
            // The number read here is stored in DonarID and reused by GetEditInfo and UpdateInfo.
            DonarID = etUID.getText().toString().trim();

            String[] udPropertyName = {"DonarID", "bloodgroup",};
            String[] udPropertyValue = {DonarID,BloodGroup};

            try {

                resTxt = WebService.soapService("GenerateOTP", URL, udPropertyName, udPropertyValue);
                // An empty SOAP reply arrives as anyType{}; the replacement text contains neither
                // Y nor Error, so onPostExecute ends in No Details Found.
                if(resTxt.contains("anyType{}"))
                    resTxt = "No response from server";
                // This is a plain substring test: any reply containing an uppercase Y and no Null
                // counts as success.
                if (!resTxt.contains("Null")&&resTxt.contains("Y"))
                    Sp = true;

            } catch (Exception e) {
                e.printStackTrace();
                resTxt="error";
            }
            return Sp;
        }

        protected void onProgressUpdate(Void... progress) {
        }

        protected void onPostExecute(Boolean Sp) {
            if (dialog.isShowing())
                dialog.dismiss();

            // On success only the OTP row is revealed and Mode moves on, so the next Submit runs
            // GetEditInfo.
            if (Sp) {
                Mode = "AppDetail";
                relOTP.setVisibility(View.VISIBLE);
                AlertDialog alertDialog = new AlertDialog.Builder(EditInfo.this).create();
                alertMsg = "OTP has been generated and sent to you on your registered mobile no";
                alertDialog.setMessage(alertMsg);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });
                alertDialog.show();

            }else if(resTxt.contains("Error") || resTxt.equals("error")){
                // Reached after an exception, where resTxt is error, or on a reply containing
                // Error; every other failed reply falls through to No Details Found.
                alertMsg = "Your internet connection is slow,Please try again later";      // if response from server is error
                alert.showAlertDialog(EditInfo.this, alertMsg, true);
            }
            else {
                alertMsg = "No Details Found";
                alert.showAlertDialog(EditInfo.this, alertMsg, true);
            }
        }

    }

    /**
     * Exchanges the OTP for the donor's stored details and turns the screen into the edit form.
     */
    private class GetEditInfo extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            if(isCancelled()){
                return null;    // checking AsyncTask is cancelled or not
            }

            resTxt = "Null";
            Boolean Sp = false;
            // The OTP is kept in the field so that UpdateInfo can send it again with the update.
            OTP = etOTP.getText().toString().trim();
            String[] udPropertyName = {"DonarID", "bloodgroup", "OTP",};
            String[] udPropertyValue = {DonarID,BloodGroup, OTP };


            try {
                resTxt = WebService.soapService("GetDonarDetails", URL, udPropertyName, udPropertyValue);
                if(resTxt.contains("anyType{}"))
                    resTxt = "No response from server";
                // Here the failure marker is lowercase null, whereas GetOTP and getBloodType check
                // for Null.
                if (!resTxt.contains("null") && resTxt.contains("DonarDetails"))
                   {
                       Sp = true;
                   }
            } catch (Exception e) {
                e.printStackTrace();
                resTxt="error";
            }
            return Sp;
        }

        protected void onProgressUpdate(Void... progress) {
        }

        protected void onPostExecute(Boolean Sp) {
            if (dialog.isShowing())
                dialog.dismiss();

            if (Sp)
            {
                // Once details arrive, the number, OTP and blood rows are hidden and Submit
                // switches to sending updates.
                Mode="EditDetails";
                relUIDNo.setVisibility(View.GONE);
                relOTP.setVisibility(View.GONE);
                etOTP.setEnabled(false);
                relSpnBlood.setVisibility(View.GONE);
                try {
                    // A JSONException is only printed, so a malformed reply leaves whichever
                    // fields were set before the failure, while Mode has already moved to
                    // EditDetails.
                    if (!resTxt.equals("0")) {

                        JSONObject mainObject = new JSONObject(resTxt);
                        JSONArray uArray = mainObject.getJSONArray("DonarDetails");
                        // Each array entry overwrites the same fields and views, so when there are
                        // several entries the last one is what the form shows.
                        for (int i = 0; i < uArray.length(); i++) {

                            JSONObject uobj = uArray.getJSONObject(i);
                            Name = uobj.getString("Name").toString();
                            DOB = uobj.getString("DOB").toString();
                            MobileNo = uobj.getString("MobileNo").toString();
                            EmailID = uobj.getString("EmailID").toString();
                            Address = uobj.getString("Address").toString();
                            City =uobj.get("City").toString();
                            Gender = uobj.getString("Gender").toString();
                            if (Gender.equals("M")) {
                                GenderName = "Male";
                                GenderId = 1;
                            } else if (Gender.equals("F")) {
                                GenderName = "Female";
                                GenderId = 2;
                            } else {
                                GenderId = 3;
                                GenderName = "Transgender";
                            }


                            BloodGroup = uobj.getString("BloodGroup").toString();
                            DonorID = uobj.getString("DonorID").toString();

                            relName.setVisibility(View.VISIBLE);
                            etName.setText(Name);
                            relAddress.setVisibility(View.VISIBLE);
                            etAddress.setText(Address);
                            relCity.setVisibility(View.VISIBLE);
                            // The numeric City is used directly as the position in the district
                            // spinner.
                            int cityId=Integer.parseInt(City);
                            spnCity.setSelection(cityId);
                            relDOB.setVisibility(View.VISIBLE);
                            etDOB.setText(DOB);

                            relEmail.setVisibility(View.VISIBLE);
                            etEmailId.setText(EmailID);

                            relGender.setVisibility(View.VISIBLE);
                            spnGender.setSelection(GenderId);
                            relMobileNo.setVisibility(View.VISIBLE);
                            etMobileNo.setText(MobileNo);


                            relAddress.setVisibility(View.VISIBLE);

                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (resTxt.contains("error"))
            {
                // Matches the exception case, where resTxt was set to error.
                alertMsg = "Your Internet Connection is slow Please Try Again Later";      // if response from server is error
                alert.showAlertDialog(EditInfo.this, alertMsg, true);
            }
            else   {
                // Any other reply, including the no-response text, shows the inline result panel
                // instead of a dialog.
                txtResult.setText("No Details Found");
                viewResult.setVisibility(View.VISIBLE);
                lnlResult.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Sends the edited form to UpdateDonarDetails as a single XML row in the param property.
     */
    private class UpdateInfo extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            if(isCancelled()){
                return null;        // checking AsyncTask is cancelled or not
            }

            resTxt = "Null";
            Boolean Sp = false;

            // The form values are read again here, after checkValidation has passed them on the
            // main thread.
            Name = etName.getText().toString().trim();
            DOB = etDOB.getText().toString().trim();
            MobileNo = etMobileNo.getText().toString().trim();
            EmailID = etEmailId.getText().toString().trim();
            Address = etAddress.getText().toString().trim();
            Gender = ((ObjectWithID) spnGender
                    .getSelectedItem())
                    .getId();
            City = ((ObjectWithID) spnCity
                    .getSelectedItem())
                    .getId();


            // user-entered values are escaped so they cannot break the XML attributes
            String XMLString = "<ROOT><ROW DonorID='" + DonarID
                    + "' BloodGroup='" + BloodGroup
                    + "' Name='" + TextUtils.htmlEncode(Name)
                    + "' Gender='" + Gender
                    + "' DOB='" + TextUtils.htmlEncode(DOB)
                    + "' MobileNo ='" + TextUtils.htmlEncode(MobileNo)
                    + "' City='" + City

                    + "' Address='" + TextUtils.htmlEncode(Address)
                    + "' EmailID='" + TextUtils.htmlEncode(EmailID)
                    + "' OTP='" + OTP
                    +"' IsActive='" + IsActive

                    + "'/></ROOT>";

            XMLString=XMLString+"";  //Now XMLStiring is ready for Web Service..!!
            // The whole XML goes as one SOAP property named param. Its DonorID attribute carries
            // DonarID, the number entered in the first step. A name such as A'B is sent as
            // A&#39;B, so its quote cannot end the attribute.
            String[] udPropertyName = {"param"};
            String[] udPropertyValue = {XMLString};

            try {
                resTxt = WebService.soapService("UpdateDonarDetails", URL, udPropertyName, udPropertyValue);
                if(resTxt.contains("anyType{}"))
                    resTxt = "No response from server";
                // Uses the same substring test as GetOTP, but with lowercase null as the failure
                // marker.
                if (!resTxt.contains("null") && resTxt.contains("Y")){
                    Sp = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                resTxt="error";
            }
            return Sp;
        }

        protected void onProgressUpdate(Void... progress) {
        }

        protected void onPostExecute(Boolean Sp) {
            if (dialog.isShowing())
                dialog.dismiss();


            // Success is read from resTxt containing Y; the OK button on the confirmation dialog
            // opens LinkActivity.
            if (resTxt.contains("Y"))
            {

                alertMsg = "Your Information has been Update Successfully. ";
                alert.showAlertDialog(EditInfo.this, alertMsg, true);
                AlertDialog alertDialog = new AlertDialog.Builder(EditInfo.this).create();
                alertDialog.setMessage(alertMsg);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                        Intent BackH = new Intent(EditInfo.this, LinkActivity.class);
                        startActivity(BackH);

                    }
                });
                alertDialog.show();
            }
            else if(resTxt.contains("Error") || resTxt.equals("error")){
                // Reached after an exception or on a reply containing Error.
                alertMsg = "Your internet connection is slow, Please try again later";
                alert.showAlertDialog(EditInfo.this, alertMsg, true);
            }
            else {
                // Any other reply, such as the no-response text, leaves the form in place so the
                // user can submit again.
                alertMsg = "We are unable to process your request. Please try agian!";
                alert.showAlertDialog(EditInfo.this, alertMsg, true);
            }
        }

    }

    /**
     * Loads the blood group options from GetBloodType, called with no properties, and appends them
     * to BloodTypeList.
     */
    private class getBloodType extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            if(isCancelled()){
                return null;    // checking AsyncTask is cancelled or not
            }

            resTxt = "null";
            Boolean SP = false;
            try {
                resTxt = WebService.soapService("GetBloodType", URL, null, null);
                if (resTxt.contains("anyType{}"))
                    resTxt = "No response from server!!";    // checking if the response is blank response
                // A reply is accepted when it names the BloodType array and contains no Null.
                if ((!resTxt.contains("Null")) && resTxt.contains("BloodType")){
                    SP = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                resTxt="error";
            }
            return SP;
        }

        protected void onProgressUpdate(Void... progress) {
        }

        /**
         * On failure nothing is shown, and the blood spinner keeps only the placeholder.
         */
        protected void onPostExecute(Boolean Sp) {
            if (dialog.isShowing())
                dialog.dismiss();
            if (Sp) {

                try {
                    if (!resTxt.equals("0")) {

                        JSONObject mainObject = new JSONObject(resTxt);
                        JSONArray uArray = mainObject.getJSONArray("BloodType");
                        for (int i = 0; i < uArray.length(); i++) {

                            JSONObject uobj = uArray.getJSONObject(i);
                            // BloodType becomes the id sent as bloodgroup in later calls, and
                            // BloodGroupName the label the user sees.
                            BloodTypeList.add(new ObjectWithID(uobj.getString("BloodType")
                                    .toString(),uobj.getString("BloodGroupName").toString()));

                        }
                        // Rebuilding the adapters is what brings the appended entries onto the
                        // screen.
                        FillSpinner();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }

    }

}
