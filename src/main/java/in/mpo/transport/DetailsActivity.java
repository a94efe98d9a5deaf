/*
 * Full-screen portrait viewer that shows a title and a bitmap passed in the starting Intent under
 * the extras title and image, on a black background. UiUtils sets the header and footer margins,
 * and both views are then hidden. The back button starts LinkActivity and the home button starts
 * LinksActivity.
 */
package in.mpo.transport;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

public class DetailsActivity extends Activity {

    LinearLayout lnlMain;
    RelativeLayout RelativeLayout1, header, footer;

    ImageButton imgBtnDelete;
    Button btnBack;

    DBManager dbmanager;
    ShowAlert alert = new ShowAlert();
    String alertMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transport_view_details);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        footer = (RelativeLayout) findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(header, footer);
        String title = getIntent().getStringExtra("title");
        // The Bitmap arrives as a Parcelable extra; when the extra is missing this is null and the
        // ImageView shows nothing.
        Bitmap image = getIntent().getParcelableExtra("image");

        TextView mTitleTextView = (TextView) findViewById(R.id.title);
        mTitleTextView.setText(title);

        ImageView mImageView = (ImageView) findViewById(R.id.image);
        mImageView.setImageBitmap(image);

        lnlMain = (LinearLayout) findViewById(R.id.lnlMain);
        lnlMain.setBackgroundColor(Color.BLACK);

        // This looks up the same R.id.RelativeLayout1 view as header, so the view whose margins
        // were just adjusted is the one hidden here.
        RelativeLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        RelativeLayout1.setVisibility(View.GONE);
        footer = (RelativeLayout) findViewById(R.id.footer);
        footer.setVisibility(View.GONE);
        btnBack = (Button) findViewById(R.id.btnBack);

        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts a new LinkActivity without finishing this one, so this screen stays on
                // the back stack.
                Intent i = new Intent(DetailsActivity.this, LinkActivity.class);
                startActivity(i);
            }
        });

        ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
        imgBtnHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent home_intent = new Intent(DetailsActivity.this, LinksActivity.class);
                startActivity(home_intent);
            }
        });
    }
}
