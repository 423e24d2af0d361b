/*
 * Stand-in for Percy, the outside MOSS program (moving object support) that the MOSS server (033
 * MOSSServerImpl) runs as "run_percy <folder> <file>" on the command file (.per) the program sent:
 * stubs/moss/run_percy runs this file with the JDK's source launcher, the program's classes on its
 * class path. It reads the commands the program's MOSS client (020 MossClient) writes and does their
 * work, roughly (to a few hundredths of a degree for planets and comets, a degree or so for satellites):
 * a comet (MAKE COMET ... DISTANCE OF PERIAPSE, ECCENTRICITY, INCLINATION, LONGITUDE OF NODE, ARGUMENT OF
 * PERIAPSE, TIME OF PASSAGE), an asteroid (SEMI-MAJOR AXIS, MEAN ANOMALY AT EPOCH, EPOCH OF
 * ELEMENTS; both ecliptic J2000 elements, two-body motion about the Sun) or a planet or Pluto by its
 * name (mean orbital elements of the planets, J2000 and their rates a century). A standard satellite
 * (IO, TITAN, MOON, ...) moves on a circular orbit in its planet's equator (the Moon's in the
 * ecliptic), of the period the program's PeriodTable reads (SolarSystemConstants), the radius Kepler's
 * law gives with the planet's GM, from its mean longitude at J2000 (published for the Moon, the
 * Galilean satellites and Titan; 0 for the others). MAKE SATELLITE ... ORBITTING <parent> moves on its
 * elements about the parent's equator (or the pole it gives); DESIGNATE places a point on or near a
 * body: PLANETOGRAPHIC (west longitude, height over the radius), PLANETOCENTRIC, MAGNETIC and TORUS
 * (about the pole and origin given), turning with the body (IAU poles and prime meridians at J2000,
 * rotation periods of the PeriodTable; synchronous satellites keep longitude 0 towards their
 * planet), or NORTH, SOLAR and USER POSITION ANGLE offsets on the sky. Bodies are spheres of their
 * published radii (points where none is known). Positions are seen from the Earth's centre (HST and
 * EARTH alike), the Sun or another body, corrected for light time, J2000 RA and Dec. Dates are MOSS
 * dates (2026-OCT-01:00:00:00); time scales are not told apart.
 * DEFINE gives names to dates, CREATE <window> FROM a TO b and COPY a b make windows, UNION and
 * INTERSECT join two, SHOW WINDOW prints one. FIND <window> [NOT] <condition> [WITHIN <window>]
 * finds where the condition holds, evaluated every SET STEPSIZE over the WITHIN window (else the SET
 * BOUNDS), each change of state found to a second: SEPARATION, DISTANCE, ANGULAR RATE, RANGE_RATE,
 * APPARENT DIAMETER, PHASE, CENTRAL MERIDIAN, ORBITAL LONGITUDE (from superior conjunction, in the
 * direction of motion) and GALACTIC LATITUDE against GREATER THAN, LESS THAN, BETWEEN or LOCAL
 * MAXIMUM MINUS / MINIMUM PLUS; OCCULTATION and TRANSIT (the discs overlap) and UMBRAL or PENUMBRAL,
 * FULL or PARTIAL ECLIPSE (the shadow cone of the Sun's disc). GENERATE REPORT EPHEMERIDES FROM a TO
 * b EVERY n DAY|HOUR|MINUTE SAVE TO MOSS_DIR:<name> writes the report of the NEW ENTRY columns (time,
 * RA, Dec in degrees, range in AU, rate in arcsec/s, four spaces apart; with HEADER LEGEND their
 * headings first), TRACK <target> ... OVER <window> ... INTO MOSS_DIR:<name> writes <name>.trh (the
 * target's position each day of the window; CHEBY <target> RELATIVE <observer> FROM a TO b INTO
 * MOSS_DIR:<name> the same over a to b) and CHEBY_WINDOW <window> INTO MOSS_DIR:<name> writes
 * <name>.wnd (the window's intervals, yyyy.ddd:hh:mm:ss). There are no Chebyshev fits, nutation,
 * aberration or satellite perturbations. A command it cannot read is reported as " Error: ..." and
 * the run ends with status 1.
 */
package standin.moss;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.DoubleFunction;
import java.util.function.DoublePredicate;
import java.util.function.DoubleUnaryOperator;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;

public final class PercyStandIn {

    private static final double K = 0.01720209895;             // Gaussian gravitational constant, rad/day
    private static final double C_AU_PER_DAY = 173.1446326847;
    private static final double OBLIQUITY = Math.toRadians(23.43928);
    private static final double J2000 = 2451545.0;
    private static final double KM = 149597870.7;               // kilometres an AU
    private static final double[] EQUATOR_POLE = ecliptic(0, 90);

    private static final DateTimeFormatter MOSS_DATE = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("uuuu-MMM-dd:HH:mm:ss").toFormatter(Locale.ENGLISH);
    private static final DateTimeFormatter WINDOW_DATE = DateTimeFormatter.ofPattern("uuuu.DDD:HH:mm:ss", Locale.ENGLISH);

    /** Mean elements of the planets: a (AU), e, I, L, long. of perihelion, node (degrees) at J2000, then a century's rates. */
    private static final Map<String, double[]> PLANETS = new HashMap<>();

    static {
        PLANETS.put("MERCURY", new double[] {0.38709927, 0.20563593, 7.00497902, 252.25032350, 77.45779628, 48.33076593,
            0.00000037, 0.00001906, -0.00594749, 149472.67411175, 0.16047689, -0.12534081});
        PLANETS.put("VENUS", new double[] {0.72333566, 0.00677672, 3.39467605, 181.97909950, 131.60246718, 76.67984255,
            0.00000390, -0.00004107, -0.00078890, 58517.81538729, 0.00268329, -0.27769418});
        PLANETS.put("EARTH", new double[] {1.00000261, 0.01671123, -0.00001531, 100.46457166, 102.93768193, 0.0,
            0.00000562, -0.00004392, -0.01294668, 35999.37244981, 0.32327364, 0.0});
        PLANETS.put("MARS", new double[] {1.52371034, 0.09339410, 1.84969142, -4.55343205, -23.94362959, 49.55953891,
            0.00001847, 0.00007882, -0.00813131, 19140.30268499, 0.44441088, -0.29257343});
        PLANETS.put("JUPITER", new double[] {5.20288700, 0.04838624, 1.30439695, 34.39644051, 14.72847983, 100.47390909,
            -0.00011607, -0.00013253, -0.00183714, 3034.74612775, 0.21252668, 0.20469106});
        PLANETS.put("SATURN", new double[] {9.53667594, 0.05386179, 2.48599187, 49.95424423, 92.59887831, 113.66242448,
            -0.00125060, -0.00050991, 0.00193609, 1222.49362201, -0.41897216, -0.28867794});
        PLANETS.put("URANUS", new double[] {19.18916464, 0.04725744, 0.77263783, 313.23810451, 170.95427630, 74.01692503,
            -0.00196176, -0.00004397, -0.00242939, 428.48202785, 0.40805281, 0.04240589});
        PLANETS.put("NEPTUNE", new double[] {30.06992276, 0.00859048, 1.77004347, -55.12002969, 44.96476227, 131.78422574,
            0.00026291, 0.00005105, 0.00035372, 218.45945325, -0.32241464, -0.01262724});
        PLANETS.put("PLUTO", new double[] {39.48211675, 0.24882730, 17.14001206, 238.92903833, 224.06891629, 110.30393684,
            -0.00031596, 0.00005170, 0.00004818, 145.20780515, -0.04062942, -0.01183482});
    }

    /**
     * Radius (km), pole RA and Dec (J2000 degrees; "-" its planet's), prime meridian at J2000 (degrees), sense of
     * rotation (of a satellite: of its orbit, against its planet's), mean longitude at J2000 from its equator's
     * node on the Earth's equator (degrees); IAU and published mean values.
     */
    private static final Map<String, double[]> PHYSICAL = new HashMap<>();

    /** GM (km^3/s^2) of the planets whose satellites are standard targets, with their satellites. */
    private static final Map<String, Double> GM = Map.of("SUN", 1.32712440018e11, "EARTH", 403503.2, "MARS", 42828.4,
            "JUPITER", 1.26686534e8, "SATURN", 3.7931207e7, "URANUS", 5793951.0, "NEPTUNE", 6835100.0, "PLUTO", 975.5,
            "HAUMEA", 267.4, "ERIS", 1108.0);

    /** The planet of each standard satellite, and the orbital and rotation periods (days) of the standard targets. */
    private static final Map<String, String> PARENTS = new HashMap<>();
    private static final Map<String, Double[]> PERIODS = new HashMap<>();

    static {
        for (String lRow : """
                SUN 696000 286.13 63.87 84.176 1
                MERCURY 2440.5 281.01 61.42 329.548 1
                VENUS 6051.8 272.76 67.16 160.2 -1
                EARTH 6378.1 0 90 190.147 1
                MARS 3396.2 317.68 52.89 176.63 1
                JUPITER 71492 268.06 64.50 284.95 1
                SATURN 60268 40.59 83.54 38.9 1
                URANUS 25559 257.31 -15.18 203.81 -1
                NEPTUNE 24764 299.36 43.46 253.18 1
                PLUTO 1188.3 132.99 -6.16 302.695 1
                MOON 1737.4 270 66.56 0 1 218.32
                IO 1821.6 - - 0 1 20.0
                EUROPA 1560.8 - - 0 1 214.4
                GANYMEDE 2634.1 - - 0 1 221.6
                CALLISTO 2410.3 - - 0 1 80.3
                TITAN 2574.7 - - 0 1 11.9
                TRITON 1353.4 - - 0 -1
                PHOBOS 11.1
                DEIMOS 6.2
                AMALTHEA 83.5
                MIMAS 198.2
                ENCELADUS 252.1
                TETHYS 531.1
                DIONE 561.4
                RHEA 763.8
                HYPERION 135
                IAPETUS 734.5
                PHOEBE 106.5
                MIRANDA 235.8
                ARIEL 578.9
                UMBRIEL 584.7
                TITANIA 788.4
                OBERON 761.4
                CHARON 606
                """.strip().split("\n")) {
            String[] lColumns = (lRow.strip() + " - - 0 1 0").split(" ");
            double[] lValues = new double[6];
            for (int i = 0; i < 6; i++) {
                lValues[i] = "-".equals(lColumns[i + 1]) ? Double.NaN : Double.parseDouble(lColumns[i + 1]);
            }
            PHYSICAL.put(lColumns[0], lValues);
        }
        try {
            for (Class<?> lGroup : SolarSystemConstants.class.getClasses()) {
                if (lGroup.isEnum() && lGroup.getSimpleName().endsWith("_STD_TARGET")) {
                    String lParent = lGroup.getSimpleName().replace("_STD_TARGET", "");
                    for (Object lBody : lGroup.getEnumConstants()) {
                        String lName = ((Enum<?>) lBody).name();
                        if (!"LVL1".equals(lParent)) {
                            PARENTS.put(lName, lParent);
                        }
                        PERIODS.put(lName, new Double[] {(Double) lGroup.getMethod("getOrbitalPeriod").invoke(lBody),
                            (Double) lGroup.getMethod("getRotationalPeriod").invoke(lBody)});
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A body moving about the Sun on a conic: perihelion distance, e, I, node, arg. of perihelion (radians), perihelion time (JD). */
    private record Orbit(double q, double e, double i, double node, double peri, double tp) {
    }

    private final Path fFolder;
    private final Map<String, String> fDates = new HashMap<>();
    private final Map<String, List<double[]>> fWindows = new HashMap<>();
    private final Map<String, Orbit> fBodies = new HashMap<>();
    private final Map<String, String> fEntries = new HashMap<>();
    private final List<String> fColumns = new ArrayList<>();
    /** Made satellites and designated points: their centre, and their position from it (ecliptic, AU) at a time. */
    private final Map<String, String> fCenters = new HashMap<>();
    private final Map<String, DoubleFunction<double[]>> fOffsets = new HashMap<>();
    private double fStep = 1 / 1440.0;
    private double[] fBounds;

    private PercyStandIn(Path iFolder) {
        fFolder = iFolder;
    }

    public static void main(String[] iArgs) throws IOException {
        Path lFolder = Path.of(iArgs[0]);
        String lScript = Files.readString(lFolder.resolve(iArgs[1]), StandardCharsets.ISO_8859_1);
        try {
            new PercyStandIn(lFolder).run(lScript);
        } catch (RuntimeException e) {
            System.out.println(" Error: " + e.getMessage());
            System.exit(1);
        }
    }

    private void run(String iScript) throws IOException {
        StringBuilder lText = new StringBuilder();
        for (String lLine : iScript.split("\n")) {
            if (!lLine.trim().startsWith(";")) {
                lText.append(lLine).append('\n');
            }
        }
        for (String lCommand : lText.toString().split(";")) {
            String lLine = lCommand.trim().replaceAll("\\s+", " ");
            if (!lLine.isEmpty()) {
                System.out.println(lLine);
                command(lLine);
            }
        }
    }

    private void command(String iLine) throws IOException {
        String lWord = iLine.split(" ")[0].toUpperCase(Locale.ROOT);
        Matcher m;
        switch (lWord) {
            case "ECHO", "SET", "NEW" -> {
                if ((m = Pattern.compile("SET STEPSIZE (\\S+) (\\S+?)S?").matcher(iLine)).matches()) {
                    fStep = days(m.group(1), m.group(2));
                } else if ((m = Pattern.compile("SET BOUNDS FROM (\\S+) TO (\\S+)").matcher(iLine)).matches()) {
                    fBounds = new double[] {jd(m.group(1)), jd(m.group(2))};
                } else if ((m = Pattern.compile("NEW ENTRY (\\S+) DESCRIPTION (.*)").matcher(iLine)).matches()) {
                    fEntries.put(m.group(1), m.group(2));
                } else if ((m = Pattern.compile("NEW REPORT \\S+ ENTRIES (.*)").matcher(iLine)).matches()) {
                    fColumns.clear();
                    fColumns.addAll(List.of(m.group(1).split(" ")));
                }
            }
            case "DEFINE" -> {
                String[] lParts = iLine.split(" ");
                if (lParts.length > 2 && lParts[2].contains("-") && lParts[2].contains(":")) {
                    fDates.put(lParts[1], lParts[2]);
                }
            }
            case "MAKE" -> make(iLine);
            case "DESIGNATE" -> designate(iLine);
            case "FIND" -> find(iLine);
            case "UNION", "INTERSECT" -> {
                m = match("(UNION|INTERSECT) (\\S+) (\\S+) (\\S+)", iLine);
                fWindows.put(m.group(4), combine(window(m.group(2)), window(m.group(3)), "UNION".equals(lWord)));
            }
            case "SHOW" -> {
                for (double[] lSpan : window(match("SHOW WINDOW (\\S+)", iLine).group(1))) {
                    System.out.println("   " + date(lSpan[0], WINDOW_DATE) + "   " + date(lSpan[1], WINDOW_DATE));
                }
            }
            case "CREATE" -> {
                m = match("CREATE (\\S+) FROM (\\S+) TO (\\S+)", iLine);
                fWindows.put(m.group(1), new ArrayList<>(List.of(new double[] {jd(m.group(2)), jd(m.group(3))})));
            }
            case "COPY" -> {
                m = match("COPY (\\S+) (\\S+)", iLine);
                fWindows.put(m.group(2), window(m.group(1)));
            }
            case "GENERATE" -> report(match("GENERATE REPORT \\S+ FROM (\\S+) TO (\\S+) EVERY (\\S+) (\\S+?)S? (?:HEADER LEGEND )?SAVE TO MOSS_DIR:(\\S+)", iLine));
            case "TRACK" -> {
                m = match("TRACK (\\S+) RELATIVE (\\S+) OVER (\\S+) .*INTO MOSS_DIR:(\\S+) .*", iLine);
                track(m.group(1), m.group(2), m.group(3), window(m.group(3)), m.group(4));
            }
            case "CHEBY" -> {
                m = match("CHEBY (\\S+) RELATIVE (\\S+) FROM (\\S+) TO (\\S+) INTO MOSS_DIR:(\\S+).*", iLine);
                track(m.group(1), m.group(2), m.group(3) + " to " + m.group(4),
                        List.of(new double[] {jd(m.group(3)), jd(m.group(4))}), m.group(5));
            }
            case "CHEBY_WINDOW" -> {
                m = match("CHEBY_WINDOW (\\S+) INTO MOSS_DIR:(\\S+)", iLine);
                StringBuilder lOut = new StringBuilder();
                for (double[] lSpan : window(m.group(1))) {
                    lOut.append(date(lSpan[0], WINDOW_DATE)).append("   ").append(date(lSpan[1], WINDOW_DATE)).append('\n');
                }
                Files.writeString(fFolder.resolve(m.group(2) + ".wnd"), lOut);
            }
            default -> throw new IllegalArgumentException("not done by the Percy stand-in: " + iLine);
        }
    }

    private static Matcher match(String iPattern, String iLine) {
        Matcher m = Pattern.compile(iPattern, Pattern.CASE_INSENSITIVE).matcher(iLine);
        if (!m.matches()) {
            throw new IllegalArgumentException("cannot read: " + iLine);
        }
        return m;
    }

    private static double element(String iLine, String iName) {
        Matcher m = Pattern.compile(iName + " (-?[0-9.Ee+-]+)").matcher(iLine);
        if (!m.find()) {
            throw new IllegalArgumentException("no " + iName + " in: " + iLine);
        }
        return Double.parseDouble(m.group(1));
    }

    private static double optional(String iLine, String iName, double iDefault) {
        return iLine.contains(iName + " ") ? element(iLine, iName) : iDefault;
    }

    /** A value and its rate a day ("NAME v UNITS [r UNITS/DAY]"), or null when the line has none. */
    private static double[] rated(String iLine, String iName) {
        Matcher m = Pattern.compile(iName + " (-?[0-9.Ee+-]+) \\S+(?: (-?[0-9.Ee+-]+) \\S+/DAY)?").matcher(iLine);
        return m.find() ? new double[] {Double.parseDouble(m.group(1)), m.group(2) == null ? 0 : Double.parseDouble(m.group(2))} : null;
    }

    private static double days(String iCount, String iUnit) {
        return Double.parseDouble(iCount) * switch (iUnit.toUpperCase(Locale.ROOT)) {
            case "DAY" -> 1.0;
            case "HOUR" -> 1 / 24.0;
            case "MINUTE" -> 1 / 1440.0;
            default -> throw new IllegalArgumentException("step unit " + iUnit);
        };
    }

    private static String word(String iLine, String iName) {
        Matcher m = Pattern.compile(iName + " (\\S+)").matcher(iLine);
        return m.find() ? m.group(1) : null;
    }

    private void make(String iLine) {
        Matcher m = Pattern.compile("MAKE SATELLITE (\\S+) ORBITTING (\\S+) (.*)").matcher(iLine);
        if (m.matches()) {
            satellite(m.group(1), m.group(2), m.group(3));
            return;
        }
        m = match("MAKE (COMET|ASTEROID) (\\S+) USING ELEMENTS (.*)", iLine);
        String lElements = m.group(3);
        double e = element(lElements, "ECCENTRICITY");
        double i = Math.toRadians(element(lElements, "INCLINATION"));
        double node = Math.toRadians(element(lElements, "LONGITUDE OF NODE"));
        double peri = Math.toRadians(element(lElements, "ARGUMENT OF PERIAPSE"));
        if (lElements.contains("DISTANCE OF PERIAPSE")) {
            fBodies.put(m.group(2), new Orbit(element(lElements, "DISTANCE OF PERIAPSE"), e, i, node, peri,
                    jd(word(lElements, "TIME OF PASSAGE"))));
        } else {
            double a = element(lElements, "SEMI-MAJOR AXIS");
            double lMeanAnomaly = Math.toRadians(element(lElements, "MEAN ANOMALY AT EPOCH"));
            double lEpoch = jd(word(lElements, "EPOCH OF ELEMENTS"));
            fBodies.put(m.group(2), new Orbit(a * (1 - e), e, i, node, peri, lEpoch - lMeanAnomaly / (K / Math.pow(a, 1.5))));
        }
    }

    /** A satellite on its elements (km, degrees, degrees a day) about the equator of its parent or the pole given. */
    private void satellite(String iName, String iParent, String iElements) {
        double a = element(iElements, "SEMI-MAJOR AXIS");
        double lMotion = GM.containsKey(iParent) && !iElements.contains("MEAN MOTION ")
                ? Math.toDegrees(Math.sqrt(GM.get(iParent) / (a * a * a))) * 86400 : element(iElements, "MEAN MOTION");
        double e = optional(iElements, "ECCENTRICITY", 0);
        double i = Math.toRadians(optional(iElements, "INCLINATION", 0));
        double lNode = optional(iElements, "LONGITUDE OF NODE", 0);
        double lPerihelion = optional(iElements, "LONGITUDE OF PERIAPSE", 0);
        double lLongitude = optional(iElements, "MEAN LONGITUDE AT EPOCH", 0);
        double lNodeRate = optional(iElements, "NODE RATE", 0);
        double lPeriRate = optional(iElements, "PERIAPSE RATE", 0);
        double lEpoch = word(iElements, "EPOCH OF ELEMENTS") == null ? J2000 : jd(word(iElements, "EPOCH OF ELEMENTS"));
        double[] lPole = iElements.contains("RIGHT ASCENSION OF POLE")
                ? ecliptic(element(iElements, "RIGHT ASCENSION OF POLE"), element(iElements, "DECLINATION OF POLE")) : null;
        fCenters.put(iName, iParent);
        fOffsets.put(iName, t -> {
            double dt = t - lEpoch;
            double lO = lNode + lNodeRate * dt;
            double lW = lPerihelion + lPeriRate * dt;
            double[] p = ellipse(a / KM, e, i, Math.toRadians(lO), Math.toRadians(lW - lO), Math.toRadians(lLongitude + lMotion * dt - lW));
            double[] z = lPole == null ? pole(iParent) : lPole;
            double[][] f = frame(z);
            return sum(p[0], f[0], p[1], f[1], p[2], z);
        });
    }

    /** A point fixed on a body, turning with it, or offset from it on the sky. */
    private void designate(String iLine) {
        Matcher m = match("DESIGNATE (\\S+) CENTER (\\S+) (?:OBSERVER (\\S+) )?REFERENCE (.*)", iLine);
        String lCenter = m.group(2);
        String lObserver = m.group(3) == null ? "EARTH" : m.group(3);
        String lReference = m.group(4);
        double lEpoch = word(lReference, "EPOCH") == null ? J2000 : jd(word(lReference, "EPOCH"));
        double[] lLat = rated(lReference, "(?<!POLAR |ORIGIN )LATITUDE");
        double[] lLon = rated(lReference, "(?<!POLAR |ORIGIN )LONGITUDE");
        double[] lRadius = rated(lReference, "(?<!ORIGIN )RADIUS");
        double[] lHeight = rated(lReference, "HEIGHT");
        double[] lAngle = rated(lReference, " ANGLE");
        double lWest = -sense(lCenter);
        fCenters.put(m.group(1), lCenter);
        fOffsets.put(m.group(1), t -> {
            double dt = t - lEpoch;
            if (lReference.contains("POSITION ANGLE")) {
                double[] d = sub(heliocentric(lCenter, t), heliocentric(lObserver, t));
                double[] l = unit(d);
                double[] lNorth = unit(sum(1, EQUATOR_POLE, -dot(EQUATOR_POLE, l), l, 0, l));
                double[] lSun = heliocentric(lCenter, t);
                double u = Math.toRadians(lReference.startsWith("USER") ? element(lReference, "REFERENCE") : 0);
                double[] lRef = lReference.startsWith("SOLAR") ? unit(sum(-1, lSun, dot(lSun, l), l, 0, l))
                        : sum(Math.cos(u), lNorth, Math.sin(u), cross(lNorth, l), 0, l);
                double lPa = Math.toRadians(lAngle[0] + lAngle[1] * dt);
                double lSize = norm(d) * Math.tan(Math.toRadians((lRadius[0] + lRadius[1] * dt) / 3600));
                return sum(lSize * Math.cos(lPa), lRef, lSize * Math.sin(lPa), cross(lRef, l), 0, l);
            }
            double[] z = pole(lCenter);
            double[] x = fixed(lCenter, t, z, 0, 0);
            double[] lOrigin = new double[3];
            double lKm = lRadius != null ? lRadius[0] + lRadius[1] * dt : radius(lCenter) + (lHeight == null ? 0 : lHeight[0] + lHeight[1] * dt);
            double lLongitude = lReference.startsWith("PLANETOCENTRIC") ? lLon[0] + lLon[1] * dt : lWest * (lLon[0] + lLon[1] * dt);
            if (lReference.contains("POLAR LATITUDE")) {
                z = fixed(lCenter, t, pole(lCenter), element(lReference, "POLAR LATITUDE"), lWest * element(lReference, "POLAR LONGITUDE"));
                x = unit(sum(1, x, -dot(x, z), z, 0, z));
            }
            if (lReference.contains("ORIGIN LATITUDE")) {
                lOrigin = sum(optional(lReference, "ORIGIN RADIUS", 0) / KM, fixed(lCenter, t, pole(lCenter), element(lReference, "ORIGIN LATITUDE"),
                        lWest * element(lReference, "ORIGIN LONGITUDE")), 0, z, 0, z);
            }
            double b = Math.toRadians(lLat[0] + lLat[1] * dt);
            double lL = Math.toRadians(lLongitude);
            double lR = lKm / KM;
            double[] lPoint = sum(lR * Math.cos(b) * Math.cos(lL), x, lR * Math.cos(b) * Math.sin(lL), cross(z, x), lR * Math.sin(b), z);
            return sum(1, lOrigin, 1, lPoint, 0, z);
        });
    }

    private List<double[]> window(String iName) {
        List<double[]> lWindow = fWindows.get(iName);
        if (lWindow == null) {
            throw new IllegalArgumentException("no window " + iName);
        }
        return lWindow;
    }

    /** The Julian date of a MOSS date or of a name DEFINE gave one. */
    private double jd(String iDate) {
        String lDate = fDates.getOrDefault(iDate, iDate).replaceAll("(TDB|UTC|TT|ET)$", "");
        LocalDateTime lTime = LocalDateTime.parse(lDate, MOSS_DATE);
        return lTime.toEpochSecond(ZoneOffset.UTC) / 86400.0 + 2440587.5;
    }

    private static String date(double iJd, DateTimeFormatter iFormat) {
        long lSeconds = Math.round((iJd - 2440587.5) * 86400.0);
        return LocalDateTime.ofEpochSecond(lSeconds, 0, ZoneOffset.UTC).format(iFormat).toUpperCase(Locale.ROOT);
    }

    /** Heliocentric ecliptic J2000 position (AU) of a named body at the Julian date. */
    private double[] heliocentric(String iBody, double iJd) {
        String lBody = "HST".equals(iBody) || "JWST".equals(iBody) ? "EARTH" : iBody;
        Orbit lOrbit = fBodies.get(lBody);
        if (lOrbit != null) {
            return position(lOrbit, iJd);
        }
        String lCenter = center(lBody);
        if (!"SUN".equals(lCenter)) {
            DoubleFunction<double[]> lOffset = fOffsets.get(lBody);
            return sum(1, heliocentric(lCenter, iJd), 1, lOffset != null ? lOffset.apply(iJd) : circular(lBody, lCenter, iJd), 0, null);
        }
        if ("SUN".equals(lBody)) {
            return new double[3];
        }
        double[] p = PLANETS.get(lBody);
        if (p == null) {
            throw new IllegalArgumentException("unknown body " + lBody);
        }
        double t = (iJd - J2000) / 36525.0;
        double a = p[0] + p[6] * t;
        double e = p[1] + p[7] * t;
        double lLongitude = p[3] + p[9] * t;
        double lPerihelion = p[4] + p[10] * t;
        double lNode = p[5] + p[11] * t;
        double lMeanAnomaly = Math.toRadians(lLongitude - lPerihelion);
        double tp = iJd - lMeanAnomaly / (K / Math.pow(a, 1.5));
        return position(new Orbit(a * (1 - e), e, Math.toRadians(p[2] + p[8] * t), Math.toRadians(lNode),
                Math.toRadians(lPerihelion - lNode), tp), iJd);
    }

    /** The body a satellite or designated point moves about; SUN for the others. */
    private String center(String iBody) {
        return fCenters.getOrDefault(iBody, PARENTS.getOrDefault(iBody, "SUN"));
    }

    /** A standard satellite on its circular orbit: position from its planet (AU) at the Julian date. */
    private double[] circular(String iBody, String iParent, double iJd) {
        Double lPeriod = PERIODS.get(iBody)[0];
        if (lPeriod == null || !GM.containsKey(iParent)) {
            throw new IllegalArgumentException("no orbit known for " + iBody);
        }
        double[] p = PHYSICAL.getOrDefault(iBody, new double[] {0, Double.NaN, Double.NaN, 0, 1, 0});
        double a = Math.cbrt(GM.get(iParent) * Math.pow(lPeriod * 86400 / (2 * Math.PI), 2)) / KM;
        double[] z = Double.isNaN(p[1]) ? pole(iParent) : ecliptic(p[1], p[2]);
        double[][] f = frame(z);
        double lTheta = Math.toRadians(p[5] + sense(iParent) * p[4] * 360 * (iJd - J2000) / lPeriod);
        return sum(a * Math.cos(lTheta), f[0], a * Math.sin(lTheta), f[1], 0, z);
    }

    /** The rotation pole of a body (unit vector, ecliptic J2000): its own, else its planet's, else the ecliptic's. */
    private double[] pole(String iBody) {
        double[] p = PHYSICAL.get(iBody);
        if (p != null && !Double.isNaN(p[1])) {
            return ecliptic(p[1], p[2]);
        }
        return "SUN".equals(center(iBody)) ? new double[] {0, 0, 1} : pole(center(iBody));
    }

    /** Sense of rotation about the pole: 1 direct, -1 retrograde. */
    private double sense(String iBody) {
        double[] p = PHYSICAL.get(iBody);
        return p == null ? 1 : p[4] * (PARENTS.containsKey(iBody) ? sense(PARENTS.get(iBody)) : 1);
    }

    private static double radius(String iBody) {
        double[] p = PHYSICAL.get(iBody);
        return p == null ? 0 : p[0];
    }

    /** The node of the equator of a pole on the Earth's equator, and the direction 90 degrees further along it. */
    private static double[][] frame(double[] iPole) {
        double[] n = cross(EQUATOR_POLE, iPole);
        n = norm(n) < 1e-9 ? new double[] {1, 0, 0} : unit(n);
        return new double[][] {n, cross(iPole, n)};
    }

    /** Angle of a body's prime meridian from the node of its equator (degrees); a synchronous satellite's faces its planet. */
    private double meridian(String iBody, double iJd) {
        Double[] lPeriods = PERIODS.getOrDefault(iBody, new Double[2]);
        double[][] f = frame(pole(iBody));
        if (PARENTS.containsKey(iBody) && lPeriods[1] != null && lPeriods[1].equals(lPeriods[0])) {
            double[] d = sub(heliocentric(PARENTS.get(iBody), iJd), heliocentric(iBody, iJd));
            return Math.toDegrees(Math.atan2(dot(d, f[1]), dot(d, f[0])));
        }
        double w = PHYSICAL.containsKey(iBody) ? PHYSICAL.get(iBody)[3] : 0;
        return lPeriods[1] == null ? w : w + sense(iBody) * 360 * (iJd - J2000) / lPeriods[1];
    }

    /** Unit vector to the point of a body at latitude and east longitude (degrees) about the pole z. */
    private double[] fixed(String iBody, double iJd, double[] z, double iLat, double iLon) {
        double[][] f = frame(pole(iBody));
        double w = Math.toRadians(meridian(iBody, iJd));
        double[] x = sum(Math.cos(w), f[0], Math.sin(w), f[1], 0, z);
        x = unit(sum(1, x, -dot(x, z), z, 0, z));
        double b = Math.toRadians(iLat);
        double l = Math.toRadians(iLon);
        return sum(Math.cos(b) * Math.cos(l), x, Math.cos(b) * Math.sin(l), cross(z, x), Math.sin(b), z);
    }

    /** Two-body position on the conic, from the time since perihelion (ellipse, parabola or hyperbola). */
    private static double[] position(Orbit o, double iJd) {
        double dt = iJd - o.tp();
        double x;
        double y;
        if (o.e() < 0.999999) {
            double a = o.q() / (1 - o.e());
            return ellipse(a, o.e(), o.i(), o.node(), o.peri(), K / Math.pow(a, 1.5) * dt);
        } else if (o.e() > 1.000001) {
            double a = o.q() / (o.e() - 1);
            double lM = K / Math.pow(a, 1.5) * dt;
            double lH = Math.log(2 * Math.abs(lM) / o.e() + 1.8) * Math.signum(lM);
            for (int i = 0; i < 100; i++) {
                lH -= (o.e() * Math.sinh(lH) - lH - lM) / (o.e() * Math.cosh(lH) - 1);
            }
            x = a * (o.e() - Math.cosh(lH));
            y = a * Math.sqrt(o.e() * o.e() - 1) * Math.sinh(lH);
        } else {
            // Barker's equation: tan(v/2) = s with s^3/3 + s = W.
            double w = 3 * K * dt / Math.sqrt(2 * o.q() * o.q() * o.q());
            double lB = Math.cbrt(w + Math.sqrt(w * w + 1));
            double s = lB - 1 / lB;
            x = o.q() * (1 - s * s);
            y = 2 * o.q() * s;
        }
        return orient(x, y, o.i(), o.node(), o.peri());
    }

    /** Position on an ellipse of the mean anomaly (radians), in the frame of its elements. */
    private static double[] ellipse(double a, double e, double i, double iNode, double iPeri, double iMeanAnomaly) {
        double lM = Math.IEEEremainder(iMeanAnomaly, 2 * Math.PI);
        double lE = lM;
        for (int k = 0; k < 50; k++) {
            lE -= (lE - e * Math.sin(lE) - lM) / (1 - e * Math.cos(lE));
        }
        return orient(a * (Math.cos(lE) - e), a * Math.sqrt(1 - e * e) * Math.sin(lE), i, iNode, iPeri);
    }

    private static double[] orient(double x, double y, double i, double iNode, double iPeri) {
        double cw = Math.cos(iPeri);
        double sw = Math.sin(iPeri);
        double cn = Math.cos(iNode);
        double sn = Math.sin(iNode);
        double ci = Math.cos(i);
        double si = Math.sin(i);
        return new double[] {
            (cw * cn - sw * sn * ci) * x + (-sw * cn - cw * sn * ci) * y,
            (cw * sn + sw * cn * ci) * x + (-sw * sn + cw * cn * ci) * y,
            (sw * si) * x + (cw * si) * y};
    }

    /** From the observer at the Julian date to the body when its light left it (ecliptic, AU), and that date. */
    private double[] seen(String iBody, String iObserver, double iJd) {
        double[] lObserver = heliocentric(iObserver, iJd);
        double[] d = new double[4];
        for (int lPass = 0; lPass < 3; lPass++) {
            d[3] = iJd - norm(d) / C_AU_PER_DAY;
            double[] lBody = heliocentric(iBody, d[3]);
            for (int k = 0; k < 3; k++) {
                d[k] = lBody[k] - lObserver[k];
            }
        }
        return d;
    }

    /** RA, Dec (degrees, J2000 equator) and range (AU) of the body seen from the observer, light time corrected. */
    private double[] apparent(String iBody, String iObserver, double iJd) {
        double[] d = equatorial(seen(iBody, iObserver, iJd));
        double lRange = norm(d);
        double lRa = Math.toDegrees(Math.atan2(d[1], d[0]));
        return new double[] {lRa < 0 ? lRa + 360 : lRa, Math.toDegrees(Math.asin(d[2] / lRange)), lRange};
    }

    private static double[] equatorial(double[] d) {
        return new double[] {d[0], d[1] * Math.cos(OBLIQUITY) - d[2] * Math.sin(OBLIQUITY), d[1] * Math.sin(OBLIQUITY) + d[2] * Math.cos(OBLIQUITY)};
    }

    /** Unit vector (ecliptic) of a J2000 RA and Dec in degrees. */
    private static double[] ecliptic(double iRa, double iDec) {
        double a = Math.toRadians(iRa);
        double b = Math.toRadians(iDec);
        double y = Math.cos(b) * Math.sin(a);
        double z = Math.sin(b);
        return new double[] {Math.cos(b) * Math.cos(a), y * Math.cos(OBLIQUITY) + z * Math.sin(OBLIQUITY), -y * Math.sin(OBLIQUITY) + z * Math.cos(OBLIQUITY)};
    }

    /** The target and observer an entry describes ("... OF <target> FROM <observer> ..."). */
    private String[] targetOf(String iEntry) {
        Matcher m = Pattern.compile(" OF (\\S+) FROM (\\S+)").matcher(fEntries.getOrDefault(iEntry, ""));
        if (!m.find()) {
            throw new IllegalArgumentException("no target in entry " + iEntry);
        }
        return new String[] {m.group(1), "HST".equals(m.group(2)) ? "EARTH" : m.group(2)};
    }

    private void report(Matcher m) throws IOException {
        double lStep = days(m.group(3), m.group(4));
        String[] lTarget = targetOf("RA");
        StringBuilder lOut = new StringBuilder();
        if (m.group(0).toUpperCase(Locale.ROOT).contains("HEADER LEGEND")) {
            List<String> lHeadings = new ArrayList<>();
            for (String lColumn : fColumns) {
                Matcher h = Pattern.compile("HEADING \"([^\"]*)\"").matcher(fEntries.getOrDefault(lColumn, ""));
                lHeadings.add(h.find() ? h.group(1) : lColumn);
            }
            lOut.append(String.join("    ", lHeadings)).append('\n');
        }
        for (double t = jd(m.group(1)); t <= jd(m.group(2)) + 1e-9; t += lStep) {
            double[] p = apparent(lTarget[0], lTarget[1], t);
            List<String> lRow = new ArrayList<>();
            for (String lColumn : fColumns) {
                lRow.add(switch (lColumn) {
                    case "TIME" -> date(t, MOSS_DATE);
                    case "RA" -> String.format(Locale.ROOT, "%.7f", p[0]);
                    case "DEC" -> String.format(Locale.ROOT, "%.7f", p[1]);
                    case "RANGE" -> String.format(Locale.ROOT, "%.3f", p[2]);
                    case "RATE" -> String.format(Locale.ROOT, "%.3f", rate(lTarget, t, p));
                    default -> throw new IllegalArgumentException("report entry " + lColumn);
                });
            }
            lOut.append(String.join("    ", lRow)).append('\n');
        }
        Files.writeString(fFolder.resolve(m.group(5)), lOut);
    }

    /** Angular rate in arcseconds a second, over the next minute. */
    private double rate(String[] iTarget, double iJd, double[] iPosition) {
        double[] q = apparent(iTarget[0], iTarget[1], iJd + 1 / 1440.0);
        double lDec = Math.toRadians(iPosition[1]);
        double lDra = Math.toRadians(Math.IEEEremainder(q[0] - iPosition[0], 360)) * Math.cos(lDec);
        double lDdec = Math.toRadians(q[1] - iPosition[1]);
        return Math.toDegrees(Math.hypot(lDra, lDdec)) * 3600 / 60;
    }

    /** The target's position seen from the observer each day of the spans, into <name>.trh. */
    private void track(String iTarget, String iObserver, String iSpanName, List<double[]> iSpans, String iName) throws IOException {
        String lObserver = "HST".equals(iObserver) ? "EARTH" : iObserver;
        StringBuilder lOut = new StringBuilder("; position of " + iTarget + " from " + iObserver
                + " each day of " + iSpanName + ": time, RA, Dec (J2000 degrees), range (AU)\n");
        for (double[] lSpan : iSpans) {
            for (double t = lSpan[0]; t <= lSpan[1] + 1e-9; t += 1) {
                double[] p = apparent(iTarget, lObserver, t);
                lOut.append(String.format(Locale.ROOT, "%s %.7f %.7f %.6f%n", date(t, MOSS_DATE), p[0], p[1], p[2]));
            }
        }
        Files.writeString(fFolder.resolve(iName + ".trh"), lOut);
    }

    /** FIND: the intervals of the WITHIN window (else the bounds) where the condition holds, or with NOT does not. */
    private void find(String iLine) {
        Matcher m = match("FIND (\\S+)( NOT)? (.*?)(?: WITHIN (\\S+))?", iLine);
        String w = m.group(3);
        Matcher c;
        Function<double[], DoublePredicate> lTest;
        if ((c = Pattern.compile("(UMBRAL|PENUMBRAL) (FULL|PARTIAL) ECLIPSE OF (\\S+) BY (\\S+) FROM (\\S+)").matcher(w)).matches()) {
            String a = c.group(3);
            String b = c.group(4);
            boolean lUmbral = "UMBRAL".equals(c.group(1));
            boolean lFull = "FULL".equals(c.group(2));
            String lObserver = c.group(5);
            lTest = span -> t -> {
                double te = seen(a, lObserver, t)[3];
                double[] lA = heliocentric(a, te);
                double[] lB = heliocentric(b, te);
                double[] u = unit(lB);
                double x = dot(sub(lA, lB), u);
                double d = norm(sum(1, sub(lA, lB), -x, u, 0, u));
                double lShadow = (radius(b) + x * (lUmbral ? radius(b) - radius("SUN") : radius("SUN") + radius(b)) / norm(lB)) / KM;
                return x > 0 && (lFull ? d + radius(a) / KM < lShadow : d < lShadow + radius(a) / KM);
            };
        } else if ((c = Pattern.compile("(OCCULTATION|TRANSIT) OF (\\S+) (?:BY|ACROSS) (\\S+) FROM (\\S+)").matcher(w)).matches()) {
            String a = c.group(2);
            String b = c.group(3);
            boolean lInFront = "TRANSIT".equals(c.group(1));
            String lObserver = c.group(4);
            lTest = span -> t -> {
                double[] lA = seen(a, lObserver, t);
                double[] lB = seen(b, lObserver, t);
                return (norm(lA) < norm(lB)) == lInFront && angle(lA, lB) < size(a, norm(lA)) + size(b, norm(lB));
            };
        } else {
            DoubleUnaryOperator q;
            boolean lCyclic = false;
            if ((c = Pattern.compile("SEPARATION OF (\\S+) (\\S+) FROM (\\S+) (.*)").matcher(w)).matches()) {
                String[] g = {c.group(1), c.group(2), c.group(3)};
                q = t -> angle(seen(g[0], g[2], t), seen(g[1], g[2], t));
            } else if ((c = Pattern.compile("DISTANCE FROM (\\S+) BETWEEN (\\S+) (\\S+) (.*)").matcher(w)).matches()) {
                String[] g = {c.group(2), c.group(3), c.group(1)};
                q = t -> norm(sub(seen(g[0], g[2], t), seen(g[1], g[2], t)));
            } else if ((c = Pattern.compile("ANGULAR RATE OF (\\S+) FROM (\\S+)(?: RELATIVE (\\S+))? (.*)").matcher(w)).matches()) {
                String[] g = {c.group(1), c.group(2), c.group(3)};
                DoubleFunction<double[]> u = t -> sub(unit(seen(g[0], g[1], t)), g[2] == null ? new double[3] : unit(seen(g[2], g[1], t)));
                q = t -> norm(sub(u.apply(t + 1 / 1440.0), u.apply(t))) * Math.toDegrees(3600) / 60;
            } else if ((c = Pattern.compile("RANGE_RATE FROM (\\S+) OF (\\S+) (.*)").matcher(w)).matches()) {
                String[] g = {c.group(2), c.group(1)};
                q = t -> (norm(seen(g[0], g[1], t + 1 / 1440.0)) - norm(seen(g[0], g[1], t))) * KM / 60;
            } else if ((c = Pattern.compile("APPARENT DIAMETER OF (\\S+) FROM (\\S+) (.*)").matcher(w)).matches()) {
                String[] g = {c.group(1), c.group(2)};
                q = t -> 2 * size(g[0], norm(seen(g[0], g[1], t)));
            } else if ((c = Pattern.compile("PHASE OF (\\S+) FROM (\\S+) (.*)").matcher(w)).matches()) {
                String[] g = {c.group(1), c.group(2)};
                q = t -> {
                    double[] lA = heliocentric(g[0], seen(g[0], g[1], t)[3]);
                    return angle(sum(-1, lA, 0, lA, 0, lA), sub(heliocentric(g[1], t), lA));
                };
            } else if ((c = Pattern.compile("CENTRAL MERIDIAN OF (\\S+) FROM (\\S+) (.*)").matcher(w)).matches()) {
                String[] g = {c.group(1), c.group(2)};
                lCyclic = true;
                q = t -> {
                    double[] s = seen(g[0], g[1], t);
                    double[][] f = frame(pole(g[0]));
                    double lPhi = Math.toDegrees(Math.atan2(-dot(s, f[1]), -dot(s, f[0])));
                    return sense(g[0]) * (meridian(g[0], s[3]) - lPhi);
                };
            } else if ((c = Pattern.compile("ORBITAL LONGITUDE OF (\\S+) FROM (\\S+) (.*)").matcher(w)).matches()) {
                String[] g = {c.group(1), c.group(2), center(c.group(1))};
                lCyclic = true;
                DoubleFunction<double[]> r = t -> sub(heliocentric(g[0], t), heliocentric(g[2], t));
                q = t -> {
                    double te = seen(g[0], g[1], t)[3];
                    double[] lR = r.apply(te);
                    double[] h = unit(cross(lR, sub(r.apply(te + 0.01), r.apply(te - 0.01))));
                    double[] lRef = sub(heliocentric(g[2], te), heliocentric(g[1], t));
                    lRef = sum(1, lRef, -dot(lRef, h), h, 0, h);
                    return Math.toDegrees(Math.atan2(dot(cross(lRef, lR), h), dot(lRef, lR)));
                };
            } else if ((c = Pattern.compile("GALACTIC LATITUDE OF (\\S+) FROM (\\S+) (.*)").matcher(w)).matches()) {
                String[] g = {c.group(1), c.group(2)};
                double[] lPole = equatorial(ecliptic(192.85948, 27.12825));
                q = t -> 90 - angle(equatorial(seen(g[0], g[1], t)), lPole);
            } else {
                throw new IllegalArgumentException("cannot read: " + iLine);
            }
            lTest = condition(q, c.group(c.groupCount()), lCyclic, iLine);
        }
        List<double[]> lWithin = m.group(4) == null ? List.of(fBounds) : window(m.group(4));
        fWindows.put(m.group(1), search(lWithin, lTest, m.group(2) != null));
    }

    /** The test of a condition on a quantity over a span; a cyclic quantity (degrees) is BETWEEN along the circle. */
    private Function<double[], DoublePredicate> condition(DoubleUnaryOperator q, String iCondition, boolean iCyclic, String iLine) {
        String lNumber = "(-?[0-9.Ee+-]+) (\\S+)";
        Matcher c;
        if ((c = Pattern.compile("(GREATER|LESS) THAN " + lNumber).matcher(iCondition)).matches()) {
            double v = Double.parseDouble(c.group(2)) * unit(c.group(3));
            double lSign = "GREATER".equals(c.group(1)) ? 1 : -1;
            return span -> t -> lSign * (q.applyAsDouble(t) - v) > 0;
        } else if ((c = Pattern.compile("BETWEEN " + lNumber + " " + lNumber).matcher(iCondition)).matches()) {
            double lLow = Double.parseDouble(c.group(1)) * unit(c.group(2));
            double lHigh = Double.parseDouble(c.group(3)) * unit(c.group(4));
            return span -> t -> iCyclic ? mod360(q.applyAsDouble(t) - lLow) <= mod360(lHigh - lLow)
                    : q.applyAsDouble(t) >= lLow && q.applyAsDouble(t) <= lHigh;
        } else if ((c = Pattern.compile("LOCAL (MAXIMUM MINUS|MINIMUM PLUS)(?: " + lNumber + ")?").matcher(iCondition)).matches()) {
            double v = c.group(2) == null ? 0 : Double.parseDouble(c.group(2)) * unit(c.group(3));
            double lSign = c.group(1).startsWith("MAXIMUM") ? 1 : -1;
            // Sampled at the step: each local extreme and the samples about it within v of it.
            return span -> {
                int n = (int) Math.ceil((span[1] - span[0]) / fStep) + 1;
                double[] lQ = new double[n];
                for (int i = 0; i < n; i++) {
                    lQ[i] = lSign * q.applyAsDouble(Math.min(span[0] + i * fStep, span[1]));
                }
                boolean[] lIn = new boolean[n];
                for (int i = 1; i < n - 1; i++) {
                    if (lQ[i] >= lQ[i - 1] && lQ[i] >= lQ[i + 1]) {
                        for (int j = i; j >= 0 && lQ[i] - lQ[j] <= v; j--) {
                            lIn[j] = true;
                        }
                        for (int j = i; j < n && lQ[i] - lQ[j] <= v; j++) {
                            lIn[j] = true;
                        }
                    }
                }
                return t -> lIn[(int) Math.min(n - 1, Math.max(0, Math.round((t - span[0]) / fStep)))];
            };
        }
        throw new IllegalArgumentException("cannot read: " + iLine);
    }

    /** Degrees in an angle unit (DEGREES, ARCMINUTES, ARCSECONDS), else 1. */
    private static double unit(String iUnit) {
        String u = iUnit.toUpperCase(Locale.ROOT);
        return u.contains("/") ? 1 : u.startsWith("ARCMIN") ? 1 / 60.0 : u.startsWith("ARCSEC") ? 1 / 3600.0 : 1;
    }

    private static double mod360(double iAngle) {
        return ((iAngle % 360) + 360) % 360;
    }

    /** The intervals of the spans where the test holds, tried every step, each change found by halving to a second. */
    private List<double[]> search(List<double[]> iSpans, Function<double[], DoublePredicate> iTest, boolean iNot) {
        List<double[]> lFound = new ArrayList<>();
        for (double[] lSpan : iSpans) {
            DoublePredicate p = iNot ? iTest.apply(lSpan).negate() : iTest.apply(lSpan);
            double lStart = p.test(lSpan[0]) ? lSpan[0] : Double.NaN;
            for (double t = lSpan[0]; t < lSpan[1]; ) {
                double t1 = Math.min(t + fStep, lSpan[1]);
                boolean lIn = !Double.isNaN(lStart);
                if (p.test(t1) != lIn) {
                    double a = t;
                    double b = t1;
                    while (b - a > 1e-5) {
                        double h = (a + b) / 2;
                        if (p.test(h) == lIn) {
                            a = h;
                        } else {
                            b = h;
                        }
                    }
                    if (lIn) {
                        lFound.add(new double[] {lStart, a});
                        lStart = Double.NaN;
                    } else {
                        lStart = b;
                    }
                }
                t = t1;
            }
            if (!Double.isNaN(lStart)) {
                lFound.add(new double[] {lStart, lSpan[1]});
            }
        }
        return lFound;
    }

    private static List<double[]> combine(List<double[]> iA, List<double[]> iB, boolean iUnion) {
        List<double[]> lOut = new ArrayList<>();
        if (iUnion) {
            List<double[]> lAll = new ArrayList<>(iA);
            lAll.addAll(iB);
            lAll.sort(Comparator.comparingDouble(s -> s[0]));
            for (double[] s : lAll) {
                double[] lLast = lOut.isEmpty() ? null : lOut.get(lOut.size() - 1);
                if (lLast != null && s[0] <= lLast[1]) {
                    lLast[1] = Math.max(lLast[1], s[1]);
                } else {
                    lOut.add(s.clone());
                }
            }
        } else {
            for (double[] a : iA) {
                for (double[] b : iB) {
                    if (Math.max(a[0], b[0]) <= Math.min(a[1], b[1])) {
                        lOut.add(new double[] {Math.max(a[0], b[0]), Math.min(a[1], b[1])});
                    }
                }
            }
        }
        return lOut;
    }

    /** Angular radius (degrees) of a body at a range (AU). */
    private static double size(String iBody, double iRange) {
        return Math.toDegrees(Math.asin(Math.min(1, radius(iBody) / KM / iRange)));
    }

    private static double[] sum(double a, double[] p, double b, double[] q, double c, double[] r) {
        double[] lSum = new double[3];
        for (int k = 0; k < 3; k++) {
            lSum[k] = a * p[k] + b * q[k] + (c == 0 ? 0 : c * r[k]);
        }
        return lSum;
    }

    private static double[] sub(double[] p, double[] q) {
        return sum(1, p, -1, q, 0, null);
    }

    private static double dot(double[] p, double[] q) {
        return p[0] * q[0] + p[1] * q[1] + p[2] * q[2];
    }

    private static double[] cross(double[] p, double[] q) {
        return new double[] {p[1] * q[2] - p[2] * q[1], p[2] * q[0] - p[0] * q[2], p[0] * q[1] - p[1] * q[0]};
    }

    private static double norm(double[] p) {
        return Math.sqrt(dot(p, p));
    }

    private static double[] unit(double[] p) {
        return sum(1 / norm(p), p, 0, p, 0, null);
    }

    /** Angle between two directions, degrees. */
    private static double angle(double[] p, double[] q) {
        return Math.toDegrees(Math.atan2(norm(cross(p, q)), dot(p, q)));
    }
}
