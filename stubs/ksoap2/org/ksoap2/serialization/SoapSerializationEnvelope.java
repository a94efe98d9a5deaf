// Stand-in for ksoap2's SoapSerializationEnvelope: turns a request SoapObject into the XML inside
// soap:Body, and the reply's Body content back into SoapObject / SoapPrimitive values.
//
// Request: <Method xmlns="NAMESPACE"><param>value</param>...</Method>, values XML-escaped, in
// insertion order; a KvmSerializable value (e.g. a nested SoapObject) becomes nested elements.
// With dotNet false the method element is prefixed instead (<n0:Method xmlns:n0="NAMESPACE">) so the
// parameters are in no namespace. No type attributes are written either way, so implicitTypes and
// setAddAdornments are accepted but change nothing.
//
// Reply (as .NET asmx services send it: Body > MethodResponse > MethodResult): every element
// becomes a SoapObject if it has child elements, a SoapPrimitive if it has text only, and an empty
// SoapObject (toString() "anyType{}") if it is empty. getResponse() returns the first child of
// MethodResponse, i.e. MethodResult's value, or null if there is none.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Hashtable;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** True for ASP.NET services: parameters are written in the method's namespace. */
    public boolean dotNet;
    /** Accepted for compatibility; no type attributes are ever written. */
    public boolean implicitTypes;
    private boolean addAdornments = true;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** Accepted for compatibility; no type attributes are ever written. */
    public void setAddAdornments(boolean addAdornments) {
        this.addAdornments = addAdornments;
    }

    /** Sets the request: normally a SoapObject named after the method. */
    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The method's result: MethodResult's value (SoapPrimitive for text, SoapObject for child
     * elements or an empty element), or null if the reply had none. Throws the reply's fault.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (bodyIn instanceof SoapObject) {
            SoapObject body = (SoapObject) bodyIn;
            return body.getPropertyCount() == 0 ? null : body.getProperty(0);
        }
        return bodyIn;
    }

    @Override
    protected void writeBody(StringBuilder out) {
        if (!(bodyOut instanceof SoapObject)) {
            super.writeBody(out);
            return;
        }
        SoapObject method = (SoapObject) bodyOut;
        String ns = method.getNamespace() == null ? "" : escape(method.getNamespace());
        String tag = dotNet ? method.getName() : "n0:" + method.getName();
        out.append('<').append(tag)
                .append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(ns).append("\">");
        writeProperties(method, out);
        out.append("</").append(tag).append('>');
    }

    /** Writes each property of a complex value as <name>value</name>. */
    private void writeProperties(KvmSerializable object, StringBuilder out) {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            PropertyInfo info = new PropertyInfo();
            object.getPropertyInfo(i, new Hashtable<Object, Object>(), info);
            Object value = object.getProperty(i);
            if (value == null) {
                out.append('<').append(info.name).append(" xsi:nil=\"true\" />");
                continue;
            }
            out.append('<').append(info.name).append('>');
            if (value instanceof KvmSerializable) {
                writeProperties((KvmSerializable) value, out);
            } else {
                out.append(escape(value.toString()));
            }
            out.append("</").append(info.name).append('>');
        }
    }

    @Override
    protected Object readBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        return readElement(parser);
    }

    /** Reads the element the parser stands on (START_TAG) into a SoapObject or SoapPrimitive. */
    private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        SoapObject complex = null;
        StringBuilder text = new StringBuilder();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                if (complex == null) {
                    complex = new SoapObject(namespace, name);
                }
                String childName = parser.getName();
                complex.addProperty(childName, readElement(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                break;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Reply ended inside <" + name + ">");
            }
        }
        if (complex != null) {
            return complex;
        }
        if (text.length() == 0) {
            return new SoapObject(namespace, name);
        }
        return new SoapPrimitive(namespace, name, text.toString());
    }
}
