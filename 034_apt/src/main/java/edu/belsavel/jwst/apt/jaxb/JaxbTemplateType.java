/*
 * Holds one slot for each kind of observation template. JAXB binds each slot to its own XML
 * element, and each element has its own namespace, so a template element read from XML lands in
 * the matching field while the other fields stay null. Reading and writing go through the fields
 * directly. The getter and setter pairs are plain accessors for Java callers and do no checks or
 * copying. Nothing here limits how many slots are filled at once, so setting several produces
 * several elements on output, and no call order is needed.
 */
package edu.belsavel.jwst.apt.jaxb;

import edu.belsavel.jwst.apt.template.fgsfocus.JaxbFgsFocus;
import edu.belsavel.jwst.apt.template.mirianneal.JaxbMiriAnneal;
import edu.belsavel.jwst.apt.template.miricoron.JaxbMiriCoron;
import edu.belsavel.jwst.apt.template.miridark.JaxbMiriDark;
import edu.belsavel.jwst.apt.template.miriimaging.JaxbMiriImaging;
import edu.belsavel.jwst.apt.template.miriimagingflat.JaxbMiriImagingFlat;
import edu.belsavel.jwst.apt.template.mirilrs.JaxbMiriLRS;
import edu.belsavel.jwst.apt.template.mirimrs.JaxbMiriMRS;
import edu.belsavel.jwst.apt.template.mirimrsflat.JaxbMiriMRSFlat;
import edu.belsavel.jwst.apt.template.nircamcoron.JaxbNircamCoron;
import edu.belsavel.jwst.apt.template.nircamdark.JaxbNircamDark;
import edu.belsavel.jwst.apt.template.nircamfocus.JaxbNircamFocus;
import edu.belsavel.jwst.apt.template.nircamimaging.JaxbNircamImaging;
import edu.belsavel.jwst.apt.template.nircaminternalflat.JaxbNircamInternalFlat;
import edu.belsavel.jwst.apt.template.nircamwheelexercise.JaxbNircamWheelExercise;
import edu.belsavel.jwst.apt.template.nircamwheelthresholdcurrent.JaxbNircamWheelThresholdCurrent;
import edu.belsavel.jwst.apt.template.nirspecdark.JaxbNirspecDark;
import edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbNirspecFixedSlitSpectroscopy;
import edu.belsavel.jwst.apt.template.nirspecfocus.JaxbNirspecFocus;
import edu.belsavel.jwst.apt.template.nirspecfocusreference.JaxbNirspecFocusReference;
import edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbNirspecIFUSpectroscopy;
import edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbNirspecInternalLamp;
import edu.belsavel.jwst.apt.template.nirspecmos.JaxbNirspecMOS;
import edu.belsavel.jwst.apt.template.nirspecmsaanneal.JaxbNirspecMSAAnneal;
import edu.belsavel.jwst.apt.template.tfidark.JaxbTfiDark;
import edu.belsavel.jwst.apt.template.tfiflatsuite.JaxbTfiFlatSuite;
import edu.belsavel.jwst.apt.template.tfifocus.JaxbTfiFocus;
import edu.belsavel.jwst.apt.template.tfiimaging.JaxbTfiImaging;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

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

    "nircamImaging",

    "nircamCoron",

    "nircamDark",

    "nircamFocus",

    "nircamInternalFlat",

    "nircamWheelExercise",

    "nircamWheelThresholdCurrent",

    "nirspecFixedSlitSpectroscopy",

    "nirspecFocus",

    "nirspecFocusReference",

    "nirspecDark",

    "nirspecIFUSpectroscopy",

    "nirspecInternalLamp",

    "nirspecMOS",

    "nirspecMSAAnneal",

    "tfiImaging",

    "tfiDark",

    "tfiFlatSuite",

    "tfiFocus",

    "fgsFocus"

})

public class JaxbTemplateType {



    // Each template field pairs a local element name with a namespace of its own, so on reading an
    // element binds here only when both match. A MiriImaging element in any other namespace will
    // not fill this field, and a null field writes no element at all.
    @XmlElement(name = "MiriImaging", namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriImaging")

    protected JaxbMiriImaging miriImaging;

    // Field declarations follow the propOrder sequence. With propOrder set, however, JAXB writes
    // in the order of that list rather than the declaration order, so moving a field alone changes
    // nothing in the output.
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

    // Each template type is imported from a package of its own, one per template. Adding a
    // template here therefore also needs a new import line alongside the field and the propOrder
    // entry.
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

    @XmlElement(name = "NircamWheelThresholdCurrent", namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamWheelThresholdCurrent")

    protected JaxbNircamWheelThresholdCurrent nircamWheelThresholdCurrent;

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

    @XmlElement(name = "NirspecMOS", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecMOS")

    protected JaxbNirspecMOS nirspecMOS;

    @XmlElement(name = "NirspecMSAAnneal", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecMSAAnneal")

    protected JaxbNirspecMSAAnneal nirspecMSAAnneal;

    // TfiImaging comes right after the Nirspec group in propOrder. A holder with both nirspecMOS
    // and tfiImaging set writes the NirspecMOS element first, then TfiImaging.
    @XmlElement(name = "TfiImaging", namespace = "http://www.belsavel.edu/JWST/APT/Template/TfiImaging")

    protected JaxbTfiImaging tfiImaging;

    @XmlElement(name = "TfiDark", namespace = "http://www.belsavel.edu/JWST/APT/Template/TfiDark")

    protected JaxbTfiDark tfiDark;

    @XmlElement(name = "TfiFlatSuite", namespace = "http://www.belsavel.edu/JWST/APT/Template/TfiFlatSuite")

    protected JaxbTfiFlatSuite tfiFlatSuite;

    @XmlElement(name = "TfiFocus", namespace = "http://www.belsavel.edu/JWST/APT/Template/TfiFocus")

    protected JaxbTfiFocus tfiFocus;

    // fgsFocus closes propOrder, so when it is set, its element is the last one written.
    @XmlElement(name = "FgsFocus", namespace = "http://www.belsavel.edu/JWST/APT/Template/FgsFocus")

    protected JaxbFgsFocus fgsFocus;



    // Returns the stored reference, or null when no matching element was read and no value was
    // set, so callers need a null check. Every getter below behaves the same way.
    public JaxbMiriImaging getMiriImaging() {

        return miriImaging;

    }



    // Stores the reference as given, with no copy or check, and passing null clears the slot so
    // that no MiriImaging element is written. Every setter below works alike. Setting one slot
    // leaves the others untouched, so switching a holder from one template kind to another means
    // clearing the old slot by hand.
    public void setMiriImaging(JaxbMiriImaging value) {

        this.miriImaging = value;

    }



    public JaxbMiriMRSFlat getMiriMRSFlat() {

        return miriMRSFlat;

    }



    public void setMiriMRSFlat(JaxbMiriMRSFlat value) {

        this.miriMRSFlat = value;

    }



    public JaxbMiriAnneal getMiriAnneal() {

        return miriAnneal;

    }



    public void setMiriAnneal(JaxbMiriAnneal value) {

        this.miriAnneal = value;

    }



    public JaxbMiriDark getMiriDark() {

        return miriDark;

    }



    public void setMiriDark(JaxbMiriDark value) {

        this.miriDark = value;

    }



    public JaxbMiriImagingFlat getMiriImagingFlat() {

        return miriImagingFlat;

    }



    public void setMiriImagingFlat(JaxbMiriImagingFlat value) {

        this.miriImagingFlat = value;

    }



    public JaxbMiriCoron getMiriCoron() {

        return miriCoron;

    }



    public void setMiriCoron(JaxbMiriCoron value) {

        this.miriCoron = value;

    }



    public JaxbMiriLRS getMiriLRS() {

        return miriLRS;

    }



    public void setMiriLRS(JaxbMiriLRS value) {

        this.miriLRS = value;

    }



    public JaxbMiriMRS getMiriMRS() {

        return miriMRS;

    }



    public void setMiriMRS(JaxbMiriMRS value) {

        this.miriMRS = value;

    }



    public JaxbNircamImaging getNircamImaging() {

        return nircamImaging;

    }



    // Example: calling setMiriImaging(x) and then setNircamImaging(y) leaves both slots non-null.
    // Marshalling then writes MiriImaging before NircamImaging, because of their positions in
    // propOrder, not because of the order of the calls.
    public void setNircamImaging(JaxbNircamImaging value) {

        this.nircamImaging = value;

    }



    public JaxbNircamCoron getNircamCoron() {

        return nircamCoron;

    }



    public void setNircamCoron(JaxbNircamCoron value) {

        this.nircamCoron = value;

    }



    public JaxbNircamDark getNircamDark() {

        return nircamDark;

    }



    public void setNircamDark(JaxbNircamDark value) {

        this.nircamDark = value;

    }



    public JaxbNircamFocus getNircamFocus() {

        return nircamFocus;

    }



    public void setNircamFocus(JaxbNircamFocus value) {

        this.nircamFocus = value;

    }



    public JaxbNircamInternalFlat getNircamInternalFlat() {

        return nircamInternalFlat;

    }



    public void setNircamInternalFlat(JaxbNircamInternalFlat value) {

        this.nircamInternalFlat = value;

    }



    public JaxbNircamWheelExercise getNircamWheelExercise() {

        return nircamWheelExercise;

    }



    public void setNircamWheelExercise(JaxbNircamWheelExercise value) {

        this.nircamWheelExercise = value;

    }



    public JaxbNircamWheelThresholdCurrent getNircamWheelThresholdCurrent() {

        return nircamWheelThresholdCurrent;

    }



    public void setNircamWheelThresholdCurrent(JaxbNircamWheelThresholdCurrent value) {

        this.nircamWheelThresholdCurrent = value;

    }



    public JaxbNirspecFixedSlitSpectroscopy getNirspecFixedSlitSpectroscopy() {

        return nirspecFixedSlitSpectroscopy;

    }



    public void setNirspecFixedSlitSpectroscopy(JaxbNirspecFixedSlitSpectroscopy value) {

        this.nirspecFixedSlitSpectroscopy = value;

    }



    public JaxbNirspecFocus getNirspecFocus() {

        return nirspecFocus;

    }



    public void setNirspecFocus(JaxbNirspecFocus value) {

        this.nirspecFocus = value;

    }



    public JaxbNirspecFocusReference getNirspecFocusReference() {

        return nirspecFocusReference;

    }



    public void setNirspecFocusReference(JaxbNirspecFocusReference value) {

        this.nirspecFocusReference = value;

    }



    public JaxbNirspecDark getNirspecDark() {

        return nirspecDark;

    }



    public void setNirspecDark(JaxbNirspecDark value) {

        this.nirspecDark = value;

    }



    public JaxbNirspecIFUSpectroscopy getNirspecIFUSpectroscopy() {

        return nirspecIFUSpectroscopy;

    }



    public void setNirspecIFUSpectroscopy(JaxbNirspecIFUSpectroscopy value) {

        this.nirspecIFUSpectroscopy = value;

    }



    public JaxbNirspecInternalLamp getNirspecInternalLamp() {

        return nirspecInternalLamp;

    }



    public void setNirspecInternalLamp(JaxbNirspecInternalLamp value) {

        this.nirspecInternalLamp = value;

    }



    public JaxbNirspecMOS getNirspecMOS() {

        return nirspecMOS;

    }



    public void setNirspecMOS(JaxbNirspecMOS value) {

        this.nirspecMOS = value;

    }



    public JaxbNirspecMSAAnneal getNirspecMSAAnneal() {

        return nirspecMSAAnneal;

    }



    public void setNirspecMSAAnneal(JaxbNirspecMSAAnneal value) {

        this.nirspecMSAAnneal = value;

    }



    // The Tfi accessors follow the same pattern. A document that holds a TfiDark element but no
    // TfiImaging element leaves getTfiImaging returning null and getTfiDark returning the parsed
    // object.
    public JaxbTfiImaging getTfiImaging() {

        return tfiImaging;

    }



    public void setTfiImaging(JaxbTfiImaging value) {

        this.tfiImaging = value;

    }



    public JaxbTfiDark getTfiDark() {

        return tfiDark;

    }



    public void setTfiDark(JaxbTfiDark value) {

        this.tfiDark = value;

    }



    public JaxbTfiFlatSuite getTfiFlatSuite() {

        return tfiFlatSuite;

    }



    public void setTfiFlatSuite(JaxbTfiFlatSuite value) {

        this.tfiFlatSuite = value;

    }



    public JaxbTfiFocus getTfiFocus() {

        return tfiFocus;

    }



    public void setTfiFocus(JaxbTfiFocus value) {

        this.tfiFocus = value;

    }



    // Returns null unless an FgsFocus element in its namespace was read or setFgsFocus was called
    // with a non-null value.
    public JaxbFgsFocus getFgsFocus() {

        return fgsFocus;

    }



    // Replaces any earlier FgsFocus value. The previous object is only dropped from this holder,
    // since nothing is copied, so other references to it are unaffected.
    public void setFgsFocus(JaxbFgsFocus value) {

        this.fgsFocus = value;

    }

}
