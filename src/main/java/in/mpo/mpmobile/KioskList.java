/*
 * Lets the user find kiosks either by pin code, shown as a list on this screen, or by a search
 * radius, which opens KioskListLocation with the chosen label as the "radius" extra. A pin-code
 * search hides the keyboard, clears the old results, validates the field and checks the network
 * before starting GetKioskList. That task posts a SOAP GetKioskListXML request and leaves the
 * reply in resTxt. On success it escapes ampersands and hands the text to ListViewLoaderTask,
 * which parses it into row maps off the UI thread and binds them to the list. The two tasks share
 * resTxt and RowCount, so each must finish before its result is read on the UI thread.
 */
package in.mpo.mpmobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;

import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Search screen whose pin-code and radius panels are switched by rdSelect; only one panel is
 * visible at a time.
 */
public class KioskList extends Activity {
    TextView txtHeading, etAppName, etPayMode, etServiceName, etTransAmt,
            etAppNo, etPayTH, etTransDT, txtResult, txtRowCount;
    Button btnBack;
    LinearLayout lnPincode, lnLocation;
    RadioGroup rdSelect;
    RelativeLayout footer, header, relSpinner;
    String alertMsg;
    ShowAlert alert = new ShowAlert();
    EditText etPinCode;
    /**
     * Entry count from the last parse, written in ListViewLoaderTask.doInBackground and shown as
     * "Total Kiosk : n" in its onPostExecute.
     */
    int RowCount;
    ProgressBar pg;
    /**
     * The first entry is a prompt that the radius button compares against by exact text. The other
     * labels keep the distance in their first character, which KioskListLocation extracts.
     */
    private String[] arraySpinner = new String[] {
            "Select Search Radius", "1 Km", "3 Km", "5 Km"
    };
    ImageButton btnSearch,btnSearchLocation;
    ExpandableHeightListView lvKioskList;
    /**
     * Resolved once at class load through Validation.ServerURL; every GetKioskList call posts to
     * it.
     */
    private static String URL = Validation.ServerURL("http://kiosk.example/WebServices/Mobile.asmx");
    private static String NAMESPACE = "http://tempuri.org/";
    /**
     * The SOAPAction sent is this value followed directly by the method name, so it keeps the
     * trailing slash shared with NAMESPACE.
     */
    private static String SOAP_ACTION = "http://tempuri.org/";
    private ProgressDialog dialog;
    /**
     * Raw reply text, or "Error" after an exception; written on the background thread and read in
     * onPostExecute.
     */
    String resTxt;
    /**
     * Held so onDestroy can cancel a search that is still running.
     */
    private GetKioskList getKioskList;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acctivity_kiosk);
        /** Setting the portrait screen */
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        footer = (RelativeLayout) findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(header, footer);
        Spinner s1 = (Spinner) findViewById(R.id.SpinnerLocation);
        ArrayAdapter adapter = new ArrayAdapter(KioskList.this,
                android.R.layout.simple_dropdown_item_1line, this.arraySpinner);
        s1.setAdapter(adapter);
        dialog = new ProgressDialog(this);
        btnSearchLocation = (ImageButton) findViewById(R.id.btnSearch1);
        lnPincode = (LinearLayout) findViewById(R.id.lnPincode);
        relSpinner =  (RelativeLayout) findViewById(R.id.relSpinner);
        txtResult = (TextView) findViewById(R.id.txtResult);
        txtHeading = (TextView) findViewById(R.id.txtHeading);
        etPinCode = (EditText) findViewById(R.id.etPinCode);
        btnSearch = (ImageButton) findViewById(R.id.btnSearch);
        btnBack = (Button) findViewById(R.id.btnBack);
        lvKioskList = (ExpandableHeightListView) findViewById(R.id.lvKioskList);
        txtRowCount = (TextView) findViewById(R.id.txtRowCount);
        rdSelect = (RadioGroup) findViewById(R.id.rdSelect);
        // Switches between the pin-code row and the radius spinner, so the matching search button
        // is the one the user can reach.
        rdSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rdPincode) {
                    lnPincode.setVisibility(View.VISIBLE);
                    relSpinner.setVisibility(View.GONE);
                } else if (checkedId == R.id.rdLocation) {
                    lnPincode.setVisibility(View.GONE);
                    relSpinner.setVisibility(View.VISIBLE);
                }
            }
        });

        // Back and home both start LinksActivity as a new activity rather than finishing this one.
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(KioskList.this, LinksActivity.class);
                startActivity(i);
            }
        });

        ImageButton ImgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
        ImgBtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent hIntent = new Intent(KioskList.this,LinksActivity.class);
                startActivity(hIntent);
            }
        });

        btnSearchLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = s1.getSelectedItem().toString();
                // The prompt entry is still selected, so no radius was chosen; the user gets an
                // alert and nothing starts.
                if (s.equals("Select Search Radius")) {
                    AlertBox alert = new AlertBox();
                    alert.AlertShow(KioskList.this, "Please Select Search Radius");
                } else {
                     // Passes the full label, e.g. "3 Km"; KioskListLocation keeps only its first
                     // character.
                     Intent p = new Intent(KioskList.this, KioskListLocation.class);
                     p.putExtra("radius", s);
                     startActivity(p);
                }
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hides the keyboard so the results area is not covered.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getWindow().getDecorView()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Clears the previous results first, so a failed or rejected search never leaves
                // an old list on screen.
                lvKioskList.setAdapter(null);
                lvKioskList.setVisibility(View.GONE);
                txtRowCount.setVisibility(View.GONE);
                txtResult.setVisibility(View.GONE);
                txtHeading.setVisibility(View.GONE);
                // The network is checked only after the pin code passes validation; a failure on
                // either leaves the cleared screen.
                if (checkValidation()) {
                    if (NetworkUtilities.isNetworkAvailable(KioskList.this)) {
                        // A fresh task is created on each press, because an AsyncTask instance can
                        // execute only once.
                        getKioskList = new GetKioskList();
                        getKioskList.execute();

                    } else {
                        alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
                        alert.showAlertDialog(KioskList.this, alertMsg, true);
                    }
                }
            }
        });

    }

    /**
     * Returns false only when the pin-code field is empty, passing the message text to
     * Validation.hasText; the format or length is not checked here.
     */
    private boolean checkValidation() {
        boolean ret = true;
    if (!Validation.hasText(etPinCode, "Pincode can not be blank"))
         ret = false;
        return ret;
    }
    @Override
    protected void onDestroy() {
        // Cancels a running search so its callbacks do not act after the activity is gone. It also
        // dismisses the progress dialog so its window is not left attached.
        if (getKioskList != null
                && getKioskList.getStatus() != AsyncTask.Status.FINISHED) {
            getKioskList.cancel(true);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Turns the reply XML into a SimpleAdapter on a background thread. A null result signals that
     * parsing failed.
     */
    private class ListViewLoaderTask extends
            AsyncTask<String, Void, SimpleAdapter> {

        @Override
        protected SimpleAdapter doInBackground(String... strXml) {
            KioskXmlParser parser = new KioskXmlParser();

            List<HashMap<String, String>> agentsList;
            try {
                StringReader sr = new StringReader(strXml[0]);
                agentsList = parser.parse(sr);
                // RowCount is set only when parsing succeeds; on failure it keeps the previous
                // search's count, which is then not displayed.
                RowCount = agentsList.size();
            } catch (Exception e) {
                // Any parse exception yields null, which onPostExecute shows as "No Kiosk Found!".
                return null;
            }

            // from and to are parallel arrays: the map key at index i fills the view id at the
            // same index, e.g. "OwnerName" goes to txtOwnerName.
            String[] from = new String[] { "kiosk_name", "OwnerName",
                    "ChannelID", "details" };
            int[] to = new int[] { R.id.txtKioskName, R.id.txtOwnerName,
                    R.id.txtChannelID, R.id.txtKioskDetails

            };

            // Getting adapter
            SimpleAdapter adapter = new SimpleAdapter(getBaseContext(),
                    agentsList, R.layout.kiosk_list, from, to);

            return adapter;
        }

        @Override
        protected void onPostExecute(SimpleAdapter adapter) {
            // setting adapter
            ExpandableHeightListView lv = (ExpandableHeightListView) findViewById(R.id.lvKioskList);
            if (adapter != null) {
                lv.setAdapter(adapter);
                // The height is computed from the rows once the adapter is set, so the list shows
                // all rows instead of scrolling inside its parent.
                ListviewHeight.setListViewHeightBasedOnChildren(lv);
                // Divider fades from transparent to grey and back to transparent across the row
                // width.
                lv.setDivider(new GradientDrawable(
                        GradientDrawable.Orientation.RIGHT_LEFT, new int[] {
                        0, 0xFF828E8C, 0 }));
                lv.setDividerHeight(1);
                // Disabled so rows do not react to taps; the list is display-only.
                lv.setEnabled(false);
                lv.setExpanded(true);
                txtRowCount.setText("Total Kiosk : " + RowCount);
                lv.setVisibility(View.VISIBLE);
                txtRowCount.setVisibility(View.VISIBLE);

            } else {
                lvKioskList.setVisibility(View.GONE);
                txtResult.setVisibility(View.VISIBLE);
                txtHeading.setVisibility(View.GONE);
                txtResult.setText("No Kiosk Found!");
            }
        }
    }

    class GetKioskList extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // The dialog cannot be dismissed by the user; it closes in onPostExecute, or in
            // onDestroy if the activity goes first.
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean ret = false;
            // Cleared first, so a reply from an earlier search cannot be mistaken for this one.
            resTxt = null;
            if (isCancelled())
                return ret;
            // Create request
            SoapObject request = new SoapObject(NAMESPACE, "GetKioskListXML");
            // Property which holds input parameters
            request.addProperty("PinCode", etPinCode.getText().toString().trim());
            // Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // Makes ksoap2 encode the envelope in the form ASP.NET services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            System.out.println("androidHttpTransport::::"
                    + androidHttpTransport.toString());
            try {
                System.out.println("try i ");

                // Blocks this background thread until the server replies or the transport throws.
                androidHttpTransport.call(SOAP_ACTION + "GetKioskListXML",
                        envelope);
                Object response = envelope.getResponse();
                resTxt = response.toString();
                // An empty SOAP reply prints as "anyType{}". It becomes a message without "Null",
                // so it still reaches the XML loader as reply text.
                if (resTxt.contains("anyType{}")) {
                    resTxt = "No response from server!!";
                }
                // The case-sensitive substring "Null" anywhere in the reply counts as no result;
                // any other text is passed on.
                if (!resTxt.contains("Null")) {
                    ret = true;
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                resTxt = "Error";
            } catch (Exception e) {
                e.printStackTrace();
                resTxt = "Error";
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result) {
                // Bare ampersands are escaped so the XML parser accepts names such as "A & B".
                resTxt = resTxt.replaceAll("&", "&amp;");
                // Parsing continues in a second task; the list and heading are made visible now,
                // before its rows arrive.
                new ListViewLoaderTask().execute(resTxt);
                txtResult.setVisibility(View.GONE);
                lvKioskList.setVisibility(View.VISIBLE);
                txtHeading.setVisibility(View.VISIBLE);
            } else {
                // "Error" means the call failed. Any other false result means the server reported
                // no kiosks for the pin code.
                if (resTxt.contains("Error")) {
                    alertMsg = "Your internet connection is slow, Please try again later";
                    alert.showAlertDialog(KioskList.this, alertMsg, true);
                } else {
                    lvKioskList.setVisibility(View.GONE);
                    txtResult.setVisibility(View.VISIBLE);
                    txtHeading.setVisibility(View.GONE);
                    txtResult.setText("No Kiosk Found!");
                }
            }
        }

    }

}
