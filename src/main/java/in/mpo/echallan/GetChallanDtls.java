/*
 * Looks up the traffic challans for a vehicle number through a SOAP service, lets the user tick
 * unpaid challans and pay them, open a challan PDF, or list paid receipts. The details button
 * checks the input and runs ChallanDetails, whose onPostExecute unwraps the response into JSON:
 * "Table" gives the owner name and vehicle, "Table1" the unpaid challans shown with checkboxes by
 * MyCustomAdapter, and "Table2" the paid receipts shown in lvChallanPaidList. Checkbox clicks keep
 * the joined strings challanType, Amount and challanID and the content list in step, and Next
 * totals them into a Struct_eChallan for EChallanPreview. All three AsyncTasks share the one
 * progress dialog and the resTxt field, and onDestroy cancels any still running.
 */
package in.mpo.echallan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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

import androidx.core.content.FileProvider;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.ExpandableHeightListView;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Utility;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetChallanDtls extends Activity {
	 /**
	  * Shows every message dialog on this screen, from validation-free network errors to selection
	  * conflicts.
	  */
	 ShowAlert alert=new ShowAlert();
	 RelativeLayout header,footer;
	 String resTxt,alertMsg;
	 Context context;
	 EditText etVehNo;
	 TextView txtName,txtMobNo,txtCity, txtVehicleNo,txtVehType;
	 Button btnDtls,btnBack, btnNext,btnViewPaidChallan;
	 LinearLayout lnlResult,lnlList;
	 ListView lstChallen;
	 ExpandableHeightListView lvChallanPaidList;
	 RelativeLayout relResult,relPaidChallan;
	 TextView txtResult;
	 GetITMSChallanDtls getITMSChallanDtls;
	 ChallanDetails challanDetails;
	 PaidChallanDetails paidChallanDetails;
	 /**
	  * Unpaid challan rows built from "Table1"; the PDF icon reads a row from it by list position,
	  * and Next sums the portal fee of each selected row in it.
	  */
	 ArrayList<EChallanMaster > ChallenList=null;
	 ArrayList<EChallanMaster> PaidChallanReceiptList=null;
	 /**
	  * Set to the row count each time a MyCustomAdapter is built.
	  */
	 int checkBoxSelected=0;
	 ProgressDialog dialog;
	 /**
	  * Number of ticked challans, kept equal to content.size(); Next refuses to go on while it is
	  * zero.
	  */
	 int selectCount=0;
	 /**
	  * Filled while parsing the response; ChallanID and SequenceNo are also set by a PDF icon
	  * click and then read by GetITMSChallanDtls, so that task must start after the click sets
	  * them.
	  */
	 String UserId,SeqId,Name,MobileNo,VehicleNumber,VehicleType,Offence,Penalty,PenaltyAmt,SNo, SequenceNo,
	 		SequenceID, checkBoxValue, ChallenSelectItem, ChallanURL, Type, ChallanID, PortalFee,PdfURL,VehicleNo;
	 ArrayList<EChallanMaster> SelectChallen=null;
	 MyCustomAdapter dataAdapter = null;
	 /**
	  * One entry per ticked challan, in tick order: challanType and Amount are joined with "##",
	  * challanID with ",". For example, ticking penalties 500 then 200 gives Amount "500##200".
	  */
	 String challanType="", Amount="", SequenceNumber="", challanID="";
	 Struct_eChallan struct_eChallan;
	 int PortalCharge=10;
	 String InsertedBy="MPMobile";
	 /**
	  * Service endpoint used by all three SOAP calls in this activity.
	  */
	 String URL=Validation.WebServiceURL("EChallan");
	 /**
	  * Set to "Y" only when a lookup returns both unpaid challans and paid receipts; it then keeps
	  * the paid-receipts button visible.
	  */
	 String PaidChallanReceipt="";
	 /**
	  * Holds the challan type of each ticked box; a removal takes out the first equal entry, and
	  * its size gives selectCount.
	  */
	 List<String> content = new ArrayList<>();
	 List<HashMap<String, String>> AppList = new ArrayList<HashMap<String, String>>();
	 /**
	  * Rows for the paid-receipt list, each with the keys Name, details, ReceiptURL and AppNo;
	  * cleared before each refill so receipts do not pile up across lookups.
	  */
	 List<HashMap<String, String>> PaidChallanList = new ArrayList<HashMap<String, String>>();
	 SimpleAdapter adapter=null;
	    
	 /**
	  * Rejects a whole inserted chunk if any character in it is not a letter or digit: returning
	  * "" drops the chunk, returning null keeps it. For example, pasting "MP09 AB" inserts
	  * nothing, because of the space.
	  */
	 InputFilter alphaNumericFilter = new InputFilter() {
	        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	            for (int i = start; i < end; i++) {
	                if (!Character.isLetterOrDigit(source.charAt(i))) {
	                    return "";
	                }
	            }
	            return null;
	        }
	 };
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transport_e_challan);
		
		// Locks the screen to portrait so the activity is not rebuilt on rotation.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		context=getApplicationContext();
        dialog=new ProgressDialog(this);
        // The new list is empty already, so the removeAll that follows leaves it as it is.
        SelectChallen = new ArrayList<>(); 
        SelectChallen.removeAll(SelectChallen);
        header=(RelativeLayout)findViewById(R.id.RelativeLayout1);
        footer=(RelativeLayout)findViewById(R.id.footer);
        // Calling Method to adjust header & footer according to device width & height
        UiUtils.adjustHeaderFooterMargins(header, footer);
        ChallenList= new ArrayList<>();
        etVehNo=(EditText)findViewById(R.id.etVehNo);
        btnDtls=(Button)findViewById(R.id.btnGetDtls);
        btnBack=(Button)findViewById(R.id.btnBack);
        btnNext=(Button)findViewById(R.id.btnNext);
        txtName=(TextView)findViewById(R.id.txtName);
        txtVehicleNo=(TextView)findViewById(R.id.txtVehicleNo);
        lstChallen=(ListView)findViewById(R.id.listChallenDtls);
        lstChallen.setNestedScrollingEnabled(true);
        lnlResult=(LinearLayout)findViewById(R.id.lnlResult);
        lnlList=(LinearLayout)findViewById(R.id.lnlList);
        relResult=(RelativeLayout)findViewById(R.id.relResult);
        txtResult=(TextView)findViewById(R.id.txtResult);
        btnViewPaidChallan = (Button)findViewById(R.id.btnViewPaidChallan);
        lvChallanPaidList=(ExpandableHeightListView)findViewById(R.id.lvPaidChallanList);
		 
       
        // The two filters run together, so input is limited to 10 letters or digits.
        etVehNo.setFilters(new InputFilter[]{alphaNumericFilter, new InputFilter.LengthFilter(10)});
        btnBack.setOnClickListener(new View.OnClickListener() 
		{  
		 	@Override
		 	public void onClick(View v) 
		 	{
		 		onBackPressed();
		 	}
		});
		 
        // Hides the keyboard and every result panel first, so results of the previous vehicle
        // never stay on screen while a new lookup runs.
        btnDtls.setOnClickListener(new View.OnClickListener() 
		{  
		 	@Override
		 	public void onClick(View v) 
		 	{
		 		InputMethodManager inputManager = (InputMethodManager)
		 			    getSystemService(Context.INPUT_METHOD_SERVICE); 
		 			    inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		 		
		 		lnlResult.setVisibility(View.GONE);
		 		relResult.setVisibility(View.GONE);
		 		lvChallanPaidList.setVisibility(View.GONE);
		 		lnlList.setVisibility(View.GONE);
		 		// The lookup only starts when checkValidation passes and a network is available;
		 		// otherwise nothing is sent.
		 		if(checkValidation()) {
		 			if(NetworkUtilities.isNetworkAvailable(GetChallanDtls.this)) {
			 	        challanDetails = new ChallanDetails();
			 	        challanDetails.execute();
			     	}
		     	else {
		     		alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
		     		alert.showAlertDialog(GetChallanDtls.this, alertMsg,true);
		     	}
		 		}	
		 	}
		});
        btnNext.setOnClickListener(new View.OnClickListener() 
		 {
		 public void onClick(View v)  {
			 // Nothing is ticked, so the user is told to select a challan instead.
			 if(selectCount != 0){ 	                  	
				// Checks the joined types once more before paying; types containing "ech_001" and
				// "ITMS" together are refused.
				if(challanType.contains("ech_001") && challanType.contains("ITMS")){
					alertMsg = "You can select either ITMS or City Surveillance Challan at a time";
					alert.showAlertDialog(GetChallanDtls.this, alertMsg,true);
				} else {
					double totalamt=0;
					// Sums the "##"-joined penalties, for example "500##200" gives 700.0.
					for (int i = 0; i < Amount.split("##").length; i++) {
						totalamt = totalamt+Double.parseDouble(Amount.split("##")[i]);
					}
					// One portal fee is charged per selected challan, for example 3 selected with
					// a PortalFee of "10" each gives 30.
					int portalFee=0;
					for (EChallanMaster item : ChallenList) {
						if (item.isSelected())
							portalFee=portalFee+Integer.parseInt(item.getPortalFee());
					}
					// Carries the vehicle number and type, the ticked count, the total penalty,
					// the summed portal fee, the InsertedBy tag, the owner name, the comma-joined
					// challan ids and the "##"-joined types to the preview screen.
					struct_eChallan =new Struct_eChallan(VehicleNumber,"","","","",VehicleType,
							selectCount,totalamt,portalFee,0.0,
							InsertedBy,Name,challanID,"","",challanType);
					Intent intent=new Intent(GetChallanDtls.this,EChallanPreview.class);
					intent.putExtra("ChallanDetails",struct_eChallan);
					startActivity(intent);
				 }
			 }
			 else{ alertMsg="Please Select Challan";
					alert.showAlertDialog(GetChallanDtls.this, alertMsg,true);
			 }
		 }});
        
         // Repeats the same vehicle lookup through PaidChallanDetails, which only shows the paid
         // receipts from "Table2".
         btnViewPaidChallan.setOnClickListener(new View.OnClickListener() {
      		 
             @Override
				public void onClick(View view) {
             	paidChallanDetails = new PaidChallanDetails();
	 	        paidChallanDetails.execute();

             }
         }); 
        
      
   }

	/** Forgets the ticked challans: none is chosen, of no type, for no amount. */
	private void clearSelection() {
		content.clear();
		challanType="";
		challanID="";
		Amount="";
		selectCount=0;
	}

	/**
	 * Opens LinkActivity in place of the default back action; this activity is not finished here.
	 */
	@Override
	public void onBackPressed() {
	    Intent intent = new Intent(this, LinkActivity.class);
	    startActivity(intent);
	}
	/**
	 * Runs the blank check first and only then the starts-with-a-letter check, so only the first
	 * failing rule is reported.
	 */
	private boolean checkValidation() {
   	 
		 boolean ret = true;
		 if (!Validation.hasText(etVehNo, "Vehicle No. can not be blank")) {

	         ret = false;
	     } else if (!Validation.hasAlpha(etVehNo, "Vehicle No. should start with alphabet")) { 
			 
	         ret = false;
	     }
		
		
		 return ret;
		 

   }
	/***class which is used for displaying challans in listview with check box to select challan****/
	 @SuppressLint("ResourceAsColor")
	private class MyCustomAdapter extends ArrayAdapter<EChallanMaster>
	    {
			/**
			 * A separate list holding the same challan objects; rows added to ChallenList later do
			 * not reach it, which is why the parse loop builds a new adapter after each add.
			 */
			private ArrayList<EChallanMaster> TotalChallanList;
			public MyCustomAdapter(Context context, int textViewResourceId,ArrayList<EChallanMaster> TotalChallanList) 
			{
				super(context, textViewResourceId, TotalChallanList);
				this.TotalChallanList =new ArrayList<>();
				this.TotalChallanList.addAll(TotalChallanList);
				checkBoxSelected=this.TotalChallanList.size();
			}
		
		    /**
		     * Caches the row's views in the view tag, so a recycled row skips the findViewById
		     * calls.
		     */
		    private class ViewHolder
		    {
		        TextView code;
		        CheckBox name;
		        ImageView imgIcon;
		    }
		
		    public View getView(final int position, View convertView, ViewGroup parent)
		    {
		        
		        ViewHolder holder = null;
		        Log.v("ConvertView", String.valueOf(position));
		        
		        
		        // Listeners are attached only when a row view is first inflated; recycled views
		        // keep them, so the handlers look up their row at click time instead of capturing
		        // position.
		        if (convertView == null)
		        {
		            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		            convertView = vi.inflate(R.layout.transport_challen_dtls, null);
		            
		            holder = new ViewHolder();
		            holder.code = (TextView) convertView.findViewById(R.id.txtCode);
		            holder.name = (CheckBox) convertView.findViewById(R.id.chckBox);
		            holder.imgIcon=(ImageView)convertView.findViewById(R.id.imgIcon);
		            holder.name.setTextColor(getResources().getColor(R.color.Black));
		            holder.code.setPadding(10, 0, 0, 0);
		            holder.imgIcon.setImageDrawable(getDrawable(R.drawable.download_pdf));
		            convertView.setTag(holder);
		            
		            final View finalConvertView = convertView;
		            holder.imgIcon.setOnClickListener(new View.OnClickListener() {  
					 	@Override
					 	public void onClick(View v) {
					 		
					 		// The row is found from the view when clicked, since the view may by
					 		// then show a different position than when it was made.
					 		int position = lstChallen.getPositionForView(finalConvertView);
					 		PdfURL=ChallenList.get(position).getUrl();
					 		Type=ChallenList.get(position).getChallanType();
					 		SequenceNo=ChallenList.get(position).getSeqId();
					 		PenaltyAmt=ChallenList.get(position).getPenalty();
					 		PortalFee=ChallenList.get(position).getPortalFee();
					 		ChallanID=ChallenList.get(position).getChallanId();
					 		SequenceID=ChallenList.get(position).getSeqId();
					 		 
					 		// Challans of type "ech_001" open their URL in an outside viewer; all
					 		// other types are downloaded through GetITMSChallanDtls by SequenceNo.
					 		if(Type.equals("ech_001")){
					 		Uri webpage = Uri.parse(PdfURL);
					 		Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage );
					 		// If no app can handle the link, the click does nothing.
					 		if (webIntent.resolveActivity(getPackageManager()) != null) {
					 		    startActivity(webIntent);
					 		}
					 	} else {
					 		if(NetworkUtilities.isNetworkAvailable(GetChallanDtls.this)) {
					 		getITMSChallanDtls = new GetITMSChallanDtls();
		   	 		   		getITMSChallanDtls.execute();	  
					       }
					    else {
					        alertMsg = "We don't found any internet connection in your device please try again later!!";
					        alert.showAlertDialog(GetChallanDtls.this,alertMsg,  true);   	 
					    }
					 	}
					        	   		   	 		      
					 	}
					 });

		            
		            // The clicked challan comes from the checkbox tag that getView sets, so a
		            // recycled box always updates the challan it currently shows.
		            holder.name.setOnClickListener(new View.OnClickListener() 
		            {  
		            	public void onClick(View v) 
						 {
		            			CheckBox cb = (CheckBox) v;
					            EChallanMaster challan = (EChallanMaster) cb.getTag();
					            challan.setSelected(cb.isChecked());
					            SelectChallen.size();
					            checkBoxValue=cb.getText().toString();
					            try
				            	{
					            	
					            	
					            	// Ticked: the challan's type, penalty and id are appended to
					            	// their joined strings, with no separator before the first
					            	// entry.
					            	if(cb.isChecked()==true)
					            	{
					            		ChallenSelectItem=challan.getChallanType();
					            		content.add(ChallenSelectItem);
					            		 if(challanType.equals(""))
							     			    challanType=challan.getChallanType();
							     		   else
							     			   challanType=challanType+"##"+challan.getChallanType();
					            		 
					            		 if(Amount.equals(""))
							     			   	Amount=challan.getPenalty();
							     		   else
							     			  Amount= Amount + "##" +challan.getPenalty();
					            		
					            		 if(challanID.equals(""))
								     			challanID=challan.getChallanId();
								     	else
								     		challanID=challanID+","+challan.getChallanId();
					            		 
					            		   // selectCount follows content, so both count the same
					            		   // ticks.
					            		   selectCount=content.size();
									    		   
									    	   // ITMS and City Surveillance challans cannot be mixed; undo this selection
									    	   if(challanType.contains("ech_001") && challanType.contains("ITMS")){
									    		   // This removes the just-added entry, for example
									    		   // "ech_001##ITMS" back to "ech_001". The mixed check
									    		   // can only trip from the second pick on.
									    		   challanType=challanType.replace("##"+challan.getChallanType(),"");
									    		   Amount=UiUtils.dropEntry(Amount,"##",challan.getPenalty());
									    		   challanID=UiUtils.dropEntry(challanID,",",challan.getChallanId());
									    			  selectCount=selectCount - 1;
					                         ChallenSelectItem=challan.getChallanType();
										     // List.remove(Object) takes out only the first equal
										     // type, leaving other ticks of the same type in
										     // place.
										     content.remove(ChallenSelectItem);
									    		   alertMsg = "You can select either ITMS or City Surveillance Challan at a time";
											       alert.showAlertDialog(GetChallanDtls.this, alertMsg,true);
									    		   // Unticks both the model and the box, so the row
									    		   // also shows unticked after it is redrawn.
									    		   challan.setSelected(false);
									    		   cb.setChecked(false);
									    	   }
							     	}
					           	else
					           	{
					            	// Unticked: one entry of the challan's type is removed from
					            	// content.
					            	ChallenSelectItem=challan.getChallanType();
							     		content.remove(ChallenSelectItem);
						     			// When the last tick goes, every joined string is reset at
						     			// once instead of being trimmed.
						     			if(content.size()==0){
						     				clearSelection();
						     			}else{
						     			   // One entry of each list goes, wherever it stands.
						     			   challanType=UiUtils.dropEntry(challanType,"##",challan.getChallanType());
						     			   Amount=UiUtils.dropEntry(Amount,"##",challan.getPenalty());
						     			   challanID=UiUtils.dropEntry(challanID,",",challan.getChallanId());
							     		  
							     		   selectCount=content.size();
						     			}
					           	}
				            	}
					            catch(Exception e)
					            {
					            	e.printStackTrace();
					            }
						 }
					 });
				     
		        }

                else {
		            holder = (ViewHolder) convertView.getTag();
		        }
		
		        // Binds the row from the adapter's own list; the check state comes from the model,
		        // so recycled rows never show another row's tick.
		        EChallanMaster challan = TotalChallanList.get(position);
		        holder.code.setText("");
		        holder.name.setText(challan.getName());
		        holder.name.setChecked(challan.isSelected());
		        holder.name.setTag(challan);
		        return convertView;
		    }
	 }
	
	/**
	 * Sends SequenceNo as "ITMSSeqID" to "DownloadITMSChallan", saves the Base64 response as
	 * ChallanID.pdf under MPMobile/eChallan on external storage, and opens it with a PDF viewer.
	 */
	private class GetITMSChallanDtls extends AsyncTask<String, Void, Boolean>
	{       	
	        protected void onPreExecute()
	        {
	        	// The shared dialog cannot be dismissed by the user, so it stays up until
	        	// onPostExecute closes it.
	        	dialog.show(); 
	       		dialog.setCancelable(false); 
	       		dialog.setCanceledOnTouchOutside(false);
	        }	
	
	        @Override
	        protected Boolean doInBackground(String... params)
	        {
	            boolean msgStatus = false;
	            
	            // A cancelled task returns at once; AsyncTask then skips onPostExecute for it.
	            if(isCancelled())
	                return null;
	               
	        	// Reset before the call so a value from an earlier task is not read as this
	        	// response.
	        	resTxt="null";
	        	
	            String[] soapParameterName={"ITMSSeqID"};
	            String[] soapParameterValue={SequenceNo};
	            try
	            {
	                resTxt = WebService.soapService("DownloadITMSChallan", URL , soapParameterName, soapParameterValue);
	                
	                // An empty SOAP reply is turned into a message; the result counts as success
	                // unless the text contains "Null".
	                if(resTxt.contains("anyType{}")) {
                        resTxt = "No response from server!!";
                    }

                    if(!resTxt.contains("Null")) {
                        msgStatus = true;
                    }
	               
	            }	                
	            catch (Exception e) 
	            {
	                e.printStackTrace();
	        		// This marker makes onPostExecute show the slow-connection message.
	        		resTxt="error";
	            }
	            return msgStatus;
	        }
	         
	        protected void onProgressUpdate(Void... values) 
	        {
	        }
	
	        protected void onPostExecute(Boolean result)
	        {
	           // hide loading symbol here
	        	if (dialog.isShowing()) {
	        		dialog.dismiss();
	        	}
	        	if (result == true) {
					try {
						if (!resTxt.contains("Null")) {
							String FolderPath = Environment.getExternalStorageDirectory().toString();
							File folder = new File(FolderPath+"/MPMobile");
							// mkdir creates only one level, so the MPMobile folder is made before
							// the eChallan folder inside it.
							if(!folder.exists()) {
								boolean success = folder.mkdir();
							}
							folder = new File(folder,"eChallan");
							if(!folder.exists()) {
								boolean success = folder.mkdir();
							}
	
							// the response is the challan PDF encoded in Base64
							File pdfFile = new File(folder,ChallanID+".pdf");
							byte[] decodedBytes = Base64.decode(resTxt, Base64.DEFAULT);
							// Opened with append set to false, so an earlier download of the same
							// challan is overwritten.
							FileOutputStream fOut = new FileOutputStream(pdfFile, false);
							
							fOut.write(decodedBytes);
							fOut.flush();
							fOut.close();
	
							// FileProvider turns the file into a content URI; the authority string
							// must match a provider the app declares, or this throws and the catch
							// shows the error message.
							Uri path = FileProvider.getUriForFile( context, context.getApplicationContext().getPackageName()+".my.package.name.provider", pdfFile);
	
							dialog.dismiss();
							Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
							pdfIntent.setDataAndType(path, "application/pdf");
							// Lets the viewer app read the content URI it is given.
							pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startActivity(pdfIntent);
						}
					} catch (Exception e) {
						e.printStackTrace();
						alertMsg = "Unable to open the challan PDF, Please try again later";
						alert.showAlertDialog(GetChallanDtls.this, alertMsg,true);
					}
				}
                else if (resTxt.equals("error") || resTxt.contains("Error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
		     		alert.showAlertDialog(GetChallanDtls.this, alertMsg,true);
	            }
                else {
	                txtResult.setText("No Details Found!");
	                relResult.setVisibility(View.VISIBLE);
	                lnlResult.setVisibility(View.GONE);
	            } 
	        }
	}

	/**
	 * Sends the trimmed vehicle number to "GetChalanDetail_MPO" and fills the owner details, the
	 * unpaid challan list and the paid-receipt list from the reply.
	 */
	private class ChallanDetails extends AsyncTask<String, Void, Boolean>
	{       	
	        protected void onPreExecute()
	        {
	        	dialog.show(); 
	       		dialog.setCancelable(false); 
	       		dialog.setCanceledOnTouchOutside(false);
	        }	
	
	        @Override
	        protected Boolean doInBackground(String... params)
	        {
	            boolean msgStatus = false;

	            if(isCancelled())
	                return null;
                
	        	resTxt="null";
	        	// Stored in VehicleNo, which PaidChallanDetails overwrites in the same way.
	        	VehicleNo = etVehNo.getText().toString().trim();
	        	
	            String[] soapParameterName={"VehicleNumber"};
	            String[] soapParameterValue={VehicleNo};
	            try
	            {
	                resTxt=WebService.soapService("GetChalanDetail_MPO", URL , soapParameterName, soapParameterValue);
	                
	                if(resTxt.contains("anyType{}") && resTxt.contains("null")) {
                        resTxt = "No response from server!!";
                    }
	               
                    // A reply counts as usable only when it has no "Null" and contains a "Name"
                    // field, which the "Table" rows carry.
                    if(!resTxt.contains("Null") && resTxt.contains("Name")) {
                        msgStatus = true;
                    }
	                
	            }	                
	            catch (Exception e) 
	            {
	                e.printStackTrace();
	        		resTxt="error";
	            }
	            return msgStatus;
	        }
	         
	        protected void onProgressUpdate(Void... values) 
	        {
	        }
	
	        protected void onPostExecute(Boolean result)
	        {
	           // hide loading symbol here
	        	if (dialog.isShowing()) {
	        		dialog.dismiss();
	        	}
	        	if (result == true) {
	        		try {
        				// Cleared first, so the paid-receipts button state comes only from this
        				// reply.
        				PaidChallanReceipt="";
	        			if(!resTxt.contains("Null"))
	        			{
	        			
	        			// unwrap the JSON that the service returns as escaped strings
	        			resTxt = resTxt.replaceAll("\\\\r\\\\n","");
	        			resTxt = resTxt.replace("\"{", "{");
		        		resTxt = resTxt.replace("}\",", "},");
		        		resTxt = resTxt.replace("}\"", "}");
			        	resTxt = resTxt.replace("\\", "");
			        	
			        	JSONObject jObj = new JSONObject(resTxt);  
			        	// Compares against one exact spacing of three empty tables; other spacing
			        	// falls through to the checks below, which also end with "No Details
			        	// Found!" when both lists are empty.
			        	if (resTxt.equals("{\n" +
                                "  \"Table\": [],\n" +
                                "  \"Table1\": [],\n" +
                                "  \"Table2\": []\n" +
                                "}")) {
                            txtResult.setText("No Details Found");
                            relResult.setVisibility(View.VISIBLE);
                            lnlResult.setVisibility(View.GONE);
                        }
                        else {
                            // Each pass reads "Table", "Table1" and "Table2" by name, so with the
                            // three expected keys the body runs three times; the lists are cleared
                            // in each pass so the rows never repeat.
                            for (int i = 0; i < jObj.length(); i++) {
                                String keyword1 = "Table";
                                JSONArray jArray = jObj.getJSONArray(keyword1);
                                // Only the last "Table" row's name, number and type stay in the
                                // fields.
                                for (int j = 0; j < jArray.length(); j++) {
                                    Name = jArray.getJSONObject(j).getString("Name")
                                            .toString();
                                    VehicleNumber = jArray.getJSONObject(j).getString("Vehicle_Number")
                                            .toString();
                                    VehicleType = jArray.getJSONObject(j).getString("Veh_type").toString();
                                }
                                txtName.setText(Name);
                                txtVehicleNo.setText(VehicleNumber);
                                lnlResult.setVisibility(View.VISIBLE);
                                relResult.setVisibility(View.GONE);
                                // Empties the old challans and forgets the old ticks, so a new
                                // lookup starts with nothing selected.
                                ChallenList.removeAll(ChallenList);
                                clearSelection();
                                String keyword2 = "Table1";
                                JSONArray jArray1 = jObj.getJSONArray(keyword2);
                                String keyword3 = "Table2";
                                JSONArray jArray2 = jObj.getJSONArray(keyword3);
                                // The button to view paid receipts appears only when the vehicle
                                // has both unpaid and paid challans.
                                if(jArray1.length() != 0 && jArray2.length() != 0) {
                                    PaidChallanReceipt = "Y";
                                    btnViewPaidChallan.setVisibility(View.VISIBLE);
                                }
                                // With no unpaid challans, paid receipts if any are shown straight
                                // away; with neither, "No Details Found!" is shown.
                                if (jArray1.length() == 0) {
                                    String getPaidChallanKeyword = "Table2";
                                    JSONArray getPaidChallanDetails = jObj.getJSONArray(getPaidChallanKeyword);
                                    if (getPaidChallanDetails.length() == 0) {
                                        txtResult.setText("No Details Found!");
                                        relResult.setVisibility(View.VISIBLE);
                                        lnlResult.setVisibility(View.GONE);
                                    } else {
                                        if (PaidChallanReceipt.equals("Y")) {
                                            btnViewPaidChallan.setVisibility(View.VISIBLE);
                                        } else {
                                            btnViewPaidChallan.setVisibility(View.GONE);
                                        }
                                        PaidChallanList.removeAll(PaidChallanList);
                                        for (int k = 0; k < getPaidChallanDetails.length(); k++) {
                                            // getString throws JSONException for a missing key,
                                            // which the catch below turns into the read-error
                                            // message.
                                            String TRANS_ID = getPaidChallanDetails.getJSONObject(k).getString("trans_id")
                                                    .toString();
                                            String TRANS_AMT = getPaidChallanDetails.getJSONObject(k).getString("trans_amt").toString();
                                            String TRANS_DATE = getPaidChallanDetails.getJSONObject(k).getString("trans_date")
                                                    .toString();

                                            String APP_NO = getPaidChallanDetails.getJSONObject(k).getString("App_no")
                                                    .toString();
                                            String CHANNEL_ID = getPaidChallanDetails.getJSONObject(k).getString("CHANNEL_ID").toString();
                                            String RECEIPT_URL = getPaidChallanDetails.getJSONObject(k).getString("ReceiptUrl")
                                                    .toString();

                                            String mVehicleNumber = VehicleNumber;
                                            // Builds the multi-line text each receipt row shows,
                                            // using the vehicle number from "Table".
                                            String Details = "\nVehicle Number : " + mVehicleNumber +
                                                    "\nApplication No : " + APP_NO +
                                                    "\nTransaction Date : " + TRANS_DATE +
                                                    "\nTransaction Id : " + TRANS_ID +
                                                    "\nTransaction Amount : " + TRANS_AMT;

                                            HashMap<String, String> receiptDetails = new HashMap<>();
                                            receiptDetails.put("Name", "Name : " + Name);
                                            receiptDetails.put("details", Details);
                                            receiptDetails.put("ReceiptURL", RECEIPT_URL);
                                            receiptDetails.put("AppNo", APP_NO);
                                            PaidChallanList.add(receiptDetails);
                                        }
                                        // Maps the Name and details keys to the row's two text
                                        // views.
                                        String[] from = {"Name", "details", "Val"};
                                        int[] to = {R.id.txtRegNo, R.id.txtDtls, R.id.imgIcon};
                                        adapter = new SimpleAdapter(GetChallanDtls.this, PaidChallanList, R.layout.e_challan_receipt, from, to);
                                        if (adapter != null) {
                                            ExpandableHeightListView lvProjectsList = (ExpandableHeightListView) findViewById(R.id.lvKioskList);
                                            lvChallanPaidList.setAdapter(adapter);
                                            lnlResult.setVisibility(View.GONE);
                                            Utility.setListViewHeightBasedOnChildren(lvChallanPaidList);
                                            lvChallanPaidList.setDividerHeight(1);
                                            lvChallanPaidList.setExpanded(true);
                                            lvChallanPaidList.setVisibility(View.VISIBLE);
                                            lnlList.setVisibility(View.VISIBLE);
                                            lnlList.setFocusable(true);
                                            // A tap opens, in the browser, the receipt page built
                                            // from that row's AppNo.
                                            lvChallanPaidList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    HashMap<String, String> receiptItem = PaidChallanList.get(position);
                                                    String URL = (receiptItem.get("ReceiptURL"));
                                                    String finalURL = URL.replace(URL, "https://receipts.example/UI/Receipt.html?Id=" + receiptItem.get("AppNo"));
                                                    Uri webpage = Uri.parse(finalURL);
                                                    Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                                                    if (webIntent.resolveActivity(getPackageManager()) != null) {
                                                        startActivity(webIntent);
                                                    }
                                                }
                                            });
                                        } else {
                                            lnlList.setVisibility(View.GONE);
                                            lvChallanPaidList.setVisibility(View.GONE);
                                            relResult.setVisibility(View.VISIBLE);
                                            lnlResult.setVisibility(View.GONE);
                                            txtResult.setText("No Details Found!");
                                        }
                                    }
                                } else {
                                    if(PaidChallanReceipt.equals("Y")){
                                        btnViewPaidChallan.setVisibility(View.VISIBLE);
                                    }else{
                                        btnViewPaidChallan.setVisibility(View.GONE);
                                    }
                                    // Each challan row is added to ChallenList and the adapter and
                                    // list height are rebuilt every time, so after the last pass
                                    // the list holds every row.
                                    for (int i1 = 0; i1 < jArray1.length(); i1++) {
                                        SNo = jArray1.getJSONObject(i1).getString("sno").toString();
                                        ChallanID = jArray1.getJSONObject(i1).getString("Challan_id").toString();
                                        Offence = jArray1.getJSONObject(i1).getString("Offence").toString();
                                        Penalty = jArray1.getJSONObject(i1).getString("Penalty").toString();
                                        UserId = jArray1.getJSONObject(i1).getString("user_id").toString();
                                        SeqId = jArray1.getJSONObject(i1).getString("SEQID").toString();
                                        ChallanURL = jArray1.getJSONObject(i1).getString("ChallanURL").toString();
                                        PortalFee = jArray1.getJSONObject(i1).getString("PortalFee").toString();
                                        // The row label joins the challan number, offence and
                                        // penalty; the selected flag starts false.
                                        ChallenList.add(new EChallanMaster(ChallanURL, "Challan Number: " + ChallanID + "\n" + Offence + "\n Rs: " + Penalty, UserId, ChallanID, SeqId, VehicleType, Penalty, PortalFee, false));
                                        dataAdapter = new MyCustomAdapter(GetChallanDtls.this, R.layout.transport_challen_dtls, ChallenList);
                                        // measure every row to size the list to its full content height
                                        int listsize = 0;
                                        // Measures each row with no size limit and adds a 70 px
                                        // gap; for example 3 rows of 120 px give 3 × (120 + 70) =
                                        // 570 px.
                                        for (int k = 0; k < dataAdapter.getCount(); k++) {
                                            View item = dataAdapter.getView(k, null, lstChallen);
                                            item.measure(0, 0);
                                            int gap = 70;
                                            listsize = listsize + item.getMeasuredHeight() + gap;
                                        }

                                        lstChallen.setAdapter(dataAdapter);
                                        lnlResult.setVisibility(View.VISIBLE);
                                        lstChallen.setSelector(android.R.color.transparent);
                                        ViewGroup.LayoutParams params = lstChallen.getLayoutParams();
                                        int divHeight = lstChallen.getDividerHeight();
                                        // Adds one divider more than the row count, so 3 rows with
                                        // 2 px dividers give 570 + 8 = 578 px.
                                        params.height = listsize + (divHeight * (dataAdapter.getCount() + 1));
                                        lstChallen.setLayoutParams(params);
                                    }
                                }
                            }
                        }
	        			} 
	        		} catch(JSONException e) {
                        e.printStackTrace();
                        alertMsg = "Unable to read the challan details, Please try again later";
                        alert.showAlertDialog(GetChallanDtls.this, alertMsg,true);
                    }
				} else if (resTxt.equals("error".toLowerCase())) {
					alertMsg = "Your internet connection is slow, Please try again later";
		     		alert.showAlertDialog(GetChallanDtls.this, alertMsg,true);
	            } else if(resTxt.equals("{\n" +
                        "  \"Table\": [],\n" +
                        "  \"Table1\": [],\n" +
                        "  \"Table2\": []\n" +
                        "}")) {
                    txtResult.setText("No Details Found");
                    relResult.setVisibility(View.VISIBLE);
                    lnlResult.setVisibility(View.GONE);
                } else {
	                // Any other reply text is shown to the user as is.
	                txtResult.setText(resTxt);
	                relResult.setVisibility(View.VISIBLE);
					lnlResult.setVisibility(View.GONE);
				} 
	        }
	}
	
	/**
	 * Cancels every unfinished task, so none of them updates this activity's views after it is
	 * destroyed, and closes the shared dialog so its window is not leaked.
	 */
	@Override
	protected void onDestroy() {
		if (challanDetails != null && challanDetails.getStatus() != AsyncTask.Status.FINISHED) {
			challanDetails.cancel(true);
		}
		if (getITMSChallanDtls != null && getITMSChallanDtls.getStatus() != AsyncTask.Status.FINISHED) {
			getITMSChallanDtls.cancel(true);
		}
	     if (paidChallanDetails != null && paidChallanDetails.getStatus() != AsyncTask.Status.FINISHED) {
			paidChallanDetails.cancel(true);
		  }
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
		
	}
	/*** class which is used to get paid challans list for given vehicle registration number ****/
	private class PaidChallanDetails extends AsyncTask<String, Void, Boolean>
	{
		
	        protected void onPreExecute()
	        {
	        	dialog.show(); 
	       		dialog.setCancelable(false); 
	       		dialog.setCanceledOnTouchOutside(false);
	        }	
	
	        @Override
	        protected Boolean doInBackground(String... params)
	        {
	            boolean msgStatus = false;

	            // The same call and success rule as ChallanDetails, but only "Table2" is used;
	            // Name and VehicleNumber still come from the last ChallanDetails run.
	            if(isCancelled())
	                return null;
                
	        	resTxt="null";
	        	VehicleNo = etVehNo.getText().toString().trim();
	        	
	            String[] soapParameterName={"VehicleNumber"};
	            String[] soapParameterValue={VehicleNo};
	            try
	            {
	                resTxt=WebService.soapService("GetChalanDetail_MPO", URL , soapParameterName, soapParameterValue);
	                
	                if(resTxt.contains("anyType{}") && resTxt.contains("null")) {
                        resTxt = "No response from server!!";
                    }
	               
                    if(!resTxt.contains("Null") && resTxt.contains("Name")) { 	                	
                        msgStatus = true;
                    }
	                
	            }
	            catch (Exception e) 
	            {
	                e.printStackTrace();
	        		resTxt="error";
	            }
	            return msgStatus;
	            
	        }
	         
	        protected void onProgressUpdate(Void... values) 
	        {
	        }
	
	        protected void onPostExecute(Boolean result)
	        {
	           // hide loading symbol here
	        	if (dialog.isShowing()) {
	        		dialog.dismiss();
	        	} 

	        	if (result == true) {
	        		try {
	        			if(!resTxt.contains("Null")) {
		        			// Unwraps the reply exactly as ChallanDetails does before parsing.
		        			resTxt = resTxt.replaceAll("\\\\r\\\\n","");
		        			resTxt = resTxt.replace("\"{", "{");
			        		resTxt = resTxt.replace("}\",", "},");
			        		resTxt = resTxt.replace("}\"", "}");
				        	resTxt = resTxt.replace("\\", "");
			        	
			        		JSONObject jObj = new JSONObject(resTxt);  
			            
				            // One pass per top-level key, each reading "Table2" by name and
				            // rebuilding the same list.
				            for(int i=0;i<jObj.length();i++)
				            {
				            	String keyword3="Table2";
				            	JSONArray getPaidChallanDetails=jObj.getJSONArray(keyword3);
				            	// No paid receipts: the result panel shows "No Details Found!" and
				            	// the details panel is hidden.
				            	if(getPaidChallanDetails.length() == 0){
                					txtResult.setText("No Details Found!");
            		                relResult.setVisibility(View.VISIBLE);
            		                lnlResult.setVisibility(View.GONE);
            					}else{

                				   PaidChallanList.removeAll(PaidChallanList);
						            for(int k=0;k<getPaidChallanDetails.length();k++)
						            {
						        	String TRANS_ID = getPaidChallanDetails.getJSONObject(k).getString("trans_id").toString();
									String TRANS_AMT = getPaidChallanDetails.getJSONObject(k).getString("trans_amt").toString();
									String TRANS_DATE = getPaidChallanDetails.getJSONObject(k).getString("trans_date").toString();
									String APP_NO = getPaidChallanDetails.getJSONObject(k).getString("App_no").toString();
									String CHANNEL_ID = getPaidChallanDetails.getJSONObject(k).getString("CHANNEL_ID").toString();
									String RECEIPT_URL = getPaidChallanDetails.getJSONObject(k).getString("ReceiptUrl").toString();
									
									// The vehicle number comes from the last ChallanDetails
									// lookup, not from the text typed for this request.
									String mVehicleNumber = VehicleNumber;
									String Details = "\nVehicle Number : " + mVehicleNumber +
											"\nApplication No : " + APP_NO + 
											"\nTransaction Date : " +TRANS_DATE +
											"\nTransaction Id : " + TRANS_ID +
											"\nTransaction Amount : " + TRANS_AMT;


				        		    HashMap<String, String> receiptDetails = new HashMap<>();
				        		    receiptDetails.put("Name", "Name : "+Name);
									receiptDetails.put("details", Details);
									receiptDetails.put("ReceiptURL", RECEIPT_URL);
									receiptDetails.put("AppNo",APP_NO);
	                    			PaidChallanList.add(receiptDetails);
	                    			
						            }
						            String[] from = {"Name","details","Val"};
									int[] to = {R.id.txtRegNo,R.id.txtDtls,R.id.imgIcon};
									adapter = new SimpleAdapter(GetChallanDtls.this, PaidChallanList, R.layout.e_challan_receipt, from, to);
									if (adapter != null) {
										ExpandableHeightListView lvProjectsList = (ExpandableHeightListView) findViewById(
												R.id.lvKioskList);
										lvChallanPaidList.setAdapter(adapter);
										lnlResult.setVisibility(View.GONE);
										Utility.setListViewHeightBasedOnChildren(lvChallanPaidList);
										lvChallanPaidList.setDividerHeight(1);
										lvChallanPaidList.setExpanded(true);
										lvChallanPaidList.setVisibility(View.VISIBLE);
										lnlList.setVisibility(View.VISIBLE);
										lnlList.setFocusable(true);
										// A tap opens the receipt page for that row's AppNo in the
										// browser, if an app can handle it.
										lvChallanPaidList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
												Object appNo = PaidChallanList.get(position).get("AppNo");
												String finalURL = URL.replace(URL, "https://receipts.example/UI/Receipt.html?Id=" + appNo);
												Uri webpage = Uri.parse(finalURL);
												Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
												if (webIntent.resolveActivity(getPackageManager()) != null) {
													startActivity(webIntent);
												}
											}
										});
									} else {
										lnlList.setVisibility(View.GONE);
										lvChallanPaidList.setVisibility(View.GONE);
										relResult.setVisibility(View.VISIBLE);
										lnlResult.setVisibility(View.GONE);
										txtResult.setText("No Details Found!");
									}				        		
						       }		 
	        			} 
		        	}
		        	} catch(JSONException e) {
                        e.printStackTrace();
                     }
		        } else if (resTxt.equals("error") || resTxt.contains("Error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
		     		alert.showAlertDialog(GetChallanDtls.this, alertMsg,true);
	            } else {
	                txtResult.setText("No Details Found!");
	                relResult.setVisibility(View.VISIBLE);
	                lnlResult.setVisibility(View.GONE);
	            }
	        }
	}
	
	
}
