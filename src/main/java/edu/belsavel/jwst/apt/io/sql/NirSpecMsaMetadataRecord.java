package edu.belsavel.jwst.apt.io.sql;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.apt.io.sql.SqlSpecialValue;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ShutterMetaData;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaPoint;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Database record holding the metadata of the shutters and fixed slits used by a NIRSpec MSA
 * configuration at one dither point.
 */
class NirSpecMsaMetadataRecord extends MultiValueDatabaseRecord<JwstDbTable> {

  /**
   * The constructor puts the key columns shared by every shutter or slit entry. Each add call
   * fills a fresh value set obtained from newValues().
   */
  public NirSpecMsaMetadataRecord(int programNumber,
                                  int originalExposureId,
                                  int ditherNumber, int visitNumber, int obsNumber) {

    put("program", programNumber);
    put("observation", obsNumber);
    put("visit", visitNumber);
    // msa_metadata_id takes the original exposure id.
    put("msa_metadata_id", originalExposureId);
    put("dither_point_index", ditherNumber);
  }

  /**
   * Appends details of a shutter to the database record.
   */
  public void addMetaDataRecord(int sourceId, ShutterState shutterState, ShutterMetaData shutterMetaData,
                                InstrumentModel.ShutterIndex shutterIndex, MsaPoint estimatedLocation, Integer slitletId) {
    // This overload always marks the shutter as not the primary source.
    addMetaDataRecord(sourceId, shutterState, shutterMetaData, shutterIndex, estimatedLocation, slitletId, false);
  }

  /**
   * Appends details of a fixed slit to the database record.
   */
  public void addFixedSlitMetadataRecord(Configuration.FixedSlit fixedSlit) {
    DatabaseRecordValues values = newValues();

    String slitName = fixedSlit.slit().AperName;
    // The aperture name must match NRS_<name>_SLIT with no underscore inside <name>, otherwise
    // checkArgument throws IllegalArgumentException. "NRS_X_SLIT" is stored as "X".
    Matcher matcher = Pattern.compile("NRS_([^_]+)_SLIT").matcher(slitName);
    Preconditions.checkArgument(matcher.matches());
    slitName = matcher.group(1);

    values.put("fixed_slit", slitName);

    // Shutter fields get fixed placeholder values for a fixed slit

    values.put("shutter_quadrant", 0);
    // Zero quadrant, row and column stand in for shutter coordinates a fixed slit does not have.
    values.put("shutter_row", 0);
    values.put("shutter_column", 0);
    values.put("source_id", fixedSlit.sourceId());
    values.put("background", false);
    values.put("shutter_state", "OPEN");
    // An explicit SQL NULL, rather than a Java null.
    values.put("slitlet_id", SqlSpecialValue.NULL);

    // The estimate of where the source is in the fixed slit is always at the center of the slit

    values.put("estimated_source_in_shutter_x", 0.5);
    values.put("estimated_source_in_shutter_y", 0.5);

    // A fixed slit entry is always the primary source.
    values.put("primary_source", true);
  }

  public void addMetaDataRecord(int sourceId, ShutterState shutterState, ShutterMetaData shutterMetaData,
                                InstrumentModel.ShutterIndex shutterIndex, MsaPoint estimatedLocation, Integer slitletId, boolean primarySource) {
    DatabaseRecordValues values = newValues();
    values.put("shutter_quadrant", shutterIndex.quadrant());
    values.put("shutter_row", shutterIndex.quadrantDispersion());
    values.put("shutter_column", shutterIndex.quadrantSpatial());
    values.put("source_id", sourceId);
    values.put("background", shutterMetaData.isBackground());
    values.put("shutter_state", shutterState.isOpen() ? "OPEN" : "CLOSED");
    values.put("slitlet_id", slitletId);
    // Written with the format "%.3f", so 0.4567 becomes 0.457. It is null when there is no
    // location or the value lies outside 0 to 1.
    values.put("estimated_source_in_shutter_x", estimatedLocation != null ? valueInRange(estimatedLocation.getDispersion()) : null, "%.3f");
    values.put("estimated_source_in_shutter_y", estimatedLocation != null ? valueInRange(estimatedLocation.getSpatial()) : null, "%.3f");
    values.put("primary_source", primarySource);
  }

  /**
   * Check if a value is between 0 and 1 inclusive, returning {@code null} for
   * values not in that range.
   */
  private Double valueInRange(double value) {
    // Both bounds are inclusive. NaN fails both comparisons and is returned unchanged.
    if (value < 0.0 || value > 1.0) {
      return null;
    }
    return value;
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.NIRSPEC_MSA_METADATA;
  }

}
