package in.mpo.mpopaytm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the Paytm transaction that PayTMReviewPayment prepared. strToken is
 * "MID##txnToken##orderId##amount##callbackUrl": the order, with its merchant id and transaction
 * token, goes to the payment gateway's page (PayTMPaymentView), and the gateway's answer on that
 * page becomes, through response(), the request with its transaction result for
 * PayTMPaymentResponse.
 */
public class payTMRequest extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String[] token = extras.getString("strToken").split("##");
		Intent intent = new Intent(payTMRequest.this, PayTMPaymentView.class);
		intent.putExtra("Payment", Uri.encode(token[2]) + "&mid=" + Uri.encode(token[0])
				+ "&txnToken=" + Uri.encode(token[1]));
		intent.putExtra("PaymentDetails", (Struct_PayTMPaymentReqst) extras.getParcelable("PaymentDetails"));
		intent.putExtra("OrderID", token[2]);
		startActivity(intent);
		finish();
	}

	/**
	 * The extras for PayTMPaymentResponse: "PaymentDetails", the request of the payment page's
	 * extras with the gateway's answer (a JSON object of Paytm's response fields, STATUS
	 * "TXN_SUCCESS" being paid), and "OrderID".
	 */
	static Bundle response(Bundle page, String answer) {
		Struct_PayTMPaymentReqst request = page.getParcelable("PaymentDetails");
		JSONObject paytm;
		try {
			paytm = new JSONObject(answer);
		} catch (JSONException e) {
			paytm = new JSONObject();
		}
		Bundle b = new Bundle();
		b.putParcelable("PaymentDetails", new Struct_PayTMPaymentReqst(request.get_ApplicationNo(),
				request.get_UserName(), request.get_TransAmt(), request.get_ServiceName(),
				request.get_ServiceID(), request.get_ChildServiceName(), request.get_ChildServiceID(),
				request.get_eMailID(), request.get_MobileNo(), request.get_resMSG(),
				request.get_ApplicationLastName(), request.get_PortalCharge(), request.get_UniqueID(),
				paytm.optString("BANKTXNID"), paytm.optString("RESPCODE"), paytm.optString("RESPMSG"),
				paytm.optString("STATUS").equals("TXN_SUCCESS") ? "S" : "F",
				paytm.optString("BANKNAME"), paytm.optString("PAYMENTMODE"), paytm.optString("TXNAMOUNT")));
		b.putString("OrderID", page.getString("OrderID"));
		return b;
	}
}
