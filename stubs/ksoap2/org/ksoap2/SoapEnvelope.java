// Stand-in for ksoap2's SoapEnvelope: the SOAP 1.1 frame around a request or reply.
// It writes <soap:Envelope><soap:Body>...</soap:Body></soap:Envelope> and, when reading a reply,
// finds the first element inside soap:Body (a soap:Fault becomes a SoapFault in bodyIn).
// What goes inside the Body is left to subclasses (see SoapSerializationEnvelope).
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapEnvelope {
    /** SOAP 1.1, the only version this stand-in speaks. */
    public static final int VER11 = 110;

    /** Namespace of the SOAP 1.1 Envelope, Body and Fault elements. */
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    /** What is sent: set by setOutputSoapObject. */
    public Object bodyOut;
    /** What came back: the first element inside the reply's Body, or a SoapFault. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** The whole request document, starting with the given XML declaration. */
    public String createRequest(String xmlVersionTag) {
        StringBuilder out = new StringBuilder(xmlVersionTag);
        out.append("<soap:Envelope xmlns:soap=\"").append(ENV).append('"')
                .append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">")
                .append("<soap:Body>");
        writeBody(out);
        out.append("</soap:Body></soap:Envelope>");
        return out.toString();
    }

    /** Writes the contents of soap:Body. */
    protected void writeBody(StringBuilder out) {
        if (bodyOut != null) {
            out.append(escape(bodyOut.toString()));
        }
    }

    /** Reads a reply: fills bodyIn from the first element inside soap:Body. */
    public void parseResponse(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        // Walk to <soap:Body>.
        int event = parser.getEventType();
        while (!(event == XmlPullParser.START_TAG && "Body".equals(parser.getName()))) {
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("No SOAP Body in the reply");
            }
            event = parser.next();
        }
        // First element inside the Body (an empty Body leaves bodyIn null).
        do {
            event = parser.next();
        } while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_TAG
                && event != XmlPullParser.END_DOCUMENT);
        if (event != XmlPullParser.START_TAG) {
            return;
        }
        if ("Fault".equals(parser.getName())) {
            bodyIn = readFault(parser);
        } else {
            bodyIn = readBody(parser);
        }
    }

    /** Reads the element the parser stands on (START_TAG) up to its END_TAG. */
    protected Object readBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        return readText(parser);
    }

    /** Reads <soap:Fault>: only faultcode and faultstring are kept. */
    private SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        String code = null;
        String message = null;
        int depth = parser.getDepth();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT
                    || (event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                break;
            }
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("faultcode".equals(name)) {
                    code = readText(parser);
                } else if ("faultstring".equals(name)) {
                    message = readText(parser);
                }
            }
        }
        return new SoapFault(code, message);
    }

    /** All text inside the current element (child elements included), up to its END_TAG. */
    protected static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        int depth = parser.getDepth();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT
                    || (event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                return text.toString();
            }
        }
    }

    /** Escapes text for use inside an XML element or a double-quoted attribute. */
    public static String escape(String text) {
        return android.text.TextUtils.htmlEncode(text);
    }
}
