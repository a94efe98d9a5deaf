/*
 * Shows a pushed message passed in the starting intent's extras under "message". The home button
 * and the Back key both lead to LinksActivity.
 */
package in.mpo.mpmobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class FirebaseNotification extends Activity {
	   private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	    ImageButton btnhome;
	    Bundle b;
	    TextView usertitleTV, msgTV;

	    String Message;

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_firebase_notification);
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	       
	        // The starting intent is expected to carry extras; the "message" string from them is
	        // shown in the message view.
	        b = getIntent().getExtras();
	        Message = b.getString("message");
	        msgTV = (TextView) findViewById(R.id.message_tv);
	        btnhome = (ImageButton) findViewById(R.id.btnHome);
	        msgTV.setText(Message);

	        btnhome.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                Intent in = new Intent(FirebaseNotification.this, LinksActivity.class);
	                startActivity(in);
	            }

	        });
	    }

	    private void setNotificationData(Bundle paramBundle) {
	        // check for a bundle data
	        if (paramBundle == null) return;
	        // check for a specific value
	        new StringBuilder("").append(paramBundle.get("message"));

	    }


	    /**
	     * super runs first, so this screen is finished before LinksActivity is started.
	     */
	    public void onBackPressed() {
	        super.onBackPressed();
	        startActivity(new Intent(FirebaseNotification.this, LinksActivity.class));
	    }
}
