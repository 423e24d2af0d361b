/*
 * Models the FGS focus template: a detector choice, a default-scan flag, an embedded exposure
 * specification and a container of relative focus positions held as FgsFocusDelta children. The
 * readout, group, integration and ETC accessors forward to the exposure specification, which is
 * the single store for those values. Two diagnostic constraints registered in the constructor
 * watch the position container: one checks the count when the default scan is off, and one checks
 * for repeated delta values. The constraint method clears and locks the container when the default
 * scan is turned on.
 */
package edu.belsavel.jwst.apt.model.template.fgs;

import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsDetector;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsReadoutPattern;
import edu.belsavel.jwst.apt.view.template.fgs.FgsFocusTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class FgsFocusTemplate extends FgsTemplate {

	public final static String RELATIVE_POSITIONS = "Relative Positions";
	public final static int DELTA_NUM_MIN = 1;
    public final static int DELTA_NUM_MAX = 20;

    private final CosiConstrainedSelection<FgsDetector> detector = FgsTemplateFieldFactory.makeDetectorField(this);
    /**
     * Built during field initialization, with this template as its parent, before the constructor
     * body runs.
     */
    private final FgsFocusExposureSpecification exposure = new FgsFocusExposureSpecification(this);
    private final CosiBooleanField defaultFocusScan = FgsTemplateFieldFactory.makeDefaultFocusScan(this);
    /**
     * Supplies a new, empty FgsFocusDelta whenever a new relative position is requested through
     * the container.
     */
    private final CreationAction<FgsFocusDelta> fFactory = new CreationAction<FgsFocusDelta>(FgsFocusDelta.class, "New Relative Position", null, "NewDelta") {
        @Override
        public FgsFocusDelta makeInstance() {
            return new FgsFocusDelta();
        }
    };
	private final IncludedElementContainer fDeltaContainer = new IncludedElementContainer(RELATIVE_POSITIONS, fFactory);
	
    static {
    	FormFactory.registerFormBuilder(FgsFocusTemplate.class, new FgsFocusTemplateFormBuilder());
    }

    public FgsFocusTemplate(String templateName) {
        super(templateName);
		//TODO Not clear the following line should be needed, as this is the value specified in the construtor
        setDefaultFocusScan(false);
        add(fDeltaContainer, true);
        setProperties(new TinaField[]{detector, defaultFocusScan});
        add(exposure, true);

        // The exposure specification is not shown in the hierarchical editor
        exposure.setEmbedded(true);

		// Number of relative positions must be within limits unless the default scan is used
		Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ELEMENT_COUNT, fDeltaContainer) {

			@Override
			public Object[] getDiagStringArgs() {
				return new Object[]{DELTA_NUM_MIN, DELTA_NUM_MAX, RELATIVE_POSITIONS};
			}

			@Override
			public boolean isDiagNeeded() {
				// Example: with the default scan off, 0 or 21 positions raise the message with
				// limits 1 and 20, while 1 to 20 positions do not. With the default scan on, no
				// count raises it.
				Integer count = getRelativePositions().size();
				return !isDefaultFocusScan() && (count == null || count < DELTA_NUM_MIN || count > DELTA_NUM_MAX);
			}
		});

		Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.FOCUS_OVERLAP, fDeltaContainer) {

			// Set by isDiagNeeded to the first repeated delta it finds, so getDiagStringArgs can
			// name that value in the message.
			Double badValue;

			@Override
			public Object[] getDiagStringArgs() {
				return new Object[] {badValue};
			}

			@Override
			public boolean isDiagNeeded() {
				// A TreeSet of values already seen finds the first repeat in list order, and unset
				// deltas are skipped. Example: deltas 0.5, null, 1.0, 0.5 report 0.5.
				Set<Double> valueSet = new TreeSet<Double>();
				for (FgsFocusDelta entry : getRelativePositions()) {
					Double value = entry.getDelta();
					if (value != null) {
						if (valueSet.contains(value)) {	
							badValue = value;
							return true;
						} else {
							valueSet.add(value);
						}
					}
				}
				return false;
			}
		});

        Cosi.completeInitialization(this, FgsFocusTemplate.class);
    }

    /**
     * Returns the same instance that all the forwarding methods below read and write.
     */
    public FgsExposureSpecification<FgsFocusTemplate> getExposure() {
        return exposure;
    }
    
    public FgsReadoutPattern getReadoutPattern() {
    	return exposure.getReadoutPattern();
    }
    
    public String getReadoutPatternAsString() {
    	return exposure.getReadoutPatternAsString();
    }
    
    public void setReadoutPattern(FgsReadoutPattern aPattern) {
    	exposure.setReadoutPattern(aPattern);
    }
    
    public Integer getNumberOfGroups() {
    	return exposure.getNumberOfGroups();
    }
    
    public void setNumberOfGroups(Integer aValue) {
    	exposure.setNumberOfGroups(aValue);
    }
    
    public void setNumberOfGroups(String aValue) {
    	exposure.setNumberOfGroupsFromString(aValue);
    }
    
    public Integer getNumberOfIntegrations() {
    	return exposure.getNumberOfIntegrations();
    }
    
    public void setNumberOfIntegrations(Integer aValue) {
    	exposure.setNumberOfIntegrations(aValue);
    }
    
    public void setNumberOfIntegrations(String aValue) {
    	exposure.setNumberOfIntegrationsFromString(aValue);
    }
    
    public String getNumberOfGroupsAsString() {
    	return exposure.getNumberOfGroupsAsString();
    }

    public void setNumberOfGroupsFromString(String aValue) {
    	exposure.setNumberOfGroupsFromString(aValue);
    }

    public String getNumberOfIntegrationsAsString() {
    	return exposure.getNumberOfIntegrationsAsString();
    }

    public void setNumberOfIntegrationsFromString(String aValue) {
    	exposure.setNumberOfIntegrationsFromString(aValue);
    }

    public String getEtcId() {
    	return exposure.getEtcId();
    }

    public void setEtcId(String aValue) {
    	exposure.setEtcId(aValue);
    }

    public FgsDetector getDetector() {
    	return detector.get();
    }
    
    public String getDetectorAsString() {
    	return detector.getValueAsString();
    }
    
    public void setDetector(FgsDetector aDetector) {
    	detector.set(aDetector);
    }
    
    public Boolean isDefaultFocusScan() {
    	return defaultFocusScan.get();
    }
    
    public void setDefaultFocusScan(Boolean aValue) {
    	defaultFocusScan.set(aValue);
    }
    
	public IncludedElementContainer getDeltaContainer() {
		return fDeltaContainer;
	}
    
	/** One focus exposure is taken at each relative position. */
	public int getNumFocusExposures() {
		// Counts only FgsFocusDelta children, so this is 0 after the default scan has cleared the
		// container.
		return getRelativePositions().size();
	}

	public List<FgsFocusDelta> getRelativePositions() {
		// Returns the container's children filtered to FgsFocusDelta. Both diagnostics and the
		// exposure count read this list.
		return fDeltaContainer.<FgsFocusDelta>getChildren(FgsFocusDelta.class);
	}

	public void addRelativePosition(FgsFocusDelta aPosition) {
		// The 1 to 20 limit is not enforced here; the count diagnostic reports any breach instead.
		fDeltaContainer.add(aPosition, true);
	}
	
	@CosiConstraint
	private void cosiDefaultScanControl() {
		// Turning the default scan on deletes every relative position and locks the container.
		// Turning it off only unlocks the container, so the deleted positions are not restored.
		if (isDefaultFocusScan()) {
			fDeltaContainer.removeAll(FgsFocusDelta.class);
			fDeltaContainer.setEditable(false);
		} else {
			fDeltaContainer.setEditable(true);
		}
	}

}
