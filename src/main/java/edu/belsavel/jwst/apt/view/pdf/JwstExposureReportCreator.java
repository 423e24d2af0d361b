/*
 * Renders a list of JWST exposure specifications as PDF table rows through the inherited
 * row-report logic. MIRI multi-detector exposures are unfolded into their active child exposures
 * both when elements are gathered and when row numbers are assigned. As a result, each child gets
 * its own row labelled with its parent's number. Target-acquisition exposures get a merged,
 * ordered property set drawn from the visit, the template and the exposure itself. A shared
 * instance is returned by getInstance.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.google.common.collect.Multimap;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.pdf.PdfContentByte;

import edu.belsavel.apt.view.pdf.TdesInRowsReportCreator;
import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMultiDetectorExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqExposure;
import edu.belsavel.tina.model.TinaField;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.PrimitiveIterator;
import java.util.function.BiFunction;
import java.util.function.IntSupplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class JwstExposureReportCreator extends TdesInRowsReportCreator<List<JwstExposureSpecification>, JwstExposureSpecification> {

    private static final JwstExposureReportCreator INSTANCE = new JwstExposureReportCreator();

    private JwstExposureReportCreator() {
    }

    protected JwstExposureReportCreator(Multimap<TransformType, BiFunction<TinaField, String, String>> transformers) {
        super(transformers);
    }

    @Override
    protected JwstExposureReportCreator newInstance(Multimap<TransformType, BiFunction<TinaField, String, String>> transformers) {
        return new JwstExposureReportCreator(transformers);
    }

    public static JwstExposureReportCreator getInstance() {
        return INSTANCE;
    }

    @Override
    protected TinaField[] getElementPropertiesForReport(JwstExposureSpecification exposure) {
        JwstTemplate template = exposure.getTemplate();

        // Only acquisition exposures whose template is a target-acq template take the merged path;
        // every other exposure reports just its own properties.
        if ((exposure.getExposureType() == JwstExposureSpecification.ExposureType.ACQUISITION) && (template instanceof TargetAcqTemplate)) {

            // An insertion-ordered set keeps fields in visit, template, exposure order, and a
            // field added twice stays at its first position.
            LinkedHashSet<TinaField> acqProperties = new LinkedHashSet<>();

            // For NirSpec MSA exposures, insert the inherited acq properties from the visit
            if ((exposure instanceof NirSpecTargetAcqExposure) && (exposure.getParent() instanceof NirSpecMsaVisit)) {
                NirSpecMsaVisit msaVisit = (NirSpecMsaVisit)exposure.getParent();
                acqProperties.addAll(msaVisit.getAcqProperties());
            }

            // Add the template's acq properties
            TargetAcqTemplate acqTemplate = (TargetAcqTemplate)template;
            acqProperties.addAll(acqTemplate.getAcqProperties());

            // An inactive acquisition exposure shows only the inherited visit and template acq
            // fields, never its own.
            if (exposure.isActive()) {
                acqProperties.addAll(Arrays.asList(exposure.getProperties()));
            }

            return acqProperties.toArray(new TinaField[acqProperties.size()]);
        }
        else {
            return exposure.getProperties();
        }
    }

    @Override
    protected List<JwstExposureSpecification> getElements(List<JwstExposureSpecification> jwstExposureSpecs) {
        // Each multi-detector exposure is replaced by its active children, so the row count can
        // differ from the input size; one parent with two active children plus one plain exposure
        // gives three rows.
        return jwstExposureSpecs.stream()
                .flatMap(this::expandChildExposures)
                .collect(Collectors.toList());
    }

    @Override
    public String getFirstColumnHeader(List<JwstExposureSpecification> jwstExposureSpecifications) {
        if ((jwstExposureSpecifications == null) || jwstExposureSpecifications.isEmpty()) {
            return super.getFirstColumnHeader(jwstExposureSpecifications);
        }

        JwstExposureSpecification exposure = jwstExposureSpecifications.getFirst();
        // For a coordinated parallel observation the header becomes the first exposure's template
        // name, with the first exposure standing in for the whole list.
        return (exposure.getObservation().isCoordinatedParallel() && (exposure.getTemplate() != null))
                ?
                exposure.getTemplate().getName()
                :
                super.getFirstColumnHeader(jwstExposureSpecifications);
    }

    @Override
    public Element createReport(PdfContentByte pdfContentByte, final List<JwstExposureSpecification> iInputs, float v, final String heading) throws DocumentException {
        // Only the first input is checked to pick the numbered path; the supplier below still
        // gives plain exposures one number each.
        if (!iInputs.isEmpty() && iInputs.getFirst() instanceof MiriMultiDetectorExposureSpecification) {

            /*
             * There will be N entries in our numbers result, where N is the
             * number of child exposures. In each case the value provided will
             * be the exposure number provided by the parent.
             */
            IntSupplier i = new IntSupplier() {

                // Numbers come out in the same order and count as the rows from getElements
                // because both use expandChildExposures; parents numbered 3 (two active children)
                // and 4 (one child) give 3, 3, 4.
                final PrimitiveIterator.OfInt iterator = iInputs.stream().flatMapToInt((JwstExposureSpecification specification) -> {
                    IntStream stream = expandChildExposures(specification).mapToInt((JwstExposureSpecification child) -> {
                        return specification.getNumber() ;
                    });
                    return stream;
                }).iterator();

                @Override
                public int getAsInt() {
                    // A call beyond the last row throws NoSuchElementException, since the
                    // primitive iterator has no further value.
                    return iterator.nextInt();
                }

            };

            return super.createReport(pdfContentByte, iInputs, v, heading, i);

        } else {
            return super.createReport(pdfContentByte, iInputs, v, heading);
        }
    }

    /**
     * Unfold the top level exposures to expand MIRI MultiDetector Exposures
     * into their child exposures.
     */
    Stream<JwstExposureSpecification> expandChildExposures(JwstExposureSpecification jwstExposureSpec) {
        // Only active children are returned, so a multi-detector parent with no active children
        // contributes no rows and no numbers.
        if (jwstExposureSpec instanceof MiriMultiDetectorExposureSpecification) {
            return ((MiriMultiDetectorExposureSpecification)jwstExposureSpec).getActiveChildExposures().stream();
        }
        else {
            return Stream.of(jwstExposureSpec);
        }
    }
}
