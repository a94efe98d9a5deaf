/*
 * Builds an AlertDialog for the given context showing the message with one OK button, whose empty
 * listener lets the dialog simply close when pressed.
 */
package in.mpo.mpmobile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertBox {

	public void AlertShow(Context context, String message)
	{
		  
		AlertDialog alert=new AlertDialog.Builder(context).create();
		    alert.setMessage(message);
		    alert.setButton("OK", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int whichButton) {
		        
		      }
		    });
		    alert.show();   
	}
	
}
