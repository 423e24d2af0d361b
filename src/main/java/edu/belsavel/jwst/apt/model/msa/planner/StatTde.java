/*
 * Binds a Stat bean to six form fields: three doubles, two integers and a name. setBean writes the
 * bean into the fields while fBean is null, so the sync constraints stay idle during the load;
 * afterwards each constraint copies its specified field back into the bean. StatCalculator lists
 * the stats held by the parent MsaBeanPrototype.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.view.msa.StatTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;

import org.jdom2.Element;

public class StatTde extends BeanTde<Stat> {

    /**
     * Empty starting bean, so getBean returns a value before setBean is first called.
     */
    private Stat fBean = new Stat();

    private final CosiConstrainedDouble fScore = new CosiConstrainedDouble(this, "score", false, null, null);

    private final CosiConstrainedInt fNumberOfConfigurations = new CosiConstrainedInt(this, "numberOfConfigurations", false, null, null);

    private final CosiConstrainedInt fNumberOfTargets = new CosiConstrainedInt(this, "numberOfTargets", false, null, null);

    private final CosiConstrainedDouble fDuration = new CosiConstrainedDouble(this, "duration", false, null, null);

    private final CosiConstrainedDouble fTotalDuration = new CosiConstrainedDouble(this, "totalDuration", false, null, null);

    private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);

    static {
        // Registers the form builder once, at class initialization.
        FormFactory.registerFormBuilder(StatTde.class, new StatTdeFormBuilder());
    }

    public StatTde() {
        addProperty(fScore);
        addProperty(fNumberOfConfigurations);
        addProperty(fNumberOfTargets);
        addProperty(fDuration);
        addProperty(fTotalDuration);
        addProperty(fName);
        // Runs after all six fields have been added.
        Cosi.completeInitialization(this, StatTde.class);
    }

    @Override
    public MsaBeanPrototype getParent() {
        // Throws ClassCastException if the parent is not an MsaBeanPrototype.
        return (MsaBeanPrototype) super.getParent();
    }

    @Override
    public Element getDomElement() {
        return null;
    }

    @Override
    public String getTypeName() {
        return "StatTde";
    }

    @Override
    public Stat getBean() {
        return fBean;
    }

    @Override
    public void setBean(Stat bean) {
        // Cleared so a sync constraint fired while the fields below are written does not copy
        // partial values into a bean; a null bean throws NullPointerException.
        fBean = null;
        fScore.setValue(bean.score);
        fNumberOfConfigurations.setValue(bean.numberOfConfigurations);
        fNumberOfTargets.setValue(bean.numberOfTargets);
        fDuration.setValue(bean.duration);
        fTotalDuration.setValue(bean.totalDuration);
        fName.setValue(bean.name);
        // Restored last, so later field edits update this bean.
        fBean = bean;
    }

    @Override
    public String toString() {
        // While fBean is null during setBean, the inherited text is used.
        return (fBean == null ? super.toString() : fBean.toString());
    }

    @CosiConstraint
    private void constraintSyncScore() {
        // Writes the score only when the field is specified and a bean is attached; otherwise the
        // bean's score is kept.
        if (fScore.isSpecified() && fBean != null) {
            fBean.score = fScore.get();
        }
    }

    @CosiConstraint
    private void constraintSyncNumberOfConfigurations() {
        if (fNumberOfConfigurations.isSpecified() && fBean != null) {
            fBean.numberOfConfigurations = fNumberOfConfigurations.get();
        }
    }

    @CosiConstraint
    private void constraintSyncNumberOfTargets() {
        if (fNumberOfTargets.isSpecified() && fBean != null) {
            fBean.numberOfTargets = fNumberOfTargets.get();
        }
    }

    @CosiConstraint
    private void constraintSyncDuration() {
        if (fDuration.isSpecified() && fBean != null) {
            fBean.duration = fDuration.get();
        }
    }

    @CosiConstraint
    private void constraintSyncTotalDuration() {
        if (fTotalDuration.isSpecified() && fBean != null) {
            fBean.totalDuration = fTotalDuration.get();
        }
    }

    @CosiConstraint
    private void constraintSyncName() {
        if (fName.isSpecified() && fBean != null) {
            fBean.name = fName.get();
        }
    }

    /**
     * Supplies the stats of the sibling's parent, for fields that select among them.
     */
    public static class StatCalculator implements Calculator<Collection<? extends Stat>> {

        private final TinaDocumentElement fSibling;

        public StatCalculator(TinaDocumentElement sibling) {
            this.fSibling = Preconditions.checkNotNull(sibling);
        }

        @Override
        public Collection<? extends Stat> calculate() {
            // Returns an empty immutable list while the sibling has no parent.
            if (fSibling != null && fSibling.getParent() != null) {
                return ((MsaBeanPrototype) fSibling.getParent()).getStats();
            } else {
                return ImmutableList.of();
            }
        }

    }
}
