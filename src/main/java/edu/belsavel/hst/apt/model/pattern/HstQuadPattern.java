/*
 * Models a mosaic container whose tile visits are generated from one template visit. From the
 * template's first non-parallel exposure it derives a single tile outline, which is the aperture
 * polygons rotated by the aperture angle. regenerateVisits then clones the template once per
 * remaining pattern offset and moves each clone to that offset. Moving a visit either rewrites its
 * non-parallel exposures' POS TARG or, when the new target type is Celestial, places cloned fixed
 * targets relative to the recorded original target. Those clones are tracked in fClonedTargets and
 * dropped from the document before each regeneration or conversion. A property listener,
 * constraint methods and the DOM methods keep form visibility, defaults, warnings and the saved
 * state in step with edits.
 */
package edu.belsavel.hst.apt.model.pattern;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.XYOffset;
import edu.belsavel.apt.model.pattern.AptPatternTile;
import edu.belsavel.apt.model.pattern.AptQuadPattern;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtentProvider;
import edu.belsavel.fov.model.apertures.ApertureMap;
import edu.belsavel.hst.apt.io.HstTargetImporterExporter;
import edu.belsavel.hst.apt.model.ExposureCopy;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.VisitChooser;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.hst.apt.view.pattern.HstQuadPatternFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaColor;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaLabelField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.util.TinaConstraintPriorities;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.pattern.PatternTile;
import edu.belsavel.util.progress.ProgressMonitor;

import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.CompositeAperture;
import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class HstQuadPattern extends AptQuadPattern {
  public static final String SET_DEFAULTS = "Set Defaults";
  public static final String NEW_TARGET_TYPE = "New Target Type";

  public static final String XMLNAME = "HstQuadPattern";

  public static final String PATTERN_ANGLE = "Pattern Angle";
  public static final String ANGLE_TOLERANCE = "Angle Tolerance";

  public static final String TILE_LABEL = "Visit Template";
  public static final String TEMPLATE_VISIT = "Template Visit";
  private static final String DOM_APERTURE_COLOR = "ApertureColor";
  private static final String CONVERTING_TO_CELESTIAL = "Converting to Celestial";

  /**
   * Names of properties whose change makes the generated tile visits stale; the constructor's
   * listener raises the update-needed warning when any of them fires.
   */
  public static final List<String> UPDATE_PROPERTIES = Collections.unmodifiableList(new Vector<String>(Arrays.asList("Rows", "Columns", "Tile")));

  private static final String POS_TARG = "Pos Targ";
  private static final String CELESTIAL = "Celestial";

  /**
   * Targets this mosaic added to the document for celestial tiles; regeneration and conversion
   * remove each one from the document's target list and empty this vector before new clones are
   * made.
   */
  private Vector<Target> fClonedTargets = new Vector<Target>();
  /**
   * Origin for celestial tile coordinates in moveVisit, taken from the template's first exposure;
   * it is replaced only when that target is not one of the tracked clones, so an earlier original
   * survives repeated regeneration.
   */
  private Target fOriginalTarget = null;
  /**
   * Current template visit; it is changed only through setTemplateVisit, which also relinks
   * orients and moves the pattern dither field between exposures.
   */
  private final CosiObject<PatternTileVisitSpecification> fTemplateVisit = new CosiObject<PatternTileVisitSpecification>();
  private TinaLabelField fLabelField = new TinaLabelField(this, TILE_LABEL, "", null);
  /**
   * Added to the aperture angle in getAngleOffset, but only in Celestial mode; setAngleEditability
   * makes it and the tolerance editable only in that mode.
   */
  private CosiConstrainedDouble fPatternAngle = new CosiConstrainedDouble(this, PATTERN_ANGLE, false, 0.0, 360.0);
  private CosiConstrainedDouble fAngleTolerance = new CosiConstrainedDouble(this, ANGLE_TOLERANCE, false, -180.0, 180.0);
  private VisitChooser templateVisitChooser = new VisitChooser(this, TEMPLATE_VISIT);
  private TinaColor fApertureColor = new TinaColor(this, "Aperture Color");
  /**
   * Mirrors the warning raised on the rows field; setUpdateNeeded is the only writer, so flag and
   * warning stay together.
   */
  private boolean fUpdateNeeded = false;
  /**
   * Becomes true once regenerateVisits completes and is saved to and restored from the DOM.
   */
  private boolean fTilesGenerated = false;
  /**
   * Set by convertToCelestial and saved to the DOM; while true, exportTileTargets writes no file.
   */
  private boolean fConvertedToCelestial = false;
  /**
   * Defaults computed from the template's aperture by the tile calculator and written into the
   * overlap and skew fields by setDefaults; all zero until an aperture has been resolved.
   */
  private double defaultRowOverlap = 0.0;
  private double defaultColOverlap = 0.0;
  private double defaultSkewX = 0.0;
  private double defaultSkewY = 0.0;

  /**
   * Chooses how tiles are placed: Pos Targ shifts exposures by POS TARG offsets, Celestial moves
   * them to cloned fixed targets. The constructor starts it at Pos Targ.
   */
  private CosiConstrainedSelection<String> fNewTargetType =
      CosiConstrainedSelection.<String>builder(this, NEW_TARGET_TYPE, true).setLegalValues(POS_TARG, CELESTIAL).build();

  /**
   * Creates an empty tile visit; after insertion it renumbers the parent's indices and moves the
   * context first to the new visit's first exposure, then to the visit. It reads exposure index 0,
   * so the new visit must already hold an exposure by then.
   */
  public CreationAction<PatternTileVisitSpecification> newVisitAction = new CreationAction<PatternTileVisitSpecification>(PatternTileVisitSpecification.class, this, "New Visit", VisitSpecification.ICON, "Create a new Visit") {

    @Override
    public PatternTileVisitSpecification makeInstance() {
      return new PatternTileVisitSpecification();
    }

    @Override
    public void updateContext(PatternTileVisitSpecification spec, TinaActionPerformer performer) {
      HstQuadPattern.this.getParent().renumberIndeces();
      performer.performAction(new ChangeContextAction(spec.getExposures().get(0), true));
      performer.performAction(new ChangeContextAction(spec, true));
    }
  };

  /**
   * Cached on the first lookup that finds a document; read through getExposureExtentProvider.
   */
  private ExposureExtentProvider fExposureExtentProvider = null;

  public static final String SHOW_PREVIEW = "Show Preview";
  public static final String SHOW_POSTARG_CELEST = "Show Targ Type";
  public static final String SHOW_OUTLINE = "Show Outline";
  public static final String SHOW_CONVERT = "Show Convert";
  public static final String STEP_1 = "Step 1";
  public static final String STEP_2 = "Step 2";
  public static final String STEP_3 = "Step 3";
  public static final String STEP_4 = "Step 4";
  public static final String STEP_5 = "Step 5";
  public static final String VISIT_MODIFICATION = "Visit Modification";
  
  /**
   * Visibility switches; the constructor's listener adds or removes the matching form cells when
   * one of them changes.
   */
  public TinaBooleanField fShowPreview;
  public TinaBooleanField fShowPostarg;
  public TinaBooleanField fShowOutline;
  public TinaBooleanField fShowConvert;
  public TinaLabelField fVisitModificationText;
  
  public TinaLabelField fStep1;
  public TinaLabelField fStep2;
  public TinaLabelField fStep3;
  public TinaLabelField fStep4;
  public TinaLabelField fStep5;
  
  static {
    // Registers the form builder once, when the class is loaded, so forms for this type use it.
    FormFactory.registerFormBuilder(HstQuadPattern.class, new HstQuadPatternFormBuilder());
  }

  private static String REGENERATING_VISITS = "Regenerating Visits";
  private static String UPDATING_SCIENCE_CONFIG = "Updating Science Configuration";
  /**
   * True after construction; setMosaicEditable records each later change here.
   */
  private boolean fIsMosaicEditable;

  /**
   * Offers this mosaic's new-visit action and the document's new-mosaic action; with no document
   * yet the action list is left as it is.
   */
  @CosiConstraint
  private void cosiConfigureActions() {
    HstProposalSpecification doc = (HstProposalSpecification) getTinaDocument();
    if (doc != null) {
      fActions = CreationAction.listOf(
        newVisitAction,
        doc.getVisits().newMosaicAction);
    }
  }

  /**
   * Wraps a step title in HTML as large green text with blank lines above and below.
   */
  private static String formatOutlineLabel(String label) {
    return "<html><br><font color=\"green\" size=\"6\">" + label + "</font><br><br></html>";
  }
  
  /**
   * Adds or removes the three preview cells, keyed by each field's own name.
   */
  private void setPreviewVisible(boolean isVisible) {
    if (isVisible) {
      putFormCell(preview.getName(), preview);
      putFormCell(renderAllTiles.getName(), renderAllTiles);
      putFormCell(maxTiles.getName(), maxTiles);
    } else {
      removeFormCell(preview);
      removeFormCell(renderAllTiles);
      removeFormCell(maxTiles);
    }
  }
  
  /**
   * Removes cells by their names, which are the same names the add branch uses through getName.
   */
  private void setPosTargVisible(boolean isVisible) {
    if (isVisible) {
      putFormCell(fNewTargetType.getName(), fNewTargetType);
      putFormCell(fPatternAngle.getName(), fPatternAngle);
      putFormCell(fAngleTolerance.getName(), fAngleTolerance);
    } else {
      removeFormCell(NEW_TARGET_TYPE);
      removeFormCell(PATTERN_ANGLE);
      removeFormCell(ANGLE_TOLERANCE);
    }
  }
  
  /**
   * Shows or hides the five step labels and the note on editing individual visits.
   */
  private void setOutlineVisible(boolean isVisible) {
    if (isVisible) {
      putFormCell(fStep1.getName(), fStep1);
      putFormCell(fStep2.getName(), fStep2);
      putFormCell(fStep3.getName(), fStep3);
      putFormCell(fStep4.getName(), fStep4);
      putFormCell(fStep5.getName(), fStep5);
      putFormCell(fVisitModificationText.getName(), fVisitModificationText);
    } else {
      removeFormCell(fStep1);
      removeFormCell(fStep2);
      removeFormCell(fStep3);
      removeFormCell(fStep4);
      removeFormCell(fStep5);
      removeFormCell(fVisitModificationText);
    }
  }

  /**
   * Passing true raises a warning attached to the rows field and passing false clears it, so each
   * call leaves the flag and the warning in agreement.
   */
  private void setUpdateNeeded(boolean updateNeeded) {
    fUpdateNeeded = updateNeeded;
    
    final String msg = "Mosaic's tile visits must be (re)generated because rows/columns or template visit have changed."; 
    DiagnosticManager.ensureDiagnostic(rows, rows, this, Severity.WARNING, msg, msg, fUpdateNeeded);
  }
  
  public boolean isUpdateNeeded() {
    return fUpdateNeeded;
  }

  public boolean isTemplateVisitSpecified() {
    return fTemplateVisit.get() != null;
  }

  public boolean isConvertedToCelestial() {
    return fConvertedToCelestial;
  }

  private void setConvertedToCelestial(boolean convertedToCelestial) {
    fConvertedToCelestial = convertedToCelestial;
  }

  /**
   * The order matters: fields are built, the listener is attached, form cells and the filtered
   * property set are fixed, the tile chooser gets its calculator, optional cells are hidden, and
   * only then is Cosi initialization completed.
   */
  public HstQuadPattern() {
    super();
    
    fNewTargetType.setValue(POS_TARG);

    fShowPreview = new TinaBooleanField(this, SHOW_PREVIEW, false);
    fShowPostarg = new TinaBooleanField(this, SHOW_POSTARG_CELEST, false);
    fShowOutline = new TinaBooleanField(this, SHOW_OUTLINE, false);
    fShowConvert = new TinaBooleanField(this, SHOW_CONVERT, true);
    fVisitModificationText = new TinaLabelField(this, VISIT_MODIFICATION,
        "<html>If needed, you may now edit individual visits.<br><br>Note that these changes will be lost if you regenerate the visits.<br>(Regeneration is necessary when you change the # of rows/columns, or you change the<br>template visit.)</html>",
        null);
    fStep1 = new TinaLabelField(this, STEP_1, formatOutlineLabel("Step 1 - Select a Visit"), null);
    fStep2 = new TinaLabelField(this, STEP_2, formatOutlineLabel("Step 2 - Set rows and columns"), null);
    fStep3 = new TinaLabelField(this, STEP_3, formatOutlineLabel("Step 3 - Generate Tile Visits"), null);
    fStep4 = new TinaLabelField(this, STEP_4, formatOutlineLabel("Step 4 - Update overlaps/shifts/orients in real time"), null);
    fStep5 = new TinaLabelField(this, STEP_5, formatOutlineLabel("Step 5 - Customize individual Visits' content or placement"), null);
    
    addPropertyChangeListener(new PropertyChangeListener() {

      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // Overlap or shift edits move the existing tile visits in place (clone false), so they
        // follow the new offsets without being regenerated; nothing happens while there is no
        // pattern.
        if (
            "Row Overlap %".equals(evt.getPropertyName()) || 
            "Column Overlap %".equals(evt.getPropertyName()) ||
            "Row shift".equals(evt.getPropertyName()) || 
            "Column shift".equals(evt.getPropertyName())) {
          
            if (getPattern() != null) {
              for (PatternTileVisitSpecification v : getChildren(PatternTileVisitSpecification.class)) {
                moveVisit(v, false);
              }
            }
        }
        
        // Rows, columns or tile changes change the offset list itself, so the visits need
        // regenerating.
        if (UPDATE_PROPERTIES.contains(evt.getPropertyName())) {
          setUpdateNeeded(true);
        }
        
        if (SHOW_PREVIEW.equals(evt.getPropertyName())) {
          setPreviewVisible(fShowPreview.getValue());
        }
        
        if (SHOW_POSTARG_CELEST.equals(evt.getPropertyName())) {
          setPosTargVisible(fShowPostarg.getValue());
        }
        
        if (SHOW_OUTLINE.equals(evt.getPropertyName())) {
          setOutlineVisible(fShowOutline.getValue());
        }
        
        // Skipped without a document or while loading, so restored overlaps are not overwritten.
        // Otherwise defaults are applied when either value is null or the underlying tiles differ;
        // replacing a tile with an equal one keeps the user's overlaps.
        if ("Tile".equals(evt.getPropertyName())) {
          if (getTinaDocument() != null && !getTinaDocument().isLoading()) {
            if (evt.getOldValue() != null && evt.getNewValue() != null) {
              AptPatternTile oldVal = (AptPatternTile) evt.getOldValue();
              AptPatternTile newVal = (AptPatternTile) evt.getNewValue();
              
              if (!oldVal.getTile().equals(newVal.getTile())) {
                setDefaults();
              }
            } else {
              setDefaults();
            }
          }
        }
        
        // Re-fires the color change on each ExposureCopy child with that child as the event
        // source.
        if ("Aperture Color".equals(evt.getPropertyName())) {
          final List<ExposureCopy> tileExposures = getChildren(ExposureCopy.class);
          for(ExposureCopy exp : tileExposures) {
            exp.firePropertyChange(new PropertyChangeEvent(exp, "Aperture Color", evt.getOldValue(), evt.getNewValue()));
          }

        }
      }
    });

    fIsMosaicEditable = true;

    // The form shows every inherited property except the tile chooser and number, followed by this
    // class's own fields.
    final ArrayList<TinaField> fields = new ArrayList<>();
    for (TinaField field : getProperties()) {
      if (field != tileChooser && field != number) {
        fields.add(field);
      }
    }

    fields.add(fLabelField);
    fields.add(fNewTargetType);
    fields.add(fPatternAngle);
    fields.add(fAngleTolerance);
    fields.add(fShowPreview);
    fields.add(fShowOutline);
    fields.add(templateVisitChooser);

    // the aperture color field goes last
    fields.add(fApertureColor);

    putFormCells(fields.toArray(new TinaField[] {}));

    // filter out those properties which should be hidden

    final List<TinaField> filterFields = new ArrayList<>();
    filterFields.add(name);
    filterFields.add(fApertureColor);

    filterFields.add(rows);
    filterFields.add(cols);
    filterFields.add(rowOverlapPct);
    filterFields.add(colOverlapPct);
    filterFields.add(skewX);
    filterFields.add(skewY);

    setProperties(filterFields.toArray(new TinaField[] {}));

    setTemplateVisit(null);

    // The tile chooser offers only the tile computed from the template visit
    tileChooser.setCalc(new CosiLegalTilesCalculator());
    tileChooser.setEditable(false);
    
    // hide some fields by default
    setPreviewVisible(false);
    setOutlineVisible(false);
    setPosTargVisible(false);
    
    // Runs after every field exists, so constraint methods see a fully built object.
    Cosi.completeInitialization(this, HstQuadPattern.class);
  }

  public boolean getTilesGenerated() {
    return fTilesGenerated;
  }

  /**
   * Rebuilds the tile visits from the template. Requires both a template and a pattern. Old tile
   * visits and cloned targets are removed, then one template clone is added per offset after the
   * first, and the template keeps index 0. Batch priorities are re-enabled in finally, while
   * fTilesGenerated is set only when the body finishes without throwing.
   */
  public void regenerateVisits() {
    setUpdateNeeded(false);
    
    long start = System.currentTimeMillis();
    try {
      TinaConstraintPriorities.disableBatchPriorities();

      ProgressMonitor.setProgress(REGENERATING_VISITS, 0);

      List<PatternTileVisitSpecification> visits = getChildren(PatternTileVisitSpecification.class);

      ProgressMonitor.setProgress(REGENERATING_VISITS, 10);
      // The template is taken out of the list first, so remove deletes only the other tile visits.
      visits.remove(getTemplateVisit());
      remove(visits);

      getTemplateVisit().setPatternIndex(0);
      for (ExposureSpecification exposure : getTemplateVisit().getExposures()) {
        final XYOffset posTarg = exposure.getSpecialRequirements().getPosTarg();
        if (posTarg != null) {
          exposure.setPosTarg(null, null);
          exposure.setPosTarg(posTarg.getX(), posTarg.getY());
        }
      }
      // Offsets are refreshed before getAllOffsets reads them below.
      getPattern().updateOffsets();

      // In Celestial mode, records the template's target as the origin unless it is a clone from
      // an earlier run.
      if (CELESTIAL.equals(fNewTargetType.getValue())) {
        final Target template = getTemplateVisit().getExposures().get(0).getTarget();
        if (!fClonedTargets.contains(template)) {
          fOriginalTarget = template;
        }
      }

      ProgressMonitor.setProgress(REGENERATING_VISITS, 20);
      // Iterator.remove empties the vector while iterating, without a concurrent modification
      // error.
      for (Iterator<Target> i = fClonedTargets.iterator(); i.hasNext();) {
        Target t = i.next();
        ((ProposalSpecification) getTinaDocument()).getTargets().remove(t);
        i.remove();
      }

      if (fOriginalTarget != null) {
        // Since the template visit may have one original target and many
        // cloned targets, after deleting all the cloned targets the template
        // visit may still be pointing to a cloned target instead of the
        // original. So here we set it back to the original target.
        getTemplateVisit().getExposures().get(0).setTarget(fOriginalTarget);
      }

      ProgressMonitor.setProgress(REGENERATING_VISITS, 40);

      final List<Point2D.Double> positions = getPattern().getAllOffsets();

      // Offset 0 belongs to the template, so cloning starts at index 1; with six offsets, clones
      // get indices 1 to 5.
      for (int i = 1; i < positions.size(); i++) {
        PatternTileVisitSpecification visit = (PatternTileVisitSpecification) getTemplateVisit().cloneVisitSpecification();

        visit.setPatternIndex(i);

        add(visit, true);
        // Clones follow the template's orient and drop their own orient ranges.
        visit.setSameOrientAs(getTemplateVisit());
        visit.clearOrientRanges();

        moveVisit(visit, true);

        // Regeneration progress spans 40 to 90; at i = 3 of 6 it reports 40 + 50 × 0.5 = 65, and
        // the per-visit bar reports (3 + 1) / 6 × 100 ≈ 66.7.
        ProgressMonitor.setProgress(REGENERATING_VISITS, 40 + (50 * ((double) i / (double) positions.size())));
        ProgressMonitor.setProgress("Adding new Visits", (((double) i + 1) / (double) positions.size()) * 100);
      }

      ProgressMonitor.setProgress(REGENERATING_VISITS, 90);
      // Moved last with clone true, so in Celestial mode the template's fixed targets are also
      // replaced by tracked clones, which the next regeneration removes before restoring
      // fOriginalTarget.
      moveVisit(getTemplateVisit(), true);
    } finally {
      TinaConstraintPriorities.enableBatchPriorities();
    }

    fTilesGenerated = true;
    ProgressMonitor.setProgress(REGENERATING_VISITS, 100);
    final long delta = System.currentTimeMillis() - start;

    MessageLogger.getInstance().writeDebug(this, "Time to regenerate mosaic tiles: [" + delta + " ms]");
  }

  /**
   * Rebuilds each tile visit other than the template from the current template. Each rebuilt visit
   * keeps its visit number, pattern index and offset, so exposures follow the template while
   * placement stays put. Old visits are gathered and removed in one call after the loop, leaving
   * the iterated list unchanged. Progress reaches 90 on the last visit; four visits report 22.5,
   * 45, 67.5 and 90.
   */
  public void syncScienceDataWithTemplate(boolean syncRequirements) {
    long start = System.currentTimeMillis();
    try {
      TinaConstraintPriorities.disableBatchPriorities();

      List<PatternTileVisitSpecification> visits = getChildren(PatternTileVisitSpecification.class);

      Vector<PatternTileVisitSpecification> removedVisits = new Vector<PatternTileVisitSpecification>();
      Vector<PatternTileVisitSpecification> addedVisits = new Vector<PatternTileVisitSpecification>();
      for (int tileVisitIndex = 0; tileVisitIndex < visits.size(); tileVisitIndex++) {
        PatternTileVisitSpecification tileVisit = visits.get(tileVisitIndex);

        ProgressMonitor.setProgress(UPDATING_SCIENCE_CONFIG, 90 * (tileVisitIndex + 1.0d) / visits.size());

        if (tileVisit != getTemplateVisit()) {
          final int index = tileVisit.getPatternIndex();
          final Point2D.Double offset = tileVisit.getPatternOffset();
          final String name = tileVisit.getNumber();

          // Generate a clone visit specification that uses the template's
          // requirements or initial requirements, depending on the value of
          // syncRequirements. Then, if the syncRequirements parameter is true,
          // the concrete science requirements of the original visit will be
          // copied into the cloned visit.
          getTemplateVisit().setInitRequirements(!syncRequirements);
          PatternTileVisitSpecification clone = getTemplateVisit().cloneVisitSpecification();
          // The template's init-requirements flag is left true after every clone, whatever the
          // argument was.
          getTemplateVisit().setInitRequirements(true);
          if (syncRequirements) {
            tileVisit.copyRequirementsTo(clone);
          }

          removedVisits.add(tileVisit);

          clone.setNumber(name);
          add(clone, true);

          clone.setPatternIndex(index);

          // Without copied requirements, the clone is tied to the template's orient, as in
          // regeneration.
          if (!syncRequirements) {
            clone.setSameOrientAs(getTemplateVisit());
            clone.clearOrientRanges();
          }

          clone.setPatternOffset(offset);

          addedVisits.add(clone);

        }

      }

      remove(removedVisits);
    } finally {
      TinaConstraintPriorities.enableBatchPriorities();
      ProgressMonitor.setProgress(UPDATING_SCIENCE_CONFIG, 100);
    }

    final long delta = System.currentTimeMillis() - start;

    MessageLogger.getInstance().writeDebug(this, "Time to update science data: [" + delta + " ms]");
  }

  /**
   * Turns each tile visit's offset into real target coordinates. Tracked clones are dropped first.
   * Then each tile visit, the template included, gets its own target clones, and its pattern index
   * and offset are reset. The converted flag is set in finally, so it becomes true even if a step
   * throws, and it stops later target exports.
   */
  public void convertToCelestial() {
    long start = System.currentTimeMillis();
    try {
      TinaConstraintPriorities.disableBatchPriorities();
      ProgressMonitor.setProgress(CONVERTING_TO_CELESTIAL, 0);

      //store posTarg offsets if any
      for (ExposureSpecification exp : getTemplateVisit().getExposures()) {
        final XYOffset posTarg = exp.getSpecialRequirements().getPosTarg();
        if (posTarg != null) {
          exp.setPosTarg(null, null);
          exp.setPosTarg(posTarg.getX(), posTarg.getY());
        }
      }

      if (CELESTIAL.equals(fNewTargetType.getValue())) {
        final Target template = getTemplateVisit().getExposures().get(0).getTarget();
        if (!fClonedTargets.contains(template)) {
          fOriginalTarget = template;
        }
      }

      ProgressMonitor.setProgress(CONVERTING_TO_CELESTIAL, 20);
      for (Iterator<Target> i = fClonedTargets.iterator(); i.hasNext();) {
        Target t = i.next();
        ((ProposalSpecification) getTinaDocument()).getTargets().remove(t);
        i.remove();
      }
      ProgressMonitor.setProgress(CONVERTING_TO_CELESTIAL, 40);
      List<PatternTileVisitSpecification> visits = getChildren(PatternTileVisitSpecification.class);
      int i = 0;
      for (PatternTileVisitSpecification v : visits) {
        moveVisitToCelestial(v, null);
        // The post-increment makes the first visit report 40; with four visits the values are 40,
        // 52.5, 65 and 77.5.
        ProgressMonitor.setProgress(CONVERTING_TO_CELESTIAL, 40 + (50 * ((double) i++ / (double) visits.size())));
      }
      ProgressMonitor.setProgress(CONVERTING_TO_CELESTIAL, 90);
    } finally {
      TinaConstraintPriorities.enableBatchPriorities();
      setConvertedToCelestial(true);

    }
    ProgressMonitor.setProgress(CONVERTING_TO_CELESTIAL, 100);

    final long delta = System.currentTimeMillis() - start;
    MessageLogger.getInstance().writeDebug(this, "Time to convert to celestial: [" + delta + " ms]");

  }

  /**
   * The given element is changed, not this mosaic. Its visits, nested ones included, lose their
   * numbers so that renumbering assigns new ones. It then takes this mosaic's immediate pattern
   * offsets.
   */
  public void updateAfterCloning(TinaDocumentElement source) {
    final Vector<Point2D.Double> offsets = getPattern().getImmediateOffsets();
    final HstQuadPattern sdq = (HstQuadPattern) source;

    // Clear the visit numbers of the cloned visits so that they are
    // renumbered.
    for (VisitSpecification v : sdq.getChildren(VisitSpecification.class, TinaDocumentElement.ALL)) {
      v.setNumber(null);
    }

    ((HstQuadPattern) source).renumberIndeces();
    ((HstQuadPattern) source).getPattern().setImmediateOffsets(offsets);
  }

  /**
   * Places one tile visit at its pattern offset; a visit without a pattern index is left alone,
   * and a missing offset counts as zero. In Celestial mode only fixed-target exposures change, and
   * fOriginalTarget must be a FixedTarget. With clone true each exposure gets a new registered
   * target; with clone false its current target's coordinates are overwritten.
   */
  private void moveVisit(PatternTileVisitSpecification v, boolean clone) {
    if (!v.isPatternIndexSpecified()) {
      return;
    }

    Point2D.Double offset = v.getPatternOffset();

    if (offset == null) {
      offset = new Point2D.Double(0, 0);
    }

    if (CELESTIAL.equals(fNewTargetType.getValue())) {
      for (ExposureSpecification exposure : v.getExposures()) {
        if (exposure.getTarget() instanceof HstFixedTarget) {
          HstFixedTarget t = (HstFixedTarget) exposure.getTarget();

          Coords loc = ((FixedTarget) fOriginalTarget).getCoordinates();
          if (loc == null) {
            loc = new Coords();
          }

          // atan2(x, y) measures the direction from +Y toward +X; offset (30, 40) gives 50 arcsec
          // at about 36.87 degrees, to which the aperture and pattern angle are added.
          double arcsec = Math.sqrt(offset.x * offset.x + offset.y * offset.y);
          double degrees = Math.toDegrees(Math.atan2(offset.x, offset.y));

          loc = loc.add(Angle.arcsecs(arcsec), Angle.degrees(degrees + (getAngleOffset(ApertureMap.getInstance().getApertureFromExposure(exposure)))));

          if (clone) {
            HstFixedTarget clonedTarget = (HstFixedTarget) t.clone();
            fClonedTargets.add(clonedTarget);
            clonedTarget.setCoordinates(loc);
            // The name is the source target's name plus "-CLONE-" and the index, so target T at
            // index 3 becomes T-CLONE-3.
            clonedTarget.setName(t.getName() + "-CLONE-" + v.getPatternIndex());
            ((ProposalSpecification) getTinaDocument()).getTargets().add(clonedTarget, true);
            exposure.setTarget(clonedTarget);
          } else {
            ((FixedTarget) exposure.getTarget()).setCoordinates(loc);
          }
        }
      }
    } else {

      for (ExposureSpecification exposure : v.getExposures()) {
        if (!exposure.isParallel()) {
          // The new POS TARG is the tile offset plus the exposure's own
          // pattern POS TARG, if any.
          final XYOffset patternTarg = exposure.getSpecialRequirements().getPatternPosTarg();
          // In Pos Targ mode the result is tile offset plus the exposure's pattern POS TARG;
          // offset (30, -10) with pattern POS TARG (2, 1) gives (32, -9).
          double patX = patternTarg == null ? 0.0 : patternTarg.getX();
          double patY = patternTarg == null ? 0.0 : patternTarg.getY();
          Double xPos = offset.x + patX;
          Double yPos = offset.y + patY;

          exposure.setPosTarg(xPos.doubleValue(), yPos.doubleValue());
        }
      }
    }
  }

  /**
   * Builds, for each non-parallel fixed-target exposure with a resolvable aperture, a target clone
   * placed where that aperture puts the visit's offset at the visit's display orient. targetsMap
   * gives one clone per distinct target per visit. With a null list, clones are registered,
   * tracked and assigned to exposures. With a list, they are only appended to it.
   */
  private void moveVisitToCelestial(PatternTileVisitSpecification v, List<HstFixedTarget> targetList) {
    Point2D.Double offset = v.getPatternOffset();

    if (offset == null) {
      offset = new Point2D.Double(0, 0);
    }

    // The offset was read above, so resetting index and offset here does not move this visit's
    // targets.
    if (targetList == null) {
      v.setPatternIndex(-1);
      v.setPatternOffset(new Point2D.Double(0, 0));
    }

    // display orient of this visit
    Angle visitDisplayOrient = getVisitDisplayOrient(v);

    // cache clones of the fixed targets used in this visit
    HashMap<HstFixedTarget, HstFixedTarget> targetsMap = new HashMap<HstFixedTarget, HstFixedTarget>();

    for (ExposureSpecification exp : v.getExposures()) {
      // Only non-parallel exposures on fixed targets are moved.
      if (!exp.isParallel() && exp.getTarget() instanceof HstFixedTarget) {
        HstFixedTarget t = (HstFixedTarget) exp.getTarget();
        final ApertureIF expAp = ApertureMap.getInstance().getApertureFromExposure(exp);
        // Exposures whose aperture cannot be resolved keep their current target.
        if (expAp == null) {
          continue;
        }
        HstFixedTarget cloned = targetsMap.get(t);

        if (cloned == null) {
          Coords destination = expAp.computePosTargDestination(offset, t.getCoordinates(), visitDisplayOrient);
          cloned = (HstFixedTarget) t.clone();
          cloned.setCoordinates(destination);
          // Clone names carry the visit number, for example T-V12 for target T in visit 12.
          cloned.setName(t.getName() + "-V" + v.getNumber());
          targetsMap.put(t, cloned);

          if (targetList == null) {
            fClonedTargets.add(cloned);
            ((ProposalSpecification) getTinaDocument()).getTargets().add(cloned, true);
          } else {
            targetList.add(cloned);
          }
        }

        if (targetList == null) {
          exp.setTarget(cloned);
        }
      }
    }
  }

  /**
   * A display orient that is missing (the visit is not displayed) or cannot be parsed, or a missing
   * provider, gives 0 degrees.
   */
  private Angle getVisitDisplayOrient(PatternTileVisitSpecification v) {
    Angle orient = null;
    ExposureExtentProvider provider = getExposureExtentProvider();
    if (provider != null) {
      String displayOrient = provider.getDisplayOrient(v);
      // A null display orient makes Double.parseDouble throw NullPointerException, which is caught
      // together with a malformed number.
      try {
        orient = new Angle(Double.parseDouble(displayOrient), AngleUnits.DEGREES);
      } catch (NumberFormatException | NullPointerException ex) {
        // Nothing to do
      }
    }

    // Fall back to 0 degrees when no display orient is available.
    if (orient == null) {
      orient = new Angle(0, AngleUnits.DEGREES);
    }
    return orient;
  }

  /**
   * Returns the exposure extent provider of the current document, cached
   * after the first successful lookup.
   */
  private ExposureExtentProvider getExposureExtentProvider() {
    // Null is not cached, so while no provider is found the document is asked again on every call.
    if (fExposureExtentProvider == null) {
      HstProposalSpecification doc = (HstProposalSpecification) getTinaDocument();
      if (doc != null) {
        fExposureExtentProvider = doc.getExposureExtentProvider();
      }
    }
    return fExposureExtentProvider;
  }

  /**
   * Exports the celestial targets of the tile visits into a targets file in
   * the given directory. Nothing is exported if this mosaic has already been
   * converted to celestial targets or has no tile targets.
   *
   * @param directory The directory in which the new file is to be created.
   * @return The directory, or null if nothing was exported.
   */
  public File exportTileTargets(File directory) {
    // If we have already been converted to targets, don't export a targets file.
    File targetsFile = null;
    if (!isConvertedToCelestial()) {
      targetsFile = directory;
      // Convert the visit locations to regular celestial targets.
      List<HstFixedTarget> targetList = new Vector<HstFixedTarget>();
      for (PatternTileVisitSpecification v : getChildren(PatternTileVisitSpecification.class)) {
        moveVisitToCelestial(v, targetList);
      }

      if (targetList.isEmpty()) {
        targetsFile = null;
      } else {
        try {
          // The file sits in the directory's canonical path, named from this mosaic's index; index
          // 2 gives Mosaic-2-tiles.targets.
          String tileTargetsName = directory.getCanonicalPath() + "/Mosaic-" + getIndexNumber() + "-tiles.targets";
          File tileTargetsFile = new File(tileTargetsName);
          HstProposalSpecification proposal = (HstProposalSpecification) getTinaDocument();
          HstTargetImporterExporter ioHandler = new HstTargetImporterExporter(HstProposalPhase.PHASE2MODE);
          // The last argument is true when the proposal is not in phase one.
          ioHandler.exportTargets(tileTargetsFile, targetList, !proposal.isPhaseOne());
        } catch (IOException iox) {
          MessageLogger.getInstance().writeError(this, "Error exporting tile targets to " + directory + " for mosiac " + getName() + ": " + iox);
          targetsFile = null;
        }
      }
    }
    return targetsFile;
  }

  public PatternTileVisitSpecification getTemplateVisit() {
    return fTemplateVisit.get();
  }

  /**
   * Returns the chooser's current value, which setTemplateVisit clears whenever a template is set.
   */
  public VisitSpecification getValueTOfemplateVisitChooser() {
    return templateVisitChooser.get();
  }

  /**
   * Switches the template. The old template's exposures lose the pattern dither field, and its
   * orient ranges are captured. The new visit is stored, other tile visits are relinked to it, and
   * the missing-template warning is refreshed. Its exposures then gain the dither field, and each
   * captured range is applied to its requirements, so orient limits carry over to the new
   * template.
   */
  private void setTemplateVisit(PatternTileVisitSpecification visit) {
    if (visit == fTemplateVisit.get()) {
      // return quickly if setting to the already current template visit
      return;
    }

    List<OrientRange> ranges = null;

    if (fTemplateVisit.get() != null) {
      for (ExposureSpecification exp : ((PatternTileVisitSpecification) fTemplateVisit.get()).getExposures()) {
        exp.getSpecialRequirements().removePatternDitherField();
      }

      ranges = ((PatternTileVisitSpecification) fTemplateVisit.get()).getOrientRanges();
    }

    fTemplateVisit.set(visit);
    // Must follow the store, so the other tile visits link their orient to the new template.
    updateOrientLinks();

    ensureTemplateVisitSpecified();

    if (fTemplateVisit.get() != null) {
      for (ExposureSpecification exp : ((PatternTileVisitSpecification) fTemplateVisit.get()).getExposures()) {
        exp.getSpecialRequirements().addPatternDitherField();
      }

      if (ranges != null) {
        for (OrientRange range : ranges) {
          ((PatternTileVisitSpecification) fTemplateVisit.get()).getRequirements().setOrient(range.getMinSpacecraftOrientDegrees(), range.getMaxSpacecraftOrientDegrees(), null);
        }
      }
    }

    // Clear the visit chooser once a template visit is set.
    if (visit != null) {
      templateVisitChooser.set(null);
    }
  }

  /**
   * Raises a warning on this mosaic while it has no template and clears it once one exists.
   */
  private void ensureTemplateVisitSpecified() {
    final String msg = "Mosaic is not used. No template visit has been added yet.";
    DiagnosticManager.ensureDiagnostic(this, this, this, Severity.WARNING, msg, msg, getTemplateVisit() == null);
  }

  @CosiConstraint()
  private void setAngleEditability() {
    fPatternAngle.setEditable(CELESTIAL.equals(fNewTargetType.getValue()));
    fAngleTolerance.setEditable(CELESTIAL.equals(fNewTargetType.getValue()));
  }
  
  /**
   * The calculator set in the constructor yields zero or one tile, so this selects that tile or
   * clears the choice.
   */
  @CosiConstraint()
  private void setTileChooserConstraint() {
    if (tileChooser.getLegalValues().size() <= 0) {
      tileChooser.set(null);
    } else {
      tileChooser.set(tileChooser.getLegalValues().iterator().next());
    }
  }
  
  /**
   * Shows the template's field named "Orient" on this mosaic's form; if the template has no such
   * field, nothing is added. Without a template the cell is removed.
   */
  @CosiConstraint()
  private void displayOrientFieldConstraint() {
    if (getTemplateVisit() != null) {
      TinaField[] tvFields = getTemplateVisit().getProperties();

      TinaField orientField = null;
      for (TinaField field : tvFields) {
        if ("Orient".equals(field.getName())) {
          orientField = field;
          break;
        }
      }

      if (orientField != null) {
        putFormCell("Orient", orientField);
      }
    } else {
      removeFormCell("Orient");
    }
  }

  /**
   * The first tile visit, nested ones included, becomes the template when it is active. An
   * inactive first visit leaves the current template in place, and no tile visits clears it.
   */
  @CosiConstraint()
  private void setTemplateVisitConstraint() {
    List<PatternTileVisitSpecification> tileVisits = (List<PatternTileVisitSpecification>) getChildren(PatternTileVisitSpecification.class, TinaDocumentElement.ALL);

    if (tileVisits.size() <= 0) {
      setTemplateVisit(null);
    } else if (tileVisits.get(0).isActive()) {
      setTemplateVisit(tileVisits.get(0));
    }
  }

  /**
   * Only stores the defaults; setDefaults writes them into the fields later.
   */
  private void setDefaultSkewsAndOverlaps(ApertureIF aperture) {
    defaultRowOverlap = ApertureLookup.getRowOverlap(aperture);
    defaultColOverlap = ApertureLookup.getColumnOverlap(aperture);
    defaultSkewX = ApertureLookup.getSkewX(aperture);
    defaultSkewY = ApertureLookup.getSkewY(aperture);
  }

  /**
   * Writes the last stored defaults into the overlap and skew fields, overriding any user values.
   */
  private void setDefaults() {
    rowOverlapPct.setValue(defaultRowOverlap);
    colOverlapPct.setValue(defaultColOverlap);
    skewX.setValue(defaultSkewX);
    skewY.setValue(defaultSkewY);
  }


  /**
   * Builds the prompt above the form: a red instruction when there is no template, and a red
   * request when the first exposure has no aperture. Otherwise it names the template and that
   * exposure's aperture in bold.
   */
  @CosiConstraint()
  private void updateVisitLabel() {
    String aperture = null;

    PatternTileVisitSpecification templateVisit = getTemplateVisit();

    if (templateVisit != null) {
      List<ExposureSpecification> exposures = templateVisit.getExposures();

      if (exposures != null && exposures.size() > 0 && exposures.get(0) != null && exposures.get(0).getAperture() != null) {
        aperture = exposures.get(0).getAperture();
      }
    }

    if (templateVisit == null) {
      fLabelField.setValue("<html><font color=\"red\">Create or drag a visit into the mosaic container to act<br>as the mosaic's template visit</font></html>");
    } else {
      String apertureText = "<b>" + aperture + "</b> will be the Aperture used for calculating tile offsets.";

      if (aperture == null) {
        apertureText = "<font color=\"red\">Please complete at least one Exposure in " + templateVisit;
      }

      fLabelField.setValue("<html><b>" + templateVisit + "</b> will be this mosaic's template visit<br>" + apertureText + "</html>");
    }
  }

  /**
   * Toggles only the filtered property set from the constructor: name, color, rows, columns,
   * overlaps and skews.
   */
  public void setMosaicEditable(boolean editable) {
    fIsMosaicEditable = editable;

    final TinaField[] fields = getProperties();

    for (TinaField field : fields) {
      field.setEditable(editable);
    }
  }

  public boolean isMosaicEditable() {
    return fIsMosaicEditable;
  }

  /**
   * Does nothing without a document or while loading. Otherwise each tile visit other than the
   * template loses its orient ranges and takes the template's orient.
   */
  private void updateOrientLinks() {
    if (getTinaDocument() != null && !getTinaDocument().isLoading()) {
      final List<PatternTileVisitSpecification> tileSpecs = getChildren(PatternTileVisitSpecification.class, 
              TinaDocumentElement.ALL);

      if (tileSpecs != null && tileSpecs.size() > 0) {
        for (PatternTileVisitSpecification tileSpec : tileSpecs) {
          if (getTemplateVisit() != tileSpec) {
            tileSpec.clearOrientRanges();
            tileSpec.getRequirements().setSameOrientAs(getTemplateVisit());
          }
        }
      }
    }
  }

  /**
   * Fallback tile used when the template has no non-parallel exposure or its aperture is
   * unresolved or unnamed; the rectangle is centred on the origin.
   */
  private AptPatternTile createDefaultPatternTile(String name) {
    // polygon vertices for a rectangular 35"x25" tile
    final Vector<Point2D.Double> initialPolygon = new Vector<Point2D.Double>();
    initialPolygon.add(new Point2D.Double(-17.5, -12.5));
    initialPolygon.add(new Point2D.Double(17.5, -12.5));
    initialPolygon.add(new Point2D.Double(17.5, 12.5));
    initialPolygon.add(new Point2D.Double(-17.5, 12.5));
    final List<List<Point2D.Double>> polygons = new Vector<List<Point2D.Double>>();
    polygons.add(initialPolygon);

    return new AptPatternTile(name, new PatternTile(polygons));
  }

  /**
   * A composite yields one polygon per member, positioned relative to the composite's reference
   * offset. Any other aperture yields one polygon from its primary aperture, relative to that
   * aperture's own reference offset.
   */
  private List<List<Point2D.Double>> computeAperturePolygons(ApertureIF aperture) {
    List<List<Point2D.Double>> polygons;
    if (aperture instanceof CompositeAperture) {
      polygons = new Vector<List<Point2D.Double>>();
      for (ApertureIF a : ((CompositeAperture) aperture).getApertures()) {
        Point2D.Double[] points = a.getRelativeVPosition(((CompositeAperture) aperture).getReferenceOffset(), false);

        List<Point2D.Double> polygon = new Vector<Point2D.Double>();

        for (Point2D.Double point : points) {
          polygon.add(point);
        }

        polygons.add(polygon);
      }
    } else {
      polygons = new Vector<List<Point2D.Double>>();
      polygons.add(Arrays.asList(aperture.getCompositePrimaryAperture().getRelativeVPosition(aperture.getCompositePrimaryAperture().getReferenceOffset(), false)));
    }

    return polygons;
  }

  /**
   * An aperture at 45 degrees with a pattern angle of 30 gives 75 in Celestial mode and 45 in Pos
   * Targ mode.
   */
  private double getAngleOffset(ApertureIF aperture) {
    double angleOffset;

    if (aperture instanceof CompositeAperture) {
      angleOffset = aperture.getCompositePrimaryAngle();
    } else {
      angleOffset = aperture.getAngleOffset();
    }

    if (fPatternAngle.getValue() != null && CELESTIAL.equals(fNewTargetType.getValue())) {
      angleOffset += fPatternAngle.getValue().doubleValue();
    }

    return angleOffset;
  }

  @Override
  public Element getDomElement() {
    final Element element = new Element(XMLNAME);
    initializeDomElement(element);
    return element;
  }

  /**
   * Writes the inherited data, then the target type when set, both flags, the color as its packed
   * RGB integer, and each child element as nested content.
   */
  @Override
  protected void initializeDomElement(Element element) {
    super.initializeDomElement(element);

    String newTargetType = fNewTargetType.getValue();

    if (newTargetType != null) {
      element.setAttribute("NewTargetType", newTargetType);
    }

    element.setAttribute("TilesGenerated", Boolean.toString(fTilesGenerated));
    element.setAttribute("ConvertedToCelestial", Boolean.toString(fConvertedToCelestial));

    if (fApertureColor.getValue() != null) {
      element.setAttribute(DOM_APERTURE_COLOR, String.valueOf(fApertureColor.getValue().getRGB()));
    }

    final List<TinaDocumentElement> children = getChildren(TinaDocumentElement.ALL);

    for (TinaDocumentElement child : children) {
      element.addContent(child.getDomElement());
    }
  }

  /**
   * Attributes that are missing leave the current values as they are, and a non-numeric color
   * attribute makes Integer.parseInt throw. Only PatternTileVisit children become tile visits;
   * each is added before it is read from its element. The update-needed flag and warning are
   * cleared at the end.
   */
  @Override
  public void initializeFromDom(Element element) {
    super.initializeFromDom(element);

    final Attribute newTargetTypeAttr = element.getAttribute("NewTargetType");

    if (newTargetTypeAttr != null) {
      fNewTargetType.setValue(newTargetTypeAttr.getValue());
    }

    final Attribute tilesGeneratedAttribute = element.getAttribute("TilesGenerated");

    if (tilesGeneratedAttribute != null) {
      fTilesGenerated = Boolean.parseBoolean(tilesGeneratedAttribute.getValue());
    }

    final Attribute convertedToCelestialAttribute = element.getAttribute("ConvertedToCelestial");

    if (convertedToCelestialAttribute != null) {
      fConvertedToCelestial = Boolean.parseBoolean(convertedToCelestialAttribute.getValue());
    }

    if (element.getAttribute(DOM_APERTURE_COLOR) != null) {
      final Color color = new Color(Integer.parseInt(element.getAttribute(DOM_APERTURE_COLOR).getValue()));
      fApertureColor.setValue(color);
    }

    final List<Element> children = element.getChildren();

    // restore the tile visits
    for (Element child : children) {
      if ("PatternTileVisit".equals(child.getName())) {
        PatternTileVisitSpecification tile = new PatternTileVisitSpecification();
        add(tile, true);
        tile.initializeFromDom(child);
      }
    }
    setUpdateNeeded(false);
  }

  /**
   * Relinks orients now that the mosaic has a document, since updateOrientLinks does nothing
   * without one.
   */
  @Override
  public void elementInsertedIntoHierarchy() {
    super.elementInsertedIntoHierarchy();

    updateOrientLinks();
  }

  public Color getApertureColor() {
    return fApertureColor.getValue();
  }

  /**
   * Yields no tile without a template; otherwise it yields one tile named Pattern Tile, built from
   * the first non-parallel exposure's aperture outline or the default rectangle. As a side effect
   * it stores that aperture's default overlaps and skews.
   */
  private final class CosiLegalTilesCalculator implements Calculator<Collection<? extends AptPatternTile>> {

    @Override
    public Collection<? extends AptPatternTile> calculate() {
      final Vector<AptPatternTile> tiles = new Vector<AptPatternTile>();

      final String TILE_NAME = "Pattern Tile";

      final PatternTileVisitSpecification templateVisit = getTemplateVisit();

      if (templateVisit != null) {
        AptPatternTile tile = null;
        ExposureSpecification exposure = null;
        // we grab the first non-parallel exposure
        for (ExposureSpecification candidate : templateVisit.getChildren(ExposureSpecification.class, TinaDocumentElement.ALL)) {
          if (!candidate.isParallel()) {
            exposure = candidate;
            break;
          }
        }
        if (exposure != null) {
          final ApertureIF aperture = ApertureMap.getInstance().getApertureFromExposure(exposure);

          if (aperture != null && aperture.getName() != null) {
            List<List<Point2D.Double>> polygons = computeAperturePolygons(aperture);

            // Rotates the outline by the angle offset: the point (1, 0) with an offset of 90
            // degrees becomes (0, 1). The points are changed in place.
            double angle = Math.toRadians(getAngleOffset(aperture) * -1);

            for (List<Point2D.Double> points : polygons) {
              for (Point2D.Double p : points) {
                double x = p.x * Math.cos(angle) + p.y * Math.sin(angle);
                double y = -1 * p.x * Math.sin(angle) + p.y * Math.cos(angle);

                p.x = x;
                p.y = y;
              }
            }

            tile = new AptPatternTile(TILE_NAME, new PatternTile(polygons));

            // Update model with the default skews and row/col overlaps for this mosaic
            setDefaultSkewsAndOverlaps(aperture);
          }
        }

        if (tile == null) {
          tile = createDefaultPatternTile(TILE_NAME);
        }

        tiles.add(tile);
      }

      return tiles;
    }
  }
}
