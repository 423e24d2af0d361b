/*
 * Models one copy of an exposure as a document element whose own values are its pattern point
 * numbers, copy and split numbers, orbit number, actual time and scan direction. Everything else,
 * from configuration to orient ranges and POS TARG, is read through the nearest
 * ExposureSpecification ancestor, so a copy must sit under one. Copies are saved as attributes of
 * a SubExposure element and read back the same way. Related copies of other exposures (primary,
 * same-position, parallel) are found by asking those exposures for the copy with the same numbers.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.XYOffset;
import edu.belsavel.apt.model.toolinterfaces.ExposureObjectModel;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposure;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposureCopy;
import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureCopy;
import edu.belsavel.apt.model.toolinterfaces.bot.BotMossModel;
import edu.belsavel.hst.apt.io.ExportListpro;
import edu.belsavel.hst.apt.model.pattern.PatternTileVisitSpecification;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import edu.belsavel.util.StringUtils;
import edu.belsavel.util.moss.MossPosition;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jdom2.Element;

/**
 * One executed copy of an exposure (a sub-exposure): which iteration, CR-split and pattern points
 * it is, the orbit it ran in and how long it actually took. Copies live under their exposure's
 * SubExposures.
 */
public class ExposureCopy extends AbstractTinaDocumentElement implements HstExposureCopyConstants, AladinExposureCopy, ExposureObjectModel, BotExposureCopy {

    public static final String XMLNAME = "SubExposure";
    public static final String SCAN_DIRECTION = "Scan Direction";

    /** Primary pattern point, secondary pattern point, copy number, then split number; unset values first. */
    private static final Comparator<ExposureCopy> NATURAL_ORDER =
            Comparator.comparing(ExposureCopy::getPrimaryPatternPosition, Comparator.nullsFirst(Comparator.<Integer>naturalOrder()))
                    .thenComparing(ExposureCopy::getSecondaryPatternPosition, Comparator.nullsFirst(Comparator.<Integer>naturalOrder()))
                    .thenComparing(ExposureCopy::getCopyNumber, Comparator.nullsFirst(Comparator.<Integer>naturalOrder()))
                    .thenComparing(ExposureCopy::getSplitNumber, Comparator.nullsFirst(Comparator.<Integer>naturalOrder()));

    protected final ConstrainedInt fPrimaryPatternPosition = new ConstrainedInt(this, PRIMARYPATTERNPOSITION);
    protected final ConstrainedInt fSecondaryPatternPosition = new ConstrainedInt(this, SECONDARYPATTERNPOSITION);
    protected final ConstrainedInt fCopyNumber = new ConstrainedInt(this, COPYNUMBER);
    protected final ConstrainedInt fSplitNumber = new ConstrainedInt(this, SPLITNUMBER);
    protected final ConstrainedInt fOrbitNumber = new ConstrainedInt(this, ORBITNUMBER);
    protected final TinaField<HstTime> fActualTime = new DefaultTinaField(this, ACTUALTIME);
    protected final TinaField<String> fScanDirection = new DefaultTinaField(this, SCAN_DIRECTION);
    /** The BOT's MOSS sandbox (planning start, end and step) for a moving-target copy; not saved. */
    private BotMossModel fMossSandbox;

    public ExposureCopy() {
        // The order given here is the order getProperties yields, which fixes the order in which
        // attributes are saved and read.
        setProperties(fPrimaryPatternPosition, fSecondaryPatternPosition, fCopyNumber, fSplitNumber, fOrbitNumber, fActualTime, fScanDirection);
    }

    public ExposureCopy(Element element) {
        this();
        // this() registers the fields before the DOM values are read into them.
        initializeFromDom(element);
    }

    public String getTypeName() {
        return "Sub-Exposure";
    }

    /**
     * Pattern positions and copy and split numbers are Integers and may be null, meaning unset.
     */
    public Integer getPrimaryPatternPosition() { return fPrimaryPatternPosition.getValue(); }
    public void setPrimaryPatternPosition(Integer position) { fPrimaryPatternPosition.setValue(position); }
    public Integer getSecondaryPatternPosition() { return fSecondaryPatternPosition.getValue(); }
    public void setSecondaryPatternPosition(Integer position) { fSecondaryPatternPosition.setValue(position); }
    public Integer getCopyNumber() { return fCopyNumber.getValue(); }
    public void setCopyNumber(Integer number) { fCopyNumber.setValue(number); }
    public Integer getSplitNumber() { return fSplitNumber.getValue(); }
    public void setSplitNumber(Integer number) { fSplitNumber.setValue(number); }
    public Integer getOrbitNumber() { return fOrbitNumber.getValue(); }
    public void setOrbitNumber(Integer number) { fOrbitNumber.setValue(number); }
    public String getOrbitNumberPropertyName() { return ORBITNUMBER; }
    public HstTime getActualTime() { return fActualTime.getValue(); }
    public String getActualTimePropertyName() { return ACTUALTIME; }
    public String getScanDirection() { return fScanDirection.getValue(); }
    public void setScanDirection(String direction) { fScanDirection.setValue(direction); }
    /**
     * The ephemeris comes from the exposure spec, so, like the other delegating getters, this
     * needs an exposure ancestor.
     */
    public List<MossPosition> getEphemeris() { return getExposureSpec().getEphemeris(); }

    /** The actual duration in seconds; null clears it. */
    public void setActualTime(Double seconds) {
        // Wraps the seconds in a Time in Secs units; for example, 300.0 is stored as 300 Secs.
        fActualTime.setValue(seconds == null ? null : new Time(seconds, "Secs"));
    }

    /** The exposure this copy was made of. */
    public ExposureSpecification getExposureSpecification() {
        // Walks up the document tree; the result is null until the copy is placed under an
        // exposure, and the delegating methods below need it to be non-null.
        return getFirstAncestor(ExposureSpecification.class);
    }

    /**
     * getExposureSpec and getBotExposureSpec both answer the ancestor exposure for the tool
     * interfaces.
     */
    public AladinExposure getExposureSpec() { return getExposureSpecification(); }

    public ExposureSpecification getBotExposureSpec() { return getExposureSpecification(); }

    public BotMossModel getMossSandbox() { return fMossSandbox; }
    public void setMossSandbox(BotMossModel sandboxModel) { fMossSandbox = sandboxModel; }

    // The instrument setup, target, POS TARG and orient of a copy are its exposure's.
    public String getConfig() { return getExposureSpec().getConfig(); }
    public String getAperture() { return getExposureSpec().getAperture(); }
    public String getSpectralElement() { return getExposureSpec().getSpectralElement(); }
    public String getSpectralElement2() { return getExposureSpec().getSpectralElement2(); }
    public Object getOptionalParameterByName(String name) { return getExposureSpec().getOptionalParameterByName(name); }
    public String getNICFocus() { return getExposureSpec().getNICFocus(); }
    public boolean isParallel() { return getExposureSpec().isParallel(); }
    public boolean isPattern() { return getExposureSpecification().isPattern(); }
    public boolean isMovingTarget() { return getExposureSpecification().isMovingTarget(); }
    /**
     * A copy counts as pointed when its exposure has an external target.
     */
    public boolean isPointed() { return getExposureSpecification().isExternalTarget(); }
    public double getPosTargX() { return getExposureSpec().getPosTargX(); }
    public double getPosTargY() { return getExposureSpec().getPosTargY(); }
    /**
     * Setting a copy's POS TARG changes its exposure's, and every plain copy under that exposure
     * then reads the new value.
     */
    public void setPosTarg(double x, double y) { getExposureSpec().setPosTarg(x, y); }
    public XYOffset getPosTargObjectModel() { return getExposureSpecification().getPosTarg(); }
    public List getOrientRanges() { return getExposureSpecification().getOrientRanges(false); }

    /** A copy moves with its exposure's POS TARG. */
    public boolean supportsIndependentPosTarg() { return false; }

    public boolean hasRelativeOrient() {
        // True only when the visit exists and takes its orient from another visit, through either
        // same-orient-as or orient-from.
        VisitSpecification visit = getExposureSpecification().getVisit();
        return visit != null && (visit.getSameOrientAs() != null || visit.getOrientFrom() != null);
    }

    /** The colour of the mosaic tile the copy's visit is; null (Aladin's default) for other visits. */
    public Color getApertureColor() {
        VisitSpecification visit = getExposureSpecification().getVisit();
        return visit instanceof PatternTileVisitSpecification ? ((PatternTileVisitSpecification) visit).getTileColor() : null;
    }

    /** The POS TARG the copy is taken at: its pointing exposure's plus its POS-TARG frame pattern offsets. */
    public XYOffset getComputedPosTargObjectModel() {
        ExposureSpecification exposure = getExposureSpecification();
        // computePointingExposure(null) gives the exposure whose POS TARG is the starting point;
        // the pattern used is this exposure's, not the pointing one's.
        ExposureSpecification pointing = exposure.computePointingExposure(null);
        double[] offset = {pointing.getPosTargX(), pointing.getPosTargY()};
        // Example: a base of (1.0, 2.0) and primary point 3 at offset (0.5, 0.0), with no
        // subpattern, give (1.5, 2.0).
        HstPatternSpecification pattern = exposure.getPattern() == null ? null : exposure.getPattern().getPattern();
        if (pattern != null) {
            try {
                addOffset(offset, pattern.getPrimaryPatternData(), getPrimaryPatternPosition());
                // The secondary offset is added only when the pattern has a subpattern, even if
                // this copy has a secondary position.
                if (Boolean.TRUE.equals(pattern.getHasSubpattern())) {
                    addOffset(offset, pattern.getSecondaryPatternData(), getSecondaryPatternPosition());
                }
            } catch (Exception e) {
                // A pattern point the pattern cannot place adds nothing.
            }
        }
        return new XYOffset(offset[0], offset[1]);
    }

    private static void addOffset(double[] offset, HstPatternData data, Integer point) throws Exception {
        // Unset and non-positive points add nothing, so point 0 or null leaves the offset as it
        // was.
        if (point != null && point > 0) {
            double[] position = data.getOffsetPosition(point);
            offset[0] += position[0];
            offset[1] += position[1];
        }
    }

    /** The copy of another exposure taken at the same pattern points, split and copy numbers, or null. */
    private ExposureCopy matchingCopy(ExposureSpecification exposure) {
        // Unset numbers are passed as 0, so a copy without a subpattern asks for secondary
        // position 0.
        return exposure == null ? null : exposure.getExposureCopy(index(getPrimaryPatternPosition()), index(getSecondaryPatternPosition()),
                index(getSplitNumber()), index(getCopyNumber()));
    }

    private static int index(Integer value) {
        return value == null ? 0 : value;
    }

    /**
     * Null when the exposure has no primary exposure.
     */
    public ExposureCopy getPrimaryExposure() { return matchingCopy(getExposureSpecification().getPrimaryExposure()); }

    public ExposureCopy getSamePosAs() { return matchingCopy(getExposureSpecification().getSamePosAsExpSpec()); }

    public List<ExposureCopy> getParallelExposures() {
        List<ExposureCopy> copies = new ArrayList<ExposureCopy>();
        for (ExposureSpecification parallel : getExposureSpecification().getParallelExposures()) {
            // Parallel exposures with no matching copy are skipped, so the list may be shorter
            // than the list of parallel exposures, or empty.
            if (matchingCopy(parallel) != null) {
                copies.add(matchingCopy(parallel));
            }
        }
        return copies;
    }

    public boolean hasSubpattern() {
        // Judged by this copy's own secondary position, not by the pattern.
        return getSecondaryPatternPosition() != null;
    }

    public static Comparator<ExposureCopy> getNaturalOrderComparator() {
        // This is the same shared comparator that compareTo uses.
        return NATURAL_ORDER;
    }

    /** Copies sort in their natural order; other elements as the framework orders them. */
    @Override
    public int compareTo(TinaDocumentElement arg) {
        if (!(arg instanceof ExposureCopy)) {
            return super.compareTo(arg);
        }
        ExposureCopy other = (ExposureCopy) arg;
        int result = NATURAL_ORDER.compare(this, other);
        // When the numbers tie, distinct copies are ordered by identity hash, so they rarely
        // compare as equal and are not merged in sorted collections; a copy compared with itself
        // gives 0.
        return result != 0 || this == other ? result : Integer.compare(System.identityHashCode(this), System.identityHashCode(other));
    }

    /** "1.2.3" style: pattern point(s), copy and split numbers, the unset ones left out. */
    public String toShortString() {
        StringBuilder sb = new StringBuilder();
        // Example: primary 2, no secondary, copy 1 and split 3 give 2.1.3; dots go only between
        // parts that are set.
        for (Integer part : new Integer[] {getPrimaryPatternPosition(), getSecondaryPatternPosition(), getCopyNumber(), getSplitNumber()}) {
            if (part != null) {
                sb.append(sb.length() == 0 ? "" : ".").append(part);
            }
        }
        return sb.toString();
    }

    @Override
    public void initializeFromDom(Element element) {
        // The parent reads its part of the element first, then each field is read from the
        // attribute named by the field name with non-alphanumerics removed, so Scan Direction is
        // read from ScanDirection.
        super.initializeFromDom(element);
        for (TinaField field : getProperties()) {
            String value = element.getAttributeValue(field.getName().replaceAll("[^A-Za-z0-9]", ""));
            // A missing attribute leaves the field at its current value.
            if (value == null) {
                continue;
            }
            if (field == fActualTime) {
                // The actual time is saved as a bare number of seconds and rebuilt here as a Time;
                // Double.valueOf throws on non-numeric text.
                setActualTime(Double.valueOf(value));
            } else if (field == fScanDirection) {
                setScanDirection(value);
            } else {
                field.setValueFromString(value);
            }
        }
    }

    @Override
    protected void initializeDomElement(Element element) {
        super.initializeDomElement(element);
        for (TinaField field : getProperties()) {
            // Actual time is written as its value in seconds, the form initializeFromDom expects;
            // other fields use their value's text, and unset fields get no attribute.
            Object value = field == fActualTime && getActualTime() != null ? getActualTime().getValueInUnits("Secs") : field.getValue();
            if (value != null) {
                element.setAttribute(field.getName().replaceAll("[^A-Za-z0-9]", ""), value.toString());
            }
        }
    }

    public Element getDomElement() {
        // Builds a fresh SubExposure element on each call.
        Element element = new Element(XMLNAME);
        initializeDomElement(element);
        return element;
    }

    /** Writes this copy's row of the .pro sub-exposure table. */
    public void listproFileWriter(ExportListpro listpro) throws IOException {
        ExposureSpecification exposure = getExposureSpecification();
        HstTime time = getActualTime();
        // One entry per table column: the exposure's details, then the copy's numbers (blank when
        // unset), then the actual time with its units (blank when unspecified).
        String[] values = {
                exposure.getTargetName(), exposure.getNumber(), exposure.getConfig(), exposure.getOpmode(),
                exposure.getAperture(), exposure.getSpectralElement(), exposure.getWavelength(),
                text(getPrimaryPatternPosition()), text(getSecondaryPatternPosition()), text(getCopyNumber()),
                text(getSplitNumber()), text(getOrbitNumber()),
                time == null || !time.isSpecified() ? "" : time.getStringValue() + " " + time.getUnits()};
        // The widths follow the columns of the sub-exposure table header that ExportListpro writes.
        listpro.write(StringUtils.getColumnatedStrings(values, new int[] {19, 5, 8, 7, 8, 8, 5, 12, 12, 10, 10, 7, 12}).toString());
    }

    private static String text(Integer value) {
        return value == null ? "" : value.toString();
    }

    public String toString() {
        ExposureSpecification exposure = getExposureSpecification();
        // Leaves out the exposure prefix when the copy is not under an exposure, so a detached
        // copy still prints.
        return (exposure == null ? "" : exposure + " ") + "Sub-Exposure " + toShortString();
    }
}
