// Stand-in for ksoap2's service connection: what HttpTransportSE.getConnection() returns.
// Holds the response headers of the transport's last call.
package org.ksoap2.transport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ksoap2.HeaderProperty;

public class ServiceConnection {
    private final List<HeaderProperty> responseProperties;

    public ServiceConnection(List<HeaderProperty> responseProperties) {
        this.responseProperties = Collections.unmodifiableList(new ArrayList<>(responseProperties));
    }

    /** Response headers of the last call, one HeaderProperty per header value (none before a call). */
    public List<HeaderProperty> getResponseProperties() {
        return responseProperties;
    }
}
