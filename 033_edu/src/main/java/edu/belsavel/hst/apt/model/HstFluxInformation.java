/*
 * Holds a target's V magnitude, its uncertainty and free-text other fluxes as three constrained
 * fields, and moves them between the model, JDOM XML and text outputs. The three fields form the
 * element's property list, which the HST generic target splices into its table columns by
 * position. The phase stored in fProposalPhase picks the help tags and decides whether the
 * flux-required constraint can fire. Reading expects the Fluxes element itself, with optional
 * BroadBandMagnitude and OtherFluxes children. Writing appends a new Fluxes element of the same
 * shape to a given parent.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.model.FluxInformation;
import edu.belsavel.hst.apt.view.HstFluxInformationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.util.HelpSets;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * A Flux Information element for HST
 */
public final class HstFluxInformation extends AbstractTinaDocumentElement implements FluxInformation {

    static {
        // Runs once when the class loads, so the form factory can build an editor for any
        // instance.
        FormFactory.registerFormBuilder(HstFluxInformation.class, new HstFluxInformationFormBuilder());
    }

    /**
     * Holds the same text as MAGNITUDE.
     */
    public static final String MAGNITUDE_NAME = "V-Magnitude";
    /**
     * These bounds, in magnitudes, are passed to fMagnitude's constraint.
     */
    public static final double MIN_MAGNITUDE = -12.0;
    public static final double MAX_MAGNITUDE = 35.0;
    public static final String MAGNITUDE = "V-Magnitude";
    public static final String MAGUNCERT = "Uncertainty";
    public static final String FLUX = "Other Fluxes";
    protected final CosiConstrainedDouble fMagnitude;
    protected final CosiConstrainedDouble fMagnitudeUncert;
    private final TinaCosiStringField fFluxes;
    /**
     * Starts in phase I, so the flux-required error cannot fire until a later phase is set through
     * updateFluxHelpTags.
     */
    private CosiObject<TinaDocument.ProposalPhase> fProposalPhase = new CosiObject<TinaDocument.ProposalPhase>(TinaDocument.ProposalPhase.PHASE1MODE);

    public HstFluxInformation() {
        fFluxes = new TinaCosiStringField(this, FLUX, false);
        fMagnitude = new CosiConstrainedDouble(this, MAGNITUDE, false, MIN_MAGNITUDE, MAX_MAGNITUDE);
        // The uncertainty is bounded to the range 0 to 20.
        fMagnitudeUncert = new CosiConstrainedDouble(this, MAGUNCERT, false, 0.0, 20.0);
        setEmbedded(true);
        // Sets the phase and the help tags before the fields are registered as properties.
        updateFluxHelpTags(TinaDocument.ProposalPhase.PHASE1MODE);
        // This order (magnitude, uncertainty, fluxes) matters, because HstGenericTarget maps table
        // columns to this array by index.
        setProperties(new TinaField[]{fMagnitude, fMagnitudeUncert, fFluxes});
        Cosi.completeInitialization(this, HstFluxInformation.class);
    }

    /**
     * A null element leaves an empty object with no magnitude or fluxes.
     */
    public HstFluxInformation(Element e) {
        this();
        if (e != null) {
            initializeFromDom(e);
        }
    }

    public Double getMagnitude() {
        return fMagnitude.get();
    }

    public String getFluxes() { return fFluxes.get(); }

    public void setFluxes(String aFluxes) { fFluxes.set(aFluxes); }

    /**
     * Example: magnitude 12.5, uncertainty 0.2 and fluxes "Surf(V)=20" give "V = 12.5 +/- 0.2,
     * Surf(V)=20". With neither value set the result is the empty string, and an uncertainty alone
     * is not printed.
     */
    public String getPDFMagnitude() {
        StringBuffer mag = new StringBuffer();
        if (getMagnitude() != null) {
            mag.append("V = ");
            mag.append(getMagnitudeString());
            if (getMagnitudeUncertainty() != null) {
                mag.append(" +/- ");
                mag.append(getMagnitudeUncertaintyString());
            }
        }
        if (getFluxes() != null) {
            if (getMagnitude() != null) {
                mag.append(", ");
            }
            mag.append(getFluxes());
        }

        return mag.toString();
    }


    public String getMagnitudeString() {
        return fMagnitude.getValueAsString();
    }

    public void setMagnitude(Double aMagnitude) {
        fMagnitude.set(aMagnitude);
    }

    public void setMagnitude(String aMagnitude) {
        fMagnitude.setValueFromString(aMagnitude);
    }

    public Double getMagnitudeUncertainty() {
        return fMagnitudeUncert.get();
    }

    public String getMagnitudeUncertaintyString() {
        return fMagnitudeUncert.getValueAsString();
    }

    public void setMagnitudeUncertainty(Double aMagnitudeUncert) {
        fMagnitudeUncert.set(aMagnitudeUncert);
    }

    public void setMagnitudeUncertainty(String aMagnitudeUncert) {
        fMagnitudeUncert.setValueFromString(aMagnitudeUncert);
    }

    public String getMagnitudePropertyName() {
        return MAGNITUDE;
    }

    public String getMagnitudeUncertaintyPropertyName() {
        return MAGUNCERT;
    }

    public TinaDocument.ProposalPhase getProposalPhase() {
        return fProposalPhase.get();
    }

    // Stores the proposal phase and sets the matching help tags
    public void updateFluxHelpTags(TinaDocument.ProposalPhase aPhase) {
        // The phase is stored first, so checkFluxSpecification sees the new value on its next run.
        fProposalPhase.set(aPhase);
        if (aPhase == TinaDocument.ProposalPhase.PHASE1MODE) {
            // Turns "Other Fluxes" into the tag "Other_Fluxes".
            fFluxes.setHelpSetAndTag(FLUX.replace(" ", "_"), HelpSets.CP);
            fMagnitude.setHelpSetAndTag(MAGNITUDE, HelpSets.CP);
            // The uncertainty shares the magnitude's help tag.
            fMagnitudeUncert.setHelpSetAndTag(MAGNITUDE, HelpSets.CP);
        } else {
            // Every phase other than PHASE1MODE points all three fields at the same phase II tag.
            fFluxes.setHelpSetAndTag("MTAR_Flux", HelpSets.PII_INSTR);
            fMagnitude.setHelpSetAndTag("MTAR_Flux", HelpSets.PII_INSTR);
            fMagnitudeUncert.setHelpSetAndTag("MTAR_Flux", HelpSets.PII_INSTR);
        }
    }

    /**
     * Matches the PDF form without the fluxes part, and returns "" rather than null when no
     * magnitude is set.
     */
    public String getPropFileMagnitude() {
        String mag = "";
        if (getMagnitude() != null) {
            mag = "V = " + getMagnitudeString();
            if (getMagnitudeUncertainty() != null) {
                mag += " +/- " + getMagnitudeUncertaintyString();
            }
        }
        return mag;
    }

    /**
     * May be null when no fluxes were entered.
     */
    public String getPropFileFluxes() {
        return getFluxes();
    }

    public String toString() {
        return "Flux information";
    }

    // Outside phase I, a V magnitude or other fluxes must be given

    @CosiConstraint(priority = 20)
    private void checkFluxSpecification() {
        DiagnosticManager.ensureDiagnostic(fMagnitude, this, this, Diagnostic.ERROR,
                "You must supply at least one OTHER FLUX or V magnitude Specification for this Target.", "You must supply at least one OTHER FLUX or V magnitude Specification for this Target.",
                fProposalPhase.get() != TinaDocument.ProposalPhase.PHASE1MODE && !fMagnitude.isSpecified() && !fFluxes.isSpecified());
    }

    /**
     * Only a V-band entry is read, and any other band is ignored. The string setters parse the
     * text through the constrained fields.
     */
    public void initializeFromDom(Element aElement) {
        if (aElement == null) return;

        Element bbMag = (Element) aElement.getChild("BroadBandMagnitude");

        if (bbMag != null) {
            Attribute band = bbMag.getAttribute("Band");
            // The band comparison is case-sensitive, so "v" is not accepted.
            if ((band != null) && band.getValue().equals("V")) {
                Attribute magAttrib = bbMag.getAttribute("Magnitude");
                if (magAttrib != null) setMagnitude(magAttrib.getValue());
                Attribute uncAttrib = bbMag.getAttribute("MagnitudeUnc");
                if (uncAttrib != null) setMagnitudeUncertainty(uncAttrib.getValue());
            }
        }
        String otherFluxes = aElement.getChildText("OtherFluxes");
        // getChildText gives null when the OtherFluxes child is absent, which leaves the field
        // unchanged; a present but empty child sets "".
        if (otherFluxes != null) fFluxes.setValue(otherFluxes);
    }

    /**
     * A Fluxes element is always appended, even when it ends up with no children.
     */
    public void initializeDomElement(Element aElement) {
        if (aElement == null) return;
        Element fluxesElement = new Element("Fluxes");

        if (getMagnitude() != null) {
            Element bbMag = new Element("BroadBandMagnitude");
            bbMag.setAttribute("Band", "V");
            bbMag.setAttribute("Magnitude", this.getMagnitudeString());
            if (getMagnitudeUncertainty() != null) {
                bbMag.setAttribute("MagnitudeUnc", this.getMagnitudeUncertaintyString());
            }
            fluxesElement.addContent(bbMag);
        }
        // Uses isSpecified rather than a null check, unlike the magnitude branch above.
        if (fFluxes.isSpecified()) {
            fluxesElement.addContent(new Element("OtherFluxes").setText(fFluxes.getValue()));
        }
        aElement.addContent(fluxesElement);
    }

    /**
     * Checks whether a V band flux is given for the target, either as the V magnitude
     * or as a Surf(V) entry in the other fluxes.
     */
    public boolean isVBandFluxSpecified() {
        if (getMagnitude() != null) {
            return true;
        }
        String thisSurfString = getFluxes();
        if (thisSurfString != null && !("".equals(thisSurfString))) {
            // Uppercasing makes the search case-insensitive, so "surf(v)=21" matches.
            thisSurfString = new String(thisSurfString).toUpperCase();
            if (thisSurfString.indexOf("SURF(V)") > -1) {
                return true;
            }
        }
        return false;
    }

    public String getTypeName() {
        return "Hst Flux Information";
    }

    /**
     * Produces HstFluxInformation > Fluxes > children. initializeFromDom must therefore be given
     * the inner Fluxes element, not this root.
     */
    public Element getDomElement() {
        Element fe = new Element("HstFluxInformation");
        initializeDomElement(fe);
        return fe;
    }
}
