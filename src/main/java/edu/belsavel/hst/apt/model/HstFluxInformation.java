/*
 * Holds a target's flux data: an optional V magnitude with its uncertainty, and free text for
 * other fluxes, all kept as constrained fields that are registered as this element's properties.
 * Values are read from an XML element by initializeFromDom and written by getDomElement and
 * initializeDomElement. The PDF and proposal-file getters format the same values as text. The
 * stored proposal phase is set through updateFluxHelpTags, which also picks the help tags, and the
 * flux constraint uses it to decide whether a missing magnitude or flux is an error.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.model.FluxInformation;
import edu.belsavel.hst.apt.view.HstFluxInformationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.HelpSets;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import org.jdom2.Attribute;
import org.jdom2.Element;

public final class HstFluxInformation extends AbstractTinaDocumentElement implements FluxInformation {

    static {
        // Runs once when the class loads, so every instance shares one registered form builder.
        FormFactory.registerFormBuilder(HstFluxInformation.class, new HstFluxInformationFormBuilder());
    }

    public static final String MAGNITUDE_NAME = "V-Magnitude";
    public static final double MIN_MAGNITUDE = -12.0;
    public static final double MAX_MAGNITUDE = 35.0;

    /**
     * MAGNITUDE and MAGNITUDE_NAME hold the same text; the field is built with MAGNITUDE, while
     * getMagnitudePropertyName returns MAGNITUDE_NAME.
     */
    public static final String MAGNITUDE = "V-Magnitude";
    public static final String MAGUNCERT = "Uncertainty";
    public static final String FLUX = "Other Fluxes";

    /**
     * Starts in phase 1 mode; the constructor sets the same phase again through
     * updateFluxHelpTags.
     */
    private CosiObject<ProposalPhase> fProposalPhase = new CosiObject<ProposalPhase>(HstProposalPhase.PHASE1MODE);

    //magnitude is optional
    private final TinaCosiStringField fFluxes;
    protected final CosiConstrainedDouble fMagnitude;
    protected final CosiConstrainedDouble fMagnitudeUncert;

    public HstFluxInformation() {
        super();

        fFluxes = new TinaCosiStringField(this, FLUX, false);
        fMagnitude = new CosiConstrainedDouble(this, MAGNITUDE, false, MIN_MAGNITUDE, MAX_MAGNITUDE);
        // The uncertainty is bounded from 0.0 to 20.0, while the magnitude uses MIN_MAGNITUDE to
        // MAX_MAGNITUDE.
        fMagnitudeUncert = new CosiConstrainedDouble(this, MAGUNCERT, false, 0.0, 20.0);

        setEmbedded(true);

        // Gives the fields their phase 1 help tags before they are registered as properties.
        updateFluxHelpTags(HstProposalPhase.PHASE1MODE);
        setProperties(new TinaField[]{fMagnitude, fMagnitudeUncert, fFluxes});

        Cosi.completeInitialization(this, HstFluxInformation.class);
    }

    public HstFluxInformation(Element element) {
        this();
        // A null element keeps the defaults, so all three fields stay unset.
        if (element != null) initializeFromDom(element);
    }

    public Double getMagnitude() {
        return fMagnitude.get();
    }

    public String getFluxes() {
        return fFluxes.get();
    }


    public void setFluxes(String fluxes) {
        fFluxes.set(fluxes);
    }


    /**
     * computes string for PDF subreports
     */
    public String getPDFMagnitude() {

        // For example, magnitude 15.2, uncertainty 0.3 and fluxes "F=1e-14" give "V = 15.2 +/-
        // 0.3, F=1e-14"; the number text comes from getValueAsString. An uncertainty without a
        // magnitude is left out, and with nothing set the result is "".
        StringBuffer output = new StringBuffer();

        if (getMagnitude() != null) {
            output.append("V = ").append(getMagnitudeString());
            if (getMagnitudeUncertainty() != null) {
                output.append(" +/- ").append(getMagnitudeUncertaintyString());
            }
        }

        if (getFluxes() != null) {
            // The comma separator appears only when a magnitude part was written before the
            // fluxes.
            if (getMagnitude() != null) output.append(", ");
            output.append(getFluxes());
        }

        return output.toString();
    }

    public String getMagnitudeString() {
        return fMagnitude.getValueAsString();
    }

    public void setMagnitude(Double dbl) {
        fMagnitude.set(dbl);
    }

    public void setMagnitude(String value) {
        fMagnitude.setValueFromString(value);
    }

    public Double getMagnitudeUncertainty() {
        return fMagnitudeUncert.get();
    }

    public String getMagnitudeUncertaintyString() {
        return fMagnitudeUncert.getValueAsString();
    }

    public void setMagnitudeUncertainty(Double dbl) {
        fMagnitudeUncert.set(dbl);
    }

    public void setMagnitudeUncertainty(String value) {
        fMagnitudeUncert.setValueFromString(value);
    }

    public String getMagnitudePropertyName() {
        return MAGNITUDE_NAME;
    }

    public String getMagnitudeUncertaintyPropertyName() {
        return MAGUNCERT;
    }

    public ProposalPhase getProposalPhase() {
        return fProposalPhase.get();
    }

    /**
     * Method that changes all the flux help tags depending on the phase
     */
    public void updateFluxHelpTags(ProposalPhase phase) {

        // The phase is stored first, so getProposalPhase and the flux constraint see the new
        // phase.
        fProposalPhase.set(phase);

        // Every phase other than PHASE1MODE takes the phase II instrument help tags.
        if (phase == HstProposalPhase.PHASE1MODE) {
            fFluxes.setHelpSetAndTag("Other_Fluxes", HelpSets.CP);
            fMagnitude.setHelpSetAndTag("TARGET_MAGNITUDE", HelpSets.CP);
            fMagnitudeUncert.setHelpSetAndTag("TARGET_MAGNITUDE", HelpSets.CP);
        } else {
            fFluxes.setHelpSetAndTag("MTAR_Flux", HelpSets.PII_INSTR);
            fMagnitude.setHelpSetAndTag("MTAR_Flux", HelpSets.PII_INSTR);
            fMagnitudeUncert.setHelpSetAndTag("MTAR_Flux", HelpSets.PII_INSTR);
        }
    }

    public String getPropFileMagnitude() {
        // Unlike getPDFMagnitude, this leaves the fluxes out, because getPropFileFluxes returns
        // them separately; it returns "" when no magnitude is set.
        String mag = "";
        if ( getMagnitude() != null ) {
            mag ="V = "+getMagnitudeString();
            if ( getMagnitudeUncertainty() != null) {
                mag += " +/- "+getMagnitudeUncertaintyString();
            }

        }
        return mag;
    }

    public String getPropFileFluxes(){
        return getFluxes();
    }

    @Override
    public String toString() {
        return "Flux information";
    }

    /**
     * Outside phase 1, reports an error when neither a V magnitude nor other fluxes are specified
     */
    @CosiConstraint(priority = 20)
    private void checkFluxSpecification() {
        // The final boolean decides whether the error is raised: it is set only outside phase 1
        // when neither the magnitude nor the fluxes is specified. The diagnostic is attached to
        // the magnitude field.
        DiagnosticManager.ensureDiagnostic(fMagnitude, this, this, Diagnostic.ERROR,
                "You must supply at least one OTHER FLUX or V magnitude Specification for this Target.",
                "You must supply at least one OTHER FLUX or V magnitude Specification for this Target.",
                (fProposalPhase.get() != HstProposalPhase.PHASE1MODE && (!(fMagnitude.isSpecified()||fFluxes.isSpecified()))));
    }

    @Override
    public void initializeFromDom(Element dom) {

        if (dom == null) {
            return;
        }

        Element broad = dom.getChild("BroadBandMagnitude");
        if (broad != null) {
            Attribute band = broad.getAttribute("Band");
            // Only a V band is read; a missing Band attribute or any other band leaves the
            // magnitude and uncertainty untouched.
            if (band != null && band.getValue().equals("V")) {

                Attribute value = broad.getAttribute("Magnitude");
                if (value != null) {
                    // The attribute text goes through setValueFromString, so parsing and range
                    // checks are left to the field.
                    setMagnitude(value.getValue());
                }

                value = broad.getAttribute("MagnitudeUnc");
                if (value != null) {
                    setMagnitudeUncertainty(value.getValue());
                }
            }
        }

        // getChildText returns null when there is no OtherFluxes child, so the fluxes field is
        // then left as it was.
        String flux = dom.getChildText("OtherFluxes");
        if (flux != null) {
            fFluxes.setValue(flux);
        }
    }

    @Override
    public void initializeDomElement(Element dom) {

        if (dom == null) {
            return;
        }

        // A Fluxes element is added even when nothing is set, so the output always contains one,
        // possibly empty.
        Element fluxes = new Element("Fluxes");

        if (getMagnitude() != null) {
            Element broad = new Element("BroadBandMagnitude");
            broad.setAttribute("Band", "V");
            broad.setAttribute("Magnitude", getMagnitudeString());

            if (getMagnitudeUncertainty() != null) {
                broad.setAttribute("MagnitudeUnc", getMagnitudeUncertaintyString());
            }
            fluxes.addContent(broad);
        }

        // The fluxes are written only when the field reports them as specified, not on a simple
        // null check.
        if (fFluxes.isSpecified()) {
            fluxes.addContent(new Element("OtherFluxes").setText(fFluxes.getValue()));
        }

        dom.addContent(fluxes);
    }


    public boolean isVBandFluxSpecified() {
        // For example, with no magnitude and fluxes "surf(v)=20", the upper-cased text
        // "SURF(V)=20" contains "SURF(V)" and the method returns true; "surf(b)=20" returns false.
        if (getMagnitude() != null) return true;

        String fluxStr = getFluxes();
        if ((fluxStr == null) || ("".equals(fluxStr)))  return false;
        fluxStr = new String(fluxStr).toUpperCase();
        if (fluxStr.indexOf("SURF(V)") > -1) return true;

        return false;
    }

    public String getTypeName() {
        return "Hst Flux Information";
    }

    @Override
    public Element getDomElement() {
        // Writing produces HstFluxInformation wrapping a Fluxes child, while initializeFromDom
        // looks for BroadBandMagnitude and OtherFluxes as direct children of the element it is
        // given.
        Element result = new Element("HstFluxInformation");
        initializeDomElement(result);
        return result;
    }
}
