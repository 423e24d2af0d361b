package edu.belsavel.jwst.apt.io.sql;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.JwstCompatibility;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTargetAcqExposure;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PureParallelSlotGroup;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMultiDetectorChildExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * Record for the apt_diagnostics database table.
 */
class AptDiagnosticsRecord extends JwstAbstractDatabaseRecord implements Comparable<AptDiagnosticsRecord> {

    /**
     * Length of the generated diagnostic id.
     */
    private static final int MD5_ENCODING_LENGTH = 25;

    /**
     * Order in which we would like to see the diagnostics records
     */
    private static final Comparator<Collection<String>> sDiagRecordGroupsOrdering =
        // Records with a slot_group column first
        Comparator.<Collection<String>, Boolean>comparing(columns -> columns.contains("slot_group"))
            // Next, records with observation links
            .thenComparing(columns -> columns.contains("observation_link_id"))
            // Next, records with observations
            .thenComparing(columns -> columns.contains("observation"))
            // Then targets
            .thenComparing(columns -> columns.contains("target_id"));

    /**
     * Orders records by program, observation, visit and order number, with missing values first.
     */
    private static final Comparator<AptDiagnosticsRecord> sObsVisitSorter =
        Comparator
            .comparing((AptDiagnosticsRecord apt) -> apt.get("program"), Comparator.nullsFirst(Comparator.naturalOrder()))
            .thenComparing(apt -> apt.get("observation"), Comparator.nullsFirst(Comparator.naturalOrder()))
            .thenComparing(apt -> apt.get("visit"), Comparator.nullsFirst(Comparator.naturalOrder()))
            .thenComparing(apt -> apt.get("order_number"), Comparator.nullsFirst(Comparator.naturalOrder()));

    /**
     * Create a list of one or more records for the given diagnostic.
     * A diagnostic on an exposure gets one record for every visit of that exposure;
     * otherwise a single record is created.
     */
    public static List<AptDiagnosticsRecord> createRecords(JwstProposalSpecification proposal, Diagnostic diag) {
        // The diagnosable's containers are resolved once; each per-visit record reuses them and
        // only swaps the visit.
        DiagnosableInfo diagInf = new DiagnosableInfo(diag.getDiagnosable());

        // If the diag does not belong to an exposure, no need to create
        // more than 1 record.
        if (diagInf.exp == null) {
            // Also taken for diagnostics on targets, links, slot groups or non-document fields,
            // which leave exp null.
            return ImmutableList.of(new AptDiagnosticsRecord(proposal, diagInf, diag));
        }

        // MIRI multi detector children take their visits from the parent exposure.
        JwstExposureSpecification exposure = (diagInf.exp instanceof MiriMultiDetectorChildExposureSpecification) ? (JwstExposureSpecification)diagInf.exp.getParent() : diagInf.exp;

        // For a MIRI multi-detector child, these are the parent's visits, so the child gets one
        // record per visit of its parent.
        List<JwstVisit> visits = exposure.getVisits();
        ImmutableList.Builder<AptDiagnosticsRecord> records = ImmutableList.builder();
        // An exposure with no visits still gets a single record without a visit column, so the
        // diagnostic is never dropped.
        if (visits.isEmpty()) {
            records.add(new AptDiagnosticsRecord(proposal, diagInf, diag));
        } else {
            for (JwstVisit visit : visits) {
                // Each copy differs only in its visit, which also feeds the diagnostic id, so the
                // ids differ per visit.
                records.add(new AptDiagnosticsRecord(proposal, diagInf.withVisit(visit), diag));
            }
        }
        return records.build();
    }

    /**
     * Column order of the puts follows the steps below; diagnostic_id is computed before the other
     * columns and does not depend on them.
     */
    private AptDiagnosticsRecord(JwstProposalSpecification proposal, DiagnosableInfo diagInf, Diagnostic diag) {
        assert (diag != null);
        put("program", proposal.getProposalIDAsInteger());
        put("diagnostic_id", generateDiagnosticId(diagInf, diag));
        writeInfoAboutDiagnosable(diagInf);
        put("severity", diag.getSeverity());
        put("diagnostic_text", diag.getText());
        // A null explanation leaves the column out entirely rather than writing an empty value.
        if (diag.getExplanation() != null) {
            put("explanation", diag.getExplanation());
        }

        // The auto_waivable column is only written for database schema version 108 or later; older
        // schemas never receive it.
        if (JwstCompatibility.PPSDB.equalOrAfter("108") && diag.hasFlag(JwstDiagnosticText.Flags.AUTO_WAIVABLE)) {
            put("auto_waivable", true);
        }
    }

    private void writeInfoAboutDiagnosable(DiagnosableInfo diagInf) {

        // Target acquisition exposures get no order_number, but their visit, observation and other
        // columns are still written.
        if (diagInf.exp != null) {
            // Skip writing order_number for Target Acquisition exposures.
            if (!(diagInf.exp instanceof JwstTargetAcqExposure)) {
                JwstTemplate template = diagInf.exp.getTemplate();

                int order_number;

                // MIRI multi detector child exposures take their order from the parent exposure.
                if (diagInf.exp instanceof MiriMultiDetectorChildExposureSpecification) {
                    // The child itself is not in the template's exposure list, so its order is the
                    // parent's position there.
                    order_number = template.getExposures().indexOf(diagInf.exp.getParent());

                } else if (diagInf.obs.getTemplate() instanceof NirSpecMsaAnnealTemplate) {
                    // MSA Anneal exposures are ordered differently than other templates

                    if (diagInf.exp instanceof NirSpecMsaAnnealTemplate.NirSpecMsaAnnealMonitoringExpSpec) {
                        // After the +1 below this becomes order_number 2.
                        order_number = 1; // Monitoring exposure
                    } else {
                        // find order number based on index in the list of science exposures
                        order_number = template.getScienceExposures().indexOf(diagInf.exp);
                    }
                } else if (diagInf.obs.getTemplate() instanceof MiriLrsTemplate) {
                    // MIRI LRS uses the exposure's number instead of its position in the template.
                    order_number = diagInf.exp.getNumber() - 1;
                } else {
                    // Zero-based position; for example the third exposure in the list gives 2 and
                    // is written as order_number 3.
                    order_number = template.getExposures().indexOf(diagInf.exp);
                }
                // For MIRI LRS, an exposure number of 0 also gives -1 and so suppresses the
                // column.
                boolean foundExposure = order_number != -1;

                // indexOf returns -1 when the exposure is not in the list.
                if (foundExposure) {
                    // order_number is one-indexed
                    put("order_number", order_number + 1);
                }
            }
        }

        if (diagInf.visit != null) {
            put("visit", diagInf.visit.getNumber());
        }

        if (diagInf.obs != null) {
            put("observation", diagInf.obs.getNumber());
            final String instrument = diagInf.obs.getInstrumentAsString();
            if (instrument != null && !instrument.isEmpty()) {
                put("instrument", instrument);
            }
        }

        if (diagInf.target != null) {
            put("target_id", diagInf.target.getNumber());
        }

        if (diagInf.link != null) {
            // The link is written through LinkIdEncoder rather than as a raw number.
            put("observation_link_id", LinkIdEncoder.getLinkId(diagInf.link));
        }
    }

    /**
     * Two diagnostics with the same containers, severity and text yield the same id; anything not
     * added here cannot tell them apart.
     */
    private static String generateDiagnosticId(DiagnosableInfo diagInf, Diagnostic diag) {
        JwstMd5Builder builder = new JwstMd5Builder();

        // Include everything that might help make this diagnostic unique
        if (diagInf.exp != null) {
            builder.add(diagInf.exp);
        }
        if (diagInf.visit != null) {
            builder.add(diagInf.visit);
        }
        if (diagInf.obs != null) {
            builder.add(diagInf.obs);
        }
        if (diagInf.target != null) {
            builder.add(diagInf.target);
        }
        if (diagInf.link != null) {
            builder.add(diagInf.link);
        }
        if (diagInf.slotGroup != null) {
            builder.add(diagInf.slotGroup);
        }
        // Severity and text are always added, so a diagnostic with no containers still gets an id
        // from those two alone.
        builder.add(diag.getSeverity().name());
        builder.add(diag.getText());
        // The hash is cut to MD5_ENCODING_LENGTH characters.
        return builder.get(MD5_ENCODING_LENGTH);
    }

    protected static String generateDiagnosticId(Diagnostic diag) {
        return  generateDiagnosticId(new DiagnosableInfo(diag.getDiagnosable()), diag);
    }

    protected static void printDiagnosableInfo(Diagnosable diagnosable) {
        // Debug aid only; prints the collected containers to standard output.
        System.out.println(new DiagnosableInfo(diagnosable));

    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.APT_DIAGNOSTICS;
    }

    @Override
    public int compareTo(AptDiagnosticsRecord record) {
        // The observation sort only runs when either record has an observation column; records
        // without one fall through to the column-group comparison.
        if (super.getColumnNames().contains("observation") || record.getColumnNames().contains("observation")) {
            int observationComparison = sObsVisitSorter.compare(this, record);
            if (observationComparison != 0) {
                return observationComparison;
            }
        }

        Collection<String> columnsToCompare;
        // Same column set means records are compared value by value in that set's own order.
        if (super.getColumnNames().equals(record.getColumnNames())) {
            // If the records have the same columns, use those columns
            columnsToCompare = super.getColumnNames();
        } else {
            // Else order diagnostic records with like-columns together
            int groupComparison = sDiagRecordGroupsOrdering.compare(super.getColumnNames(), record.getColumnNames());
            // Records with a slot_group column sort after those without, since false orders before
            // true; likewise for links, observations and targets.
            if (groupComparison != 0) {
                return groupComparison;
            }
            // Else compare over the columns of both records, in key order
            columnsToCompare = Stream.concat(super.getColumnNames().stream(), record.getColumnNames().stream())
                .distinct()
                .sorted(fKeyOrderComparator)
                .toList();
        }

        // Otherwise, diagnostic records are interchangeable, but we still want a deterministic sort
        return columnsToCompare.stream()
            .map(col -> Objects.compare(this.get(col), record.get(col), Comparator.nullsFirst(Comparator.naturalOrder())))
            .filter(result -> result != 0)
            .findFirst()
            .orElse(0);
    }

    /**
     * Class that collects all of the potential apt identifiers
     * that are useful for creating diagnostic records.
     */
    private static class DiagnosableInfo {

        public JwstExposureSpecification exp;
        public JwstVisit visit;
        public JwstObservation obs;
        public NumberedTarget target;
        public JwstLinkRequirement link;
        public PureParallelSlotGroup slotGroup;

        /**
         * Collects the identifiers from the document element containing the diagnosable.
         */
        public DiagnosableInfo(Diagnosable diagnosable) {
            this.extractInfoAboutDiagnosable(diagnosable);
        }

        private DiagnosableInfo(JwstExposureSpecification exp, JwstVisit visit, JwstObservation obs, NumberedTarget target, JwstLinkRequirement link, PureParallelSlotGroup slotGroup) {
            this.exp = exp;
            this.visit = visit;
            this.obs = obs;
            this.target = target;
            this.link = link;
            this.slotGroup = slotGroup;
        }

        /**
         * Create a copy of the diagInfo with a different visit field.
         */
        public DiagnosableInfo withVisit(JwstVisit visit) {
            return new DiagnosableInfo(this.exp, visit, this.obs, this.target, this.link, this.slotGroup);
        }

        private final void extractInfoAboutDiagnosable(Diagnosable diagnosable) {
            TinaDocumentElement tde = getContainingTDE(diagnosable);
            if (tde == null) {
                return;
            }

            // Exposure and visit are searched independently, so a diagnostic on a visit has a
            // visit but no exposure.
            this.exp = findContainerWithType(tde, JwstExposureSpecification.class);
            this.visit = findContainerWithType(tde, JwstVisit.class);
            if (this.visit != null) {
                // The visit's observation wins over any observation ancestor.
                this.obs = this.visit.getObservation();
            } else {
                this.obs = findContainerWithType(tde, JwstObservation.class);
            }

            // A target is only recorded when there is no observation.
            if (obs == null) {
                this.target = findContainerWithType(tde, NumberedTarget.class);
            }

            // Link and slot group are only looked for when neither observation nor target was
            // found.
            if (obs == null && target == null) {
                this.link = findContainerWithType(tde, JwstLinkRequirement.class);
                this.slotGroup = findContainerWithType(tde, PureParallelSlotGroup.class);
            }
        }

        @SuppressWarnings("unchecked")
        private static <T extends TinaDocumentElement> T findContainerWithType(TinaDocumentElement te, Class<T> type) {
            if (type.isInstance(te)) {
                // Starting TDE is already what we're looking for
                return (T)te;
            }
            // Otherwise look up the container hierarchy
            return te.getFirstAncestor(type);
        }

        private static TinaDocumentElement getContainingTDE(Diagnosable diagnosable) {
            // A field is attributed to the element that contains it.
            if (diagnosable instanceof TinaDocumentElement tde) {
                return tde;
            } else if (diagnosable instanceof TinaField field) {
                return field.getContainer();
            }

            // Not TinaField or TinaDocumentElement.
            return null;
        }

        @Override
        public String toString() {
            // The expNumber simplifies debugging
            Integer expNumber = (this.exp == null) ? null : this.exp.getNumber();
            return MoreObjects.toStringHelper(this)
                .omitNullValues()
                .add("exp", this.exp)
                .add("exp#", expNumber)
                .add("visit", this.visit)
                .add("obs", this.obs)
                .add("target", this.target)
                .add("link", this.link)
                .add("slotgroup", this.slotGroup)
                .toString();
        }

    }

}
