/*
 * Contract that stubs use to send requests, and that servers use to bind local objects by name and
 * register type names.
 */
package edu.belsavel.cobra;

import edu.belsavel.cobra.message.Request;
import edu.belsavel.cobra.message.Response;

public interface ORB {

    void initServer(Object delegate, String bindName);
    int getLocalPort();
    boolean isConnected();
    Response sendRequest(Request request);
    void registerType(String typeName, Class<? extends Stub> stubClass, Class<?> intfClass);

}
