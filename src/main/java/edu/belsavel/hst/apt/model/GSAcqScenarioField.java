package edu.belsavel.hst.apt.model;

import com.google.common.base.Preconditions;

import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * GSAcqScenarioField represents a field - GSAcqScenario. It is responsible for storing a specified acquisition scenario for guide stars - five
 * parameters that define such a scenario.
 *
 */

public class GSAcqScenarioField extends AbstractTinaField<GSAcqScenarioDefinition> {
    public static final String XMLNAME = "GSAcqScenario";
    private GSAcqScenarioDefinition fValue;
    private ExposureRequirements fExposureRequirements;
    /**
     * Allowed option strings for each selection. The table entries below use exactly these
     * spellings.
     */
    public static final String sValidNumGSValues[] = new String[] {"PAIR", "SINGLE"};
    public static final String sValidAvoidSAAValues[] = new String[] {"Yes", "No"};
    public static final String sValidAllowFGS3Values[] = new String[] {"Yes", "No"};
    public static final String sValidAllowExtendedValues[] = new String[] {"Yes", "No"};
    /**
     * Names repeat across gyro modes; "PAIR" appears once for each of 1G, 2G, 3GOBAD and 3GFHST. A
     * lookup by name alone returns the first entry, so "PAIR" resolves to the 1G definition.
     */
    private static final GSAcqScenarioDefinition fSupportedScenarios[] = new GSAcqScenarioDefinition[] {
            new GSAcqScenarioDefinition("PAIR", "1G", "PAIR", "No", "No", "No", false), new GSAcqScenarioDefinition("BASE1O3", "1G", "PAIR", "No", "Yes", "No", false),
            new GSAcqScenarioDefinition("BASE1ONS", "1G", "PAIR", "Yes", "No", "No", false), new GSAcqScenarioDefinition("BASE1ON3", "1G", "PAIR", "Yes", "Yes", "No", false),
            new GSAcqScenarioDefinition("SINGLE", "1G", "SINGLE", "No", "No", "No", false), new GSAcqScenarioDefinition("ONEB1O3", "1G", "SINGLE", "No", "Yes", "No", false),
            new GSAcqScenarioDefinition("ONEB1ONS", "1G", "SINGLE", "Yes", "No", "No", false), new GSAcqScenarioDefinition("ONEB1ON3", "1G", "SINGLE", "Yes", "Yes", "No", false),
            new GSAcqScenarioDefinition("PAIR", "2G", "PAIR", "No", "No", "No", false), new GSAcqScenarioDefinition("BASE1T3", "2G", "PAIR", "No", "Yes", "No", false),
            new GSAcqScenarioDefinition("BASE1TNS", "2G", "PAIR", "Yes", "No", "No", false), new GSAcqScenarioDefinition("BASE1TN3", "2G", "PAIR", "Yes", "Yes", "No", false),
            new GSAcqScenarioDefinition("SINGLE", "2G", "SINGLE", "No", "No", "No", false), new GSAcqScenarioDefinition("ONEB1T3", "2G", "SINGLE", "No", "Yes", "No", false),
            new GSAcqScenarioDefinition("ONEB1TNS", "2G", "SINGLE", "Yes", "No", "No", false), new GSAcqScenarioDefinition("ONEB1TN3", "2G", "SINGLE", "Yes", "Yes", "No", false),
            new GSAcqScenarioDefinition("PAIR", "3GOBAD", "PAIR", "No", "No", "No", false), new GSAcqScenarioDefinition("BASE1B3", "3GOBAD", "PAIR", "No", "Yes", "No", false),
            new GSAcqScenarioDefinition("BASE1BE", "3GOBAD", "PAIR", "No", "Yes", "Yes", false),
            new GSAcqScenarioDefinition("BASE1BNS", "3GOBAD", "PAIR", "Yes", "No", "No", false), new GSAcqScenarioDefinition("BASE1BN3", "3GOBAD", "PAIR", "Yes", "Yes", "No", false),
            new GSAcqScenarioDefinition("BASE1BNE", "3GOBAD", "PAIR", "Yes", "Yes", "Yes", false), new GSAcqScenarioDefinition("SINGLE", "3GOBAD", "SINGLE", "No", "No", "No", false),
            new GSAcqScenarioDefinition("ONEB1B3", "3GOBAD", "SINGLE", "No", "Yes", "No", false), new GSAcqScenarioDefinition("ONEB1BE", "3GOBAD", "SINGLE", "No", "Yes", "Yes", false),
            new GSAcqScenarioDefinition("ONEB1BNS", "3GOBAD", "SINGLE", "Yes", "No", "No", false), new GSAcqScenarioDefinition("ONEB1BN3", "3GOBAD", "SINGLE", "Yes", "Yes", "No", false),
            new GSAcqScenarioDefinition("ONEB1BNE", "3GOBAD", "SINGLE", "Yes", "Yes", "Yes", false), new GSAcqScenarioDefinition("PAIR", "3GFHST", "PAIR", "No", "No", "No", false),
            new GSAcqScenarioDefinition("BASE13", "3GFHST", "PAIR", "No", "Yes", "No", false), new GSAcqScenarioDefinition("BASE1NS", "3GFHST", "PAIR", "Yes", "No", "No", false),
            new GSAcqScenarioDefinition("BASE1N3", "3GFHST", "PAIR", "Yes", "Yes", "No", false), new GSAcqScenarioDefinition("SINGLE", "3GFHST", "SINGLE", "No", "No", "No", false),
            new GSAcqScenarioDefinition("ONEB13", "3GFHST", "SINGLE", "No", "Yes", "No", false), new GSAcqScenarioDefinition("ONEB1NDS", "3GFHST", "SINGLE", "Yes", "No", "No", false),
            new GSAcqScenarioDefinition("ONEB1N3", "3GFHST", "SINGLE", "Yes", "Yes", "No", false)};

    /**
     * Checked only by isScenarioSupported. generateDefinition and deriveScenario never return
     * these entries.
     */
    private static final GSAcqScenarioDefinition fAvailableScenarios[] = new GSAcqScenarioDefinition[] {
            new GSAcqScenarioDefinition("BASE1O", "1G", "PAIR", "No", "No", "No", false), new GSAcqScenarioDefinition("ONEB1O", "1G", "SINGLE", "No", "No", "No", false),
            new GSAcqScenarioDefinition("BASE1T", "2G", "PAIR", "No", "No", "No", false), new GSAcqScenarioDefinition("ONEB1T", "2G", "SINGLE", "No", "No", "No", false),
            new GSAcqScenarioDefinition("BASE1", "3GFHST", "PAIR", "No", "No", "No", false), new GSAcqScenarioDefinition("ONEB1", "3GFHST", "SINGLE", "No", "No", "No", false),
            new GSAcqScenarioDefinition("BASE1B", "3GOBAD", "PAIR", "No", "No", "No", false), new GSAcqScenarioDefinition("ONEB1B", "3GOBAD", "SINGLE", "No", "No", "No", false)};

    /**
     * Convert the given name to a corresponding definition. If the name matches no supported scenario, an override definition
     * carrying only that name is returned.
     *
     * @param aName - name to evaluate
     *
     * @return - GSAcqScenarioDefinition instance, never null
     */
    public static GSAcqScenarioDefinition generateDefinition(String aName) {
        // Null or empty names skip the table and produce an override definition.
        if (aName != null && !aName.isEmpty()) {
            for (int i = 0; i < fSupportedScenarios.length; i++) {
                // The table names are upper-case and the match is case-sensitive, so "pair" is not
                // found and becomes an override.
                if (aName.equals(fSupportedScenarios[i].getName())) {
                    return fSupportedScenarios[i];
                }
            }
        }
        // All properties are null except the name, and override is true, so convertAndSetValue
        // keeps it without deriving.
        return new GSAcqScenarioDefinition(aName, null, null, null, null, null, true);
    }

    public GSAcqScenarioField(TinaDocumentElement parent, String name) {
        super(parent, name, false);
        if (parent instanceof ExposureRequirements) {
            fExposureRequirements = (ExposureRequirements) parent;
        }
        // Set default value. Note that GSAcqScenarioDefinition is not null
        // but both name and gyro mode are null.
        setValue(new GSAcqScenarioDefinition(null, null, null, null, null, null, false));
    }

    public static GSAcqScenarioDefinition[] getSupportedScenarios() {
        return fSupportedScenarios;
    }

    /**
     * This method tests whether a scenario is supported.
     *
     * @param scenario - scenario to test
     * @param gyroMode - gyro mode requested to be associated with this scenario. If null, the proposal's operational default is substituted instead
     *
     * @return - true if it is, and false if it is not
     *
     */
    public boolean isScenarioSupported(String scenario, String gyroMode) {
        // The supported table is checked before the available table, and the first name match in
        // either table wins.
        if (scenario == null)
            return false;
        // Test the fully supported scenarios first, then the available scenarios.
        if (isScenarioSupported(scenario, gyroMode, getSupportedScenarios())) {
            return true;
        }

        if (isScenarioSupported(scenario, gyroMode, fAvailableScenarios)) {
            return true;
        }

        return false;
    }

    private boolean isScenarioSupported(String scenario, String requestedGyroMode, GSAcqScenarioDefinition[] scenarios) {
        for (int i = 0; i < scenarios.length; i++) {
            if (scenario.equals(scenarios[i].getName())) {
                String fixedGyroMode = scenarios[i].getGyroMode();
                // A null gyro mode is compared against the document's operational default. This
                // assumes the container is an ExposureRequirements.
                if (requestedGyroMode == null) {
                    // If no mode is requested, the default needs to be computed
                    String defaultGyroMode = ((HstProposalSpecification) ((ExposureRequirements) getContainer()).getParent().getTinaDocument()).getGyroModeOperationalDefault();
                    if (defaultGyroMode.equals(fixedGyroMode)) {
                        return true;
                    }
                } else {
                    if (requestedGyroMode.equals(fixedGyroMode)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Set the value of the field.
     *
     * @param valueFactor - GSAcqScenarioDefinition, which is never null
     */
    @Override
    public void setValue(GSAcqScenarioDefinition valueFactor) {
        convertAndSetValue(valueFactor);
    }

    /**
     * Set the value of the field.
     *
     * @param valueFactor - GSAcqScenarioField, which is never null
     */
    public void setValue(GSAcqScenarioField valueFactor) {
        convertAndSetValue(valueFactor.getValue());
    }

    /**
     * Set the value of the field.
     *
     * @param scenario - String that represents a scenario.
     */
    public void setValue(String scenario) {
        // A name not found in the supported table is stored as an override rather than rejected.
        convertAndSetValue(generateDefinition(scenario));
    }

    @Override
    protected void setValueAndFirePropertyChange(GSAcqScenarioDefinition newValue, GSAcqScenarioDefinition oldValue) {
        // Null is replaced by an empty definition, so listeners never receive null.
        if (newValue == null) {
            super.setValueAndFirePropertyChange(new GSAcqScenarioDefinition(null, null, null, null, null, null, false), oldValue);
        } else {
            super.setValueAndFirePropertyChange(newValue, oldValue);
        }
    }

    private void convertAndSetValue(GSAcqScenarioDefinition valueFactor) {
        // Throws NullPointerException on null. An empty definition is the way to clear the value.
        Preconditions.checkNotNull(valueFactor, "null values are not supported.");
        GSAcqScenarioDefinition newValue = valueFactor;
        //
        // If definition is not empty, and gyro mode is not defined, the default is used.
        //
        if (!newValue.isEmpty() && (newValue.getGyroMode() == null || newValue.getGyroMode().isEmpty())) {
            // The gyro mode is filled in before deriving, because isEquivalent needs a non-null
            // gyro mode. The passed definition is changed in place.
            ExposureRequirements exposureReq = (ExposureRequirements) getContainer();
            if (exposureReq != null) {
                HstProposalSpecification doc = (HstProposalSpecification) exposureReq.getParent().getTinaDocument();
                if (doc != null) {
                    newValue.setGyroMode(doc.getGyroModeOperationalDefault());
                }
            }
        }
        //
        // Unless overridden, the value has to be one of the scenarios defined in the supported list;
        // if no supported scenario is equivalent, the name is cleared.
        //
        if (!newValue.isOverride()) {
            // Example: 2G, SINGLE, avoid SAA Yes, FGS3 No, extended No derives to ONEB1TNS.
            GSAcqScenarioDefinition result = deriveScenario(newValue);
            if (result != null) {
                newValue = result;
            } else {
                // No supported entry matches, so the name is cleared and the value becomes empty.
                newValue.setName(null);
            }
        }

        GSAcqScenarioDefinition oldValue = fValue;
        // Nothing is stored or fired when the new value equals the old one on all seven
        // properties.
        if (!newValue.equals(oldValue)) {
            fValue = newValue;
            setValueAndFirePropertyChange(newValue, oldValue);
        }
    }

    @Override
    public GSAcqScenarioDefinition getValue() {
        return fValue;
    }

    public ExposureRequirements getExposureRequirements() {
        return fExposureRequirements;
    }

    private boolean isSomethingSelected(String option) {
        // The literal "None Selected" counts as no choice, the same as null.
        return (option != null && !"None Selected".equals(option));
    }

    @Override
    public boolean isSpecified() {
        // Remember that this field is never set to null. However, the definition
        // value can be empty (no name specified) which implies that nothing is selected.
        return (fValue.isEmpty() == false || isSomethingSelected(fValue.getAllowExtended()) || isSomethingSelected(fValue.getAllowFGS3())
                || isSomethingSelected(fValue.getAvoidSAA()) || isSomethingSelected(fValue.getNumGS()) || fValue.isOverride());
    }

    /**
     * True when all four options are chosen or none are. A partial choice gives false. Gyro mode
     * is not counted.
     */
    public boolean isFullySelected() {
        if (fValue == null) {
            return false;
        }
        if (isSomethingSelected(fValue.getAllowExtended()) && isSomethingSelected(fValue.getAllowFGS3()) && isSomethingSelected(fValue.getAvoidSAA())
                && isSomethingSelected(fValue.getNumGS())) {
            return true;
        }
        if (!(isSomethingSelected(fValue.getAllowExtended()) || isSomethingSelected(fValue.getAllowFGS3()) || isSomethingSelected(fValue.getAvoidSAA())
                || isSomethingSelected(fValue.getNumGS()))) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first supported entry equivalent to newDef, or null. The name and override flag
     * of newDef play no part.
     */
    private GSAcqScenarioDefinition deriveScenario(GSAcqScenarioDefinition newDef) {
        for (int i = 0; i < fSupportedScenarios.length; i++) {
            if (fSupportedScenarios[i].isEquivalent(newDef)) {
                return fSupportedScenarios[i];
            }
        }
        return null;
    }

}
