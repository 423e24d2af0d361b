// Stand-in for the outside JWST reference-data (PRD) module edu.belsavel.jwst.prd: the PRD manager
// the JWST model's PrdManager (and the MSA module's MsaInstrumentPrd) extend. It serves the PRD
// values the callers ask for from the data resources under /jwst_prd/ (parameters.properties,
// the dither tables, the MSA operability table, the SIAF files), loaded through PrdPackage so a
// PRD zip can override them (system property apt.jwst.prd.zip or APT_JWST_PRD_ZIP). The bundled
// values are a small working set, not the observatory's reference data.
package edu.belsavel.jwst.prd;

import edu.belsavel.apt.prd.PrdManagerInterface;
import edu.belsavel.apt.prd.PrdPackage;
import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.jwst.prd.msa.MsaPrdResources;
import edu.belsavel.jwst.prd.msa.MsaShutterMapFactory;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.siaf.PrdSiafEntry;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.siaf.SiafManager;
import edu.belsavel.util.siaf.SiafPrd;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.DoubleUnaryOperator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class JwstPrdManager<T> {

    static final PrdPackage PRD_PACKAGE = PrdManagerInterface.initializePrd(
            "apt.jwst.prd.zip", "APT_JWST_PRD_ZIP", "/jwst_prd/", "prd.jwst.version");

    /** The providers, in order of preference, as the module's service declarations name them. */
    private static final String SERVICES = "/META-INF/services/" + JwstPrdManager.class.getName();

    private static JwstPrdManager sInstance;

    private static Properties sParameters;

    private final MsaShutterMapFactory<T> fShutterMapFactory;
    private final Project[] fOssVersions;
    private final Map<String, T> fMsaStates = new HashMap<>();
    private SiafEntries fSiaf;

    protected JwstPrdManager(MsaShutterMapFactory<T> shutterMapFactory, Project[] ossVersions) {
        fShutterMapFactory = shutterMapFactory;
        fOssVersions = ossVersions;
    }

    /**
     * The shared manager, made once by the static provider() of the first provider class named in
     * the service file that is present.
     */
    public static synchronized JwstPrdManager getInstance() {
        if (sInstance == null) {
            sInstance = loadProvider();
        }
        return sInstance;
    }

    private static JwstPrdManager loadProvider() {
        List<String> names = new ArrayList<>();
        try (InputStream in = JwstPrdManager.class.getResourceAsStream(SERVICES)) {
            if (in != null) {
                for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                    String name = line.replaceAll("#.*", "").trim();
                    if (!name.isEmpty()) {
                        names.add(name);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String name : names) {
            try {
                Method provider = Class.forName(name).getMethod("provider");
                return (JwstPrdManager) provider.invoke(null);
            } catch (ClassNotFoundException e) {
                // not part of this program; try the next provider
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("PRD provider " + name + " failed", e);
            }
        }
        throw new IllegalStateException("No JWST PRD provider found in " + SERVICES);
    }

    public static InputStream getResourceAsStream(String name) {
        return PRD_PACKAGE.getPrdFile(name);
    }

    /** A value of the PRD parameter table, or null when the table has none under the key. */
    public static String getParameterOrNull(String key) {
        return parameterOrNull(key);
    }

    /** A value of the PRD parameter table (parameters.properties). */
    public static String getParameter(String key) {
        String value = parameterOrNull(key);
        if (value == null) {
            throw new IllegalStateException("PRD parameter " + key + " not found");
        }
        return value;
    }

    /**
     * A number of the parameter table: the most specific of key.part1.part2..., key.part1, key.
     * For example number("NirCamRows", "SUB64P") reads NirCamRows.SUB64P, else NirCamRows.
     */
    protected static double number(String key, Object... parts) {
        for (int n = parts.length; n >= 0; n--) {
            StringBuilder name = new StringBuilder(key);
            for (int i = 0; i < n; i++) {
                name.append('.').append(parts[i]);
            }
            String value = parameterOrNull(name.toString());
            if (value != null) {
                return Double.parseDouble(value);
            }
        }
        throw new IllegalStateException("PRD parameter " + key + " not found");
    }

    /** True if the name is in the comma-separated list the parameter table holds under key. */
    protected static boolean isListed(String key, String name) {
        return Arrays.asList(getParameter(key).split("\\s*,\\s*")).contains(name);
    }

    /** The text held under key.name, else the name itself. */
    protected static String text(String key, String name) {
        String value = parameterOrNull(key + "." + name);
        return (value != null) ? value : name;
    }

    /**
     * A step table "x1:y1, x2:y2, ..." in increasing x: the y of the last row whose x is not
     * above the argument (the first row's y below the first x).
     */
    protected static double step(String key, double x) {
        double result = Double.NaN;
        for (String row : getParameter(key).split("\\s*,\\s*")) {
            String[] xy = row.split(":");
            if (Double.isNaN(result) || Double.parseDouble(xy[0].trim()) <= x) {
                result = Double.parseDouble(xy[1].trim());
            }
        }
        return result;
    }

    /** A table "x1:y1, x2:y2, ..." in increasing x, linearly interpolated (held flat outside). */
    protected static double interpolate(String key, double x) {
        String[] rows = getParameter(key).split("\\s*,\\s*");
        double x0 = Double.NaN;
        double y0 = Double.NaN;
        for (String row : rows) {
            String[] xy = row.split(":");
            double x1 = Double.parseDouble(xy[0].trim());
            double y1 = Double.parseDouble(xy[1].trim());
            if (x <= x1) {
                return Double.isNaN(x0) ? y1 : y0 + (y1 - y0) * (x - x0) / (x1 - x0);
            }
            x0 = x1;
            y0 = y1;
        }
        return y0;
    }

    private static synchronized String parameterOrNull(String key) {
        if (sParameters == null) {
            Properties properties = new Properties();
            try (InputStream in = getResourceAsStream("parameters.properties")) {
                if (in == null) {
                    throw new IllegalStateException("PRD parameters.properties not found");
                }
                properties.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            sParameters = properties;
        }
        String value = sParameters.getProperty(key);
        return (value == null) ? null : value.trim();
    }

    public static double getParameterDouble(String key) {
        return Double.parseDouble(getParameter(key));
    }

    public static int getParameterInt(String key) {
        return (int) Math.round(getParameterDouble(key));
    }

    // Dither tables
    // -------------

    public static String getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath path) {
        return path.getFileName();
    }

    /**
     * Reads a dither table: a line with one word starts a named group; each following line holds
     * position, x and y triples. The offsets of each group are returned in position order.
     */
    public static Map<String, List<Point2D.Double>> loadDitherFile(JwstDitherTable.JwstDitherFilePath path) {
        Map<String, TreeMap<Integer, Point2D.Double>> groups = new LinkedHashMap<>();
        try (InputStream in = getResourceAsStream(path.getFileName())) {
            if (in == null) {
                throw new IllegalStateException("PRD dither table " + path.getFileName() + " not found");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String group = null;
            String line;
            while ((line = reader.readLine()) != null) {
                String[] words = line.trim().split("\\s+");
                if (words.length == 1 && !words[0].isEmpty()) {
                    group = words[0];
                } else if (words.length >= 3 && words.length % 3 == 0) {
                    for (int i = 0; i < words.length; i += 3) {
                        groups.computeIfAbsent(group, g -> new TreeMap<>()).put(Integer.parseInt(words[i]),
                                new Point2D.Double(Double.parseDouble(words[i + 1]), Double.parseDouble(words[i + 2])));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, List<Point2D.Double>> table = new LinkedHashMap<>();
        groups.forEach((name, offsets) -> table.put(name, new ArrayList<>(offsets.values())));
        return table;
    }

    // PRD version, SIAF and MSA state
    // -------------------------------

    public String getCurrentVersion() {
        return PRD_PACKAGE.version();
    }

    public synchronized SiafEntries getSiaf() {
        if (fSiaf == null) {
            Map<InputStream, String> files = new LinkedHashMap<>();
            for (String name : getParameter("siaf.files").split("\\s*,\\s*")) {
                InputStream in = getResourceAsStream("siaf/" + name);
                if (in == null) {
                    throw new IllegalStateException("PRD SIAF file " + name + " not found");
                }
                files.put(in, name);
            }
            fSiaf = new DerivedSiafEntries(new SiafPrd(files).getEntries(), getParameter("siaf.fov").split("\\s*,\\s*"));
        }
        return fSiaf;
    }

    /**
     * The SIAF of the bundled files; an aperture they do not hold is made from its name (instrument prefix
     * NRC/NRS/MIR/NIS/FGS: the instrument's field centre in V2/V3, a square of the size the name gives, "FULL"
     * 2048 pixels, "SUB<n>" n pixels, else 256, at the instrument's pixel scale), so every aperture the JWST
     * model names has a footprint. Working values, not the observatory's apertures. Every entry, loaded or made,
     * knows this SIAF as its manager, whose field-of-view apertures are those the parameter siaf.fov names.
     */
    private static final class DerivedSiafEntries extends SiafEntries implements SiafManager {
        private static final long serialVersionUID = 1L;
        private final Map<String, SiafEntry> fDerived = new HashMap<>();
        private final String[] fFovNames;
        private SiafEntries fFov;

        DerivedSiafEntries(SiafEntries entries, String[] fovNames) {
            addAll(entries);
            entries.forEach(e -> e.siafManager = this);
            fFovNames = fovNames;
        }

        @Override
        public SiafEntries getSiaf() {
            return this;
        }

        @Override
        public synchronized SiafEntries getFovApertures() {
            if (fFov == null) {
                fFov = new SiafEntries();
                Arrays.stream(fFovNames).map(this::getByName).filter(e -> e != null).forEach(fFov::add);
            }
            return fFov;
        }

        @Override
        public List<SiafEntry> getDrawnApertures(SiafEntry fovAperture) {
            return null;
        }

        @Override
        public synchronized SiafEntry getByName(String name, String other) {
            SiafEntry entry = super.getByName(name, null);
            if (entry == null && name != null) {
                entry = fDerived.computeIfAbsent(name, DerivedSiafEntries::derive);
                if (entry != null) {
                    entry.siafManager = this;
                }
            }
            return entry == null && other != null ? getByName(other) : entry;
        }

        private static SiafEntry derive(String name) {
            // instrument, V2 and V3 of the field centre (arcsec), pixel scale (arcsec/pixel)
            Object[] field = name.startsWith("NRCALL") ? new Object[] {"NIRCAM", 0.0, -493.0, 0.031}
                    : name.startsWith("NRCA") ? new Object[] {"NIRCAM", 86.0, -493.0, 0.031}
                    : name.startsWith("NRCB") ? new Object[] {"NIRCAM", -89.0, -493.0, 0.031}
                    : name.startsWith("NRC") ? new Object[] {"NIRCAM", 0.0, -493.0, 0.031}
                    : name.startsWith("NRS") ? new Object[] {"NIRSPEC", 378.8, -428.3, 0.1}
                    : name.startsWith("MIR") ? new Object[] {"MIRI", -430.0, -375.0, 0.11}
                    : name.startsWith("NIS") ? new Object[] {"NIRISS", -290.0, -697.0, 0.065}
                    : name.startsWith("FGS2") ? new Object[] {"FGS", -170.0, -697.0, 0.069}
                    : name.startsWith("FGS") ? new Object[] {"FGS", 207.0, -697.0, 0.069} : null;
            if (field == null) {
                return null;
            }
            java.util.regex.Matcher sub = java.util.regex.Pattern.compile("SUB(\\d+)").matcher(name);
            int pixels = name.contains("FULL") ? 2048 : sub.find() ? Integer.parseInt(sub.group(1)) : 256;
            double half = pixels * (Double) field[3] / 2;
            StringBuilder xml = new StringBuilder("<SiafEntries><SiafEntry><InstrName>").append(field[0])
                    .append("</InstrName><AperName>").append(name).append("</AperName><AperType>")
                    .append(name.contains("FULL") ? "FULLSCA" : "SUBARRAY").append("</AperType><AperShape>QUAD</AperShape>")
                    .append("<XSciSize>").append(pixels).append("</XSciSize><YSciSize>").append(pixels).append("</YSciSize>")
                    .append("<XSciRef>").append(pixels / 2).append("</XSciRef><YSciRef>").append(pixels / 2).append("</YSciRef>")
                    .append("<XSciScale>").append(field[3]).append("</XSciScale><YSciScale>").append(field[3]).append("</YSciScale>")
                    .append("<V2Ref>").append(field[1]).append("</V2Ref><V3Ref>").append(field[2]).append("</V3Ref>")
                    .append("<V3IdlYAng>0.0</V3IdlYAng><VIdlParity>-1</VIdlParity><Sci2IdlDeg>2</Sci2IdlDeg>")
                    .append("<Sci2IdlX10>").append(field[3]).append("</Sci2IdlX10><Sci2IdlX11>0.0</Sci2IdlX11>")
                    .append("<Sci2IdlY10>0.0</Sci2IdlY10><Sci2IdlY11>").append(field[3]).append("</Sci2IdlY11>")
                    .append("<Idl2SciX10>").append(1 / (Double) field[3]).append("</Idl2SciX10><Idl2SciX11>0.0</Idl2SciX11>")
                    .append("<Idl2SciY10>0.0</Idl2SciY10><Idl2SciY11>").append(1 / (Double) field[3]).append("</Idl2SciY11>");
            double[][] corners = {{-half, -half}, {half, -half}, {half, half}, {-half, half}};
            for (int i = 0; i < 4; i++) {
                xml.append("<XIdlVert").append(i + 1).append('>').append(corners[i][0]).append("</XIdlVert").append(i + 1).append('>')
                   .append("<YIdlVert").append(i + 1).append('>').append(corners[i][1]).append("</YIdlVert").append(i + 1).append('>');
            }
            xml.append("</SiafEntry></SiafEntries>");
            Map<InputStream, String> file = new LinkedHashMap<>();
            file.put(new java.io.ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8)), name + ".xml");
            return new SiafPrd(file).getEntries().get(0);
        }
    }

    public PrdSiafEntries getSiafEntries() {
        return new PrdSiafEntries(getSiaf());
    }

    /** The PRD's SIAF entries by aperture name. */
    public static final class PrdSiafEntries {
        private final SiafEntries fEntries;

        private PrdSiafEntries(SiafEntries entries) {
            fEntries = entries;
        }

        public PrdSiafEntry getByName(String name) {
            return (PrdSiafEntry) fEntries.getByName(name);
        }

        /** The entries of the names that the SIAF holds, in the order given. */
        public List<SiafEntry> getByName(String... names) {
            return Arrays.stream(names).map(fEntries::getByName).filter(e -> e != null).collect(Collectors.toList());
        }
    }

    public SiafEntry getNamedAperture(String name) {
        return getSiaf().getByName(name);
    }

    /** The aperture names, sorted; with includeAll false only those the parameter table lists as usable. */
    public List<String> getSiafNames(boolean includeAll) {
        return siafNames(getSiaf().stream(), includeAll);
    }

    public List<String> getSiafNamesByInstrumentName(String instrument, boolean includeAll) {
        return siafNames(getSiaf().stream().filter(e -> instrument.equalsIgnoreCase(e.InstrName)), includeAll);
    }

    private static List<String> siafNames(Stream<SiafEntry> entries, boolean includeAll) {
        return entries.map(SiafEntry::getApertureName)
                .filter(name -> includeAll || !isListed("siaf.hidden", name))
                .sorted()
                .collect(Collectors.toList());
    }

    public List<SusceptibilityRegions.SusceptibilityRegion> getNircamSusceptibilityRegions() {
        return SusceptibilityRegions.read("NIRCAM");
    }

    public List<SusceptibilityRegions.SusceptibilityRegion> getNirissSusceptibilityRegions() {
        return SusceptibilityRegions.read("NIRISS");
    }

    /** The MSA state of the PRD version, read from the operability table msa/msa_state[_version].txt. */
    public T getCurrentMsaShutterConfiguration() {
        return getMsaStateByVersion(getCurrentVersion());
    }

    /**
     * The MSA state of a PRD version: each line of the operability table holds quadrant,
     * dispersion and spatial index and the state of one inoperable shutter.
     */
    public synchronized T getMsaStateByVersion(String version) {
        if (fShutterMapFactory.isAllClosedVersion(version)) {
            return fShutterMapFactory.allClosedConfiguration();
        }
        T state = fMsaStates.get(version);
        if (state == null) {
            String file = version.equals(getCurrentVersion()) ? "msa/msa_state.txt" : "msa/msa_state_" + version + ".txt";
            Map<Shutter, MsaPrdResources.OperabilityShutterState> states = new LinkedHashMap<>();
            try (InputStream in = getResourceAsStream(file)) {
                if (in == null) {
                    throw new IllegalStateException("PRD MSA state " + file + " not found");
                }
                for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                    String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
                    if (words.length == 4) {
                        states.put(new Shutter(Integer.parseInt(words[0]), Integer.parseInt(words[1]), Integer.parseInt(words[2])),
                                MsaPrdResources.OperabilityShutterState.valueOf(words[3]));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            state = fShutterMapFactory.create(states.keySet().stream(), states::get, version);
            fMsaStates.put(version, state);
        }
        return state;
    }

    private record Shutter(int quadrant, int quadrantDispersion, int quadrantSpatial) implements MsaShutterMapFactory.ShutterPosition {
    }

    // The wavelengths a shutter's spectrum puts on the detectors
    // ----------------------------------------------------------

    /** GratingFilterSpectrum.NAME: "min max start length", wavelengths in micron, pixels on the detector axis. */
    private static double[] spectrum(String gratingFilter) {
        return Arrays.stream(getParameter("GratingFilterSpectrum." + gratingFilter).split("\\s+")).mapToDouble(Double::parseDouble).toArray();
    }

    public double getGratingFilterMinWavelengh(String gratingFilter) {
        return spectrum(gratingFilter)[0];
    }

    public double getGratingFilterMaxWavelengh(String gratingFilter) {
        return spectrum(gratingFilter)[1];
    }

    /**
     * Where the spectrum of a shutter falls on the two detectors NRS1 and NRS2 (side by side on one
     * axis, NirSpecDetectorPixels wide each, NirSpecDetectorGapPixels apart). The spectrum of MSA
     * column 1 starts at the grating filter's start pixel, each further column
     * MsaSpectrumPixelsPerColumn later, and runs over its length in pixels from the minimum to the
     * maximum wavelength. The four values are the wavelengths where the recorded spectrum is cut:
     * at the blue end (left edge of NRS1), at the start and end of the detector gap, and at the red
     * end (right edge of NRS2); -1 where it is not cut; all -5 when none of it falls on a detector.
     */
    public float[] getDetectorWavelengths(String gratingFilter, InstrumentModel.ShutterIndex shutter) {
        double[] s = spectrum(gratingFilter);
        double pixels = number("NirSpecDetectorPixels");
        double nrs2 = pixels + number("NirSpecDetectorGapPixels");
        double last = nrs2 + pixels;
        double start = s[2] + (shutter.dispersion() - 1) * number("MsaSpectrumPixelsPerColumn");
        double end = start + s[3];
        if (end <= 0 || start >= last || (start >= pixels && end <= nrs2)) {
            return new float[]{-5, -5, -5, -5};
        }
        DoubleUnaryOperator wavelength = x -> s[0] + (x - start) / s[3] * (s[1] - s[0]);
        return new float[]{
                (float) (start < 0 ? wavelength.applyAsDouble(0) : -1),
                (float) (start < pixels && end > pixels ? wavelength.applyAsDouble(pixels) : -1),
                (float) (start < nrs2 && end > nrs2 ? wavelength.applyAsDouble(nrs2) : -1),
                (float) (end > last ? wavelength.applyAsDouble(last) : -1)};
    }

    /** MSA target-acquisition reference-star table: rows "filter readout saturation sn20 timing". */
    public List<MsaReferenceStarBin> getMsaReferenceStarBins() {
        List<MsaReferenceStarBin> bins = new ArrayList<>();
        for (String row : getParameter("MsaReferenceStarBins").split("\\s*,\\s*")) {
            String[] words = row.trim().split("\\s+");
            bins.add(new MsaReferenceStarBin(words[0], words[1], Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
        }
        return bins;
    }

    // Offsets (x y in arcsec)
    // -----------------------

    public Point2D.Double getCoronOffset(String apertureName) {
        return offset("CoronOffset." + apertureName);
    }

    public Point2D.Double getMiriBoresightSciOffset(SiafEntry aperture, Filter filter) {
        return offset("MiriBoresightSciOffset." + aperture.getApertureName() + "." + filter.name());
    }

    public Point2D.Double getMiriBoresightTaOffset(SiafEntry aperture, Filter filter) {
        return offset("MiriBoresightTaOffset." + aperture.getApertureName() + "." + filter.name());
    }

    private static Point2D.Double offset(String key) {
        String value = parameterOrNull(key);
        if (value == null) {
            return new Point2D.Double(0, 0);
        }
        String[] xy = value.split("\\s+");
        return new Point2D.Double(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
    }

    // Slews and guide stars
    // ---------------------

    /** Slew duration (s) for a slew of the given size, interpolated in the slew table (degrees:seconds). */
    public double getSlewDuration(Angle distance) {
        return interpolate("SlewDuration", distance.inDegrees());
    }

    /** Guide-star acquisition duration (s) after a slew of the given duration (s). */
    public int getSlewBasedGuideStarAcqDuration(int slewDuration) {
        return (int) step("SlewBasedGuideStarAcqDuration", slewDuration);
    }

    /** Guide-star overhead (s) for a small angle move (arcsec table), moving targets from their own table. */
    public double getGSOverhead(Angle distance, boolean movingTarget) {
        return step(movingTarget ? "GSOverheadMoving" : "GSOverhead", distance.inArcsecs());
    }

    /**
     * True if the galactic position (longitude, latitude in degrees) lies in one of the crowded
     * fields, given as boxes "lmin lmax bmin bmax" (longitude 0-360).
     */
    public boolean isInCrowdedField(Point2D.Double galactic) {
        double longitude = ((galactic.x % 360) + 360) % 360;
        for (String box : getParameter("CrowdedFields").split("\\s*,\\s*")) {
            String[] words = box.trim().split("\\s+");
            if (words.length == 4 && longitude >= Double.parseDouble(words[0]) && longitude <= Double.parseDouble(words[1])
                    && galactic.y >= Double.parseDouble(words[2]) && galactic.y <= Double.parseDouble(words[3])) {
                return true;
            }
        }
        return false;
    }

    /** Visit splitting distance for a target at the given absolute galactic latitude (degrees). */
    public Angle getSplittingDistance(double absGalacticLatitude) {
        return Angle.arcsecs(step("SplittingDistance", absGalacticLatitude));
    }

    // Readout, subarrays and OSS versions
    // -----------------------------------

    /** OSS versions listing the subarray with the readout pattern (and integrations, where the table keys them). */
    protected Set<String> getSubarrayOssVersions(String instrument, String subarray, String readoutPattern, int nints) {
        String value = parameterOrNull("SubarrayOssVersions." + instrument + "." + subarray + "." + readoutPattern + "." + nints);
        if (value == null) {
            value = parameterOrNull("SubarrayOssVersions." + instrument + "." + subarray + "." + readoutPattern);
        }
        if (value == null) {
            value = parameterOrNull("SubarrayOssVersions." + instrument + "." + subarray);
        }
        Set<String> versions = new TreeSet<>();
        if (value != null) {
            Arrays.stream(value.split("\\s*,\\s*")).filter(v -> !v.isEmpty()).forEach(versions::add);
        }
        return versions;
    }

    public int getDefaultNirCamDetectorOutputs(String subarray, Project version) {
        return (int) number("NirCamDefaultOutputs", subarray);
    }

    protected Set<Integer> getAllLegalNirCamOutputs(Project version) {
        return Arrays.stream(getParameter("NirCamLegalOutputs").split("\\s*,\\s*"))
                .map(Integer::valueOf).collect(Collectors.toCollection(TreeSet::new));
    }

    /**
     * Stripe parameters "reads1 reads2 superstripes" of a stripe-mode subarray (keyed by instrument
     * and subarray, optionally readout pattern and integrations), null for other subarrays.
     */
    protected FrameTime.StripeParams getStripeParams(Project version, String instrument, String subarray, String readoutPattern, Integer nints) {
        String base = "StripeParams." + instrument + "." + subarray;
        String value = null;
        if (readoutPattern != null && nints != null) {
            value = parameterOrNull(base + "." + readoutPattern + "." + nints);
        }
        if (value == null && readoutPattern != null) {
            value = parameterOrNull(base + "." + readoutPattern);
        }
        if (value == null && nints != null) {
            value = parameterOrNull(base + "." + nints);
        }
        if (value == null) {
            value = parameterOrNull(base);
        }
        if (value == null) {
            return null;
        }
        String[] words = value.split("\\s+");
        return new FrameTime.StripeParams(Integer.parseInt(words[0]), Integer.parseInt(words[1]), Integer.parseInt(words[2]));
    }

    /**
     * Frame read time (s) of a detector readout: each output reads its columns plus the column
     * overhead, row by row (plus the row overhead), at the pixel read time.
     */
    private static double frameTime(double columnsPerOutput, double rows) {
        return (columnsPerOutput + number("FrameColumnOverhead")) * (rows + number("FrameRowOverhead")) * number("PixelReadTime");
    }

    // Parameter table values
    // ----------------------

    public int getAsicMultiStripConfigDuration() {
        return (int) number("AsicMultiStripConfigDuration");
    }

    public double getBackgroundRowResetDuration() {
        return number("BackgroundRowResetDuration");
    }

    public double getCLEARRefWavelength() {
        return number("RefWavelength", "CLEAR");
    }

    public double getCurrentFSMDistance() {
        return number("CurrentFSMDistance");
    }

    public double getCurrentFSMWaitTime() {
        return number("CurrentFSMWaitTime");
    }

    public int getCurrentFgsFocusReacqOverhead() {
        return (int) number("CurrentFgsFocusReacqOverhead");
    }

    public int getCurrentInitialSlewDuration() {
        return (int) number("CurrentInitialSlewDuration");
    }

    public int getCurrentMaximumLinkSet() {
        return (int) number("CurrentMaximumLinkSet");
    }

    public double getCurrentMaxExposureTime() {
        return number("CurrentMaxExposureTime");
    }

    public double getCurrentMaxVisitTime() {
        return number("CurrentMaxVisitTime");
    }

    public double getCurrentMaximumNonInterruptibleTime() {
        return number("CurrentMaximumNonInterruptibleTime");
    }

    public double getCurrentMaximumObservationDuration() {
        return number("CurrentMaximumObservationDuration");
    }

    public double getCurrentMinimumSchedulingWindow() {
        return number("CurrentMinimumSchedulingWindow");
    }

    public double getCurrentMinimumTimingWindowWithoutOverhead() {
        return number("CurrentMinimumTimingWindowWithoutOverhead");
    }

    public double getCurrentMinimumTooResponseTime() {
        return number("CurrentMinimumTooResponseTime");
    }

    public double getCurrentMinimumTooResponseTimeWithoutOverhead() {
        return number("CurrentMinimumTooResponseTimeWithoutOverhead");
    }

    public int getCurrentMiriDualLampMaximumOnTime() {
        return (int) number("CurrentMiriDualLampMaximumOnTime");
    }

    public double getCurrentMiriMaxExposureTime() {
        return number("CurrentMiriMaxExposureTime");
    }

    public int getCurrentMiriReadoutSettlingDuration() {
        return (int) number("CurrentMiriReadoutSettlingDuration");
    }

    public int getCurrentMiriSingleLampMaximumOnTime() {
        return (int) number("CurrentMiriSingleLampMaximumOnTime");
    }

    public int getCurrentNirSpecLampCooldownTime() {
        return (int) number("CurrentNirSpecLampCooldownTime");
    }

    public int getCurrentNirSpecMsaReconfigOverhead() {
        return (int) number("CurrentNirSpecMsaReconfigOverhead");
    }

    public int getCurrentNircamPilMaxVisitDuration() {
        return (int) number("CurrentNircamPilMaxVisitDuration");
    }

    public int getCurrentNirspecCalLampMaximumOnTime() {
        return (int) number("CurrentNirspecCalLampMaximumOnTime");
    }

    public int getCurrentNirspecLineLampMaximumOnTime() {
        return (int) number("CurrentNirspecLineLampMaximumOnTime");
    }

    public double getCurrentObservatoryOverheadRate() {
        return number("CurrentObservatoryOverheadRate");
    }

    public double getCurrentOverheadForTightTimingWindow() {
        return number("CurrentOverheadForTightTimingWindow");
    }

    public double getCurrentRealtimeMaximumContactDuration() {
        return number("CurrentRealtimeMaximumContactDuration");
    }

    public double getCurrentRealtimeNormalContactDuration() {
        return number("CurrentRealtimeNormalContactDuration");
    }

    public double getCurrentSAMWaitTime() {
        return number("CurrentSAMWaitTime");
    }

    public double getCurrentTooDisruptiveTriggerTime() {
        return number("CurrentTooDisruptiveTriggerTime");
    }

    public double getCurrentTooOverheadWithShortResponseTime() {
        return number("CurrentTooOverheadWithShortResponseTime");
    }

    public double getCurrentTsoMaxExposureDuration() {
        return number("CurrentTsoMaxExposureDuration");
    }

    public double getCurrentTsoMaxNonIntDuration() {
        return number("CurrentTsoMaxNonIntDuration");
    }

    public double getCurrentTsoMaxVisitDuration() {
        return number("CurrentTsoMaxVisitDuration");
    }

    public double getCurrentVisitSlewOverheadDuration() {
        return number("CurrentVisitSlewOverheadDuration");
    }

    public int getDataAcqRepeatDuration() {
        return (int) number("DataAcqRepeatDuration");
    }

    public double getDataRateFineGuideOverhead() {
        return number("DataRateFineGuideOverhead");
    }

    public double getDataRateTrackOverhead() {
        return number("DataRateTrackOverhead");
    }

    public int getDataVolumeExcessLowerThreshold() {
        return (int) number("DataVolumeExcessLowerThreshold");
    }

    public int getDataVolumeExcessMiddleThreshold() {
        return (int) number("DataVolumeExcessMiddleThreshold");
    }

    public int getDataVolumeExcessUpperThreshold() {
        return (int) number("DataVolumeExcessUpperThreshold");
    }

    public double getDataVolumeIdPlusAcqOverhead() {
        return number("DataVolumeIdPlusAcqOverhead");
    }

    public double getDataVolumePacketizationOverheadFactor() {
        return number("DataVolumePacketizationOverheadFactor");
    }

    public double getDropGuidingDuration() {
        return number("DropGuidingDuration");
    }

    public double getF070LPRefWavelength() {
        return number("RefWavelength", "F070LP");
    }

    public double getF100LPRefWavelength() {
        return number("RefWavelength", "F100LP");
    }

    public double getF110WRefWavelength() {
        return number("RefWavelength", "F110W");
    }

    public double getF140XRefWavelength() {
        return number("RefWavelength", "F140X");
    }

    public double getF170LPRefWavelength() {
        return number("RefWavelength", "F170LP");
    }

    public double getF290LPRefWavelength() {
        return number("RefWavelength", "F290LP");
    }

    public int getFgsColumns(String name, Project version) {
        return (int) number("FgsColumns", name);
    }

    public int getFgsDataAcqConfigDuration() {
        return (int) number("FgsDataAcqConfigDuration");
    }

    public int getFgsFgsHgaTlmDuration() {
        return (int) number("FgsFgsHgaTlmDuration");
    }

    public int getFgsFpeConfigDuration() {
        return (int) number("FgsFpeConfigDuration");
    }

    public int getFgsNImagesMax(String name, Project version) {
        return (int) number("FgsNImagesMax", name);
    }

    public int getFgsNRowsPktMax(String name, Project version) {
        return (int) number("FgsNRowsPktMax", name);
    }

    public int getFgsPostExposureTlmDuration() {
        return (int) number("FgsPostExposureTlmDuration");
    }

    public int getFgsRows(String name, Project version) {
        return (int) number("FgsRows", name);
    }

    public double getFgsFrameReadTime(String name, Project version) {
        return frameTime(number("FgsColumns", name) / number("FgsNumOutputs", name), number("FgsRows", name));
    }

    public int getFgsNumResetRows(String name, Project version) {
        return (int) number("FgsNumResetRows", name);
    }

    public int getFgsNumOutputs(String name, Project version) {
        return (int) number("FgsNumOutputs", name);
    }

    public int getFgsScienceCompilationDuration() {
        return (int) number("FgsScienceCompilationDuration");
    }

    public double getFgsTerminateCompilationDuration() {
        return number("FgsTerminateCompilationDuration");
    }

    public int getFgsTransitionCalDuration() {
        return (int) number("FgsTransitionCalDuration");
    }

    public int getFgsTransitionStandbyDuration() {
        return (int) number("FgsTransitionStandbyDuration");
    }

    public int getFrameDivisor(int id) {
        return (int) number("FrameDivisor", id);
    }

    public double getGSFixedBrightestMag(Integer id) {
        return number("GSFixedBrightestMag", id);
    }

    public double getGSFixedFaintestMag(Integer id) {
        return number("GSFixedFaintestMag", id);
    }

    public double getGSLongReacqOverhead() {
        return number("GSLongReacqOverhead");
    }

    public double getGSMovingBrightestMag(Integer id) {
        return number("GSMovingBrightestMag", id);
    }

    public double getGSMovingFaintestMag(Integer id) {
        return number("GSMovingFaintestMag", id);
    }

    public int getGratingMinSeparation() {
        return (int) number("GratingMinSeparation");
    }

    public int getGroupGap(int id) {
        return (int) number("GroupGap", id);
    }

    public int getGuideStarAcqDurationForCrowdedField() {
        return (int) number("GuideStarAcqDurationForCrowdedField");
    }

    public int getGuideStarAcqDurationForMovingTarget() {
        return (int) number("GuideStarAcqDurationForMovingTarget");
    }

    public int getGuideStarAcqDurationForSmallSlew() {
        return (int) number("GuideStarAcqDurationForSmallSlew");
    }

    public double getGuideStarAcqSlewDurationThreshold() {
        return number("GuideStarAcqSlewDurationThreshold");
    }

    public double getMarginConstrained() {
        return number("MarginConstrained");
    }

    public double getMarginMidpoint() {
        return number("MarginMidpoint");
    }

    public double getMarginTightlyConstrained() {
        return number("MarginTightlyConstrained");
    }

    public double getMarginUnconstrained() {
        return number("MarginUnconstrained");
    }

    public int getMaxCoarsePostSamDuration() {
        return (int) number("MaxCoarsePostSamDuration");
    }

    public double getMaxCombinedDataRateInMbPerSec() {
        return number("MaxCombinedDataRateInMbPerSec");
    }

    public double getMaxMovingTargetScienceVelocity() {
        return number("MaxMovingTargetScienceVelocity");
    }

    public double getMaxMovingTargetSurveyVelocity() {
        return number("MaxMovingTargetSurveyVelocity");
    }

    public double getMaxMovingTargetVelocity() {
        return number("MaxMovingTargetVelocity");
    }

    public double getMaxNumFramesPerExposure() {
        return number("MaxNumFramesPerExposure");
    }

    public int getMaxNumberOfParallelInstruments() {
        return (int) number("MaxNumberOfParallelInstruments");
    }

    public int getMaxNumberOfScas() {
        return (int) number("MaxNumberOfScas");
    }

    public double getMaxPrimeDataRateInMbPerSec() {
        return number("MaxPrimeDataRateInMbPerSec");
    }

    public double getMeanBarFractionalWidth() {
        return number("MeanBarFractionalWidth");
    }

    public int getMsaColumnsPerQuadrant() {
        return getParameterInt("MsaColumnsPerQuadrant");
    }

    public int getMsaRowsPerQuadrant() {
        return getParameterInt("MsaRowsPerQuadrant");
    }

    /** The geometry of MSA quadrant 1 to 4. */
    public edu.belsavel.jwst.prd.msa.MsaFile.Quadrant getQuadrant(int number) {
        return edu.belsavel.jwst.prd.msa.MsaFile.getQuadrant(number);
    }

    /** The geometry of fixed slit 1 to MsaSlitCount. */
    public edu.belsavel.jwst.prd.msa.MsaFile.Slit getSlit(int number) {
        return edu.belsavel.jwst.prd.msa.MsaFile.getSlit(number);
    }

    public double getMeanMsaShutterHeightMeters() {
        return number("MeanMsaShutterHeightMeters");
    }

    public double getMeanMsaShutterWidthMeters() {
        return number("MeanMsaShutterWidthMeters");
    }

    public int getMiriAllDetectorConfigDuration() {
        return (int) number("MiriAllDetectorConfigDuration");
    }

    public int getMiriAnnealCoolingDuration() {
        return (int) number("MiriAnnealCoolingDuration");
    }

    public int getMiriAnnealMaxHeatExchangeDuration() {
        return (int) number("MiriAnnealMaxHeatExchangeDuration");
    }

    public int getMiriAnnealOverheadDuration() {
        return (int) number("MiriAnnealOverheadDuration");
    }

    public int getMiriAnnealWarmingDuration() {
        return (int) number("MiriAnnealWarmingDuration");
    }

    public int getMiriCccMoveDuration() {
        return (int) number("MiriCccMoveDuration");
    }

    public int getMiriColumns(String subarray, String readoutPattern, Project version) {
        return (int) number("MiriColumns", subarray, readoutPattern);
    }

    public int getMiriCoronTargetLocateDuration() {
        return (int) number("MiriCoronTargetLocateDuration");
    }

    public int getMiriEovCompilationDuration() {
        return (int) number("MiriEovCompilationDuration");
    }

    public int getMiriEovDetectorFullConfigDuration() {
        return (int) number("MiriEovDetectorFullConfigDuration");
    }

    public int getMiriEovLampOffDuration() {
        return (int) number("MiriEovLampOffDuration");
    }

    public int getMiriExposureStopDuration() {
        return (int) number("MiriExposureStopDuration");
    }

    public int getMiriFgsHgaTlmDuration() {
        return (int) number("MiriFgsHgaTlmDuration");
    }

    public double getMiriFilterAptPositionsMoved() {
        return number("MiriFilterAptPositionsMoved");
    }

    public int getMiriFilterBaseDuration() {
        return (int) number("MiriFilterBaseDuration");
    }

    public double getMiriFilterMaxPositionsMoved() {
        return number("MiriFilterMaxPositionsMoved");
    }

    public int getMiriFilterMoveDuration() {
        return (int) number("MiriFilterMoveDuration");
    }

    public int getMiriFilterPositionDuration() {
        return (int) number("MiriFilterPositionDuration");
    }

    public int getMiriFpeConfigDuration() {
        return (int) number("MiriFpeConfigDuration");
    }

    public double getMiriFrameReadTime(String subarray, String readoutPattern, Project version) {
        return number("MiriFrameReadTime", subarray, readoutPattern);
    }

    public int getMiriGratingDiagDuration() {
        return (int) number("MiriGratingDiagDuration");
    }

    public int getMiriGratingMoveDuration() {
        return (int) number("MiriGratingMoveDuration");
    }

    public int getMiriLampOffDuration() {
        return (int) number("MiriLampOffDuration");
    }

    public int getMiriLampOnDuration() {
        return (int) number("MiriLampOnDuration");
    }

    public int getMiriMinimumExposureDuration() {
        return (int) number("MiriMinimumExposureDuration");
    }

    public int getMiriMultiExposureTlmDuration() {
        return (int) number("MiriMultiExposureTlmDuration");
    }

    public int getMiriNImagesMax(String subarray, String readoutPattern, Project version) {
        return (int) number("MiriNImagesMax", subarray, readoutPattern);
    }

    public int getMiriNRowsPktMax(String subarray, String readoutPattern, Project version) {
        return (int) number("MiriNRowsPktMax", subarray, readoutPattern);
    }

    public int getMiriNumOutputs(String subarray, String readoutPattern, Project version) {
        return (int) number("MiriNumOutputs", subarray, readoutPattern);
    }

    public int getMiriPostExposureTlmDuration() {
        return (int) number("MiriPostExposureTlmDuration");
    }

    public int getMiriRows(String subarray, String readoutPattern, Project version) {
        return (int) number("MiriRows", subarray, readoutPattern);
    }

    public int getMiriScienceCompilationDuration() {
        return (int) number("MiriScienceCompilationDuration");
    }

    public int getMiriShortExposureThresholdDuration() {
        return (int) number("MiriShortExposureThresholdDuration");
    }

    public int getMiriSpaceWireConfigDuration() {
        return (int) number("MiriSpaceWireConfigDuration");
    }

    public double getMiriTaDataTransferRate() {
        return number("MiriTaDataTransferRate");
    }

    public int getMiriTargetAcqCompilationDuration() {
        return (int) number("MiriTargetAcqCompilationDuration");
    }

    public int getMiriTargetLocateDuration() {
        return (int) number("MiriTargetLocateDuration");
    }

    public int getMiriZeroFilterMoveDuration() {
        return (int) number("MiriZeroFilterMoveDuration");
    }

    public int getMiriZeroGratingMoveDuration() {
        return (int) number("MiriZeroGratingMoveDuration");
    }

    public int getMovingTargetGSReacqOverhead() {
        return (int) number("MovingTargetGSReacqOverhead");
    }

    public double getMovingTargetSplittingDistance() {
        return number("MovingTargetSplittingDistance");
    }

    public int getMovingTargetTlmDuration() {
        return (int) number("MovingTargetTlmDuration");
    }

    public double getMovingTargetVisitOverhead() {
        return number("MovingTargetVisitOverhead");
    }

    public int getMsaAnnealVisitSeparation() {
        return (int) number("MsaAnnealVisitSeparation");
    }

    public double getMsaPlatescale() {
        return number("MsaPlatescale");
    }

    public int getMsataRefStarWindowDisp() {
        return (int) number("MsataRefStarWindowDisp");
    }

    public int getMsataRefStarWindowXdisp() {
        return (int) number("MsataRefStarWindowXdisp");
    }

    public double getMtShadowIntervalOffsetInDays() {
        return number("MtShadowIntervalOffsetInDays");
    }

    public int getNirCamAsicSyncDuration() {
        return (int) number("NirCamAsicSyncDuration");
    }

    public int getNirCamColumns(String name, Project version) {
        return (int) number("NirCamColumns", name);
    }

    public int getNirCamDataAcqConfigDuration() {
        return (int) number("NirCamDataAcqConfigDuration");
    }

    public int getNirCamDataAcqExpCompleteAllDuration() {
        return (int) number("NirCamDataAcqExpCompleteAllDuration");
    }

    public int getNirCamDataAcqExpCompleteModDuration() {
        return (int) number("NirCamDataAcqExpCompleteModDuration");
    }

    public int getNirCamEovCompilationDuration() {
        return (int) number("NirCamEovCompilationDuration");
    }

    public int getNirCamFgsHgaTlmDuration() {
        return (int) number("NirCamFgsHgaTlmDuration");
    }

    public double getNirCamFocusCmdOverheadDuration() {
        return number("NirCamFocusCmdOverheadDuration");
    }

    public int getNirCamFocusCmdStepLimit() {
        return (int) number("NirCamFocusCmdStepLimit");
    }

    public int getNirCamFocusCompilationDuration() {
        return (int) number("NirCamFocusCompilationDuration");
    }

    public double getNirCamFocusIceCmdDuration() {
        return number("NirCamFocusIceCmdDuration");
    }

    public int getNirCamFocusStepsPerIceCmd() {
        return (int) number("NirCamFocusStepsPerIceCmd");
    }

    public int getNirCamFpeConfigDuration() {
        return (int) number("NirCamFpeConfigDuration");
    }

    public int getNirCamFpeResetDuration() {
        return (int) number("NirCamFpeResetDuration");
    }

    public double getNirCamFrameReadTime(String name, Project version) {
        return frameTime(number("NirCamColumns", name) / number("NirCamDefaultOutputs", name), number("NirCamRows", name));
    }

    public double getNirCamFrameReadTime(String name, int outputs, Project version) {
        return frameTime(number("NirCamColumns", name) / outputs, number("NirCamRows", name));
    }

    public int getNirCamFullDefaultOutputs() {
        return (int) number("NirCamFullDefaultOutputs");
    }

    public int getNirCamIprCompilationDuration() {
        return (int) number("NirCamIprCompilationDuration");
    }

    public int getNirCamNImagesMax(String name, Integer id, Project version) {
        return (int) number("NirCamNImagesMax", name, id);
    }

    public int getNirCamNRowsPktMax(String name, Integer id, Project version) {
        return (int) number("NirCamNRowsPktMax", name, id);
    }

    public int getNirCamNumResetRows(String name, Project version) {
        return (int) number("NirCamNumResetRows", name);
    }

    public int getNirCamPilOverheadDuration() {
        return (int) number("NirCamPilOverheadDuration");
    }

    public int getNirCamPostExpCorrectionDuration() {
        return (int) number("NirCamPostExpCorrectionDuration");
    }

    public int getNirCamRows(String name, Project version) {
        return (int) number("NirCamRows", name);
    }

    public int getNirCamScienceCompilationDuration() {
        return (int) number("NirCamScienceCompilationDuration");
    }

    public int getNirCamSpaceWireConfigDuration() {
        return (int) number("NirCamSpaceWireConfigDuration");
    }

    public int getNirCamSub128DitheredTargetLocateDuration() {
        return (int) number("NirCamSub128DitheredTargetLocateDuration");
    }

    public int getNirCamSub128TargetLocateDuration() {
        return (int) number("NirCamSub128TargetLocateDuration");
    }

    public int getNirCamSub32DitheredTargetLocateDuration() {
        return (int) number("NirCamSub32DitheredTargetLocateDuration");
    }

    public int getNirCamSub32TargetLocateDuration() {
        return (int) number("NirCamSub32TargetLocateDuration");
    }

    public int getNirCamSub64DitheredTargetLocateDuration() {
        return (int) number("NirCamSub64DitheredTargetLocateDuration");
    }

    public int getNirCamSub64TargetLocateDuration() {
        return (int) number("NirCamSub64TargetLocateDuration");
    }

    public int getNirCamSubarrayCompilationDuration() {
        return (int) number("NirCamSubarrayCompilationDuration");
    }

    public int getNirCamSubarrayConfigDuration() {
        return (int) number("NirCamSubarrayConfigDuration");
    }

    public String getNirCamSubarrayUserFacingName(String name) {
        return text("NirCamSubarrayUserFacingName", name);
    }

    public int getNirCamTargetAcqCompilationDuration() {
        return (int) number("NirCamTargetAcqCompilationDuration");
    }

    public int getNirCamWheelCmdSamePosDuration() {
        return (int) number("NirCamWheelCmdSamePosDuration");
    }

    public int getNirCamWheelCompilationDuration() {
        return (int) number("NirCamWheelCompilationDuration");
    }

    public int getNirCamWheelMaxPositionsMoved() {
        return (int) number("NirCamWheelMaxPositionsMoved");
    }

    public int getNirCamWheelMinimumDuration() {
        return (int) number("NirCamWheelMinimumDuration");
    }

    public int getNirCamWheelPairMoveDuration() {
        return (int) number("NirCamWheelPairMoveDuration");
    }

    public int getNirCamWheelPositionsMoved() {
        return (int) number("NirCamWheelPositionsMoved");
    }

    public int getNirCamWheelSensorReadDuration() {
        return (int) number("NirCamWheelSensorReadDuration");
    }

    public int getNirCamWheelTlmDuration() {
        return (int) number("NirCamWheelTlmDuration");
    }

    public int getNirSpecAsicSyncDuration() {
        return (int) number("NirSpecAsicSyncDuration");
    }

    public int getNirSpecColumns(String subarray, String readoutPattern, Project version) {
        return (int) number("NirSpecColumns", subarray, readoutPattern);
    }

    public int getNirSpecDataAcqConfigIrs2Duration() {
        return (int) number("NirSpecDataAcqConfigIrs2Duration");
    }

    public int getNirSpecDataAcqExpCompleteFullDuration() {
        return (int) number("NirSpecDataAcqExpCompleteFullDuration");
    }

    public int getNirSpecDataAcqExpCompleteSubDuration() {
        return (int) number("NirSpecDataAcqExpCompleteSubDuration");
    }

    public int getNirSpecEovCompilationDuration() {
        return (int) number("NirSpecEovCompilationDuration");
    }

    public int getNirSpecFgsHgaTlmDuration() {
        return (int) number("NirSpecFgsHgaTlmDuration");
    }

    public double getNirSpecFilterAptPositionsMoved() {
        return number("NirSpecFilterAptPositionsMoved");
    }

    public int getNirSpecFilterBaseDuration() {
        return (int) number("NirSpecFilterBaseDuration");
    }

    public int getNirSpecFilterCharacterDuration() {
        return (int) number("NirSpecFilterCharacterDuration");
    }

    public double getNirSpecFilterMaxPositionsMoved() {
        return number("NirSpecFilterMaxPositionsMoved");
    }

    public int getNirSpecFilterMoveDuration() {
        return (int) number("NirSpecFilterMoveDuration");
    }

    public int getNirSpecFilterPositionDuration() {
        return (int) number("NirSpecFilterPositionDuration");
    }

    public int getNirSpecFilterRuninDuration() {
        return (int) number("NirSpecFilterRuninDuration");
    }

    public int getNirSpecFocusCompilationDuration() {
        return (int) number("NirSpecFocusCompilationDuration");
    }

    public int getNirSpecFpeConfigDuration() {
        return (int) number("NirSpecFpeConfigDuration");
    }

    public int getNirSpecFpeConfigIrs2Duration() {
        return (int) number("NirSpecFpeConfigIrs2Duration");
    }

    public double getNirSpecFrameReadTime(String subarray, String readoutPattern, Project version) {
        return frameTime(number("NirSpecColumns", subarray, readoutPattern) / number("NirSpecNumOutputs", subarray, readoutPattern), number("NirSpecRows", subarray, readoutPattern));
    }

    public double getNirSpecGratingAptPositionsMoved() {
        return number("NirSpecGratingAptPositionsMoved");
    }

    public int getNirSpecGratingBaseDuration() {
        return (int) number("NirSpecGratingBaseDuration");
    }

    public int getNirSpecGratingCharacterDuration() {
        return (int) number("NirSpecGratingCharacterDuration");
    }

    public double getNirSpecGratingMaxPositionsMoved() {
        return number("NirSpecGratingMaxPositionsMoved");
    }

    public int getNirSpecGratingMoveDuration() {
        return (int) number("NirSpecGratingMoveDuration");
    }

    public int getNirSpecGratingPositionDuration() {
        return (int) number("NirSpecGratingPositionDuration");
    }

    public int getNirSpecGratingRuninDuration() {
        return (int) number("NirSpecGratingRuninDuration");
    }

    public int getNirSpecGratingTiltDuration() {
        return (int) number("NirSpecGratingTiltDuration");
    }

    public int getNirSpecGratingTlmDuration() {
        return (int) number("NirSpecGratingTlmDuration");
    }

    public int getNirSpecLampPowerDuration() {
        return (int) number("NirSpecLampPowerDuration");
    }

    public int getNirSpecMsaConfigBarDuration() {
        return (int) number("NirSpecMsaConfigBarDuration");
    }

    public int getNirSpecMsaConfigNoFileDuration() {
        return (int) number("NirSpecMsaConfigNoFileDuration");
    }

    public int getNirSpecMsaConfigPostIfuDuration() {
        return (int) number("NirSpecMsaConfigPostIfuDuration");
    }

    public double getNirSpecMsaTaConstant() {
        return number("NirSpecMsaTaConstant");
    }

    public int getNirSpecMsaTaLocateDuration() {
        return (int) number("NirSpecMsaTaLocateDuration");
    }

    public int getNirSpecMsaTaMaxNumRefStars() {
        return (int) number("NirSpecMsaTaMaxNumRefStars");
    }

    public int getNirSpecMsaTaMinNumRefStars() {
        return (int) number("NirSpecMsaTaMinNumRefStars");
    }

    public int getNirSpecMsaTaOverhead() {
        return (int) number("NirSpecMsaTaOverhead");
    }

    public int getNirSpecNImagesMax(String subarray, String readoutPattern, Project version) {
        return (int) number("NirSpecNImagesMax", subarray, readoutPattern);
    }

    public int getNirSpecNRowsPktMax(String subarray, String readoutPattern, Project version) {
        return (int) number("NirSpecNRowsPktMax", subarray, readoutPattern);
    }

    public int getNirSpecNumOutputs(String subarray, String readoutPattern, Project version) {
        return (int) number("NirSpecNumOutputs", subarray, readoutPattern);
    }

    public int getNirSpecNumResetRows(String subarray, String readoutPattern, Project version) {
        return (int) number("NirSpecNumResetRows", subarray, readoutPattern);
    }

    public int getNirSpecRows(String subarray, String readoutPattern, Project version) {
        return (int) number("NirSpecRows", subarray, readoutPattern);
    }

    public int getNirSpecScienceCompilationDuration() {
        return (int) number("NirSpecScienceCompilationDuration");
    }

    public int getNirSpecShortDetQuadAllDuration() {
        return (int) number("NirSpecShortDetQuadAllDuration");
    }

    public int getNirSpecShortDetQuadStdDuration() {
        return (int) number("NirSpecShortDetQuadStdDuration");
    }

    public int getNirSpecSpaceWireConfigDuration() {
        return (int) number("NirSpecSpaceWireConfigDuration");
    }

    public String getNirSpecSubarrayUserFacingName(String name) {
        return text("NirSpecSubarrayUserFacingName", name);
    }

    public int getNirSpecWataCompilationDuration() {
        return (int) number("NirSpecWataCompilationDuration");
    }

    public int getNirSpecWataTargetLocateDuration() {
        return (int) number("NirSpecWataTargetLocateDuration");
    }

    public int getNirSpecWheelCharacterOssCompilationDuration() {
        return (int) number("NirSpecWheelCharacterOssCompilationDuration");
    }

    public int getNirSpecWheelRuninOssCompilationDuration() {
        return (int) number("NirSpecWheelRuninOssCompilationDuration");
    }

    public int getNircamCoronMaxIntegrationDuration() {
        return (int) number("NircamCoronMaxIntegrationDuration");
    }

    public int getNirissColumns(String name, Project version) {
        return (int) number("NirissColumns", name);
    }

    public int getNirissDataAcqConfigDuration() {
        return (int) number("NirissDataAcqConfigDuration");
    }

    public int getNirissDataAcqExpCompleteDuration() {
        return (int) number("NirissDataAcqExpCompleteDuration");
    }

    public int getNirissEovCompilationDuration() {
        return (int) number("NirissEovCompilationDuration");
    }

    public int getNirissFgsHgaTlmDuration() {
        return (int) number("NirissFgsHgaTlmDuration");
    }

    public int getNirissFocusCompilationDuration() {
        return (int) number("NirissFocusCompilationDuration");
    }

    public double getNirissFocusMoveBacklashDuration() {
        return number("NirissFocusMoveBacklashDuration");
    }

    public int getNirissFocusMoveBaseDuration() {
        return (int) number("NirissFocusMoveBaseDuration");
    }

    public double getNirissFocusMovePerMmDuration() {
        return number("NirissFocusMovePerMmDuration");
    }

    public int getNirissFocusPositionReadDuration() {
        return (int) number("NirissFocusPositionReadDuration");
    }

    public int getNirissFocusPositionTlmDuration() {
        return (int) number("NirissFocusPositionTlmDuration");
    }

    public int getNirissFpeConfigDuration() {
        return (int) number("NirissFpeConfigDuration");
    }

    public double getNirissFrameReadTime(String name, Project version) {
        return frameTime(number("NirissColumns", name) / number("NirissNumOutputs", name), number("NirissRows", name));
    }

    public int getNirissLampOffDuration() {
        return (int) number("NirissLampOffDuration");
    }

    public int getNirissLampOnDuration() {
        return (int) number("NirissLampOnDuration");
    }

    public int getNirissNImagesMax(String name, Project version) {
        return (int) number("NirissNImagesMax", name);
    }

    public int getNirissNRowsPktMax(String name, Project version) {
        return (int) number("NirissNRowsPktMax", name);
    }

    public int getNirissNumOutputs(String name, Project version) {
        return (int) number("NirissNumOutputs", name);
    }

    public int getNirissNumResetRows(String name, Project version) {
        return (int) number("NirissNumResetRows", name);
    }

    public int getNirissRows(String name, Project version) {
        return (int) number("NirissRows", name);
    }

    public int getNirissScienceCompilationDuration() {
        return (int) number("NirissScienceCompilationDuration");
    }

    public int getNirissTargetAcqCompilationDuration() {
        return (int) number("NirissTargetAcqCompilationDuration");
    }

    public int getNirissTargetLocateDuration() {
        return (int) number("NirissTargetLocateDuration");
    }

    public int getNirissTransitionDuration() {
        return (int) number("NirissTransitionDuration");
    }

    public int getNirissWheelMoveBaseDuration() {
        return (int) number("NirissWheelMoveBaseDuration");
    }

    public int getNirissWheelMovePositionDuration() {
        return (int) number("NirissWheelMovePositionDuration");
    }

    public int getNirissWheelPostMoveDuration() {
        return (int) number("NirissWheelPostMoveDuration");
    }

    public int getNumFrames(int id) {
        return (int) number("NumFrames", id);
    }

    public int getNumResets1(int id) {
        return (int) number("NumResets1", id);
    }

    public int getNumResets2(int id) {
        return (int) number("NumResets2", id);
    }

    public int getOssEventMessageDuration() {
        return (int) number("OssEventMessageDuration");
    }

    public int getParExpGroupSeqDuration() {
        return (int) number("ParExpGroupSeqDuration");
    }

    public int getParSamGroupDuration() {
        return (int) number("ParSamGroupDuration");
    }

    public int getParallelCompilationDuration() {
        return (int) number("ParallelCompilationDuration");
    }

    public int getPrismMinSeparation() {
        return (int) number("PrismMinSeparation");
    }

    public int getQuadrantGapInShutters() {
        return (int) number("QuadrantGapInShutters");
    }

    public double getSamCoarseOverheadDuration() {
        return number("SamCoarseOverheadDuration");
    }

    public double getSamCompilationDuration() {
        return number("SamCompilationDuration");
    }

    public double getSamOverheadDuration() {
        return number("SamOverheadDuration");
    }

    public double getSpectralOverlapThreshold() {
        return number("SpectralOverlapThreshold");
    }

    public double getSustainableDataDownlinkRate() {
        return number("SustainableDataDownlinkRate");
    }

    public double getVisitEndOverheadDuration() {
        return number("VisitEndOverheadDuration");
    }

    public double getVisitInBetweenOverheadDuration() {
        return number("VisitInBetweenOverheadDuration");
    }

    public int getVisitStartOverheadDuration() {
        return (int) number("VisitStartOverheadDuration");
    }

    public int getWfsMirrorMoveTime() {
        return (int) number("WfsMirrorMoveTime");
    }

    public int getWfscCompilationDuration() {
        return (int) number("WfscCompilationDuration");
    }

    public int getWorstCaseSlewDuration() {
        return (int) number("WorstCaseSlewDuration");
    }

    public boolean isNirCamAsicStripe(String name, Project version) {
        return isListed("NirCamAsicStripe", name);
    }

    public boolean isNirCamExtendedSource(String name, Project version) {
        return isListed("NirCamExtendedSource", name);
    }

    public boolean isNirCamPointSource(String name, Project version) {
        return isListed("NirCamPointSource", name);
    }

    public boolean isNirCamSubGrism(String name, Project version) {
        return isListed("NirCamSubGrism", name);
    }

    public boolean isNirCamSuperStripe(String name, Project version) {
        return isListed("NirCamSuperStripe", name);
    }

    public boolean isValidMiriSubarrayReadoutPattern(String subarray, String readoutPattern, Project version) {
        return isListed("ValidMiriSubarrayReadoutPattern", subarray + "/" + readoutPattern);
    }
}
