/*
 * Exports a proposal's timing as a pretty-printed JSON file named timing.json. exportToWriter
 * registers a custom Jackson serializer for the proposal and writes the document through it. The
 * serializer walks the proposal, its observations, their visits, and each visit's flattened
 * activities including parallels, writing totals at each level. A SCIENCE activity becomes two
 * components, science time then exposure overhead. An IOException while writing is printed rather
 * than rethrown.
 */
package edu.belsavel.jwst.apt.model.pointing;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.timing.Activity;
import edu.belsavel.jwst.apt.model.timing.ActivityModel;
import edu.belsavel.jwst.apt.model.timing.ActivityType;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.stream.Collectors;

public class ExportJsonTiming extends TinaExportActionImproved<JwstProposalSpecification> {

    private static final String TIMING_JSON = "timing.json";

    public ExportJsonTiming(JwstProposalSpecification proposal) {
        super("Export timing.json file [.json]...", TIMING_JSON, null, proposal);
    }

    /**
     * Writes the structure by hand with the streaming generator: a proposal object holds an
     * observations array, each observation a visits array, and each visit a components array.
     * Every writeStart call must be matched by a writeEnd call.
     */
    private static class Serializer extends StdSerializer<JwstProposalSpecification> {

        Serializer() {
            super(JwstProposalSpecification.class);
        }

        @Override
        public void serialize(JwstProposalSpecification proposal, JsonGenerator jgen, SerializerProvider serializerProvider)
                throws IOException {

            jgen.writeStartObject();

            jgen.writeStringField("proposal_id", proposal.getProposalID());

            // This is the proposal-wide visit count; each observation later writes its own count
            // under the same key.
            jgen.writeNumberField("number_of_visits", proposal.getVisits().size());

            // Proposal totals.
            final JwstProposalInformation proposalInformation = proposal.getProposalInformation();
            jgen.writeNumberField("science_time", proposalInformation.getScienceTime());
            jgen.writeNumberField("charged_time", proposalInformation.getChargedTime());

            jgen.writeArrayFieldStart("observations");

            for (JwstObservation observation : proposal.getObservations()) {

                jgen.writeStartObject();
                jgen.writeNumberField("id", observation.getNumber());

                // Observation totals.
                jgen.writeNumberField("charged_duration_seconds", observation.getChargedDuration());
                jgen.writeNumberField("science_duration_seconds", observation.getScienceDuration());

                jgen.writeNumberField("number_of_visits", observation.getVisits().size());
                jgen.writeStringField("instrument", observation.getInstrumentAsString());
                jgen.writeStringField("template", observation.getTemplateAsString());

                jgen.writeArrayFieldStart("visits");

                for (JwstVisit visit : observation.getVisits()) {

                    jgen.writeStartObject();
                    jgen.writeNumberField("id", visit.getNumber());
                    jgen.writeNumberField("scheduling_duration", visit.getTimings().getSchedulingDuration());

                    jgen.writeArrayFieldStart("components");

                    // Builds the visit's activity tree and flattens it in order with parallel
                    // activities included; each flattened entry becomes one component, or two for
                    // SCIENCE.
                    final Activity activityModel = ActivityModel.activityModel(visit);
                    final List<? extends Activity> entries = activityModel.linearizeWithParallels().collect(Collectors.toList());

                    for (Activity entry : entries) {

                        jgen.writeStartObject();

                        jgen.writeStringField("type", entry.getType().name());

                        // For science activities the duration is split two ways.  The parent activity has the science data taking time
                        // (only).  The exposure overhead is written as its own entry directly after the parent. e.g. type: "SCIENCE",
                        // duration: 212; type: "EXPOSURE_OVERHEAD", duration 43.
                        if (entry.getType().name().equals("SCIENCE")) {

                            // Only the SCIENCE-typed part of the entry's duration, in seconds.
                            jgen.writeNumberField("duration",
                                    entry.getDurationOfType(ActivityType.AtomicActivityType.SCIENCE).toSeconds());
                            // Closes the SCIENCE object early so the overhead is written as a
                            // separate sibling object; the writeEndObject below then closes the
                            // overhead object, which keeps the pairs balanced.
                            jgen.writeEndObject();

                            jgen.writeStartObject();
                            jgen.writeStringField("type", ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD.name());
                            jgen.writeNumberField("duration",
                                    entry.getDurationOfType(ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD).toSeconds());

                            // All other types
                        } else {
                            // Every other activity type writes its whole duration in seconds.
                            jgen.writeNumberField("duration", entry.getDuration().toSeconds());
                        }

                        jgen.writeEndObject();
                    }

                    jgen.writeEndArray();
                    jgen.writeEndObject();
                }

                jgen.writeEndArray();
                jgen.writeEndObject();
            }

            jgen.writeEndArray();

            jgen.writeEndObject();
        }
    }

    @Override
    public void exportToWriter(PrintWriter writer, String fileName, HeaderProvider headerProvider) {
        // A new mapper is built on each export; the anonymous SimpleModule adds the serializer in
        // its instance initializer, so it is registered before the writer is created.
        final ObjectWriter ow = new ObjectMapper()
                .registerModule(new SimpleModule(){{
                    addSerializer(new Serializer());
                }})
                .writerWithDefaultPrettyPrinter();
        try {
            ow.writeValue(writer, getDocument());
        } catch (IOException e) {
            // The failure is only printed, and the writer may already hold part of the JSON.
            e.printStackTrace();
        }
    }
}
