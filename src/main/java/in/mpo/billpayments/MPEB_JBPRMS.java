/*
 * Looks up a bill by the IVRS ID the user types, shows its details, and hands them on to the
 * payment review screen. The submit button validates the ID, checks the network and runs
 * getMPEBDtls. That task calls the SOAP method GetBillData, keeps the raw reply in the resTxt
 * field and returns whether it looks like bill data. onPostExecute parses the JSON into the
 * activity's fields, the text views and struct_MPEB. The payment button then builds a
 * Struct_MPOPaymentReqst from struct_MPEB, the service fields and the contact inputs. It can only
 * use data from a lookup that has already succeeded.
 */
package in.mpo.billpayments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;
import in.mpo.mpopayment.ReviewPayment;
import in.mpo.mpopayment.Struct_MPOPaymentReqst;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class MPEB_JBPRMS extends Activity
{
    TextView txtConsumerName, txtConsumerAdd, txtAccountID, txtBillMonth, txtBillAmt, txtBillDate, txtSurchargeAmt, txtTotalAmt, txtDueDate, txtRollN, lblBillMonth;
    TextView txtHeading, headingDLDeatail, txtDOB, txtNoteDtls, txtFName, txtGender, txtGender1, txtEmail, txtResult, txtCons;
    Button btnSubmit, btnBack, btnPayment, btnBookingCont, btnAdvpayment;
    ImageButton btnPopUp;
    Spinner spnIdentifier;
    EditText etMobileNo, etEmailID, etIVRSNo, etAdvAmt;
    LinearLayout lnlResult,viewResult;
    RelativeLayout lnlPay,header,footer;
    String dataString,MSG,finalAmt ;
    Context context=null;
    /**
     * Holds the raw reply or a status word such as "Error" or "null", and onPostExecute picks its
     * branch from this text. The task has a local Boolean with the same name, so it writes this
     * field through MPEB_JBPRMS.this.
     */
    String resTxt = "Null";
    CheckBox chkAdvAmt;
    ImageView imgIcon;
    Bundle b;

    String ConsumerName,AccountID,BillAmt,DueDate,Identifier = "",serviceID,TotalAmt = "", alertMsg,CurrentDate;

    SoapObject request = null;
    SoapObject response = null;
    private getMPEBDtls GetMPEBDtls;


    ObjectWithID ObjectID = null;
    ShowAlert alert        = new ShowAlert();
    /**
     * These are filled from the last parsed reply row and read later by the payment button,
     * alongside struct_MPEB.
     */
    String ServiceID,ServiceName,ChildServiceId,ChildServiceName, UniqueID;
    private ProgressDialog dialog;        // Progress dialog shown while bill details are fetched

    Struct_MPOPaymentReqst struct_MPOPaymentReqst,struct_PaymentReqst;
    /**
     * This stays null until a lookup parses at least one row, and the payment handler reads from
     * it.
     */
    Struct_MPEB struct_MPEB;
    String lblPlaceholder;
    String lblNote;
    /**
     * This is parsed from PORTAL_CHARGE and stays 0 until a reply row sets it.
     */
    double PortalCharge = 0;
    String BillZone;

    /**
     * This is resolved once, when the class loads, and shared by every instance.
     */
    private static String URL        = Validation.WebServiceURL("MPEBJBL");

    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.billpayment_mpeb_jbp_rms);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // One dialog is reused across lookups. It is created here because the task's onPreExecute
        // shows it.
        dialog = new ProgressDialog(this); // Progress Dialog

        imgIcon=(ImageView)findViewById(R.id.imgIcon);
        context=getApplicationContext();
        lnlResult = (LinearLayout)findViewById(R.id.lnlResult);
        viewResult = (LinearLayout)findViewById(R.id.viewResult);
        lnlPay  = (RelativeLayout)findViewById(R.id.lnlPay);
        header=(RelativeLayout)findViewById(R.id.RelativeLayout1);
        footer=(RelativeLayout)findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(header, footer);

        txtResult           = (TextView)findViewById(R.id.txtResult);
        txtCons             = (TextView)findViewById(R.id.txtConsumerDetails);
        txtRollN            = (TextView)findViewById(R.id.txtRollN);
        lblBillMonth        = (TextView)findViewById(R.id.txtName);
        txtFName            = (TextView)findViewById(R.id.txtFName);
        txtDOB              = (TextView)findViewById(R.id.txtDOB);
        txtEmail            = (TextView)findViewById(R.id.txtEmail);
        txtGender1          = (TextView)findViewById(R.id.txtGender1);
        txtGender           = (TextView)findViewById(R.id.txtGender);
        txtNoteDtls         = (TextView)findViewById(R.id.txtNoteDtls);
        headingDLDeatail    = (TextView)findViewById(R.id.headingDLDeatail);
        btnSubmit           = (Button)findViewById(R.id.btnSubmit);
        btnPayment          = (Button)findViewById(R.id.btnPayment);
        etMobileNo          = (EditText)findViewById(R.id.etMobileNo);
        etEmailID           = (EditText)findViewById(R.id.etEmailID);
        etIVRSNo            = (EditText)findViewById(R.id.etIVRSNo);
        txtConsumerName     = (TextView)findViewById(R.id.txtConsumerName);
        txtConsumerAdd      = (TextView)findViewById(R.id.txtConsumerAdd);
        txtRollN            = (TextView)findViewById(R.id.txtRollN);
        txtAccountID        = (TextView)findViewById(R.id.txtAccountID);
        txtBillMonth        = (TextView)findViewById(R.id.txtBillMonth);
        txtBillDate         = (TextView)findViewById(R.id.txtBillDate);
        txtBillAmt          = (TextView)findViewById(R.id.txtBillAmt);
        txtDueDate          = (TextView)findViewById(R.id.txtDueDate);
        txtSurchargeAmt     = (TextView)findViewById(R.id.txtSurchargeAmt);
        txtTotalAmt         = (TextView)findViewById(R.id.txtTotalAmt);


        // The IVRS ID field accepts at most 20 characters.
        etIVRSNo.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});

        ImageButton imgBtnHome = (ImageButton)findViewById(R.id.imgBtnHome);
        imgBtnHome.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(MPEB_JBPRMS.this, LinksActivity.class);
                startActivity(intent);
            }
        });

        btnBack = (Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Back starts LinkActivity without finishing this screen.
                Intent intent = new Intent(MPEB_JBPRMS.this, LinkActivity.class);
                startActivity(intent);
            }
        });

        btnPayment.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (checkContact())
                {
                    String EMAIL = etEmailID.getText().toString().trim();
                    String MOBNO = etMobileNo.getText().toString().trim();

                    // This message travels inside the payment request to the review screen.
                    MSG = "Your request has been accepted, Kindly proceed to payment option for FINAL PAYMENT";


                    // Account, name, total and portal charge come from struct_MPEB, meaning the
                    // last parsed row. The service fields and UniqueID come from that same reply,
                    // and email and mobile come from the current inputs.
                    struct_MPOPaymentReqst = new Struct_MPOPaymentReqst(struct_MPEB.get_AccountID(), struct_MPEB.get_ConsumerName(), struct_MPEB.get_TotalAmt(), ServiceName, ServiceID, ChildServiceName, ChildServiceId , EMAIL, MOBNO,MSG,"",struct_MPEB.get_PortalCharge(),UniqueID);
                    Intent intent = new Intent(MPEB_JBPRMS.this,ReviewPayment.class);
                    // Putting an object into an Intent extra requires it to be Serializable or
                    // Parcelable. ReviewPayment reads it under the key "PaymentDetails".
                    intent.putExtra("PaymentDetails", struct_MPOPaymentReqst);
                    startActivity(intent);

                }
            }
        });

        btnPopUp = (ImageButton)findViewById(R.id.btn_Pop_Alert);
        btnPopUp.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // A new popup is inflated on every tap, and its dismiss button closes only that
                // window.
                LayoutInflater layoutInflater = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                final View popupView = layoutInflater.inflate(R.layout.popup, null);
                final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                Button btnDismiss = (Button)popupView.findViewById(R.id.dismiss);
                btnDismiss.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        popupWindow.dismiss();
                    }
                });
                popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus() may return null when no view has focus, so the window token is
                // looked up only when a view does.
                inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null : getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // Earlier results are hidden first, so old bill details are not left on screen
                // while a new lookup runs or after it fails.
                lnlResult.setVisibility(View.GONE);
                viewResult.setVisibility(View.GONE);
                lnlPay.setVisibility(View.GONE);


                // The ID is validated before the network check, so no task starts for an empty ID
                // or while offline.
                if (checkValidation())
                {
                    if (NetworkUtilities.isNetworkAvailable(MPEB_JBPRMS.this))
                    {
                        // An AsyncTask instance can run only once, so each submit creates a new
                        // one. The field keeps only the latest task, which is the one onDestroy
                        // cancels.
                        GetMPEBDtls = new getMPEBDtls();
                        GetMPEBDtls.execute();
                    }
                    else
                    {
                        alertMsg="We don't have found any internet connection in your phone, Please enable internet connection and try again.";
                        alert.showAlertDialog(MPEB_JBPRMS.this,alertMsg, true);
                    }

                }
            }
        });
    }

    /**
     * Lookup validity rests only on Validation.hasText for the IVRS field.
     */
    private boolean checkValidation()
    {
        return Validation.hasText(etIVRSNo, "Please Enter a valid value for IVRS ID");
    }

    private boolean checkContact()
    {
        // Both checks are evaluated before they are combined, so the email check runs even when
        // the mobile check fails. The method returns true only when both pass.
        boolean r1 = Validation.PhoneNo(etMobileNo, " Please Enter Valid Mobile Number." );
        boolean r2=  Validation.hasText(etEmailID, "Please Enter Valid Email ID." );

        if (r1==false || r2==false)
        {

            return false;
        }
        else {
            return true;
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground. Only
     * doInBackground makes the network call.
     */
    private class getMPEBDtls extends AsyncTask<String, Void, Boolean>
    {
        protected void onPreExecute()
        {
            dialog.show();
            dialog.setCancelable(false); // to disable manual cancellation of progress dialog
            dialog.setCanceledOnTouchOutside(false); // to disable manual cancellation of progress dialog
        }

        protected Boolean doInBackground(String... params)
        {
            // If the task was cancelled before its work starts, it returns at once. A cancelled
            // task gets onCancelled instead of onPostExecute, so this null is never unboxed there.
            if (isCancelled()) return null;
            Boolean resTxt = false;
            // Resetting the field keeps a reply from an earlier lookup from steering this one.
            MPEB_JBPRMS.this.resTxt = "null";

            final String IVRS = etIVRSNo.getText().toString().trim();

            String[] Parameter         = { "IVRSID"};
            String[] ParameterValues   = { IVRS };

            try
            {
                MPEB_JBPRMS.this.resTxt = WebService.soapService("GetBillData",URL,Parameter,ParameterValues);

                // An empty SOAP reply becomes readable text. The result stays false, and that text
                // contains neither "Error" nor "Null", so onPostExecute shows it in txtResult.
                if(MPEB_JBPRMS.this.resTxt.contains("anyType{}"))
                    MPEB_JBPRMS.this.resTxt = "No response from server!!";
                // Success needs "BILL_MON" somewhere in the reply and no "Null" anywhere in it. A
                // reply that has both is treated as a failure and reaches the "No Record Found!!"
                // branch.
                if(!MPEB_JBPRMS.this.resTxt.contains("Null") && MPEB_JBPRMS.this.resTxt.contains("BILL_MON"))
                {
                    resTxt = true;
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // The reply is replaced with "Error" and the task returns false.
                MPEB_JBPRMS.this.resTxt = "Error";
            }
            return resTxt;
        }

        protected void onProgressUpdate(Void... values)
        {
        }

        protected void onPostExecute(Boolean result)
        {
            // The dialog is dismissed before any alert or result is shown.
            if (dialog.isShowing()) dialog.dismiss();
            if(result)
            {
                try
                {
                    String ConsumerAdd;
                    String BillMonth, BillIssueDate, BillNetAmt, SurchrgeDue;

                    if(!MPEB_JBPRMS.this.resTxt.equals("0"))
                    {
                        // The reply must be an object holding the array MPEBJBLBILLDATA. Each row
                        // must contain every key read below, or getString throws a JSONException.
                        JSONObject json = new JSONObject(MPEB_JBPRMS.this.resTxt);
                        JSONArray billArray = json.getJSONArray("MPEBJBLBILLDATA");
                        // Each row overwrites the fields, the views and struct_MPEB, so with
                        // several rows the last one is shown and paid. An empty array leaves the
                        // result panels hidden and struct_MPEB unchanged.
                        for(int i = 0; i < billArray.length(); i++)
                        {
                            JSONObject row = billArray.getJSONObject(i);
                            AccountID       = row.getString("IVRSID").toString();
                            BillMonth       = row.getString("BILL_MON").toString();
                            BillIssueDate   = row.getString("BILL_ISSUE_DATE").toString();
                            BillNetAmt      = row.getString("BILL_NET_AMT").toString();
                            SurchrgeDue     = row.getString("SURCHRGE_DUE").toString();
                            TotalAmt        = row.getString("BILL_NET").toString();
                            DueDate         = row.getString("FIRST_CASH_DUE_DATE").toString();
                            // Every dash becomes a slash, so a value like a-b-c reads a/b/c in the
                            // view and in struct_MPEB.
                            DueDate         = DueDate.replace("-", "/");
                            ConsumerName    = row.getString("CONS_NAME").toString();
                            ConsumerAdd     = row.getString("ADD1").toString();
                            ServiceID       = row.getString("ServiceID").toString();
                            ServiceName     = row.getString("ServiceName").toString();
                            ChildServiceId  = row.getString("ChildServiceId").toString();
                            ChildServiceName= row.getString("ChildServiceName").toString();
                            // A non-numeric PORTAL_CHARGE throws a NumberFormatException, which
                            // the catch below handles.
                            PortalCharge    = Double.parseDouble(row.getString("PORTAL_CHARGE").toString());
                            UniqueID        = row.getString("U_ID").toString();
                            txtConsumerName.setText(ConsumerName);
                            txtConsumerAdd.setText(ConsumerAdd);
                            txtAccountID.setText(AccountID);
                            txtBillMonth.setText(BillMonth);
                            txtBillDate.setText(BillIssueDate);
                            txtBillAmt.setText(BillNetAmt);
                            txtTotalAmt.setText(TotalAmt);
                            txtDueDate.setText(DueDate);
                            txtSurchargeAmt.setText(SurchrgeDue);

                            // Success reveals the payment section and bill panel and hides the
                            // raw-text panel.
                            lnlPay.setVisibility(View.VISIBLE);
                            btnPayment.setVisibility(View.VISIBLE);
                            lnlResult.setVisibility(View.VISIBLE);
                            viewResult.setVisibility(View.GONE);

                            struct_MPEB = new Struct_MPEB(AccountID,BillMonth,BillIssueDate,BillNetAmt,TotalAmt,DueDate,ConsumerName,ConsumerAdd,"",PortalCharge);
                        }
                    }
                }
                catch (JSONException | NumberFormatException e)
                {
                    // If parsing fails, the dialog is already gone and earlier rows may already be
                    // on screen, so an alert is shown.
                    e.printStackTrace();
                    alertMsg="Unable to read bill details, Please try again later";
                    alert.showAlertDialog(MPEB_JBPRMS.this,alertMsg, true);
                }
            }
            else if (MPEB_JBPRMS.this.resTxt.contains("Error"))
            {
                alertMsg="Your internet connection is slow, Please try again later";
                alert.showAlertDialog(MPEB_JBPRMS.this,alertMsg, true);
            }
            else if (MPEB_JBPRMS.this.resTxt.contains("Null"))
            {
                alertMsg="No Record Found!!";
                alert.showAlertDialog(MPEB_JBPRMS.this,alertMsg, true);
            }
            else
            {
                // Any other failure text is shown as it is, for example "No response from
                // server!!".
                txtResult.setText(MPEB_JBPRMS.this.resTxt);
                lnlResult.setVisibility(View.GONE);
                viewResult.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Cancelling an unfinished task means its onPostExecute never touches the views of a destroyed
     * activity. Passing true also interrupts the background thread.
     */
    protected void onDestroy()
    {
        if(GetMPEBDtls != null)
        {
            if (GetMPEBDtls.getStatus() != AsyncTask.Status.FINISHED)
                GetMPEBDtls.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * This keeps the platform's default back handling.
     */
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
