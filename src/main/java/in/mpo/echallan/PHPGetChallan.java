/*
 * Looks up the outstanding challans for a typed vehicle number and lets the user tick several of
 * one type before moving on to a preview. The lookup button validates the field, checks the
 * network and runs ChallanDetails. That task makes a background SOAP call, and its onPostExecute
 * parses the JSON into ChallenList and shows it through MyCustomAdapter. Ticking rows updates
 * shared state: the content list, parallel '##'-joined type and amount strings, and a comma-joined
 * id string. The next button sums those strings and the selected rows' portal fees into a
 * Struct_eChallanPHP for EChallanPreviewPHP, so a successful lookup must come first.
 */
package in.mpo.echallan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.ExpandableHeightListView;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are shared between the button listeners, the row listeners and the background task;
 * resTxt and VehicleNo are written by doInBackground and then read by onPostExecute.
 */
public class PHPGetChallan extends Activity {

    Context context;
    ListView lstChallen;
    TextView txtName, txtVehicleNo, txtResult;
    /**
     * Holds one challan-type string per ticked row, with duplicates kept; its size is the selected
     * count, and emptying it leads to clearSelection.
     */
    List<String> content = new ArrayList<>();
    ChallanDetails challanDetails;
    Struct_eChallanPHP struct_eChallanPHP;
    Button btnBack, btnNext, btnDtls, btnViewPaidChallan;
    TextView txtCity, txtVehType, txtMobNo;
    EditText etVehNo;
    LinearLayout lnlResult, lnlList;
    RelativeLayout header, footer, relResult, relPaidChallan;

    String resTxt, VehicleNo, MobileNo;
    /**
     * Name, VehicleNumber and VehicleType end up holding the values of the last row parsed, and
     * those are what the header and the next screen receive.
     */
    String ChallanID, VehicleNumber, Name, VehicleType, Offence, UserId, Penalty, PdfURL, ChallanURL, SNo, SequenceID, PaidChallanReceipt = "", Type, SequenceNo, PenaltyAmt, SeqId, PortalFee;
    String ExtraPenalty, DLPenaltyCharge;
    String InsertedBy = "MPMobile";
    String URL = Validation.WebServiceURL("EChallanMPO");
    String alertMsg;
    ExpandableHeightListView lvChallanPaidList;
    ShowAlert alert = new ShowAlert();
    ProgressDialog dialog;
    String checkBoxValue;
    List<HashMap<String, String>> AppList = new ArrayList<>();
    ArrayList<eChallanMasterPHP> ChallenList = null;
    ArrayList<EChallanMaster> PaidChallanReceiptList = null;
    /**
     * checkBoxSelected is set to the row count each time an adapter is built; selectCount follows
     * the number of ticked rows.
     */
    int checkBoxSelected = 0, selectCount = 0;
    /**
     * SelectedChallanType is the type of the first ticked row and the only type allowed alongside
     * it; challanType keeps one '##'-joined entry per ticked row.
     */
    String SelectedChallanType = "", challanType = "";
    /**
     * Amount keeps one '##'-joined penalty per ticked row in tick order, and challanID joins the
     * ids with commas instead. For example, ticking rows with penalties 500 and 200 gives
     * "500##200".
     */
    String ChallenSelectItem, SequenceNumber = "", Amount = "", challanID = "";
    ArrayList<eChallanMasterPHP> SelectChallen = null;
    MyCustomAdapter dataAdapter = null;
    int PortalCharge = 10;

    List<HashMap<String, String>> PaidChallanList = new ArrayList<>();
    SimpleAdapter adapter = null;
    int ClickCount = 0;
    /**
     * SelectedExtraPenalty and SelectDLPenalty must stay the same length as Amount, since the next
     * button reads all three strings with the same index.
     */
    String SelectedExtraPenalty = "";
    String SelectDLPenalty = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.php_activity_get_challan);

        context = this.getApplicationContext();
        // Built on the activity rather than the application context, because a dialog needs an
        // activity window to show in.
        dialog = new ProgressDialog(PHPGetChallan.this);
        SelectChallen = new ArrayList<>();
        SelectChallen.removeAll(SelectChallen);

        header = findViewById(R.id.RelativeLayout1);
        footer = findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(header, footer);

        ChallenList = new ArrayList<>();
        etVehNo = findViewById(R.id.etVehNo);
        btnDtls = findViewById(R.id.btnGetDtls);
        btnBack = findViewById(R.id.btnBack);
        btnNext = findViewById(R.id.btnNext);
        txtName = findViewById(R.id.txtName);
        txtVehicleNo = findViewById(R.id.txtVehicleNo);
        lstChallen = findViewById(R.id.listChallenDtls);

        // Lets the list scroll inside its parent; its height is later set so that every row fits.
        lstChallen.setNestedScrollingEnabled(true);
        lnlResult = findViewById(R.id.lnlResult);
        lnlList = findViewById(R.id.lnlList);
        relResult = findViewById(R.id.relResult);
        txtResult = findViewById(R.id.txtResult);
        btnViewPaidChallan = findViewById(R.id.btnViewPaidChallan);
        lvChallanPaidList = findViewById(R.id.lvPaidChallanList);

        // The letter-or-digit filter runs together with a 10-character cap. alphaNumericFilter is
        // a field initializer, so it is already set here even though it is declared below this
        // method.
        etVehNo.setFilters(new InputFilter[]{alphaNumericFilter, new InputFilter.LengthFilter(10)});

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PHPGetChallan.this.onBackPressed();
            }
        });

        btnDtls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard so it does not cover the results.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // Hides earlier results before each new lookup; onPostExecute shows again only
                // what belongs to this request.
                lnlResult.setVisibility(View.GONE);
                relResult.setVisibility(View.GONE);
                lvChallanPaidList.setVisibility(View.GONE);
                lnlList.setVisibility(View.GONE);
                lstChallen.removeAllViewsInLayout();

                if (checkValidation()) {
                    if (NetworkUtilities.isNetworkAvailable(PHPGetChallan.this)) {
                        // A fresh task is built on each click because an AsyncTask instance can
                        // execute only once; the field keeps it so that onDestroy can cancel it.
                        challanDetails = new ChallanDetails();
                        challanDetails.execute();
                    } else {
                        alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
                        alert.showAlertDialog(PHPGetChallan.this, alertMsg, true);
                    }
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    boolean isMatch = false;
                    // isMatch is reassigned on each pass, so it ends up holding only the
                    // comparison for the last '##' entry of challanType. With nothing ticked,
                    // challanType is empty and split gives one empty entry, but selectCount 0 then
                    // leads to the 'Please Select Challan' alert.
                    for (int res = 0; res < challanType.split("##").length; res++) {

                        isMatch = challanType.split("##")[res].equals(SelectedChallanType);
                    }

                    if (selectCount != 0) {

                        if (isMatch) {
                            double totalAmt = 0, ExtraPenaltySUM = 0, DLPenalty = 0;
                            // Sums the three parallel strings by index. For example, Amount
                            // "500##200", extra "0##50" and DL "0##0" give 700, 50 and 0. A
                            // shorter list or a non-numeric entry throws, the catch below swallows
                            // it, and the preview is not opened.
                            for (int i = 0; i < Amount.split("##").length; i++) {

                                totalAmt = totalAmt + Double.parseDouble((Amount.split("##")[i]));
                                DLPenalty = DLPenalty + Double.parseDouble((SelectDLPenalty.split("##")[i]));
                                ExtraPenaltySUM = ExtraPenaltySUM + Double.parseDouble((SelectedExtraPenalty.split("##")[i]));
                            }
                            // One portal fee per selected challan. For example, 3 challans with
                            // a fee of "10" each give 30. A non-integer fee throws, and the catch
                            // below then leaves the screen unchanged.
                            int portalchargeTot = 0;
                            for (eChallanMasterPHP item : ChallenList) {
                                if (item.isSelected()) {
                                    portalchargeTot = portalchargeTot + Integer.parseInt(item.getPortalFee());
                                }
                            }

                            // Vehicle number, type and name come from the last row parsed. The ids
                            // go comma-joined and the types '##'-joined. Portal fees come from the
                            // rows' selected flags rather than from the strings; the two agree
                            // because a rejected tick also clears the row's flag.
                            struct_eChallanPHP = new Struct_eChallanPHP(VehicleNumber, "", "", "",
                                    "", VehicleType, selectCount, totalAmt, portalchargeTot, 0.0, InsertedBy, Name, challanID, "", "", challanType, ExtraPenaltySUM, DLPenalty);
                            Intent chlnPrev = new Intent(PHPGetChallan.this, EChallanPreviewPHP.class);
                            chlnPrev.putExtra("ChallanDetails", struct_eChallanPHP);
                            // The whole list goes along, and each row still carries its selected
                            // flag.
                            chlnPrev.putExtra("eChallanList", ChallenList);
                            startActivity(chlnPrev);

                        } else {
                            alertMsg = "You can select either ITMS or City Surveillance Challan at a time";
                            alert.showAlertDialog(PHPGetChallan.this, alertMsg, true);
                        }

                    } else {
                        alertMsg = "Please Select Challan";
                        alert.showAlertDialog(PHPGetChallan.this, alertMsg, true);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    @Override
    public void onBackPressed() {
        // Opens LinkActivity without calling super, so this screen is not finished and stays on
        // the back stack beneath it.
        Intent prevIntent = new Intent(PHPGetChallan.this, LinkActivity.class);
        startActivity(prevIntent);
    }

    private boolean checkValidation() {

        // The three checks run in order and stop at the first one that fails, so later checks are
        // skipped.
        return (Validation.hasText(etVehNo, "Vehicle No. can not be blank") && Validation.hasAlpha(etVehNo, "Vehicle No. should start with alphabet") && Validation.CheckLength(etVehNo, "Vehicle No. should start with alphabet", 9));
    }

    InputFilter alphaNumericFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Rejects the whole inserted chunk if any character is not a letter or digit.
            // Returning an empty string drops the chunk, and returning null keeps the input
            // unchanged. For example, pasting "MP 09" inserts nothing because of the space, while
            // "MP09" goes in.
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }

    };

    /** Forgets the ticked challans: none is chosen, of no type, for no amount. */
    private void clearSelection() {
        // ClickCount and the rows' selected flags are left untouched; onPostExecute calls this
        // before building fresh rows, which start unticked.
        content.clear();
        challanType = "";
        challanID = "";
        Amount = "";
        SelectedExtraPenalty = "";
        SelectDLPenalty = "";
        selectCount = 0;
        SelectedChallanType = "";
    }

    @Override
    protected void onDestroy() {
        // Stops a lookup that is still running and closes the dialog, so the dialog does not
        // outlive the window it was shown in.
        if (challanDetails != null && challanDetails.getStatus() != AsyncTask.Status.FINISHED)
            challanDetails.cancel(true);
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        super.onDestroy();

    }

    /**
     * Shows one checkbox row per challan, with an icon that opens the challan's PDF; ticking a row
     * updates the activity's selection state.
     */
    private class MyCustomAdapter extends ArrayAdapter<eChallanMasterPHP> {

        private final ArrayList<eChallanMasterPHP> TotalChallanList = new ArrayList<>();

        public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<eChallanMasterPHP> TotalChallanList) {
            super(context, textViewResourceId, TotalChallanList);
            // getView reads this copy, while getCount comes from the list passed to super, which
            // is the activity's ChallenList itself. The PDF click also reads ChallenList by
            // position, and both lists hold the same items in the same order once the last adapter
            // is built.
            this.TotalChallanList.addAll(TotalChallanList);
            checkBoxSelected = this.TotalChallanList.size();
        }

        private class ViewHolder {
            TextView code;
            CheckBox name;
            ImageView imgIcon;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.v("ConvertView", String.valueOf(position));

            final ViewHolder holder;
            // Listeners are attached only when a row view is first inflated. Recycled views keep
            // those listeners, so they must find their item at click time rather than capture it.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.transport_challen_dtls, null);

                holder = new ViewHolder();
                holder.code = convertView.findViewById(R.id.txtCode);
                holder.name = convertView.findViewById(R.id.chckBox);
                holder.imgIcon = convertView.findViewById(R.id.imgIcon);

                holder.name.setTextColor(getResources().getColor(R.color.Black));
                holder.code.setPadding(10, 0, 0, 0);
                holder.imgIcon.setImageDrawable(getDrawable(R.drawable.download_pdf));
                convertView.setTag(holder);

                final View finalConvertView = convertView;
                holder.imgIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // Looks up the row's current position, which may differ from the
                            // position it was inflated for once the view is recycled.
                            int listViewPosition = lstChallen.getPositionForView(finalConvertView);

                            // Several fields are overwritten here from the clicked row, but in
                            // this method only PdfURL feeds the link that is opened.
                            PdfURL = ChallenList.get(listViewPosition).getUrl();
                            Type = ChallenList.get(listViewPosition).getChallanType();
                            SequenceNo = ChallenList.get(listViewPosition).getSeqId();
                            PenaltyAmt = ChallenList.get(listViewPosition).getPenalty();
                            // This also overwrites the PortalFee field.
                            PortalFee = ChallenList.get(listViewPosition).getPortalFee();
                            SequenceID = ChallenList.get(listViewPosition).getSeqId();

                            // Point links at the internal server to the public host instead
                            Uri uri = Uri.parse(PdfURL.toString().replace("192.168.0.40:1181", "challan-portal.example"));
                            // Hands the link to whichever app handles ACTION_VIEW; if none does,
                            // the exception is caught below and only logged.
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                holder.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        // The item comes from the tag set on every bind in getView, so a recycled
                        // row acts on the challan it currently shows.
                        eChallanMasterPHP eChallan = (eChallanMasterPHP) cb.getTag();


                        // The row's flag follows the box at once; the mismatch branch below clears
                        // it again.
                        eChallan.setSelected(cb.isChecked());

                        int selctCount = SelectChallen.size();
                        checkBoxValue = cb.getText().toString();
                        try {

                            if (cb.isChecked()) {
                                ClickCount = ClickCount + 1;
                                ChallenSelectItem = eChallan.getChallanType();

                                // The first tick into an empty selection fixes the allowed type.
                                if (SelectedChallanType.equals("") && content.size() == 0) {
                                    SelectedChallanType = eChallan.getChallanType();
                                }

                                // Every tick is first appended to all the lists; a tick of another
                                // type is then rolled back below.
                                content.add(ChallenSelectItem);

                                if (challanType.equals("")) {

                                    challanType = eChallan.getChallanType();
                                } else {

                                    challanType = challanType + "##" + eChallan.getChallanType();
                                }

                                if (Amount.equals("")) {
                                    Amount = eChallan.getPenalty();


                                } else {
                                    Amount = Amount + "##" + eChallan.getPenalty();
                                }

                                if (SelectedExtraPenalty.equals("")) {
                                    SelectedExtraPenalty = eChallan.getExtraPenalty();
                                } else {
                                    SelectedExtraPenalty = SelectedExtraPenalty + "##" + eChallan.getExtraPenalty();
                                }

                                if (SelectDLPenalty.equals("")) {
                                    SelectDLPenalty = eChallan.getDLPenaltyCharge();
                                } else {
                                    SelectDLPenalty = SelectDLPenalty + "##" + eChallan.getDLPenaltyCharge();
                                }


                                if (challanID.equals("")) {
                                    challanID = eChallan.getChallanId();
                                } else {
                                    challanID = challanID + "," + eChallan.getChallanId();
                                }

                                selectCount = content.size();

                                // Only challans of the first selected type may be combined
                                if (!SelectedChallanType.equals(eChallan.getChallanType())) {

                                    // Every other entry has the selected type, so '##' plus this
                                    // type appears only at the tail just added, and replace
                                    // removes just that. For example, "X##X##Y" becomes "X##X".
                                    challanType = challanType.replace("##" + eChallan.getChallanType(), "");
                                    Amount = UiUtils.dropEntry(Amount, "##", eChallan.getPenalty());
                                    SelectedExtraPenalty = UiUtils.dropEntry(SelectedExtraPenalty, "##", eChallan.getExtraPenalty());
                                    SelectDLPenalty = UiUtils.dropEntry(SelectDLPenalty, "##", eChallan.getDLPenaltyCharge());
                                    challanID = UiUtils.dropEntry(challanID, ",", eChallan.getChallanId());


                                    // Both selectCount and content drop back to their sizes before
                                    // this tick.
                                    selectCount = selectCount - 1;
                                    ChallenSelectItem = eChallan.getChallanType();
                                    content.remove(ChallenSelectItem);

                                    alertMsg = "You can select either ITMS or City Surveillance Challan at a time";
                                    alert.showAlertDialog(PHPGetChallan.this, alertMsg, true);
                                    // Unticks both the box and the row, so later reads of
                                    // isSelected and the portal-fee sum skip it.
                                    cb.setChecked(false);
                                    eChallan.setSelected(false);
                                }

                            } else {
                                ChallenSelectItem = eChallan.getChallanType();
                                content.remove(ChallenSelectItem);

                                // Unticking the last row resets everything, including the allowed
                                // type, so the next tick may pick another type.
                                if (content.size() == 0) {
                                    clearSelection();

                                } else {

                                    // One entry of each list goes, wherever it stands.
                                    challanType = UiUtils.dropEntry(challanType, "##", eChallan.getChallanType());
                                    Amount = UiUtils.dropEntry(Amount, "##", eChallan.getPenalty());
                                    SelectedExtraPenalty = UiUtils.dropEntry(SelectedExtraPenalty, "##", eChallan.getExtraPenalty());
                                    SelectDLPenalty = UiUtils.dropEntry(SelectDLPenalty, "##", eChallan.getDLPenaltyCharge());
                                    challanID = UiUtils.dropEntry(challanID, ",", eChallan.getChallanId());

                                    selectCount = content.size();
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // setChecked does not fire the click listener, so binding a row shows its saved tick
            // without changing the selection state.
            eChallanMasterPHP eChallanMaster = TotalChallanList.get(position);

            holder.code.setText("");
            holder.name.setText(eChallanMaster.getName());
            holder.name.setChecked(eChallanMaster.isSelected());
            holder.name.setTag(eChallanMaster);

            return convertView;
        }
    }

    /**
     * Fetches the challans for the typed vehicle number; the dialog blocks input until
     * onPostExecute dismisses it.
     */
    private class ChallanDetails extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // A task that is already cancelled returns at once; AsyncTask then calls onCancelled
            // instead of onPostExecute, so this null is never unboxed there.
            if (isCancelled()) {
                return null;
            }
            boolean status = false;
            resTxt = "null";
            VehicleNo = etVehNo.getText().toString().trim();
            String Param[] = {"VehicleNumber"};
            String Val[] = {VehicleNo};
            try {

                resTxt = WebService.soapService("getChallanDetailsPHP", URL, Param, Val);

                // A reply carrying both "anyType{}" and "null" is replaced by a readable message,
                // which onPostExecute then shows in the result area.
                if (resTxt.contains("anyType{}") && resTxt.contains("null")) {
                    resTxt = "No response from server!!";
                }

                // Success needs the sequence key to appear and no capital "Null"; both checks are
                // case-sensitive, while the failure branch of onPostExecute also tests lowercase
                // "null".
                if (!resTxt.contains("Null") && resTxt.contains("Challan_Unique_Seq")) {

                    status = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // This exact word makes onPostExecute show the retry alert.
                resTxt = "error";
            }
            return status;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Boolean status) {
            if (dialog.isShowing())
                dialog.dismiss();
            if (status) {
                try {
                    PaidChallanReceipt = "";
                    // A new result starts with nothing ticked, so amounts and ids left from the
                    // previous vehicle cannot reach the next screen.
                    clearSelection();
                    if (!resTxt.contains("Null")) {
                        // Empties the list in place; the adapter and the PDF click both read from
                        // this same object.
                        ChallenList.removeAll(ChallenList);
                        // A missing key in any row throws JSONException, which is caught below.
                        // Rows added before that point stay shown, because the adapter is set
                        // inside the loop.
                        JSONArray jArr = new JSONObject(resTxt).getJSONArray("challans");
                        for (int i = 0; i < jArr.length(); i++) {
                            Name = jArr.getJSONObject(i).getString("Name").toString();
                            VehicleNumber = jArr.getJSONObject(i).getString("Vehicle_Number").toString();
                            VehicleType = jArr.getJSONObject(i).getString("Veh_type").toString();
                            SNo = jArr.getJSONObject(i).getString("Challan_Unique_Seq").toString();
                            ChallanID = jArr.getJSONObject(i).getString("Challan_id").toString();
                            Offence = jArr.getJSONObject(i).getString("Offence_dt").toString();
                            Penalty = jArr.getJSONObject(i).getString("Penalty").toString();
                            UserId = jArr.getJSONObject(i).getString("ServiceProvider").toString();
                            SeqId = jArr.getJSONObject(i).getString("Challan_Unique_Seq").toString();
                            ChallanURL = jArr.getJSONObject(i).getString("challan_pdf").toString();
                            PortalFee = jArr.getJSONObject(i).getString("portal_charge").toString();
                            ExtraPenalty = jArr.getJSONObject(i).getString("extra_Penalty").toString();
                            DLPenaltyCharge = jArr.getJSONObject(i).getString("DL_penalty_rate").toString();
                            String DLPenaltyApplicable = jArr.getJSONObject(i).getString("DL_penalty_applicable").toString();

                            // A DL penalty applies only when the flag is not "false" in any letter
                            // case; otherwise the rate counts as 0 in the next screen's sum.
                            if(DLPenaltyApplicable.toLowerCase().equals("false"))
                            {
                                DLPenaltyCharge = "0";
                            }

                            eChallanMasterPHP EchallanMaster = new eChallanMasterPHP(ChallanURL, "Challan Number: " + ChallanID + "\nOffence Date: " + Offence + "\nPenalty :  Rs. " + Penalty + "\nExtra Penalty : Rs. " + ExtraPenalty, UserId, ChallanID, SeqId, VehicleType, Penalty, PortalFee, ExtraPenalty, DLPenaltyCharge, false);
                            ChallenList.add(EchallanMaster);

                            // The adapter is rebuilt on every pass, so only the one made after the
                            // last row stays set; each one copies the rows added so far.
                            dataAdapter = new MyCustomAdapter(PHPGetChallan.this, R.layout.transport_challen_dtls, ChallenList);
                            // Measure every row so the list can be given its full height
                            int count = dataAdapter.getCount();
                            int totalHeight = 0;
                            for (int size = 0; size < count; size++) {
                                View listItem = dataAdapter.getView(size, null, lstChallen);
                                // measure(0, 0) passes unspecified specs, so each row reports its
                                // natural size; 70 pixels more are added for each row.
                                listItem.measure(0, 0);
                                totalHeight += listItem.getMeasuredHeight() + 70;
                            }

                            // The header shows the name and number from the row just parsed, so
                            // after the loop it shows the last row's.
                            txtName.setText(Name);
                            txtVehicleNo.setText(VehicleNumber);
                            lstChallen.setAdapter(dataAdapter);
                            lnlResult.setVisibility(View.VISIBLE);
                            lstChallen.setSelector(android.R.color.transparent);
                            ViewGroup.LayoutParams params = lstChallen.getLayoutParams();
                            // Adds one divider height for each of count+1 gaps. For example, three
                            // rows measuring 100 with dividers of 2 give 3 × 170 + 2 × 4 = 518.
                            params.height = totalHeight + (lstChallen.getDividerHeight() * (count + 1));
                            lstChallen.setLayoutParams(params);

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // "error".toLowerCase() is just "error", so this matches only the value set when
                // the call threw.
                if (resTxt.equals("error".toLowerCase())) {
                    alertMsg = "We caught some problem to fetch the details, Please try again later";
                    alert.showAlertDialog(PHPGetChallan.this, alertMsg, true);
                } else if (resTxt.contains("false,") || resTxt.toLowerCase().contains("null")) {
                    txtResult.setText("No Details Found");
                    relResult.setVisibility(View.VISIBLE);
                    lnlResult.setVisibility(View.GONE);
                } else {
                    txtResult.setText(resTxt);
                    relResult.setVisibility(View.VISIBLE);
                    lnlResult.setVisibility(View.GONE);
                }
            }
        }
    }

}
