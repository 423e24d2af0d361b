/*
 * Declares the SOAP contract for the constraint service: JAX-WS turns each method into a web
 * operation whose arguments travel inside the matching request wrapper class of this package and
 * whose result, if any, comes back in the matching response wrapper. propagateLinks,
 * getAbsoluteWindows and getLibraryPath wait for a reply, while the five pass* operations are
 * one-way sends with no reply. The interface itself imposes no order of calls.
 */
package edu.belsavel.pcg;

import edu.belsavel.pcg.model.PCGAbsoluteWindowList;
import edu.belsavel.pcg.model.PCGLinkList;
import edu.belsavel.pcg.model.PCGParameters;
import edu.belsavel.pcg.model.PCGPhase;
import edu.belsavel.pcg.model.PCGVisit;
import edu.belsavel.pcg.model.PCGVisitList;
import edu.belsavel.pcg.model.PCGVisitResultList;

import javax.jws.Oneway;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * XmlSeeAlso pulls both ObjectFactory registries into the JAXB context, so the model types used in
 * parameters and results, such as PCGVisitList, can be marshalled without being listed anywhere
 * else.
 */
@WebService(targetNamespace = "http://pcg.belsavel.edu/", name = "ConstraintGenerator")
@XmlSeeAlso({ObjectFactory.class, edu.belsavel.pcg.model.ObjectFactory.class})
public interface ConstraintGenerator {

    // Request-response: the three arguments become the visits, links and parameters children of a
    // propagateLinks element, in that order, and the caller blocks until propagateLinksResponse
    // arrives; the empty targetNamespace leaves those child elements unqualified.
    @WebMethod(operationName = "propagateLinks")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "propagateLinks", targetNamespace = "http://pcg.belsavel.edu/", className = "edu.belsavel.pcg.PropagateLinks")
    @ResponseWrapper(localName = "propagateLinksResponse", targetNamespace = "http://pcg.belsavel.edu/", className = "edu.belsavel.pcg.PropagateLinksResponse")
    public PCGVisitResultList propagateLinks(
        @WebParam(name = "visits", targetNamespace = "")
        PCGVisitList visits,
        @WebParam(name = "links", targetNamespace = "")
        PCGLinkList links,
        @WebParam(name = "parameters", targetNamespace = "")
        PCGParameters parameters
    );

    // Oneway means the call returns once the request is sent; no result or server-side fault
    // reaches the caller, so a null or rejected visitId is not reported back.
    @Oneway
    @WebMethod
    @RequestWrapper(localName = "passVisitId", targetNamespace = "http://pcg.belsavel.edu/", className = "edu.belsavel.pcg.PassVisitId")
    public void passVisitId(
        @WebParam(name = "visitId", targetNamespace = "")
        java.lang.String visitId
    );

    @Oneway
    @WebMethod
    @RequestWrapper(localName = "passVisitToJcl", targetNamespace = "http://pcg.belsavel.edu/", className = "edu.belsavel.pcg.PassVisitToJcl")
    public void passVisitToJcl(
        @WebParam(name = "visit", targetNamespace = "")
        PCGVisit visit
    );

    @Oneway
    @WebMethod
    @RequestWrapper(localName = "passPhaseSR", targetNamespace = "http://pcg.belsavel.edu/", className = "edu.belsavel.pcg.PassPhaseSR")
    public void passPhaseSR(
        @WebParam(name = "phaseSR", targetNamespace = "")
        PCGPhase phaseSR
    );

    @Oneway
    @WebMethod
    @RequestWrapper(localName = "passVisitDuration", targetNamespace = "http://pcg.belsavel.edu/", className = "edu.belsavel.pcg.PassVisitDuration")
    public void passVisitDuration(
        @WebParam(name = "duration", targetNamespace = "")
        long duration
    );

    // The six doubles are sent in the listed order, matching the propOrder of PassTargetPositions;
    // being primitives, none of them can be absent from the request.
    @Oneway
    @WebMethod
    @RequestWrapper(localName = "passTargetPositions", targetNamespace = "http://pcg.belsavel.edu/", className = "edu.belsavel.pcg.PassTargetPositions")
    public void passTargetPositions(
        @WebParam(name = "posRA", targetNamespace = "")
        double posRA,
        @WebParam(name = "posDEC", targetNamespace = "")
        double posDEC,
        @WebParam(name = "pmRA", targetNamespace = "")
        double pmRA,
        @WebParam(name = "pmDEC", targetNamespace = "")
        double pmDEC,
        @WebParam(name = "uncRA", targetNamespace = "")
        double uncRA,
        @WebParam(name = "uncDEC", targetNamespace = "")
        double uncDEC
    );
    
    // Takes no arguments, so the list it returns is decided by state held on the service side
    // rather than by this request; the caller waits for the reply.
    @WebMethod(operationName = "getAbsoluteWindows")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getAbsoluteWindows", targetNamespace = "http://pcg.belsavel.edu/", className = "edu.belsavel.pcg.GetAbsoluteWindows")
    @ResponseWrapper(localName = "getAbsoluteWindowsResponse", targetNamespace = "http://pcg.belsavel.edu/", className = "edu.belsavel.pcg.GetAbsoluteWindowsResponse")
    public PCGAbsoluteWindowList getAbsoluteWindows();
    
    @WebMethod(operationName = "getLibraryPath")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getLibraryPath", targetNamespace = "http://pcg.belsavel.edu/", className = "edu.belsavel.pcg.GetLibraryPath")
    @ResponseWrapper(localName = "getLibraryPathResponse", targetNamespace = "http://pcg.belsavel.edu/", className = "edu.belsavel.pcg.GetLibraryPathResponse")
    public java.lang.String getLibraryPath();
}
