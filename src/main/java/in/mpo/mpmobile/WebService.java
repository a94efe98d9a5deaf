/*
 * Static helpers that call remote services and return the reply as a String. insertApplication and
 * VerifyPayment send SOAP 1.1 requests to one fixed endpoint and signal failure by throwing the
 * class itself. soapService takes the endpoint, the method name and parallel key/value arrays, and
 * returns sentinel strings instead of throwing. getDetails does a plain HTTP GET and paramValue
 * posts URL-encoded form fields; both return the body joined into one line, or an empty string on
 * failure. Every call blocks on the network, so Android callers must run these off the main
 * thread.
 */
package in.mpo.mpmobile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Extends Throwable so each SOAP helper can throw a new WebService as its checked failure signal;
 * the instance carries no message or cause, so callers learn only that the call failed.
 */
public class WebService extends Throwable  {
	
	private static String NAMESPACE = "http://tempuri.org/";
	private static String SOAP_ACTION = "http://tempuri.org/";
	/**
	 * Resolved once when the class loads; insertApplication and VerifyPayment both post to this
	 * endpoint, while soapService is given its own URL.
	 */
	private static String URL = Validation.ServerURL("http://mpoandroid.mponline.gov.in/MPOWebServices/MPOAndroid.asmx");

	private static final long serialVersionUID = -5062864628278208518L;
	SoapObject response = null;
	static SoapObject request;

public static String insertApplication( String userType, String ServiceName,String ApplicationName, String userID,String ApplicantName,String MobileNo, String Complaint,String ApplicationNo) throws WebService  {
					
		String str=null;
		String method_name = "InsertApplication";
		
		// This local request shadows the static field of the same name, so concurrent calls share
		// no request state. Each property becomes a named child element of the InsertApplication
		// body.
		SoapObject request = new SoapObject(NAMESPACE,method_name);

		request.addProperty("userType", userType);
		request.addProperty("ServiceName",ServiceName);
		request.addProperty("ApplicationName",ApplicationName);
		request.addProperty("userID",userID);
		request.addProperty("ApplicantName",ApplicantName);
		request.addProperty("MobileNo",MobileNo);
		request.addProperty("Complaint",Complaint);
		request.addProperty("ApplicationNo",ApplicationNo);
		
		System.out.println();
		
		SoapSerializationEnvelope  envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// dotNet mode makes ksoap2 qualify the parameters with the namespace, which is the form
		// ASP.NET SOAP services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		System.out.println("androidHttpTransport::::"+androidHttpTransport.toString());
		try {
			
			System.out.println("try i ");
			// The SOAPAction header is the namespace string followed directly by the method name,
			// InsertApplication here.
			androidHttpTransport.call(SOAP_ACTION+method_name,envelope);

			String responseString=envelope.getResponse().toString();
			// An empty SOAP result serializes as anyType{}, so that case is replaced with a
			// readable message and callers never receive the raw marker.
			responseString = responseString.contains("anyType{}") ? "No response from server!!": responseString;
			str=responseString;
		} catch(Exception e) {
			e.printStackTrace();
			String emsg = e.getMessage();
			System.out.println("exception"+e.getMessage());
			// Any failure, whether network error or SOAP fault, surfaces as a bare WebService; the
			// details exist only in the printed stack trace.
			throw new WebService();
		}
		return str;
	}

	/**
	 * Sends one TransactionID to CheckTrasnsactionDtls and returns the text reply, mapping an
	 * empty result to the same no-response message that insertApplication uses.
	 */
	public static String VerifyPayment(String TransactionID ) throws WebService {

		String responseString =null;

		String method_name = "CheckTrasnsactionDtls";

		SoapObject request = new SoapObject(NAMESPACE,method_name);
		request.addProperty("TransactionID", TransactionID);
		System.out.println();

		SoapSerializationEnvelope  envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		System.out.println("androidHttpTransport::::"+androidHttpTransport.toString());
		try {

			System.out.println("try i ");
			androidHttpTransport.call(SOAP_ACTION+method_name,envelope);

			responseString="null";
			
			responseString=envelope.getResponse().toString();
			
			responseString=(responseString.contains("anyType{}")? "No response from server!!":responseString);

		}
		catch(MalformedURLException e) {
			// All three handlers behave alike: each prints the trace and throws a bare WebService.
			e.printStackTrace();
			throw new WebService();
		}
		catch(SocketTimeoutException e) {
			e.printStackTrace();
			throw new WebService();
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new WebService();
		}
		return responseString;
	}
	
	
	
	/**
	 * Generic SOAP call: it picks the namespace and SOAPAction from the URL, sends each key[i]
	 * with value[i], and returns the reply text. A socket timeout returns Error, and any other
	 * case with no reply text returns Null. Unlike the fixed-endpoint helpers, it never throws and
	 * passes anyType{} through unchanged.
	 */
	public static String soapService( String method_name, String urlString,String[] key,String[] value ) {

		String responseString = null;

		// The SOAP namespace depends on which service is being called
		String SOAP_ACTION;
		String NAMESPACE;
		// The first matching URL pattern wins, and any URL that matches neither falls back to the
		// same namespace the fixed-endpoint helpers use.
		if(urlString.contains("http://oltp.mptransport.org")){
			SOAP_ACTION = "http://mptransport.org/";
			NAMESPACE = "http://mptransport.org/";
		}
		else if(urlString.contains("portal/services/echallan/webservice/bhopalplus/echallan.asmx")){
			SOAP_ACTION = "https://www.mponline.gov.in/";
			NAMESPACE = "https://www.mponline.gov.in/";
		}
		else{
			SOAP_ACTION = "http://tempuri.org/";
			NAMESPACE = "http://tempuri.org/";
		}

		
		try {
			SoapObject request = new SoapObject(NAMESPACE,method_name);

			// key and value are parallel arrays; value needs at least key.length entries, or the
			// loop throws and the call ends as Null. A null or empty key array sends the call with
			// no parameters.
			if(key != null && key.length >0 ) {
				for(int i =0; i<key.length; i++) {
					request.addProperty(key[i], value[i]);
				}
			}
			System.out.println();
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(urlString);
			System.out.println("androidHttpTransport::::"+androidHttpTransport.toString());
			System.out.println("try i");
			androidHttpTransport.call(SOAP_ACTION+method_name,envelope);
			responseString=envelope.getResponse().toString();	
			
		}
		catch(MalformedURLException e) {
			e.printStackTrace();
		}
		catch(SocketTimeoutException e) {
			// This handler sits before the general Exception handler because
			// SocketTimeoutException is an IOException subclass and would otherwise be absorbed
			// there.
			e.printStackTrace();
			return "Error";
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
        // Reached after a MalformedURLException or any other exception, so the caller always gets
        // a non-null string.
        if(responseString==null){
        	responseString ="Null";
		}
		
		return responseString;
	}
	
	
	/**
	 * Fetches the URL with GET and returns the body with its line breaks removed, e.g. the lines a
	 * and b come back as ab. A non-200 status or an I/O failure yields an empty string.
	 */
	public static String getDetails(String str) {
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(str);
		try{
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if(statusCode == 200){
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				while((line = reader.readLine()) != null){
					builder.append(line);
				}
				reader.close();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Running this in finally releases the connection on every path; after shutdown the
			// client cannot be reused, so each call builds its own.
			client.getConnectionManager().shutdown();
		}
		return builder.toString();
	}
	
	
	/**
	 * Encodes the pairs as a UTF-8 form string, writes it as the request body, and returns the
	 * reply joined into one line. Example: keys {a, b} with values {1 2, x&y} give a=1+2&b=x%26y.
	 * Only the encoding step can throw; connection failures return an empty string.
	 */
	public static String paramValue(String sUrl, String[] key, String[] value) throws UnsupportedEncodingException{
		String result = "";
		String data = "";
		if(key != null && key.length > 0) {
			for(int i = 0; i<key.length;i++) {
				if(data.length() > 0) {
					data += "&";
				}
				data += URLEncoder.encode(key[i], "UTF-8") + "=" +URLEncoder.encode(value[i], "UTF-8");
			}
		}

		 BufferedReader reader=null;
		try{
		
		 URL url = new URL(sUrl);
         URLConnection conn = url.openConnection();
         // Enabling output turns an http request into a POST that carries data as its body.
         conn.setDoOutput(true);
         // The writer uses the platform default charset, which is harmless here because data is
         // plain ASCII after URL encoding.
         OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
         wr.write( data );
         wr.flush();
         // Get the server response 
         reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
         StringBuilder sb = new StringBuilder();
         String line = null;
       
       
         while ((line = reader.readLine()) != null) {
             // Append server response in string
             sb.append(line);
         }
        result = sb.toString();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		finally{
			try{
			// reader is still null if the failure happened before the response stream opened; the
			// exception that close then raises is caught and printed here.
			reader.close();
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return result;
		
	}	

}
