// Stand-in for ksoap2's PropertyInfo: name, type and value of one property of a SoapObject
// or KvmSerializable.
package org.ksoap2.serialization;

public class PropertyInfo {
    /** Type marker for string properties. */
    public static final Class<String> STRING_CLASS = String.class;

    public String name;
    public Object type;
    public Object value;

    public PropertyInfo() {
    }

    public PropertyInfo(String name, Object value) {
        this.name = name;
        this.value = value;
        this.type = value == null ? null : value.getClass();
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
