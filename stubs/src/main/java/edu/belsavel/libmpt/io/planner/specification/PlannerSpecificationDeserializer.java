// Stand-in for the outside MSA planning library edu.belsavel.libmpt: reads a planner specification
// written by PlannerSpecificationSerializer. Values named in the JSON are looked up among the constants
// of the classes given (gratings/filters, slitlets, sweet spots); shutter offsets are made with the
// (dispersion, spatial) constructor of the offset class.
package edu.belsavel.libmpt.io.planner.specification;

import com.fasterxml.jackson.databind.JsonNode;

import edu.belsavel.apt.utilities.Either;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;
import edu.belsavel.libmpt.planner.specification.CandidateSpecification;
import edu.belsavel.libmpt.planner.specification.GratingSpecification;
import edu.belsavel.libmpt.planner.specification.MaskSpecification;
import edu.belsavel.libmpt.planner.specification.MaskingSpecification;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;
import edu.belsavel.libmpt.planner.specification.PointingSpecification;
import edu.belsavel.libmpt.planner.specification.SearchGridSpecification;
import edu.belsavel.libmpt.planner.specification.SearchParametersSpecification;
import edu.belsavel.libmpt.planner.specification.SlitSearchSpecification;
import edu.belsavel.libmpt.planner.specification.SlitletSpecification;
import edu.belsavel.libmpt.planner.specification.WavelengthRangeSpecification;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PlannerSpecificationDeserializer {

    private final InputStream fStream;
    private final Class<?> fShutterOffsetClass;
    private final Class<?> fGratingFilterClass;
    private final Class<?> fSlitletClass;
    private final Class<?> fSweetSpotClass;

    public PlannerSpecificationDeserializer(InputStream stream, Class<?> shutterOffsetClass, Class<?> gratingFilterClass,
                                            Class<?> slitletClass, Class<?> sweetSpotClass) {
        fStream = stream;
        fShutterOffsetClass = shutterOffsetClass;
        fGratingFilterClass = gratingFilterClass;
        fSlitletClass = slitletClass;
        fSweetSpotClass = sweetSpotClass;
    }

    /** The specification read, or what went wrong. */
    public Either<PlannerSpecification, Throwable> plannerSpecification() {
        try {
            return Either.left(fromJson(PlannerSpecificationSerializer.MAPPER.readTree(fStream),
                    fShutterOffsetClass, fGratingFilterClass, fSlitletClass, fSweetSpotClass));
        } catch (Exception e) {
            return Either.right(e);
        }
    }

    /** The specification of the JSON object (null for a missing one). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static PlannerSpecification fromJson(JsonNode json, Class<?> shutterOffsetClass, Class<?> gratingFilterClass,
                                                Class<?> slitletClass, Class<?> sweetSpotClass) throws ReflectiveOperationException {
        if (json == null || json.isNull()) {
            return null;
        }
        PlannerSpecification spec = new PlannerSpecification();
        spec.setPlanName(text(json, "planName"));
        if (json.hasNonNull("planAngle")) {
            spec.setPlanAngle(Angle.degrees(json.get("planAngle").asDouble()));
        }
        JsonNode c = json.get("candidates");
        if (c != null) {
            spec.setCandidates(new CandidateSpecification(text(c, "catalog"), text(c, "primaries"), text(c, "fillers"),
                    text(c, "slitSources")));
        }
        JsonNode m = json.get("masking");
        if (m != null) {
            MaskingSpecification masking = new MaskingSpecification(m.path("noGapPrimary").asBoolean(),
                    m.path("noRedCutoffPrimary").asBoolean(), m.path("noBlueCutoffPrimary").asBoolean(),
                    m.path("noGapFiller").asBoolean(), m.path("noRedCutoffFiller").asBoolean(),
                    m.path("noBlueCutoffFiller").asBoolean());
            masking.setPrimaryMask(mask(m.get("primaryMask")));
            masking.setFillerMask(mask(m.get("fillerMask")));
            spec.setMaskingSpecification(masking);
        }
        JsonNode r = json.get("wavelengthRanges");
        if (r != null) {
            boolean[] ranges = new boolean[r.size()];
            for (int i = 0; i < ranges.length; i++) {
                ranges[i] = r.get(i).asBoolean();
            }
            spec.setWavelengthRangeSpecification(new WavelengthRangeSpecification(ranges));
        }
        JsonNode s = json.get("slit");
        if (s != null) {
            spec.setSlitSpecification(new SlitletSpecification((MsaSlitlet) byName(slitletClass, text(s, "slitlet")),
                    (MsaSweetSpot) byName(sweetSpotClass, text(s, "sweetSpot"))));
        }
        JsonNode p = json.get("pointing");
        if (p != null) {
            List<InstrumentModel.ShutterOffset> offsets = new ArrayList<>();
            for (JsonNode o : p.path("fixedDitherOffsets")) {
                offsets.add((InstrumentModel.ShutterOffset) shutterOffsetClass.getConstructor(int.class, int.class)
                        .newInstance(o.get(0).asInt(), o.get(1).asInt()));
            }
            List<Coords> fixed = null;
            if (p.has("fixedPointings")) {
                fixed = new ArrayList<>();
                for (JsonNode coords : p.get("fixedPointings")) {
                    fixed.add(coords(coords));
                }
            }
            String mode = text(p, "mode");
            String dither = text(p, "ditherType");
            spec.setPointingSpecification(new PointingSpecification(
                    mode == null ? null : PointingSpecification.PointingMode.valueOf(mode),
                    p.path("numberOfNods").asInt(), p.path("shouldNod").asBoolean(),
                    dither == null ? null : PointingSpecification.DitherType.valueOf(dither),
                    offsets, fixed, p.path("partiallyCompletedPrimaries").asBoolean(), integer(p, "minPrimaryDitherPoints"),
                    p.path("partiallyCompletedFillers").asBoolean(), integer(p, "minFillerDitherPoints")));
        }
        JsonNode g = json.get("grating");
        if (g != null) {
            List<GratingFilter> gratings = new ArrayList<>();
            for (JsonNode name : g.path("gratings")) {
                Object filter = byName(gratingFilterClass, name.asText());
                if (filter instanceof GratingFilter gratingFilter) {
                    gratings.add(gratingFilter);
                }
            }
            spec.setGratingSpecification(new GratingSpecification(g.path("allowContamination").asBoolean(), gratings,
                    integer(g, "multiplexLimit")));
        }
        JsonNode grid = json.get("searchGrid");
        if (grid != null) {
            spec.setSearchGridSpecification(new SearchGridSpecification(number(grid, "stepSize"),
                    grid.has("center") ? coords(grid.get("center")) : null, number(grid, "height"), number(grid, "width")));
        }
        JsonNode pairs = json.get("slitSources");
        if (pairs != null) {
            List<SlitSearchSpecification.SlitSourcePair> list = new ArrayList<>();
            for (JsonNode pair : pairs) {
                list.add(new SlitSearchSpecification.SlitSourcePair(pair.path("sourceId").asInt(),
                        pair.has("coords") ? coords(pair.get("coords")) : null, text(pair, "slit")));
            }
            spec.setSlitSearchSpecification(new SlitSearchSpecification(list));
        }
        JsonNode sp = json.get("searchParameters");
        if (sp != null) {
            Enum<?> map = null;
            if (sp.hasNonNull("shutterOffsetMapClass") && sp.hasNonNull("shutterOffsetMap")) {
                map = (Enum<?>) byName(Class.forName(sp.get("shutterOffsetMapClass").asText()), sp.get("shutterOffsetMap").asText());
            }
            spec.setSearchParameters(new SearchParametersSpecification(bool(sp, "useWeights"), bool(sp, "enableMonteCarlo"),
                    integer(sp, "monteCarloShuffles"), number(sp, "spectralOverlapThreshold"), map,
                    integer(sp, "numberOfConfigurations"), bool(sp, "ignoreStuckOpen"), bool(sp, "allowMultiSourceShutters")));
        }
        return spec;
    }

    /** The constant of the class (an enum, or a class with public static constants) whose name() is the given one. */
    public static Object byName(Class<?> type, String name) {
        if (type == null || name == null) {
            return null;
        }
        Object[] constants = type.getEnumConstants();
        if (constants == null && type.getEnclosingClass() != null && type.getSuperclass() != null) {
            constants = type.getSuperclass().getEnumConstants();
        }
        if (constants != null) {
            for (Object constant : constants) {
                if (((Enum<?>) constant).name().equals(name)) {
                    return constant;
                }
            }
        }
        return null;
    }

    /** A sky position written as [RA, Dec] in degrees. */
    public static Coords coords(JsonNode node) {
        return new Coords(Angle.degrees(node.get(0).asDouble()), Angle.degrees(node.get(1).asDouble()));
    }

    private static MaskSpecification mask(JsonNode node) {
        return node == null || node.isNull() ? null : new MaskSpecification(text(node, "name"), text(node, "mask"));
    }

    private static String text(JsonNode node, String key) {
        return node.hasNonNull(key) ? node.get(key).asText() : null;
    }

    private static Integer integer(JsonNode node, String key) {
        return node.hasNonNull(key) ? node.get(key).asInt() : null;
    }

    private static Double number(JsonNode node, String key) {
        return node.hasNonNull(key) ? node.get(key).asDouble() : null;
    }

    private static Boolean bool(JsonNode node, String key) {
        return node.hasNonNull(key) ? node.get(key).asBoolean() : null;
    }
}
