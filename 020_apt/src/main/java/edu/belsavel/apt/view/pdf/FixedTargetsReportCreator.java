package edu.belsavel.apt.view.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import edu.belsavel.apt.model.EquatorialPosition;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.OffsetPosition;
import edu.belsavel.apt.model.RegionPosition;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetPosition;
import edu.belsavel.util.coords.Coords;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Creates PDF content related to {@code FixedTarget}s. This is an abstract class because it does not
 * contain a specific implementation for pretty-printing the {@code target.getFluxes()} information.
 */
public abstract class FixedTargetsReportCreator extends TargetsReportCreator {

    /**
     * Relative widths of the six report columns, in the order #, name, coordinates, corrections,
     * fluxes and miscellaneous. The header cells, makeTargetsInfoRow and generateRow all rely on
     * this length and order, so adding a column means changing all of them together.
     */
    protected static final int[] RELATIVE_COLUMN_WIDTHS = new int[]{ 55, 120, 220, 210, 150, 200 };

    protected FixedTargetsReportCreator() {
        super();
    }

    protected abstract String getFluxesHeader();

    @Override
    public final void addReport(PdfWriter writer, Document document, Target[] targets) throws DocumentException {

        // Nothing is written when the writer or document is null or the array is empty. A null
        // targets array still throws here, because only the writer and document are null-checked.
        if ((writer != null) && (document != null) && (targets.length != 0)) {

            Target[] uncleanedTargets = targets;
            PdfPTable hostTable = new PdfPTable(1);
            PdfPTable table = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
            table.setWidths(RELATIVE_COLUMN_WIDTHS);
            // add header
            table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("#"));
            table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Name"));
            table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Target Coordinates"));
            table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Targ. Coord. Corrections"));
            table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold(this.getFluxesHeader()));
            table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Miscellaneous"));

            // The header table is wrapped in a one-column host cell that is handed to addInfoBox
            // along with the rows.
            PdfPCell hostCell = new PdfPCell(table);
            hostTable.addCell(hostCell);

            // We sort the targets in ascending order, which is simple
            // as long as none of the target numbers are negative.  If
            // one or more targets have a negative number, then they
            // will sort ahead of those that are zero or positive
            // numbers.  The TreeMap key is the target number, and the
            // value is List containing one or more targets with that
            // number.
            Map<Integer, List<FixedTarget>> targetMap =
                    new TreeMap<Integer, List<FixedTarget>>();
            for (int i = 0; i < uncleanedTargets.length; i++) {
                if (uncleanedTargets[i] instanceof FixedTarget) {
                    // Each target is expanded to itself plus every fixed target it is offset from,
                    // so a reference target appears in the report even when it was not passed in.
                    FixedTarget[] relatedTargets =
                        this.getRelatedTargets((FixedTarget) uncleanedTargets[i]);
                    if (relatedTargets != null) {
                        for (int j = 0; j < relatedTargets.length; j++) {
                            // If the target number is null, then it'll
                            // have a target number of
                            // Integer.MIN_VALUE, so it'll sort ahead
                            // of everything.
                            int targetNumber = relatedTargets[j].getNumber() == null
                                    ? Integer.MIN_VALUE
                                    : relatedTargets[j].getNumber().intValue();
                            // Targets that share a number are kept together in one list in
                            // insertion order, and the TreeMap orders the lists by number.
                            Integer intNumber = new Integer(targetNumber);
                            List<FixedTarget> targetList;
                            if (targetMap.containsKey(intNumber)) {
                                targetList = targetMap.get(intNumber);
                            } else {
                                targetList = new LinkedList<FixedTarget>();
                            }
                            targetList.add(relatedTargets[j]);
                            targetMap.put(intNumber, targetList);
                        }
                    }
                }
            }

            List<PdfPCell> cellList = new Vector<PdfPCell>();
            // A target reached both directly and as another target's reference is collected more
            // than once above. This set makes sure each one is rendered only once, in the first
            // position where it is met.
            Set<FixedTarget> previousTargets = new HashSet<FixedTarget>();
            Iterator<List<FixedTarget>> listIter = targetMap.values().iterator();
            while (listIter.hasNext()) {
                List<FixedTarget> targetList = listIter.next();
                for (FixedTarget target : targetList) {
                    if (!previousTargets.contains(target)) {
                        PdfPCell[] cells = this.makeTargetsInfoRow(target);
                        // makeTargetsInfoRow always returns an array, so this check never skips a
                        // row. A target is marked as seen only after its row is added.
                        if (cells != null) {
                            PdfPCell row = ITextUtilities.generateRow(cells, RELATIVE_COLUMN_WIDTHS,
                                                                      target.getComment());
                            cellList.add(row);
                            previousTargets.add(target);
                        }
                    }
                }
            }
            // The "Fixed Targets" box is left out entirely when no row was produced.
            if (cellList.size() > 0) {
                ITextUtilities.addInfoBox(writer, document, "Fixed Targets",
                                          cellList.toArray(new PdfPCell[0]), hostCell);
            }

        }

    }

    /**
     * Gets the specified target together with the fixed targets it is offset from.
     *
     * @param  target The target being analyzed.
     * @return An array of fixed targets related to the specified target.
     */
    private final FixedTarget[] getRelatedTargets(FixedTarget target) {
        // A TreeSet orders its members by their natural ordering, so FixedTarget has to be
        // comparable. The order does not matter here because addReport re-sorts by number.
        Set<FixedTarget> targetSet = new TreeSet<FixedTarget>();
        FixedTarget current = target;
        // The walk stops at the first target already in the set, so a cycle of any length, such
        // as A offset from B and B offset from A, ends.
        while ((current != null) && targetSet.add(current)) {
            // Follow offset positions to the targets they are relative to.
            TargetPosition position = current.getPosition();
            current = null;
            if (position instanceof OffsetPosition) {
                Target refTarget = ((OffsetPosition) position).getTarget();
                // The walk follows the whole offset chain, so A offset from B, with B offset
                // from C, yields {A, B, C}.
                if (refTarget instanceof FixedTarget) {
                    current = (FixedTarget) refTarget;
                }
            }
        }
        return targetSet.toArray(new FixedTarget[targetSet.size()]);
    }

    /**
     * Makes an array of {@code PdfPCell} formatted text describing a given target.
     *
     * @param  target The target being analyzed.
     * @return the cell representation of the target information.
     */
    protected final PdfPCell[] makeTargetsInfoRow(FixedTarget target) {
        // Slot order must match the header cells and RELATIVE_COLUMN_WIDTHS.
        PdfPCell[] result = new PdfPCell[RELATIVE_COLUMN_WIDTHS.length];
        result[ 0] = this.formatNumber(target);
        result[ 1] = this.formatName(target);
        result[ 2] = this.formatCoordinates(target);
        result[ 3] = this.formatCoordinateCorrections(target);
        result[ 4] = this.formatFluxes(target);
        result[ 5] = this.formatMiscellanea(target);
        return result;
    }

    /*
     * (non-Javadoc)
     * @see edu.belsavel.apt.view.pdf.TargetsReportCreator#formatName(edu.belsavel.apt.model.Target)
     */
    protected final PdfPCell formatName(FixedTarget target) {
        PdfPTable table = new PdfPTable(1);
        String altName1 = target.getAlternateName1();
        String altName2 = target.getAlternateName2();

        // The primary name cell comes first. Each alternate name gets its own row only when it is
        // non-null; an empty string still produces a labelled row.
        PdfPCell nameCell = super.formatName(target);
        table.addCell(nameCell);
        if (altName1 != null) {
            String altName1Text = "Alt Name1: " + altName1;
            table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(altName1Text));
        }
        if (altName2 != null) {
            String altName2Text = "Alt Name2: " + altName2;
            table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(altName2Text));
        }
        PdfPCell result = new PdfPCell(table);
        result.setBorder(Rectangle.NO_BORDER);
        return result;
    }

    private void addCellToTable(PdfPTable table, String str1, String str2) {
        this.addCellToTable(table, str1, str2, "");
    }

    private void addCellToTable(PdfPTable table, String str1, String str2, String str3) {
        // Values that are null or empty produce no row, so a missing label never appears without a
        // value. str3 is a unit suffix that is appended only when a value is present.
        if ((str2 != null) && !str2.isEmpty()) {
            table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(str1 + str2 + str3));
        }
    }

    /**
     * Formats the target's coordinate corrections.
     *
     * @param  target The target being analyzed.
     * @return the cell representation of the target coordinate corrections.
     */
    protected final PdfPCell formatCoordinateCorrections(FixedTarget target) {
        PdfPTable table = new PdfPTable(1);
        if (target != null) {
            this.addCoordinateCorrectionsCells(table, target, target.isOffsetPosition());
        }
        PdfPCell result = new PdfPCell(table);
        result.setBorder(Rectangle.NO_BORDER);
        return result;
    }

    /**
     * Adds cells with the target's coordinate corrections to the table.
     *
     * @param table PdfPTable
     * @param target FixedTarget
     * @param isOffsetPosition whether the target has an offset position; if so, proper motion,
     * parallax and epoch are left out
     */
    private void addCoordinateCorrectionsCells(PdfPTable table, FixedTarget target,
                                               boolean isOffsetPosition) {

        // For offset targets, proper motion, parallax and epoch are left out, but radial velocity
        // and redshift are still shown.
        if (!isOffsetPosition) {
            this.addCellToTable(table, "Proper Motion RA: ", target.getRAPMStringWithUnits());
            this.addCellToTable(table, "Proper Motion Dec: ", target.getDecPMStringWithUnits());

            if (target.getParallax() != null) {
                this.addCellToTable(table, "Parallax: ", target.getParallaxAsString(), "\"");
            }

            if (target.getEpoch() != null) {
                this.addCellToTable(table, "Epoch of Position: ", target.getEpochAsString());
            }
        }

        if (target.getRadialVelocity() != null) {
            this.addCellToTable(table, "Radial Velocity: ", target.getRadialVelocityAsString(), " km/sec");
        }

        if (target.getRedshift() != null) {
            this.addCellToTable(table, "Redshift: ", target.getRedshiftAsString());
        }
    }

    /**
     * Formats the target's coordinates using the EquatorialPosition.
     *
     * @param  position The target's equatorial position.
     * @return The target's coordinates represented as an equatorial position, using the
     * information from the {@code position} object, or null if {@code position} is null.
     */
    private final PdfPCell formatCoordinates(EquatorialPosition position) {
        // Given the pattern, RA shows seven decimal places and Dec five, followed by a literal
        // "d". For example, 83.6331 is formatted as "83.6331000d".
        DecimalFormat rformat = new DecimalFormat("###.0000000d");
        DecimalFormat dformat = new DecimalFormat("###.00000d");
        PdfPCell result = null;
        if (position != null) {
            PdfPTable table = new PdfPTable(1);
            String ra = "RA:";
            String dec = "Dec:";
            String equinox = "Equinox:";
            Coords coords = position.getCoordinates();
            // Without coordinates, the RA, Dec and Equinox rows still appear, but only as bare
            // labels. The equinox is always labelled J2000 whenever coordinates exist.
            if (coords != null) {
                double raDeg = coords.ra().inDegrees();
                String raStr = coords.raToString();
                if ((raStr != null) && (raStr.length() > 0)) {
                    ra += " " + raStr + " (" + rformat.format(raDeg) + ")";
                }
                double decDeg = coords.dec().inDegrees();
                String decStr = coords.decToString();
                if ((decStr != null) && (decStr.length() > 0)) {
                    dec += " " + decStr + " (" + dformat.format(decDeg) + ")";
                }
                equinox += " J2000";
            }
            table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(ra));
            table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(dec));
            table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(equinox));
            // A plate id row is shown only for the GSC1 reference frame, with "(?)" written when
            // no id is set.
            if ("GSC1".equals(position.getReferenceFrame())) {
                String id = position.getPlateId();
                String plateId = "Plate Id: ";
                if (id != null) {
                    plateId += id;
                } else {
                    plateId += "(?)".intern();
                }
                table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(plateId));
            }
            result = new PdfPCell(table);
            result.setBorder(Rectangle.NO_BORDER);
        }
        return result;
    }

    protected abstract PdfPCell formatFluxes(FixedTarget target);

    private final PdfPCell formatMiscellanea(FixedTarget target) {
        PdfPCell result;
        PdfPTable table = new PdfPTable(1);
        if (target != null) {
            TargetPosition position = target.getPosition();
            // Only offset and region positions are listed here, using their toString text.
            if ((position instanceof OffsetPosition) ||
                (position instanceof RegionPosition)) {
                table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(position.toString()));
            }
            // The reference frame is not shown for offset targets, and "?" stands in for a missing
            // or empty frame.
            if (target.useReferenceFrame() &&
                !target.isOffsetPosition()) {
                String s = "Reference Frame: ";
                String refFrame = target.getReferenceFrame(false);
                if ((refFrame != null) && (refFrame.length() > 0)) {
                    s += refFrame;
                } else {
                    s += "?".intern();
                }
                table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(s, false, false, false, ":"));
            }
        }
        result = new PdfPCell(table);
        result.setBorder(Rectangle.NO_BORDER);
        return result;
    }

    /**
     * Never returns null. If the referenced target or its name is missing, the row reads "Offset
     * from (?)". Offset rows are added only when both the RA and Dec offsets are non-null.
     */
    private final PdfPCell formatCoordinates(OffsetPosition position) {
        PdfPCell result = null;
        if (position != null) {
            PdfPTable table = new PdfPTable(1);
            String s = null;
            Target t = position.getTarget();
            if (t != null) {
                s = t.getName();
            }
            if ((s == null) || (s.length() == 0)) {
                s = "(?)";
            }
            String fromTarget = "Offset from " + s;
            Double raOff = position.getRAOff();
            Double decOff = position.getDecOff();
            table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(fromTarget));
            String raOffUnits = position.getRAOffUnits();
            if (raOff != null) {
                String decOffUnits = position.getDecOffUnits();
                if (decOff != null) {
                    // Units are concatenated as returned, so a null unit prints the word "null".
                    String raStr = "RA Offset: " + raOff + " " + raOffUnits;
                    String decStr = "Dec Offset: " + decOff + " " + decOffUnits;
                    table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(raStr));
                    table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(decStr));
                }
            }
            result = new PdfPCell(table);
            result.setBorder(Rectangle.NO_BORDER);
        }
        if (result == null) {
            result = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("");
        }
        return result;
    }

    /**
     * Formats the target's coordinates using the EquatorialPosition or OffsetPosition.
     *
     * @param  target The target whose coordinates are being analyzed.
     * @return The target's coordinates represented in the Equatorial or Offset position as objects as directed
     * by the target's {@code position} value.
     */
    protected PdfPCell formatCoordinates(FixedTarget target) {
        // Positions that are neither equatorial nor offset, including region positions, and null
        // targets all fall back to an empty cell, so the coordinates column is never null.
        PdfPCell result = null;
        if (target != null) {
            TargetPosition position = target.getPosition();
            if (position instanceof EquatorialPosition) {
                result = this.formatCoordinates((EquatorialPosition) position);
            } else if (position instanceof OffsetPosition) {
                result = this.formatCoordinates((OffsetPosition) position);
            }
        }
        if (result == null) {
            result = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("");
        }
        return result;
    }

}
