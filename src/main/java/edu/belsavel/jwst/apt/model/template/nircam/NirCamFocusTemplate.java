/*
 * Models a NIRCam focus template with a module choice of A or B, a starting step count, sensor
 * units and motor phase for each of three linear actuators, a container of 1 to 10 target actuator
 * positions, and one embedded exposure specification whose filter, pupil, readout and ETC
 * accessors the template forwards. Methods marked @CosiConstraint derive values from these inputs:
 * a per-exposure focus move time from the step distances between successive positions, the
 * exposure count from the number of positions, and pairwise distance errors on the starting steps.
 * getMechMoveOverhead adds wheel-move estimates to the stored focus move time, so it reads
 * whatever that constraint last stored. Two nested classes narrow the embedded exposure's legal
 * filters, pupils, readout patterns and limits, and lay out its editing form.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionButton;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamFocusTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.DiagnosticSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

public class NirCamFocusTemplate extends NirCamTemplate {
    static {
        // Runs once when the class loads, so every instance of this template is edited with the
        // focus form builder.
        FormFactory.registerFormBuilder(NirCamFocusTemplate.class, new NirCamFocusTemplateFormBuilder<>());
    }

    /**
     * Used as the module field's legal values in the constructor, so only modules A and B can be
     * chosen for this template.
     */
    private static final NirCamModule[] LEGAL_MODULES = new NirCamModule[]{NirCamModule.A, NirCamModule.B};

    public static final String LINEAR_ACTUATORS = "Linear Actuator Positions";
    /**
     * The bounds are inclusive and are checked by the element-count diagnostic in the constructor.
     * For example, an empty container or one with 11 positions raises it, while 1 or 10 positions
     * do not.
     */
    public static final int LA_MIN_POSITIONS = 1; // -- these values are for ALL linear actuators
    public static final int LA_MAX_POSITIONS = 10;

    // Constants to calculate expected focus sequence duration
    private static final int OSS_FOCUS_COMPILATION_TIME = sPrd.getNirCamFocusCompilationDuration(); // -- Compilation time for the focus sequence
    /**
     * These values are read from the PRD once, when the class loads, and updatePerExpFamTime uses
     * them to turn actuator step distances into a command count and a duration.
     */
    private static final int CMD_STEP_LIMIT = sPrd.getNirCamFocusCmdStepLimit(); // -- Maximum number of steps per command
    private static final int STEPS_PER_ICE_CMD = sPrd.getNirCamFocusStepsPerIceCmd();
    private static final double ICE_CMD_DURATION = sPrd.getNirCamFocusIceCmdDuration();
    private static final double CMD_OVERHEAD_DURATION = sPrd.getNirCamFocusCmdOverheadDuration();

    /**
     * There is exactly one embedded exposure per template, and it is built with a back-reference
     * to this template so its getTemplate can return it.
     */
    private final NirCamFocusExposureSpec fExposure = new NirCamFocusExposureSpec(this);

    /**
     * Each actuator index 1 to 3 has its own starting step field. updatePerExpFamTime and the
     * inter-actuator distance diagnostic read the steps fields, not the sensor unit fields.
     */
    private final CosiConstrainedInt fStartSteps1 = NirCamTemplateFieldFactory.makeLinearActuatorStepsField(this, "Starting Position in Steps", 1);
    private final CosiConstrainedInt fStartSteps2 = NirCamTemplateFieldFactory.makeLinearActuatorStepsField(this, "Starting Position in Steps", 2);
    private final CosiConstrainedInt fStartSteps3 = NirCamTemplateFieldFactory.makeLinearActuatorStepsField(this, "Starting Position in Steps", 3);

    private final CosiConstrainedInt fStartSensor1 = NirCamTemplateFieldFactory.makeLinearActuatorSensorUnitsField(this, 1);
    private final CosiConstrainedInt fStartSensor2 = NirCamTemplateFieldFactory.makeLinearActuatorSensorUnitsField(this, 2);
    private final CosiConstrainedInt fStartSensor3 = NirCamTemplateFieldFactory.makeLinearActuatorSensorUnitsField(this, 3);

    private final CosiConstrainedInt fMotorPhase1 = NirCamTemplateFieldFactory.makeLinearActuatorMotorPhaseField(this, 1);
    private final CosiConstrainedInt fMotorPhase2 = NirCamTemplateFieldFactory.makeLinearActuatorMotorPhaseField(this, 2);
    private final CosiConstrainedInt fMotorPhase3 = NirCamTemplateFieldFactory.makeLinearActuatorMotorPhaseField(this, 3);

    /**
     * Builds new positions bound to this template, so the container's "New LA Position" action
     * creates children that belong to it.
     */
    private final CreationAction<NirCamLinearActuatorPosition> fFactory = new CreationAction<NirCamLinearActuatorPosition>(NirCamLinearActuatorPosition.class, "New LA Position", null, "NirCamFocusTemp") {
        @Override
        public NirCamLinearActuatorPosition makeInstance() {
            return new NirCamLinearActuatorPosition(NirCamFocusTemplate.this);
        }
    };
    private final IncludedElementContainer fLaPositionsContainer = new IncludedElementContainer(LINEAR_ACTUATORS, fFactory);

    /**
     * This is a derived value written only by updatePerExpFamTime. It is not listed among the
     * template's properties, and getMechMoveOverhead reads it.
     */
    private CosiConstrainedInt fPerExposureFocusMoveTime;

    /**
     * Constructors
     */

    public NirCamFocusTemplate(String name) {
        super(name);

        // Adds the positions container as a child before the properties are set.
        add(fLaPositionsContainer, true);

        setProperties(new TinaField[]{fModule, fStartSteps1, fStartSteps2, fStartSteps3, fStartSensor1, fStartSensor2, fStartSensor3, fMotorPhase1, fMotorPhase2, fMotorPhase3});
        fModule.setLegalValues(Arrays.asList(LEGAL_MODULES));

        // Created after setProperties, so it stays out of the property list shown to users. The
        // minimum of 0 matches the non-negative durations the constraint computes.
        fPerExposureFocusMoveTime = new CosiConstrainedInt(this, "PerExpFamTime", true, 0, null);

        add(fExposure, true);
        fExposure.setEmbedded(true);

        // Starting at 0 lets getPerExposureFocusMoveTime unbox a real value even before
        // updatePerExpFamTime has run, or when that method returns early because a starting step
        // is null.
        fPerExposureFocusMoveTime.set(0);

        // Registers a diagnostic on the positions container. The first two arguments supply the
        // inclusive bounds and the third supplies the container label for the message text.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ELEMENT_COUNT, fLaPositionsContainer) {
            @Override
            public Object[] getDiagStringArgs() {
                return new Object[] {
                        LA_MIN_POSITIONS,
                        LA_MAX_POSITIONS,
                        LINEAR_ACTUATORS
                };
            }

            @Override
            public boolean isDiagNeeded() {
                // Counts every position child, including those with null actuator values, so
                // incomplete positions still count toward the 1 to 10 limit.
                int size = getLAPositions().size();
                return size < LA_MIN_POSITIONS || size > LA_MAX_POSITIONS;
            }
        });

        // Kept as the final step, so all fields, children and constraints created above are in
        // place when initialization completes.
        Cosi.completeInitialization(this, NirCamFocusTemplate.class);
    }


    /**
     * Return the initial compilation time (in seconds) for the focus sequence of this template.
     *
     * @return compilation time in seconds.
     */
    @Override
	public int getOssCompilationTime() {
        // This is a fixed PRD value for every focus template and does not depend on the number of
        // positions or actuator moves.
        return OSS_FOCUS_COMPILATION_TIME;
    }

    /*
    Short/long filter field get/set/etc. methods
     */

    public NirCamFilter getShortFilter() {
        // The filter, pupil, readout, group, integration and ETC accessors below all forward to
        // the embedded exposure, so values set through the template and through the exposure's own
        // form are the same values.
        return fExposure.getShortFilter();
    }

    public String getShortFilterAsString() {
        return fExposure.getShortFilterAsString();
    }

    public void setShortFilter(NirCamFilter f) {
        fExposure.setShortFilter(f);
    }

    public NirCamFilter getLongFilter() {
        return fExposure.getLongFilter();
    }

    public String getLongFilterAsString() {
        return fExposure.getLongFilterAsString();
    }

    public void setLongFilter(NirCamFilter f) {
        fExposure.setLongFilter(f);
    }

    /*
    Short/long pupil field get/set/etc. methods
     */

    public NirCamPupil getShortPupil() {
        return fExposure.getShortPupil();
    }

    public String getShortPupilAsString() {
        return fExposure.getShortPupilAsString();
    }

    public void setShortPupil(NirCamPupil pupil) {
        fExposure.setShortPupil(pupil);
    }

    public void setShortPupilFromString(String s) {
        fExposure.setShortPupilFromString(s);
    }

    public NirCamPupil getLongPupil() {
        return fExposure.getLongPupil();
    }

    public String getLongPupilAsString() {
        return fExposure.getLongPupilAsString();
    }

    public void setLongPupil(NirCamPupil pupil) {
        fExposure.setLongPupil(pupil);
    }

    public void setLongPupilFromString(String s) {
        fExposure.setLongPupilFromString(s);
    }

    /*
    Exposure time field get/set/etc. methods
     */

    public NirCamReadoutPattern getReadoutPattern() {
        return fExposure.getReadoutPattern();
    }

    public String getReadoutPatternAsString() {
        return fExposure.getReadoutPatternAsString();
    }

    public void setReadoutPattern(NirCamReadoutPattern rp) {
        fExposure.setReadoutPattern(rp);
    }

    public void setReadoutPatternFromString(String s) {
        fExposure.setReadoutPatternFromString(s);
    }

    public Integer getNumberOfGroups() {
        // The cast shows that the exposure's getter is typed more broadly than Integer; a
        // non-Integer value would fail here with ClassCastException.
        return (Integer) fExposure.getNumberOfGroups();
    }

    public String getNumberOfGroupsAsString() {
        return fExposure.getNumberOfGroupsAsString();
    }

    public void setNumberOfGroups(Integer groups) {
        fExposure.setNumberOfGroups(groups);
    }

    public void setNumberOfGroupsFromString(String s) {
        fExposure.setNumberOfGroupsFromString(s);
    }

    public Integer getNumberOfIntegrations() {
        return fExposure.getNumberOfIntegrations();
    }

    public String getNumberOfIntegrationsAsString() {
        return fExposure.getNumberOfIntegrationsAsString();
    }

    public void setNumberOfIntegrations(Integer integrations) {
        fExposure.setNumberOfIntegrations(integrations);
    }

    public void setNumberOfIntegrationsFromString(String s) {
        fExposure.setNumberOfIntegrationsFromString(s);
    }

    public String getEtcId() {
        return fExposure.getEtcId();
    }

    public void setEtcId(String id) {
        fExposure.setEtcId(id);
    }


    /**
     * Linear Actuator Info- methods
     */

    public Integer getStartSteps(int actuator) {
        // Valid actuator indexes are 1 to 3. Any other index fails in getStartStepsField before
        // the field is read.
        return (Integer) getStartStepsField(actuator).get();
    }

    public String getStartStepsAsString(int actuator) {
        return getStartStepsField(actuator).getValueAsString();
    }

    public void setStartSteps(int actuator, Integer value) {
        getStartStepsField(actuator).set(value);
    }

    public void setStartStepsFromString(int actuator, String value) {
        getStartStepsField(actuator).setValueFromString(value);
    }

	/**
	 * Maps actuator index 1, 2 or 3 to its field and throws IllegalArgumentException for anything
	 * else; for example, getStartSteps(0) throws.
	 */
	protected CosiConstrainedInt getStartStepsField(int actuator) {
        switch (actuator) {
            case 1:
                return fStartSteps1;
            case 2:
                return fStartSteps2;
            case 3:
                return fStartSteps3;
            default:
                throw new IllegalArgumentException();
        }
    }

    public Integer getStartSensorUnits(int actuator) {
        return (Integer) getStartSensorUnitsField(actuator).get();
    }

    public void setStartSensorUnits(int actuator, Integer value) {
        getStartSensorUnitsField(actuator).set(value);
    }

    public String getStartSensorUnitsAsString(int actuator) {
        return getStartSensorUnitsField(actuator).getValueAsString();
    }

    public void setStartSensorUnitsFromString(int actuator, String value) {
        getStartSensorUnitsField(actuator).setValueFromString(value);
    }

	/**
	 * Uses the same 1-to-3 mapping as getStartStepsField, but for the sensor unit fields.
	 */
	protected CosiConstrainedInt getStartSensorUnitsField(int actuator) {
        switch (actuator) {
            case 1:
                return fStartSensor1;
            case 2:
                return fStartSensor2;
            case 3:
                return fStartSensor3;
            default:
                throw new IllegalArgumentException();
        }
    }

    public Integer getStartMotorPhase(int actuator) {
        return (Integer) getMotorPhaseField(actuator).get();
    }

    public void setStartMotorPhase(int actuator, Integer value) {
        getMotorPhaseField(actuator).set(value);
    }

    public String getStartMotorPhaseAsString(int actuator) {
        return getMotorPhaseField(actuator).getValueAsString();
    }

    /**
     * This overload takes a String and parses it through the field, unlike the Integer overload
     * that sets the value directly.
     */
    public void setStartMotorPhase(int actuator, String value) {
        getMotorPhaseField(actuator).setValueFromString(value);
    }

	/**
	 * Uses the same 1-to-3 mapping as the other field lookups, but for the motor phase fields.
	 */
	protected CosiConstrainedInt getMotorPhaseField(int actuator) {
        switch (actuator) {
            case 1:
                return fMotorPhase1;
            case 2:
                return fMotorPhase2;
            case 3:
                return fMotorPhase3;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Return the container of linear actuator positions.
     *
     * @return linear actuator positions container.
     */
	public IncludedElementContainer getLaPositionsContainer() {
        return fLaPositionsContainer;
    }

    public List<NirCamLinearActuatorPosition> getLAPositions() {
        // Returns only children of the position type, in container order. updatePerExpFamTime
        // depends on that order to chain each move from the previous position.
        return fLaPositionsContainer.getChildren(NirCamLinearActuatorPosition.class, TinaDocumentElement.ALL);
    }

    public void addLAPosition(NirCamLinearActuatorPosition position) {
        // Adds through the container, so positions added in code go through the same container
        // that the count diagnostic watches.
        fLaPositionsContainer.add(position, true);
    }


    public NirCamFocusExposureSpec getExposure() {
        return fExposure;
    }

    private int getPerExposureFocusMoveTime() {
        // The value is unboxed to int. The constructor's initial set(0) means a value is present
        // even before any constraint run.
        return (Integer)fPerExposureFocusMoveTime.get();
    }

    /**
     * Return the expected time to be spent moving optical elements for an exposure described by this object.
     *
     * @param pointing
     * @param nextPointing
     * @return time required to move optical elements prior to this exposure.
     */
    @Override
    public int getMechMoveOverhead(JwstPointing pointing, JwstPointing nextPointing) {
        // Total overhead is the sum of three parts: a four-wheel move, the averaged focus move
        // time, and a two-wheel move.
        int time = 0;

        // At a breakpoint pointing, the four-wheel estimate uses CLEAR in the four later pupil
        // slots. Otherwise it uses the exposure's short and long pupils followed by FLAT, FLAT.
        if (pointing.isBreakPoint()) {
            time += calcFourWheelMoveTime(NirCamPupil.FLAT, NirCamPupil.FLAT, NirCamPupil.CLEAR, NirCamPupil.CLEAR, NirCamPupil.CLEAR, NirCamPupil.CLEAR, false);
        } else {
            time += calcFourWheelMoveTime(NirCamPupil.FLAT, NirCamPupil.FLAT, fExposure.getShortPupil(), fExposure.getLongPupil(), NirCamPupil.FLAT, NirCamPupil.FLAT, false);
        }
        time += getPerExposureFocusMoveTime(); // -- Account for summed actuator movement
        // This final term always uses the exposure's pupils and FLAT, FLAT, whether or not the
        // pointing is a breakpoint.
        time += calcTwoWheelMoveTime(fExposure.getShortPupil(), fExposure.getLongPupil(), NirCamPupil.FLAT, NirCamPupil.FLAT, false);

        return time;
    }


    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // With no module chosen, the template falls back to the default aperture instead of
        // looking up a SIAF entry.
        if (getModule() == null) {
            return ImmutableList.of(getDefaultAperture());
        }

        // Each legal module maps to a single named SIAF aperture. Any other value falls back to
        // the default aperture.
        switch (getModule()) {
            case A:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCA3_DHSPIL"));
            case B:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCB4_DHSPIL"));
            default:
                return ImmutableList.of(getDefaultAperture());
        }
    }

    @Override
    public boolean isBackgroundLimitedAllowed() {
        return false;
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

/**
 * Constraints/Constraint Methods
 */

    @CosiConstraint
    private void updatePerExpFamTime() {
        int numPositions = 0;
        int numCommands = 0;
        // The running start begins at each actuator's starting step count. After each position it
        // advances to that position's values, so each move is measured from the previous target.
        Integer sensorUnits1 = getStartSteps(1);
        Integer sensorUnits2 = getStartSteps(2);
        Integer sensorUnits3 = getStartSteps(3);

        // If any starting step is null, the method returns early and leaves the stored focus move
        // time at its previous value.
        if (sensorUnits1 == null || sensorUnits2 == null || sensorUnits3 == null) {
            return;
        }

        for (NirCamLinearActuatorPosition position : getLAPositions()) {
            // A position with any null actuator value is skipped and does not advance the running
            // start, so the next complete position is measured from the last complete one.
            if (position.getLAPosition(1) == null || position.getLAPosition(2) == null || position.getLAPosition(3) == null) {
                continue;
            }
            final int delta1 = Math.abs(position.getLAPosition(1) - sensorUnits1);
            final int delta2 = Math.abs(position.getLAPosition(2) - sensorUnits2);
            final int delta3 = Math.abs(position.getLAPosition(3) - sensorUnits3);
            // The largest single-actuator move decides whether the move must be split into several
            // commanded segments of at most CMD_STEP_LIMIT steps.
            double maxDelta = Math.max(Math.max(delta1, delta2), delta3);
            if (maxDelta > CMD_STEP_LIMIT) {
                // Example, assuming CMD_STEP_LIMIT is 100 and STEPS_PER_ICE_CMD is 10, for deltas
                // 250, 100 and 0: the multiplier is ceil(2.5) = 3, the shrink factor is 0.4, and
                // the per-segment moves are 100, 40 and 0.
                int multiplier = (int) Math.ceil(maxDelta / CMD_STEP_LIMIT);
                double shrinkFactor = CMD_STEP_LIMIT/ maxDelta;
                int move1 = (int) Math.floor(delta1 * shrinkFactor);
                int move2 = (int) Math.floor(delta2 * shrinkFactor);
                int move3 = (int) Math.floor(delta3 * shrinkFactor);
                // Each of the first multiplier - 1 segments is costed at the shrunk move. In the
                // example this gives ceil(100/10)*2 = 20, ceil(40/10)*2 = 8 and 0 commands.
                numCommands += ((int) Math.ceil((double) move1/STEPS_PER_ICE_CMD)) * (multiplier - 1);
                numCommands += ((int) Math.ceil((double) move2/STEPS_PER_ICE_CMD)) * (multiplier - 1);
                numCommands += ((int) Math.ceil((double) move3/STEPS_PER_ICE_CMD)) * (multiplier - 1);

                // The last segment is costed as what is left after the first multiplier - 1
                // segments. A zero move means that actuator does not travel. Example:
                // 250 - 200 = 50 and 100 - 80 = 20.
                numCommands += move1 == 0 ? 0 : (int) Math.ceil((double) (delta1 - move1 * (multiplier - 1)) / STEPS_PER_ICE_CMD);
                numCommands += move2 == 0 ? 0 : (int) Math.ceil((double) (delta2 - move2 * (multiplier - 1)) / STEPS_PER_ICE_CMD);
                numCommands += move3 == 0 ? 0 : (int) Math.ceil((double) (delta3 - move3 * (multiplier - 1)) / STEPS_PER_ICE_CMD);
                // The split move counts one position per segment. The example move therefore adds
                // 3 positions and 20 + 8 + 5 + 2 = 35 commands.
                numPositions += multiplier;
            } else {
                // A move within the step limit is one position, with each actuator costed at
                // ceil(delta / STEPS_PER_ICE_CMD) commands; a zero delta costs nothing.
                numPositions++;
                numCommands += (int) Math.ceil((double) delta1/STEPS_PER_ICE_CMD);
                numCommands += (int) Math.ceil((double) delta2/STEPS_PER_ICE_CMD);
                numCommands += (int) Math.ceil((double) delta3/STEPS_PER_ICE_CMD);
            }
            sensorUnits1 = position.getLAPosition(1);
            sensorUnits2 = position.getLAPosition(2);
            sensorUnits3 = position.getLAPosition(3);
        }

        // The total is spread evenly over every position child, including skipped ones, and
        // rounded up. With no positions, 0.0/0 gives NaN, which casts to 0.
        double duration = numPositions * CMD_OVERHEAD_DURATION + numCommands * ICE_CMD_DURATION;
        duration = Math.ceil(duration/getLAPositions().size());
        fPerExposureFocusMoveTime.set((int)duration);
    }

    @CosiConstraint
    private void UpdateNumberOfExposures() {
        // With no positions the exposure count is left unchanged rather than being set to 1.
        if (getLAPositions().isEmpty()) {
            return;
        }
        // One exposure more than the number of positions. For example, 3 positions give 4
        // exposures.
        fExposure.setNumberOfExposures(getLAPositions().size() + 1);
    }

    /**
     * Diagnostic Methods
     */
    @CosiConstraint
    private void startingStepInterActuatorPositionDeltaDiag() {
        // Checks the three actuator pairs 1-2, 1-3 and 2-3. Each diagnostic is attached to the
        // first field of its pair.
        ensureLaDiag(fStartSteps1, fStartSteps2, fStartSteps1, this);
        ensureLaDiag(fStartSteps1, fStartSteps3, fStartSteps1, this);
        ensureLaDiag(fStartSteps2, fStartSteps3, fStartSteps2, this);
    }

    /**
     * The diagnostic key combines both field names, so each pair keeps its own diagnostic, which
     * ensureDiagnostic raises or clears according to the final condition.
     */
    static void ensureLaDiag(CosiConstrainedInt sensor1, CosiConstrainedInt sensor2, Diagnosable diagHolder, DiagnosticSource source) {
        Integer position1 = (Integer) sensor1.get();
        Integer position2 = (Integer) sensor2.get();
        // The error fires only when both values are set and differ by more than 1500. For example,
        // 1000 and 2600 (delta 1600) raise it, while 1000 and 2500 (delta exactly 1500) do not.
        // The message takes only the last character of the second field's name.
        DiagnosticManager.ensureDiagnostic(diagHolder, sensor1.getName() + sensor2.getName() + " Distance Check", source, Diagnostic.ERROR, JwstDiagnosticText.NIRCAM_FOCUS_INTER_LA_DELTA.getText(sensor1.getName(), sensor2.getName().substring(sensor2.getName().length() - 1)),
                JwstDiagnosticText.NIRCAM_FOCUS_INTER_LA_DELTA.getExplanation(String.valueOf(1500)), position1 != null && position2 != null && Math.abs(position1 - position2) > 1500);
    }

    /**
     * Nested Classes
     */

    private static final class NirCamFocusExposureSpec extends NirCamExposureSpecification {
        static {
            // Registers the exposure's own form builder when the nested class loads.
            FormFactory.registerFormBuilder(NirCamFocusExposureSpec.class, new NirCamFocusExposureSpecFormBuilder());
        }

        private final NirCamFocusTemplate fTemplate;

        private NirCamFocusExposureSpec(NirCamFocusTemplate template) {
            // Rejects a null template because getTemplate would otherwise return null.
            if (template == null)
                throw new NullPointerException();

            fTemplate = template;

            // Fix up filter selection combo boxes.
            ArrayList<NirCamFilter> legalShortFilters = new ArrayList<NirCamFilter>();
            // A leading null entry lets the filter be left blank, which matches
            // setRequired(false). The rest of the list is the engineering filter set.
            legalShortFilters.add(null);
            legalShortFilters.addAll(NirCamInstrument.ENG_SHORT_FILTERS);
            shortFilter.setLegalValues(legalShortFilters);
            shortFilter.setRequired(false);

            ArrayList<NirCamFilter> legalLongFilters = new ArrayList<NirCamFilter>();
            legalLongFilters.add(null);
            legalLongFilters.addAll(NirCamInstrument.ENG_LONG_FILTERS);
            longFilter.setLegalValues(legalLongFilters);
            longFilter.setRequired(false);

            // Fix up optional pupil selection combo boxes.
            ArrayList<NirCamPupil> legalShortPupils = new ArrayList<>();
            legalShortPupils.add(null);
            // The pupil lists keep the parent's legal values and put a blank choice in front of
            // them.
            legalShortPupils.addAll(shortPupil.getLegalValues());
            shortPupil.setLegalValues(legalShortPupils);
            shortPupil.setRequired(false);

            ArrayList<NirCamPupil> legalLongPupils = new ArrayList<NirCamPupil>();
            legalLongPupils.add(null);
            legalLongPupils.addAll(longPupil.getLegalValues());
            longPupil.setLegalValues(legalLongPupils);
            longPupil.setRequired(false);
            // Puts the two pupil fields ahead of the inherited properties, so they appear first in
            // the property order.
            setProperties(ArrayUtils.addArrays(new TinaField[]{shortPupil, longPupil}, getProperties()));

            // Restrict the readout patterns to the FULL4 patterns.
            readoutPatternField.setLegalValues(NirCamInstrument.NIRCAM_FULL4_PATTERNS);

            // Called after the legal values and properties are adjusted, so initialization sees
            // the narrowed fields.
            Cosi.completeInitialization(this, NirCamFocusExposureSpec.class);
        }

        @Override
        public NirCamFocusTemplate getTemplate() {
            return fTemplate;
        }

        @CosiConstraint
        private void updateMaxLimitsConstraint() {
            NirCamReadoutPattern pattern = getReadoutPattern();
            // Until a readout pattern is chosen the limits are not touched, so any earlier maxima
            // stay in place.
            if (pattern == null)
                return;
            // Integrations are capped at 10 for every pattern. Groups are capped at 20 for DEEP2
            // and DEEP8 patterns and at 10 for all others.
            numberOfIntegrationsField.setMax(10);
            if (pattern.isDeep2() || pattern.isDeep8()) {
                numberOfGroupsField.setMax(20);
            } else {
                numberOfGroupsField.setMax(10);
            }
        }
    }

    private static final class NirCamFocusExposureSpecFormBuilder extends JwstExposureSpecificationFormBuilder<NirCamFocusExposureSpec> {

        public NirCamFocusExposureSpecFormBuilder() {
            Cosi.completeInitialization(this, NirCamFocusExposureSpecFormBuilder.class);
        }

        @Override
        protected String getColumnSpec() {
            // One right-aligned label column at least 85dlu wide, a 5dlu gap, six growing columns
            // separated by 3dlu gaps, then a 10dlu gap and a final column sized to its preferred
            // width.
            return "right:max(85dlu;pref), 5dlu,fill:pref:grow, 3dlu, fill:pref:grow, 3dlu, fill:pref:grow, 3dlu, fill:pref:grow, 3dlu, fill:pref:grow, 3dlu, fill:pref:grow, 10dlu, fill:pref";
        }

        @Override
        public void appendEditors() {
            // The filter rows come first, then the pupil rows, then the parent's editors, which
            // include the exposure time row built below.
            appendFilters();
            appendPupils();
            super.appendEditors();
        }

        protected void appendFilters() {
            // Header row: an offset of 2 skips the label column and its gap, and each header spans
            // three columns to sit above its editor.
            setLeadingColumnOffset(2);
            append(new JLabel("Short Filter"), 3);
            append(new JLabel("Long Filter"), 3);
            nextLine(1);
            // Editor row: the offset returns to 0 so the row label takes the first column, and
            // each editor spans the same three columns as its header.
            setLeadingColumnOffset(0);
            appendFieldLabel("Filter");
            appendFieldEditor("Short Filter", 3);
            appendFieldEditor("Long Filter", 3);
            nextLine(1);
        }

        protected void appendPupils() {
            // Built the same way as the filter rows: a header row, then a labelled row with two
            // three-column editors.
            setLeadingColumnOffset(2);
            append(new JLabel("Short Pupil"), 3);
            append(new JLabel("Long Pupil"), 3);
            nextLine(1);
            setLeadingColumnOffset(0);
            appendFieldLabel("Pupil");
            appendFieldEditor("Short Pupil", 3);
            appendFieldEditor("Long Pupil", 3);
            nextLine(1);
        }

        @Override
        protected void appendExpTimeParameters() {
            setLeadingColumnOffset(2);
            // Header line
            if (getTinaField(getFormModel().getExposureType().getReadoutPatternFieldName()) != null) {
                append(new JLabel(getFormModel().getExposureType().getReadoutPatternFieldName()));
            }
            append(new JLabel(getFormModel().getExposureType().getNumberOfGroupsFieldName()));
            append(new JLabel(getFormModel().getExposureType().getNumberOfIntegrationsFieldName()));
            append(new JLabel(getFormModel().getExposureType().getTotalIntegrationsFieldName()));
            append(new JLabel(getFormModel().getExposureType().getTotalExposureTimeFieldName()));
            append(new JLabel(getFormModel().getExposureType().getEtcIdFieldName()));
            append(new JLabel(EtcActionButton.getEtcActionButtonName()));
            nextLine(1);
            setLeadingColumnOffset(0);
            // Edit line.
            appendFieldLabel("Exposure Time");
            // Each editor spans one column, so it lines up under the single-column header appended
            // in the same order above.
            appendFieldEditor(getFormModel().getExposureType().getReadoutPatternFieldName(), 1);
            appendFieldEditor(getFormModel().getExposureType().getNumberOfGroupsFieldName(), 1);
            appendFieldEditor(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
            appendFieldEditor(getFormModel().getExposureType().getTotalIntegrationsFieldName(), 1);
            appendFieldEditor(getFormModel().getExposureType().getTotalExposureTimeFieldName(), 1);
            appendFieldEditor(getFormModel().getExposureType().getEtcIdFieldName(), 1);
            // The ETC button is built from the form model cast to the exposure specification type
            // and takes the last column of the edit row.
            append(new EtcActionButton((JwstExposureSpecification) getFormModel()));
            nextLine(1);
        }
    }
}
