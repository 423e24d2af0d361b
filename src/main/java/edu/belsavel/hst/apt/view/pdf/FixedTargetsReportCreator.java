/*
 * Builds the "Fixed Targets" info box of a visit's PDF report, one six-column row per fixed
 * target. addReport gathers each fixed target of the visit together with every fixed target its
 * offset chain leads to, groups them by target number in ascending order, and renders each
 * distinct target once. makeTargetsInfoRow builds a row from per-column formatters. Each formatter
 * wraps its lines in a borderless one-column nested table and yields an empty cell when a target
 * has nothing to show. A single shared instance is reached through getInstance.
 */
package edu.belsavel.hst.apt.view.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.model.EquatorialPosition;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.OffsetPosition;
import edu.belsavel.apt.model.RegionPosition;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetPosition;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.util.coords.Coords;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;


public class FixedTargetsReportCreator extends TargetsReportCreator {
    /**
     * Relative widths of the six columns, in header order. The array length sets the column count
     * of both the header and each row, so adding a column needs a width, a header cell and a row
     * cell together.
     */
    protected static final int[] RELATIVE_COLUMN_WIDTHS = { 55, 120, 220, 210, 150, 200 };

    /**
     * Shared instance returned by getInstance. The class has no instance fields, so one instance
     * can serve every report.
     */
    private static final FixedTargetsReportCreator THE_FIXED_TARGETS_INFO_BOX_CREATOR_J =
            new FixedTargetsReportCreator();

    /**
     * Protected, so new instances can be made only by subclasses or code in this package.
     */
    protected FixedTargetsReportCreator() {}

    /**
     * Does nothing when the writer, document or visit is null. No box is added when no fixed
     * target of the visit yields a row.
     */
    public final void addReport(PdfWriter pWriter, Document pDocument, VisitSpecification pVisit) throws DocumentException {
        if ((pWriter != null) && (pDocument != null) && (pVisit != null)) {
            PdfPTable lTable = new PdfPTable(1);
            PdfPTable lHeader = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
            lHeader.setWidths(RELATIVE_COLUMN_WIDTHS);
            lHeader.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("#"));
            lHeader.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Name"));
            lHeader.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Target Coordinates"));
            lHeader.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Targ. Coord. Corrections"));
            lHeader.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Fluxes"));
            lHeader.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Miscellaneous"));
            // The header row is wrapped in a single cell so it can be handed to addInfoBox
            // alongside the data rows.
            PdfPCell lTableHeader = new PdfPCell(lHeader);
            lTable.addCell(lTableHeader);

            Target[] lTargets = pVisit.getTargets();
            if (lTargets != null) {
                Integer lNumber = null;
                int lNumberInt = 0;

                // Keys are target numbers, so TreeMap iteration puts rows in ascending number
                // order. Each list keeps targets with the same number in the order they were
                // reached.
                Map lMapNumberToTargets = new TreeMap();
                for (int i = 0; i < lTargets.length; ++i) {
                    if (lTargets[i] instanceof FixedTarget) {
                        // ----- Fixed Targets -----

                        FixedTarget[] lRelatedFixedTargets = getRelatedTargets((FixedTarget) lTargets[i]);
                        // The related set holds the target itself plus each fixed target its
                        // offset chain leads to. A target referenced from several chains therefore
                        // lands in its list once per chain.
                        if (lRelatedFixedTargets != null) {
                            for (int j = 0; j < lRelatedFixedTargets.length; ++j) {
                                lNumber = lRelatedFixedTargets[j].getNumber();
                                // Unnumbered targets get Integer.MIN_VALUE, which sorts them ahead
                                // of all numbered ones.
                                lNumberInt = ((lNumber == null) ? Integer.MIN_VALUE : lNumber.intValue());
                                Integer lObjNumberInt = Integer.valueOf(lNumberInt);
                                LinkedList lNumberedTargets = null;
                                if (lMapNumberToTargets.containsKey(lObjNumberInt)) {
                                    lNumberedTargets = (LinkedList) lMapNumberToTargets.get(lObjNumberInt);
                                }
                                else {
                                    lNumberedTargets = new LinkedList();
                                }
                                lNumberedTargets.add(lRelatedFixedTargets[j]);
                                // Putting an existing list back changes nothing; the put only
                                // matters for a newly created list.
                                lMapNumberToTargets.put(lObjNumberInt, lNumberedTargets);
                            }
                        }
                    }
                }

                FixedTarget lFixedTarget = null;
                PdfPCell[] lRowCells = null;

                List lFixedTargetList = new Vector();

                // Tracks rendered targets by equals/hashCode so that a target gathered through
                // several chains yields a single row within its number group.
                Set lProcessedTargets = new HashSet();
                for (Iterator ii = lMapNumberToTargets.values().iterator(); ii.hasNext();) {
                    for (Iterator jj = ((LinkedList) ii.next()).iterator(); jj.hasNext();) {
                        lFixedTarget = (FixedTarget) jj.next();
                        if (!lProcessedTargets.contains(lFixedTarget)) {
                            lRowCells = makeTargetsInfoRow(lFixedTarget);
                            if (lRowCells != null) {
                                // The target's comment is passed to generateRow together with the
                                // cells and the column widths.
                                lFixedTargetList.add(ITextUtilities.generateRow(lRowCells, RELATIVE_COLUMN_WIDTHS,
                                        lFixedTarget.getComment()));
                                lProcessedTargets.add(lFixedTarget);
                            }
                        }
                    }
                }

                // Neither the box nor its header is written when no row was produced.
                if (lFixedTargetList.size() > 0) {
                    ITextUtilities.addInfoBox(pWriter, pDocument, "Fixed Targets", (PdfPCell[]) lFixedTargetList
                            .toArray(new PdfPCell[0]), lTableHeader);
                }
            }
        }
    }

    /**
     * Follows a fixed target's OffsetPosition to the target it is offset from, then that target's,
     * and so on. The walk stops when a position is not an offset, the referenced target is null or
     * not a FixedTarget, or a target repeats. Example: C offset from B, B offset from A, A
     * equatorial gives {A, B, C}. The TreeSet needs FixedTargets to be mutually comparable, and
     * the result comes out in that natural order rather than chain order.
     */
    private final FixedTarget[] getRelatedTargets(FixedTarget pFixedTarget) {
        Set lRelatedTargets = new TreeSet();
        FixedTarget lCurrentTarget = pFixedTarget;
        while ((lCurrentTarget != null) && lRelatedTargets.add(lCurrentTarget)) {
            TargetPosition lPosition = lCurrentTarget.getPosition();
            lCurrentTarget = null;
            if (lPosition instanceof OffsetPosition) {
                Target lRelatedTarget = ((OffsetPosition) lPosition).getTarget();
                // The walk stops at the first target already collected, so reference cycles of
                // any length end.
                if (lRelatedTarget instanceof FixedTarget) {
                    lCurrentTarget = (FixedTarget) lRelatedTarget;
                }
            }
        }
        // Copying into an HstFixedTarget array requires every collected target to be an
        // HstFixedTarget; any other FixedTarget makes toArray throw ArrayStoreException.
        return (HstFixedTarget[]) lRelatedTargets.toArray(new HstFixedTarget[lRelatedTargets.size()]);
    }

    /**
     * Cell order must match the header and RELATIVE_COLUMN_WIDTHS. The target must be non-null,
     * since formatName dereferences it without a check.
     */
    protected final PdfPCell[] makeTargetsInfoRow(FixedTarget pFixedTarget) {
        PdfPCell[] lRowCells = new PdfPCell[RELATIVE_COLUMN_WIDTHS.length];

        lRowCells[0] = formatNumber(pFixedTarget);
        lRowCells[1] = formatName(pFixedTarget);
        lRowCells[2] = formatCoordinates(pFixedTarget);
        lRowCells[3] = formatCoordinateCorrections(pFixedTarget);
        // The cast requires an HstFixedTarget, which getRelatedTargets already demands of every
        // target that reaches a row.
        lRowCells[4] = formatFluxes((HstFixedTarget) pFixedTarget);
        lRowCells[5] = formatMiscellanea(pFixedTarget);

        return lRowCells;
    }

    /**
     * Stacks the base-class name cell above one line for each non-null alternate name; an empty
     * alternate name still gets its labelled line.
     */
    protected final PdfPCell formatName(FixedTarget pFixedTarget) {
        PdfPCell lCell = null;
        PdfPTable lNameTable = new PdfPTable(1);
        String lAltName1 = pFixedTarget.getAlternateName1();
        String lAltName2 = pFixedTarget.getAlternateName2();
        lNameTable.addCell(super.formatName(pFixedTarget));
        if (lAltName1 != null) lNameTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Alt Name1: " + lAltName1));
        if (lAltName2 != null) lNameTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Alt Name2: " + lAltName2));
        lCell = new PdfPCell(lNameTable);
        lCell.setBorder(Rectangle.NO_BORDER);
        return lCell;
    }

    /**
     * Lists proper motion, parallax, epoch, radial velocity and redshift, one line each. A null
     * target, or one with none of these values, gives an empty table cell.
     */
    protected final PdfPCell formatCoordinateCorrections(FixedTarget pFixedTarget) {
        PdfPCell lCell = null;
        PdfPTable lCorrectionTable = new PdfPTable(1);
        String lStr = null;

        if (pFixedTarget != null) {
            String lRAPM = pFixedTarget.getRAPMString();
            String lDecPM = pFixedTarget.getDecPMString();
            String lParallax = pFixedTarget.getParallax() == null ? null : pFixedTarget.getParallaxAsString();
            String lRedshift = pFixedTarget.getRedshiftAsString();
            String lRadialVelocity = pFixedTarget.getRadialVelocityAsString();

            if ((lRAPM != null) || (lDecPM != null) || (lParallax != null)) {
                // If either proper motion is known, both lines are written and the unknown one is
                // a bare label. The RA rate gets an s/yr suffix and the Dec rate a "/yr suffix.
                if ((lRAPM != null) || (lDecPM != null)) {
                    lStr = "Proper Motion RA:";
                    if (lRAPM != null) lStr += (" " + lRAPM + "s/yr");
                    lCorrectionTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lStr));
                    lStr = "Proper Motion Dec:";
                    if (lDecPM != null) lStr += (" " + lDecPM + "\"/yr");
                    lCorrectionTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lStr));
                }
                if (lParallax != null) {
                    lStr = "Parallax: " + lParallax + "\"";
                    lCorrectionTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lStr));
                }
                // The epoch line accompanies any proper motion or parallax. It is written as a
                // bare label when the epoch is missing.
                lStr = "Epoch of Position:";
                String lEpochString = pFixedTarget.getEpoch() == null ? null : pFixedTarget.getEpochAsString();
                if (lEpochString != null) {
                    lStr += (" " + lEpochString);
                }
                lCorrectionTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lStr));
            }
            // Radial velocity and redshift are written whether or not the motion block appeared.
            if (lRadialVelocity != null) {
                lStr = "Radial Velocity: " + lRadialVelocity + " km/sec";
                lCorrectionTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lStr));
            }
            if (lRedshift != null) {
                lStr = "Redshift: " + lRedshift;
                lCorrectionTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lStr));
            }
        }
        lCell = new PdfPCell(lCorrectionTable);
        lCell.setBorder(Rectangle.NO_BORDER);
        return lCell;
    }

    /**
     * Builds RA, Dec and Equinox lines, each string form followed by the decimal value in
     * parentheses. Null coordinates leave the three labels bare. A null position returns null,
     * which formatCoordinates(FixedTarget) replaces with an empty cell.
     */
    private final PdfPCell formatCoordinates(EquatorialPosition pEquatorialPosition) {
        PdfPCell lCell = null;
        // The trailing d is a literal suffix and the fraction length is fixed. Dec -5.3911111
        // prints as -5.39111d and RA 83.8220833 as 83.8220833d. Because the pattern is ###, a
        // value below 1 has no leading zero, e.g. 0.5 prints as .50000d.
        DecimalFormat lDecDF = new DecimalFormat("###.00000d");
        DecimalFormat lRaDF = new DecimalFormat("###.0000000d");
        if (pEquatorialPosition != null) {
            PdfPTable lCoordTable = new PdfPTable(1);
            String lStr = "RA:";
            String lStr2 = "Dec:";
            String lStr3 = "Equinox:";

            double lRADouble;
            double lDecDouble;
            Coords lCoords = pEquatorialPosition.getCoordinates();
            String lEquinoxStr = null;
            if (lCoords != null) {
                lRADouble = lCoords.getRa();
                String lRAString = lCoords.raToString();
                // A null or empty string form leaves the label without either value.
                if ((lRAString != null) && (lRAString.length() > 0)) {
                    lStr += (" " + lRAString + " (" + lRaDF.format(lRADouble) + ")");
                }
                lDecDouble = lCoords.getDec();
                String lDecString = lCoords.decToString();
                if ((lDecString != null) && (lDecString.length() > 0)) {
                    lStr2 += (" " + lDecString + " (" + lDecDF.format(lDecDouble) + ")");
                }
                // Positions are held in J2000 (ICRS) coordinates.
                lEquinoxStr = "J2000";
                if (lEquinoxStr != null) {
                    lStr3 += (" " + lEquinoxStr);
                }
            }

            lCoordTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lStr));
            lCoordTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lStr2));
            lCoordTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lStr3));

            // Only GSC1 positions add a plate line, which shows (?) when the plate id is null.
            if ("GSC1".equals(pEquatorialPosition.getReferenceFrame())) {
                lStr = pEquatorialPosition.getPlateId();
                final String PLATE_ID_PREFIX = "Plate Id: ";
                if (lStr != null) {
                    lStr = PLATE_ID_PREFIX + lStr;
                }
                else {
                    lStr = PLATE_ID_PREFIX + "(?)".intern();
                }
                lCoordTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lStr));
            }

            lCell = new PdfPCell(lCoordTable);
            lCell.setBorder(Rectangle.NO_BORDER);
        }
        return lCell;
    }

    /**
     * The first line is V= followed by the magnitude, or (?) when it is unknown, with +/- and the
     * uncertainty appended when known, e.g. V=12.3+/-0.2. Each comma-separated entry of the flux
     * string then gets its own line. A null target gives an empty table cell.
     */
    private final PdfPCell formatFluxes(HstFixedTarget pFixedTarget) {
        PdfPCell lCell = null;
        PdfPTable lFluxTable = new PdfPTable(1);
        String lFluxDesc = null;

        if (pFixedTarget != null) {
            // The flux information holds the V magnitude.
            lFluxDesc = "V";
            if ((lFluxDesc == null) || (lFluxDesc.length() == 0)) lFluxDesc = "Mag.";
            lFluxDesc += "=";
            String lMagnitudeString = pFixedTarget.getMagnitudeString();
            if (lMagnitudeString != null) lFluxDesc += lMagnitudeString;
            else lFluxDesc += "(?)".intern();
            String lMagentudeDErrorString = pFixedTarget.getMagnitudeUncertaintyString();
            if (lMagentudeDErrorString != null) lFluxDesc += "+/-" + lMagentudeDErrorString;

            lFluxTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.noSplitPlain(lFluxDesc));

            String lFluxMetaData = pFixedTarget.getFluxes();
            if ((lFluxMetaData != null) && (lFluxMetaData.length() > 0)) {
                // StringTokenizer drops empty fields, so "a,,b" gives two lines. Each token is
                // trimmed and all but the last get their comma back: "B=13.1, R=11.8" gives
                // "B=13.1," and "R=11.8".
                StringTokenizer lFluxDescTokens = new StringTokenizer(lFluxMetaData, ",");
                while (lFluxDescTokens.hasMoreElements()) {
                    String lFluxDescToken = lFluxDescTokens.nextToken().trim();
                    if (lFluxDescTokens.hasMoreElements()) lFluxDescToken += ",";
                    lFluxTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.noSplitPlain(lFluxDescToken));
                }
            }
        }

        lCell = new PdfPCell(lFluxTable);
        lCell.setBorder(Rectangle.NO_BORDER);
        return lCell;
    }

    /**
     * Adds a line for offset or region positions, then either the reference frame or the
     * coordinate source, chosen by useReferenceFrame. The chosen value shows as ? when it is null
     * or empty.
     */
    private final PdfPCell formatMiscellanea(FixedTarget pFixedTarget) {
        PdfPCell lCell = null;
        PdfPTable lMiscTable = new PdfPTable(1);
        String lStr = null;

        if (pFixedTarget != null) {
            TargetPosition lTargetPos = pFixedTarget.getPosition();
            // Only offset and region positions are described here, through their toString.
            if ((lTargetPos instanceof OffsetPosition) || (lTargetPos instanceof RegionPosition)) {
                lMiscTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lTargetPos.toString()));
            }

            if (pFixedTarget.useReferenceFrame()) {
                lStr = "Reference Frame: ";
                String lTemp = pFixedTarget.getReferenceFrame();

                if ((lTemp != null) && (lTemp.length() > 0)) {
                    lStr += lTemp;
                }
                else {
                    lStr += "?".intern();
                }
                lMiscTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(lStr, false, false, false, ":"));
            }
            else {
                lStr = "Coordinate Source: ";
                String lTemp = pFixedTarget.getCoordinateSource();
                if ((lTemp != null) && (lTemp.length() > 0)) {
                    lStr += lTemp;
                }
                else {
                    lStr += "?".intern();
                }
                lMiscTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(lStr, false, false, false, ":"));
            }
        }

        lCell = new PdfPCell(lMiscTable);
        lCell.setBorder(Rectangle.NO_BORDER);
        return lCell;
    }

    /**
     * Produces the offset lines only when the referenced target has a non-null name and both the
     * RA and Dec offsets are non-null; otherwise it yields an empty cell. Each offset value is
     * followed by its own unit string.
     */
    private final PdfPCell formatCoordinates(OffsetPosition pOffsetPosition) {

        PdfPCell lCell = null;

        if (pOffsetPosition != null) {
            String lStrTemp;
            PdfPTable lTable = new PdfPTable(1);
            String lTargetName = null;
            Target lRelatedTarget = pOffsetPosition.getTarget();
            if (lRelatedTarget != null) {
                lTargetName = lRelatedTarget.getName();
            }
            if (lTargetName != null) {
                // A non-null but empty name still qualifies and is shown as (?).
                if (lTargetName.length() == 0) lTargetName = "(?)";
                Double lRAOffset = pOffsetPosition.getRAOff();
                String lRAOffsetUnit = pOffsetPosition.getRAOffUnits();
                if (lRAOffset != null) {
                    Double lDecOffset = pOffsetPosition.getDecOff();
                    String lDecOffsetUnit = pOffsetPosition.getDecOffUnits();
                    if (lDecOffset != null) {
                        lStrTemp = "Offset from " + lTargetName + " by";
                        lTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lStrTemp));
                        lStrTemp = "RA Offset: " + lRAOffset + " " + lRAOffsetUnit;
                        lTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lStrTemp));
                        lStrTemp = "Dec Offset: " + lDecOffset + " " + lDecOffsetUnit;
                        lTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lStrTemp));

                        lCell = new PdfPCell(lTable);
                        lCell.setBorder(Rectangle.NO_BORDER);
                    }
                }
            }
        }
        // Any missing piece falls back to an empty cell, so the caller never receives null.
        if (lCell == null) {
            lCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("");
        }
        return lCell;
    }

    /**
     * Dispatches on the position type to the equatorial or the offset formatter. Any other
     * position, a null target or a null result becomes an empty cell, so the row always has six
     * cells. Unlike the other formatters, this one is not final and can be overridden.
     */
    protected PdfPCell formatCoordinates(FixedTarget pFixedTarget) {
        PdfPCell lCell = null;
        TargetPosition lEquatPosition = null;
        if (pFixedTarget != null) {
            lEquatPosition = pFixedTarget.getPosition();
            if (lEquatPosition instanceof EquatorialPosition) {
                lCell = formatCoordinates((EquatorialPosition) lEquatPosition);
            }
            else if (lEquatPosition instanceof OffsetPosition) {
                lCell = formatCoordinates((OffsetPosition) lEquatPosition);
            }
        }
        if (lCell == null) {
            lCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("");
        }
        return lCell;
    }

    /**
     * Returns the single shared instance built when the class loads.
     */
    public static final FixedTargetsReportCreator getInstance() {
        return THE_FIXED_TARGETS_INFO_BOX_CREATOR_J;
    }
}
