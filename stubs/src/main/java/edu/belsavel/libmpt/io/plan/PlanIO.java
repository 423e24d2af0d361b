// Stand-in for the outside MSA planning library edu.belsavel.libmpt: reads and writes a plan as JSON -
// its name, catalog and candidate sets (by name), angles, planner specification, and each configuration
// (MSA state version, open shutters, slitlets, gratings, sources by id) with its exposures (pointing,
// grating/filter, targets by id). Sources are found again in the candidate sets given when reading;
// conflict models and fixed-slit information are not written.
package edu.belsavel.libmpt.io.plan;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.io.planner.specification.PlannerSpecificationDeserializer;
import edu.belsavel.libmpt.io.planner.specification.PlannerSpecificationSerializer;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;
import edu.belsavel.libmpt.planner.rules.Setup;
import edu.belsavel.util.angle.Angle;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class PlanIO {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private PlanIO() {
    }

    /** Writes the plan to the stream (which stays open). */
    public static void exportPlanJson(Plan plan, OutputStream outputStream) {
        try {
            MAPPER.writerWithDefaultPrettyPrinter().writeValue(new FilterOutputStream(outputStream) {
                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                }

                @Override
                public void close() throws IOException {
                    flush();
                }
            }, toJson(plan));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Plan importPlan(File file, InstrumentModel<?> model, List<? extends SourceCatalog> candidateSets,
                                  Class<?> shutterOffsetClass, Class<?> gratingFilterClass, Class<?> slitletClass,
                                  Class<?> sweetSpotClass) throws IOException {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return importPlanJson(in, model, candidateSets, shutterOffsetClass, gratingFilterClass, slitletClass, sweetSpotClass);
        }
    }

    public static Plan importPlanJson(InputStream inputStream, InstrumentModel<?> model, List<? extends SourceCatalog> candidateSets,
                                      Class<?> shutterOffsetClass, Class<?> gratingFilterClass, Class<?> slitletClass,
                                      Class<?> sweetSpotClass) throws IOException {
        JsonNode json = MAPPER.readTree(inputStream);
        if (json == null || !json.isObject()) {
            throw new IOException("Not a plan");
        }
        Plan plan = new Plan();
        plan.setName(text(json, "name"));
        String catalogName = text(json, "catalog");
        SourceCatalog primaries = find(candidateSets, catalogName, text(json, "primaryCatalog"));
        SourceCatalog fillers = find(candidateSets, catalogName, text(json, "fillerCatalog"));
        SourceCatalog catalog = primaries != null ? primaries.getCatalog() : find(candidateSets, null, catalogName);
        plan.setCatalog(catalog);
        plan.setPrimaryCatalog(primaries);
        plan.setFillerCatalog(fillers);
        if (json.hasNonNull("apa")) {
            plan.setApa(Angle.degrees(json.get("apa").asDouble()));
        }
        if (json.hasNonNull("theta")) {
            plan.setTheta(Angle.degrees(json.get("theta").asDouble()));
        }
        if (json.hasNonNull("score")) {
            plan.setScore(json.get("score").asDouble());
        }
        plan.setNodPattern((MsaSlitlet) PlannerSpecificationDeserializer.byName(slitletClass, text(json, "nodPattern")));
        try {
            plan.setPlannerSpecification(PlannerSpecificationDeserializer.fromJson(json.get("plannerSpecification"),
                    shutterOffsetClass, gratingFilterClass, slitletClass, sweetSpotClass));
        } catch (ReflectiveOperationException e) {
            throw new IOException("Unreadable planner specification", e);
        }

        List<SourceCatalog> sets = new ArrayList<>();
        for (SourceCatalog set : new SourceCatalog[]{primaries, fillers, catalog}) {
            if (set != null) {
                sets.add(set);
            }
        }
        List<PlannedConfiguration> configs = new ArrayList<>();
        for (JsonNode c : json.path("configurations")) {
            PlannedConfiguration config = new PlannedConfiguration(model);
            config.setName(text(c, "name"));
            Configuration.ModifiableConfiguration shutters = model.makeConfiguration(text(c, "version"));
            for (JsonNode s : c.path("openShutters")) {
                shutters.setShutterState(shutter(model, s), ShutterState.OPEN);
            }
            config.setShutterConfig(shutters, c.path("singleShutterSlitlets").asBoolean());
            config.setMasterBackground(c.path("masterBackground").asBoolean());
            List<Collection<InstrumentModel.ShutterIndex>> slitlets = new ArrayList<>();
            for (JsonNode slitlet : c.path("slitlets")) {
                List<InstrumentModel.ShutterIndex> shuttersOfSlitlet = new ArrayList<>();
                slitlet.forEach(s -> shuttersOfSlitlet.add(shutter(model, s)));
                slitlets.add(shuttersOfSlitlet);
            }
            config.setSlitletsInformation(slitlets, false);
            List<GratingFilter> gratings = new ArrayList<>();
            for (JsonNode g : c.path("gratings")) {
                if (PlannerSpecificationDeserializer.byName(gratingFilterClass, g.asText()) instanceof GratingFilter filter) {
                    gratings.add(filter);
                }
            }
            config.setGratingFilters(gratings);
            config.setShutterConstraint((MsaSweetSpot) PlannerSpecificationDeserializer.byName(sweetSpotClass, text(c, "shutterConstraint")));
            config.setDrivers(sources(sets, c.path("drivers")));
            config.setFillers(sources(sets, c.path("fillers")));
            List<PlannedExposure> exposures = new ArrayList<>();
            for (JsonNode e : c.path("exposures")) {
                Setup setup = new Setup(null, (GratingFilter) PlannerSpecificationDeserializer.byName(gratingFilterClass, text(e, "gratingFilter")));
                setup.setMsaSlitlet((MsaSlitlet) PlannerSpecificationDeserializer.byName(slitletClass, text(e, "slitlet")));
                PointingAndOrient pao = null;
                if (e.has("pointing")) {
                    JsonNode p = e.get("pointing");
                    pao = new PointingAndOrient(model.msaModel(),
                            MsaCoords.arcsecs(p.get(0).asDouble(), p.get(1).asDouble()),
                            e.hasNonNull("v3pa") ? Angle.degrees(e.get("v3pa").asDouble()) : null,
                            e.hasNonNull("theta") ? Angle.degrees(e.get("theta").asDouble()) : null,
                            filter(model, text(e, "filter")));
                }
                PlannedExposure exposure = new PlannedExposure(setup, pao);
                exposure.setName(text(e, "name"));
                exposure.setCandidates(sets.subList(0, Math.min(sets.size(), (primaries != null ? 1 : 0) + (fillers != null ? 1 : 0))));
                exposure.setTargetSet(sources(sets, e.path("targets")));
                exposures.add(exposure);
            }
            config.setExposures(exposures, true);
            configs.add(config);
        }
        plan.setConfigs(configs);
        return plan;
    }

    private static ObjectNode toJson(Plan plan) {
        ObjectNode json = MAPPER.createObjectNode();
        json.put("name", plan.getName());
        SourceCatalog catalog = plan.findCatalog();
        json.put("catalog", catalog == null ? null : catalog.getName());
        json.put("primaryCatalog", plan.findPrimaryCandidateSet() == null ? null : plan.findPrimaryCandidateSet().getName());
        json.put("fillerCatalog", plan.findFillerCandidateSet() == null ? null : plan.findFillerCandidateSet().getName());
        json.put("apa", plan.getApa() == null ? null : plan.getApa().inDegrees());
        json.put("theta", plan.getTheta() == null ? null : plan.getTheta().inDegrees());
        json.put("score", plan.getScore());
        json.put("nodPattern", plan.getNodPattern() == null ? null : plan.getNodPattern().name());
        json.set("plannerSpecification", PlannerSpecificationSerializer.toJson(plan.getPlannerSpecification()));
        ArrayNode configs = json.putArray("configurations");
        for (PlannedConfiguration config : plan.getConfigs()) {
            ObjectNode c = configs.addObject();
            c.put("name", config.getName());
            Configuration shutters = config.getShutterConfig();
            c.put("version", shutters == null ? null : shutters.getVersionOfInitialState());
            ArrayNode open = c.putArray("openShutters");
            if (shutters != null) {
                shutters.shutters().nonDefault().forEach((shutter, state) -> {
                    if (state == ShutterState.OPEN) {
                        open.add(shutterToJson(shutter));
                    }
                });
            }
            c.put("singleShutterSlitlets", config.isSingleShutterSlitletConfiguration());
            c.put("masterBackground", config.getMasterBackground());
            ArrayNode slitlets = c.putArray("slitlets");
            for (Collection<InstrumentModel.ShutterIndex> slitlet : config.getSlitletsInformation(false)) {
                ArrayNode s = slitlets.addArray();
                slitlet.forEach(shutter -> s.add(shutterToJson(shutter)));
            }
            ArrayNode gratings = c.putArray("gratings");
            config.getGratingFilters().forEach(g -> gratings.add(g.name()));
            c.put("shutterConstraint", config.getShutterConstraint() == null ? null : config.getShutterConstraint().name());
            ids(c.putArray("drivers"), config.getDrivers());
            ids(c.putArray("fillers"), config.getFillers());
            ArrayNode exposures = c.putArray("exposures");
            for (PlannedExposure exposure : config.getExposures()) {
                ObjectNode e = exposures.addObject();
                e.put("name", exposure.getName());
                e.put("gratingFilter", exposure.getGratingFilter() == null ? null : exposure.getGratingFilter().name());
                MsaSlitlet slitlet = exposure.setup == null ? null : exposure.setup.getMsaSlitlet();
                e.put("slitlet", slitlet == null ? null : slitlet.name());
                PointingAndOrient pao = exposure.getPointingAndOrient();
                if (pao != null) {
                    e.putArray("pointing").add(pao.getPointing().ra()).add(pao.getPointing().dec());
                    e.put("v3pa", pao.getV3Pa() == null ? null : pao.getV3Pa().inDegrees());
                    e.put("theta", pao.getTheta() == null ? null : pao.getTheta().inDegrees());
                    e.put("filter", pao.getFilter() == null ? null : pao.getFilter().name());
                }
                ids(e.putArray("targets"), exposure.getTargetSet());
            }
        }
        return json;
    }

    private static ArrayNode shutterToJson(InstrumentModel.ShutterIndex shutter) {
        return MAPPER.createArrayNode().add(shutter.quadrant()).add(shutter.quadrantDispersion()).add(shutter.quadrantSpatial());
    }

    private static InstrumentModel.ShutterIndex shutter(InstrumentModel<?> model, JsonNode node) {
        return model.shutterIndexOf(node.get(0).asInt(), node.get(1).asInt(), node.get(2).asInt());
    }

    private static void ids(ArrayNode array, Set<Source> sources) {
        sources.forEach(source -> array.add(source.getId()));
    }

    /** The sources of the ids, looked up in the sets in order; ids found in none are dropped. */
    private static List<Source> sources(List<SourceCatalog> sets, JsonNode ids) {
        List<Source> result = new ArrayList<>();
        for (JsonNode id : ids) {
            for (SourceCatalog set : sets) {
                Source source = set.getSource(id.asInt());
                if (source != null) {
                    result.add(source);
                    break;
                }
            }
        }
        return result;
    }

    private static SourceCatalog find(List<? extends SourceCatalog> sets, String catalogName, String name) {
        if (sets == null || name == null) {
            return null;
        }
        for (SourceCatalog set : sets) {
            if (name.equals(set.getName()) && (catalogName == null || set.getCatalog() == null
                    || Objects.equals(catalogName, set.getCatalog().getName()))) {
                return set;
            }
        }
        return null;
    }

    private static Filter filter(InstrumentModel<?> model, String name) {
        if (name == null) {
            return null;
        }
        Filter defaultFilter = model.msaModel().getDefaultFilter();
        return defaultFilter != null && name.equals(defaultFilter.name()) ? defaultFilter : () -> name;
    }

    private static String text(JsonNode node, String key) {
        return node.hasNonNull(key) ? node.get(key).asText() : null;
    }
}
