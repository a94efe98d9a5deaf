/*
 * Calls the AppUserRegister SOAP operation at the web service URL taken from Validation and
 * returns the response as text. Names and values are paired by index into the request and sent in
 * a SOAP 1.1 envelope. Any failure is printed and yields the string "Error" instead of an
 * exception.
 */
package in.mpo.gcmNotification;

import in.mpo.mpmobile.Validation;

import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SendToServer extends Throwable {

	private static final long serialVersionUID = -5062864628278208518L;

	private static String NAMESPACE = "http://tempuri.org/";
	private static String URL = Validation.WebServiceURL("MPO");
	private static String SOAP_ACTION = "http://tempuri.org/";
	private static String METHOD_NAME = "AppUserRegister";

	SoapObject response = null;

	/**
	 * Shared by all calls and replaced at the start of each one.
	 */
	static SoapObject request;

	public SendToServer() {

	}

	public static String sendDetails(String[] mPropList,
			String[] mPropValue) {
		String response = "Error";
		try {

			request = new SoapObject(NAMESPACE, METHOD_NAME);
			// Property which holds input parameters

			if (mPropList != null && mPropList.length > 0) {
				// The name at index i is sent with the value at the same index, so both arrays are
				// expected to have matching lengths; a null or empty name list sends the operation
				// with no parameters.
				for (int i = 0; i < mPropList.length; i++) {
					request.addProperty(mPropList[i], mPropValue[i]);
				}
			}

			// Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			// Set output SOAP object
			envelope.setOutputSoapObject(request);
			// Create HTTP call object
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			// Invoke web service
			androidHttpTransport.call(SOAP_ACTION + METHOD_NAME, envelope);
			// Get the response
			response = envelope.getResponse().toString();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
