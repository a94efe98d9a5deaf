package in.mpo.epg;

/**
 * The payment string that EPG's getPaymentString answers (msg, PortalCharge, ReferenceNo). The
 * review screens read the reply's fields directly, so nothing is kept here.
 */
public class Struct_PaymentString {
}
