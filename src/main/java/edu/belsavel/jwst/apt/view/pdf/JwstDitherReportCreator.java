/*
 * Lists the dither specifications of a JWST observation's template as PDF table rows. The
 * inherited rows-of-elements report logic handles layout; this class only supplies the element
 * list and a section label. A shared instance comes from getInstance, while newInstance builds a
 * separate creator that carries its own transformer map.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.google.common.collect.Multimap;

import edu.belsavel.apt.view.pdf.TdesInRowsReportCreator;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.model.TinaField;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

/**
 * Create a PDF description of the {@link DitherSpecification}s in an {@link edu.belsavel.jwst.apt.model.JwstObservation}.
 *
 */
public class JwstDitherReportCreator extends TdesInRowsReportCreator<JwstObservation, DitherSpecification> {

    private static final JwstDitherReportCreator INSTANCE = new JwstDitherReportCreator();

    private JwstDitherReportCreator() {
    }

    protected JwstDitherReportCreator(Multimap<TransformType, BiFunction<TinaField, String, String>> transformers) {
        super(transformers);
    }

    @Override
    protected JwstDitherReportCreator newInstance(Multimap<TransformType, BiFunction<TinaField, String, String>> transformers) {
        return new JwstDitherReportCreator(transformers);
    }

    public static JwstDitherReportCreator getInstance() {
        return INSTANCE;
    }

    public String getDefaultSectionLabel() {
        return "Dithers";
    }

    @Override
    protected List<DitherSpecification> getElements(JwstObservation jwstObservation) {
        // Each step of the chain falls through to an empty list, so a null observation, a null
        // template or null dithers all give a report with no rows instead of an exception.
        return (List) Optional.ofNullable(jwstObservation).map(JwstObservation::getTemplate).map(JwstTemplate::getDithers).orElse(Collections.emptyList());
    }
}
