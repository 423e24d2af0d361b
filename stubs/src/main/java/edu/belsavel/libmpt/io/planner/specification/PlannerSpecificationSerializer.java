// Stand-in for the outside MSA planning library edu.belsavel.libmpt: writes a planner specification as
// JSON (enum-like values by name, angles in degrees, sky positions as RA/Dec in degrees).
package edu.belsavel.libmpt.io.planner.specification;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.instrument.InstrumentModel;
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
import edu.belsavel.util.coords.Coords;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class PlannerSpecificationSerializer {

    static final ObjectMapper MAPPER = new ObjectMapper();

    private final PlannerSpecification<?, ?> fSpecification;

    public PlannerSpecificationSerializer(PlannerSpecification<?, ?> specification) {
        fSpecification = specification;
    }

    /** Writes the specification to the stream (which stays open). */
    public void plannerSpecification(OutputStream outputStream) {
        try {
            MAPPER.writerWithDefaultPrettyPrinter().writeValue(new NonClosing(outputStream), toJson(fSpecification));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The specification as a JSON object (null for null). */
    public static ObjectNode toJson(PlannerSpecification<?, ?> spec) {
        if (spec == null) {
            return null;
        }
        ObjectNode json = MAPPER.createObjectNode();
        json.put("planName", spec.getPlanName());
        if (spec.getPlanAngle() != null) {
            json.put("planAngle", spec.getPlanAngle().inDegrees());
        }
        CandidateSpecification candidates = spec.getCandidates();
        if (candidates != null) {
            ObjectNode c = json.putObject("candidates");
            c.put("catalog", candidates.getCatalog());
            c.put("primaries", candidates.getPrimaries());
            c.put("fillers", candidates.getFillers());
            c.put("slitSources", candidates.getSlitSources());
        }
        MaskingSpecification masking = spec.getMaskingSpecification();
        if (masking != null) {
            ObjectNode m = json.putObject("masking");
            m.put("noGapPrimary", masking.getNoGapPrimary());
            m.put("noRedCutoffPrimary", masking.getNoRedCutoffPrimary());
            m.put("noBlueCutoffPrimary", masking.getNoBlueCutoffPrimary());
            m.put("noGapFiller", masking.getNoGapFiller());
            m.put("noRedCutoffFiller", masking.getNoRedCutoffFiller());
            m.put("noBlueCutoffFiller", masking.getNoBlueCutoffFiller());
            putMask(m, "primaryMask", masking.getPrimaryMask());
            putMask(m, "fillerMask", masking.getFillerMask());
        }
        WavelengthRangeSpecification ranges = spec.getWavelengthRangeSpecification();
        if (ranges != null) {
            ArrayNode r = json.putArray("wavelengthRanges");
            r.add(ranges.getPrimaryRange1()).add(ranges.getPrimaryRange2()).add(ranges.getPrimaryRange3())
                    .add(ranges.getPrimaryRange4()).add(ranges.getPrimaryRange5())
                    .add(ranges.getFillerRange1()).add(ranges.getFillerRange2()).add(ranges.getFillerRange3())
                    .add(ranges.getFillerRange4()).add(ranges.getFillerRange5());
        }
        SlitletSpecification<?, ?> slit = spec.getSlitSpecification();
        if (slit != null) {
            ObjectNode s = json.putObject("slit");
            s.put("slitlet", slit.getSlitlet() == null ? null : slit.getSlitlet().name());
            s.put("sweetSpot", slit.getSweetSpot() == null ? null : slit.getSweetSpot().name());
        }
        PointingSpecification pointing = spec.getPointingSpecification();
        if (pointing != null) {
            ObjectNode p = json.putObject("pointing");
            p.put("mode", pointing.getPointingMode() == null ? null : pointing.getPointingMode().name());
            p.put("numberOfNods", pointing.getNumberOfNods());
            p.put("shouldNod", pointing.getShouldNod());
            p.put("ditherType", pointing.getDitherType() == null ? null : pointing.getDitherType().name());
            ArrayNode offsets = p.putArray("fixedDitherOffsets");
            for (InstrumentModel.ShutterOffset offset : pointing.getFixedDitherOffsets()) {
                offsets.addArray().add(offset.getDispersionOffset()).add(offset.getSpatialOffset());
            }
            if (pointing.getFixedPointings() != null) {
                ArrayNode fixed = p.putArray("fixedPointings");
                pointing.getFixedPointings().forEach(coords -> fixed.add(coordsToJson(coords)));
            }
            p.put("partiallyCompletedPrimaries", pointing.isPartiallyCompletedPrimaries());
            p.put("minPrimaryDitherPoints", pointing.getMinPrimaryDitherPoints());
            p.put("partiallyCompletedFillers", pointing.isPartiallyCompletedFillers());
            p.put("minFillerDitherPoints", pointing.getMinFillerDitherPoints());
        }
        GratingSpecification grating = spec.getGratingSpecification();
        if (grating != null) {
            ObjectNode g = json.putObject("grating");
            g.put("allowContamination", grating.getAllowContamination());
            ArrayNode names = g.putArray("gratings");
            for (GratingFilter filter : grating.getGratings()) {
                names.add(filter.name());
            }
            g.put("multiplexLimit", grating.getMultiplexLimit());
        }
        SearchGridSpecification grid = spec.getSearchGridSpecification();
        if (grid != null) {
            ObjectNode g = json.putObject("searchGrid");
            g.put("stepSize", grid.getSearchStepSize());
            if (grid.getSearchAreaCenter() != null) {
                g.set("center", coordsToJson(grid.getSearchAreaCenter()));
            }
            g.put("height", grid.getSearchAreaHeight());
            g.put("width", grid.getSearchAreaWidth());
        }
        SlitSearchSpecification slitSearch = spec.getSlitSearchSpecification();
        if (slitSearch != null) {
            ArrayNode pairs = json.putArray("slitSources");
            for (SlitSearchSpecification.SlitSourcePair pair : slitSearch.getSlitSourcePairs()) {
                ObjectNode o = pairs.addObject();
                o.put("sourceId", pair.getSourceId());
                if (pair.getCoords() != null) {
                    o.set("coords", coordsToJson(pair.getCoords()));
                }
                o.put("slit", pair.getSlit());
            }
        }
        SearchParametersSpecification search = spec.getSearchParameters();
        if (search != null) {
            ObjectNode s = json.putObject("searchParameters");
            s.put("useWeights", search.getUseWeights());
            s.put("enableMonteCarlo", search.getEnableMonteCarlo());
            s.put("monteCarloShuffles", search.getMonteCarloShuffles());
            s.put("spectralOverlapThreshold", search.getSpectralOverlapThreshold());
            Enum<?> map = search.getSpectralOverlapShutterOffsetMap();
            if (map != null) {
                s.put("shutterOffsetMapClass", map.getDeclaringClass().getName());
                s.put("shutterOffsetMap", map.name());
            }
            s.put("numberOfConfigurations", search.getNumberOfConfigurations());
            s.put("ignoreStuckOpen", search.getIgnoreStuckOpen());
            s.put("allowMultiSourceShutters", search.getAllowMultiSourceShutters());
        }
        return json;
    }

    /** RA and Dec of the position, in degrees. */
    public static ArrayNode coordsToJson(Coords coords) {
        return MAPPER.createArrayNode().add(coords.ra().inDegrees()).add(coords.dec().inDegrees());
    }

    private static void putMask(ObjectNode parent, String key, MaskSpecification mask) {
        if (mask != null) {
            ObjectNode m = parent.putObject(key);
            m.put("name", mask.getName());
            m.put("mask", mask.getMask());
        }
    }

    /** Keeps Jackson from closing the caller's stream. */
    private static final class NonClosing extends java.io.FilterOutputStream {
        NonClosing(OutputStream out) {
            super(out);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
        }

        @Override
        public void close() throws IOException {
            flush();
        }
    }
}
