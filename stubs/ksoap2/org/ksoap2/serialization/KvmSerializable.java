// Stand-in for ksoap2's KvmSerializable: an object that lists its own properties by index,
// so it can be written as a complex SOAP value (one child element per property).
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {
    /** Value of property number index. */
    Object getProperty(int index);

    /** How many properties there are. */
    int getPropertyCount();

    /** Fills info (at least info.name) for property number index. */
    @SuppressWarnings("rawtypes")
    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);

    /** Sets property number index. */
    void setProperty(int index, Object value);
}
