/*
 * Shows a cancelable alert with the given message and one OK button whose listener does nothing,
 * so pressing the button just closes the dialog.
 */
package in.mpo.database;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ShowAlert
{
	public void showAlertDialog(final Context context,String message,Boolean Success) 
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setCancelable(true);		
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(final DialogInterface dialog, final int which)
			{
			}
		});
		builder.create().show();
	}
	
}
