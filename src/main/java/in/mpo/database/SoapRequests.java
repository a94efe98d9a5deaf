/*
 * Calls methods of one SOAP web service over HTTP with ksoap2. Each public method builds a request
 * with its parameters and wraps it in an envelope from getSoapSerializationEnvelope. It then sends
 * the request through a new transport from getHttpTransportSE, with the cookie from getHeader, and
 * returns the primitive reply as text. A Set-Cookie header in any reply replaces the static
 * SESSION_ID, so every instance sends the latest cookie on its next call. Failures are printed and
 * returned as null or Null rather than thrown.
 */
package in.mpo.database;

import android.util.Log;

import java.io.IOException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SoapRequests
{
	// For any Webservice call, include "Cookie" as header property. This will maintain ASP.NET Session
	private static String SESSION_ID = null;

	// Flag to print HTTP request and response
	private static final boolean DEBUG_SOAP_REQUEST_RESPONSE = false;

	/**
	 * Every call goes to this one endpoint, as returned by Validation.ServerURL for the listed
	 * address.
	 */
	private static String MAIN_REQUEST_URL               = in.mpo.mpmobile.Validation.ServerURL("http://app-service.example/WebServices/AppService.asmx");

	private static String NAMESPACE     					 = "http://tempuri.org/";
	/**
	 * The SOAPAction sent with each call is this namespace followed by the method name, such as
	 * NAMESPACE plus setMobileAppStatus.
	 */
	private static String SOAP_ACTION = NAMESPACE;

	/**
	 * Copies the debug flag onto the transport and logs the raw request and response XML only when
	 * the flag is set; while it is false, the method returns at once. The dumps exist only if
	 * debug was already on during the call, which getHttpTransportSE arranges.
	 */
	private final void testHttpResponse(final HttpTransportSE transportSE)
	{
		transportSE.debug = DEBUG_SOAP_REQUEST_RESPONSE;
		if (!DEBUG_SOAP_REQUEST_RESPONSE)
		{
			return;
		}
		// display the XML that went out on the wire.
		Log.v("SOAP RETURN", "Request XML:\n" + transportSE.requestDump);
		// display the XML that came in on the wire.
		Log.v("SOAP RETURN", "\n\n\nResponse XML:\n" + transportSE.responseDump);
	}

	/**
	 * Sends the given text as Param to setMobileAppStatus and returns the reply text. A timeout,
	 * an I/O error or a reply that is not a primitive is printed and yields null.
	 */
	public String getMobileServiceStatus(String Methodparams)
	{
		SoapObject request    = new SoapObject(NAMESPACE, "setMobileAppStatus");
		PropertyInfo property = null;
		property = new PropertyInfo();
		request.addProperty("Param", Methodparams);
		// create envelope objects
		final SoapSerializationEnvelope soapEnvelope = getSoapSerializationEnvelope(request);
		// create http request object
		final HttpTransportSE transport = getHttpTransportSE();
		try
		{
			transport.call(SOAP_ACTION+"setMobileAppStatus", soapEnvelope, getHeader());
			testHttpResponse(transport);
			final SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
			final List responseHeaders = transport.getConnection()
					.getResponseProperties();
			// Takes the first Set-Cookie header, matched case-insensitively, as the session cookie
			// for all later calls from any instance.
			for (int i = 0; i < responseHeaders.size(); i++)
			{
				final String key = ((HeaderProperty) responseHeaders.get(i))
						.getKey();
				final String value = ((HeaderProperty) responseHeaders.get(i))
						.getValue();
				if (key != null && key.equalsIgnoreCase("set-cookie"))
				{
					SESSION_ID = value.trim();
					Log.v("SOAP RETURN", "Cookie received");
					break;
				}
			}
			return response.toString();
		}
		catch (final SocketTimeoutException s) {
			s.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Follows the same request cycle as getMobileServiceStatus, calling TacVerification with one
	 * Param value, and returns null on failure.
	 */
	public String getOfflineMeterData(String Params)
	{
		SoapObject request    = new SoapObject(NAMESPACE,"TacVerification");
		PropertyInfo property = null;
		property = new PropertyInfo();
		request.addProperty("Param", Params);
		// create envelope objects
		final SoapSerializationEnvelope soapEnvelope = getSoapSerializationEnvelope(request);
		// create http request object
		final HttpTransportSE transport = getHttpTransportSE();
		try
		{
			transport.call(SOAP_ACTION+"TacVerification",soapEnvelope, getHeader());
			testHttpResponse(transport);
			final SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
			final List responseHeaders = transport.getConnection().getResponseProperties();
			for (int i = 0; i < responseHeaders.size(); i++)
			{
				final String key    = ((HeaderProperty) responseHeaders.get(i)).getKey();
				final String value  = ((HeaderProperty) responseHeaders.get(i)).getValue();
				if (key != null && key.equalsIgnoreCase("set-cookie"))
				{
					SESSION_ID = value.trim();
					Log.v("SOAP RETURN", "Cookie received");
					break;
				}
			}
			return response.toString();
		}
		catch (final SocketTimeoutException s) {
			s.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Follows the same cycle for InsertOfflineMeterDetailsNew, but the property is named Params.
	 * Returns null on failure.
	 */
	public String getMeterReadingLogSync(String Params)
	{
		SoapObject request    = new SoapObject(NAMESPACE,"InsertOfflineMeterDetailsNew");
		PropertyInfo property = null;
		property = new PropertyInfo();
		request.addProperty("Params",Params);
		// create envelope objects
		final SoapSerializationEnvelope soapEnvelope = getSoapSerializationEnvelope(request);
		// create http request object
		final HttpTransportSE transport = getHttpTransportSE();
		try
		{
			transport.call(SOAP_ACTION+"InsertOfflineMeterDetailsNew", soapEnvelope, getHeader());
			testHttpResponse(transport);
			final SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
			final List responseHeaders = transport.getConnection().getResponseProperties();
			for (int i = 0; i < responseHeaders.size(); i++)
			{
				final String key   = ((HeaderProperty)responseHeaders.get(i)).getKey();
				final String value = ((HeaderProperty)responseHeaders.get(i)).getValue();
				if (key != null && key.equalsIgnoreCase("set-cookie"))
				{
					SESSION_ID = value.trim();
					Log.v("SOAP RETURN", "Cookie received");
					break;
				}
			}
			return response.toString();
		}
		catch (final SocketTimeoutException s) {
			s.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// ALL OffLine Data fOr Save And Update
	public String readOfflineData(String Method,String serviceCode,String[] PropertyName,String[] PropertyValue)
	{
		// Calls any method by name, adding PropertyName[i] with PropertyValue[i], so PropertyValue
		// must be at least as long as PropertyName. When no names are given, the request has no
		// parameters.
		SoapObject request = new SoapObject(NAMESPACE,Method);
		if(PropertyName != null && PropertyName.length > 0)
		{
			for(int i=0;i<PropertyName.length;i++)
			{
				request.addProperty (PropertyName[i],PropertyValue[i]);				    	
			}
		}
		// create envelope objects
		final SoapSerializationEnvelope soapEnvelope = getSoapSerializationEnvelope(request);
		// create http request object
		final HttpTransportSE transport = getHttpTransportSE();
		try
		{
			transport.call(SOAP_ACTION+Method, soapEnvelope, getHeader());
			testHttpResponse(transport);
			final SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
			final List responseHeaders = transport.getConnection().getResponseProperties();
			for (int i = 0; i < responseHeaders.size(); i++)
			{
				final String key = ((HeaderProperty) responseHeaders.get(i)).getKey();
				final String value = ((HeaderProperty) responseHeaders.get(i)).getValue();
				if (key != null && key.equalsIgnoreCase("set-cookie"))
				{
					SESSION_ID = value.trim();
					Log.v("SOAP RETURN", "Cookie received");
					break;
				}
			}
			return response.toString();
		}
		catch (final SocketTimeoutException s) {
			s.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		// Failure here yields the text Null rather than a null reference, so callers must compare
		// against that string.
		return "Null";
	}

	/**
	 * Builds a SOAP 1.1 envelope in .NET style. dotNet qualifies the parameters with the
	 * namespace, implicitTypes leaves out type attributes, and no id or root adornments are added.
	 */
	private final SoapSerializationEnvelope getSoapSerializationEnvelope(final SoapObject request) {
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		envelope.setOutputSoapObject(request);
		return envelope;
	}

	private final HttpTransportSE getHttpTransportSE() {
		// Uses no proxy, a 60*1000 = 60000 ms timeout and an explicit UTF-8 XML declaration.
		final HttpTransportSE ht = new HttpTransportSE(Proxy.NO_PROXY,MAIN_REQUEST_URL, 60*1000);
		ht.debug = DEBUG_SOAP_REQUEST_RESPONSE;
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");
		return ht;
	}

	/**
	 * Returns an empty header list until a session cookie has been captured, then a single cookie
	 * header that carries it.
	 */
	private final List<HeaderProperty> getHeader() {
		final List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
		if (SESSION_ID != null)
		headerList.add(new HeaderProperty("cookie", SESSION_ID));
		return headerList;
	}
}
