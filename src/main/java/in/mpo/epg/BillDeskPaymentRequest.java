package in.mpo.epg;

import in.mpo.mpopayment.ReviewPayment;

/**
 * The departments' payment screen: reviews the Struct_PaymentReqst passed as "PaymentDetails",
 * asks EPG for its payment string and hands it to the gateway page, as ReviewPayment does for
 * every Struct_MPOPaymentReqst.
 */
public class BillDeskPaymentRequest extends ReviewPayment {
}
