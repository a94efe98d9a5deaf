/*
 * Shows the BPL college preferences for a counselling round, saves their order to a SOAP service,
 * and then offers either more choices or payment. onCreate builds SelectedCollege from two
 * sources: preferences already stored locally (only for round "RF"), followed by the colleges
 * passed in the intent. It then writes each one with its 1-based position through
 * db.insertSwapItem. On save, SaveCollegePref reads the order back from the SelectedCollege table
 * through getSwapItems and sends it as a "##"-joined string. On success it replaces the stored
 * preferences with that order and shows the two-option dialog. The payment option parses the kept
 * server response as JSON. The fields CollegeCode, resTxt and RoundName are shared between the UI
 * thread and the background task.
 */
package in.mpo.dtecounselling;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.DragNDrop.StableArrayAdapter;
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.dtedatabase.DBAdapter;
import in.mpo.dtedatabase.UpdateDatabase;
import in.mpo.mpmobile.DTECounselling;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;
import in.mpo.mpopayment.ReviewPayment;
import in.mpo.mpopayment.Struct_MPOPaymentReqst;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class GPBPLSelectedCollegeList extends Activity
{
	private static String NAMESPACE="http://tempuri.org/";
	/**
	 * Endpoint passed to WebService.soapService when preferences are saved.
	 */
	private static String URL = Validation.WebServiceURL("DTECounselling");
	private static String SOAP_ACTION="http://tempuri.org/";
	
	MyCustomAdapter dataAdapter = null;
    ArrayList<CollegeMaster> m_CollegeList=null;
    /**
     * The merged list that is bound to the list view. Its size decides whether the payment option
     * may open.
     */
    ArrayList<CollegeMaster> SelectedCollege=null;

	ListView lstCollege;
	
	RelativeLayout header,footer; 
	TextView clgFilter;
	Button btnBack,btnReFilter,btnSaveClg;
	
	UpdateDatabase db=null;
	DBAdapter dbAdapter=null;
	
	Cursor SwapCollege;
    /**
     * CollegeCode holds the "##"-joined codes built by getSwapItems. onPostExecute splits it again
     * to store the same order locally.
     */
    String CollegeCode="",strQuery="";
    /**
     * Raw server reply from the save call. It is also replaced by marker text on failure and later
     * parsed as JSON when payment is chosen.
     */
    String resTxt = "Null",RoundName;
    Struct_CollegeList m_Struct_CollegeList;
    Struct_ChoiceFilling m_Struct_ChoiceFilling;
	SoapObject request = null;
	SoapObject response = null;

    ArrayList<CollegeMaster> m_CollegeMasterList=null;
    Struct_MPOPaymentReqst struct_MPOPaymentReqst;
	String FWType,RollNo,CourseName,Fee,ServiceID
			,ServiceName,ChildServiceId,ChildServiceName
			,MSG,MobileNo,eMailID,alertMsg
			, serviceID, DOB;
	
	/**
	 * Number of locally stored preference rows for this roll number and round, with the BPL flag
	 * "Y".
	 */
	int count=0;
	ShowAlert alert=new ShowAlert();
	private ProgressDialog dialog;
    private SaveCollegePref saveCollegePref;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.dte_bpl_selected_college);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		db=new UpdateDatabase(GPBPLSelectedCollegeList.this);
		dbAdapter=new DBAdapter(GPBPLSelectedCollegeList.this);
		dialog = new ProgressDialog(GPBPLSelectedCollegeList.this);
		
		SelectedCollege=new ArrayList<CollegeMaster>();
		SelectedCollege.removeAll(SelectedCollege);
		
		// The intent must carry ChoiceFilling and SelectedCollege. If either is missing, the null
		// value is dereferenced below.
		Bundle bundle = getIntent().getExtras();
		m_Struct_CollegeList = bundle.getParcelable("CollegeList");
		m_Struct_ChoiceFilling = bundle.getParcelable("ChoiceFilling");
		m_CollegeMasterList=bundle.getParcelableArrayList("SelectedCollege");
		
		btnBack=(Button) findViewById(R.id.btnBack);
		btnSaveClg=(Button) findViewById(R.id.btnSaveClg);
		btnReFilter=(Button) findViewById(R.id.btnReFilter);
		lstCollege=(ListView) findViewById(R.id.lstSelectedClg);
		clgFilter=(TextView) findViewById(R.id.lblFilter);
		header=(RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer=(RelativeLayout) findViewById(R.id.footer);

        UiUtils.adjustHeaderFooterMargins(header, footer);

		RoundName = m_Struct_ChoiceFilling.get_RoundName();
    	strQuery = "";
    	
    	// Only round "RF" builds a query. For any other round strQuery stays empty, so no stored
    	// preferences are loaded. The query keeps active institutes whose FW is 'N', escapes the
    	// roll number with sqlEscapeString, and shows names as "inst_name (branch)" in preforder
    	// order.
    	if (RoundName.equals("RF")){
				RoundName = "RF";
	    		FWType = "N";
	    	strQuery = "select inst_Code,(inst_name  || ' (' || branch || ')') AS inst_name from CollegePref_BPL_CLASSIV c,BE_institute_mst i where c.ccode=i.inst_code and i.is_active='Y' and round='RF' and i.FW='N' and c.rollno="+DatabaseUtils.sqlEscapeString(String.valueOf(m_Struct_ChoiceFilling.get_RollNo()))+" order by c.preforder ASC";
		}

		// Load previously saved preferences first, then append the newly selected colleges
		count=db.getCollegePrefCount(m_Struct_ChoiceFilling.get_RollNo(), RoundName,"Y");
		// Both checks are needed: count is taken for any round, but only "RF" has a query to run.
		if(count!=0 && strQuery.length()>0)
		{
			dbAdapter.open();
			Cursor cursor=dbAdapter.ExecuteQuery(strQuery);
			if(cursor.moveToFirst())
			{
				do{
					CollegeMaster cm=new CollegeMaster(String.valueOf(cursor.getString(0)), cursor.getString(1),false);
					SelectedCollege.add(cm);
				}
				while(cursor.moveToNext());
			}
		
			cursor.close();
			dbAdapter.close();
		}
		
		// Colleges from the intent are appended after the stored ones, so stored preferences keep
		// their earlier positions. No duplicate check is made, so a college in both sources
		// appears twice.
		for(int i=0; i < m_CollegeMasterList.size(); i++) 
		{
			String Code=m_CollegeMasterList.get(i).getCode();
			String Name=m_CollegeMasterList.get(i).getName();
			CollegeMaster cm=new CollegeMaster(Code, Name,false);
			SelectedCollege.add(cm);
		}		

		// The swap rows are cleared first so that positions from an earlier visit do not remain.
		// For example, 3 stored and 2 new colleges are written as positions 1 to 5.
		db.deleteSwapItem();
		for(int i=0;i<SelectedCollege.size();i++)
		{
			String Code=SelectedCollege.get(i).getCode();
			String Name=SelectedCollege.get(i).getName();
			db.insertSwapItem(Code, String.valueOf(i+1), Name);
		}

		// This local adapter, not the field of the same name, is the one bound to the list.
		StableArrayAdapter dataAdapter = new StableArrayAdapter(GPBPLSelectedCollegeList.this,R.layout.text_view,SelectedCollege);
		lstCollege.setAdapter(dataAdapter);
		clgFilter.setText("Selected College List for Course : "+m_Struct_ChoiceFilling.get_CourseName());
		
		
		// Back starts DTECounselling as a new screen. The system back key is ignored by
		// onBackPressed.
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(GPBPLSelectedCollegeList.this,DTECounselling.class);
			    startActivity(intent);
			}
		});


		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);

		   imgBtnHome.setOnClickListener(new View.OnClickListener() {

			   @Override
			   public void onClick(View arg0)
			   {
				   Intent intent=new Intent(GPBPLSelectedCollegeList.this, LinksActivity.class);
				   startActivity(intent);
			   }
		   });




		btnSaveClg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The task is kept in a field so that onDestroy can cancel it if it is still
				// running.
				if (NetworkUtilities.isNetworkAvailable(GPBPLSelectedCollegeList.this)) {
					saveCollegePref = new SaveCollegePref();
					saveCollegePref.execute();
				} else {
					alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
					alert.showAlertDialog(GPBPLSelectedCollegeList.this, alertMsg, true);

				}
			}
		});
		
		// Re-filtering reopens the filter screen with the same ChoiceFilling and CollegeList
		// parcelables.
		btnReFilter.setOnClickListener(new View.OnClickListener() 
		{
		 	
		    @Override
		 	public void onClick(View v) 
			{
		    	Intent intent=new Intent(GPBPLSelectedCollegeList.this, TFWCollegeListFilter.class);
		    	intent.putExtra("ChoiceFilling",m_Struct_ChoiceFilling);
		    	intent.putExtra("CollegeList", m_Struct_CollegeList);
			    startActivity(intent);
				}
	        });
		
	}
	
	// Returns the ordered college codes joined with "##"
	public String getSwapItems()
	{
		CollegeCode="";
		dbAdapter.open();
		SwapCollege=dbAdapter.ExecuteQuery("select CollegeCode from SelectedCollege order by PrefOrder ASC");
		if(SwapCollege.moveToFirst())
		{
			do
			{
				CollegeCode += SwapCollege.getString(0) + "##";
			}
			while(SwapCollege.moveToNext());
		}
		SwapCollege.close();
		dbAdapter.close();
	
		return CollegeCode;
	}
	

	@Override
	protected void onDestroy() {
		// Cancelling stops the task's result from being delivered to a destroyed activity.
		if(saveCollegePref!= null && saveCollegePref.getStatus()!=AsyncTask.Status.FINISHED)
			saveCollegePref.cancel(true);
		super.onDestroy();
	}

	private class SaveCollegePref extends AsyncTask<String, Void, Boolean>
	{
		protected void onPreExecute()
		{
		}

		protected Boolean doInBackground(String... params)
		{
            // A cancelled task returns null. AsyncTask then calls onCancelled instead of
            // onPostExecute, so the null is never unboxed.
            if(isCancelled())
                return null;

			// The reply is reset so that a previous response cannot count as this save's result.
			resTxt = "null";
			CollegeCode=getSwapItems();
            boolean val = false;

			// Parameter names and values are matched by index. The round is sent as its full name,
			// and isBPL is always "Y".
			String[] param={"RollNo","Round","CollegeCode","isBPL"};
			String[] value={m_Struct_ChoiceFilling.get_RollNo(),m_Struct_ChoiceFilling.get_RoundName(),CollegeCode,"Y"};
			try
			{
				resTxt = WebService.soapService("SaveCollegePreferences",URL,param,value);
				// "anyType{}" is how ksoap2 renders an empty result. The replacement text contains
				// no "ChoiceFilling", so the save counts as failed.
				if(resTxt.contains("anyType{}"))
				{
					resTxt="No response from server!!";
				}

				// Success is judged only by the reply text containing "ChoiceFilling", which is
				// the same key parsed later for payment details.
				if (resTxt.contains("ChoiceFilling")) {
					val = true;
				}
			}
			catch(Exception e)
			{
			    e.printStackTrace();
				// onPostExecute looks for this marker to show the slow-connection alert. Other
				// failures show no alert.
				resTxt = "Error";
			}
			return val;
		}

		protected void onProgressUpdate(Void... progress) {

		}

		/**
		 * Runs on the UI thread once the SOAP call returns.
		 */
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) 
				dialog.dismiss();

			if (result)
			{
				// The RoundName field is overwritten here. Its short code is used only in the
				// payment request, while the local delete and insert use the full round name.
				RoundName=m_Struct_ChoiceFilling.get_RoundName();
				String rollNo=m_Struct_ChoiceFilling.get_RollNo();
				// The payment names the round by its short code: TFW is R and FR is F. Other
				// round names stay as they are.
				if(RoundName.equals("TFW"))
					RoundName ="R";
				else if(RoundName.equals("FR"))
					RoundName="F";
				// Stored preferences are deleted and then re-inserted, so the local table matches
				// exactly what was sent.
				db.DeleteCollegePref(rollNo,m_Struct_ChoiceFilling.get_RoundName(),"Y");
				// String.split drops the trailing empty piece, so "A##B##" becomes ["A","B"].
				String[] ClgCode=CollegeCode.split("##");
				// Rows are numbered from 1 in the order sent to the server, one per college sent.
				for(int i=0; i < ClgCode.length; i++)
				{
					db.InsertCollegePrefBPL(rollNo, String.valueOf(i+1), ClgCode[i], m_Struct_ChoiceFilling.get_RoundName(), "MOB", m_Struct_ChoiceFilling.get_RollNo(),"","BPL");
				}
				
				
				alertMsg="Your choice for online counselling(BE) has been successfully saved";
				// Options and icons are matched by index, and the positions 0 and 1 are the switch
				// cases below.
				String[] options = new String[] {"Add More Choices",
				        "Proceed To Payment"};
				Integer[] images = new Integer[] {R.drawable.add,
				        R.drawable.pay};
				
				ArrayAdapterWithIcon adapter = new ArrayAdapterWithIcon(GPBPLSelectedCollegeList.this, options,images);

				AlertDialog.Builder builder=new AlertDialog.Builder(GPBPLSelectedCollegeList.this);
				builder.setTitle(alertMsg); 
				builder.setIcon(R.drawable.ic_launcher).
				setAdapter(adapter, new DialogInterface.OnClickListener() 
				{
				    public void onClick(DialogInterface dialog, int item) 
				    {
				        switch(item)
				        {
				            case 0:
				            	// "Add More Choices" returns to the choice screen with the same
				            	// parcelables.
				            	Intent intent = new Intent(GPBPLSelectedCollegeList.this, BPLChoiceSelection.class);

						    	intent.putExtra("ChoiceFilling",m_Struct_ChoiceFilling);
						    	intent.putExtra("CollegeList", m_Struct_CollegeList);

						    	startActivity(intent);
				            break;

				            case 1:
				            	// Payment opens only when SelectedCollege has at least 10
				            	// entries. Otherwise the alert is shown instead.
				            	if(SelectedCollege.size()>9)
				            	{
									try
									{
										// The reply must be a JSON object with a "ChoiceFilling"
										// array. Each getString throws JSONException if its key is
										// absent.
										JSONObject jsonRootObject = new JSONObject(resTxt);
										JSONArray jsonArray = jsonRootObject.getJSONArray("ChoiceFilling");
										// Each pass overwrites the same fields, so only the last
										// element's values are kept. If parsing throws, an alert
										// is shown and the payment screen does not open.
										for (int i = 0; i < jsonArray.length(); i++)
										{
											JSONObject jsonObject = jsonArray.getJSONObject(i);
											Fee = jsonObject.getString("Fee").toString();
											ServiceID = jsonObject.getString("ServiceID")
													.toString();
											ServiceName = jsonObject
													.getString("ServiceName")
													.toString();
											ChildServiceId = jsonObject
													.getString("ChildServiceId")
													.toString();
											ChildServiceName = jsonObject
													.getString("ChildServiceName")
													.toString();
											MSG = jsonObject.getString("MSG")
													.toString();
											MobileNo = jsonObject
													.getString("MobileNo")
													.toString();
											eMailID = jsonObject.getString("eMailID")
													.toString();
										}
									}
									catch (JSONException e)
									{
										e.printStackTrace();
										alertMsg = "Unable to read payment details, Please try again later";
										alert.showAlertDialog(GPBPLSelectedCollegeList.this, alertMsg, true);
										return;
									}
									
									// Builds the payment request from the roll number, the parsed
									// fields and the short round code.
									struct_MPOPaymentReqst = new Struct_MPOPaymentReqst(m_Struct_ChoiceFilling.get_RollNo(),
											ChildServiceName,Fee,ServiceName,
											ServiceID,ChildServiceName,ChildServiceId,
											eMailID,MobileNo,MSG,RoundName,0.0,"");
									
									Intent i = new Intent(GPBPLSelectedCollegeList.this,ReviewPayment.class);
									i.putExtra("PaymentDetails",struct_MPOPaymentReqst);
									startActivity(i);
				            	}
				            	else
				            	{
				            		alertMsg="Minimum 10 Colleges Prefences is Required!";
									alert.showAlertDialog(GPBPLSelectedCollegeList.this,alertMsg,true);
				            	}
				        	break;
				        }
				    }
				});
				builder.create().show();
			}
			else
			{
				// A failed save whose reply lacks "Error", such as the no-response text, ends
				// without any alert.
				if(resTxt.contains("Error"))
				{
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(GPBPLSelectedCollegeList.this, alertMsg, true);

				}
			}
			
		}
	}

	/**
	 * The hardware back key does nothing, so only the on-screen buttons leave this screen.
	 */
	@Override
    public void onBackPressed() {

    }

	
	/**
	 * Rows show only the college name, with the code text cleared. The CollegeMaster is stored as
	 * the name view's tag.
	 */
	private class MyCustomAdapter extends ArrayAdapter<CollegeMaster> 
	{
    	private ArrayList<CollegeMaster> CollegeList=new ArrayList<CollegeMaster>();
    	
    	public MyCustomAdapter(Context context, int textViewResourceId,ArrayList<CollegeMaster> CollegeList) 
        {
    		super(context, textViewResourceId, CollegeList);
    		// getView reads from this separate copy, so later changes to the caller's list are not
    		// shown.
    		this.CollegeList.addAll(CollegeList);
        }
       
        
        private class ViewHolder 
        {
        	TextView code;
        	TextView name;
        }
 
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) 
        {
        	ViewHolder holder = null;
            
            Log.v("ConvertView", String.valueOf(position));
 
            // New rows are inflated and a ViewHolder is cached in the tag. Recycled rows reuse the
            // holder instead of searching for views again.
            if (convertView == null) 
            {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.dragitem, null);
                 
                holder = new ViewHolder();
                holder.code=(TextView)convertView.findViewById(R.id.txtCode);
                holder.name=(TextView)convertView.findViewById(R.id.txtName);
                holder.name.setTextColor(getResources().getColor(R.color.Black));
                
                	holder.code.setPadding(10, 0, 0, 0);
                
                convertView.setTag(holder);
            } 
            else 
            {
                holder = (ViewHolder)convertView.getTag();
            }
             
            final CollegeMaster clg = CollegeList.get(position);
            holder.code.setText("");
            holder.name.setText(clg.getName());
            holder.name.setTag(clg);
            
           
            return convertView;
 
        }
         
    }

	/**
	 * Adds an icon to the left of each dialog item. images needs an entry for every item position,
	 * or images.get throws.
	 */
	public class ArrayAdapterWithIcon extends ArrayAdapter<String> {

		private List<Integer> images;

		public ArrayAdapterWithIcon(Context context, List<String> items, List<Integer> images) {
		    super(context, android.R.layout.select_dialog_item, items);
		    this.images = images;
		}

		public ArrayAdapterWithIcon(Context context, String[] items, Integer[] images) {
		    super(context, android.R.layout.select_dialog_item, items);
		    // Arrays.asList gives a fixed-size list backed by the given array.
		    this.images = Arrays.asList(images);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    View view = super.getView(position, convertView, parent);
		    TextView textView = (TextView) view.findViewById(android.R.id.text1);
		    textView.setCompoundDrawablesWithIntrinsicBounds(images.get(position), 0, 0, 0);
		    // 12 dp is converted to pixels for the current density. At density 2.0 this gives 24
		    // px between the icon and the text.
		    textView.setCompoundDrawablePadding(
		            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics()));
		    return view;
		}
		
	}
}
