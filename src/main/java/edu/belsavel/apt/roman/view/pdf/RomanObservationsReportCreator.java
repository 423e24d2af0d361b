/*
 * Lists the observations of a pass plan as table rows, with TdesInRowsReportCreator handling the
 * layout. This class supplies the elements and column-width adjustments. newInstance lets the base
 * class build copies that carry a different set of custom transforms, and because it goes through
 * the same constructor, each copy gets the same width adjustments.
 */
package edu.belsavel.apt.roman.view.pdf;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import edu.belsavel.apt.view.pdf.TdesInRowsReportCreator;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.tina.model.TinaField;

import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public class RomanObservationsReportCreator extends TdesInRowsReportCreator<RomanPassPlan, RomanObservation> {

    private static final RomanObservationsReportCreator INSTANCE = new RomanObservationsReportCreator();

    public static RomanObservationsReportCreator getInstance() {
        return INSTANCE;
    }

    /**
     * Private constructor - use getInstance().
     */
    private RomanObservationsReportCreator() {
        // The shared instance starts with an empty multimap, meaning no custom transforms.
        this(ArrayListMultimap.create());
    }

    protected RomanObservationsReportCreator(Multimap<TransformType, BiFunction<TinaField, String, String>> customTransforms) {
        super(customTransforms);
        // Widths are adjusted per column heading, and the keys must match the heading text exactly
        // to take effect.
        adjustWidths(Map.of(
                "#", 0.4,
                "MA Table", 1.25,
                "Resultant", 0.75
        ));
    }

    @Override
    protected RomanObservationsReportCreator newInstance(Multimap<TransformType, BiFunction<TinaField, String, String>> customTransforms) {
        // Routing through the constructor reapplies adjustWidths, so derived instances keep the
        // narrowed number column and widened MA Table column.
        return new RomanObservationsReportCreator(customTransforms);
    }

    @Override
    protected TinaField[] getElementPropertiesForReport(RomanObservation element) {
        // Delegates unchanged, so the columns are those the base class chooses for an observation.
        return super.getElementPropertiesForReport(element);
    }

    @Override
    protected List<RomanObservation> getElements(RomanPassPlan container) {
        // Row order follows the pass plan's observation list.
        return container.getObservations();
    }
}
