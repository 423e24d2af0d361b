/*
 * Defines a range filter over a numeric attribute that the caller supplies as a function from
 * source to number, together with a display name. The minimum and maximum are optional
 * CosiConstrainedDouble properties. createFilter refuses to build while any diagnostics exist, and
 * otherwise captures the function, the name and both bounds in an MsaNumericFilter record. A form
 * builder registered in the static block labels the two bound editors with the attribute name.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;

import java.util.function.Function;

public class MsaNumericFilterDefinition extends MsaFilterDefinition {
    /**
     * The same constants name the bound properties and pick their editors in the form builder, so
     * the two must stay in step.
     */
    private static final String MIN = "Minimum";
    private static final String MAX = "Maximum";
    private final Function<MsaSource, Number> fFunction;
    private final String fAttributeName;

    private final CosiConstrainedDouble fMin = new CosiConstrainedDouble(this, MIN, false, null, null);
    private final CosiConstrainedDouble fMax = new CosiConstrainedDouble(this, MAX, false, null, null);

    public MsaNumericFilterDefinition(Function<MsaSource, Number> function, String attributeName) {
        fFunction = function;
        fAttributeName = attributeName;
        addProperty(fMin);
        addProperty(fMax);
        Cosi.completeInitialization(this, MsaNumericFilterDefinition.class);
    }

    public String getAttributeName() {
        return fAttributeName;
    }

    public Double getMin() {
        return fMin.get();
    }

    public void setMin(Double min) {
        fMin.set(min);
    }

    public Double getMax() {
        return fMax.get();
    }

    public void setMax(Double max) {
        fMax.set(max);
    }

    @Override
    public String getTypeName() {
        return null;
    }

    @Override
    public MsaSourceFilter createFilter() {
        // Can only create the filter if this Filter Definition is valid,
        if (!getDiagnostics().isEmpty()) {
            throw new IllegalStateException("Can't create a filter until it is valid. " + getDiagnostics());
        }

        // No constraint in this class orders the bounds, so min 5.0 with max 2.0 still builds a
        // filter, and that filter rejects every source.
        return new MsaNumericFilter(fFunction, getAttributeName(), getMin(), getMax());
    }

    @Override
    public String toString() {
        return getDescription(getAttributeName(), getMin(), getMax());
    }

    public record MsaNumericFilter(Function<MsaSource, Number> function, String name, Double min, Double max)
            implements MsaSourceFilter {
        /**
         * A source whose function yields null is always rejected. Otherwise both bounds are
         * inclusive: with min 1 and max 3, the values 1.0 and 3.0 pass, and with both bounds null
         * every non-null value passes.
         */
        @Override
        public boolean apply(MsaSource source) {
            Number number = function.apply(source);

            return (number != null)
                    && ((max == null) || (number.doubleValue() <= max))
                    && ((min == null) || (number.doubleValue() >= min));
        }

        @Override
        public String getDescription() {
            return MsaNumericFilterDefinition.getDescription(name, min, max);
        }

        @Override
        public Class<MsaNumericFilterDefinition> getDefinitionClass() {
            return MsaNumericFilterDefinition.class;
        }
    }

    private static class MsaNumericFilterDefinitionFormBuilder extends JwstFormBuilder<MsaNumericFilterDefinition> {
        protected void appendEditors() {
            appendFieldLabel("Minimum " + getFormModel().getAttributeName());
            appendFieldEditor(MIN, -1000);
            nextLine();

            appendFieldLabel("Maximum " + getFormModel().getAttributeName());
            appendFieldEditor(MAX, -1000);
            nextLine();
        }
    }

    static {
        // Registers the form builder once, when the class is loaded.
        FormFactory.registerFormBuilder(MsaNumericFilterDefinition.class, new MsaNumericFilterDefinitionFormBuilder());
    }
}
