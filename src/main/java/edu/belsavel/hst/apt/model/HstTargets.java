/*
 * Holds an HST proposal's targets in fixed, solar system and generic folders plus a columnar
 * importer, reads and writes them as a "Targets" XML element, and keeps solar system target fields
 * in step with the proposal's Phase II availability. The constructor adds a validator that
 * requires at least one target in Phase I, registers the folders and their new-target actions, and
 * ends with Cosi.completeInitialization. Once the class is inside a document, it listens to Phase
 * II's "Program Coordinator Use Only" and "Availability" properties. Each change maps the
 * availability to a ProposalModes value and applies it to the fields of every solar system target.
 * A constraint makes "Extended" required on targets used by a COS exposure.
 */
package edu.belsavel.hst.apt.model;

import com.google.common.base.Objects;
import com.google.common.collect.Maps;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.model.toolinterfaces.bot.BotTargets;
import edu.belsavel.apt.view.targetselector.AptTargetSelectorModule;
import edu.belsavel.hst.apt.io.HstTargetImporter;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.hst.apt.view.targetselector.HstTargetSelectorModule;
import edu.belsavel.ocm.Availability;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.diagnostics.AbstractMultiObjectValidator;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.MultiObjectValidater;
import edu.belsavel.util.diagnostics.Severity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import org.jdom2.Element;

public class HstTargets extends Targets implements BotTargets, PropertyChangeListener {

    /**
     * Built here, unlike the fixed and solar system folders, which go to the superclass
     * constructor; the constructor adds it as a child and listens for its "Elements" changes.
     */
    protected final HstGenericTargetFolder fGenericTargetFolder = new HstGenericTargetFolder();

    private final HstTargetImporter fImporter = new HstTargetImporter();

    /**
     * Opens the target selector with a module bound to this instance.
     */
    public Action fTargetSelectorAction = new TargetResolverAction() {
        public AptTargetSelectorModule createModule() {
            return new HstTargetSelectorModule(HstTargets.this);
        }
    };

    static {
        // Runs once, when the class loads, so forms for HstTargets are built by
        // DefaultHstFormBuilder.
        FormFactory.registerFormBuilder(HstTargets.class, new DefaultHstFormBuilder<HstTargets>());
    }

    public HstTargets() {
    	super(new HstFixedTargetFolder(), new HstSolarSystemTargetFolder());

        // Re-runs whenever a Targets object's "Editing Phase" or "Elements" property changes.
        addMultiObjectValidater(new MultiObjectValidater(new AbstractMultiObjectValidator.ValidatorFilter[]{
        		validatorFilter(Targets.class, "Editing Phase"),
        		validatorFilter(Targets.class, "Elements")}) {
            @Override
            public void runValidation(Object source, String property) {
            	// Without a document or a proposal phase the check is skipped and any existing
            	// diagnostic is left as it is.
            	if (HstTargets.this.getTinaDocument() == null) {
            		return;
            	}
        		HstProposalPhase proposalPhase = HstTargets.this.getTinaDocument().getProposalPhase();
            	if (proposalPhase == null) {
            		return;
            	}
            	
                boolean hasNoTargets = HstTargets.this.getChildren(Target.class).isEmpty();
                boolean hasError = (HstProposalPhase.PHASE1MODE == proposalPhase) && hasNoTargets;

                DiagnosticManager.ensureDiagnostic(
                    HstTargets.this, 
                    this, 
                    this, 
                    Severity.ERROR,
                    "At least one target must be specified in Phase I", 
                    "At least one target must be specified in Phase I",
                    hasError);
                
            }

            @Override
            public void runAllValidation() {
                // The check ignores source and property, so a full validation is the same single
                // check.
                runValidation(null, null);
            }
        });

        // The false flag matches add's undo argument, as insert passes it, so these setup
        // additions are not undoable.
        add(fGenericTargetFolder, false);
        fGenericTargetFolder.addPropertyChangeListener("Elements", fElementsListener);

        add(fImporter, false);
        // Action order is fixed, solar system, then generic.
        fActions = List.of(fFixedTargetFolder.fNewFixedTargetAction,
                fSolarSystemTargetFolder.fNewSolarSystemTargetAction,
                fGenericTargetFolder.fNewGenericTargetAction);
        // Called last, after all children and actions exist.
        Cosi.completeInitialization(this, HstTargets.class);
    }

	@Override
    public HstProposalSpecification getTinaDocument() {
        // Casts, so a document of another type raises ClassCastException.
        return (HstProposalSpecification) super.getTinaDocument();
    }

    @Override
    public HstFixedTargetFolder getFixedTargetFolder() {
        return (HstFixedTargetFolder) fFixedTargetFolder;
    }

    @Override
    public HstTargetImporter getColumnarDataImporter() {
        return fImporter;
    }

    public HstSolarSystemTargetFolder getSolarSystemTargetFolder() {
        return (HstSolarSystemTargetFolder) fSolarSystemTargetFolder;
    }

    public HstGenericTargetFolder getGenericTargetFolder() {
        return fGenericTargetFolder;
    }
    
    protected HstGenericTarget createNewGenericTarget() {
        return fGenericTargetFolder.createNewTarget();
    }

    @Override
    public void propagateEditingMode(ProposalPhase aProposalPhase) {
        super.propagateEditingMode(aProposalPhase);
        // Each folder receives the fProposalPhase field after the superclass call, not
        // aProposalPhase directly.
        fFixedTargetFolder.propagateEditingMode(fProposalPhase);
        fSolarSystemTargetFolder.propagateEditingMode(fProposalPhase);
        fGenericTargetFolder.propagateEditingMode(fProposalPhase);        
    }

    @Override
    public void elementInsertedIntoHierarchy() {
        super.elementInsertedIntoHierarchy();

        // Outside a document there is no Phase II information to listen to, so nothing is
        // registered.
        if (getTinaDocument() == null) {
            return;
        }

        HstProposalInformation pi = getTinaDocument().getProposalInformation();
        // Both names are handled in propertyChange; elementRemovedFromHierarchy removes the same
        // pair.
        pi.getPhase2Information().addPropertyChangeListener("Program Coordinator Use Only", this);
        pi.getPhase2Information().addPropertyChangeListener("Availability", this);
    }

    public void elementRemovedFromHierarchy() {
        // With no document reachable, no listeners are removed.
        if (getTinaDocument() == null) {
            return;
        }

        HstProposalInformation pi = getTinaDocument().getProposalInformation();
        pi.getPhase2Information().removePropertyChangeListener("Program Coordinator Use Only", this);
        pi.getPhase2Information().removePropertyChangeListener("Availability", this);
    }

	@Override
	public HstFixedTarget createNewFixedTarget() {
		return new HstFixedTarget();
	}

    /**
     * Reads FixedTarget, then SolarSystemTarget, then GenericTarget children, each built by its
     * own folder and added with the undo flag set.
     */
    @Override
    public void initializeFromDom(Element aElement) {
        super.initializeFromDom(aElement);

        List targets = aElement.getChildren("FixedTarget");
        if (targets != null) {
            final Iterator itr = targets.iterator();
            while (itr.hasNext()) {
                Element targetElt = (Element) itr.next();
                FixedTarget target = createNewFixedTarget(targetElt);
                getFixedTargetFolder().add(target, true);
            }
        }
        targets = aElement.getChildren("SolarSystemTarget");
        if (targets != null) {
            final Iterator itr = targets.iterator();
            while (itr.hasNext()) {
                Element targetElt = (Element) itr.next();
                SolarSystemTarget target = createNewSolarSystemTarget(targetElt);
                getSolarSystemTargetFolder().add(target, true);
            }
        }

        targets = aElement.getChildren("GenericTarget");
        if (targets != null) {
            final Iterator itr = targets.iterator();
            while (itr.hasNext()) {
                Element targetElt = (Element) itr.next();
                GenericTarget target = createNewGenericTarget(targetElt);
                getGenericTargetFolder().add(target, true);
            }
        }
    }

    public FixedTarget createNewFixedTarget(Element aElement) {
        return getFixedTargetFolder().createNewTarget(aElement);
    }
        
    protected SolarSystemTarget createNewSolarSystemTarget(Element aElement) {
        return getSolarSystemTargetFolder().createNewTarget(aElement);
    }

    protected GenericTarget createNewGenericTarget(Element aElement) {
        return getGenericTargetFolder().createNewTarget(aElement);
    }

    @Override
    protected void initializeDomElement(Element aElement) {
        super.initializeDomElement(aElement);

        // Writes every numbered target's element after the superclass content.
        for (NumberedTarget target : getNumberedTargets()) {
        	aElement.addContent(target.getDomElement());
        }
    }

    @Override
    public Element getDomElement() {
        // A new element is built on each call.
        Element retval = new Element("Targets");

        initializeDomElement(retval);

        return retval;
    }

    @Override
    public void remove(TinaDocumentElement aElement) {
        // Solar system targets lose the three level-type listeners before the superclass removes
        // them.
        if (aElement instanceof SolarSystemTarget) {
            aElement.removePropertyChangeListener("Level 1 Type", this);
            aElement.removePropertyChangeListener("Level 2 Type", this);
            aElement.removePropertyChangeListener("Level 3 Type", this);
        }
        super.remove(aElement);
    }

    /**
     * Delegates to add and passes the undo flag on; the new element is placed by add.
     */
    public void insert(TinaDocumentElement anElement, int anIndex, boolean aUndoable) {
        add(anElement, aUndoable);
    }

    /**
     * Replaces the current mode on every field; addModeForAllProperties below adds a mode on top
     * instead.
     */
    private void setModeForAllProperties(TinaDocumentElement aElement, ProposalModes aMode) {
        TinaField[] properties = aElement.getProperties();
        for (TinaField property : properties) {
            property.setCurrentMode(aMode);
        }
    }

    private void addModeForAllProperties(TinaDocumentElement aElement, ProposalModes aMode) {
        TinaField[] properties = aElement.getProperties();

        for (TinaField property : properties) {
            property.addCurrentMode(aMode);
        }
    }

    /**
     * The mode is set first and PC_ONLY added after, so in PC-only mode the fields carry both
     * modes; the form cells refresh last to show the result.
     */
    public void setAvailability(SolarSystemTarget aTarget, ProposalModes aMode, boolean aIsPCOnlyMode) {
        setModeForAllProperties(aTarget, aMode);
        if (aIsPCOnlyMode) {
            addModeForAllProperties(aTarget, ProposalModes.PC_ONLY);
        }
        aTarget.refreshFormCells();
    }

    /**
     * A missing document or a null flag both count as not selected.
     */
    private boolean getPcModeIsSelected() {
        if (getTinaDocument() == null) {
            return false;
        }
        Boolean pcOnly = getTinaDocument().getProposalInformation().getPhase2Information().getPCOnlyFlag();
        return (pcOnly == null ? false : pcOnly);
    }

    /**
     * The SUPPORTED string maps to GO_SURVEY when there is no document or the type is "GO/SURVEY",
     * and to SUPPORTED otherwise. The AVAILABLE string maps to AVAILABLE. Any other value, null
     * included, maps to RESTRICTED. For example, SUPPORTED on a "GO/SURVEY" proposal gives
     * GO_SURVEY.
     */
    private ProposalModes convertAvailailityToProposalMode(String aAvailability) {
        
        if (Availability.SUPPORTED.toString().equals(aAvailability)) {
            if (getTinaDocument() == null || "GO/SURVEY".equals(getTinaDocument().getProposalType())) {
                return ProposalModes.GO_SURVEY;
            } else {
            return ProposalModes.SUPPORTED;
            }
        } else if (Availability.AVAILABLE.toString().equals(aAvailability)) {
            return ProposalModes.AVAILABLE;   
        } else {
            return ProposalModes.RESTRICTED;
        }
    }

    private void setAvailability(String aAvailability) {
        
        ProposalModes proposalMode = convertAvailailityToProposalMode(aAvailability);

        // Propagate this value to all solar system targets.
        List<TinaDocumentElement> targets = fSolarSystemTargetFolder.getChildren();
        // Children of other types in the folder are skipped.
        for (TinaDocumentElement target : targets) {
            if (target instanceof SolarSystemTarget) {
                // The PC-only flag is read again for each target and gives the same value each
                // time.
                setAvailability((SolarSystemTarget) target, proposalMode, getPcModeIsSelected());
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvt) {
        String propName = aEvt.getPropertyName();

        // The mode is re-read through getAvailabilityMode, not taken from the event's new value.
        if (propName == "Program Coordinator Use Only" || propName == "Availability") {
            setAvailability(getAvailabilityMode());
        }
    }

    private void setLegalModes(HstSolarSystemTarget aTarget) {
        // Makes each PC property legal only in PC_ONLY mode.
        TinaField[] props = aTarget.getPCProperties();

        for (TinaField field : props) {
            field.setLegalMode(ProposalModes.PC_ONLY);
        }
    }

    private String getAvailabilityMode() {
        if (getTinaDocument() == null) {
            // With no document this default maps to GO_SURVEY in convertAvailailityToProposalMode.
            return Availability.SUPPORTED.toString();
        }
        return getTinaDocument().getProposalInformation().getPhase2Information().getTemporaryAvailability();
    }

    public List<HstFixedTarget> getFixedTargets() {
        return getChildren(HstFixedTarget.class);
    }

    /**
     * Sets "Extended" required exactly on the targets that some COS exposure points to.
     */
    @CosiConstraint(priority = 20)
    public void checkExtendedRequired() {
        if (getTinaDocument() == null) {
            return;
        }

        final List<HstFixedTarget> fixedTargets = getChildren(HstFixedTarget.class);
        final List<HstSolarSystemTarget> solarSystemTargets = getChildren(HstSolarSystemTarget.class);
        final List<ExposureSpecification> exposureSpecs = getTinaDocument().getChildren(ExposureSpecification.class);
        // Every fixed and solar system target starts at false, and each COS exposure's target is
        // then set to true. With fixed targets A and B and one COS exposure on B, A becomes not
        // required and B required.
        final Map<Target, Boolean> targetMap = Maps.newHashMap();
        
        for(Target target : fixedTargets) {
            targetMap.put(target, false);
        }
        
        for(Target target : solarSystemTargets) {
            targetMap.put(target, false);
        }
        
        for(ExposureSpecification exposureSpec : exposureSpecs) {
            // Objects.equal makes a null instrument simply not match.
            if (Objects.equal(exposureSpec.getInstrument(), "COS")) {
                if (exposureSpec.getTarget() != null) {
                    // A COS target outside the two folders is also added here and gets required
                    // set.
                    targetMap.put(exposureSpec.getTarget(), true);
                } 
            }
        }
        
        for(Target target : targetMap.keySet()) {
            TinaField field = target.getTinaField("Extended");
            // Targets without an "Extended" field are skipped.
            if (field != null) {
                field.setRequired(targetMap.get(target));
            }
        }
    }

}
