/*
 * Edits an ObservationRule through CoSI-managed form fields and keeps the rule and the fields in
 * step in both directions. setBean pushes a rule's values into the fields and rebuilds one
 * MsaConstraintTde child per constraint. The methods annotated @CosiConstraint copy each specified
 * field, and the constraint children, back into the held bean. The fBean reference is the shared
 * state: it is null only while setBean loads the fields, and that makes every sync method skip its
 * write. The nested calculator offers the parent MsaBeanPrototype's observation rules as choices
 * for other elements.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.view.msa.ObservationRuleTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;
import java.util.List;

import org.jdom2.Element;

public class ObservationRuleTde extends BeanTde<ObservationRule> {

    /**
     * All field initializers, though written below, have run before this body, so every field and
     * the creation action exist here. fActions is set to the single action that creates constraint
     * children, and Cosi.completeInitialization is called only after every field has been
     * registered.
     */
    public ObservationRuleTde() {
        fActions = ImmutableList.of(fMsaConstraintCreationAction);
        addProperty((TinaField) fExtendedSourceAreaSampling);
        addProperty((TinaField) fMaxSecondsInTheSameRow);
        addProperty((TinaField) fMaxNumberOfExposures);
        addProperty(fContaminationRules);
        addProperty((TinaField) fSweetSpotTolerance);
        addProperty((TinaField) fMaxDistanceForTargetAcqusitions);
        addProperty((TinaField) fSlitlet);
        addProperty((TinaField) fSlitletPattern);
        addProperty((TinaField) fShouldNod);
        addProperty((TinaField) fName);
        Cosi.completeInitialization(this, ObservationRuleTde.class);
    }

    /**
     * Narrows the parent type by a cast, so a parent that is not an MsaBeanPrototype makes this
     * throw ClassCastException.
     */
    public MsaBeanPrototype getParent() {
        return (MsaBeanPrototype) super.getParent();
    }

    public Element getDomElement() {
        return null;
    }

    public String getTypeName() {
        return "ObservationRuleTde";
    }

    private final CosiConstrainedInt fMaxSecondsInTheSameRow = new CosiConstrainedInt(this,
            "maxSecondsInTheSameRow", false, null, null);

    private final CosiConstrainedInt fMaxNumberOfExposures = new CosiConstrainedInt(this, "maxNumberOfExposures", false, null, null);

    /**
     * Its choices come from a ContaminationRuleCalculator bound to this element.
     */
    private final AutoConstrainedMultiSelection<ContaminationRule> fContaminationRules = CosiConstrainedMultiSelection.builder(this,
            "contaminationRules", false).buildAuto(new ContaminationRuleTde.ContaminationRuleCalculator(this));

    private final CosiBooleanField fExtendedSourceAreaSampling = new CosiBooleanField(this, "extendedSourceAreaSampling", false);

    private final CosiConstrainedDouble fSweetSpotTolerance = new CosiConstrainedDouble(this, "sweetSpotTolerance", false, null, null);

    private final CosiConstrainedDouble fMaxDistanceForTargetAcqusitions = new CosiConstrainedDouble(this,
            "maxDistanceForTargetAcqusitions", false, null, null);

    private final TinaCosiStringField fSlitlet = new TinaCosiStringField(this, "slitlet", false);

    private final TinaCosiStringField fSlitletPattern = new TinaCosiStringField(this, "slitletPattern", false);

    private final CosiBooleanField fShouldNod = new CosiBooleanField(this, "shouldNod", false);

    private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);

    /**
     * The constructor places this same instance in fActions as its only entry.
     */
    public final CreationAction<MsaConstraintTde> fMsaConstraintCreationAction = new MsaSimplePlanner.MsaConstraintCreationAction(this);

    /**
     * Starts as a fresh default rule, so the sync methods have a bean to write into before setBean
     * is ever called.
     */
    private ObservationRule fBean = new ObservationRule();

    public ObservationRule getBean() {
        return fBean;
    }

    /**
     * fBean is nulled first, so any sync constraint that runs while the fields are loading finds
     * no bean and cannot copy a half-loaded state back. It is set to bean only after the fields
     * and children are in place. The slitlet lists go through MsaSimplePlanner.getShutterOffsets
     * to reach their string fields. All existing MsaConstraintTde children are removed before one
     * child per constraint is added, so repeated calls leave no duplicates, and a null constraint
     * list leaves no children. bean must be non-null because its fields are read directly.
     */
    public void setBean(ObservationRule bean) {
        fBean = null;
        fExtendedSourceAreaSampling.setValue(bean.extendedSourceAreaSampling);
        fMaxSecondsInTheSameRow.setValue(bean.maxSecondsInTheSameRow);
        fMaxNumberOfExposures.setValue(bean.maxNumberOfExposures);
        fContaminationRules.setValue(bean.contaminationRules);
        fSweetSpotTolerance.setValue(bean.sweetSpotTolerance);
        fMaxDistanceForTargetAcqusitions.setValue(bean.maxDistanceForTargetAcqusitions);
        fSlitlet.setValue(MsaSimplePlanner.getShutterOffsets(bean.slitlet));
        fSlitletPattern.setValue(MsaSimplePlanner.getShutterOffsets(bean.slitletPattern));
        fShouldNod.setValue(bean.shouldNod);
        fName.setValue(bean.name);

        removeAll(MsaConstraintTde.class);
        if (bean.constraints != null) {
            for (MsaConstraintFactory.MsaConstraint constraint : bean.constraints) {
                MsaConstraintTde tde = new MsaConstraintTde();
                tde.setBean(constraint);
                add(tde, true);
            }
        }
        fBean = bean;
    }

    public String toString() {
        // fBean is null only inside setBean, and then the inherited text is used instead.
        return (fBean == null) ? super.toString() : fBean.toString(); 
    }

    @CosiConstraint
    private void constraintSyncExtendedSourceAreaSampling() {
        if (fExtendedSourceAreaSampling.isSpecified() && (fBean != null)) {
            fBean.extendedSourceAreaSampling = fExtendedSourceAreaSampling.get();
        }
    }

    @CosiConstraint
    private void constraintSyncMaxSecondsInTheSameRow() {
        if (fMaxSecondsInTheSameRow.isSpecified() && (fBean != null)) {
            fBean.maxSecondsInTheSameRow = fMaxSecondsInTheSameRow.get();
        }
    }

    @CosiConstraint
    private void constraintSyncMaxNumberOfExposures() {
        if (fMaxNumberOfExposures.isSpecified() && (fBean != null)) {
            fBean.maxNumberOfExposures = fMaxNumberOfExposures.get();
        }
    }

    @CosiConstraint
    private void constraintSyncContaminationRules() {
        if (fContaminationRules.isSpecified() && (fBean != null)) {
            fBean.contaminationRules = fContaminationRules.get();
        }
    }

    @CosiConstraint
    private void constraintSyncSweetSpotTolerance() {
        if (fSweetSpotTolerance.isSpecified() && (fBean != null)) {
            fBean.sweetSpotTolerance = fSweetSpotTolerance.get();
        }
    }

    @CosiConstraint
    private void constraintSyncMaxDistanceForTargetAcqusitions() {
        if (fMaxDistanceForTargetAcqusitions.isSpecified() && (fBean != null)) {
            fBean.maxDistanceForTargetAcqusitions = fMaxDistanceForTargetAcqusitions.get();
        }
    }

    @CosiConstraint
    private void constraintSyncSlitlet() {
        if (fSlitlet.isSpecified() && (fBean != null)) {
            // The field's text is converted back into a list of shutter offsets by
            // MsaSimplePlanner.getShutterOffsets, the reverse of the conversion done in setBean.
            fBean.slitlet = MsaSimplePlanner.getShutterOffsets(fSlitlet.get());
        }
    }

    @CosiConstraint
    private void constraintSyncSlitletPattern() {
        if (fSlitletPattern.isSpecified() && (fBean != null)) {
            fBean.slitletPattern = MsaSimplePlanner.getShutterOffsets(fSlitletPattern.get());
        }
    }

    @CosiConstraint
    private void constraintSyncConstraints() {
        // Unlike the field syncs, this has no isSpecified test. The list is gathered from the
        // child constraint elements and replaces the bean's list whenever a bean is held, so the
        // bean tracks the current children.
        List<MsaConstraintFactory.MsaConstraint> beans = MsaSimplePlanner.getConstraints(this);
        if (fBean != null) {
            fBean.constraints = beans;
        }
    }

    @CosiConstraint
    private void constraintSyncShouldNod() {
        if (fShouldNod.isSpecified() && (fBean != null)) {
            fBean.shouldNod = fShouldNod.get();
        }
    }

    @CosiConstraint
    private void constraintSyncName() {
        if (fName.isSpecified() && (fBean != null)) {
            fBean.name = fName.get();
        }
    }

    /**
     * Offers the observation rules of the sibling's parent as selectable values, and a sibling is
     * required at construction.
     */
    public static class ObservationRuleCalculator implements Calculator<Collection<? extends ObservationRule>> {

        private final TinaDocumentElement fSibling;

        public ObservationRuleCalculator(TinaDocumentElement sibling) {
            fSibling = Preconditions.checkNotNull(sibling);
        }

        @Override
        public Collection<? extends ObservationRule> calculate() {

            // While the sibling has no parent the result is an empty list; otherwise the parent is
            // cast to MsaBeanPrototype.
            if ((fSibling != null) && (fSibling.getParent() != null)) {
                return ((MsaBeanPrototype) fSibling.getParent()).getObservationRules();
            }
            return ImmutableList.of();
        }
    }

    static {
        // Runs once when the class is initialized and ties this element type to its form builder.
        FormFactory.registerFormBuilder(ObservationRuleTde.class, new ObservationRuleTdeFormBuilder());
    }
}
