/*
 * Lays out a six-column "Fixed Targets" info box: a bold header row, then one row per fixed target
 * holding its number, name, coordinates, coordinate corrections, fluxes and miscellaneous notes.
 * addReport expands each input target to itself plus the chain of targets its offset position
 * refers to, orders them by target number, drops repeats, and passes each row through
 * ITextUtilities.generateRow to addInfoBox. Subclasses supply the flux column's header text and
 * cell content; the other columns are built here from the target's position and attributes. Most
 * of these cells are borderless wrappers around a one-column inner table, and a row goes into that
 * table only when its value exists.
 */
package edu.belsavel.apt.view.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * A class that knows how to create distinctly-formatted boxes on iText
 * Document instances that contain Fixed Target documentation.  Subclasses
 * provide the fluxes column.
 */
public abstract class FixedTargetsReportCreator extends TargetsReportCreator {

    /**
     * Constructs a <code>FixedTargetsReportCreator</code>.
     */
    protected FixedTargetsReportCreator() {
        super();
    }

    /**
     * Header text for the fifth column, whose cells come from formatFluxes.
     */
    protected abstract String getFluxesHeader();
    
    /**
     * Adds a Target Information report for the specified <code>FixedTarget</code>s
     * to the specified <code>PdfWriter</code> and <code>Document</code>.
     * @param aWriter The <code>PdfWriter</code> associated with 
     *        <code>aDocument</code>.
     * @param aDocument The <code>Document</code> to which a Target report is 
     *        added.
     * @param aTargets The <code>FixedTarget</code>s being documented.
     * @throws DocumentException If there is an error occurred while adding
     *         the target report to the document.
     */
    public final void addReport(final PdfWriter aWriter, final Document aDocument,
            final Target[] aTargets) throws DocumentException {
        // aTargets must not be null, because its length is read here; an empty array, or a null
        // writer or document, adds nothing.
        if ((aWriter != null) && (aDocument != null) && (aTargets.length != 0)) {
           
            // For normalized ordering of the targets, we list them and their
            // dependant targets by target number.
            Target[] wTargets = aTargets;
            
            final PdfPTable wOutmostTable = new PdfPTable(1);
            // The header's column count and widths come from RELATIVE_COLUMN_WIDTHS, so the header
            // cells below must stay in the same order as the cells makeTargetsInfoRow produces.
            final PdfPTable wInnerTable = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
            wInnerTable.setWidths(RELATIVE_COLUMN_WIDTHS);
            wInnerTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("#")); // No
            wInnerTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Name"));
            wInnerTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Target Coordinates"));
            wInnerTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Targ. Coord. Corrections"));
            wInnerTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold(this.getFluxesHeader()));
            wInnerTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Miscellaneous"));
                
            // The header table, wrapped as one cell, is later passed to addInfoBox as the box's
            // title cell.
            final PdfPCell wTitleCell = new PdfPCell(wInnerTable);
            wOutmostTable.addCell(wTitleCell);

            // TreeMap keys put the groups in ascending target number. A target without a number is
            // keyed by Integer.MIN_VALUE, so it sorts ahead of every numbered target.
            final Map<Integer, LinkedList<FixedTarget>> wTargetsByTargetNumber = 
                new TreeMap<Integer, LinkedList<FixedTarget>>();
           
            for (int i = 0; i < wTargets.length; i++) {
                if (wTargets[i] instanceof FixedTarget) {
                    final FixedTarget wFixedTarget = ((FixedTarget)wTargets[i]);
                    // Each target also brings in the targets its offset chain points to, even ones
                    // absent from aTargets. Example: input [3, 1], where 3 is offset from 1, gives
                    // key 1 mapped to [1, 1] and key 3 mapped to [3], because 1 is added once
                    // through 3's chain and once on its own.
                    final FixedTarget[] wRelatedTargets = getRelatedTargets(wFixedTarget);
                    if (wRelatedTargets != null) {
                        for (int j = 0; j < wRelatedTargets.length; j++) {
                            Integer wTargetNumber = wRelatedTargets[j].getNumber();
                            if (wTargetNumber == null) {
                                wTargetNumber = new Integer(Integer.MIN_VALUE);
                            }
                            
                            LinkedList<FixedTarget> wFixedTargets = null;
                            if (wTargetsByTargetNumber.containsKey(wTargetNumber)) {
                                wFixedTargets = wTargetsByTargetNumber.get(wTargetNumber);
                            } else {
                                wFixedTargets = new LinkedList<FixedTarget>();
                            }
                            wFixedTargets.add(wRelatedTargets[j]);
                            // The put matters only for a newly created list; for an existing key
                            // it stores the same list again.
                            wTargetsByTargetNumber.put(wTargetNumber, wFixedTargets);
                        }
                    }
                }
            }
            final List wAllCells = new Vector();
            // Records the targets already emitted, by equals and hashCode, so in the example above
            // the second 1 is skipped and the rows come out as 1, then 3.
            final Set<FixedTarget> wFixedTargets = new HashSet<FixedTarget>();
            for (LinkedList<FixedTarget> wFixedTargetLinkedList : wTargetsByTargetNumber.values()) {
                for (final FixedTarget wFixedTarget : wFixedTargetLinkedList) {
                    if (!wFixedTargets.contains(wFixedTarget)) {
                        final PdfPCell[] wTargetCells = makeTargetsInfoRow(wFixedTarget);
                        if (wTargetCells != null) {
                            // generateRow receives the six cells, the column widths and the
                            // target's comment, and its result is stored as one entry of the box.
                            wAllCells.add(ITextUtilities.generateRow(wTargetCells,
                                    RELATIVE_COLUMN_WIDTHS, wFixedTarget.getComment()));
                            wFixedTargets.add(wFixedTarget);
                        }
                    }
                }
            }
           
            // No box is added when no target produced a row, e.g. when aTargets contains no
            // FixedTarget.
            if (wAllCells.size() > 0) {
                ITextUtilities.addInfoBox(aWriter, aDocument, "Fixed Targets", 
                        (PdfPCell[])wAllCells.toArray(new PdfPCell[0]), wTitleCell);
            }
        }
    }
    
    /**
     * Returns the target together with the targets its position is offset from.
     */
    private final FixedTarget[] getRelatedTargets(final FixedTarget aFixedTarget) {
        // The TreeSet keeps the result in FixedTarget's natural order and treats targets that
        // compare equal as one, so the returned array is not in chain order.
        final Set<FixedTarget> wRelatedTargets = new TreeSet<FixedTarget>();
        FixedTarget wFixedTarget = aFixedTarget;
        // The walk stops at the first target already collected, so offset cycles of any length end.
        while ((wFixedTarget != null) && wRelatedTargets.add(wFixedTarget)) {
            // The walk continues only through an OffsetPosition whose reference is itself a
            // FixedTarget; any other position or reference ends it after the current target.
            final TargetPosition wTargetPosition = wFixedTarget.getPosition();
            wFixedTarget = null;
            if (wTargetPosition instanceof OffsetPosition) {
                final Target wReferenceTarget = ((OffsetPosition)wTargetPosition).getTarget();
                if (wReferenceTarget instanceof FixedTarget) {
                    wFixedTarget = (FixedTarget)wReferenceTarget;
                }
            }
        }
        return wRelatedTargets.toArray(
                new FixedTarget[wRelatedTargets.size()]);
    }
    
    /**
     * The relative widths sum to 955, so the "#" column takes 55/955, about 5.8 percent of the
     * table width, and the coordinates column takes 220/955, about 23 percent.
     */
    protected static final int[] RELATIVE_COLUMN_WIDTHS = 
        new int[] {55, 120, 220, 210, 150, 200};

    /**
     * Fills the six columns in the same order as the header built in addReport, and always returns
     * a fully filled array.
     */
    protected final PdfPCell[] makeTargetsInfoRow(FixedTarget aFixedTarget) {
        final PdfPCell[] wNewRow = new PdfPCell[RELATIVE_COLUMN_WIDTHS.length];
        wNewRow[0] = formatTargetNumber(aFixedTarget);
        wNewRow[1] = formatName(aFixedTarget);
        wNewRow[2] = formatCoordinates(aFixedTarget);
        wNewRow[3] = formatCoordinateCorrections(aFixedTarget);
        wNewRow[4] = formatFluxes(aFixedTarget);
        wNewRow[5] = formatMiscellanea(aFixedTarget);
        return wNewRow;
    }
    
    /**
     * The target's own name comes first. Alternate names follow only when non-null, so an empty
     * alternate name still prints its bare label.
     */
    protected final PdfPCell formatName(final FixedTarget aFixedTarget) {
        final PdfPTable wInnerTable = new PdfPTable(1);
        final String wAltName1 = aFixedTarget.getAlternateName1();
        final String wAltName2 = aFixedTarget.getAlternateName2();
        wInnerTable.addCell(formatTargetName(aFixedTarget));
    
        if (wAltName1 != null) {
            wInnerTable.addCell(
                CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Alt Name1: " + wAltName1));
        }
        if (wAltName2 != null) {
            wInnerTable.addCell(
                CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Alt Name2: " + wAltName2));
        }
        final PdfPCell wOutmostCell = new PdfPCell(wInnerTable);                
        wOutmostCell.setBorder(0);
        return wOutmostCell;
    }
    
    private void addCellToTable(final PdfPTable table, final String aCaption, 
            final String aValue)
    {
        addCellToTable(table, aCaption, aValue, "");
    }
    
    /**
     * Null or empty values add no row at all, so optional attributes leave no blank label; e.g.
     * caption "Parallax: ", value "0.25" and postfix "\"" give the row Parallax: 0.25".
     */
    private void addCellToTable(final PdfPTable table, final String aCaption, 
            final String aValue, final String postfix)
    {
        if (aValue != null && !aValue.isEmpty()) {
            table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(aCaption + aValue + postfix));
        }
    }
    
    /**
     * A null target yields a borderless cell around an empty table rather than null.
     */
    protected final PdfPCell formatCoordinateCorrections(final FixedTarget aFixedTarget) {
        final PdfPTable wInnerTable = new PdfPTable(1);
        
        if (aFixedTarget != null) {
            final boolean isOffsetPosition = aFixedTarget.isOffsetPosition();
            
            addCoordinateCorrectionsCells(wInnerTable, aFixedTarget, isOffsetPosition);
        }
        final PdfPCell wOutmostCell = new PdfPCell(wInnerTable);
        wOutmostCell.setBorder(0);
        return wOutmostCell;
    }
    
    private void addCoordinateCorrectionsCells(final PdfPTable wInnerTable, 
            final FixedTarget aFixedTarget, final boolean isOffsetPosition)
    {
        // Proper motion, parallax and epoch rows appear only for targets whose position is not an
        // offset; radial velocity and redshift rows can appear for both kinds.
        if (!isOffsetPosition) {
            addCellToTable(wInnerTable, "Proper Motion RA: ", aFixedTarget.getRAPMValueAsString(), " " + aFixedTarget.getRAPMUnitsAsString());
            addCellToTable(wInnerTable, "Proper Motion Dec: ", 
                    aFixedTarget.getDecPMValueAsString(), " " + aFixedTarget.getDecPMUnitsAsString());
            
            // The row appears only when the raw value is non-null and its string form is also
            // non-empty, the second check being made by addCellToTable.
            if (aFixedTarget.getParallax() != null) {
                addCellToTable(wInnerTable, "Parallax: ", aFixedTarget.getParallaxAsString(), "\"");
            }
            
            if (aFixedTarget.getEpoch() != null) {
                addCellToTable(wInnerTable, "Epoch of Position: ", 
                    aFixedTarget.getEpochAsString());
            }
        }
        
        if (aFixedTarget.getRadialVelocity() != null) {
            addCellToTable(wInnerTable, "Radial Velocity: ", 
                    aFixedTarget.getRadialVelocityAsString(), " km/sec");
        }
        
        if (aFixedTarget.getRedshift() != null) {
            addCellToTable(wInnerTable, "Redshift: ", aFixedTarget.getRedshiftAsString());
        }
    }
    
    private final PdfPCell formatCoordinates(final EquatorialPosition anEquatorialPosition) {
        // The trailing d in each pattern is a literal suffix and the integer part has no minimum
        // digits, so 83.6330833 degrees formats as "83.6330833d" with seven decimals, and 0.5 as
        // ".50000d" with five.
        final DecimalFormat wDecimalFormat = new DecimalFormat("###.00000d");
        final DecimalFormat wMoreDecimalFormat = new DecimalFormat("###.0000000d");
        PdfPCell wOutmostCell = null;
       
        if (anEquatorialPosition != null) {
           final PdfPTable wInnerTable = new PdfPTable(1);
           
           // Each label starts bare, so a missing Coords object still yields "RA:", "Dec:" and
           // "Equinox:" rows with nothing after them; the J2000 equinox is added whenever Coords
           // exists.
           String wRAProblemString = "RA:";
           String wDecProblemString = "Dec:";
           String wEquinoxProblemString = "Equinox:";
           
           final Coords wCoords = anEquatorialPosition.getCoordinates();
           if (wCoords != null){
               double wDouble = wCoords.ra().inDegrees();
               String wString = wCoords.raToString();
               if ((wString != null) && (wString.length() > 0)) {
                   // Degrees are added only when the raToString text is non-empty; RA uses the
                   // seven-decimal format, Dec below uses five.
                   wRAProblemString += " " + wString + " (" + wMoreDecimalFormat.format(wDouble) + ")";
               }
               
               wDouble = wCoords.dec().inDegrees();
               wString = wCoords.decToString();
               
               if ((wString != null) && (wString.length() > 0)) {
                   wDecProblemString += " " + wString + " (" + wDecimalFormat.format(wDouble) + ")";
               }
               
               wEquinoxProblemString += " J2000";
           }
           
           wInnerTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(wRAProblemString));
           wInnerTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(wDecProblemString));
           wInnerTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(wEquinoxProblemString));
          
           // A plate id row is added only when the reference frame is exactly "GSC1", and it shows
           // "(?)" when the id is null.
           if ("GSC1".equals(anEquatorialPosition.getReferenceFrame())) {
               final String wPlateID = anEquatorialPosition.getPlateId();
               String wPlateIDProblemString = "Plate Id: ";
               if (wPlateID != null) {
                   wPlateIDProblemString += wPlateID;
               } else {
                   wPlateIDProblemString += "(?)".intern();
               }
               wInnerTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(wPlateIDProblemString));
           }
          
           wOutmostCell = new PdfPCell(wInnerTable);
           wOutmostCell.setBorder(0);
        }
        // Returns null for a null position; the FixedTarget overload replaces that with an empty
        // cell.
        return wOutmostCell;
    }
       
    /**
     * Supplies the fifth column's cell for the same target the other columns describe.
     */
    protected abstract PdfPCell formatFluxes(final FixedTarget aFixedTarget);

    private final PdfPCell formatMiscellanea(final FixedTarget aFixedTarget) {
        final PdfPTable wInnerTable = new PdfPTable(1);

        if (aFixedTarget != null) {
            final TargetPosition wPosition = aFixedTarget.getPosition();
            // For a RegionPosition this toString row is the only description, because
            // formatCoordinates leaves its coordinates column blank.
            if ((wPosition instanceof OffsetPosition) || (wPosition instanceof RegionPosition)){
            wInnerTable.addCell(
                CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(wPosition.toString()));
            }
            // The reference frame row applies only to non-offset targets that use a frame; a null
            // or empty frame prints "Reference Frame: ?".
            if (aFixedTarget.useReferenceFrame() && (!aFixedTarget.isOffsetPosition())) {
              final String wReferenceFrameBaseLabel = "Reference Frame: ";
              String wReferenceFrameLabel = wReferenceFrameBaseLabel;
              final String wReferenceFrameString = aFixedTarget.getReferenceFrame();
              if ((wReferenceFrameString != null) && (wReferenceFrameString.length() > 0)) {
                  wReferenceFrameLabel += wReferenceFrameString;
              } else {
                  wReferenceFrameLabel += "?".intern();
              }
              // Passing ":" as the split list makes the colon the only place the line may wrap, so
              // spaces in the label or in the frame name are not break points.
              wInnerTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(wReferenceFrameLabel,
                      false, false, false, ":"));
          }
        }
 
        final PdfPCell wOutmostCell = new PdfPCell(wInnerTable);
        wOutmostCell.setBorder(0);
       
        return wOutmostCell;
    }
    
    private final PdfPCell formatCoordinates(final OffsetPosition anOffsetPosition) {
        PdfPCell wOutmostCell = null;
        if (anOffsetPosition != null) {
            final PdfPTable wInnerTable = new PdfPTable(1);
           
            // A missing reference target and an empty name both print as "Offset from (?)".
            String wTarget = null;
            final Target wTargetObject = anOffsetPosition.getTarget();
            if (wTargetObject != null) {
                wTarget = wTargetObject.getName();
            }
            if ((wTarget == null) || (wTarget.length() == 0)) {
                wTarget = "(?)";
            }
            final Double wRAOff = anOffsetPosition.getRAOff();
            final Double wDecOff = anOffsetPosition.getDecOff();
            final String wOffsetFromBaseLabel = "Offset from ";
            String wOffsetFromLabel = wOffsetFromBaseLabel + wTarget;
            final PdfPCell wCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(wOffsetFromLabel);
            wInnerTable.addCell(wCell);

            final String wRAOffUnits = anOffsetPosition.getRAOffUnits();
            // Offset rows appear only when both offsets are non-null; each row prints the Double's
            // own text and its units, e.g. 1.5 with units U gives "RA Offset: 1.5 U".
            if (wRAOff != null) {
                final String wDecOffUnits = anOffsetPosition.getDecOffUnits();
                if (wDecOff != null) {
                    wInnerTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(
                            "RA Offset: " +  wRAOff + " " + wRAOffUnits));
                    wInnerTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(
                            "Dec Offset: " + wDecOff + " " + wDecOffUnits));
                }
            }
            wOutmostCell = new PdfPCell(wInnerTable);
            wOutmostCell.setBorder(0);
        }
        if (wOutmostCell == null) {
            wOutmostCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("");
        }
        return wOutmostCell;
    }
    
    /**
     * The casts pick the matching private overload at compile time. Any other position type, such
     * as RegionPosition, or a null target gives an empty plain cell, so callers never receive
     * null; subclasses may override this method.
     */
    protected PdfPCell formatCoordinates(final FixedTarget aFixedTarget) {
        PdfPCell wOutmostCell = null;
        if (aFixedTarget != null) {
            final TargetPosition wTargetPosition = aFixedTarget.getPosition();
            if (wTargetPosition instanceof EquatorialPosition) {
                wOutmostCell = formatCoordinates((EquatorialPosition)wTargetPosition);
            } else if (wTargetPosition instanceof OffsetPosition) {
                wOutmostCell = formatCoordinates((OffsetPosition)wTargetPosition);
            }
        }
       
        if (wOutmostCell == null) {
            wOutmostCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("");
        }
        return wOutmostCell;
    }
}
