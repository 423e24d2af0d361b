/*
 * Defines a NIRCam focus template whose observation holds a module, three starting linear-actuator
 * settings (steps, sensor units and motor phase, indexed 1 to 3), a container of linear-actuator
 * position children, a return-to-start flag and an embedded exposure specification. Filter, pupil,
 * readout, group and integration values live in the nested exposure spec, and the template's
 * accessors pass straight through to it. Constraints keep the position count between 1 and 10,
 * make return-to-start required once there are two or more positions, and cap groups and
 * integrations by readout pattern. The position count also feeds the data volume calculator, and
 * the module picks the preferred aperture.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamFocusTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirCamFocusDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

public class NirCamFocusTemplate extends NirCamTemplate {

    static {
        // Runs once when the class loads, so the form factory builds this template's editor with
        // the focus form builder.
        FormFactory.registerFormBuilder(NirCamFocusTemplate.class, new NirCamFocusTemplateFormBuilder<NirCamFocusTemplate>());
    }

    /**
     * Note: Changing the order of these arrays will change the order in the selection menu.
     */
    @SuppressWarnings("hiding")
    private static final NirCamModule[] LEGAL_MODULES = new NirCamModule[]{NirCamModule.A, NirCamModule.B};


    /**
     * Doubles as the container's name and as the label passed to the count diagnostic, so the two
     * stay in step.
     */
    public static final String LINEAR_ACTUATORS = "Linear Actuator Positions";
    public static final int LA_MIN_POSITIONS = 1;
    public static final int LA_MAX_POSITIONS = 10;


    private final NirCamFocusExposureSpec exposure = new NirCamFocusExposureSpec(this);
    /**
     * One field per actuator index 1 to 3; the index passed to the factory tells the three fields
     * apart, and getStartStepsField maps the same index back to the field.
     */
    private final CosiConstrainedInt steps1 = NirCamTemplateFieldFactory.makeLinearActuatorStepsField(this, "Starting Position in Steps", 1);
    private final CosiConstrainedInt steps2 = NirCamTemplateFieldFactory.makeLinearActuatorStepsField(this, "Starting Position in Steps", 2);
    private final CosiConstrainedInt steps3 = NirCamTemplateFieldFactory.makeLinearActuatorStepsField(this, "Starting Position in Steps", 3);
    private final CosiConstrainedInt sensor1 = NirCamTemplateFieldFactory.makeLinearActuatorSensorUnitsField(this, 1);
    private final CosiConstrainedInt sensor2 = NirCamTemplateFieldFactory.makeLinearActuatorSensorUnitsField(this, 2);
    private final CosiConstrainedInt sensor3 = NirCamTemplateFieldFactory.makeLinearActuatorSensorUnitsField(this, 3);
    private final CosiConstrainedInt phase1 = NirCamTemplateFieldFactory.makeLinearActuatorMotorPhaseField(this, 1);
    private final CosiConstrainedInt phase2 = NirCamTemplateFieldFactory.makeLinearActuatorMotorPhaseField(this, 2);
    private final CosiConstrainedInt phase3 = NirCamTemplateFieldFactory.makeLinearActuatorMotorPhaseField(this, 3);

    /**
     * The container calls makeInstance whenever the user adds a position, so each new position is
     * bound to this template as its parent.
     */
    private final CreationAction<NirCamLinearActuatorPosition> fFactory = new CreationAction<NirCamLinearActuatorPosition>(
            NirCamLinearActuatorPosition.class, "New LA Position", null, "NirCamFocusTemp") {
        @Override
        public NirCamLinearActuatorPosition makeInstance() {
            return new NirCamLinearActuatorPosition(NirCamFocusTemplate.this);
        }
    };

    private final IncludedElementContainer fLaPositionsContainer =
            new IncludedElementContainer(LINEAR_ACTUATORS, fFactory);


    private final CosiBooleanField returnToStart = NirCamTemplateFieldFactory.makeFocusReturnToStartField(this);


    public NirCamFocusTemplate(String name) {
        super(name);

        // The positions container becomes a child of this template; getLAPositions and the count
        // diagnostic read its children.
        add(fLaPositionsContainer, true);

        setProperties(new TinaField[]{module, steps1, steps2, steps3, sensor1, sensor2, sensor3, phase1, phase2,
                phase3, returnToStart});
        // Narrows the inherited module field to A and B, overriding whatever the parent allowed.
        module.setLegalValues(Arrays.asList(LEGAL_MODULES));

        add(exposure, true);
        // Added as a child and then marked embedded, so its fields are edited as part of this
        // template rather than as a separate element.
        exposure.setEmbedded(true);

        // Flags the positions container whenever its child count falls outside
        // LA_MIN_POSITIONS..LA_MAX_POSITIONS; for example 0 positions or 11 positions raise the
        // diagnostic, while 1 through 10 do not.
        Propagator.addConstraint(
                new DiagnosticConstraint(JwstDiagnosticText.ELEMENT_COUNT, fLaPositionsContainer) {
                    @Override
                    public Object[] getDiagStringArgs() {
                        // Arguments for the diagnostic text: the minimum, the maximum and the
                        // container label.
                        return new Object[]{LA_MIN_POSITIONS, LA_MAX_POSITIONS, LINEAR_ACTUATORS};
                    }

                    @Override
                    public boolean isDiagNeeded() {
                        Integer count = getLAPositions().size();
                        return (count == null) || (count < LA_MIN_POSITIONS) || (count > LA_MAX_POSITIONS);
                    }
                });

        // Called last, once all fields, children and constraints are in place.
        Cosi.completeInitialization(this, NirCamFocusTemplate.class);
    }

    /**
     * Every filter, pupil, readout, group and integration accessor from here down to
     * setNumberOfIntegrationsFromString forwards to the embedded exposure spec, which owns those
     * fields.
     */
    public NirCamFilter getShortFilter() {
        return exposure.getShortFilter();
    }

    public String getShortFilterAsString() {
        return exposure.getShortFilterAsString();
    }

    public void setShortFilter(NirCamFilter shortFilter) {
        exposure.setShortFilter(shortFilter);
    }

    public NirCamFilter getLongFilter() {
        return exposure.getLongFilter();
    }

    public String getLongFilterAsString() {
        return exposure.getLongFilterAsString();
    }

    public void setLongFilter(NirCamFilter longFilter) {
        exposure.setLongFilter(longFilter);
    }

    public NirCamPupil getShortPupil() {
        return exposure.getShortPupil();
    }

    public String getShortPupilAsString() {
        return exposure.getShortPupilAsString();
    }

    public void setShortPupil(NirCamPupil shortPupil) {
        exposure.setShortPupil(shortPupil);
    }

    public NirCamPupil getLongPupil() {
        return exposure.getLongPupil();
    }

    public String getLongPupilAsString() {
        return exposure.getLongPupilAsString();
    }

    public void setLongPupil(NirCamPupil longPupil) {
        exposure.setLongPupil(longPupil);
    }

    public NirCamReadoutPattern getReadoutPattern() {
        return exposure.getReadoutPattern();
    }

    public String getReadoutPatternAsString() {
        return exposure.getReadoutPatternAsString();
    }

    public void setReadoutPattern(NirCamReadoutPattern readoutPattern) {
        exposure.setReadoutPattern(readoutPattern);
    }

    public Integer getNumberOfGroups() {
        return exposure.getNumberOfGroups();
    }

    public String getNumberOfGroupsAsString() {
        return exposure.getNumberOfGroupsAsString();
    }

    public void setNumberOfGroups(Integer numberOfGroups) {
        exposure.setNumberOfGroups(numberOfGroups);
    }

    public void setNumberOfGroupsFromString(String numberOfGroups) {
        exposure.setNumberOfGroupsFromString(numberOfGroups);
    }

    public Integer getNumberOfIntegrations() {
        return exposure.getNumberOfIntegrations();
    }

    public String getNumberOfIntegrationsAsString() {
        return exposure.getNumberOfIntegrationsAsString();
    }

    public void setNumberOfIntegrations(Integer numberOfIntegrations) {
        exposure.setNumberOfIntegrations(numberOfIntegrations);
    }

    public void setNumberOfIntegrationsFromString(String numberOfIntegrations) {
        exposure.setNumberOfIntegrationsFromString(numberOfIntegrations);
    }

    /**
     * The position argument selects actuator 1, 2 or 3; any other value makes getStartStepsField
     * throw IllegalArgumentException.
     */
    public Integer getStartSteps(int position) {
        return getStartStepsField(position).get();
    }

    public String getStartStepsAsString(int position) {
        return getStartStepsField(position).getValueAsString();
    }

    public void setStartSteps(int position, Integer steps) {
        getStartStepsField(position).set(steps);
    }

    public void setStartStepsFromString(int position, String steps) {
        getStartStepsField(position).setValueFromString(steps);
    }

    /**
     * Maps actuator index to its field: 1 gives steps1, 2 gives steps2, 3 gives steps3, and
     * anything else, such as 0 or 4, throws.
     */
    protected CosiConstrainedInt getStartStepsField(int position) {
        switch (position) {
            case 1:
                return steps1;
            case 2:
                return steps2;
            case 3:
                return steps3;
            default:
                throw new IllegalArgumentException();
        }
    }


    /**
     * Same 1 to 3 indexing as the steps accessors, resolved through getStartSensorUnitsField.
     */
    public Integer getStartSensorUnits(int position) {
        return getStartSensorUnitsField(position).get();
    }

    public void setStartSensorUnits(int position, Integer sensorUnits) {
        getStartSensorUnitsField(position).set(sensorUnits);
    }

    public String getStartSensorUnitsAsString(int position) {
        return getStartSensorUnitsField(position).getValueAsString();
    }

    public void setStartSensorUnitsFromString(int position, String sensorUnits) {
        getStartSensorUnitsField(position).setValueFromString(sensorUnits);
    }

    protected CosiConstrainedInt getStartSensorUnitsField(int position) {
        switch (position) {
            case 1:
                return sensor1;
            case 2:
                return sensor2;
            case 3:
                return sensor3;
            default:
                throw new IllegalArgumentException();
        }
    }


    /**
     * Same 1 to 3 indexing, resolved through getMotorPhaseField.
     */
    public Integer getStartMotorPhase(int position) {
        return getMotorPhaseField(position).get();
    }

    public void setStartMotorPhase(int position, Integer motorPhase) {
        getMotorPhaseField(position).set(motorPhase);
    }

    public String getStartMotorPhaseAsString(int position) {
        return getMotorPhaseField(position).getValueAsString();
    }

    /**
     * Overload that takes the phase as text and parses it with setValueFromString, unlike the
     * Integer version, which sets the value directly.
     */
    public void setStartMotorPhase(int position, String motorPhase) {
        getMotorPhaseField(position).setValueFromString(motorPhase);
    }

    protected CosiConstrainedInt getMotorPhaseField(int position) {
        switch (position) {
            case 1:
                return phase1;
            case 2:
                return phase2;
            case 3:
                return phase3;
            default:
                throw new IllegalArgumentException();
        }
    }


    public IncludedElementContainer getLaPositionsContainer() {
        return fLaPositionsContainer;
    }

    /**
     * Returns every child of the container that is a linear-actuator position; its size drives the
     * count diagnostic, the return-to-start rule and the data volume.
     */
    public List<NirCamLinearActuatorPosition> getLAPositions() {
        return fLaPositionsContainer.getChildren(NirCamLinearActuatorPosition.class, TinaDocumentElement.ALL);
    }

    /**
     * The true flag is passed through to the container's add, as the constructor does when it adds
     * its own children.
     */
    public void addLAPosition(NirCamLinearActuatorPosition position) {
        fLaPositionsContainer.add(position, true);
    }

    public Boolean getReturnToStart() {
        return returnToStart.get();
    }

    public String getReturnToStartAsString() {
        return returnToStart.getValueAsString();
    }

    public void setReturnToStart(Boolean returnToStart) {
        this.returnToStart.set(returnToStart);
    }

    public void setReturnToStartFromString(String returnToStart) {
        this.returnToStart.setValueFromString(returnToStart);
    }

    public NirCamFocusExposureSpec getExposure() {
        return exposure;
    }

    /**
     * With 0 or 1 positions, return-to-start is optional; from 2 positions on it becomes required.
     */
    @CosiConstraint
    private void validateReturnToStart() {
        if (getLAPositions().size() < 2) {
            returnToStart.setRequired(false);
        } else {
            returnToStart.setRequired(true);
            if (returnToStart.get() == null) {
                //TODO: Add diagnostics
            }
        }
    }

    /**
     * Builds the calculator from the current exposure values and the number of actuator positions;
     * the readout pattern is passed as its string form, and unset values reach the calculator as
     * null.
     */
    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        Integer groups = getNumberOfGroups();
        Integer integrations = getNumberOfIntegrations();
        String readPattern = getReadoutPatternAsString();
        Integer laPositions = getLAPositions().size();
        return new NirCamFocusDvc(groups, integrations, readPattern, laPositions);
    }

    @Override
    public List<SiafEntry> getPreferredApertures() {
        // With no module chosen, falls back to the parent's apertures.
        if (getModule() == null) {
            return super.getPreferredApertures();
        }
        // Each case looks up a single named aperture in the shared aperture table; A and B get
        // their own names, and any other module value gets the default name.
        switch (getModule()) {
            case A:
                return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCAS_FULL_CNTR"));
            case B:
                return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCBS_FULL_CNTR"));
            default:
                return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCALL_FULL_CNTR"));
        }
    }



    /**
     * Lays out the embedded focus exposure spec: a filters row and a pupils row, each under a
     * header line, followed by the inherited exposure editors.
     */
    private static final class NirCamFocusExposureSpecFormBuilder
            extends JwstExposureSpecificationFormBuilder<NirCamFocusExposureSpec> {

        public NirCamFocusExposureSpecFormBuilder() {
            Cosi.completeInitialization(this, NirCamFocusExposureSpecFormBuilder.class);
        }

        @Override
        protected String getColumnSpec() {
            // One right-aligned label column followed by five growing editor columns with small
            // gaps between them; the spans used below are counted against this layout.
            return "right:pref, 5dlu,fill:pref:grow, 3dlu, fill:pref:grow, 3dlu, fill:pref:grow, 3dlu, fill:pref:grow, 3dlu, fill:pref:grow";

        }

        @Override
        public void appendEditors() {
            // Filters first, then pupils, then the parent's editors, which sets their
            // top-to-bottom order on the form.
            appendFilters();

            appendPupils();

            super.appendEditors();
        }

        protected void appendFilters() {
            // The header row starts two columns in, past the label and its gap, so each header
            // sits over its editor below, which spans three columns.
            setLeadingColumnOffset(2);
            append(new JLabel("Short Filter"), 3);
            append(new JLabel("Long Filter"), 3);
            nextLine(1);
            // The offset goes back to 0 so the row label lands in the first column.
            setLeadingColumnOffset(0);
            appendFieldLabel("Filter");
            appendFieldEditor("Short Filter", 3);
            appendFieldEditor("Long Filter", 3);
            nextLine(1);
        }

        protected void appendPupils() {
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

        /**
         * Builds a header row of field names, then one editor row. The readout header appears only
         * if that field exists, while the five editors each take one column, filling the five
         * editor columns.
         */
        @Override
        protected void appendExpTimeParameters() {
            setLeadingColumnOffset(2);
            if (getTinaField(getFormModel().getExposureType().getReadoutPatternFieldName()) != null) {
                append(new JLabel(getFormModel().getExposureType().getReadoutPatternFieldName()));
            }
            append(new JLabel(getFormModel().getExposureType().getNumberOfGroupsFieldName()));
            append(new JLabel(getFormModel().getExposureType().getNumberOfIntegrationsFieldName()));
            append(new JLabel(getFormModel().getExposureType().getCalculatedExpDurationFieldName()));
            append(new JLabel(getFormModel().getExposureType().getPhotonCollectingTimeFieldName()));
            nextLine(1);
            setLeadingColumnOffset(0);
            appendFieldLabel("Exposure Time");
            appendFieldEditor(getFormModel().getExposureType().getReadoutPatternFieldName(), 1);
            appendFieldEditor(getFormModel().getExposureType().getNumberOfGroupsFieldName(), 1);
            appendFieldEditor(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
            appendFieldEditor(getFormModel().getExposureType().getCalculatedExpDurationFieldName(), 1);
            appendFieldEditor(getFormModel().getExposureType().getPhotonCollectingTimeFieldName(), 1);
            nextLine(1);
        }
    }




    /**
     * Exposure spec for the focus template that adds short and long pupil fields and makes every
     * filter and pupil optional.
     */
    private static final class NirCamFocusExposureSpec extends NirCamExposureSpecification<NirCamFocusTemplate> {

        private final CosiConstrainedSelection<NirCamPupil> shortPupil = NirCamTemplateFieldFactory.makeShortPupilField(this);
        private final CosiConstrainedSelection<NirCamPupil> longPupil = NirCamTemplateFieldFactory.makeLongPupilField(this);

        static {
            // Registers the form builder above for this class when it loads.
            FormFactory.registerFormBuilder(NirCamFocusExposureSpec.class, new NirCamFocusExposureSpecFormBuilder());
        }

        private NirCamFocusExposureSpec(NirCamFocusTemplate template) {
            super(template);

            // Filters and pupils are optional, so null is offered as a legal value.
            ArrayList<NirCamFilter> shortFilters = new ArrayList<>();
            // Putting null first makes "no filter" the first choice in the menu; the remaining
            // choices come from the instrument's engineering short filter list.
            shortFilters.add(null);
            shortFilters.addAll(NirCamInstrument.ENG_SHORT_FILTERS);
            shortFilter.setLegalValues(shortFilters);
            shortFilter.setRequired(false);

            ArrayList<NirCamFilter> longFilters = new ArrayList<>();
            longFilters.add(null);
            longFilters.addAll(NirCamInstrument.ENG_LONG_FILTERS);
            longFilter.setLegalValues(longFilters);
            longFilter.setRequired(false);

            ArrayList<NirCamPupil> shortPupils = new ArrayList<>();
            shortPupils.add(null);
            // Takes the pupil choices the factory already set on the field and prefixes them with
            // null, so the pupil can be left empty.
            shortPupils.addAll(shortPupil.getLegalValues());
            shortPupil.setLegalValues(shortPupils);
            shortPupil.setRequired(false);

            ArrayList<NirCamPupil> longPupils = new ArrayList<>();
            longPupils.add(null);
            longPupils.addAll(longPupil.getLegalValues());
            longPupil.setLegalValues(longPupils);
            longPupil.setRequired(false);

            TinaField[] properties = new TinaField[]{shortPupil, longPupil};
            TinaField[][] parentProperties = new TinaField[][]{getProperties()};
            // Pupil fields come first, followed by all properties the parent had already set.
            setProperties(ArrayUtils.addArrays(properties, parentProperties));

            Cosi.completeInitialization(this, NirCamFocusExposureSpec.class);
        }

        public NirCamPupil getShortPupil() {
            return shortPupil.get();
        }

        public String getShortPupilAsString() {
            return shortPupil.getValueAsString();
        }

        public void setShortPupil(NirCamPupil pupil) {
            shortPupil.set(pupil);
        }

        public NirCamPupil getLongPupil() {
            return longPupil.get();
        }

        public String getLongPupilAsString() {
            return longPupil.getValueAsString();
        }

        public void setLongPupil(NirCamPupil pupil) {
            longPupil.set(pupil);
        }

        /**
         * Caps groups and integrations by readout pattern; for example DEEP8 allows up to 20
         * groups and 10 integrations, RAPID up to 10 and 10. When no pattern is set, or a pattern
         * is not listed, the earlier caps stay in place.
         */
        @CosiConstraint
        private void updateMaxLimitsConstraint() {
            NirCamReadoutPattern readoutPattern = readoutPatternField.getValue();
            if (readoutPattern != null) {
                switch (readoutPattern) {
                    case BRIGHT1:
                    case BRIGHT2:
                    case MEDIUM2:
                    case MEDIUM8:
                    case RAPID:
                    case SHALLOW2:
                    case SHALLOW4:
                        numberOfGroupsField.setMax(10);
                        numberOfIntegrationsField.setMax(10);
                        break;
                    case DEEP2:
                    case DEEP8:
                        numberOfGroupsField.setMax(20);
                        numberOfIntegrationsField.setMax(10);
                        break;
                }
            }
        }

    }

}
