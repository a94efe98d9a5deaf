// Stand-in for ksoap2's SoapObject: a complex SOAP value, i.e. a named element (with namespace)
// holding an ordered list of named properties. Used both for requests (method name + parameters,
// built with addProperty) and for replies (an element with child elements).
// toString() gives "anyType{name=value; name=value; }", so an empty one is "anyType{}".
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SoapObject implements KvmSerializable {
    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    /** Appends a property; properties keep their insertion order. Returns this for chaining. */
    public SoapObject addProperty(String name, Object value) {
        properties.add(new PropertyInfo(name, value));
        return this;
    }

    @Override
    public int getPropertyCount() {
        return properties.size();
    }

    @Override
    public Object getProperty(int index) {
        return properties.get(index).value;
    }

    /** Property number index as text (an empty complex value gives "anyType{}"). */
    public String getPropertyAsString(int index) {
        return String.valueOf(getProperty(index));
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void getPropertyInfo(int index, Hashtable table, PropertyInfo info) {
        PropertyInfo p = properties.get(index);
        info.name = p.name;
        info.type = p.type;
        info.value = p.value;
    }

    @Override
    public void setProperty(int index, Object value) {
        properties.get(index).value = value;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("anyType{");
        for (PropertyInfo p : properties) {
            out.append(p.name).append('=').append(p.value).append("; ");
        }
        return out.append('}').toString();
    }
}
