/*
 * Binds a SpatialPreferenceRule bean to five form fields: two free-text type fields, a
 * multi-selection of candidate sets, an integer limit and a name. setBean loads the bean into the
 * fields while fBean is null, and constraint methods copy each specified field back into the bean.
 * SpatialPreferenceRuleCalculator lists the spatial rules held by the parent MsaBeanPrototype.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.MsaObservationFolder;
import edu.belsavel.jwst.apt.view.msa.SpatialPreferenceRuleTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;

import org.jdom2.Element;

public class SpatialPreferenceRuleTde extends BeanTde<SpatialPreferenceRule> {

    /**
     * Empty starting bean, so getBean returns a value before setBean is called.
     */
    private SpatialPreferenceRule fBean = new SpatialPreferenceRule();

    /**
     * Free text, not a selection, so any string is accepted as the distribution type.
     */
    private final TinaCosiStringField fDistributionType = new TinaCosiStringField(this, "distributionType", false);

    private final TinaCosiStringField fAmountType = new TinaCosiStringField(this, "amountType", false);

    /**
     * Several candidate sets may be chosen; the choices come from the planner candidate sets
     * calculator given this element.
     */
    private final AutoConstrainedMultiSelection<PlannerCandidateSet> fCandidateSets = CosiConstrainedMultiSelection.builder(this, "candidateSets", false).buildAuto(new MsaObservationFolder.PlannerCandidateSetCalculator(this));

    private final CosiConstrainedInt fTargetAcquisitionLimit = new CosiConstrainedInt(this, "targetAcquisitionLimit", false, null, null);

    private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);

    static {
        // Registers the form builder when the class is initialized.
        FormFactory.registerFormBuilder(SpatialPreferenceRuleTde.class, new SpatialPreferenceRuleTdeFormBuilder());
    }

    public SpatialPreferenceRuleTde() {
        addProperty(fDistributionType);
        addProperty(fAmountType);
        addProperty(fCandidateSets);
        addProperty(fTargetAcquisitionLimit);
        addProperty(fName);
        // Runs after every field has been added.
        Cosi.completeInitialization(this, SpatialPreferenceRuleTde.class);
    }

    @Override
    public MsaBeanPrototype getParent() {
        // Throws ClassCastException under a parent that is not an MsaBeanPrototype.
        return (MsaBeanPrototype) super.getParent();
    }

    @Override
    public Element getDomElement() {
        return null;
    }

    @Override
    public String getTypeName() {
        return "SpatialPreferenceRuleTde";
    }

    @Override
    public SpatialPreferenceRule getBean() {
        return fBean;
    }

    @Override
    public void setBean(SpatialPreferenceRule bean) {
        // Nulling fBean makes any sync constraint fired by the writes below skip, so partly loaded
        // values never reach a bean; bean itself must not be null.
        fBean = null;
        fDistributionType.setValue(bean.distributionType);
        fAmountType.setValue(bean.amountType);
        fCandidateSets.setValue(bean.candidateSets);
        fTargetAcquisitionLimit.setValue(bean.targetAcquisitionLimit);
        fName.setValue(bean.name);
        // From here on, field edits are copied into this bean.
        fBean = bean;
    }

    @Override
    public String toString() {
        // Falls back to the inherited text while fBean is null.
        return (fBean == null ? super.toString() : fBean.toString());
    }

    @CosiConstraint
    private void constraintSyncDistributionType() {
        // Copies the field only when it is specified and a bean is attached; an unspecified field
        // leaves the bean's value alone.
        if (fDistributionType.isSpecified() && fBean != null) {
            fBean.distributionType = fDistributionType.get();
        }
    }

    @CosiConstraint
    private void constraintSyncAmountType() {
        if (fAmountType.isSpecified() && fBean != null) {
            fBean.amountType = fAmountType.get();
        }
    }

    @CosiConstraint
    private void constraintSyncCandidateSets() {
        if (fCandidateSets.isSpecified() && fBean != null) {
            // The selected set from the field becomes the bean's candidate sets.
            fBean.candidateSets = fCandidateSets.get();
        }
    }

    @CosiConstraint
    private void constraintSyncTargetAcquisitionLimit() {
        if (fTargetAcquisitionLimit.isSpecified() && fBean != null) {
            fBean.targetAcquisitionLimit = fTargetAcquisitionLimit.get();
        }
    }

    @CosiConstraint
    private void constraintSyncName() {
        if (fName.isSpecified() && fBean != null) {
            fBean.name = fName.get();
        }
    }

    /**
     * Supplies the spatial preference rules of the sibling's parent, for fields that choose among
     * them.
     */
    public static class SpatialPreferenceRuleCalculator implements Calculator<Collection<? extends SpatialPreferenceRule>> {

        private final TinaDocumentElement fSibling;

        public SpatialPreferenceRuleCalculator(TinaDocumentElement sibling) {
            this.fSibling = Preconditions.checkNotNull(sibling);
        }

        @Override
        public Collection<? extends SpatialPreferenceRule> calculate() {
            // Returns an empty immutable list while the sibling has no parent.
            if (fSibling != null && fSibling.getParent() != null) {
                return ((MsaBeanPrototype) fSibling.getParent()).getSpatialPreferenceRules();
            } else {
                return ImmutableList.of();
            }
        }

    }
}
