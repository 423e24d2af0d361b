/*
 * Stand-in for Percy, the outside MOSS program (moving object support) that the MOSS server (033
 * MOSSServerImpl) runs as "run_percy <folder> <file>" on the command file (.per) the program sent:
 * stubs/moss/run_percy runs this file with the JDK's source launcher. It reads the commands the
 * program's MOSS client (020 MossClient) writes and does their work for a level 1 target: a comet
 * (MAKE COMET ... DISTANCE OF PERIAPSE, ECCENTRICITY, INCLINATION, LONGITUDE OF NODE, ARGUMENT OF
 * PERIAPSE, TIME OF PASSAGE), an asteroid (SEMI-MAJOR AXIS, MEAN ANOMALY AT EPOCH, EPOCH OF
 * ELEMENTS; both ecliptic J2000 elements, two-body motion about the Sun) or a planet or Pluto by its
 * name (mean orbital elements of the planets, J2000 and their rates a century). Positions are seen
 * from the Earth's centre (HST and EARTH alike) or the Sun, corrected for light time, J2000 RA and
 * Dec. Dates are MOSS dates (2026-OCT-01:00:00:00); time scales are not told apart.
 * DEFINE gives names to dates, CREATE <window> FROM a TO b and COPY a b make windows,
 * GENERATE REPORT EPHEMERIDES FROM a TO b EVERY n DAY|HOUR|MINUTE SAVE TO MOSS_DIR:<name> writes
 * the report of the NEW ENTRY columns (time, RA, Dec in degrees, range in AU, rate in arcsec/s,
 * four spaces apart; with HEADER LEGEND their headings first), TRACK <target> ... OVER <window> ... INTO MOSS_DIR:<name> writes <name>.trh
 * (the target's position each day of the window; CHEBY <target> RELATIVE <observer> FROM a TO b INTO
 * MOSS_DIR:<name> the same over a to b) and CHEBY_WINDOW <window> INTO MOSS_DIR:<name>
 * writes <name>.wnd (the window's intervals, yyyy.ddd:hh:mm:ss). Satellites, positions on a body
 * (DESIGNATE), the observing window conditions and Chebyshev fits are not here: such a command is
 * reported as " Error: ..." and the run ends with status 1.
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PercyStandIn {

    private static final double K = 0.01720209895;             // Gaussian gravitational constant, rad/day
    private static final double C_AU_PER_DAY = 173.1446326847;
    private static final double OBLIQUITY = Math.toRadians(23.43928);
    private static final double J2000 = 2451545.0;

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

    /** A body moving about the Sun on a conic: perihelion distance, e, I, node, arg. of perihelion (radians), perihelion time (JD). */
    private record Orbit(double q, double e, double i, double node, double peri, double tp) {
    }

    private final Path fFolder;
    private final Map<String, String> fDates = new HashMap<>();
    private final Map<String, List<double[]>> fWindows = new HashMap<>();
    private final Map<String, Orbit> fBodies = new HashMap<>();
    private final Map<String, String> fEntries = new HashMap<>();
    private final List<String> fColumns = new ArrayList<>();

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
                if ((m = Pattern.compile("NEW ENTRY (\\S+) DESCRIPTION (.*)").matcher(iLine)).matches()) {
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

    private static String word(String iLine, String iName) {
        Matcher m = Pattern.compile(iName + " (\\S+)").matcher(iLine);
        return m.find() ? m.group(1) : null;
    }

    private void make(String iLine) {
        Matcher m = match("MAKE (COMET|ASTEROID) (\\S+) USING ELEMENTS (.*)", iLine);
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
        Orbit lOrbit = fBodies.get(iBody);
        if (lOrbit != null) {
            return position(lOrbit, iJd);
        }
        if ("SUN".equals(iBody)) {
            return new double[3];
        }
        double[] p = PLANETS.get(iBody);
        if (p == null) {
            throw new IllegalArgumentException("unknown body " + iBody);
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

    /** Two-body position on the conic, from the time since perihelion (ellipse, parabola or hyperbola). */
    private static double[] position(Orbit o, double iJd) {
        double dt = iJd - o.tp();
        double x;
        double y;
        if (o.e() < 0.999999) {
            double a = o.q() / (1 - o.e());
            double lM = K / Math.pow(a, 1.5) * dt;
            lM = Math.IEEEremainder(lM, 2 * Math.PI);
            double lE = lM;
            for (int i = 0; i < 50; i++) {
                lE -= (lE - o.e() * Math.sin(lE) - lM) / (1 - o.e() * Math.cos(lE));
            }
            x = a * (Math.cos(lE) - o.e());
            y = a * Math.sqrt(1 - o.e() * o.e()) * Math.sin(lE);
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
        double cw = Math.cos(o.peri());
        double sw = Math.sin(o.peri());
        double cn = Math.cos(o.node());
        double sn = Math.sin(o.node());
        double ci = Math.cos(o.i());
        double si = Math.sin(o.i());
        return new double[] {
            (cw * cn - sw * sn * ci) * x + (-sw * cn - cw * sn * ci) * y,
            (cw * sn + sw * cn * ci) * x + (-sw * sn + cw * cn * ci) * y,
            (sw * si) * x + (cw * si) * y};
    }

    /** RA, Dec (degrees, J2000 equator) and range (AU) of the body seen from the observer, light time corrected. */
    private double[] apparent(String iBody, String iObserver, double iJd) {
        double[] lObserver = "SUN".equals(iObserver) ? new double[3] : heliocentric("EARTH", iJd);
        double[] d = new double[3];
        double lRange = 0;
        for (int lPass = 0; lPass < 3; lPass++) {
            double[] lBody = heliocentric(iBody, iJd - lRange / C_AU_PER_DAY);
            for (int k = 0; k < 3; k++) {
                d[k] = lBody[k] - lObserver[k];
            }
            lRange = Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]);
        }
        double x = d[0];
        double y = d[1] * Math.cos(OBLIQUITY) - d[2] * Math.sin(OBLIQUITY);
        double z = d[1] * Math.sin(OBLIQUITY) + d[2] * Math.cos(OBLIQUITY);
        double lRa = Math.toDegrees(Math.atan2(y, x));
        return new double[] {lRa < 0 ? lRa + 360 : lRa, Math.toDegrees(Math.asin(z / lRange)), lRange};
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
        double lStep = Double.parseDouble(m.group(3)) * switch (m.group(4).toUpperCase(Locale.ROOT)) {
            case "DAY" -> 1.0;
            case "HOUR" -> 1 / 24.0;
            case "MINUTE" -> 1 / 1440.0;
            default -> throw new IllegalArgumentException("step unit " + m.group(4));
        };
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
}
