/*
 * Models one allowed orientation interval as a pair of degree-valued angle fields plus a reference
 * frame, and answers interval questions on the circle. The constructors register both fields with
 * the document-element base before assigning values, and the setters, DOM methods and string
 * helpers all read or write those two fields. The geometry methods crossesZero, inRange and
 * overlaps work on normalized degrees and treat a minimum above the maximum as an interval that
 * wraps through 0. The static helpers copy lists of ranges and compute the complement of a set of
 * ranges: they keep the endpoints not buried inside another range and pair them into gaps.
 */
package edu.belsavel.apt.model;

import static edu.belsavel.util.angle.AngleUnits.DEGREES;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.requirements.AbstractSpecialRequirement;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpOrientRange;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.PropertyChangeDispatcher;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;
import java.util.function.Function;

import org.jdom2.Element;

/**
 * Encapsulates minimum and maximum allowed spacecraft orientations.  All angles are measured in
 * degrees about a full rotation, and are bracketed between 0 and 360 degrees.  The range set
 * by OrientRange is naturally cyclic in this manner.
 */
public class OrientRangeImpl extends AbstractTinaDocumentElement implements OrientRange, OpOrientRange, PropertyChangeDispatcher {
    /**
     * Defaults to U_FRAME. Within this class only copyRangeList assigns it, and valueEquals does
     * not compare it.
     */
    protected Frame fFrame = Frame.U_FRAME;

    /**
     * Both fields are built with 0 and 360 degree angles and with degrees as the only listed unit.
     * An unset field reads back as 0 through the degree getters below.
     */
    protected CosiAngleField fMinSpacecraftOrient;
    protected CosiAngleField fMaxSpacecraftOrient;

    /**
     * Leaves both endpoints unset, so isSpecified is false until they are assigned. Every
     * constructor keeps the same order: create the fields, register them with setProperties, mark
     * the element embedded, assign values, and only then call Cosi.completeInitialization. The
     * setters dereference the fields, so they must come after the fields are built.
     */
    public OrientRangeImpl() {

        fMinSpacecraftOrient = new CosiAngleField(this, "MinOrient", true, new Angle(0, DEGREES), new Angle(360.0, DEGREES), getDecimalFormat(), new AngleUnits[] {DEGREES});
        fMaxSpacecraftOrient = new CosiAngleField(this, "MaxOrient", true, new Angle(0, DEGREES), new Angle(360.0, DEGREES), getDecimalFormat(), new AngleUnits[] {DEGREES});
        setProperties(new TinaField[] {fMinSpacecraftOrient, fMaxSpacecraftOrient});

        setEmbedded(true);
        Cosi.completeInitialization(this, OrientRangeImpl.class);
    }

    public OrientRangeImpl(Angle min, Angle max) {

        fMinSpacecraftOrient = new CosiAngleField(this, "MinOrient", true, new Angle(0, DEGREES), new Angle(360.0, DEGREES), getDecimalFormat(), new AngleUnits[] {DEGREES});
        fMaxSpacecraftOrient = new CosiAngleField(this, "MaxOrient", true, new Angle(0, DEGREES), new Angle(360.0, DEGREES), getDecimalFormat(), new AngleUnits[] {DEGREES});
        setProperties(new TinaField[] {fMinSpacecraftOrient, fMaxSpacecraftOrient});

        setEmbedded(true);

        setMinSpacecraftOrient(min);
        setMaxSpacecraftOrient(max);

        Cosi.completeInitialization(this, OrientRangeImpl.class);
    }

    /**
     * Unboxes both arguments, so a null Double throws NullPointerException.
     */
    public OrientRangeImpl(Double minimum, Double maximum) {

        fMinSpacecraftOrient = new CosiAngleField(this, "MinOrient", true, new Angle(0, DEGREES), new Angle(360.0, DEGREES), getDecimalFormat(), new AngleUnits[] {DEGREES});
        fMaxSpacecraftOrient = new CosiAngleField(this, "MaxOrient", true, new Angle(0, DEGREES), new Angle(360.0, DEGREES), getDecimalFormat(), new AngleUnits[] {DEGREES});
        setProperties(new TinaField[] {fMinSpacecraftOrient, fMaxSpacecraftOrient});

        setEmbedded(true);

        setMinSpacecraftOrient(minimum.doubleValue());
        setMaxSpacecraftOrient(maximum.doubleValue());

        Cosi.completeInitialization(this, OrientRangeImpl.class);
    }

    /**
     * Each string is handed to the field's setValueFromString for parsing.
     */
    public OrientRangeImpl(String minimum, String maximum) {

        fMinSpacecraftOrient = new CosiAngleField(this, "MinOrient", true, new Angle(0, DEGREES), new Angle(360.0, DEGREES), getDecimalFormat(), new AngleUnits[] {DEGREES});
        fMaxSpacecraftOrient = new CosiAngleField(this, "MaxOrient", true, new Angle(0, DEGREES), new Angle(360.0, DEGREES), getDecimalFormat(), new AngleUnits[] {DEGREES});
        setProperties(new TinaField[] {fMinSpacecraftOrient, fMaxSpacecraftOrient});

        setEmbedded(true);

        setMinSpacecraftOrient(minimum);
        setMaxSpacecraftOrient(maximum);

        Cosi.completeInitialization(this, OrientRangeImpl.class);
    }

    /**
     * Each element goes straight to Angles.initializeFromDom. Unlike initializeFromDom(Element),
     * this does not look for From and To children.
     */
    public OrientRangeImpl(Element minimum, Element maximum) {

        fMinSpacecraftOrient = new CosiAngleField(this, "MinOrient", true, new Angle(0, DEGREES), new Angle(360.0, DEGREES), getDecimalFormat(), new AngleUnits[] {DEGREES});
        fMaxSpacecraftOrient = new CosiAngleField(this, "MaxOrient", true, new Angle(0, DEGREES), new Angle(360.0, DEGREES), getDecimalFormat(), new AngleUnits[] {DEGREES});
        setProperties(new TinaField[] {fMinSpacecraftOrient, fMaxSpacecraftOrient});

        setEmbedded(true);

        setMinSpacecraftOrient(minimum);
        setMaxSpacecraftOrient(maximum);

        Cosi.completeInitialization(this, OrientRangeImpl.class);
    }

    /**
     * Returns null for a null list. Each copy is rebuilt from the degree values plus the frame, so
     * an unset endpoint in the source becomes 0 degrees in the copy.
     */
    public static List<OrientRange> copyRangeList(List<OrientRange> in) {
        List<OrientRange> out = null;
        if (in != null) {
            out = new ArrayList<OrientRange>(in.size());
            for (OrientRange or : in) {
                OrientRangeImpl copy = new OrientRangeImpl(or.getMinSpacecraftOrientDegrees(), or.getMaxSpacecraftOrientDegrees());
                copy.fFrame = or.getReferenceFrame();
                out.add(copy);
            }
        }
        return out;
    }


    /**
     * When both fields are set, the minimum is rendered without units, and the assertion requires
     * both to share a unit. Otherwise the minimum's full string is used, or the null placeholder
     * when that string is empty. The maximum always goes through the CosiTinaField overload of
     * getStringOrPlaceholder.
     */
    public static String getAngleRangeAsString(CosiAngleField minAngle, CosiAngleField maxAngle) {
        boolean minSpecified = minAngle.isSpecified();
        boolean maxSpecified = maxAngle.isSpecified();

        assert !minSpecified || !maxSpecified || minAngle.get().getUnits() == maxAngle.get().getUnits() : "formatting code assumes angle units are the same (degrees)";
        String minStr;
        if (minSpecified && maxSpecified) {
            minStr = minAngle.getStringValueNoUnits();
        } else if (!minAngle.getValueAsString().isEmpty()) {
            minStr = minAngle.getValueAsString();
        } else {
            minStr = AbstractSpecialRequirement.getStringOrPlaceholder((String)null);
        }
        return AbstractSpecialRequirement.getStringOrPlaceholder(minStr) + " to " + AbstractSpecialRequirement.getStringOrPlaceholder((CosiTinaField)maxAngle);
    }

    /**
     * Uses the raw numeric value through Double.toString and prints '?' for an unset side. For
     * example, a minimum of 10 degrees with no maximum gives "10.0 to ?".
     */
    public static String getRangeAsConciseString(CosiAngleField minAngle, CosiAngleField maxAngle) {
        Function<CosiAngleField, String> getField = a ->
            a.isSpecified() ? Double.toString(a.get().getValue()) : "?";
        return getField.apply(minAngle) + " to " + getField.apply(maxAngle);
    }

    /**
     * Supplies the format handed to both fields. The constructors call it before any subclass
     * fields are initialized, so an override must not depend on them.
     */
    protected DecimalFormat getDecimalFormat() {
        return null;
    }

    public Frame getReferenceFrame() {
        return fFrame;
    }

    /**
     * True only when both endpoints are set.
     */
    public boolean isSpecified() {
        return fMinSpacecraftOrient.isSpecified() && fMaxSpacecraftOrient.isSpecified();
    }

    public Angle getMinSpacecraftOrientAngle() {
        return fMinSpacecraftOrient.get();
    }

    public Angle getMaxSpacecraftOrientAngle() {
        return fMaxSpacecraftOrient.get();
    }

    @Override
    public double getMinSpacecraftOrientDegrees() {
        // An unset minimum reads as 0, so it cannot be told apart here from a real 0-degree
        // minimum. The value is not normalized.
        Angle rv = getMinSpacecraftOrientAngle();
        if (rv == null) {
            return 0;
        }
        return rv.inDegrees();
    }

    @Override
    public String getMinSpacecraftOrientAsString() {
        return fMinSpacecraftOrient.getValueAsString();
    }

    @Override
    public String getMaxSpacecraftOrientAsString() {
        return fMaxSpacecraftOrient.getValueAsString();
    }

    @Override
    public String getMinSpacecraftOrientAsStringNoUnits() {
        return fMinSpacecraftOrient.getStringValueNoUnits();
    }

    @Override
    public String getMaxSpacecraftOrientAsStringNoUnits() {
        return fMaxSpacecraftOrient.getStringValueNoUnits();
    }

    @Override
    public double getNormalizedMinSpacecraftOrient() {
        // Unlike getMinSpacecraftOrientDegrees, this goes through Angle.normalizedNonnegative.
        // These normalized values drive crossesZero, inRange and overlaps.
        Angle rv = getMinSpacecraftOrientAngle();
        if (rv == null) {
            return 0;
        }
        return rv.normalizedNonnegative().inDegrees();
    }

    @Override
    public double getMaxSpacecraftOrientDegrees() {
        Angle rv = getMaxSpacecraftOrientAngle();
        if (rv == null) {
            return 0;
        }
        return rv.inDegrees();
    }

    @Override
    public double getNormalizedMaxSpacecraftOrient() {
        Angle rv = getMaxSpacecraftOrientAngle();
        if (rv == null) {
            return 0;
        }
        return rv.normalizedNonnegative().inDegrees();
    }

    /**
     * Normalizes angles into [0,360]
     *
     * @param rawAngle angle in degrees
     * @return the normalized angle in degrees
     */
    protected static double getNormalizedNonnegativeAngle(double rawAngle) {
        // 360 is returned unchanged, so a full-range maximum stays distinct from 0. Otherwise,
        // adding 360 before the remainder lifts small negatives: -30 gives 330, 370 gives 10, and
        // 720 gives 0.
        if (rawAngle == 360.0) {
            return rawAngle;
        }
        return (((rawAngle+360.0) % 360.0));
    }

    public void setMinSpacecraftOrient(Angle minOrientation) {
        fMinSpacecraftOrient.set(minOrientation);
    }

    /**
     * A plain number is taken as degrees.
     */
    public void setMinSpacecraftOrient(double minOrientation) {
        fMinSpacecraftOrient.set(new Angle(minOrientation, DEGREES));
    }

    public void setMinSpacecraftOrient(String orientation) {
        fMinSpacecraftOrient.setValueFromString(orientation);
    }

    public void setMaxSpacecraftOrient(Angle maxOrientation) {
        fMaxSpacecraftOrient.set(maxOrientation);
    }

    public void setMaxSpacecraftOrient(double maxOrientation) {
        fMaxSpacecraftOrient.set(new Angle(maxOrientation, DEGREES));
    }

    public void setMaxSpacecraftOrient(String orientation) {
        fMaxSpacecraftOrient.setValueFromString(orientation);
    }

    public void setMinSpacecraftOrient(Element orientation) {
        Angles.initializeFromDom(fMinSpacecraftOrient, orientation);
    }

    public void setMaxSpacecraftOrient(Element orientation) {
        Angles.initializeFromDom(fMaxSpacecraftOrient, orientation);
    }

    /**
     * This is hard-coded to be degrees, using the numeric value of the fields.
     */
    public String toString() {
        return
                fMinSpacecraftOrient.getStringValueNoUnits() +
                        "-" +
                        fMaxSpacecraftOrient.getStringValueNoUnits();
    }

    /**
     * Reads the minimum from the From child and the maximum from the To child.
     * getDomElement(String) writes the same two names, so the two methods must stay in step.
     */
    public void initializeFromDom(Element element) {
        Angles.initializeFromDom( fMinSpacecraftOrient,  element.getChild("From") );
        Angles.initializeFromDom( fMaxSpacecraftOrient,  element.getChild("To") );
    }

    public Element getDomElement(String elementName) {
        Element e = new Element(elementName);
        e.addContent( Angles.getDomElement(fMinSpacecraftOrient, "From") );
        e.addContent( Angles.getDomElement(fMaxSpacecraftOrient, "To") );
        return e;
    }

    /**
     * A normalized minimum above the normalized maximum marks a wrapping range; for example, 350
     * to 10 covers 350..360 and 0..10. Equal endpoints count as not crossing.
     */
    public boolean crossesZero() {
        return getNormalizedMinSpacecraftOrient() > getNormalizedMaxSpacecraftOrient();
    }

    /**
     * @return true
     *            if equal to 0 or 360.
     */
    protected boolean isZero(double degrees) {
        // 0 and 360 name the same point on the circle, so both count as zero.
        return (degrees == 0) || (degrees == 360.0);
    }

    /**
     * Check if this OrientRange overlaps with another
     * one (will include edge touching).
     * @return true
     *            if there is an overlap
     */
    public boolean overlaps(OrientRange other) {
        // df and mx count how many entries of span and compare are in use: 2 for one interval, or
        // 4 when a wrapping range is split in two.
        int df = 2;
        int mx = 1;
        double span [] = new double[4];
        double compare [] = new double[4];

        double mina = getNormalizedMinSpacecraftOrient();
        double maxa = getNormalizedMaxSpacecraftOrient();
        double minb = other.getNormalizedMinSpacecraftOrient();
        double maxb = other.getNormalizedMaxSpacecraftOrient();

        // If each range has an endpoint at 0 or 360, they share that point, so they touch and
        // count as overlapping.
        if (( isZero(mina) || isZero(maxa) ) &&
                ( isZero(minb) || isZero(maxb) )) {
            return true;
        }

        // A wrapping range is split into [0, max] and [min, 360], so the loops below only compare
        // plain intervals.
        if (crossesZero()) {
            span[0] = 0.0;
            span[1] = maxa;
            span[2] = mina;
            span[3] = 360.0;
            df = 4;
        } else {
            span[0] = mina;
            span[1] = maxa;
        }

        if (other.crossesZero()) {
            compare[0] = 0.0;
            compare[1] = maxb;
            compare[2] = minb;
            compare[3] = 360.0;
            mx = 4;
        } else {
            compare[0] = minb;
            compare[1] = maxb;
        }

        // Two closed intervals overlap exactly when an endpoint of one lies inside the other. This
        // loop tests every endpoint of this range against each interval of the other, and the next
        // loop does the reverse. Example: this range 350 to 10 gives [0,10] and [350,360], and the
        // other range 5 to 20 gives [5,20]. span[1] = 10 lies in [5,20], so the result is true.
        for (int j = 0; j<df; j++) {
            for (int i=0; i<mx; i+=2) {
                if ((compare[i] <= span[j]) && (span[j] <= compare[i+1] )) {
                    return true;
                }
            }

        }

        for (int j = 0; j<mx; j++) {
            for (int i=0; i<df; i+=2) {
                if ((span[i] <= compare[j]) && (compare[j] <= span[i+1] )) {
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * Returns true if this OrientRange meets the definition of 0-360 degrees or less.
     */
    @Override
    public boolean inNormalRange() {
        // Checks the raw, unnormalized degrees, so an unset endpoint, which reads as 0, passes.
        return (getMinSpacecraftOrientDegrees() >= 0.0) && (getMinSpacecraftOrientDegrees() <= 360.0) &&
                (getMaxSpacecraftOrientDegrees() >= 0.0) && (getMaxSpacecraftOrientDegrees() <= 360.0);
    }

    /**
     * Returns true if this OrientRange contains the given angle.
     */
    public boolean inRange(Angle angle) {
        return inRange(angle.inDegrees());
    }

    /**
     * Returns true if this OrientRange contains the given angle, in degrees.
     */
    public boolean inRange(double angle) {
        // Both the argument and the endpoints are normalized, and both ends are inclusive. For a
        // wrapping range 350 to 10, -5 normalizes to 355 and passes the first test, while 180
        // fails both tests.
        double na = getNormalizedNonnegativeAngle(angle);
        boolean rc = false;
        if (crossesZero()) {
            rc = (getNormalizedMinSpacecraftOrient() <= na) || (na <= getNormalizedMaxSpacecraftOrient());
        } else {
            rc = (getNormalizedMinSpacecraftOrient() <= na) && (na <= getNormalizedMaxSpacecraftOrient());
        }
        return rc;
    }

    /**
     * Returns true only if this OrientRange applies to all spacecraft angles
     */
    public boolean fullRangeSpecified() {
        // Compares raw degrees exactly. An unset minimum reads as 0, so it counts as full when the
        // maximum is 360.
        return getMinSpacecraftOrientDegrees() == 0 && getMaxSpacecraftOrientDegrees() == 360;
    }

    /**
     * Central angle of the range.  For ranges that cross the zero line, the result is normalized into [0,360].
     *
     */
    public double getOrientCentralAngle() {
        // A maximum below the minimum means the range wraps through zero.
        if (getMaxSpacecraftOrientDegrees() < getMinSpacecraftOrientDegrees()) {
            // Uses raw degrees and adds a turn to the maximum before averaging: 300 to 20 gives
            // (300 + 20 + 360) / 2 = 340. For 350 to 10 the sum gives 360, which the normalizer
            // keeps as 360 rather than 0.
            return getNormalizedNonnegativeAngle(
                    (getMinSpacecraftOrientDegrees() + getMaxSpacecraftOrientDegrees() + 360.0) / 2.0);
        } else {
            return (getMinSpacecraftOrientDegrees() + getMaxSpacecraftOrientDegrees()) / 2.0;
        }
    }

    /**
     * Half span of the range.  For ranges that cross the zero line, the span is taken through zero.
     */
    public double getOrientRangeHalfSpan() {
        // When the range is "reversed", i.e. wraps through zero
        if (getMaxSpacecraftOrientDegrees() < getMinSpacecraftOrientDegrees()) {
            // For 300 to 20 the result is (20 + 360 - 300) / 2 = 40. The plain case 10 to 50 gives
            // 20.
            return getNormalizedNonnegativeAngle((getMaxSpacecraftOrientDegrees() + 360.0 - getMinSpacecraftOrientDegrees()) / 2.0);
        } else {
            return (getMaxSpacecraftOrientDegrees() - getMinSpacecraftOrientDegrees()) / 2.0;
        }
    }

    /**
     * Decides whether an angle survives as a boundary of the combined coverage. The list includes
     * the angle's own range; when that range contains the angle, the equality test against its
     * same-kind endpoint (min with min, max with max) keeps it. The loop stops at the first range
     * that rejects the angle. Example: with 10 to 50 and 40 to 80, the minimum 40 lies inside 10
     * to 50 and is not 10, so it is dropped; the maximum 50 is dropped the same way.
     */
    static boolean isEndpoint(Angle a, boolean isMin, final List or) {

        boolean rc = true;

        double angle = a.normalizedNonnegative().inDegrees();

        for (Iterator i = or.iterator(); i.hasNext() && rc;) {
            OrientRange range = (OrientRange) i.next();
            if (range.inRange(angle)) {
                rc = false;
                // Don't allow interior endpoints unless they match
                // an external endpoint - but if I'm a min and my
                // angle matches someone else's max, that's OK
                if (isMin && (angle == range.getNormalizedMinSpacecraftOrient())) { rc = true; }
                if (!isMin && (angle == range.getNormalizedMaxSpacecraftOrient())) { rc = true; }
            }
        }

        return rc;

    }


    /**
     * Accepts a List of orientRanges and returns a vector of
     * OrientRanges representing the inverse of those OrientRanges.
     */
    public static Vector<OrientRange> computeInverseRanges(final List orientRanges) {

        // Only include an endpoint if it is not within the interior
        // of any givin range, except if it matches some other endpoint

        TreeSet points = new TreeSet();

        // Every element must be an OrientRangeImpl, since each one is cast. The whole list,
        // including ranges skipped below, is passed to isEndpoint for each angle.
        for (Iterator i = orientRanges.iterator(); i.hasNext();) {
            OrientRangeImpl range = (OrientRangeImpl) i.next();
            // If DOM object missing angle, just go on
            if ((range.getMinSpacecraftOrientAngle() == null) || (range.getMaxSpacecraftOrientAngle() == null)) {
                continue;
            }
            if (isEndpoint(range.getMinSpacecraftOrientAngle(), true, orientRanges)) {
                // Endpoints are tagged MIN or MAX so the pairing step knows which side of a gap
                // each one closes. The TreeSet keeps them in RangeAngle's ordering and drops any
                // that this ordering treats as equal.
                points.add(new RangeAngle(range.getMinSpacecraftOrientAngle(), RangeAngle.MIN));
            }
            if (isEndpoint(range.getMaxSpacecraftOrientAngle(), false, orientRanges)) {
                points.add(new RangeAngle(range.getMaxSpacecraftOrientAngle(), RangeAngle.MAX));
            }
        }

        return inverseRangesFromEndpoints(points);
    }


    /**
     * Walks the sorted endpoints once and turns coverage into gaps. A range's MAX opens a gap
     * (lastMin), and the next MIN closes it (lastMax). A leading MIN has no open gap before it, so
     * its angle is kept in firstMax to close the last gap, which wraps through zero. Example with
     * points 10 MIN, 50 MAX, 100 MIN, 200 MAX: 10 is saved, the gap 50 to 100 is added, and the
     * wrap adds 200 to 10.
     */
    static Vector<OrientRange> inverseRangesFromEndpoints(SortedSet<RangeAngle> points) {
        boolean fullRangeFound = false;
        Vector<OrientRange> result = new Vector<>();

        RangeAngle lastMin = null;
        RangeAngle lastMax = null;
        RangeAngle firstMax = null;

        for (RangeAngle point : points) {
            if (point.isMin()) {
                // lastMax is set by a MIN and cleared by a MAX, so a second MIN in a row is
                // reported on stderr and skipped.
                if (lastMax != null) {
                    System.err.println("Unexpected endpoint: " + point);
                    continue;
                } else {
                    lastMax = new RangeAngle(point.getAngle(), RangeAngle.MAX);
                    if (lastMin != null) { // Add a new range
                        result.add(new OrientRangeImpl(lastMin.getAngle().inDegrees(), lastMax.getAngle().inDegrees()));
                    } else {
                        // If this is the first one, save the end for later
                        firstMax = lastMax;
                    }
                    // Clearing lastMin lets the next MAX open a fresh gap.
                    lastMin = null; // Will set min next
                }
            } else { // max
                // In the same way, a MAX that arrives while a gap is already open is reported and
                // skipped.
                if (lastMin != null) {
                    System.err.println("Unexpected endpoint: " + point);
                    continue;
                } else {
                    lastMin = new RangeAngle(point.getAngle(), RangeAngle.MIN);
                    lastMax = null;
                }
            }
        }

        // When the first point is a MAX, firstMax stays null, so no wrap gap is added and the gap
        // opened by the last MAX is dropped.
        if (firstMax != null && lastMin != null) { // Wrap around !
            result.add(new OrientRangeImpl(lastMin.getAngle().inDegrees(), firstMax.getAngle().inDegrees()));
        }


        // A result covering the full circle leaves nothing to return.
        for (OrientRange orientRange : result) {
            if (
                    (orientRange.getMinSpacecraftOrientDegrees() == 0) &&
                            (orientRange.getMaxSpacecraftOrientDegrees() == 360)
                    ) {
                fullRangeFound = true; // Must clear all valid
            }

        }

        if (fullRangeFound) {
            result.clear();
        }

        return result;
    }

    public String getTypeName() {
        return "Orient";
    }

    /**
     * Equal when both fields compare equal through compareTo. The reference frame is ignored, and
     * any object that is not an OrientRangeImpl is unequal.
     */
    public boolean valueEquals(Object obj) {
        if (obj instanceof OrientRangeImpl) {
            OrientRangeImpl other = (OrientRangeImpl) obj;
            boolean fieldsEqual = true;

            fieldsEqual &= fMinSpacecraftOrient.compareTo(other.fMinSpacecraftOrient) == 0;
            fieldsEqual &= fMaxSpacecraftOrient.compareTo(other.fMaxSpacecraftOrient) == 0;

            return fieldsEqual;
        }

        return false;
    }

    /**
     * This no-argument form returns null; the XML is built by getDomElement(String).
     */
    public Element getDomElement() {
        return null;
    }

}
