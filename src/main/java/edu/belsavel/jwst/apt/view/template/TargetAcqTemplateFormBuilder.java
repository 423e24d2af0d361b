package edu.belsavel.jwst.apt.view.template;

import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

import java.util.Objects;

/**
 * Form builder for a template with a Target Acq feature component.
 *
 * @param <T> The Target Acq template type.
 */
public abstract class TargetAcqTemplateFormBuilder<T extends TargetAcqTemplate> extends JwstFormBuilder<T> {

    public static final String sTargetGroupTaExp = "When a target group is selected, the first target in the group is used for acquisition.";

    private final CosiDerivedProperty<TargetAcqType> fAcqTargetType;

    public TargetAcqTemplateFormBuilder() {
        super();

        // The property is recomputed from the form model through calculateAcqType and starts as
        // NONE.
        fAcqTargetType = CosiDerivedProperty.createProperty("TA is set to a target group", TargetAcqType.NONE, this::calculateAcqType);
    }

    /**
     * Warn the user in the case where a target group is chosen for the Target Acquisition.
     */
    protected void explainTAcqToTargetGroup() {
        final TargetAcqType dType = getAcqType();
        // Objects.equals is used because the derived type is null when the template or its
        // observation is null.
        if (Objects.equals(dType, TargetAcqType.TARGET_GROUP)) {
            appendExplanatoryTextRow(sTargetGroupTaExp);
        }
    }

    /**
     * Calculate the value of the derived property.
     *
     * @return The target acquisition type of the current form model.
     */
    private TargetAcqType calculateAcqType() {
        return getAcqType((TargetAcqTemplate) getFormModel());
    }

    protected TargetAcqType getAcqType() {
        return fAcqTargetType.get();
    }

    /**
     * If the TA target type is a target group then the first target of the group is used.
     *
     * @param tmplt template.
     * @return Returns the type.
     */
    public static TargetAcqType getAcqType(TargetAcqTemplate tmplt) {
        // Callers must handle a null result, which means there is no template or no observation,
        // not the same as NONE.
        if (tmplt == null || tmplt.getObservation() == null) {
            return null;
        }

        final Target target = tmplt.getUserAcqTarget();
        // SAME stands for the observation's own target, so a group chosen there also counts as a
        // group acquisition. The && binds tighter than the ||, so this is group OR (SAME AND
        // observation target is a group).
        if (target instanceof TargetGroup
                || (target == PredefinedTarget.SAME) && (tmplt.getObservation().getTarget() instanceof TargetGroup)) {
            return TargetAcqType.TARGET_GROUP;
        } else if (PredefinedTarget.NONE.equals(target)) {
            return TargetAcqType.NONE;
        }

        return TargetAcqType.OTHER;
    }

    public enum TargetAcqType {
        TARGET_GROUP,
        NONE,
        OTHER
    }
}
