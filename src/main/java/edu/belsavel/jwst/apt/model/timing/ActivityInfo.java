/*
 * Holds the descriptive metadata attached to timing activities: lists of optics, pointing, visit,
 * observation and template records, plus an optional dither aperture. Each static factory fills
 * one or two of those lists from a single model object and leaves the rest empty. merge combines
 * two instances into a new one by concatenating each list in order and keeping whichever aperture
 * is set. The nested record classes hold the extracted values and expose a few read accessors.
 */
package edu.belsavel.jwst.apt.model.timing;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.MsaConfigModel.MsaConfigChangeType;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public final class ActivityInfo {

    /**
     * Has all lists empty and no aperture, so merging any instance with this one gives a new
     * instance with the same contents as the other.
     */
    public static ActivityInfo EMPTY = new ActivityInfo(null, ImmutableList.of(), ImmutableList.of(), ImmutableList.of(), ImmutableList.of(), ImmutableList.of());
    private final List<OpticsInfo> fOptics;
    private final List<PointingInfo> fPointing;
    private final List<VisitInfo> fVisits;
    private final List<ObservationInfo> fObservations;
    private final List<TemplateInfo> fTemplates;
    private final SiafEntry fAperture;

    public static ActivityInfo msaConfig(MsaConfigChangeType type) {
        return EMPTY;
    }

    /**
     * Builds one optics entry from the template's instrument, the exposure's optical element names
     * and its subarray as text (null when there is no subarray), plus a template entry for the
     * same template. Both the exposure and its template must be non-null, because both are
     * dereferenced.
     */
    static ActivityInfo exposure(JwstExposureSpecification exposureSpec) {
        return new ActivityInfo(null, ImmutableList.of(new OpticsInfo(exposureSpec.getTemplate().getInstrument(), exposureSpec.getOpticalElementsAsStrings(),
                Optional.ofNullable(exposureSpec.getSubarray()).map(Object::toString).orElse(null))), ImmutableList.of(), ImmutableList.of(),
                ImmutableList.of(), ImmutableList.of(new TemplateInfo(exposureSpec.getTemplate())));
    }

    static ActivityInfo observation(JwstObservation observation) {
        return new ActivityInfo(null, ImmutableList.of(), ImmutableList.of(), ImmutableList.of(), ImmutableList.of(new ObservationInfo(observation.getNumber(), observation.getTemplate(), observation.getOnlyParallelTemplates())), ImmutableList.of());
    }

    /**
     * A visit with no observation is recorded with observation number 0, not null.
     */
    static ActivityInfo visit(JwstVisit visit) {
        return new ActivityInfo(null, ImmutableList.of(), ImmutableList.of(), ImmutableList.of(new VisitInfo(visit.getNumber(), Optional.ofNullable(visit.getObservation()).map(JwstObservation::getNumber).orElse(0))), ImmutableList.of(), ImmutableList.of());
    }

    /**
     * Sets the aperture and records a single pointing entry built from the pointing's getIdl()
     * point.
     */
    static ActivityInfo pointing(SiafEntry ditherAperture, JwstPointing pointing) {
        return new ActivityInfo(ditherAperture, ImmutableList.of(), ImmutableList.of(new PointingInfo(pointing.getIdl())), ImmutableList.of(), ImmutableList.of()
                , ImmutableList.of());
    }

    public static ActivityInfo dither(SiafEntry ditherAperture) {
        return new ActivityInfo(ditherAperture, ImmutableList.of(), ImmutableList.of(), ImmutableList.of(), ImmutableList.of(), ImmutableList.of());
    }

    /**
     * The optics entry here names only the instrument; it has no optical elements and no subarray.
     */
    public static ActivityInfo template(JwstTemplate<?> template) {
        return new ActivityInfo(null, ImmutableList.of(new OpticsInfo(template.getInstrument(), ImmutableList.of(), null)), ImmutableList.of(), ImmutableList.of(), ImmutableList.of(), ImmutableList.of(new TemplateInfo(template)));
    }

    /**
     * Stores the given lists without copying them; every caller passes an ImmutableList.
     */
    private ActivityInfo(SiafEntry ditherAperture, ImmutableList<OpticsInfo> opticsConfigurations, ImmutableList<PointingInfo> pointings, ImmutableList<VisitInfo> visits, ImmutableList<ObservationInfo> observations, ImmutableList<TemplateInfo> templates) {
        this.fTemplates = templates;
        this.fAperture = ditherAperture;
        this.fOptics = opticsConfigurations;
        this.fPointing = pointings;
        this.fVisits = visits;
        this.fObservations = observations;
    }

    public List<OpticsInfo> getOpticalElements() {
        return fOptics;
    }

    public List<PointingInfo> getPointings() {
        return fPointing;
    }

    public List<VisitInfo> getVisits() {
        return fVisits;
    }

    public List<ObservationInfo> getObservations() {
        return fObservations;
    }

    public List<TemplateInfo> getTemplates() {
        return fTemplates;
    }

    public Optional<SiafEntry> getDitherAperture() {
        return Optional.ofNullable(fAperture);
    }

    /**
     * Precondition, checked only when assertions are enabled: the two apertures are the same
     * reference, or at most one is set. The result keeps this aperture if set, otherwise that one.
     * Each list holds this instance's entries first, then the argument's. For example, one optics
     * entry here and two there give three, with this one first.
     */
    public ActivityInfo merge(ActivityInfo that) {
        assert that.fAperture == fAperture || fAperture == null || that.fAperture == null;
        return new ActivityInfo(Optional.ofNullable(fAperture).orElse(that.fAperture),
                ImmutableList.<OpticsInfo>builder().addAll(fOptics).addAll(that.fOptics).build(),
                ImmutableList.<PointingInfo>builder().addAll(fPointing).addAll(that.fPointing).build(),
                ImmutableList.<VisitInfo>builder().addAll(fVisits).addAll(that.fVisits).build(),
                ImmutableList.<ObservationInfo>builder().addAll(fObservations).addAll(that.fObservations).build(),
                ImmutableList.<TemplateInfo>builder().addAll(fTemplates).addAll(that.fTemplates).build());
    }

    static class TemplateInfo {

        private final JwstTemplate<?> fTemplate;

        TemplateInfo(JwstTemplate<?> template) {
            this.fTemplate = template;
        }

        public String getTemplateName() {
            return fTemplate.getName();
        }

        public JwstTemplate<?> getTemplate() {
            return fTemplate;
        }
    }

    static class MsaConfigInfo {

        MsaConfigInfo(MsaConfigChangeType type) {
        }
    }

    static class OpticsInfo {

        private final JwstInstrument fInstrument;
        private final List<String> fOpticalElements;
        private final String fSubarray;

        OpticsInfo(JwstInstrument instrument, List<String> opticalElements, String subarray) {
            this.fInstrument = instrument;
            // Drops null names before making the immutable copy, so ["A", null, "B"] is stored as
            // ["A", "B"]. A null list itself throws.
            this.fOpticalElements = ImmutableList.copyOf(opticalElements.stream().filter(Objects::nonNull).collect(Collectors.toList()));
            this.fSubarray = subarray;
        }

        /**
         * Needs a non-null instrument, because it calls getName on it.
         */
        public String getInstrument() {
            return fInstrument.getName();
        }

        @Override
        public String toString() {
            // Appends the instrument, the element list and "/subarray" in that order, skipping
            // each one that is absent. For instrument X, elements [A, B] and subarray S, this
            // gives "X [A, B] /S"; with nothing set, it gives an empty string.
            StringBuilder builder = new StringBuilder();
            if (fInstrument != null) {
                builder.append(String.format("%s ", fInstrument));
            }
            if (!fOpticalElements.isEmpty()) {
                builder.append(fOpticalElements.toString());
                builder.append(" ");
            }
            if (fSubarray != null) {
                builder.append(String.format("/%s", fSubarray));
            }
            return builder.toString();
        }
    }

    static class ObservationInfo {

        /**
         * Of the three stored values, only the observation number has an accessor.
         */
        private final Integer fNum;
        private final JwstTemplate<?> fPrime;
        private final List<JwstTemplate<?>> fParallels;

        public ObservationInfo(Integer number, JwstTemplate<?> prime, List<JwstTemplate<?>> parallels) {
            this.fNum = number;
            this.fPrime = prime;
            this.fParallels = parallels;
        }

        public Integer getNumber() {
            return fNum;
        }
    }

    static class VisitInfo {

        private final Integer fVisitNumber;
        /**
         * Holds 0 when the visit factory found no observation on the visit.
         */
        private final Integer fObservation;

        public VisitInfo(Integer visit, Integer observation) {
            this.fVisitNumber = visit;
            this.fObservation = observation;
        }

        public Integer getVisitNumber() {
            return fVisitNumber;
        }

        public Integer getObservationNumber() {
            return fObservation;
        }
    }

    static class PointingInfo {

        /**
         * The point must be non-null, because x() and y() read it directly.
         */
        private final Point2D.Double fIdeal;

        PointingInfo(Point2D.Double ideal) {
            this.fIdeal = ideal;
        }

        public double x() {
            return fIdeal.getX();
        }

        public double y() {
            return fIdeal.getY();
        }
    }
}
