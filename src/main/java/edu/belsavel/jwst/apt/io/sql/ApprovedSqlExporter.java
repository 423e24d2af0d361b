/*
 * Writes an SQL script that inserts a proposal's approved limited resources, spectral elements,
 * targets and templates, one record per row. exportToWriter writes the header and then each
 * section in a fixed order. Each section derives its values from the proposal, builds a record
 * object and prints its insert statement followed by a "go" line, so every insert runs as its own
 * batch. Derived sets and maps keep first-seen order, so output follows the proposal's observation
 * order and is repeatable. Every record unboxes getProposalIDAsInteger to int, so the proposal
 * must have an ID.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Class exports SQL to populate approved_* tables in PPSDB.
 */
public class ApprovedSqlExporter {

    /**
     * This text goes into the comment column of every row this exporter writes.
     */
    public static final String POPULATED_DURING_PROGRAM_CREATION = "populated during program creation";

    public void exportToWriter(final PrintWriter writer, final JwstProposalSpecification proposal, final TinaExportActionImproved.HeaderProvider headerProvider) {
        writeHeader(writer, headerProvider);
        writeLimitedResources(writer, proposal);
        writeSpectralElements(writer, proposal);
        writeFixedTargets(writer, proposal);
        writeSolarSystemTargets(writer, proposal);
        writeGenericTargets(writer, proposal);
        writeMsaCatalogTargets(writer, proposal);
        writeTemplates(writer, proposal);
    }

    private void writeHeader(PrintWriter writer, TinaExportActionImproved.HeaderProvider headerProvider) {
        writer.write("""
            -- -*- mode:sql; eval: (sql-highlight-ms-keywords) -*-
            --
            /*
            ** SQL to load approved_* tables into PPSDB.
            ** Compatible with PPSDB Version\s""" + JwstSqlExporter.getPmdbVersion() + "\n"
                + headerProvider.getHeader("**")
                + """
            ** USAGE: isql -D [database] -S [server] -i [filename]
            */
            
            """);
    }

    /**
     * Write records into approved_limited_resource
     */
    private void writeLimitedResources(PrintWriter writer, JwstProposalSpecification proposal) {
        // Each distinct resource yields one row whose resource column is the enum constant's name,
        // such as PURE_PARALLEL.
        Set<LIMITED_RESOURCE> resources = getLimitedResources(proposal);
        for (LIMITED_RESOURCE resource : resources) {
            writer.println(new ApprovedLimitedResourceRecord(proposal.getProposalIDAsInteger(), resource.name(), POPULATED_DURING_PROGRAM_CREATION).createInsertSqlStatement());
            writer.println("go");
        }
    }

    /**
     * Scans every observation and collects each limited resource it uses. The set drops repeats,
     * so ten observations with parallel requirements still give one PURE_PARALLEL entry.
     */
    private Set<LIMITED_RESOURCE> getLimitedResources(JwstProposalSpecification proposal) {
        Set<LIMITED_RESOURCE> result = new LinkedHashSet<>();
        for (JwstObservation observation : proposal.getObservations()) {
            var requirements = observation.getRequirements();

            var too = requirements.getTargetOfOpportunity();
            if (too != null) {
                // A target of opportunity adds the disruptive or the non-disruptive resource
                // according to isAnyDisruptive. Observations of both kinds across the program add
                // both.
                result.add(too.isAnyDisruptive()
                    ? LIMITED_RESOURCE.TARGET_OF_OPPORTUNITY_DISRUPTIVE
                    : LIMITED_RESOURCE.TARGET_OF_OPPORTUNITY_NON_DISRUPTIVE
                );
                // Carry-over is recorded in addition to the disruptive or non-disruptive entry,
                // not instead of it.
                if (too.isCarryOverToo()) {
                    result.add(LIMITED_RESOURCE.TARGET_OF_OPPORTUNITY_CARRY_OVER);
                }
            }

            // A non-null parallel requirement marks pure parallel use, whereas coordinated
            // parallel is read from the observation itself below.
            if (requirements.getParallel() != null) {
                result.add(LIMITED_RESOURCE.PURE_PARALLEL);
            }

            if (observation.isCoordinatedParallel()) {
                result.add(LIMITED_RESOURCE.COORDINATED_PARALLEL);
            }
        }
        return result;
    }

    /**
     * Constant names are written verbatim into the resource column, so renaming one changes the
     * exported data.
     */
    enum LIMITED_RESOURCE {COORDINATED_PARALLEL, PURE_PARALLEL, TARGET_OF_OPPORTUNITY_DISRUPTIVE, TARGET_OF_OPPORTUNITY_NON_DISRUPTIVE, TARGET_OF_OPPORTUNITY_CARRY_OVER}

    /**
     * Write records into approved_spectral_element
     */
    private void writeSpectralElements(PrintWriter writer, JwstProposalSpecification proposal) {
        Set<String> spectralElements = getSpectralElements(proposal);
        for (String spectralElement : spectralElements) {
            // A plus sign in an element name becomes an underscore before writing, so "A+B" is
            // stored as "A_B".
            writer.println(new ApprovedSpectralElementRecord(proposal.getProposalIDAsInteger(), spectralElement.replace("+", "_"), POPULATED_DURING_PROGRAM_CREATION).createInsertSqlStatement());
            writer.println("go");
        }
    }

    /**
     * Gathers the optical element names used by the science exposures of each observation's
     * templates, keeping first-seen order and no repeats.
     */
    private Set<String> getSpectralElements(JwstProposalSpecification proposal) {
        Set<String> spectralElements = new LinkedHashSet<>();
        for (JwstObservation observation : proposal.getObservations()) {
            List<JwstTemplate> templates = new ArrayList<>();

            // Coordinated parallel observations contribute every non-null template of their
            // parallel set. All other observations contribute only their main template, if they
            // have one.
            if (observation.isCoordinatedParallel()) {
                templates.addAll(observation.getParallelTemplateSet().stream().filter(x -> x != null).collect(Collectors.toList()));
            } else if (observation.getTemplate() != null) {
                templates.add(observation.getTemplate());
            }

            for (JwstTemplate<?> jwstTemplate : templates) {
                for (JwstExposureSpecification exposure : jwstTemplate.getScienceExposures()) {
                    spectralElements.addAll(exposure.getOpticalElementsAsStrings());
                }
            }
        }
        // Null and empty names are dropped after collection; otherwise they would become rows with
        // no element.
        spectralElements.remove(null);
        spectralElements.remove("");
        return spectralElements;
    }

    /**
     * Write records into approved_target
     */
    private void writeFixedTargets(PrintWriter writer, JwstProposalSpecification proposal) {
        for (FixedTarget target : proposal.getTargets().getFixedTargets()) {
            writer.println(new ApprovedTargetRecord(proposal.getProposalIDAsInteger(), target, POPULATED_DURING_PROGRAM_CREATION).createInsertSqlStatement());
            writer.println("go");
        }
    }

    /**
     * Write records into approved_target
     */
    private void writeSolarSystemTargets(PrintWriter writer, JwstProposalSpecification proposal) {
        for (SolarSystemTarget target : proposal.getTargets().getSolarSystemTargets()) {
            writer.println(new ApprovedTargetRecord(proposal.getProposalIDAsInteger(), target, POPULATED_DURING_PROGRAM_CREATION).createInsertSqlStatement());
            writer.println("go");
        }
    }

    /**
     * Write records into approved_target
     */
    private void writeGenericTargets(PrintWriter writer, JwstProposalSpecification proposal) {
        for (GenericTarget target : proposal.getTargets().getGenericTargets()) {
            writer.println(new ApprovedTargetRecord(proposal.getProposalIDAsInteger(), target, POPULATED_DURING_PROGRAM_CREATION).createInsertSqlStatement());
            writer.println("go");
        }
    }

    /**
     * Write records for the MSA catalog targets into approved_target
     */
    private void writeMsaCatalogTargets(PrintWriter writer, JwstProposalSpecification proposal) {
        // MSA catalog targets are FixedTarget objects, so they also get FIXED rows, written after
        // the generic targets.
        for (FixedTarget target : proposal.getTargets().getMsaCatalogTargets()) {
            writer.println(new ApprovedTargetRecord(proposal.getProposalIDAsInteger(), target, POPULATED_DURING_PROGRAM_CREATION).createInsertSqlStatement());
            writer.println("go");
        }
    }

    /**
     * Write records into approved_templates
     */
    private void writeTemplates(PrintWriter writer, JwstProposalSpecification proposal) {
        // Each distinct template name yields one row carrying its summed survey target count.
        Map<String, Integer> templates = getTemplates(proposal);
        templates.forEach((template, numberOfTargets) -> {
            writer.println(new ApprovedTemplateRecord(proposal.getProposalIDAsInteger(), template, numberOfTargets, POPULATED_DURING_PROGRAM_CREATION).createInsertSqlStatement());
            writer.println("go");
        });
    }

    /**
     * Sums the survey targets requested per template name across observations, counting a null
     * request as 0. For example, two observations using the same template with 5 and 3 give 8. A
     * template used only without requests stays at 0, and ApprovedTemplateRecord then omits the
     * count.
     */
    private Map<String, Integer> getTemplates(JwstProposalSpecification proposal) {
        Map<String, Integer> result = new LinkedHashMap<>();
        for (JwstObservation observation : proposal.getObservations()) {
            Integer number = Optional.ofNullable(observation.getSurveyTargetsRequested()).orElse(0);

            // A template is counted once for each appearance in an observation's template list, so
            // an observation listing it twice adds its number twice.
            for (JwstTemplate template : observation.getAllTemplates()) {
                result.merge(template.getName(), number, Integer::sum);
            }
        }

        return result;
    }
}
