// Stand-in for ksoap2's HttpTransportSE: sends a SOAP 1.1 request with java.net.HttpURLConnection
// and reads the reply into the envelope.
//
// call() POSTs envelope.createRequest(...) with Content-Type "text/xml; charset=utf-8" and
// SOAPAction: "<action>", reads the reply body (also for HTTP errors, e.g. 500 with a soap:Fault),
// and parses it with an XmlPullParser into envelope.bodyIn. A soap:Fault is thrown as SoapFault
// (message = faultstring); any other non-XML error reply as IOException("HTTP <status>").
// Connect and read timeouts are both the constructor's timeout; they surface as
// java.net.SocketTimeoutException. With debug set, requestDump and responseDump hold the XML.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {
    /** Timeout used by HttpTransportSE(String url), in milliseconds. */
    public static final int DEFAULT_TIMEOUT = 20000;

    /** When true, call() keeps the request and reply XML in requestDump and responseDump. */
    public boolean debug;
    public String requestDump;
    public String responseDump;

    private final Proxy proxy;
    private final String url;
    private final int timeout;
    private String xmlVersionTag = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
    private ServiceConnection connection =
            new ServiceConnection(Collections.<HeaderProperty>emptyList());

    public HttpTransportSE(String url) {
        this(null, url, DEFAULT_TIMEOUT);
    }

    /** proxy may be null (system default); timeout in milliseconds. */
    public HttpTransportSE(Proxy proxy, String url, int timeout) {
        this.proxy = proxy;
        this.url = url;
        this.timeout = timeout;
    }

    /** Replaces the XML declaration written before the envelope. */
    public void setXmlVersionTag(String tag) {
        xmlVersionTag = tag == null ? "" : tag;
    }

    /** Response headers of the last call. */
    public ServiceConnection getConnection() {
        return connection;
    }

    public void call(String soapAction, SoapEnvelope envelope)
            throws IOException, XmlPullParserException {
        call(soapAction, envelope, null);
    }

    /**
     * Sends the envelope's request with the extra headers (entries with a null value are skipped)
     * and fills envelope.bodyIn from the reply. Returns the response headers.
     */
    public List<HeaderProperty> call(String soapAction, SoapEnvelope envelope,
            List<HeaderProperty> headers) throws IOException, XmlPullParserException {
        byte[] request = envelope.createRequest(xmlVersionTag).getBytes(StandardCharsets.UTF_8);
        requestDump = debug ? new String(request, StandardCharsets.UTF_8) : null;
        responseDump = null;

        URL target = new URL(url);
        HttpURLConnection http = (HttpURLConnection)
                (proxy == null ? target.openConnection() : target.openConnection(proxy));
        byte[] reply;
        int status;
        try {
            http.setConnectTimeout(timeout);
            http.setReadTimeout(timeout);
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setUseCaches(false);
            http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            http.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            if (headers != null) {
                for (HeaderProperty h : headers) {
                    if (h != null && h.getKey() != null && h.getValue() != null) {
                        http.setRequestProperty(h.getKey(), h.getValue());
                    }
                }
            }
            http.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = http.getOutputStream()) {
                out.write(request);
            }
            status = http.getResponseCode();
            InputStream in = status >= 400 ? http.getErrorStream() : http.getInputStream();
            reply = in == null ? new byte[0] : readAll(in);
            connection = new ServiceConnection(headersOf(http));
        } finally {
            http.disconnect();
        }
        if (debug) {
            responseDump = new String(reply, StandardCharsets.UTF_8);
        }

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new ByteArrayInputStream(reply), null);
            envelope.parseResponse(parser);
        } catch (XmlPullParserException e) {
            if (status >= 300) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            throw e;
        }
        if (envelope.bodyIn instanceof SoapFault) {
            throw (SoapFault) envelope.bodyIn;
        }
        if (status >= 300) {
            throw new IOException("HTTP " + status + " from " + url);
        }
        return connection.getResponseProperties();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }

    private static List<HeaderProperty> headersOf(HttpURLConnection http) {
        List<HeaderProperty> list = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : http.getHeaderFields().entrySet()) {
            if (e.getKey() == null) {
                continue; // the status line
            }
            for (String value : e.getValue()) {
                list.add(new HeaderProperty(e.getKey(), value));
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return "HttpTransportSE[" + url + ", timeout " + timeout + " ms]";
    }
}
