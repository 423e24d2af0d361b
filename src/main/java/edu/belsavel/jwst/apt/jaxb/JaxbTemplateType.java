package edu.belsavel.jwst.apt.jaxb;

import edu.belsavel.jwst.apt.template.fgsexternalflat.JaxbFgsExternalFlat;
import edu.belsavel.jwst.apt.template.fgsfocus.JaxbFgsFocus;
import edu.belsavel.jwst.apt.template.fgsimaging.JaxbFgsImaging;
import edu.belsavel.jwst.apt.template.fgsinternalflat.JaxbFgsInternalFlat;
import edu.belsavel.jwst.apt.template.mirianneal.JaxbMiriAnneal;
import edu.belsavel.jwst.apt.template.miricoron.JaxbMiriCoron;
import edu.belsavel.jwst.apt.template.miridark.JaxbMiriDark;
import edu.belsavel.jwst.apt.template.miriimaging.JaxbMiriImaging;
import edu.belsavel.jwst.apt.template.miriimagingflat.JaxbMiriImagingFlat;
import edu.belsavel.jwst.apt.template.mirilrs.JaxbMiriLRS;
import edu.belsavel.jwst.apt.template.mirimrs.JaxbMiriMRS;
import edu.belsavel.jwst.apt.template.mirimrsflat.JaxbMiriMRSFlat;
import edu.belsavel.jwst.apt.template.miriwfss.JaxbMiriWfss;
import edu.belsavel.jwst.apt.template.nircamcoron.JaxbNircamCoron;
import edu.belsavel.jwst.apt.template.nircamdark.JaxbNircamDark;
import edu.belsavel.jwst.apt.template.nircamfocus.JaxbNircamFocus;
import edu.belsavel.jwst.apt.template.nircamgrismtimeseries.JaxbNircamGrismTimeSeries;
import edu.belsavel.jwst.apt.template.nircamimaging.JaxbNircamImaging;
import edu.belsavel.jwst.apt.template.nircaminternalflat.JaxbNircamInternalFlat;
import edu.belsavel.jwst.apt.template.nircamiprimaging.JaxbNircamIprImaging;
import edu.belsavel.jwst.apt.template.nircampilimaging.JaxbNircamPilImaging;
import edu.belsavel.jwst.apt.template.nircamtimeseries.JaxbNircamTimeSeries;
import edu.belsavel.jwst.apt.template.nircamwfss.JaxbNircamWfss;
import edu.belsavel.jwst.apt.template.nircamwheelexercise.JaxbNircamWheelExercise;
import edu.belsavel.jwst.apt.template.nirissami.JaxbNirissAmi;
import edu.belsavel.jwst.apt.template.nirissdark.JaxbNirissDark;
import edu.belsavel.jwst.apt.template.nirissflatsuite.JaxbNirissFlatSuite;
import edu.belsavel.jwst.apt.template.nirissfocus.JaxbNirissFocus;
import edu.belsavel.jwst.apt.template.nirissimaging.JaxbNirissImaging;
import edu.belsavel.jwst.apt.template.nirisssoss.JaxbNirissSoss;
import edu.belsavel.jwst.apt.template.nirisswfss.JaxbNirissWfss;
import edu.belsavel.jwst.apt.template.nirspecbrightobjecttimeseries.JaxbNirspecBrightObjectTimeSeries;
import edu.belsavel.jwst.apt.template.nirspecdark.JaxbNirspecDark;
import edu.belsavel.jwst.apt.template.nirspecfiltergratingwheeltest.JaxbNirspecFilterGratingWheelTest;
import edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbNirspecFixedSlitSpectroscopy;
import edu.belsavel.jwst.apt.template.nirspecfocus.JaxbNirspecFocus;
import edu.belsavel.jwst.apt.template.nirspecfocusreference.JaxbNirspecFocusReference;
import edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbNirspecIFUSpectroscopy;
import edu.belsavel.jwst.apt.template.nirspecimaging.JaxbNirspecImaging;
import edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbNirspecInternalLamp;
import edu.belsavel.jwst.apt.template.nirspecmimf.JaxbNirspecMimf;
import edu.belsavel.jwst.apt.template.nirspecmos.JaxbNirspecMOS;
import edu.belsavel.jwst.apt.template.nirspecmsaanneal.JaxbNirspecMSAAnneal;
import edu.belsavel.jwst.apt.template.nirspecmsamasking.JaxbNirspecMSAMasking;
import edu.belsavel.jwst.apt.template.nirspecmsashortdetect.JaxbNirspecMSAShortDetect;
import edu.belsavel.jwst.apt.template.realtimecommanding.JaxbRealtimeCommanding;
import edu.belsavel.jwst.apt.template.wfsccoarsephasing.JaxbWfscCoarsePhasing;
import edu.belsavel.jwst.apt.template.wfsccommissioning.JaxbWfscCommissioning;
import edu.belsavel.jwst.apt.template.wfscglobalalignment.JaxbWfscGlobalAlignment;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB reads and writes the fields directly because of FIELD access, so the getters and setters
 * below are never used during marshalling. Any logic added to them will not run when XML is read
 * or written.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TemplateType", propOrder = {
    "miriImaging",
    "miriMRSFlat",
    "miriAnneal",
   "miriDark",
    "miriImagingFlat",
    "miriCoron",
    "miriLRS",
    "miriMRS",
    "miriWfss",
    "nircamImaging",
    "nircamCoron",
    "nircamDark",
    "nircamFocus",
    "nircamInternalFlat",
    "nircamWheelExercise",
    "nircamIprImaging",
    "nircamPilImaging",
    "nircamTimeSeries",
    "nircamGrismTimeSeries",
    "nircamWfss",
    "nirspecFixedSlitSpectroscopy",
    "nirspecFocus",
    "nirspecFocusReference",
    "nirspecDark",
    "nirspecIFUSpectroscopy",
    "nirspecInternalLamp",
    "nirspecMimf",
    "nirspecImaging",
    "nirspecMOS",
    "nirspecMSAAnneal",
    "nirspecMSAShortDetect",
    "nirspecMSAMasking",
    "nirspecFilterGratingWheelTest",
    "nirspecBrightObjectTimeSeries",
    "nirissImaging",
    "nirissDark",
    "nirissFlatSuite",
    "nirissFocus",
    "nirissWfss",
    "nirissSoss",
    "nirissAmi",
    "fgsImaging",
    "fgsExternalFlat",
    "fgsInternalFlat",
    "fgsFocus",
    "wfscCommissioning",
    "wfscGlobalAlignment",
    "wfscCoarsePhasing",
    "realtimeCommanding"
})
public class JaxbTemplateType {
    
    // Each template element lives in its own namespace, and the namespace must match the incoming
    // XML exactly. An element with the right local name but a different namespace is not bound to
    // this field and stays null.
    @XmlElement(name = "MiriImaging", namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriImaging")
    protected JaxbMiriImaging miriImaging;
    @XmlElement(name = "MiriMRSFlat", namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriMRSFlat")
    protected JaxbMiriMRSFlat miriMRSFlat;
    @XmlElement(name = "MiriAnneal", namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriAnneal")
    protected JaxbMiriAnneal miriAnneal;
    @XmlElement(name = "MiriDark", namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriDark")
    protected JaxbMiriDark miriDark;
    @XmlElement(name = "MiriImagingFlat", namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriImagingFlat")
    protected JaxbMiriImagingFlat miriImagingFlat;
    @XmlElement(name = "MiriCoron", namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriCoron")
    protected JaxbMiriCoron miriCoron;
    @XmlElement(name = "MiriLRS", namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriLRS")
    protected JaxbMiriLRS miriLRS;
    @XmlElement(name = "MiriMRS", namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriMRS")
    protected JaxbMiriMRS miriMRS;
    @XmlElement(name = "NircamImaging", namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamImaging")
    protected JaxbNircamImaging nircamImaging;
    @XmlElement(name = "NircamCoron", namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamCoron")
    protected JaxbNircamCoron nircamCoron;
    @XmlElement(name = "NircamDark", namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamDark")
    protected JaxbNircamDark nircamDark;
    @XmlElement(name = "NircamFocus", namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamFocus")
    protected JaxbNircamFocus nircamFocus;
    @XmlElement(name = "NircamInternalFlat", namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamInternalFlat")
    protected JaxbNircamInternalFlat nircamInternalFlat;
    @XmlElement(name = "NircamWheelExercise", namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamWheelExercise")
    protected JaxbNircamWheelExercise nircamWheelExercise;
    @XmlElement(name = "NircamIprImaging", namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamIprImaging")
    protected JaxbNircamIprImaging nircamIprImaging;
    @XmlElement(name = "NircamPilImaging", namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamPilImaging")
    protected JaxbNircamPilImaging nircamPilImaging;
    @XmlElement(name = "NirspecFixedSlitSpectroscopy", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecFixedSlitSpectroscopy")
    protected JaxbNirspecFixedSlitSpectroscopy nirspecFixedSlitSpectroscopy;
    @XmlElement(name = "NirspecFocus", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecFocus")
    protected JaxbNirspecFocus nirspecFocus;
    @XmlElement(name = "NirspecFocusReference", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecFocusReference")
    protected JaxbNirspecFocusReference nirspecFocusReference;
    @XmlElement(name = "NirspecDark", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecDark")
    protected JaxbNirspecDark nirspecDark;
    @XmlElement(name = "NirspecIFUSpectroscopy", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecIFUSpectroscopy")
    protected JaxbNirspecIFUSpectroscopy nirspecIFUSpectroscopy;
    @XmlElement(name = "NirspecInternalLamp", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecInternalLamp")
    protected JaxbNirspecInternalLamp nirspecInternalLamp;
    @XmlElement(name = "NirspecMimf", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecMimf")
    protected JaxbNirspecMimf nirspecMimf;
    @XmlElement(name = "NirspecImaging", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecImaging")
    protected JaxbNirspecImaging nirspecImaging;
    @XmlElement(name = "NirspecMOS", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecMOS")
    protected JaxbNirspecMOS nirspecMOS;
    @XmlElement(name = "NirspecMSAAnneal", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecMSAAnneal")
    protected JaxbNirspecMSAAnneal nirspecMSAAnneal;
    @XmlElement(name = "NirspecMSAShortDetect", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecMSAShortDetect")
    protected JaxbNirspecMSAShortDetect nirspecMSAShortDetect;
    @XmlElement(name = "NirspecMSAMasking", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecMSAMasking")
    protected JaxbNirspecMSAMasking nirspecMSAMasking;
    @XmlElement(name = "NirspecFilterGratingWheelTest", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecFilterGratingWheelTest")
    protected JaxbNirspecFilterGratingWheelTest nirspecFilterGratingWheelTest;
    @XmlElement(name = "NirissImaging", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissImaging")
    protected JaxbNirissImaging nirissImaging;
    @XmlElement(name = "NirissDark", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissDark")
    protected JaxbNirissDark nirissDark;
    @XmlElement(name = "NirissFlatSuite", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissFlatSuite")
    protected JaxbNirissFlatSuite nirissFlatSuite;
    @XmlElement(name = "NirissFocus", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissFocus")
    protected JaxbNirissFocus nirissFocus;
    @XmlElement(name = "NirissWfss", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissWfss")
    protected JaxbNirissWfss nirissWfss;
    @XmlElement(name = "FgsImaging", namespace = "http://www.belsavel.edu/JWST/APT/Template/FgsImaging")
    protected JaxbFgsImaging fgsImaging;
    @XmlElement(name = "FgsExternalFlat", namespace = "http://www.belsavel.edu/JWST/APT/Template/FgsExternalFlat")
    protected JaxbFgsExternalFlat fgsExternalFlat;
    @XmlElement(name = "FgsInternalFlat", namespace = "http://www.belsavel.edu/JWST/APT/Template/FgsInternalFlat")
    protected JaxbFgsInternalFlat fgsInternalFlat;
    @XmlElement(name = "FgsFocus", namespace = "http://www.belsavel.edu/JWST/APT/Template/FgsFocus")
    protected JaxbFgsFocus fgsFocus;
    @XmlElement(name = "WfscCommissioning", namespace = "http://www.belsavel.edu/JWST/APT/Template/WfscCommissioning")
    protected JaxbWfscCommissioning wfscCommissioning;
    @XmlElement(name = "WfscGlobalAlignment", namespace = "http://www.belsavel.edu/JWST/APT/Template/WfscGlobalAlignment")
    protected JaxbWfscGlobalAlignment wfscGlobalAlignment;
    @XmlElement(name = "WfscCoarsePhasing", namespace = "http://www.belsavel.edu/JWST/APT/Template/WfscCoarsePhasing")
    protected JaxbWfscCoarsePhasing wfscCoarsePhasing;
    @XmlElement(name = "MiriWfss", namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriWfss")
    protected JaxbMiriWfss miriWfss;
    @XmlElement(name = "NircamTimeSeries", namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamTimeSeries")
    protected JaxbNircamTimeSeries nircamTimeSeries;
    @XmlElement(name = "NircamGrismTimeSeries", namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamGrismTimeSeries")
    protected JaxbNircamGrismTimeSeries nircamGrismTimeSeries;
    @XmlElement(name = "NircamWfss", namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamWfss")
    protected JaxbNircamWfss nircamWfss;
    @XmlElement(name = "NirspecBrightObjectTimeSeries", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecBrightObjectTimeSeries")
    protected JaxbNirspecBrightObjectTimeSeries nirspecBrightObjectTimeSeries;
    @XmlElement(name = "NirissSoss", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissSoss")
    protected JaxbNirissSoss nirissSoss;
    @XmlElement(name = "NirissAmi", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissAmi")
    protected JaxbNirissAmi nirissAmi;
    // This is the last entry in propOrder, so a RealtimeCommanding element is written after all
    // the other template elements.
    @XmlElement(name = "RealtimeCommanding", namespace = "http://www.belsavel.edu/JWST/APT/Template/RealtimeCommanding")
    protected JaxbRealtimeCommanding realtimeCommanding;

    /**
     * Gets the value of the miriImaging property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbMiriImaging }
     *     
     */
    public JaxbMiriImaging getMiriImaging() {
        // This returns null when the MiriImaging element was absent or was never set. Callers must
        // check for null before using the result.
        return miriImaging;
    }

    /**
     * Sets the value of the miriImaging property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbMiriImaging }
     *     
     */
    public void setMiriImaging(JaxbMiriImaging value) {
        // Passing null clears the template, and the element is then omitted on the next marshal.
        this.miriImaging = value;
    }

    /**
     * Gets the value of the miriMRSFlat property.
     * 
     */
    public JaxbMiriMRSFlat getMiriMRSFlat() {
       // As with the other getters, a null result means this template is not present.
       return miriMRSFlat;
    }

    /**
     * Sets the value of the miriMRSFlat property.
     * 
     */
    public void setMiriMRSFlat(JaxbMiriMRSFlat value) {
        // The value is stored as passed, with no validation or copying. Later changes to the
        // object show up in the marshalled output.
        this.miriMRSFlat = value;
    }
    
    /**
     * Gets the value of the miriAnneal property.
     * 
     */
    public JaxbMiriAnneal getMiriAnneal() {
       return miriAnneal;
    }

    /**
     * Sets the value of the miriAnneal property.
     * 
     */
    public void setMiriAnneal(JaxbMiriAnneal value) {
        this.miriAnneal = value;
    }
    
    /**
     * Gets the value of the miriDark property.
     * 
     */
    public JaxbMiriDark getMiriDark() {
       return miriDark;
    }

    /**
     * Sets the value of the miriDark property.
     * 
     */
    public void setMiriDark(JaxbMiriDark value) {
        this.miriDark = value;
    }
    
    /**
     * Gets the value of the miriImagingFlat property.
     * 
     */
    public JaxbMiriImagingFlat getMiriImagingFlat() {
       return miriImagingFlat;
    }

    /**
     * Sets the value of the miriImagingFlat property.
     * 
     */
    public void setMiriImagingFlat(JaxbMiriImagingFlat value) {
        this.miriImagingFlat = value;
    }

    /**
     * Gets the value of the miriCoron property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbMiriCoron }
     *     
     */
    public JaxbMiriCoron getMiriCoron() {
        return miriCoron;
    }

    /**
     * Sets the value of the miriCoron property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbMiriCoron }
     *     
     */
    public void setMiriCoron(JaxbMiriCoron value) {
        this.miriCoron = value;
    }

    /**
     * Gets the value of the miriLRS property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbMiriLRS }
     *     
     */
    public JaxbMiriLRS getMiriLRS() {
        return miriLRS;
    }

    /**
     * Sets the value of the miriLRS property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbMiriLRS }
     *     
     */
    public void setMiriLRS(JaxbMiriLRS value) {
        this.miriLRS = value;
    }

    /**
     * Gets the value of the miriMRS property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbMiriMRS }
     *     
     */
    public JaxbMiriMRS getMiriMRS() {
        return miriMRS;
    }

    /**
     * Sets the value of the miriMRS property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbMiriMRS }
     *     
     */
    public void setMiriMRS(JaxbMiriMRS value) {
        this.miriMRS = value;
    }

    /**
     * Gets the value of the nircamImaging property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbNircamImaging }
     *     
     */
    public JaxbNircamImaging getNircamImaging() {
        return nircamImaging;
    }

    /**
     * Sets the value of the nircamImaging property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbNircamImaging }
     *     
     */
    public void setNircamImaging(JaxbNircamImaging value) {
        this.nircamImaging = value;
    }

    /**
     * Gets the value of the nircamCoron property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbNircamCoron }
     *     
     */
    public JaxbNircamCoron getNircamCoron() {
        return nircamCoron;
    }

    /**
     * Sets the value of the nircamCoron property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbNircamCoron }
     *     
     */
    public void setNircamCoron(JaxbNircamCoron value) {
        this.nircamCoron = value;
    }

    /**
     * Gets the value of the nircamDark property.
     * 
     */
    public JaxbNircamDark getNircamDark() {
       return nircamDark;
    }

    /**
     * Sets the value of the nircamDark property.
     * 
     */
    public void setNircamDark(JaxbNircamDark value) {
        this.nircamDark = value;
    }
    
   /**
     * Gets the value of the nircamFocus property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbNircamFocus }
     *     
     */
    public JaxbNircamFocus getNircamFocus() {
        return nircamFocus;
    }

    /**
     * Sets the value of the nircamFocus property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbNircamFocus }
     *     
     */
    public void setNircamFocus(JaxbNircamFocus value) {
        this.nircamFocus = value;
    }

    /**
     * Gets the value of the nircamInternalFlat property.
     * 
     */
    public JaxbNircamInternalFlat getNircamInternalFlat() {
       return nircamInternalFlat;
    }

    /**
     * Sets the value of the nircamInternalFlat property.
     * 
     */
    public void setNircamInternalFlat(JaxbNircamInternalFlat value) {
        this.nircamInternalFlat = value;
    }    
    
    /**
     * Gets the value of the nircamWheelExercise property.
     * 
     */
    public JaxbNircamWheelExercise getNircamWheelExercise() {
       return nircamWheelExercise;
    }

    /**
     * Sets the value of the nircamWheelExercise property.
     * 
     */
    public void setNircamWheelExercise(JaxbNircamWheelExercise value) {
        this.nircamWheelExercise = value;
    }    

    /**
     * Gets the value of the nircamIprImaging property.
     * 
     */
    public JaxbNircamIprImaging getNircamIprImaging() {
       return nircamIprImaging;
    }

    /**
     * Sets the value of the nircamIprImaging property.
     * 
     */
    public void setNircamIprImaging(JaxbNircamIprImaging value) {
        this.nircamIprImaging = value;
    }    
    
    /**
     * Gets the value of the nircamPilImaging property.
     * 
     */
    public JaxbNircamPilImaging getNircamPilImaging() {
       return nircamPilImaging;
    }

    /**
     * Sets the value of the nircamPilImaging property.
     * 
     */
    public void setNircamPilImaging(JaxbNircamPilImaging value) {
        this.nircamPilImaging = value;
    }    


    /**
     * Gets the value of the nirspecFixedSlitSpectroscopy property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbNirspecFixedSlitSpectroscopy }
     *     
     */
    public JaxbNirspecFixedSlitSpectroscopy getNirspecFixedSlitSpectroscopy() {
        // Null means the NirspecFixedSlitSpectroscopy element is absent. The field order here must
        // stay in step with its propOrder position for the output order to hold.
        return nirspecFixedSlitSpectroscopy;
    }

    /**
     * Sets the value of the nirspecFixedSlitSpectroscopy property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbNirspecFixedSlitSpectroscopy }
     *     
     */
    public void setNirspecFixedSlitSpectroscopy(JaxbNirspecFixedSlitSpectroscopy value) {
        this.nirspecFixedSlitSpectroscopy = value;
    }
    
    /**
     * Gets the value of the nirspecFocus property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbNirspecFocus }
     *     
     */
    public JaxbNirspecFocus getNirspecFocus() {
        return nirspecFocus;
    }

    /**
     * Sets the value of the nirspecFocus property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbNirspecFocus }
     *     
     */
    public void setNirspecFocus(JaxbNirspecFocus value) {
        this.nirspecFocus = value;
    }
    
    /**
     * Gets the value of the nirspecFocusReference property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbNirspecFocusReference }
     *     
     */
    public JaxbNirspecFocusReference getNirspecFocusReference() {
        return nirspecFocusReference;
    }

    /**
     * Sets the value of the nirspecFocusReference property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbNirspecFocusReference }
     *     
     */
    public void setNirspecFocusReference(JaxbNirspecFocusReference value) {
        this.nirspecFocusReference = value;
    }    
    
    /**
     * Gets the value of the nirspecDark property.
     * 
     */
    public JaxbNirspecDark getNirspecDark() {
       return nirspecDark;
    }

    /**
     * Sets the value of the nirspecDark property.
     * 
     */
    public void setNirspecDark(JaxbNirspecDark value) {
        this.nirspecDark = value;
    }    
    
    /**
     * Gets the value of the nirspecIFUSpectroscopy property.
     * 
     */
    public JaxbNirspecIFUSpectroscopy getNirspecIFUSpectroscopy() {
       return nirspecIFUSpectroscopy;
    }

    /**
     * Sets the value of the nirspecIFUSpectroscopy property.
     * 
     */
    public void setNirspecIFUSpectroscopy(JaxbNirspecIFUSpectroscopy value) {
        this.nirspecIFUSpectroscopy = value;
    }    
    
    /**
     * Gets the value of the nirspecInternalLamp property.
     * 
     */
    public JaxbNirspecInternalLamp getNirspecInternalLamp() {
       return nirspecInternalLamp;
    }

    /**
     * Sets the value of the nirspecInternalLamp property.
     * 
     */
    public void setNirspecInternalLamp(JaxbNirspecInternalLamp value) {
        this.nirspecInternalLamp = value;
    }    
    
    /**
     * Gets the value of the nirspecMimf property.
     * 
     */
    public JaxbNirspecMimf getNirspecMimf() {
       return nirspecMimf;
    }

    /**
     * Sets the value of the nirspecMimf property.
     * 
     */
    public void setNirspecMimf(JaxbNirspecMimf value) {
        this.nirspecMimf = value;
    }    
  

    /**
     * Gets the value of the nirspecImaging property.
     * 
     */
    public JaxbNirspecImaging getNirspecImaging() {
       return nirspecImaging;
    }

    /**
     * Sets the value of the nirspecImaging property.
     * 
     */
    public void setNirspecImaging(JaxbNirspecImaging value) {
        this.nirspecImaging = value;
    }    
    
    /**
     * Gets the value of the nirspecMOS property.
     * 
     */
    public JaxbNirspecMOS getNirspecMOS() {
       return nirspecMOS;
    }

    /**
     * Sets the value of the nirspecMOS property.
     * 
     */
    public void setNirspecMOS(JaxbNirspecMOS value) {
        this.nirspecMOS = value;
    }    
    
    /**
     * Gets the value of the nirspecMSAAnneal property.
     * 
     */
    public JaxbNirspecMSAAnneal getNirspecMSAAnneal() {
       return nirspecMSAAnneal;
    }

    /**
     * Sets the value of the nirspecMSAAnneal property.
     * 
     */
    public void setNirspecMSAAnneal(JaxbNirspecMSAAnneal value) {
        this.nirspecMSAAnneal = value;
    }

    /**
     * Gets the value of the nirspecMSAShortDetect property.
     * 
     */
    public JaxbNirspecMSAShortDetect getNirspecMSAShortDetect() {
       return nirspecMSAShortDetect;
    }

    /**
     * Sets the value of the nirspecMSAShortDetect property.
     * 
     */
    public void setNirspecMSAShortDetect(JaxbNirspecMSAShortDetect value) {
        this.nirspecMSAShortDetect = value;
    }    
    
    /**
     * Gets the value of the nirspecMSAMasking property.
     * 
     */
    public JaxbNirspecMSAMasking getNirspecMSAMasking() {
       return nirspecMSAMasking;
    }

    /**
     * Sets the value of the nirspecMSAMasking property.
     * 
     */
    public void setNirspecMSAMasking(JaxbNirspecMSAMasking value) {
        this.nirspecMSAMasking = value;
    }    
    
    /**
     * Gets the value of the nirspecFilterGratingWheelTest property.
     * 
     */
    public JaxbNirspecFilterGratingWheelTest getNirspecFilterGratingWheelTest() {
       return nirspecFilterGratingWheelTest;
    }

    /**
     * Sets the value of the nirspecFilterGratingWheelTest property.
     * 
     */
    public void setNirspecFilterGratingWheelTest(JaxbNirspecFilterGratingWheelTest value) {
        this.nirspecFilterGratingWheelTest = value;
    }    

    /**
     * Gets the value of the nirissImaging property.
     * 
     */
    public JaxbNirissImaging getNirissImaging() {
       return nirissImaging;
    }

    /**
     * Sets the value of the nirissImaging property.
     * 
     */
    public void setNirissImaging(JaxbNirissImaging value) {
        this.nirissImaging = value;
    }    

    /**
     * Gets the value of the nirissDark property.
     * 
     */
    public JaxbNirissDark getNirissDark() {
       return nirissDark;
    }

    /**
     * Sets the value of the nirissDark property.
     * 
     */
    public void setNirissDark(JaxbNirissDark value) {
        this.nirissDark = value;
    }     
       
    /**
     * Gets the value of the nirissFlatSuite property.
     * 
     */
    public JaxbNirissFlatSuite getNirissFlatSuite() {
       return nirissFlatSuite;
    }

    /**
     * Sets the value of the nirissFlatSuite property.
     * 
     */
    public void setNirissFlatSuite(JaxbNirissFlatSuite value) {
        this.nirissFlatSuite = value;
    }    

    /**
     * Gets the value of the nirissFocus property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbNirissFocus }
     *     
     */
    public JaxbNirissFocus getNirissFocus() {
        return nirissFocus;
    }

    /**
     * Sets the value of the nirissFocus property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbNirissFocus }
     *     
     */
    public void setNirissFocus(JaxbNirissFocus value) {
        this.nirissFocus = value;
    }
    
    /**
     * Gets the value of the nirissWfss property.
     * 
     */
    public JaxbNirissWfss getNirissWfss() {
       return nirissWfss;
    }

    /**
     * Sets the value of the nirissWfss property.
     * 
     */
    public void setNirissWfss(JaxbNirissWfss value) {
        this.nirissWfss = value;
    }       
    
    /**
     * Gets the value of the fgsImaging property.
     * 
     */
    public JaxbFgsImaging getFgsImaging() {
       return fgsImaging;
    }

    /**
     * Sets the value of the fgsImaging property.
     * 
     */
    public void setFgsImaging(JaxbFgsImaging value) {
        this.fgsImaging = value;
    }    

    /**
     * Gets the value of the fgsExternalFlat property.
     * 
     */
    public JaxbFgsExternalFlat getFgsExternalFlat() {
       return fgsExternalFlat;
    }

    /**
     * Sets the value of the fgsExternalFlat property.
     * 
     */
    public void setFgsExternalFlat(JaxbFgsExternalFlat value) {
        this.fgsExternalFlat = value;
    }      
    
    /**
     * Gets the value of the fgsInternalFlat property.
     * 
     */
    public JaxbFgsInternalFlat getFgsInternalFlat() {
       return fgsInternalFlat;
    }

    /**
     * Sets the value of the fgsInternalFlat property.
     * 
     */
    public void setFgsInternalFlat(JaxbFgsInternalFlat value) {
        this.fgsInternalFlat = value;
    }    
    
    /**
     * Gets the value of the fgsFocus property.
     * 
     */
    public JaxbFgsFocus getFgsFocus() {
       return fgsFocus;
    }

    /**
     * Sets the value of the fgsFocus property.
     * 
     */
    public void setFgsFocus(JaxbFgsFocus value) {
        this.fgsFocus = value;
    }

    /**
     * Gets the value of the wfscCommissioning property.
     * 
     */
    public JaxbWfscCommissioning getWfscCommissioning() {
       return wfscCommissioning;
    }

    /**
     * Sets the value of the wfscCommissioning property.
     * 
     */
    public void setWfscCommissioning(JaxbWfscCommissioning value) {
        this.wfscCommissioning = value;
    }

        /**
     * Gets the value of the wfscGlobalAlignment property.
     * 
     */
    public JaxbWfscGlobalAlignment getWfscGlobalAlignment() {
       // Null means the WfscGlobalAlignment template is not set.
       return wfscGlobalAlignment;
    }

    /**
     * Sets the value of the wfscGlobalAlignment property.
     * 
     */
    public void setWfscGlobalAlignment(JaxbWfscGlobalAlignment value) {
        this.wfscGlobalAlignment = value;
    }

    
    /**
     * Gets the value of the wfscCoarsePhasing property.
     * 
     */
    public JaxbWfscCoarsePhasing getWfscCoarsePhasing() {
       return wfscCoarsePhasing;
    }

    /**
     * Sets the value of the wfscCoarsePhasing property.
     * 
     */
    public void setWfscCoarsePhasing(JaxbWfscCoarsePhasing value) {
        this.wfscCoarsePhasing = value;
    }
    
    /**
     * Gets the value of the realtimeCommanding property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbRealtimeCommanding }
     *     
     */
    public JaxbRealtimeCommanding getRealtimeCommanding() {
        // Null means no RealtimeCommanding element was read or set.
        return realtimeCommanding;
    }

    /**
     * Sets the value of the realtimeCommanding property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbRealtimeCommanding }
     *     
     */
    public void setRealtimeCommanding(JaxbRealtimeCommanding value) {
        // Setting null removes the RealtimeCommanding element from the written XML.
        this.realtimeCommanding = value;
    }

    public JaxbMiriWfss getMiriWfss() {
        return miriWfss;
    }

    public void setMiriWfss(JaxbMiriWfss value) {
        this.miriWfss = value;
    }

    public JaxbNircamTimeSeries getNircamTimeSeries() {
        return nircamTimeSeries;
    }

    public void setNircamTimeSeries(JaxbNircamTimeSeries value) {
        this.nircamTimeSeries = value;
    }

    public JaxbNircamGrismTimeSeries getNircamGrismTimeSeries() {
        return nircamGrismTimeSeries;
    }

    public void setNircamGrismTimeSeries(JaxbNircamGrismTimeSeries value) {
        this.nircamGrismTimeSeries = value;
    }

    public JaxbNircamWfss getNircamWfss() {
        return nircamWfss;
    }

    public void setNircamWfss(JaxbNircamWfss value) {
        this.nircamWfss = value;
    }

    public JaxbNirspecBrightObjectTimeSeries getNirspecBrightObjectTimeSeries() {
        return nirspecBrightObjectTimeSeries;
    }

    public void setNirspecBrightObjectTimeSeries(JaxbNirspecBrightObjectTimeSeries value) {
        this.nirspecBrightObjectTimeSeries = value;
    }

    public JaxbNirissSoss getNirissSoss() {
        return nirissSoss;
    }

    public void setNirissSoss(JaxbNirissSoss value) {
        this.nirissSoss = value;
    }

    public JaxbNirissAmi getNirissAmi() {
        return nirissAmi;
    }

    public void setNirissAmi(JaxbNirissAmi value) {
        this.nirissAmi = value;
    }

}
