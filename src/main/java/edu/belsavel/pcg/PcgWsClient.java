/*
 * Wraps the service proxy so callers can invoke three of its operations without setting up JAX-WS
 * themselves. Every call goes through getConstraintGenerator, which builds the service and port on
 * first use and reuses them afterward.
 */
package edu.belsavel.pcg;

import edu.belsavel.pcg.model.PCGAbsoluteWindowList;
import edu.belsavel.pcg.model.PCGLinkList;
import edu.belsavel.pcg.model.PCGParameters;
import edu.belsavel.pcg.model.PCGVisit;
import edu.belsavel.pcg.model.PCGVisitList;
import edu.belsavel.pcg.model.PCGVisitResultList;

/**
 * Used to simplify interface into the web service.
 */
public class PcgWsClient {
    
    ConstraintGeneratorService service = null;
    
    ConstraintGenerator port = null;
    
    /**
     * Returns the reference to the server, creating the service and port on first use.
     */
    public ConstraintGenerator getConstraintGenerator() {
        if (service == null) {
            service =  new ConstraintGeneratorService();    
        }
        // Checked separately from service, so if getting the port threw, the next call retries
        // only the port and keeps the existing service.
        if (port == null) {
            port = service.getConstraintGeneratorPort();  
        }
        return port;
    }
    
    public PCGVisitResultList propagateLinks(PCGVisitList visits, PCGLinkList links, PCGParameters parameters) {
        return getConstraintGenerator().propagateLinks(visits, links, parameters);
    }
    
    /**
     * Returns as soon as the request is sent, because the operation is one-way.
     */
    public void passVisitToJCL(PCGVisit visit) {
        getConstraintGenerator().passVisitToJcl(visit);
    }

    public PCGAbsoluteWindowList getAbsoluteWindows() {
        return getConstraintGenerator().getAbsoluteWindows();
    }
}
