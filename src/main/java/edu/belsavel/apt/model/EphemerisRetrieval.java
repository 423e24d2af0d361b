/*
 * Abstract base for a target's ephemeris. It holds the user's start, end and step size as form
 * fields and keeps the positions a subclass fetches. A subclass implements generateEphemeris and
 * reports the positions through setEphemeris, which replaces the stored list. Readers get an
 * unmodifiable copy through getEphemeris. The element is marked embedded and is written under its
 * own XML name.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.mossclient.MossTarget;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;
import edu.belsavel.util.moss.MossPosition;

import java.util.Date;
import java.util.List;

import org.jdom2.Element;

/**
 * An ephemeris fetched from the moving-target service for the target of the parent element,
 * over the planning window and step size the user gives here. Subclasses say how the ephemeris
 * is generated and where the target data comes from.
 */
public abstract class EphemerisRetrieval extends AbstractTinaDocumentElement implements MossTarget {

    public static final String XMLNAME = "EphemerisRetrieval";

    private static final String EPHEMERIS_START = "Start";
    private static final String EPHEMERIS_END = "End";
    private static final String STEP_SIZE = "Step Size";

    /**
     * Owned by this class. setEphemeris is its only writer here, and getEphemeris hands out a
     * copy, never the list itself.
     */
    protected final CosiList<MossPosition> fEphemeris = CosiList.arrayList();
    private Target fEphemerisTarget;

    /**
     * The raw cast lets the TinaCosiDate stand as a CosiTinaField<Date>. Both dates are created
     * with TinaConstants' earliest and latest dates.
     */
    private final CosiTinaField<Date> fEphemerisStart = (CosiTinaField) new TinaCosiDate(this, EPHEMERIS_START, false, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
    private final CosiTinaField<Date> fEphemerisEnd = (CosiTinaField) new TinaCosiDate(this, EPHEMERIS_END, false, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
    private final TinaCosiDuration fEphemerisStepSize = new TinaCosiDuration(this, STEP_SIZE, false, new Duration(1, Duration.SECONDS), null, new Duration.Units[]{});

    protected EphemerisRetrieval() {
        // Registers the three fields as this element's properties. The step-size field is cast so
        // it fits the TinaField array.
        setProperties(new TinaField[]{fEphemerisStart, fEphemerisEnd, (TinaField) fEphemerisStepSize});
        setEmbedded(true);
    }

    /** Fetches the ephemeris and stores it with {@link #setEphemeris}. */
    protected abstract void generateEphemeris();

    /** Step interval to ask the moving-target service for. */
    public abstract String getMossStepInterval();

    public List<MossPosition> getEphemeris() {
        // An unmodifiable snapshot that later setEphemeris calls do not change. List.copyOf throws
        // NullPointerException if any stored position is null.
        return List.copyOf(fEphemeris);
    }

    /** A null list keeps the current ephemeris. */
    public void setEphemeris(List<MossPosition> aList) {
        if (aList != null) {
            // Clears before adding, so an empty list empties the ephemeris, while null leaves it
            // untouched.
            fEphemeris.clear();
            fEphemeris.addAll(aList);
        }
    }

    public Target getEphemerisTarget() {
        return fEphemerisTarget;
    }

    public void setEphemerisTarget(Target aTarget) {
        fEphemerisTarget = aTarget;
    }

    public Date getEphemerisStart() {
        return fEphemerisStart.getValue();
    }

    public Date getEphemerisEnd() {
        return fEphemerisEnd.getValue();
    }

    public String getStepSizeAsString() {
        return fEphemerisStepSize.getValueAsString();
    }

    @Override
    public String getTypeName() {
        return "Ephemeris";
    }

    @Override
    public Element getDomElement() {
        // Creates a new element on every call, so callers never share one.
        Element element = new Element(XMLNAME);
        initializeDomElement(element);
        return element;
    }
}
