/*
 * Stand-in for the JWST and Roman constraint generator web services (PCG, RPCG) that the Visit
 * Planner's PcgEngine and RpcgEngine call through PcgNetworkClient (pcg.url) and RpcgNetworkClient
 * (rpcg.url): a small HTTP server on this machine answering <base>/version and
 * <base>/generate-pcg-result under /pcg (JWST) and /rpcg (Roman). It computes each visit's windows a
 * day at a time between the run's start and end from what it is sent: the field of regard (sun angle
 * 85-135 degrees for JWST, 54-126 for Roman; low-precision solar position) of the first pointing,
 * the visit's absolute windows (BETWEEN), and its absolute orients against the day's roll range
 * (the nominal roll from the sun's position angle, +-5 degrees off nominal for JWST, +-15 for Roman),
 * and their combination of the time constraints (field of regard and BETWEEN: "Combined Absolute
 * Constraints"). A visit whose pointing has no position (no fixed target) gets no windows and an
 * error of its own. Asked for smart accounting, it chains the visits into same scheduling sets: from
 * the visit whose windows open first (charged the PRD's initial slew), each next the one with the
 * cheapest slew (the PRD's slew for the distance plus the visit slew overhead) when that costs no more
 * than the initial slew and it shares a day of windows with the whole sequence; visits with no
 * position or no window stand alone.
 * It has none of the real service's guide-star, moving-target, link, background or meteoroid
 * calculations, and ignores the links sent.
 * Start: java -cp <build class path> standin.pcg.PcgServer [PORT] (default 8080).
 */
package standin.pcg;

import com.sun.net.httpserver.HttpExchange;

import edu.belsavel.pcg.model.PCGAbsoluteWindow;
import edu.belsavel.pcg.model.PCGAbsoluteWindowList;
import edu.belsavel.pcg.model.PCGAngleRange;
import edu.belsavel.pcg.model.PCGDiagnostic;
import edu.belsavel.pcg.model.PCGDiagnosticList;
import edu.belsavel.pcg.model.PCGParameters;
import edu.belsavel.pcg.model.PCGPointing;
import edu.belsavel.pcg.model.PCGResult;
import edu.belsavel.pcg.model.PCGSameSchedulingSet;
import edu.belsavel.pcg.model.PCGSameSchedulingSetList;
import edu.belsavel.pcg.model.PCGSameSchedulingSetVisitCost;
import edu.belsavel.pcg.model.PCGTime;
import edu.belsavel.pcg.model.PCGVisit;
import edu.belsavel.pcg.model.PCGVisitList;
import edu.belsavel.pcg.model.PCGVisitResult;
import edu.belsavel.pcg.model.PCGVisitResultList;
import edu.belsavel.pcg.model.PCGWindow;
import edu.belsavel.pcg.model.PCGWindowList;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.util.angle.Angle;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import standin.casm.CasmStandIn;

import standin.LocalServer;

public class PcgServer extends LocalServer {

    private static final long DAY = 86400000L;

    private final JAXBContext fContext;

    /** Listens on the port of this machine (0: a free one). */
    public PcgServer(int port) throws Exception {
        fContext = JAXBContext.newInstance(PCGResult.class, PCGVisitList.class, PCGParameters.class);
        fServer = listen(port);
        fServer.createContext("/pcg", exchange -> handle(exchange, "PCG stand-in 1.0", 85, 135, 5));
        fServer.createContext("/rpcg", exchange -> handle(exchange, "RPCG stand-in 1.0", 54, 126, 15));
        fServer.start();
    }

    private void handle(HttpExchange exchange, String version, double minSun, double maxSun, double offNominal) throws IOException {
        String answer;
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/version")) {
                answer = version;
            } else if (path.endsWith("/generate-pcg-result")) {
                answer = generate(exchange.getRequestBody().readAllBytes(), minSun, maxSun, offNominal);
            } else {
                status = 404;
                answer = "unknown operation " + path;
            }
        } catch (Exception e) {
            status = 500;
            answer = e.toString();
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String generate(byte[] request, double minSun, double maxSun, double offNominal) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(request))
                .getDocumentElement();
        Unmarshaller unmarshaller = fContext.createUnmarshaller();
        PCGVisitList visits = null;
        PCGParameters parameters = null;
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            if ("visits".equals(node.getNodeName())) {
                visits = unmarshaller.unmarshal(node, PCGVisitList.class).getValue();
            } else if ("parameters".equals(node.getNodeName())) {
                parameters = unmarshaller.unmarshal(node, PCGParameters.class).getValue();
            }
        }
        if (visits == null || parameters == null) {
            throw new IllegalArgumentException("the request holds no visits or no parameters");
        }
        long start = Math.floorDiv(parameters.getStart().getValue(), DAY) * DAY;
        long end = parameters.getEnd().getValue();
        PCGVisitResultList results = new PCGVisitResultList();
        // The days each visit can be scheduled on (null for a visit with no pointing or no position), in the order sent.
        Map<PCGVisit, boolean[]> schedulable = new LinkedHashMap<>();
        for (PCGVisit visit : visits.getVisit()) {
            results.getVisitResult().add(computeVisit(visit, start, end, minSun, maxSun, offNominal, schedulable));
        }
        PCGResult result = new PCGResult();
        result.setVisits(results);
        if (Boolean.TRUE.equals(parameters.isSmartAccounting())) {
            result.setSameSchedulingSets(sameSchedulingSets(schedulable));
        }
        result.setDiagnostics(new PCGDiagnosticList());
        StringWriter writer = new StringWriter();
        Marshaller marshaller = fContext.createMarshaller();
        marshaller.marshal(new JAXBElement<PCGResult>(new QName("result"), PCGResult.class, result), writer);
        return writer.toString();
    }

    private static PCGVisitResult computeVisit(PCGVisit visit, long start, long end, double minSun, double maxSun, double offNominal,
            Map<PCGVisit, boolean[]> schedulable) {
        int days = (int) Math.max(1, (end - start + DAY - 1) / DAY);
        boolean hasPointing = visit.getPointings() != null && !visit.getPointings().getPointing().isEmpty();
        schedulable.put(visit, null);
        if (hasPointing && !hasPosition(visit.getPointings().getPointing().get(0))) {
            return withoutPosition(visit);
        }
        double ra = hasPointing ? visit.getPointings().getPointing().get(0).getRa().getValue() : 0;
        double dec = hasPointing ? visit.getPointings().getPointing().get(0).getDec().getValue() : 0;
        boolean[] regard = new boolean[days];
        boolean[] between = new boolean[days];
        boolean[] orient = new boolean[days];
        boolean[] total = new boolean[days];
        boolean[] absolute = new boolean[days];
        boolean hasBetweens = visit.getAbsoluteWindows() != null && !visit.getAbsoluteWindows().getConstraint().isEmpty();
        boolean hasOrients = visit.getAbsOrients() != null && !visit.getAbsOrients().getAngleRange().isEmpty();
        for (int d = 0; d < days; d++) {
            long t = start + d * DAY;
            double[] sun = CasmStandIn.sunPosition(t + DAY / 2);
            double angle = CasmStandIn.separation(ra, dec, sun[0], sun[1]);
            regard[d] = !hasPointing || (angle >= minSun && angle <= maxSun);
            between[d] = !hasBetweens;
            if (hasBetweens) {
                for (PCGAbsoluteWindow constraint : visit.getAbsoluteWindows().getConstraint()) {
                    for (PCGWindow window : constraint.getWindowlist().getWindow()) {
                        between[d] |= window.getValue() != null && window.getValue() > 0
                                && window.getStart().getValue() < t + DAY && window.getEnd().getValue() > t;
                    }
                }
            }
            orient[d] = !hasOrients;
            if (hasOrients) {
                double nominal = CasmStandIn.normalize(CasmStandIn.positionAngle(ra, dec, sun[0], sun[1]) + 180.0);
                for (PCGAngleRange range : visit.getAbsOrients().getAngleRange()) {
                    orient[d] |= overlaps(nominal, offNominal, range.getLow().getValue(), range.getHigh().getValue());
                }
            }
            absolute[d] = regard[d] && between[d];
            total[d] = absolute[d] && orient[d];
        }
        PCGAbsoluteWindowList constraints = new PCGAbsoluteWindowList();
        constraints.getConstraint().add(windows("Field of Regard", "field-of-regard", regard, start, end));
        if (hasBetweens) {
            constraints.getConstraint().add(windows("Between", "between", between, start, end));
        }
        if (hasOrients) {
            constraints.getConstraint().add(windows("Absolute Orient", "orient", orient, start, end));
        }
        constraints.getConstraint().add(windows("Combined Absolute Constraints", "absolute-total", absolute, start, end));
        constraints.getConstraint().add(windows("Total Suitability", "total", total, start, end));
        if (hasPointing && visit.getPointings().getPointing().stream().allMatch(PcgServer::hasPosition)) {
            schedulable.put(visit, total);
        }
        PCGVisitResult result = new PCGVisitResult();
        result.setID(visit.getID());
        result.setConstraints(constraints);
        return result;
    }

    private static boolean hasPosition(PCGPointing pointing) {
        return pointing.getRa() != null && pointing.getDec() != null;
    }

    /** The answer for a visit whose pointing has no position: no windows, and an error of the visit. */
    private static PCGVisitResult withoutPosition(PCGVisit visit) {
        PCGPointing pointing = visit.getPointings().getPointing().get(0);
        PCGDiagnostic diagnostic = new PCGDiagnostic();
        diagnostic.setLevel("E");
        diagnostic.setName("Pointing without a position");
        diagnostic.setBody("Pointing " + pointing.getPointingSequenceNumber() + " (" + pointing.getApertureName() + ") of visit "
                + visit.getID() + " has no RA and Dec (it has no fixed target), so no windows were computed for the visit.");
        PCGVisitResult result = new PCGVisitResult();
        result.setID(visit.getID());
        result.setConstraints(new PCGAbsoluteWindowList());
        result.setVisitDiagnostics(new PCGDiagnosticList());
        result.getVisitDiagnostics().getDiagnostic().add(diagnostic);
        return result;
    }

    /**
     * The smart accounting sequences: each starts with the unassigned visit whose windows open first (charged the
     * initial slew) and goes on to the unassigned visit with the cheapest slew from the last one's last pointing,
     * when that slew costs no more than the initial slew and the visit shares a day of windows with every visit of
     * the sequence. Visits with no position or no window stand alone.
     */
    private static PCGSameSchedulingSetList sameSchedulingSets(Map<PCGVisit, boolean[]> schedulable) {
        JwstPrdManager prd = JwstPrdManager.getInstance();
        List<PCGVisit> unassigned = new ArrayList<>(schedulable.keySet());
        PCGSameSchedulingSetList sets = new PCGSameSchedulingSetList();
        while (!unassigned.isEmpty()) {
            PCGVisit first = unassigned.getFirst();
            for (PCGVisit visit : unassigned) {
                if (firstDay(schedulable.get(visit)) < firstDay(schedulable.get(first))) {
                    first = visit;
                }
            }
            unassigned.remove(first);
            PCGSameSchedulingSet set = new PCGSameSchedulingSet();
            int initial = prd.getCurrentInitialSlewDuration();
            set.getEstimatedVisitCosts().add(cost(first, 0, initial));
            boolean[] common = schedulable.get(first);
            PCGVisit last = first;
            while (common != null && firstDay(common) < Integer.MAX_VALUE) {
                PCGVisit next = null;
                int cheapest = Integer.MAX_VALUE;
                for (PCGVisit visit : unassigned) {
                    boolean[] days = schedulable.get(visit);
                    int slew = days == null ? Integer.MAX_VALUE : (int) Math.ceil(
                            prd.getSlewDuration(Angle.degrees(distance(last, visit))) + prd.getCurrentVisitSlewOverheadDuration());
                    if (slew <= initial && slew < cheapest && firstDay(and(common, days)) < Integer.MAX_VALUE) {
                        next = visit;
                        cheapest = slew;
                    }
                }
                if (next == null) {
                    break;
                }
                unassigned.remove(next);
                common = and(common, schedulable.get(next));
                set.getEstimatedVisitCosts().add(cost(next, set.getEstimatedVisitCosts().size(), cheapest));
                last = next;
            }
            sets.getSameSchedulingSet().add(set);
        }
        return sets;
    }

    /** The first day met, Integer.MAX_VALUE for none (or no days). */
    private static int firstDay(boolean[] days) {
        for (int d = 0; days != null && d < days.length; d++) {
            if (days[d]) {
                return d;
            }
        }
        return Integer.MAX_VALUE;
    }

    private static boolean[] and(boolean[] a, boolean[] b) {
        boolean[] both = new boolean[Math.min(a.length, b.length)];
        for (int d = 0; d < both.length; d++) {
            both[d] = a[d] && b[d];
        }
        return both;
    }

    /** Degrees from the last pointing of one visit to the first pointing of the next. */
    private static double distance(PCGVisit from, PCGVisit to) {
        List<PCGPointing> fromPointings = from.getPointings().getPointing();
        PCGPointing a = fromPointings.getLast();
        PCGPointing b = to.getPointings().getPointing().getFirst();
        return CasmStandIn.separation(a.getRa().getValue(), a.getDec().getValue(), b.getRa().getValue(), b.getDec().getValue());
    }

    private static PCGSameSchedulingSetVisitCost cost(PCGVisit visit, int sequenceNumber, int slewSeconds) {
        PCGSameSchedulingSetVisitCost cost = new PCGSameSchedulingSetVisitCost();
        cost.setVisitId(visit.getID());
        cost.setSequenceNumber(sequenceNumber);
        cost.setVisitSlewSeconds(slewSeconds);
        return cost;
    }

    /** True when an orient of low..high (wrapping past 360) lies within offNominal of nominal. */
    private static boolean overlaps(double nominal, double offNominal, double low, double high) {
        double span = high - low < 0 ? high - low + 360 : high - low;
        for (double a = 0; a <= span; a += 0.5) {
            double difference = Math.abs(CasmStandIn.normalize(low + a) - nominal);
            if (Math.min(difference, 360 - difference) <= offNominal) {
                return true;
            }
        }
        return false;
    }

    /** One window a run of days with the same value (1 met, 0 not). */
    private static PCGAbsoluteWindow windows(String id, String type, boolean[] met, long start, long end) {
        PCGWindowList list = new PCGWindowList();
        int first = 0;
        for (int d = 1; d <= met.length; d++) {
            if (d == met.length || met[d] != met[first]) {
                PCGWindow window = new PCGWindow();
                window.setStart(time(start + first * DAY));
                window.setEnd(time(Math.min(end, start + d * DAY)));
                window.setValue(met[first] ? 1.0 : 0.0);
                list.getWindow().add(window);
                first = d;
            }
        }
        PCGAbsoluteWindow constraint = new PCGAbsoluteWindow();
        constraint.setID(id);
        constraint.setType(type);
        constraint.setWindowlist(list);
        return constraint;
    }

    private static PCGTime time(long millis) {
        PCGTime time = new PCGTime();
        time.setValue(millis);
        return time;
    }

    public static void main(String[] args) throws Exception {
        PcgServer server = new PcgServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("PCG stand-in on http://localhost:" + server.getPort() + "/pcg (pcg.url) and /rpcg (rpcg.url)");
    }
}
