/*
 * Stand-in for the CASM scheduling program (a Lisp program) that the Visit Planner's CASM file
 * engine starts through CasmFileEngineDefinition.xml (stubs/casm/casm runs this file with the
 * JDK's source launcher). Like CASM it connects back to the engine ("... :run-casm-client host
 * port"), takes one Lisp command a line and answers "casm-final" or "ServerError {...}":
 * - (run-casm-with-args "<proposal>" "<visits>" "<install dir>" "<control root>" "<output dir>" ...)
 *   reads the Spike input files <output dir>/casm-vdfs/<proposal>.vdf and <proposal>-<visit>.vdf and
 *   writes <proposal>.cp-diag, <proposal>-<visit>.cv-diag and <proposal>-<visit>.cv-desc there;
 * - (generate-link-af :proposal-id N ... :af-dir "d" ... :definitions-dir "v") writes d/N-Links.af;
 * - (alive-p) answers "Alive"; (exit) ends it.
 * It computes each visit's windows a day at a time over the proposal's planning dates from what the
 * files say: sun avoidance (50 degrees, low-precision solar position) for fixed targets, the
 * proposer's windows (BETWEEN), the absolute orients against the day's roll range (nominal roll from
 * the sun's position angle, +-30 degrees off nominal, less near the sun). It has none of CASM's
 * control files, orbit, moon, guide-star, visibility or link calculations.
 */
package standin.casm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.Reader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CasmStandIn {

    private static final long DAY = 86400000L;
    private static final double SUN_AVOIDANCE = 50.0;
    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    public static void main(String[] args) throws Exception {
        String host = null;
        int port = -1;
        for (int i = 0; i < args.length; i++) {
            if (":run-casm-client".equals(args[i]) && i + 2 < args.length) {
                host = args[i + 1];
                port = Integer.parseInt(args[i + 2]);
            }
        }
        if (host == null) {
            System.err.println("usage: casm ... -- :run-casm-client host port");
            System.exit(2);
        }
        try (Socket socket = new Socket(host, port);
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                System.out.println("CASM stand-in: " + line);
                if (line.startsWith("(exit")) {
                    break;
                }
                if (line.startsWith("(alive-p")) {
                    out.println("Alive");
                    continue;
                }
                try {
                    List<Object> command = asList(read(line));
                    String name = command.get(0).toString();
                    if ("run-casm-with-args".equals(name)) {
                        runCasm(command);
                    } else if ("generate-link-af".equals(name)) {
                        generateLinkAf(command);
                    } else {
                        throw new IllegalArgumentException("unknown command " + name);
                    }
                    out.println("casm-final " + name);
                } catch (Exception e) {
                    e.printStackTrace();
                    out.println("ServerError {" + e + " }");
                }
            }
        }
    }

    // ---------------------------------------------------------------- commands

    private static void runCasm(List<Object> command) throws IOException {
        int proposal = Integer.parseInt(command.get(1).toString());
        File outputDir = new File(command.get(5).toString());
        File vdfs = new File(outputDir, "casm-vdfs");
        List<Object> proposalForm = form(new File(vdfs, proposal + ".vdf"), "proposal-definition");
        long start = day(parseDate(keyword(proposalForm, "scheduling-start"), System.currentTimeMillis()));
        long end = day(parseDate(keyword(proposalForm, "scheduling-end"), start + 365 * DAY));
        if (end <= start) {
            end = start + DAY;
        }
        writeStamped(new File(outputDir, proposal + ".cp-diag"), proposal, new StringBuilder());
        for (Object visitId : asList(keyword(proposalForm, "visits"))) {
            List<Object> visit = form(new File(vdfs, proposal + "-" + visitId + ".vdf"), "visit-definition");
            computeVisit(proposal, visitId.toString(), visit, start, end, outputDir);
        }
    }

    private static void generateLinkAf(List<Object> command) throws IOException {
        int proposal = Integer.parseInt(keyword(command, "proposal-id").toString());
        File afDir = new File(keyword(command, "af-dir").toString());
        List<Object> forms = readAll(new File(keyword(command, "definitions-dir").toString(), proposal + ".vdf"));
        StringBuilder text = new StringBuilder();
        text.append(";; Links of proposal ").append(proposal).append(" (").append(keyword(command, "output-by")).append(")\n");
        for (Object f : forms) {
            List<Object> form = asList(f);
            if ("link".equals(form.get(0).toString())) {
                text.append("(link :proposal ").append(proposal).append(" :type \"").append(keyword(form, "type"))
                    .append("\" :visits '(");
                for (Object v : asList(keyword(form, "visits"))) {
                    text.append(" \"").append(v).append('"');
                }
                text.append("))\n");
            }
        }
        afDir.mkdirs();
        Files.writeString(new File(afDir, proposal + "-Links.af").toPath(), text.toString());
    }

    // ---------------------------------------------------------------- windows

    private static void computeVisit(int proposal, String visitId, List<Object> visit, long start, long end, File outputDir)
            throws IOException {
        double[] target = null;
        for (Object t : asList(keyword(visit, "targets"))) {
            List<Object> target1 = asList(t);
            if (target == null && "fixed".equals(target1.get(0).toString())) {
                target = new double[] {number(target1.get(2)), number(target1.get(3))};
            }
        }
        List<long[]> windows = new ArrayList<>();
        for (Object w : asList(keyword(visit, "proposer-windows"))) {
            List<Object> window = asList(w);
            windows.add(new long[] {parseDate(window.get(0), Long.MIN_VALUE), parseDate(window.get(1), Long.MAX_VALUE)});
        }
        List<double[]> orients = new ArrayList<>();
        for (Object o : asList(keyword(visit, "absolute-orients"))) {
            orients.add(new double[] {number(asList(o).get(0)), number(asList(o).get(1))});
        }

        int days = (int) ((end - start) / DAY);
        boolean[] sun = new boolean[days];
        boolean[] between = new boolean[days];
        boolean[] orient = new boolean[days];
        boolean[] total = new boolean[days];
        StringBuilder rolls = new StringBuilder();
        int schedulable = 0;
        for (int d = 0; d < days; d++) {
            long t = start + d * DAY;
            double[] range = {0, 360};
            sun[d] = true;
            if (target != null) {
                double[] s = sunPosition(t);
                double angle = separation(target[0], target[1], s[0], s[1]);
                sun[d] = angle >= SUN_AVOIDANCE;
                double nominal = normalize(positionAngle(target[0], target[1], s[0], s[1]) + 180.0);
                double tolerance = angle >= 90.0 ? 30.0 : Math.max(5.0, 5.0 + 25.0 * (angle - SUN_AVOIDANCE) / 40.0);
                range = new double[] {normalize(nominal - tolerance), normalize(nominal + tolerance)};
            }
            between[d] = windows.isEmpty();
            for (long[] w : windows) {
                between[d] |= w[0] < t + DAY && w[1] > t;
            }
            orient[d] = orients.isEmpty();
            for (double[] o : orients) {
                orient[d] |= overlaps(range, o);
            }
            total[d] = sun[d] && between[d] && orient[d];
            schedulable += total[d] ? 1 : 0;
            if (sun[d]) {
                rolls.append("\n    (\"").append(yearDay(t)).append("\" (").append(round(range[0])).append(' ')
                     .append(round(range[1])).append("))");
            }
        }

        StringBuilder desc = new StringBuilder();
        desc.append("(schedulability-description-parameters :proposal ").append(proposal).append(" :visit \"").append(visitId)
            .append("\" :planning-start ").append(tjd(start)).append(" :planning-end ").append(tjd(end)).append(")\n");
        desc.append("(roll-range-description :type :TARGET :start-time \"").append(yearDay(start)).append("\" :end-time \"")
            .append(yearDay(end)).append("\" :roll-ranges '(").append(rolls).append(") :display \"YES\")\n");
        if (target != null) {
            description(desc, "sun-exclusion", "Sun", sun, start, "Sun angle at least " + SUN_AVOIDANCE + " degrees", null);
        }
        if (!windows.isEmpty()) {
            description(desc, "at", "Between", between, start, "Proposer's windows", null);
        }
        if (!orients.isEmpty()) {
            description(desc, "absolute-orient", "Absolute Orient", orient, start, "Orient within the day's roll range", orients);
        }
        description(desc, "suitability", "Total Scheduling Windows", total, start, "All constraints met", null);
        desc.append("(suitability-summary :days-high ").append(schedulable).append(" :days-high-med 0 :days-low-med 0 :days-low ")
            .append(days - schedulable).append(")\n");
        writeStamped(new File(outputDir, proposal + "-" + visitId + ".cv-desc"), proposal, desc);

        StringBuilder diag = new StringBuilder();
        if (schedulable == 0) {
            diag.append("(rps-diagnostic :severity \"W\" :object \"visit\" :visit \"").append(visitId)
                .append("\" :type \"schedulability\" :text \"Visit ").append(visitId)
                .append(" has no scheduling windows\" :explanation \"No day between ").append(yearDay(start)).append(" and ")
                .append(yearDay(end)).append(" meets all of the visit's constraints.\")\n");
        }
        writeStamped(new File(outputDir, proposal + "-" + visitId + ".cv-diag"), proposal, diag);
    }

    /** A schedulability description whose suitability is 1 on the days the constraint is met. */
    private static void description(StringBuilder out, String constraint, String printName, boolean[] met, long start,
            String comment, List<double[]> rollRange) {
        out.append("(schedulability-description :constraint \"").append(constraint).append("\" :suitability '(*MINUS-INFINITY* 0");
        boolean previous = false;
        for (int d = 0; d <= met.length; d++) {
            boolean now = d < met.length && met[d];
            if (now != previous) {
                out.append(' ').append(tjd(start + d * DAY)).append(now ? " 1" : " 0");
                previous = now;
            }
        }
        out.append(") :constraint-calculated \"Y\" :print-name \"").append(printName).append("\" :comments '(\"").append(comment)
           .append("\") :display \"YES\"");
        if (rollRange != null) {
            out.append(" :roll-range '(");
            for (double[] r : rollRange) {
                out.append(" (").append(r[0]).append(' ').append(r[1]).append(')');
            }
            out.append(')');
        }
        out.append(")\n");
    }

    /** True when some orient of the wanted range (start to end, wrapping past 360) is in the day's range. */
    private static boolean overlaps(double[] range, double[] wanted) {
        double span = wanted[1] - wanted[0];
        if (span < 0) {
            span += 360.0;
        }
        for (double a = 0; a <= span; a += 0.5) {
            if (inRange(normalize(wanted[0] + a), range)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inRange(double x, double[] range) {
        return range[0] <= range[1] ? x >= range[0] && x <= range[1] : x >= range[0] || x <= range[1];
    }

    /** Right ascension and declination of the sun (degrees), low-precision almanac formulae. */
    public static double[] sunPosition(long millis) {
        double n = millis / (double) DAY + 2440587.5 - 2451545.0;
        double l = Math.toRadians(280.460 + 0.9856474 * n);
        double g = Math.toRadians(357.528 + 0.9856003 * n);
        double lambda = l + Math.toRadians(1.915) * Math.sin(g) + Math.toRadians(0.020) * Math.sin(2 * g);
        double epsilon = Math.toRadians(23.439 - 0.0000004 * n);
        double ra = Math.atan2(Math.cos(epsilon) * Math.sin(lambda), Math.cos(lambda));
        double dec = Math.asin(Math.sin(epsilon) * Math.sin(lambda));
        return new double[] {normalize(Math.toDegrees(ra)), Math.toDegrees(dec)};
    }

    public static double separation(double ra1, double dec1, double ra2, double dec2) {
        double a1 = Math.toRadians(ra1), d1 = Math.toRadians(dec1), a2 = Math.toRadians(ra2), d2 = Math.toRadians(dec2);
        double c = Math.sin(d1) * Math.sin(d2) + Math.cos(d1) * Math.cos(d2) * Math.cos(a1 - a2);
        return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, c))));
    }

    /** Position angle (east of north) of the second point seen from the first. */
    public static double positionAngle(double ra1, double dec1, double ra2, double dec2) {
        double d1 = Math.toRadians(dec1), d2 = Math.toRadians(dec2), da = Math.toRadians(ra2 - ra1);
        return normalize(Math.toDegrees(Math.atan2(Math.sin(da) * Math.cos(d2),
                Math.cos(d1) * Math.sin(d2) - Math.sin(d1) * Math.cos(d2) * Math.cos(da))));
    }

    public static double normalize(double degrees) {
        double d = degrees % 360.0;
        return d < 0 ? d + 360.0 : d;
    }

    private static double round(double x) {
        return Math.round(x * 10) / 10.0;
    }

    // ---------------------------------------------------------------- dates and files

    /** Truncated Julian Date as the CASM files give it. */
    private static double tjd(long millis) {
        return millis / (double) DAY - 3412.5;
    }

    private static long day(long millis) {
        return Math.floorDiv(millis, DAY) * DAY;
    }

    private static String yearDay(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.DDD", Locale.US);
        format.setTimeZone(GMT);
        return format.format(new Date(millis));
    }

    /** Reads "yyyy.ddd[:hh:mm:ss]"; NIL or an infinity keyword gives the fallback. */
    private static long parseDate(Object value, long fallback) {
        if (!(value instanceof String)) {
            return fallback;
        }
        String[] parts = ((String) value).split("[.:]");
        GregorianCalendar calendar = new GregorianCalendar(GMT);
        calendar.clear();
        calendar.set(Calendar.YEAR, Integer.parseInt(parts[0]));
        calendar.set(Calendar.DAY_OF_YEAR, Integer.parseInt(parts[1]));
        for (int i = 2; i < parts.length && i < 5; i++) {
            calendar.set(new int[] {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND}[i - 2], Integer.parseInt(parts[i]));
        }
        return calendar.getTimeInMillis();
    }

    private static void writeStamped(File file, int proposal, CharSequence forms) throws IOException {
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            out.println("(RPS-Stamp :proposal " + proposal + " :absolute-time " + System.currentTimeMillis() / 1000
                    + " :sub-system \"casm\" :version \"stand-in\" :file-name \"" + file.getName() + "\")");
            out.print(forms);
        }
    }

    private static List<Object> form(File file, String name) throws IOException {
        for (Object f : readAll(file)) {
            if (f instanceof List && name.equals(((List<?>) f).get(0).toString())) {
                return asList(f);
            }
        }
        throw new IOException("No " + name + " in " + file);
    }

    // ---------------------------------------------------------------- a small Lisp reader

    /** Value after :name in a form; null when absent or NIL. */
    private static Object keyword(List<Object> form, String name) {
        for (int i = 0; i + 1 < form.size(); i++) {
            if ((":" + name).equalsIgnoreCase(String.valueOf(form.get(i))) && form.get(i) instanceof Symbol) {
                Object value = form.get(i + 1);
                return value instanceof Symbol && "NIL".equalsIgnoreCase(value.toString()) ? null : value;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> asList(Object value) {
        return value instanceof List ? (List<Object>) value : new ArrayList<>();
    }

    private static double number(Object value) {
        return Double.parseDouble(value.toString());
    }

    private static List<Object> readAll(File file) throws IOException {
        Reader reader = new StringReader(Files.readString(file.toPath()));
        List<Object> forms = new ArrayList<>();
        Object f;
        while ((f = read(reader)) != null) {
            forms.add(f);
        }
        return forms;
    }

    private static Object read(String text) throws IOException {
        return read(new StringReader(text));
    }

    /** Symbols (a Symbol), strings (a String), lists; a leading quote is dropped. Null at the end. */
    private static Object read(Reader in) throws IOException {
        int c = skip(in);
        if (c < 0 || c == ')') {
            return c == ')' ? CLOSE : null;
        }
        if (c == '\'') {
            return read(in);
        }
        if (c == '(') {
            List<Object> list = new ArrayList<>();
            Object item;
            while ((item = read(in)) != CLOSE) {
                if (item == null) {
                    throw new IOException("unbalanced list");
                }
                list.add(item);
            }
            return list;
        }
        StringBuilder token = new StringBuilder();
        if (c == '"') {
            while ((c = in.read()) >= 0 && c != '"') {
                token.append((char) (c == '\\' ? in.read() : c));
            }
            return token.toString();
        }
        in.mark(1);
        while (c >= 0 && !Character.isWhitespace(c) && c != '(' && c != ')') {
            token.append((char) c);
            in.mark(1);
            c = in.read();
        }
        in.reset();
        return new Symbol(token.toString());
    }

    private static final Object CLOSE = new Object();

    private static int skip(Reader in) throws IOException {
        int c;
        while ((c = in.read()) >= 0) {
            if (c == ';') {
                while ((c = in.read()) >= 0 && c != '\n') {
                }
            } else if (!Character.isWhitespace(c)) {
                return c;
            }
        }
        return -1;
    }

    private record Symbol(String name) {
        @Override
        public String toString() {
            return name;
        }
    }
}
