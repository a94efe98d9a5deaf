package in.mpo.transport;

import android.os.Bundle;

import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.MenuActivity;
import in.mpo.mpmobile.R;

/**
 * Transport menu: vehicle, licence and receipt details, buses between two stations, eLicence and
 * eRC downloads and the images saved from them.
 */
public class LinkActivity extends MenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTile(R.drawable.search_app, "Vehicle Details", VehicleDtlsByVehNo.class);
		addTile(R.drawable.duplicate_doc, "Driving License", GetDLDetails.class);
		addTile(R.drawable.duplicate_doc_icon, "Learning License", GetLLDetails.class);
		addTile(R.drawable.reciept, "Receipt Details", GetReceiptDetails.class);
		addTile(R.drawable.kiosk, "Bus Details", BusDetails.class);
		addTile(R.drawable.download_pdf, "eLicense Download", Elicensedownload.class);
		addTile(R.drawable.download_pdf, "eRC Download", eRCDownload.class);
		addTile(R.drawable.result, "View Downloads", ViewDownloadLicense.class);
		showMenu("Transport", R.drawable.ic_launcher, LinksActivity.class);
	}
}
