/*
 * Opens payment screens directly with an intent carrying a single "PaymentDetails" parcelable,
 * checks the charges and references they show, then follows to the gateway WebView and drives its
 * JavaScript bridge named "android" with gateway answers to reach receipts. StubServer.stored and
 * lastStored read back the requests the app sent to a named service method. Each payment screen is
 * awaited through its lnlResult panel before any field is read.
 */
package in.mpo.mpopayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebView;

import in.mpo.AppTest;
import in.mpo.epg.BillDeskPaymentRequest;
import in.mpo.epg.Struct_PaymentReqst;
import in.mpo.mpmobile.R;
import in.mpo.mpopaytm.PayTMPaymentResponse;
import in.mpo.mpopaytm.PayTMPaymentView;
import in.mpo.mpopaytm.PayTMReviewPayment;
import in.mpo.mpopaytm.Struct_PayTMPaymentReqst;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class PaymentTest extends AppTest {

	/**
	 * The gateway page URL is this prefix followed by the pipe-joined payment message.
	 */
	private static final String GATEWAY = System.getProperty("mpo.server")
			+ "/Portal/Services/CommonPayment/frmPaymentLogin.aspx?app_no=";

	/** A payment screen as the departments open it: with the "PaymentDetails" extra alone. */
	private static <T extends Activity> T pay(Class<T> screen, Parcelable request) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("PaymentDetails", request);
		T review = Robolectric.buildActivity(screen, intent).setup().get();
		// The review is ready only once lnlResult shows, after the screen's own service calls.
		waitFor(() -> shown(review, R.id.lnlResult));
		return review;
	}

	/**
	 * The serviceId and childServiceId choose the path under test; 7.5 is the charge that applies
	 * only to RMS bills below.
	 */
	private static Struct_MPOPaymentReqst bill(String serviceId, String childServiceId) {
		return new Struct_MPOPaymentReqst("IVRS4410023", "Ramesh Sharma", "500", "Electricity Bill", serviceId,
				"RMS Bill", childServiceId, "ramesh@example.com", "9826012345",
				"Kindly proceed to payment option for FINAL PAYMENT", "Sharma", 7.5, "U77");
	}

	private static WebView page(Activity view) {
		return (WebView) view.findViewById(R.id.webView1);
	}

	@Test
	public void reviewPaymentGoesToTheGatewayWhoseAnswerMakesTheReceipt() throws Exception {
		ReviewPayment review = pay(ReviewPayment.class, bill("MPEZ", "EL"));
		// A portal charge of 10.00 is added to the 500 bill: 500 + 10 gives 510.0.
		assertEquals("10.00", text(review, R.id.etPortalAmt));
		assertEquals("510.0", text(review, R.id.etTotalAmt));
		String reference = text(review, R.id.etTransID);
		tap(review, R.id.btnPayment);

		PaymentView gateway = (PaymentView) follow(review);
		// The message is application number, serviceId, childServiceId, amount and the reference
		// shown on review, joined by "|".
		String msg = "IVRS4410023|MPEZ|EL|500|" + reference;
		assertEquals(GATEWAY + msg, shadowOf(page(gateway)).getLastLoadedUrl());
		PaymentView.myJsInterface bridge = (PaymentView.myJsInterface) shadowOf(page(gateway)).getJavascriptInterface("android");
		// The stand-in gateway answers every transaction as not paid.
		bridge.ResponseReturn(msg + "|N");
		// The answer ending in "|N" starts a receipt marked as failed.
		Activity receipt = follow(gateway);
		assertEquals(": IVRS4410023", text(receipt, R.id.tvAppNameVal));
		assertEquals("500 Rs.", text(receipt, R.id.tvAmtVal));
		assertEquals("Transaction Failed", text(receipt, R.id.tvStatusVal));
		ArrayList<View> save = new ArrayList<View>();
		receipt.getWindow().getDecorView().findViewsWithText(save, "Save Receipt", View.FIND_VIEWS_WITH_TEXT);
		// Saving the receipt starts an intent with an image type and a content URI.
		save.get(0).performClick();
		Intent saved = shadowOf(receipt).getNextStartedActivity();
		assertEquals("image/*", saved.getType());
		assertEquals("content", saved.getData().getScheme());
		// The same bridge answers again with "|Y", starting a new receipt marked successful.
		bridge.ResponseReturn(msg + "|Y");
		assertEquals("Transaction Successful", text(follow(gateway), R.id.tvStatusVal));
	}

	@Test
	public void theServiceDecidesThePortalChargeAndThePaymentString() throws Exception {
		// RMS bills carry their own portal charge.
		ReviewPayment rms = pay(ReviewPayment.class, bill("42", "RMS"));
		// 500 plus the request's own 7.5 gives 507.5.
		assertEquals("7.5", text(rms, R.id.etPortalAmt));
		assertEquals("507.5", text(rms, R.id.etTotalAmt));
		// DTE's service asks for its own payment string.
		ReviewPayment counselling = pay(ReviewPayment.class, bill("2009", "CF"));
		// serviceId "2009" makes exactly one getPaymentStringDTE call, and the reference it
		// returns starts with "DTE".
		assertEquals(1, StubServer.stored("EPG", "getPaymentStringDTE").size());
		assertTrue(text(counselling, R.id.etTransID).startsWith("DTE"));
	}

	@Test
	public void billDeskPaysFromThePaymentDetailsAlone() throws Exception {
		BillDeskPaymentRequest billDesk = pay(BillDeskPaymentRequest.class, new Struct_PaymentReqst("DAVV20231",
				"Exam Fee", "750", "DAVV", "DAVV01", "Exam Fee", "EF", "student@example.com", "9893012345",
				"Please pay the examination fee", ""));
		assertEquals("Please pay the examination fee", text(billDesk, R.id.txtResult));
		// The same 10 charge applies: 750 + 10 gives 760.0.
		assertEquals("760.0", text(billDesk, R.id.etTotalAmt));
		// The second constructor argument is sent as UserName when the payment string is
		// requested.
		assertEquals("Exam Fee", lastStored("EPG", "getPaymentString").get("UserName"));
		tap(billDesk, R.id.btnPayment);
		// The reference is read after the tap and must appear last in the loaded URL.
		String reference = text(billDesk, R.id.etTransID);
		assertEquals(GATEWAY + "DAVV20231|DAVV01|EF|750|" + reference,
				shadowOf(page(follow(billDesk))).getLastLoadedUrl());
	}

	@Test
	public void paytmHandsTheOrderToTheGatewayAndRecordsAPaidAnswer() throws Exception {
		PayTMReviewPayment review = pay(PayTMReviewPayment.class, new Struct_PayTMPaymentReqst("REC88120", "Ramesh Sharma",
				"199", "Mobile Recharge", "TOP", "Prepaid Recharge", "R", "ramesh@example.com", "9826012345",
				"Recharge of 9826012345", "", 0.0, "", "", "", "", "", "", "", ""));
		// No portal charge is added here, so the total equals the 199 recharge.
		assertEquals("Recharge Amount", text(review, R.id.txtTransAmt));
		assertEquals("199", text(review, R.id.etTotalAmt));
		String order = text(review, R.id.etTransID);
		tap(review, R.id.btnPayment);

		// The payment tap passes through an intermediate screen before the gateway view.
		PayTMPaymentView gateway = (PayTMPaymentView) follow(follow(review));
		String url = shadowOf(page(gateway)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(GATEWAY + order + "&mid=MPONLN48261937501642&txnToken=7c1e9a"));
		// onPageStarted records the page's URL; the bridge accepts answers only after the portal's
		// own page has started, as the last test shows.
		shadowOf(page(gateway)).getWebViewClient().onPageStarted(page(gateway), url, null);
		PayTMPaymentView.myJsInterface bridge = (PayTMPaymentView.myJsInterface) shadowOf(page(gateway)).getJavascriptInterface("android");

		bridge.ResponseReturn("{\"ORDERID\":\"" + order + "\",\"STATUS\":\"TXN_FAILURE\",\"RESPCODE\":\"227\","
				+ "\"RESPMSG\":\"Transaction not paid\"}");
		Activity failed = follow(gateway);
		assertTrue(shown(failed, R.id.lnlPayFail));
		assertEquals("Transaction Failed", text(failed, R.id.tvStatusVal));
		assertEquals(": Transaction not paid", text(failed, R.id.txtPayMsg));
		assertEquals(": " + order, text(failed, R.id.txtRefNo));
		// A failed answer sends no payment update to the service.
		assertEquals(0, StubServer.stored("EPG", "UpdatePayTMPayment").size());

		bridge.ResponseReturn("{\"ORDERID\":\"" + order + "\",\"STATUS\":\"TXN_SUCCESS\",\"RESPCODE\":\"01\","
				+ "\"RESPMSG\":\"Txn Success\",\"BANKTXNID\":\"HDFC7781\",\"TXNAMOUNT\":\"199.00\","
				+ "\"PAYMENTMODE\":\"UPI\",\"BANKNAME\":\"HDFC Bank\"}");
		PayTMPaymentResponse paid = (PayTMPaymentResponse) follow(gateway);
		// The status becomes successful only after the update call returns, so it is awaited.
		waitFor(() -> text(paid, R.id.tvStatusVal).equals("Transaction Successful"));
		assertFalse(shown(paid, R.id.lnlPayFail));
		Map<String, String> update = lastStored("EPG", "UpdatePayTMPayment");
		assertEquals(order, update.get("PGTxnID"));
		assertEquals("S", update.get("PaidStatus"));
		assertEquals("HDFC7781", update.get("BankTxnID"));
		// The transaction id shown comes from the service's reply to the update.
		assertEquals(": MPR1", text(paid, R.id.tvTransIdVal));
	}

	@Test
	public void onlyThePortalsOwnPageMayAnswerAPaytmPayment() throws Exception {
		// This screen takes its order number from the "Payment" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayTMPaymentView.class).putExtra("Payment", "PTM9");
		PayTMPaymentView gateway = Robolectric.buildActivity(PayTMPaymentView.class, intent).setup().get();
		// A page from another host starts, so the bridge's answer below must be ignored.
		shadowOf(page(gateway)).getWebViewClient().onPageStarted(page(gateway), "https://pay.other.example/x?app_no=PTM9", null);
		((PayTMPaymentView.myJsInterface) shadowOf(page(gateway)).getJavascriptInterface("android"))
				.ResponseReturn("{\"STATUS\":\"TXN_SUCCESS\"}");
		// No receipt screen is started for the foreign page's answer.
		assertNull(shadowOf(gateway).getNextStartedActivity());
	}
}
