/*
 * Lets a signed-in user change their password by sending the current and new values to the MPHIDB
 * SOAP service. The change button hides the keyboard, runs checkValidation, checks for a network
 * and then starts the changeTempPWD task. That task calls ChangePassword in the background and
 * passes the reply to onPostExecute through the shared resTxt field. onPostExecute either confirms
 * the change and opens the login screen, or shows the reply or a generic error. The UserID Intent
 * extra is required, and both navigation buttons pass it on to the main screen.
 */
package in.mpo.mphidb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.DBAdapter;
import in.mpo.database.GetDatabase;
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.ksoap2.serialization.SoapObject;

public class ChangePWD extends Activity {
    Button btnBack, btnChangePWD;
    EditText etTempPWD,etNewPWD,etReNewPWD;
    RelativeLayout relResult;
    LinearLayout lnlResult;
    TextView txtResult;

    String RollNo, DOB;
    Bundle extras;
    Context context;
    /**
     * The background step fills resTxt and onPostExecute reads it. It is the only channel that
     * carries the server's reply text from one step to the other.
     */
    String UserID,resTxt = "Null",alertMsg;
    RelativeLayout header,footer;
    private ProgressDialog dialog;
    /**
     * Static, so the service address is resolved once when the class loads and is shared by every
     * instance.
     */
    private static String URL  = Validation.WebServiceURL("MPHIDB");
    String DBName = "MPHIDB";
    SoapObject request = null, response = null;
    String[] responseResult;
    ShowAlert alert = new ShowAlert();
    DBAdapter db = null;
    GetDatabase dbUpdate = null;
    /**
     * Kept so onDestroy can cancel a request that is still running.
     */
    private changeTempPWD changeTempPWDA;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mphidb_change_pwd);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        dialog = new ProgressDialog(this);
        header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        footer = (RelativeLayout) findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(header, footer);
        db = new DBAdapter(this, DBName);
        dbUpdate = new GetDatabase(this, DBName);
        context = getApplicationContext();
        extras = getIntent().getExtras();
        // The launching Intent must carry extras. Without them getExtras returns null and this
        // line throws.
        UserID = extras.getString("UserID");
        btnBack = (Button) findViewById(R.id.btnBack);
        btnChangePWD = (Button) findViewById(R.id.btnChangePWD);
        relResult = (RelativeLayout) findViewById(R.id.relResult);
        txtResult = (TextView) findViewById(R.id.txtResult);
        etTempPWD = (EditText) findViewById(R.id.etTempPWD);
        etNewPWD = (EditText) findViewById(R.id.etNewPWD);
        etReNewPWD = (EditText) findViewById(R.id.etReNewPWD);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main screen with the same UserID. This activity is not finished, so it
                // stays on the back stack.
                Intent myIntent = new Intent(ChangePWD.this, MainActivity.class);
                myIntent.putExtra("UserID", UserID);
                ChangePWD.this.startActivity(myIntent);
            }
        });

        ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
        imgBtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ChangePWD.this, MainActivity.class);
                myIntent.putExtra("UserID", UserID);
                ChangePWD.this.startActivity(myIntent);

            }
        });

        btnChangePWD.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides any result left from an earlier attempt before a new one starts.
                relResult.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) ChangePWD.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // Validation runs first, so invalid input never reaches the network check or the
                // request.
                if (checkValidation()) {
                    if (NetworkUtilities.isNetworkAvailable(ChangePWD.this))
                    {
                        changeTempPWDA = new ChangePWD.changeTempPWD();
                        changeTempPWDA.execute();
                    }
                    else
                    {
                        alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
                        alert.showAlertDialog(ChangePWD.this, alertMsg, true);
                    }
                }

            }
        });
    }

    /** To check validation of fields ********/
    private boolean checkValidation() {
        boolean ret = true;
        // The checks are not short-circuited, so each failing field gets its own message. For
        // example, a blank current password with new "abc" and confirm "abd" reports both the
        // blank field and the mismatch, then returns false.
        if (!Validation.hasText(etTempPWD, "Current Password can not be blank"))
            ret = false;
        if (!Validation.hasText(etNewPWD, "New Password can not be blank"))
            ret = false;
        if (!Validation.hasText(etReNewPWD, "Confirm New Password can not be blank"))
            ret = false;
        if (!Validation.PasswordMatch(etNewPWD,etReNewPWD, "Password does not match"))
            ret = false;
        return ret;
    }

    /** To change temporary password..... ******/
    private class changeTempPWD extends  AsyncTask<String, Void, Boolean>
    {

        @Override
        protected void onPreExecute()
        {

            // The dialog cannot be dismissed by back or an outside tap, so only onPostExecute or
            // onDestroy closes it.
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            // If the task was cancelled before starting, it returns at once. AsyncTask then calls
            // onCancelled instead of onPostExecute.
            if (isCancelled())
                return null;
            boolean succeeded = false;
            // Resets the reply so a value from an earlier run cannot leak into this one.
            resTxt = "null";


            // Values are trimmed, so leading and trailing spaces are never sent as part of a
            // password.
            String TemPWD = etTempPWD.getText().toString().trim(),
                   NewPWD = etNewPWD.getText().toString().trim();


            // Populate the Request parameters
            final String[] propertyName = {"UserID","OldPWD","NewPWD"};

            final String[] propertyValue	= {UserID,TemPWD,NewPWD};

            try {

                // Names and values pair up by index: UserID, then OldPWD, then NewPWD.
                resTxt = WebService.soapService("ChangePassword", URL, propertyName, propertyValue);
                if(resTxt.contains("anyType{}"))
                {
                    resTxt = "No response from server!!";
                }
                if (!resTxt.contains("Null")) {

                    // Success needs the reply to be exactly "Y". A reply such as "Yes" or "Y "
                    // stays unsuccessful and is shown to the user as is.
                    if (resTxt.equals("Y")) succeeded = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // This marker makes onPostExecute show the generic failure message instead of raw
                // exception text.
                resTxt = "Error";

            }

            return succeeded;
        }
        @Override
        protected void onPostExecute(Boolean succeeded)
        {
            if(dialog.isShowing()){dialog.dismiss();}


            if (succeeded) {
                if(resTxt.equals("Y"))
                {
                    alertMsg = "Your password has been changed successfully!";
                    AlertDialog alertDialog = new AlertDialog.Builder(ChangePWD.this).create();
                    alertDialog.setMessage(alertMsg);
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                                // The login screen is opened without a UserID, so the user signs
                                // in again with the new password.
                                Intent myIntent = new Intent(ChangePWD.this, UserLogin.class);
                                ChangePWD.this.startActivity(myIntent);
                            }
                        });

                       alertDialog.show();
                }
            }
            else {
                // Any reply containing "Error" also gets the generic message, not only the marker
                // set on an exception.
                if (resTxt.contains("Error")) {
                    alertMsg = "We caught some problem, Please try again later";
                    alert.showAlertDialog(ChangePWD.this, alertMsg, true);
                } else {
                    // Every other reply, for example "No response from server!!", is shown
                    // verbatim.
                    alert.showAlertDialog(ChangePWD.this,resTxt,true);
                }
            }
        }
        @Override
        protected void onProgressUpdate(Void... progress)
        {

        }
    }
    protected void onDestroy() {
        // cancel(true) may interrupt the background thread. A cancelled task skips onPostExecute,
        // so no dialog is shown on a destroyed activity.
        if (changeTempPWDA !=null && changeTempPWDA.getStatus() != AsyncTask.Status.FINISHED)
        {
            changeTempPWDA.cancel(true);
        }
        // The progress dialog is dismissed before the activity goes so its window is not left
        // attached.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

}
