/*
 * Collects refund bank details and a reason for cancelling a booked forest trip, sends them to a
 * SOAP web service and reports the outcome. The ticket number and ID proof arrive as intent
 * extras. The submit handler trims and validates the five fields, checks connectivity, stores
 * everything in the static struct_ForestCancel and starts getCancelBooking. That task builds its
 * XML body with postData(), which reads the static struct, so the struct must be set before the
 * task runs. The raw reply is kept in resTxt, and onPostExecute uses it with the returned flag to
 * choose a success popup, an inline result text or an error alert.
 */
package in.mpo.reservation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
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

public class ForestCancelTripSubmit extends Activity{

	

	  	static String DBName="Forest";
		DBAdapter db=null;
		Context context=null;
		String strQuery="";
		SoapObject request = null;
		SoapObject response = null;
		ObjectWithID ObjectID;
		GetDatabase dbUpdate;
		RelativeLayout header,footer;
		ShowAlert alert=new ShowAlert();
		String alertMsg;
		ImageButton btnBookingDate;
		Cursor collegeData;
		Bundle b;
		EditText etAccNo,etAccName,etBankName,etIfsc,etReason;
		Button btnSubmit,btnBack;
		String AccNo,Name,BankName,Ifsc,Reason;
		String ticketNo,idProof;
		LinearLayout viewResult;
		TextView txtResult;
		
		
		/**
		 * resTxt carries the raw service reply from doInBackground to onPostExecute; str holds the
		 * message parsed out of it.
		 */
		String str,resTxt;
		String postData;
		
		/**
		 * Resolved once, when the class is loaded, from the "Forest" database name; every
		 * cancellation request goes to this endpoint.
		 */
		private static String URL=Validation.WebServiceURL(DBName);
		
		//Progress Dialog
		
		private ProgressDialog dialog;
		
		List<ObjectWithID> vehicleTypeList = new ArrayList<ObjectWithID>();
	
		
		/**
		 * Static so that the static postData() can read it; each valid submit replaces it, so it
		 * holds the last values sent.
		 */
		static Struct_ForestCancel struct_ForestCancel;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.forest_cancel_trip_submit);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			dialog = new ProgressDialog(this);
			header=(RelativeLayout)findViewById(R.id.RelativeLayout1);
			footer=(RelativeLayout)findViewById(R.id.footer);
			UiUtils.adjustHeaderFooterMargins(header, footer);
			context=getApplicationContext();
			b=getIntent().getExtras();
			// getExtras() must not be null, so the launching screen has to pass TicketNo and
			// IdProof. The ticket number is later matched against the server's reply to confirm
			// the cancellation.
			ticketNo=b.getString("TicketNo");
			idProof=b.getString("IdProof");
		
			viewResult=(LinearLayout)findViewById(R.id.viewResult);
			etAccName=(EditText)findViewById(R.id.etAccName);
			etAccNo=(EditText)findViewById(R.id.etAccNo);
			etBankName=(EditText)findViewById(R.id.etBankName);
			etIfsc=(EditText)findViewById(R.id.etIfsc);
			etReason=(EditText)findViewById(R.id.etReason);
			txtResult=(TextView)findViewById(R.id.txtResult);
			
			
			// Each field gets a character filter plus a length cap: 20 characters for the bank
			// details and 50 for the reason.
			etAccName.setFilters(new InputFilter[] { alphaFilter,
					new InputFilter.LengthFilter(20) });
			etAccNo.setFilters(new InputFilter[] { numericFilter,
					new InputFilter.LengthFilter(20) });
			etBankName.setFilters(new InputFilter[] { specialChar,
					new InputFilter.LengthFilter(20) });
			etIfsc.setFilters(new InputFilter[] { alphaNumericFilter,
					new InputFilter.LengthFilter(20) });
			etReason.setFilters(new InputFilter[] { alphaFilter,
					new InputFilter.LengthFilter(50) });
			
			btnBack=(Button)findViewById(R.id.btnBack);
			btnSubmit=(Button)findViewById(R.id.btnSubmit);
			
			btnBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Back starts LinkActivity without finishing this screen, so this activity
					// stays on the back stack.
					Intent intent = new Intent(ForestCancelTripSubmit.this,LinkActivity.class);
					startActivity(intent);
				}
			});
			
			ImageButton imgBtnHome=(ImageButton)findViewById(R.id.imgBtnHome);
			
			imgBtnHome.setOnClickListener(new View.OnClickListener() {
					
				public void onClick(View v) {
					// goto Main Activity
					Intent intent = new Intent(ForestCancelTripSubmit.this, LinksActivity.class);
					startActivity(intent);
				}
			});
			
			
			
			
			btnSubmit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Hides the soft keyboard before any alert or progress dialog can appear.
					InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(ForestCancelTripSubmit.this.getWindow().getDecorView().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					Name=etAccName.getText().toString().trim();
					AccNo=etAccNo.getText().toString().trim();
					BankName=etBankName.getText().toString().trim();
					Ifsc=etIfsc.getText().toString().trim();
					Reason=etReason.getText().toString().trim();
					
					// The network is checked only after every field passes. The struct is built
					// from the trimmed values just read.
					if(checkValidation())
					{
							if(NetworkUtilities.isNetworkAvailable(ForestCancelTripSubmit.this)){
														
							struct_ForestCancel=new Struct_ForestCancel(ticketNo,idProof,Name, AccNo,BankName,Ifsc,Reason);
							// The task reads struct_ForestCancel through postData(), so the
							// assignment above must come first.
							new getCancelBooking().execute();
						}else{
							
								alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
								alert.showAlertDialog(ForestCancelTripSubmit.this, alertMsg, true);
							}
				  }
			 }
			});
		}
		
	       /**
	        * Concatenates the seven struct values in a fixed element order inside
	        * Reservation/Cancellation tags, giving for example
	        * <Reservation><Cancellation><TicketNumber>T1</TicketNumber>...<Reason>Rain</Reason></Cancellation></Reservation>.
	        * Values are inserted as they stand, and struct_ForestCancel must already be set.
	        */
	       public static String postData() {
	             
			    StringBuilder xmlStringBuilder = new StringBuilder();
            
                xmlStringBuilder.append("<TicketNumber>" + struct_ForestCancel.get_TicketNo()
						+ "</TicketNumber>");
                xmlStringBuilder.append("<IdProof>" + struct_ForestCancel.get_IdProof() 
						+ "</IdProof>");
                xmlStringBuilder.append("<AccountHolderName>" + struct_ForestCancel.get_AccountHolderName()
						+ "</AccountHolderName>");
                xmlStringBuilder.append("<AccountNO>" + struct_ForestCancel.get_AccountNo()
						+ "</AccountNO>");
                xmlStringBuilder.append("<BankName>" + struct_ForestCancel.get_BankName()
						+ "</BankName>");
                xmlStringBuilder.append("<IfscCode>" + struct_ForestCancel.get_Ifsc()
						+ "</IfscCode>");
                xmlStringBuilder.append("<Reason>" + struct_ForestCancel.get_Reason()
						+ "</Reason>");
				
				String request = "<Reservation>"
						+ "<Cancellation>" + xmlStringBuilder.toString()
						+ "</Cancellation></Reservation>";
				
			 	return request;
			}
	       
	       /**
	        * Shows a non-cancelable message whose only button opens LinksActivity. It is used for
	        * the success case, so the user leaves this screen after a cancellation.
	        */
	       public void alertPopup(String msg)
		   {
			   AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		 		// set dialog message
		 		alertDialogBuilder
		 				.setMessage(msg)
		 				.setCancelable(false)
		 				.setPositiveButton("ok",new DialogInterface.OnClickListener() {
		 					public void onClick(DialogInterface dialog,int id) {
		 						 Intent i=new Intent(ForestCancelTripSubmit.this, LinksActivity.class);
		                         startActivity(i);
		 					}
		 				  });		 		
		 				AlertDialog alertDialog = alertDialogBuilder.create();
		 				alertDialog.show();
		   }
		    
		    /**
		     * Accepts an insertion only if every character in source from start to end is a digit.
		     * Returning null keeps the input as typed, while returning the empty string drops the
		     * whole inserted chunk, so pasting "12a4" inserts nothing.
		     */
		    InputFilter numericFilter = new InputFilter() {
				public CharSequence filter(CharSequence source, int start,
						int end, Spanned dest, int dstart, int dend) {
					for (int i = start; i < end; i++) {
						if (!Character.isDigit(source.charAt(i))) {
							return "";
						}
					}
					return null;
				}
			};
		
			/**
			 * Same all-or-nothing rule as numericFilter, but letters and digits both pass, so
			 * "AB12" is accepted while "AB-12" is dropped entirely.
			 */
			InputFilter alphaNumericFilter = new InputFilter() {
				public CharSequence filter(CharSequence source, int start,
						int end, Spanned dest, int dstart, int dend) {
		
					for (int i = start; i < end; i++) {
						if (!Character.isLetterOrDigit(source.charAt(i))) {
							return "";
						}
					}
					return null;
				}
			};
			   /**
			    * Matches the whole source, not just the start-to-end slice, against letters,
			    * space, period and comma. A pasted "St. Bank, Ltd" passes, while a single digit
			    * makes the entire insertion disappear.
			    */
			   InputFilter specialChar = new InputFilter(){
				        @Override
				        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				                if(source.equals("")){ // for backspace
				                    return source;
				                }
				                if(source.toString().matches("[A-Za-z ., ]+")){
				                    return  source;
				                }
				                return "";
				        }
				};
			/**
			 * Allows only letters and spaces. It guards both the account holder name and the
			 * reason, so a reason containing digits or punctuation cannot be typed.
			 */
			InputFilter alphaFilter = new InputFilter(){
				        @Override
				        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				                if(source.equals("")){ // for backspace
				                    return source;
				                }
				                if(source.toString().matches("[a-zA-Z ]+")){
				                    return  source;
				                }
				                return "";
				        }
				};
		 	
		 	
		 	
		 	 
			/**
			 * Runs all five checks without stopping at the first failure, so each blank field is
			 * reported in one pass; it returns true only when none fails.
			 */
			private boolean checkValidation() {
			      boolean ret = true;
		
			      if (!Validation.hasText(etAccName, "Account holder name can not be blank"))ret = false;
			      if (!Validation.hasText(etAccNo, " Account number can not be blank"))ret = false;
			      if (!Validation.hasText(etBankName, " Bank name can not be blank"))ret = false;
			      if (!Validation.hasText(etIfsc, " Ifsc code can not be blank"))ret = false;
			      if (!Validation.hasText(etReason, " Reason for cancellation  can not be blank"))ret = false;
			      
			      return ret;
			 }
		 	 
		 	     
		       
				   
				   
			 	 
		       /**
		        * Performs the SOAP call off the UI thread. The Boolean result says whether the
		        * reply looked usable, and resTxt carries the text itself.
		        */
		       private class getCancelBooking extends AsyncTask<String, Void, Boolean> {
		   		     
		         protected Boolean doInBackground(String... params) {
		        	
		        	 if (isCancelled()) return null;
		        	 
		        	 Boolean flag=false;
		        	 
		        	 // Reset on each run so that the previous attempt's reply is not reused.
		        	 resTxt="null";
		        	 postData=postData();
		        	 
		        	 //parameters..
		        	 String[] paramName= new String[]{"xmldata"};
		             String[] paramVal= new String[]{postData};
		        	
		             try {
		            	    InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
							im.hideSoftInputFromWindow(ForestCancelTripSubmit.this.getWindow().getDecorView().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
		       	        	
							// Calls the InserCancelDtls operation with a single parameter,
							// xmldata, holding the XML from postData().
							resTxt=WebService.soapService("InserCancelDtls",URL,paramName,paramVal);	
		            	
							// An empty SOAP body arrives as anyType{}. It is replaced by a
							// readable message that does not contain "Null", so flag becomes true
							// and onPostExecute shows the message in txtResult.
							if(resTxt.contains("anyType{}"))
			   				{
			   					resTxt="No response from server!!";
			   				}
						 // Any reply containing the substring "Null" counts as a failure.
						 // Everything else, including non-JSON text, is passed on as a success for
						 // onPostExecute to examine.
						 if(!resTxt.contains("Null")){
						        flag=true;
						       }	
						
		              
		             
		        	  
		            } 
		    	 	catch (Exception e){
						 e.printStackTrace();
						 // flag stays false here, so onPostExecute takes its error branch.
						 resTxt="error";
		    	 	}
		       
		    	 return flag;
		     }
		   		  
		 	 @Override
		     protected void onPostExecute(Boolean result) {
		    	  
		    	 if (dialog.isShowing()) {
			        	dialog.dismiss();
			        }
		    	 
		    	  if(result){
			    	  
			    	  try {
			    		 
			    		  // A reply of exactly "0" with a true flag takes neither branch, so the
			    		  // progress dialog closes and nothing else is shown.
			    		  if(!resTxt.equals("0")){
			    			  
			    			  if(resTxt.contains("TicketDtls")){
						    	 

						    	   // Expects a shape like {"TicketDtls":[{"message":"Y##T123"}]}.
						    	   // A parse failure is caught below, and then nothing is shown
						    	   // beyond the dismissed dialog.
						    	   JSONObject jsonrootObject = new JSONObject(resTxt);
					    	   			
					    	   	   JSONArray jsonArray = jsonrootObject.getJSONArray("TicketDtls");
						    	  
					    	   	   // Only the last element's message survives the loop. An empty
					    	   	   // array leaves str null.
					    	   	   str=null;
					    	   	   for(int i = 0; i < jsonArray.length(); i++){
						    		   
						    		    JSONObject jsonObject = jsonArray.getJSONObject(i);
						    		  
						    		    str = jsonObject.getString("message").toString();
					    	  		}
					    	  
					    	        // Splits the message on "##": "Y##T123" gives apiCall "Y" and
					    	        // ticket "T123". With fewer than two parts both default to
					    	        // empty, which fails the check below.
					    	        String strRep[]=(str==null)?new String[0]:str.split("##");
								   
				                    String apiCall=strRep.length>1?strRep[0]:"";
				                    String ticketNo=strRep.length>1?strRep[1]:"";
				                      
					    	        // Success needs the Y flag in any letter case and the echoed
					    	        // ticket number to equal the one this screen was opened with.
					    	        // The local ticketNo shadows the field, hence the qualified
					    	        // reference.
					    	        if(apiCall.equalsIgnoreCase("Y") && ticketNo.equals(ForestCancelTripSubmit.this.ticketNo) ){
				                      
					    	  			// Hides the inline result area, then shows the popup that
					    	  			// sends the user back to LinksActivity.
					    	  			viewResult.setVisibility(View.GONE);
					    	        	alertMsg="Your ticket has been cancelled successfully!!";
									  	alertPopup(alertMsg);
					    	        }else{
				                  	
				                  		alertMsg="We are unable to process your request. Please try agian!";
								        alert.showAlertDialog(ForestCancelTripSubmit.this, alertMsg, true); 
				                  	 } 
					    	        
										    	        
					    	        }else{
			    		  
			    		  
			    		                // Replies that do not mention TicketDtls, such as the
			    		                // no-response text, are shown verbatim in the result area.
			    		                viewResult.setVisibility(View.VISIBLE);	
						    			txtResult.setText(resTxt);		
				                   	
			    	               }
			    	        }
			    	      
					  
						} catch (JSONException e) {
							e.printStackTrace();
						}
			        	      
			    	   
		    	    }else{
		    	    	
		    	          // The match is case-sensitive, so only a reply containing "Error" gets
		    	          // the slow-connection message. The exception path's lowercase "error"
		    	          // and replies containing "Null" get the generic message.
		    	          if(resTxt.contains("Error")){
		    	  	
		    	  			alertMsg="Your internet connection is slow, Please try again later";
		    	  			alert.showAlertDialog(ForestCancelTripSubmit.this, alertMsg, true); 
		    	  				
		    	  		}
		    	        else{
		    	        	
		    	        	alertMsg="We are unable to process your request. Please try agian!";
						    alert.showAlertDialog(ForestCancelTripSubmit.this, alertMsg, true); 
		    	        	}
		    	      } 	
		    	 
		 		}
		    
		 
		     /**
		      * The progress dialog cannot be dismissed by the back key or an outside touch while
		      * the call runs; onPostExecute closes it.
		      */
		     protected void onPreExecute() {
			        	 dialog.show();
			        	
			        	 dialog.setCancelable(false);
			        	 dialog.setCanceledOnTouchOutside(false);
			        }
		      @Override
		    protected void onProgressUpdate(Void... values) {
		    }
}
}
