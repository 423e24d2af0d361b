/*
 * Imports fixed targets from columnated rows into the JwstTargets parent of this importer. The
 * base importer is set up with the fixed column list, and the import action supplies a
 * TableToFixedTargetConverter that builds one JwstFixedTarget per row from the mapped columns. The
 * importer exists only at import time and cannot be saved as a DOM element.
 */
package edu.belsavel.jwst.apt.io;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.ColumnDataType;
import edu.belsavel.apt.io.ColumnDataTypes;
import edu.belsavel.apt.io.ColumnatedDataImportAction;
import edu.belsavel.apt.io.ColumnatedDataImporter;
import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.apt.io.TableToElementConverter;
import edu.belsavel.apt.model.ProperMotion;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstTargets;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.List;
import java.util.ListIterator;

import org.jdom2.Element;

/**
 * Converts CSV files to Fixed Targets.  The columns layout is specified using
 * a {@link JwstTargetImporterFormBuilder}, and the columns are defined by
 * {@link #FIXED_TARGET_COLUMNS}
 */
public class JwstTargetImporter extends ColumnatedDataImporter {

  /**
   * This list is what the base importer is built with. Name, RA and Dec are read for every row;
   * the other columns are read only when mapped.
   */
  static final List<ColumnDataType> FIXED_TARGET_COLUMNS = ImmutableList.of(
          ColumnDataTypes.TARGET_NAME,
          ColumnDataTypes.RA_TYPE, ColumnDataTypes.DEC_TYPE, ColumnDataTypes.RAUNC, ColumnDataTypes.DECUNC,
          ColumnDataTypes.RA_PROPER_MOTION_SCALAR, ColumnDataTypes.RA_PROPER_MOTION_UNITS,
          ColumnDataTypes.DEC_PROPER_MOTION_SCALAR, ColumnDataTypes.DEC_PROPER_MOTION_UNITS,
          ColumnDataTypes.EPOCH, ColumnDataTypes.PARALLAX,
          ColumnDataTypes.COMMENTS);

  static {
    // Runs once, when the class is loaded, and registers the form builder for this importer type.
    FormFactory.registerFormBuilder(JwstTargetImporter.class, new JwstTargetImporterFormBuilder());
  }

  /**
   * Initialized after super() returns and before the constructor body, so the action already
   * exists when Cosi.completeInitialization runs.
   */
  public JwstTargetImportAction fPerformImportAction = new JwstTargetImportAction(this);

  public JwstTargetImporter() {
    super(FIXED_TARGET_COLUMNS);
    Cosi.completeInitialization(this, JwstTargetImporter.class);
  }

  @Override
  public Element getDomElement() {
    // Always throws, because the importer has no saved form.
    throw new UnsupportedOperationException("This element shouldn't be saved/loaded.");
  }


  @Override
  public ColumnatedDataImportAction getImportAction() {
    return fPerformImportAction;
  }

  @Override
  public String getTypeName() {
    return "Jwst Target Importer";
  }

  @Override
  public JwstTargets getParent() {
    // The cast fails with ClassCastException if the importer sits under any parent other than
    // JwstTargets.
    return (JwstTargets) super.getParent();
  }

  public static class JwstTargetImportAction extends FixedTargetImportAction<JwstFixedTarget> {
    private final JwstTargetImporter fImporter;

    public JwstTargetImportAction(JwstTargetImporter pImporter) {
      super(pImporter);
      fImporter = pImporter;
    }

    @Override
    protected ListIterator<JwstFixedTarget> getSourceIterator() {
      return new TableToFixedTargetConverter(fImporter);
    }

    @Override
    protected Targets getTargets() {
      // Imported targets go to the importer's own JwstTargets parent.
      return fImporter.getParent();
    }
  }

  /**
   * Converts a row of a CSV table into a FixedTarget element.
   */
  public static class TableToFixedTargetConverter extends TableToElementConverter<JwstFixedTarget> {

    public TableToFixedTargetConverter(JwstTargetImporter pImporter) {
      super(pImporter);
    }

    @Override
    public JwstFixedTarget makeSource(List<String> pLine) throws IllegalArgumentException {
      JwstFixedTarget target = new JwstFixedTarget();

      //required fields
      target.setName(this.<String>readSingularValue(ColumnDataTypes.TARGET_NAME, pLine));
      target.setCoordinates(new Coords(
          this.<Angle>readSingularValue(ColumnDataTypes.RA_TYPE, pLine),
          this.<Angle>readSingularValue(ColumnDataTypes.DEC_TYPE, pLine)));

      FixedTargetImportAction.TargetType.EQUATORIAL.assignTypeBasedFields(getImporter(), target, pLine);


      //optional fields
      if (columnSpecified(ColumnDataTypes.RA_PROPER_MOTION_SCALAR) || columnSpecified(ColumnDataTypes.RA_PROPER_MOTION_UNITS)) {
        target.setRAPM(
            this.<Double>readSingularValue(ColumnDataTypes.RA_PROPER_MOTION_SCALAR, pLine),
            this.<ProperMotion.RaUnits>readSingularValue(ColumnDataTypes.RA_PROPER_MOTION_UNITS, pLine));
      }
      if (columnSpecified(ColumnDataTypes.DEC_PROPER_MOTION_SCALAR) || columnSpecified(ColumnDataTypes.DEC_PROPER_MOTION_UNITS)) {
        target.setDecPM(
            this.<Double>readSingularValue(ColumnDataTypes.DEC_PROPER_MOTION_SCALAR, pLine),
            this.<ProperMotion.DecUnits>readSingularValue(ColumnDataTypes.DEC_PROPER_MOTION_UNITS, pLine));
      }
      // Epoch, parallax and comments each use a single column and are set independently; any that
      // are unmapped keep the target's defaults.
      if (columnSpecified(ColumnDataTypes.EPOCH)) {
        target.setEpoch(this.<Double>readSingularValue(ColumnDataTypes.EPOCH, pLine));
      }
      if (columnSpecified(ColumnDataTypes.PARALLAX)) {
        target.setParallax(this.<Double>readSingularValue(ColumnDataTypes.PARALLAX, pLine));
      }
      if (columnSpecified(ColumnDataTypes.COMMENTS)) {
        target.setComment(this.<String>readSingularValue(ColumnDataTypes.COMMENTS, pLine));
      }
      return target;
    }
  }
}
