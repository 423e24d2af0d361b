package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.toolinterfaces.bot.BotTarget;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpGenericTarget;
import edu.belsavel.hst.apt.view.HstGenericTargetFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HelpSets;
import edu.belsavel.util.ArrayUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;


/**
 * Generic target model object for HST.
 *
 */
public class HstGenericTarget extends GenericTarget implements OpGenericTarget, BotTarget, HstTarget {

    static {
        // Registered once at class load for form construction.
        FormFactory.registerFormBuilder(HstGenericTarget.class, new HstGenericTargetFormBuilder());
    }

    protected final HstFluxInformation fFlux;
    protected TinaField[] fPhaseIProperties;
    protected TinaField[] fPhaseIIProperties;
    /**
     * Position of fCriteria in the phase II array; the flux columns are inserted just before it.
     */
    private final int fPhaseIIPropsFluxIndex;
    private final int fNumFluxProps;
    protected TinaField[] fPhaseIIRegularProperties;
    protected TinaField[] fPhaseIIParallelProperties;
    private boolean fIsPhaseOne;
    protected Constraint fPhase2PropertiesConstraint;

    @Override
    public int getColumnCount() {
        // The flux fields are table columns only outside phase I.
        if (fIsPhaseOne) {
            return super.getColumnCount();
        } else {
            return super.getColumnCount() + fNumFluxProps;
        }
    }

    /**
     * Example with the flux index at 5 and 3 flux fields: columns 0–4 pass straight through,
     * columns 5–7 return magnitude, uncertainty and fluxes, and column 8 asks super for column 5.
     * Columns after the insert are shifted back by the flux count.
     */
    @Override
    public TinaField getTinaFieldAt(int aColumn) {
        if (fIsPhaseOne) {
            return super.getTinaFieldAt(aColumn);
        } else {
            if (aColumn < fPhaseIIPropsFluxIndex) {
                return super.getTinaFieldAt(aColumn);
            } else if (aColumn < fPhaseIIPropsFluxIndex + fNumFluxProps) {
                // This relies on HstFluxInformation keeping its property order.
                return getFluxInformation().getProperties()[aColumn - fPhaseIIPropsFluxIndex];
            } else {
                return super.getTinaFieldAt(aColumn - fNumFluxProps);
            }
        }
    }

    public HstGenericTarget() {

        //Allow category to be empty for HST
        fCategory.setRequired(false);

        //Allow for an empty description for HST
        fDescription.setMinSelections(0);
        // A target may carry zero to five descriptions.
        fDescription.setMaxSelections(5);

        //Add the HST flux information component
        fFlux = new HstFluxInformation();
        add(fFlux, true);

        //Store the phase I properties
        fPhaseIProperties = new TinaField[]{fNumber, fName};

        //Store the phase II properties
        fPhaseIIProperties = (TinaField[]) ArrayUtils.addArrays(super.getProperties(), new TinaField[][]{{fCriteria, fFreeText}});

        //Determine the index in the phase II form where criteria properties begin.  This is need by the data model methods
        fPhaseIIPropsFluxIndex = Arrays.asList(fPhaseIIProperties).indexOf(fCriteria);

        //Determine the number of fields in the fluxes component.
        fNumFluxProps = this.getFluxInformation().getProperties().length;

        //Store the set of regular (non-parallel) phase II properties so they can be restored.
        this.fPhaseIIRegularProperties = fPhaseIIProperties;

        //Properties used for parallel targets
        fPhaseIIParallelProperties = new TinaField[]{fNumber, fName, fCategory, fComments};

        //By default our property set is phaseI
        fIsPhaseOne = true;

        //Restores the regular phase II properties once the target belongs to a document.
        fPhase2PropertiesConstraint = new Constraint(this, "Parallel Target Phase II Properties") {
            public void run() {
                // Does nothing until the target is attached to a document.
                if (getTinaDocument() != null) {
                    // Replaces whatever array fPhaseIIProperties held with the regular set built
                    // in the constructor.
                    fPhaseIIProperties = fPhaseIIRegularProperties;
                    if (!fIsPhaseOne) {
                        setPhaseIIProperties();
                    }
                }
            }
        };
        // Registered with the propagator so it reruns when the values it reads change.
        Propagator.addConstraint(fPhase2PropertiesConstraint);

        //set up help tags that are the same for phase 1 and phase 2



        setupFixedHelpTags();
        Cosi.completeInitialization(this, HstGenericTarget.class);
    }

    public HstGenericTarget(Element aElement) {
        this();
        if (aElement != null) initializeFromDom(aElement);
        Cosi.completeInitialization(this, HstGenericTarget.class);
    }

    protected void setupFixedHelpTags() {
        fCategory.setHelpSetAndTag("FTAR_Category", HelpSets.PII_INSTR);

        fComments.setHelpSetAndTag("FTAR_Comments", HelpSets.PII_INSTR);

        fCriteria.setHelpSetAndTag("GTAR_Criteria", HelpSets.PII_INSTR);
    }

    /**
     * Returns early while there is no document or phase. Phases other than the two named leave the
     * tags unchanged.
     */
    @CosiConstraint(priority = 0)
    private void setupPhaseDependentHelpTags() {

        if (getTinaDocument() == null) return;
        if (getTinaDocument().getProposalPhase() == null) return;

        ProposalPhase phase = getTinaDocument().getProposalPhase();

        if (phase == HstProposalPhase.PHASE1MODE) {
            fNumber.setHelpSetAndTag("TARGET_NUMBER", HelpSets.CP);
            fName.setHelpSetAndTag("TARGET_NAME", HelpSets.CP);
        } else if (phase == HstProposalPhase.PHASE2MODE) {
            fNumber.setHelpSetAndTag("GTAR_Num", HelpSets.PII_INSTR);
            fName.setHelpSetAndTag("GTAR_Name", HelpSets.PII_INSTR);
        }
    }

    public void propagateEditingMode(ProposalPhase aNewMode) {
        super.propagateEditingMode(aNewMode);
        // Every mode other than PHASE1MODE counts as phase II, and the flux help tags then get
        // PHASE2MODE.
        fIsPhaseOne = (aNewMode == HstProposalPhase.PHASE1MODE);

        // Keep the flux help tags in step with the phase.
        fFlux.updateFluxHelpTags((fIsPhaseOne ? HstProposalPhase.PHASE1MODE : HstProposalPhase.PHASE2MODE));

        //Set the correct set of properties for whatever mode we've just switched to.
        if (fIsPhaseOne) {
            setProperties(fPhaseIProperties);
        } else {
            setPhaseIIProperties();
        }
    }

    /**
     * Also called from fPhase2PropertiesConstraint, which resets the array first.
     */
    protected void setPhaseIIProperties() {
        setProperties(fPhaseIIProperties);
    }

    /**
     * aElement must be non-null because getChild is called on it. A missing Fluxes child passes
     * null, which the flux reader ignores.
     */
    public void initializeFromDom(Element aElement) {
        super.initializeFromDom(aElement);
        fFlux.initializeFromDom(aElement.getChild("Fluxes"));
    }

    protected void initializeDomElement(Element aElement) {
        super.initializeDomElement(aElement);
        // The flux object appends its own Fluxes child to this same element, after the inherited
        // content.
        fFlux.initializeDomElement(aElement);
    }

    public Element getDomElement() {
        Element fe = new Element("GenericTarget");
        initializeDomElement(fe);
        return fe;
    }

    @Override
    public List<String> getLegalCategories() {
        // Takes the HstTarget default instead of the inherited implementation.
        return HstTarget.super.getLegalCategories();
    }

    @Override
    public List<String> getValidDescriptions(String category) {
        return HstTarget.super.getValidDescriptions(category);
    }

    public HstProposalSpecification getTinaDocument() {
        return (HstProposalSpecification) super.getTinaDocument();
    }

    public void propFileWriter(FileWriter aWriter) {
        // Controls the comma separator. Example: category "Star" with descriptions A and B writes
        // "Star, A, B", and with no category writes "A, B".
        boolean emptyCategory = true;

        try {
            aWriter.write("\n\n   Target_Number: ");
            if (getNumber() != null) {
                aWriter.write(getNumber().toString());
            }
            aWriter.write("\n    Target_Name: ");
            if (getName() != null) {
                aWriter.write(getName());
            }
            aWriter.write("\n    Description: ");
            if (getCategory() != null) {
                emptyCategory = false;
                aWriter.write(getCategory());
            }
            if (getDescription() != null) {
                for (String description : getDescription()) {
                    if (!emptyCategory) {
                        aWriter.write(", ");
                    }
                    aWriter.write(description);
                    if (emptyCategory) {
                        emptyCategory = false;
                    }
                }
            }
            aWriter.write("\n    Criteria: ");
            if (getPropFileCriteria() != null) {
                aWriter.write(getPropFileCriteria());
            }
            aWriter.write("\n           Flux: ");
            // Never null, since the magnitude text is "" when unset.
            if (getPropFileMagnitude() != null) {
                aWriter.write(getPropFileMagnitude());
            }
            aWriter.write("\n   Other_Fluxes: ");
            // May be null, in which case nothing follows the label.
            if (getPropFileFluxes() != null) {
                aWriter.write(getPropFileFluxes());
            }
            aWriter.write("\n       Comments: ");
            if (getComment() != null) {
                aWriter.write(getComment());
            }
        } catch (IOException ioe) {
            // An IO failure prints the trace and skips the remaining lines, so the block may be
            // written only in part.
            ioe.printStackTrace();
        }
    }


    // Fluxes

    public String getFluxes() { return fFlux.getFluxes(); }

    public void setFluxes(String aFluxes) { fFlux.setFluxes(aFluxes); }

    public String getFluxesPropertyName() { return HstFluxInformation.FLUX; }

    public String getPropFileMagnitude() {
        return fFlux.getPropFileMagnitude();
    }

    public String getPropFileFluxes() {
        return fFlux.getPropFileFluxes();
    }


    // Magnitude accessors delegated to the flux information
    public Double getMagnitude() {
        return fFlux.getMagnitude();
    }

    public Double getMagnitudeUncertainty() {
        return fFlux.getMagnitudeUncertainty();
    }

    public String getMagnitudePropertyName() {
        return fFlux.getMagnitudePropertyName();
    }

    public String getMagnitudeUncertaintyPropertyName() {
        return fFlux.getMagnitudeUncertaintyPropertyName();
    }

    public HstFluxInformation getFluxInformation() {
        return fFlux;
    }


}
