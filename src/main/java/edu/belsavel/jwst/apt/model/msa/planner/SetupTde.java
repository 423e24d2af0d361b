/*
 * Lets a NIRSpec setup bean be edited through form fields. Each bean property has a matching
 * constrained field: setBean copies bean values into the fields, and one constraint method per
 * field copies a specified field value back into the bean. Both directions share the fBean
 * reference, and setBean leaves it null while loading so any sync constraint that fires then does
 * nothing. SetupCalculator lists the setups held by the parent MsaBeanPrototype.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGratingFilter;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.view.msa.SetupTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Arrays;
import java.util.Collection;

import org.jdom2.Element;

public class SetupTde extends BeanTde<Setup> {

    /**
     * Placeholder bean, so getBean returns a value before setBean is first called; field edits
     * made before then are written into it.
     */
    private Setup fBean = new Setup(NirSpecGratingFilter.G140H_F070LP, null, 0, 0);

    /**
     * Offers every NirSpecGratingFilter constant; the calculator rebuilds the list each time it is
     * asked.
     */
    private final AutoConstrainedSelection<NirSpecGratingFilter> fGratingFilter = CosiConstrainedSelection.builder(this, "gratingFilter", false).buildAuto(new Calculator<Collection<? extends NirSpecGratingFilter>>() {
        @Override
        public Collection<? extends NirSpecGratingFilter> calculate() {
            return Arrays.asList(NirSpecGratingFilter.values());
        }
    });

    private final AutoConstrainedSelection<NirSpecReadoutPattern> fPattern = CosiConstrainedSelection.builder(this, "pattern", false).buildAuto(new Calculator<Collection<? extends NirSpecReadoutPattern>>() {
        @Override
        public Collection<? extends NirSpecReadoutPattern> calculate() {
            return Arrays.asList(NirSpecReadoutPattern.values());
        }
    });

    private final CosiConstrainedInt fNgroup = new CosiConstrainedInt(this, "ngroup", false, null, null);

    private final CosiConstrainedInt fNint = new CosiConstrainedInt(this, "nint", false, null, null);

    private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);

    static {
        // Runs once, when the class is initialized, so SetupTde forms use this builder.
        FormFactory.registerFormBuilder(SetupTde.class, new SetupTdeFormBuilder());
    }

    public SetupTde() {
        addProperty(fGratingFilter);
        addProperty(fPattern);
        addProperty(fNgroup);
        addProperty(fNint);
        addProperty(fName);
        // Called last, after all five fields are registered with addProperty.
        Cosi.completeInitialization(this, SetupTde.class);
    }

    @Override
    public MsaBeanPrototype getParent() {
        // Throws ClassCastException if this element sits under a parent that is not an
        // MsaBeanPrototype.
        return (MsaBeanPrototype) super.getParent();
    }

    @Override
    public Element getDomElement() {
        return null;
    }

    @Override
    public String getTypeName() {
        return "SetupTde";
    }

    @Override
    public Setup getBean() {
        return fBean;
    }

    @Override
    public void setBean(Setup bean) {
        // Cleared first, so a sync constraint fired by the setValue calls below sees no bean and
        // does not write half-loaded values into the old or the new bean; bean must not be null.
        fBean = null;
        fGratingFilter.setValue(bean.getGratingFilter());
        fPattern.setValue(bean.getPattern());
        fNgroup.setValue(bean.getNgroup());
        fNint.setValue(bean.getNint());
        fName.setValue(bean.name);
        // Only from here on do field edits flow into the new bean.
        fBean = bean;
    }

    @Override
    public String toString() {
        // While setBean is loading fields, fBean is null and the inherited text is used.
        return (fBean == null ? super.toString() : fBean.toString());
    }

    @CosiConstraint
    private void constraintSyncGratingFilter() {
        // Copies the field only when it holds a value and a bean is attached; an unspecified field
        // leaves the bean's value unchanged.
        if (fGratingFilter.isSpecified() && fBean != null) {
            fBean.setGratingFilter(fGratingFilter.get());
        }
    }

    @CosiConstraint
    private void constraintSyncPattern() {
        if (fPattern.isSpecified() && fBean != null) {
            fBean.setPattern(fPattern.get());
        }
    }

    @CosiConstraint
    private void constraintSyncNgroup() {
        if (fNgroup.isSpecified() && fBean != null) {
            fBean.setNgroup(fNgroup.get());
        }
    }

    @CosiConstraint
    private void constraintSyncNint() {
        if (fNint.isSpecified() && fBean != null) {
            fBean.setNint(fNint.get());
        }
    }

    @CosiConstraint
    private void constraintSyncName() {
        if (fName.isSpecified() && fBean != null) {
            fBean.name = fName.get();
        }
    }
    
    /**
     * Supplies the setups of the sibling's parent, for selection fields that choose among them.
     */
    public static class SetupCalculator implements Calculator<Collection<? extends Setup>> {

        private final TinaDocumentElement fSibling;

        public SetupCalculator(TinaDocumentElement sibling) {
            this.fSibling = Preconditions.checkNotNull(sibling);
        }

        @Override
        public Collection<? extends Setup> calculate() {
            // Returns an empty immutable list while the sibling has no parent.
            if (fSibling != null && fSibling.getParent() != null) {
                return ((MsaBeanPrototype) fSibling.getParent()).getSetups();
            } else {
                return ImmutableList.of();
            }
        }

    }
}
