/*
 * Turns an observing window into a selection field of solar system targets. The private calculator
 * builds the legal values as a leading null, then the targets the window's own calculator reports,
 * then the window's standard targets. The builder installs the shared UID generator when it is
 * created, so a lookup by string tries each entry's UID first and then its name. build()
 * constructs the chooser and then passes it to initializeValues, so values given to the builder
 * are applied once the field exists.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.model.solarsystem.SolarSystemTargetsCalculator;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.UIdGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class SolarSystemTargetChooser extends CosiConstrainedSelection.CosiAutoConstrainedSelectionField<SolarSystemTargetsChoice> {

    /**
     * Shared by every builder; findMatchesInLegalValues asserts it is the generator in use,
     * because it calls generateAlternativeID on this instance directly to match by name.
     */
    final public static GeneratorForBackwardCompativility UID_GENERATOR = new GeneratorForBackwardCompativility();

    protected SolarSystemTargetChooser(SolarSystemChooserBuilder builder) {
        // The calculator is built from the builder's container, already cast to
        // ObservingWindowSpec by the builder's getContainer override.
        super(builder, new CosiLegalTargetsCalculator(builder.getContainer()), 10);
        Cosi.completeInitialization(this, SolarSystemTargetChooser.class);
    }

    /**
     * Returns null when nothing is selected; otherwise the selected target's MOSS name.
     */
    public String getMossTargetName() {
        if (!this.isSpecified()) {
            return null;
        }

        return this.get().getMossName();

    }

    /**
     * Same null rule as getMossTargetName, but returns the display name.
     */
    public String getTargetName() {
        if (!this.isSpecified()) {
            return null;
        }

        return this.get().getName();

    }


    /**
     * Works on a reversed copy, so standard targets are tried before user targets and later
     * entries before earlier ones. Each entry is checked by UID and then by name,
     * case-insensitively, and the first hit ends the search as a one-element list; no hit gives an
     * empty list. For example, if a user target and a standard target are both named Mars,
     * searching "mars" returns the standard one.
     */
    protected List<SolarSystemTargetsChoice> findMatchesInLegalValues(String infoForMatch, UIdGenerator<? super SolarSystemTargetsChoice> uidGen) {
        // Only checked when assertions are enabled; otherwise a different generator is used for
        // UIDs while names still come from UID_GENERATOR.
        assert UID_GENERATOR == uidGen;
        List<SolarSystemTargetsChoice> results = new ArrayList<>();

        Vector<SolarSystemTargetsChoice> tempLegalValues = new Vector<>();
        tempLegalValues.addAll(fLegalValues);
        // Search the legal values from last to first.
        Collections.reverse(tempLegalValues);


        for (SolarSystemTargetsChoice nextIndexValue : tempLegalValues) {
            // The leading null entry is compared as an empty string instead of being passed to the
            // generator.
            String nextUid = (nextIndexValue == null ? "" : uidGen.generateUID(nextIndexValue));
            if (stringsAreCaseInsensitiveMatch(nextUid, infoForMatch)) {
                results.add(nextIndexValue);
                return results;
            }
            String nextAltID = (nextIndexValue == null ? "" : UID_GENERATOR.generateAlternativeID(nextIndexValue));
            if (stringsAreCaseInsensitiveMatch(nextAltID, infoForMatch)) {
                results.add(nextIndexValue);
                return results;
            }
        }

        return results;

    }

    /**
     * Recomputes the legal values each time it is asked, from the window given at construction.
     */
    private static final class CosiLegalTargetsCalculator implements Calculator<Collection<? extends SolarSystemTargetsChoice>> {

        private final SolarSystemTargetsCalculator fCalc;
        private final ObservingWindowSpec fWindow;

        public CosiLegalTargetsCalculator(ObservingWindowSpec window) {
            fWindow = window;
            fCalc = new SolarSystemTargetsCalculator(fWindow);
        }

        @Override
        public Collection<SolarSystemTargetsChoice> calculate() {
            final Collection<SolarSystemTarget> targets = fCalc.calculate();
            // With no window there is nothing to offer, so an empty collection is returned.
            if (fWindow == null) {
                return new Vector<>();
            }
            // Capacity is standard targets plus user targets plus one for the null slot; 3 user
            // and 9 standard targets give 13.
            final Collection<SolarSystemTargetsChoice> legalValues = new Vector<>(fWindow.getStdTargets().size() + targets.size() + 1);

            // Leading null entry, followed by the user targets and then the standard targets.
            legalValues.add(null);
            for (SolarSystemTarget target : targets) {
                legalValues.add(target);
            }

            for (SolarSystemTargetsChoice target : fWindow.getStdTargets()) {
                legalValues.add(target);
            }

            return legalValues;
        }

    }

    public static SolarSystemChooserBuilder builder(ObservingWindowSpec container, String getter, boolean setter) {
        return new SolarSystemChooserBuilder(container, getter, setter);
    }

    public static class SolarSystemChooserBuilder extends CosiConstrainedSelection.CosiConstrainedSelectionBuilder<SolarSystemTargetsChoice> {

        /**
         * Installing the generator here means every chooser built from this builder matches by UID
         * and name unless setUIdGenerator is called again.
         */
        public SolarSystemChooserBuilder(ObservingWindowSpec container, String getter, boolean setter) {
            super(container, getter, setter);
            setUIdGenerator(UID_GENERATOR);
        }

        @Override
        protected ObservingWindowSpec getContainer() {
            return (ObservingWindowSpec) super.getContainer();
        }

        @Override
        public SolarSystemChooserBuilder setInitialStringValue(String initialStringValue) {
            return (SolarSystemChooserBuilder) super.setInitialStringValue(initialStringValue);
        }

        @Override
        public SolarSystemChooserBuilder setLegalValues(SolarSystemTargetsChoice[] legalValues) {
            // Wraps the array as a fixed-size list view and hands it straight to the superclass
            // collection setter.
            return (SolarSystemChooserBuilder) super.setLegalValues(Arrays.asList(legalValues));
        }

        @Override
        public SolarSystemChooserBuilder setLegalValues(Collection<? extends SolarSystemTargetsChoice> legalValues) {
            // Records the collection in the builder's field as well as forwarding it.
            fLegalValues = legalValues;
            return (SolarSystemChooserBuilder) super.setLegalValues(legalValues);
        }

        @Override
        public SolarSystemChooserBuilder setUIdGenerator(UIdGenerator<? super SolarSystemTargetsChoice> uIdGenerator) {
            // Records the generator in the builder's field as well as forwarding it.
            fUIdGenerator = uIdGenerator;
            return (SolarSystemChooserBuilder) super.setUIdGenerator(uIdGenerator);
        }

        @Override
        public SolarSystemChooserBuilder setComparator(Comparator<? super SolarSystemTargetsChoice> comparator) {
            return (SolarSystemChooserBuilder) super.setComparator(comparator);
        }

        @Override
        public SolarSystemChooserBuilder setInitialValue(SolarSystemTargetsChoice initialValue) {
            // Records the initial value in the builder's field as well as forwarding it.
            fInitialValue = initialValue;
            return (SolarSystemChooserBuilder) super.setInitialValue(initialValue);
        }

        public AutoConstrainedSelection<SolarSystemTargetsChoice> buildAuto(Calculator<Collection<? extends SolarSystemTargetsChoice>> calculator, int nFixedEntries) {
            // Always throws; choosers are made only through build().
            throw new UnsupportedOperationException("This method has not been implemented.");
        }

        @Override
        public SolarSystemTargetChooser build() {
            // The chooser must exist before initializeValues can apply the builder's settings to
            // it.
            SolarSystemTargetChooser chooser = new SolarSystemTargetChooser(this);
            initializeValues(chooser);
            return chooser;
        }
    }

    /**
     * UIDs come from getUId, and names serve as the alternative ID for matching.
     */
    private static class GeneratorForBackwardCompativility implements UIdGenerator<SolarSystemTargetsChoice> {

        @Override
        public String generateUID(SolarSystemTargetsChoice tgt) {
            return tgt.getUId();
        }

        public String generateAlternativeID(SolarSystemTargetsChoice tgt) {
            return tgt.getName();
        }
    }
}
