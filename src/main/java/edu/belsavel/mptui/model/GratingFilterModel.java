/*
 * Edits the grating/filter choice given to the planner: a multi-selection of GratingFilter values,
 * a flag allowing several sources per row, and a minimum separation limit. updateFromContext
 * limits the selectable values to those the context offers and loads any existing
 * GratingSpecification. getSpecification packs the three current values back into a new one. One
 * constraint asks the context's action provider for an overlap warning on the selected gratings.
 * Another makes the limit editable only when contamination is allowed and no prism is selected,
 * and clears it otherwise.
 */
package edu.belsavel.mptui.model;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.prd.Grating;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.jwst.prd.msa.MsaDimensions;
import edu.belsavel.libmpt.planner.specification.GratingSpecification;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.view.GratingFilterFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class GratingFilterModel extends MptUIModelImpl {

    // Field names
    public static final String GRATING_FILTER = "Grating/Filter";
    public static final String ALLOW_CONTAMINATION = "Multiple Sources Per Row";
    public static final String MULTIPEXING_LIMIT = "Min. Separation";

    // Fields
    private final CosiBooleanField fAllowContamination;
    private final CosiConstrainedMultiSelection<GratingFilter> fGratingFilter;
    private final CosiConstrainedInt fMultiplexingLimit;

    static {
        FormFactory.registerFormBuilder(GratingFilterModel.class, new GratingFilterFormBuilder());
    }

    public GratingFilterModel() {
        fAllowContamination = new CosiBooleanField(this, ALLOW_CONTAMINATION, false);
        fGratingFilter = CosiConstrainedMultiSelection.builder(this, GRATING_FILTER, true).build();
        // The limit ranges from 4 up to the MSA's maximum column count.
        fMultiplexingLimit = new CosiConstrainedInt(this, MULTIPEXING_LIMIT, false, 4, MsaDimensions.getMaxColumns());



        setProperties(fGratingFilter, fAllowContamination, fMultiplexingLimit);

        Cosi.completeInitialization(this, GratingFilterModel.class);
    }

    public boolean allowContamination() { return fAllowContamination.get(); }

    public GratingSpecification getSpecification() {
        boolean allowContamination = fAllowContamination.get();
        // Copies the selection into an immutable list, so the specification does not change with
        // later edits. Guava's copyOf rejects null elements.
        ImmutableList<GratingFilter> gratings = ImmutableList.copyOf(fGratingFilter.get());
        // May be null, because cosiMultiplexingLimit clears the limit whenever it is not editable.
        Integer multiplexingLimit = fMultiplexingLimit.get();
        return new GratingSpecification(allowContamination, gratings, multiplexingLimit);
    }

    public boolean isOnlyPrism() {
        Set<GratingFilter> selected = fGratingFilter.getWithoutDependencies();
        // The isEmpty check matters because allMatch on an empty stream gives true. Without it,
        // selecting nothing would count as prism-only.
        return !selected.isEmpty() && selected.stream().allMatch(GratingFilter::isPrism);
    }

    public void updateFromContext(MptUIContext context) {
        GratingSpecification gratingSpecification = context.getPlannerState().getGratingSpecification();
        // Legal values are refreshed on every call, even when the planner state has no
        // specification.
        fGratingFilter.setLegalValues(context.availableGratingFilters());
        // With a null specification, the three fields keep their current values.
        if (gratingSpecification != null) {
            fAllowContamination.set(gratingSpecification.getAllowContamination());
            fGratingFilter.set(ImmutableSet.copyOf(gratingSpecification.getGratings()));
            fMultiplexingLimit.set(gratingSpecification.getMultiplexLimit());
        }
        // Always re-enables editing. updateOnNullContext is the only method here that disables it.
        setEditable(true);
    }

    public void updateOnNullContext() {
        setEditable(false);
    }

    public List<GratingFilter> getSelected() {
        return ImmutableList.copyOf(fGratingFilter.get());
    }

    /**
     * Maps each selected GratingFilter to its Grating for the overlap check below.
     */
    List<Grating> getSelectedGratings() {
        return getSelected().stream().map(GratingFilter::getGrating).collect(Collectors.toList());
    }

    public void setSelected(List<GratingFilter> gratings) {
        fGratingFilter.set(ImmutableSet.copyOf(gratings));
    }

    @CosiConstraint(priority = 20)
    private void cosiSpectralOverlapDiagnostic() {
        // Skipped while the model has no parent.
        if (getParent() != null) {
            // A missing context or action provider gives an empty Optional, which means no
            // warning.
            Optional<Tuple2<String, String>> diag =
                    Optional.ofNullable(getContext())
                            .map(MptUIContext::getActionProvider)
                            .flatMap(a -> a.gratingSelectionDiagnostic(getSelectedGratings(), allowContamination()));
            // The tuple's first and second parts become the two message texts, or empty strings
            // when there is no warning. The final flag is true only when a warning was returned.
            DiagnosticManager.ensureDiagnostic(fGratingFilter,
                    "Contamination Warning",
                    this, Severity.WARNING,
                    diag.map(Tuple2::getFirst).orElse(""),
                    diag.map(Tuple2::getSecond).orElse(""),
                    diag.isPresent());
        }
    }

    @CosiConstraint
    private void cosiMultiplexingLimit() {
        // Reads the selection through get(), whereas isOnlyPrism reads it through
        // getWithoutDependencies.
        boolean hasPrism = fGratingFilter.get().stream().anyMatch(GratingFilter::isPrism);
        // For example, with contamination allowed and one prism among the selection, editable is
        // false.
        boolean editable = allowContamination() && !hasPrism;
        fMultiplexingLimit.setEditable(editable);
        if (!editable) {
            // Clearing the limit loses the earlier value, so it has to be re-entered once the
            // field becomes editable again.
            fMultiplexingLimit.set(null);
        }
    }
}
