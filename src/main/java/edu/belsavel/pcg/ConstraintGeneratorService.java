/*
 * Builds the JAX-WS client for the constraint service and hands out proxies that implement
 * ConstraintGenerator. The static block fixes the default WSDL location once per class load. The
 * no-argument constructor uses that location with the fixed service name. Each
 * getConstraintGeneratorPort call asks the Service for a port proxy bound to the
 * ConstraintGeneratorPort name.
 */
package edu.belsavel.pcg;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "ConstraintGeneratorService", 
                  wsdlLocation = "http://pcg-host.example:8080/Pcg-WS/ConstraintGeneratorService?wsdl",
                  targetNamespace = "http://pcg.belsavel.edu/") 
public class ConstraintGeneratorService extends Service {

    private final static URL CONSTRAINTGENERATORSERVICE_WSDL_LOCATION;
    private final static Logger logger = Logger.getLogger(ConstraintGeneratorService.class.getName());

    static {
        URL url = null;
        try {
            URL baseUrl = ConstraintGeneratorService.class.getResource(".");
            // The spec is an absolute URL, so the result depends on the spec alone; the base from
            // getResource(".") does not change it, and a null base is accepted.
            url = new URL(baseUrl, "http://pcg-host.example:8080/Pcg-WS/ConstraintGeneratorService?wsdl");
        } catch (MalformedURLException e) {
            logger.warning("Failed to create URL for the wsdl Location: 'http://pcg-host.example:8080/Pcg-WS/ConstraintGeneratorService?wsdl', retrying as a local file");
            logger.warning(e.getMessage());
        }
        // If parsing failed the constant is null, and every instance made by the no-argument
        // constructor passes that null on to Service.
        CONSTRAINTGENERATORSERVICE_WSDL_LOCATION = url;
    }

    /**
     * Lets a caller supply its own WSDL location and service name instead of the built-in ones.
     */
    public ConstraintGeneratorService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public ConstraintGeneratorService() {
        super(CONSTRAINTGENERATORSERVICE_WSDL_LOCATION,
                new QName("http://pcg.belsavel.edu/", "ConstraintGeneratorService"));
    }

    /**
     * 
     * @return
     *     returns ConstraintGenerator
     */
    @WebEndpoint(name = "ConstraintGeneratorPort")
    public ConstraintGenerator getConstraintGeneratorPort() {
        return super.getPort(new QName("http://pcg.belsavel.edu/", "ConstraintGeneratorPort"), ConstraintGenerator.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns ConstraintGenerator
     */
    @WebEndpoint(name = "ConstraintGeneratorPort")
    public ConstraintGenerator getConstraintGeneratorPort(WebServiceFeature... features) {
        return super.getPort(new QName("http://pcg.belsavel.edu/", "ConstraintGeneratorPort"), ConstraintGenerator.class, features);
    }

}
