/*
 * After-by link row: a LinkRecord with link_type AFTER_BY, minimum and maximum separations in
 * seconds converted by SqlExporter.dbReadyDurationFormat, and an optional exclusive instrument
 * flag.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.jwst.apt.model.links.AfterLink;

import java.util.Objects;

class TimingLinkRecord extends LinkRecord {
  public TimingLinkRecord(int program, AfterLink link) {
    super(program, link);

    put("link_type", "AFTER_BY");

    // A missing minimum becomes 0 seconds; the maximum is passed on unchanged.
    Double minimum = Objects.requireNonNullElse(link.getMinSeparationSecs(), 0D);
    Double maximum = link.getMaxSeparationSecs();

    put("after_by_min_duration", SqlExporter.dbReadyDurationFormat(minimum));
    put("after_by_max_duration", SqlExporter.dbReadyDurationFormat(maximum));

    if (link.isExclusiveInstrument()) {
      put("exclusive_instrument", true);
    }
  }
}
