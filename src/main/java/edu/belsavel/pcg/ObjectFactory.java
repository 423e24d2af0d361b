package edu.belsavel.pcg;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the edu.belsavel.pcg package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _PassVisitToJcl_QNAME = new QName("http://pcg.belsavel.edu/", "passVisitToJcl");
    private final static QName _PropagateLinks_QNAME = new QName("http://pcg.belsavel.edu/", "propagateLinks");
    private final static QName _GetLibraryPathResponse_QNAME = new QName("http://pcg.belsavel.edu/", "getLibraryPathResponse");
    private final static QName _PassVisitDuration_QNAME = new QName("http://pcg.belsavel.edu/", "passVisitDuration");
    private final static QName _PassVisitId_QNAME = new QName("http://pcg.belsavel.edu/", "passVisitId");
    private final static QName _PassPhaseSR_QNAME = new QName("http://pcg.belsavel.edu/", "passPhaseSR");
    private final static QName _GetLibraryPath_QNAME = new QName("http://pcg.belsavel.edu/", "getLibraryPath");
    private final static QName _PassTargetPositions_QNAME = new QName("http://pcg.belsavel.edu/", "passTargetPositions");
    /**
     * The getAbsoluteWindows pair is declared like the others. Dropping either name would leave
     * that operation's elements unrecognized by JAXB.
     */
    private final static QName _GetAbsoluteWindows_QNAME = new QName("http://pcg.belsavel.edu/", "getAbsoluteWindows");
    private final static QName _GetAbsoluteWindowsResponse_QNAME = new QName("http://pcg.belsavel.edu/", "getAbsoluteWindowsResponse");
    private final static QName _PropagateLinksResponse_QNAME = new QName("http://pcg.belsavel.edu/", "propagateLinksResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.pcg
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PassVisitDuration }
     * 
     */
    public PassVisitDuration createPassVisitDuration() {
        // JAXB uses these no-argument factories to create wrapper instances while unmarshalling.
        // Each new object has null object fields and zero primitive fields until they are set.
        return new PassVisitDuration();
    }

    /**
     * Create an instance of {@link GetLibraryPathResponse }
     * 
     */
    public GetLibraryPathResponse createGetLibraryPathResponse() {
        return new GetLibraryPathResponse();
    }

    /**
     * Create an instance of {@link PropagateLinks }
     * 
     */
    public PropagateLinks createPropagateLinks() {
        return new PropagateLinks();
    }

    /**
     * Create an instance of {@link GetLibraryPath }
     * 
     */
    public GetLibraryPath createGetLibraryPath() {
        return new GetLibraryPath();
    }

    /**
     * Create an instance of {@link PassTargetPositions }
     * 
     */
    public PassTargetPositions createPassTargetPositions() {
        return new PassTargetPositions();
    }

    /**
     * Create an instance of {@link PassVisitToJcl }
     * 
     */
    public PassVisitToJcl createPassVisitToJcl() {
        return new PassVisitToJcl();
    }

    /**
     * Create an instance of {@link PassVisitId }
     * 
     */
    public PassVisitId createPassVisitId() {
        return new PassVisitId();
    }

    /**
     * Create an instance of {@link PropagateLinksResponse }
     * 
     */
    public PropagateLinksResponse createPropagateLinksResponse() {
        return new PropagateLinksResponse();
    }

    /**
     * Create an instance of {@link GetAbsoluteWindowsResponse }
     * 
     */
    public GetAbsoluteWindowsResponse createGetAbsoluteWindowsResponse() {
        return new GetAbsoluteWindowsResponse();
    }
    
    /**
     * Create an instance of {@link GetAbsoluteWindows }
     * 
     */
    public GetAbsoluteWindows createGetAbsoluteWindows() {
        return new GetAbsoluteWindows();
    }

    /**
     * Create an instance of {@link PassPhaseSR }
     * 
     */
    public PassPhaseSR createPassPhaseSR() {
        return new PassPhaseSR();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PassVisitToJcl }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://pcg.belsavel.edu/", name = "passVisitToJcl")
    public JAXBElement<PassVisitToJcl> createPassVisitToJcl(PassVisitToJcl value) {
        // A null scope declares these as global elements. This lets a wrapper be marshalled as the
        // root element under the QName above.
        return new JAXBElement<PassVisitToJcl>(_PassVisitToJcl_QNAME, PassVisitToJcl.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PropagateLinks }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://pcg.belsavel.edu/", name = "propagateLinks")
    public JAXBElement<PropagateLinks> createPropagateLinks(PropagateLinks value) {
        return new JAXBElement<PropagateLinks>(_PropagateLinks_QNAME, PropagateLinks.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetLibraryPathResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://pcg.belsavel.edu/", name = "getLibraryPathResponse")
    public JAXBElement<GetLibraryPathResponse> createGetLibraryPathResponse(GetLibraryPathResponse value) {
        return new JAXBElement<GetLibraryPathResponse>(_GetLibraryPathResponse_QNAME, GetLibraryPathResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PassVisitDuration }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://pcg.belsavel.edu/", name = "passVisitDuration")
    public JAXBElement<PassVisitDuration> createPassVisitDuration(PassVisitDuration value) {
        return new JAXBElement<PassVisitDuration>(_PassVisitDuration_QNAME, PassVisitDuration.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PassVisitId }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://pcg.belsavel.edu/", name = "passVisitId")
    public JAXBElement<PassVisitId> createPassVisitId(PassVisitId value) {
        return new JAXBElement<PassVisitId>(_PassVisitId_QNAME, PassVisitId.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PassPhaseSR }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://pcg.belsavel.edu/", name = "passPhaseSR")
    public JAXBElement<PassPhaseSR> createPassPhaseSR(PassPhaseSR value) {
        return new JAXBElement<PassPhaseSR>(_PassPhaseSR_QNAME, PassPhaseSR.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetLibraryPath }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://pcg.belsavel.edu/", name = "getLibraryPath")
    public JAXBElement<GetLibraryPath> createGetLibraryPath(GetLibraryPath value) {
        return new JAXBElement<GetLibraryPath>(_GetLibraryPath_QNAME, GetLibraryPath.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PassTargetPositions }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://pcg.belsavel.edu/", name = "passTargetPositions")
    public JAXBElement<PassTargetPositions> createPassTargetPositions(PassTargetPositions value) {
        return new JAXBElement<PassTargetPositions>(_PassTargetPositions_QNAME, PassTargetPositions.class, null, value);
    }
    
    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetAbsoluteWindows }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://pcg.belsavel.edu/", name = "getAbsoluteWindows")
    public JAXBElement<GetAbsoluteWindows> createGetAbsoluteWindows(GetAbsoluteWindows value) {
        // The request wrapper has no fields, so the element it produces is always empty.
        return new JAXBElement<GetAbsoluteWindows>(_GetAbsoluteWindows_QNAME, GetAbsoluteWindows.class, null, value);
    }
    
    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetAbsoluteWindowsResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://pcg.belsavel.edu/", name = "getAbsoluteWindowsResponse")
    public JAXBElement<GetAbsoluteWindowsResponse> createGetAbsoluteWindowsResponse(GetAbsoluteWindowsResponse value) {
        // The response's single child element is named "return", as declared in
        // GetAbsoluteWindowsResponse.
        return new JAXBElement<GetAbsoluteWindowsResponse>(_GetAbsoluteWindowsResponse_QNAME, GetAbsoluteWindowsResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PropagateLinksResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://pcg.belsavel.edu/", name = "propagateLinksResponse")
    public JAXBElement<PropagateLinksResponse> createPropagateLinksResponse(PropagateLinksResponse value) {
        return new JAXBElement<PropagateLinksResponse>(_PropagateLinksResponse_QNAME, PropagateLinksResponse.class, null, value);
    }

}
