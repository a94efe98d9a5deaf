/*
 * Lets a student pick which unpaid subjects to send for retotalling, submits them to the MPBSE web
 * service and passes the returned application and fee details to the payment review screen.
 * onCreate reads the student record from the starting intent, lists the subject slots that are
 * unpaid and have a code, and wires the buttons. Checkbox clicks in MyCustomAdapter add or remove
 * "##code_marks" tokens in the shared SubjectCodeItem string. The submit button turns that string
 * into the XML held in Param and only then creates SubmitSubjectRqst, which copies Param, calls
 * the service off the main thread and parses the JSON reply.
 */
package in.mpo.mpbse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.dtecounselling.CollegeMaster;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;
import in.mpo.mpopayment.ReviewPayment;
import in.mpo.mpopayment.Struct_MPOPaymentReqst;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitSubject extends Activity {
	Context context = null;
	 /**
	  * Resolved once, when the class loads, and shared by every submission from this screen.
	  */
	 private static String URL = Validation.WebServiceURL("MPBSE");
	/**
	 * Holds the raw service reply, or the markers "Error" and "No response from server!!", for
	 * onPostExecute to read.
	 */
	String resTxt = "Null";
	ShowAlert alert = new ShowAlert();
	 SimpleAdapter adapter = null;
	 /**
	  * Replaced on each submit with "<ROOT>" plus one ROWS element per selected subject plus
	  * "</ROOT>".
	  */
	 String Param = "<ROOT>";
	 Struct_Retotal struct_Retotal;
	 Struct_MPOPaymentReqst struct_MPOPaymentReqst;
	 MyCustomAdapter dataAdapter = null;
	 ArrayList<CollegeMaster> SubjectList=null;
	 ArrayList<CollegeMaster> SelectSubject=null;
	 String[] subjectPos=null;
	ListView lstSubject;
	LinearLayout lnlResult;
	LinearLayout viewResult;
	String AppNo,ChildServiceName,Amt, ServiceName,ServiceID, ChildServiceId;
	String strQuery,MSG,alertMsg,SubjectCodeItem;
	TextView txtResult;
	int RowCount,checkBoxSelected=0,selectCount=0,count=0;
	   String CreatedBy="Mobile";
	Button btnBack,btnSubmit;
	private ProgressDialog dialog;
	RelativeLayout header,footer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mpbse_check_box);
		dialog = new ProgressDialog(this);
		context = getApplicationContext();
		// Every later step reads struct_Retotal, so the starting intent must carry a "StDetails"
		// parcelable.
		struct_Retotal = getIntent().getExtras().getParcelable("StDetails");
		  header = (RelativeLayout)findViewById(R.id.RelativeLayout1);
		  footer=(RelativeLayout)findViewById(R.id.footer);
			
			UiUtils.adjustHeaderFooterMargins(header,footer);
		
		SelectSubject =new ArrayList<CollegeMaster>();
		SelectSubject.removeAll(SelectSubject);
		// Selected subjects are kept as "##<code>_<marks>" entries
		 SubjectCodeItem="";
		lnlResult=(LinearLayout)findViewById(R.id.lnlResult);
		viewResult=(LinearLayout)findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		btnBack = (Button) findViewById(R.id.btnBack);
		lstSubject = (ListView) findViewById(R.id.lstSubject);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		 
		SubjectList=new ArrayList<CollegeMaster>();
		
		// Each of the seven slots is offered only when its paid type is "N" and its code is
		// non-empty. The row key is the code and the label is "code - name", so code 101 with name
		// X shows as "101 - X", unchecked at first.
		if(struct_Retotal.get_PaidType1().equals("N") && !struct_Retotal.get_Sub1().equals(""))
	    { 
		SubjectList.add(new CollegeMaster(String.valueOf(struct_Retotal.get_Sub1()), struct_Retotal.get_Sub1()+" - "+struct_Retotal.get_SubN1(), false));
	    }
		if(struct_Retotal.get_PaidType2().equals("N") && !struct_Retotal.get_Sub2().equals(""))
	        	
			SubjectList.add(new CollegeMaster(String.valueOf(struct_Retotal.get_Sub2()), struct_Retotal.get_Sub2()+" - "+struct_Retotal.get_SubN2(), false));
		
		if(struct_Retotal.get_PaidType3().equals("N") && !struct_Retotal.get_Sub3().equals(""))
	   
		SubjectList.add(new CollegeMaster(String.valueOf(struct_Retotal.get_Sub3()), struct_Retotal.get_Sub3()+" - "+struct_Retotal.get_SubN3(), false));
		
		if(struct_Retotal.get_PaidType4().equals("N") && !struct_Retotal.get_Sub4().equals(""))
	     
		SubjectList.add(new CollegeMaster(String.valueOf(struct_Retotal.get_Sub4()), struct_Retotal.get_Sub4()+" - "+struct_Retotal.get_SubN4(), false));
	    
		if(struct_Retotal.get_PaidType5().equals("N") && !struct_Retotal.get_Sub5().equals(""))
	        
		SubjectList.add(new CollegeMaster(String.valueOf(struct_Retotal.get_Sub5()), struct_Retotal.get_Sub5()+" - "+struct_Retotal.get_SubN5(), false));
	    
		if(struct_Retotal.get_PaidType6().equals("N") && !struct_Retotal.get_Sub6().equals(""))
	      
		SubjectList.add(new CollegeMaster(String.valueOf(struct_Retotal.get_Sub6()), struct_Retotal.get_Sub6()+" - "+struct_Retotal.get_SubN6(), false));
		
		if(struct_Retotal.get_PaidType7().equals("N") && !struct_Retotal.get_Sub7().equals(""))
		  	
		SubjectList.add(new CollegeMaster(String.valueOf(struct_Retotal.get_Sub7()), struct_Retotal.get_Sub7()+" - "+struct_Retotal.get_SubN7(), false));
		
		dataAdapter = new MyCustomAdapter(this, R.layout.row_grid, SubjectList);
		lstSubject.setAdapter(dataAdapter);
		lnlResult.setVisibility(LinearLayout.VISIBLE);
		// A transparent selector stops tapped rows from highlighting, so the checkbox alone shows
		// the selection.
		lstSubject.setSelector(android.R.color.transparent);
		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(SubmitSubject.this, Retotal.class);
				// Passes the application type back under "Service" so the Retotal screen reopens
				// for the same service.
				i.putExtra("Service", struct_Retotal.get_Apptype()); // Retotal needs to know its service
				startActivity(i);
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				txtResult.setVisibility(TextView.GONE);
				
				  String XML="";
				  // An empty SubjectCodeItem splits to one empty element, so length 1 means
				  // nothing is selected. "##101_45##102_60" splits to "", "101_45", "102_60", and
				  // the loop starts at 1 to skip the leading empty part.
				  String[] SubjectCodeItems=SubjectCodeItem.split("##");
				  
				  if(SubjectCodeItems.length>1)
				  {
				  for(int i=1;i<SubjectCodeItems.length;i++)
				  	    {
					  // Splits a token such as "101_45" into the subject code and the old marks
					  // that fill the Subj and OldMarks attributes.
					  String[] Subject=SubjectCodeItems[i].split("_");
					  XML+="<ROWS Subj='"+Subject[0].toString()+"' OldMarks='"+Subject[1].toString()+"' />";
				  }
				  Param="<ROOT>"+XML+"</ROOT>";
				
                  if (NetworkUtilities.isNetworkAvailable(SubmitSubject.this)) 
                  {
					 
                  // The task is built only after Param is set, because its field initialisers copy
                  // Param at construction.
                  SubmitSubjectRqst SubReq = new SubmitSubjectRqst();
					SubReq.execute();
                 } 
                 else
				 {
					alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
					alert.showAlertDialog(SubmitSubject.this, alertMsg, true);
				  }
				  
				  }
				  else
				  { 
					  alertMsg = "Please select atleast one subject!";
						alert.showAlertDialog(SubmitSubject.this, alertMsg, true);
				  }
                  
			}

		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent t = new Intent(SubmitSubject.this, LinksActivity.class);
				startActivity(t);
			}
		});

	}
	/**
	 * Draws one checkbox row per offered subject and keeps SubjectCodeItem in step with what the
	 * user ticks.
	 */
	private class MyCustomAdapter extends ArrayAdapter<CollegeMaster> {
		private ArrayList<CollegeMaster> SubjectItems;

		public MyCustomAdapter(Context context, int resource, ArrayList<CollegeMaster> subjectItems) {
			super(context, resource, subjectItems);
			// The list is a new one, but it holds the same CollegeMaster objects, so setSelected
			// in the click listener shows up when rows are redrawn.
			this.SubjectItems = new ArrayList<CollegeMaster>();
			this.SubjectItems.addAll(subjectItems);
			checkBoxSelected = SubjectItems.size();
		
		}
		private class ViewHolder {
			TextView code;
			CheckBox name;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			Log.v("ConvertView", String.valueOf(position));

			// A row view is inflated, and its click listener attached, only the first time.
			// Recycled views reuse the ViewHolder stored in the view tag.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.college_grid, null);

				holder = new ViewHolder();
				holder.code = (TextView) convertView.findViewById(R.id.txtCode);
				holder.name = (CheckBox) convertView.findViewById(R.id.chckBox);
				holder.name.setTextColor(getResources().getColor(R.color.Black));	
				holder.code.setPadding(10, 0, 0, 0);
				convertView.setTag(holder);

				holder.name.setOnClickListener(new View.OnClickListener() {  
					public void onClick(View v) 
					{
						String subjectMarks="";
						CheckBox cb = (CheckBox) v;
						// The checkbox tag is reset in every getView call, so the listener always
						// acts on the subject the recycled row is showing now.
						CollegeMaster collegeMaster = (CollegeMaster) cb.getTag();
						// This local count shadows the activity field of the same name.
						// SelectSubject stays empty in the code shown, so the loop below runs once
						// per click.
						int selectCount=SelectSubject.size();
						 
						// Storing the checked state on the model lets setChecked restore it when
						// the row scrolls back into view.
						collegeMaster.setSelected(cb.isChecked());
						
						 for(int i=selectCount;i<SelectSubject.size()+1;i++)
							{
						if(cb.isChecked())
						  
						  {
							  
							    // The marks come from the first slot whose code matches the
							    // clicked subject. If no slot matches, they stay empty.
							    if(collegeMaster.getCode().equals(struct_Retotal.get_Sub1()))
					            	subjectMarks=struct_Retotal.get_Marks1();
					            else if(collegeMaster.getCode().equals(struct_Retotal.get_Sub2())) 
					            	subjectMarks=struct_Retotal.get_Marks2();
					            else if(collegeMaster.getCode().equals(struct_Retotal.get_Sub3()))				            	
					            	subjectMarks=struct_Retotal.get_Marks3();
					            else if(collegeMaster.getCode().equals(struct_Retotal.get_Sub4()))				            	
					            	subjectMarks=struct_Retotal.get_Marks4();
					            else if(collegeMaster.getCode().equals(struct_Retotal.get_Sub5()))				            	
					            	subjectMarks=struct_Retotal.get_Marks5();
					            else if(collegeMaster.getCode().equals(struct_Retotal.get_Sub6()))				            	
					            	subjectMarks=struct_Retotal.get_Marks6();
					            else if(collegeMaster.getCode().equals(struct_Retotal.get_Sub7()))				            	
					            	subjectMarks=struct_Retotal.get_Marks7();
							    
								 
									// Ticking appends a token such as "##101_45". A later submit
									// reads the code and marks back out of it.
									SubjectCodeItem+="##"+collegeMaster.getCode()+"_"+subjectMarks;
								 
								 SubmitSubject.this.selectCount=SelectSubject.size();
							   }
						  else
							  {  
							 
								  // On untick, the string is split so each token can be compared
								  // with this subject's "code_marks".
								  subjectPos=SubjectCodeItem.split("##"); 
								  for(int k=1;k<= (subjectPos.length)-1;k++)
								  {
								  
									  if(collegeMaster.getCode().equals(struct_Retotal.get_Sub1()))
							            	subjectMarks=struct_Retotal.get_Marks1();
							            else if(collegeMaster.getCode().equals(struct_Retotal.get_Sub2())) 
							            	subjectMarks=struct_Retotal.get_Marks2();
							            else if(collegeMaster.getCode().equals(struct_Retotal.get_Sub3()))				            	
							            	subjectMarks=struct_Retotal.get_Marks3();
							            else if(collegeMaster.getCode().equals(struct_Retotal.get_Sub4()))				            	
							            	subjectMarks=struct_Retotal.get_Marks4();
							            else if(collegeMaster.getCode().equals(struct_Retotal.get_Sub5()))				            	
							            	subjectMarks=struct_Retotal.get_Marks5();
							            else if(collegeMaster.getCode().equals(struct_Retotal.get_Sub6()))				            	
							            	subjectMarks=struct_Retotal.get_Marks6();
							            else if(collegeMaster.getCode().equals(struct_Retotal.get_Sub7()))				            	
							            	subjectMarks=struct_Retotal.get_Marks7();
									  
								  // String.replace strips every occurrence of the matching
								  // "##code_marks" token, so a subject that was appended twice is
								  // removed entirely.
								  if(!subjectPos[k].equals("") && subjectPos[k].equals(collegeMaster.getCode()+"_"+subjectMarks))
								  SubjectCodeItem = SubjectCodeItem.replace("##"+collegeMaster.getCode()+"_"+subjectMarks, "");
								  }
							  SubmitSubject.this.selectCount=SelectSubject.size();
							  }
							
							}
					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Binding runs for both new and recycled rows. The code text is always cleared, and
			// the subject label sits on the checkbox.
			CollegeMaster collegeMaster = SubjectItems.get(position);
			holder.code.setText("");
			holder.name.setText(collegeMaster.getName());
			holder.name.setChecked(collegeMaster.isSelected());
			holder.name.setTag(collegeMaster);

			return convertView;
		}

	}
	

	/**
	 * Sends the student details and the subject XML in one SOAP call, shows a non-cancelable
	 * progress dialog while waiting, then opens payment review or reports the failure.
	 */
	private class SubmitSubjectRqst extends AsyncTask<String, Void, Boolean> {
        /**
         * These initialisers run when the task is constructed on the main thread, so they capture
         * the student record and Param as they are at submit time.
         */
        String ExamType=struct_Retotal.get_ExamType().toString();
		String Class=struct_Retotal.get_Class().toString();
		String PassYear=struct_Retotal.get_passyear().toString();
		String CentCode=struct_Retotal.get_CentCode().toString();
		String RollNo=struct_Retotal.get_RollNo().toString();
		String AppType=struct_Retotal.get_Apptype().toString();
		
		String XML=Param;
		
		String EmailID=struct_Retotal.get_EmailID().toString();
		String MobileNo=struct_Retotal.get_MobileNo().toString();
		String AadharNo=struct_Retotal.get_AadharNo().toString();
		String Address=struct_Retotal.get_Address().toString();
		
		
		
		
		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			resTxt = null;
			if (isCancelled()) {
				return null;
			}
			// Names and values are matched by position, so both arrays must keep the same order
			// and length.
			String[] httpRequestName = new String[] { "RollNo",	"Passyear","Class","ExamType","Apptype",
					"Address","MobileNo","EmailID","CreatedBy","AadharNo","XML" };

			String[] httpContent = new String[] {RollNo, PassYear,Class,ExamType,
					AppType, Address,MobileNo,EmailID,CreatedBy,AadharNo,XML };

			try {
				resTxt = WebService.soapService("InsertStudentDetailsRetotal",
						URL, httpRequestName, httpContent);
			 
				// An empty SOAP reply becomes a message that lacks "RetotalDetails". The next
				// check then returns false, and onPostExecute shows the "unable to submit" text
				// rather than the error alert.
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				// A reply counts as success only if it contains "RetotalDetails" and does not
				// contain "Null".
				if (resTxt.contains("Null") || (!resTxt.contains("RetotalDetails")))
					return false;
				else
					return true;
			} catch (Exception e) {
				// Any exception sets resTxt to "Error", which makes onPostExecute show the "try
				// again later" alert.
				e.printStackTrace();
				resTxt = "Error";
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				try {
					if(!resTxt.equals("0"))
					{
						JSONObject obj = new JSONObject(resTxt);
	                    JSONArray examInfo = obj.getJSONArray("RetotalDetails");
				        // Each element overwrites the same activity fields, so the values from the
				        // last element in the array are the ones used for payment.
				        for (int i = 0; i < examInfo.length(); i++)
					     {
					    	JSONObject condition = examInfo.getJSONObject(i);
					    	AppNo = condition.getString("AppNo").toString();
					    	ChildServiceName = condition.getString("ChildServiceName").toString();
					    	Amt = condition.getString("TotalAmt").toString();
					    	ServiceName = condition.getString("ServiceName").toString();
					    	ServiceID = condition.getString("ServiceID").toString();
					    	ChildServiceId = condition.getString("ChildServiceId").toString();
					    	MSG = condition.getString("MSG").toString();
					    	
					     }
					// The email address and mobile number come from the task's own copies of the
					// student record, not from the reply.
					struct_MPOPaymentReqst=new Struct_MPOPaymentReqst(AppNo,"",Amt,ServiceName,ServiceID,ChildServiceName,ChildServiceId,EmailID,MobileNo,MSG,"",Double.valueOf(0),"");
					Intent r1 = new Intent(SubmitSubject.this,ReviewPayment.class);
					r1.putExtra("PaymentDetails", struct_MPOPaymentReqst);	
					startActivity(r1);				
						  
					}	
									
				} catch (JSONException e) {
					// A malformed reply is only logged. The dialog is already dismissed, and no
					// message is shown.
					e.printStackTrace();
				}

			} else {
				// Only the "Error" marker set on an exception gets the alert. Every other failure
				// shows the inline result text.
				if (resTxt.contains("Error")) {
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(SubmitSubject.this,
							alertMsg, true);
				} else {
					txtResult.setVisibility(TextView.VISIBLE);
					txtResult.setText("We are unable to submit your request!");
				}
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

}
