/*
 * Background noise rows for one visit. Program, observation and visit go on the record, and each
 * addBackgroundData call adds a row with a time point and a noise value.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.pcg.model.PCGBackgroundNoiseData;

public class BackgroundNoiseRecord extends MultiValueDatabaseRecord<JwstDbTable> {

    public BackgroundNoiseRecord(JwstVisit jwstVisit, int program) {
        this.put("program", program);
        this.put("observation", jwstVisit.getObservation().getNumber());
        this.put("visit", jwstVisit.getNumber());
    }

    public void addBackgroundData(PCGBackgroundNoiseData pcgBackgroundNoiseData) {
        DatabaseRecordValues values = newValues();
        // The time point is cut to a long with longValue() before SqlExporter.dbReadyDateFormat
        // formats it for the database.
        values.put("time_point", SqlExporter.dbReadyDateFormat(pcgBackgroundNoiseData.getTimePoint().getValue().longValue()));
        values.put("noise_value", pcgBackgroundNoiseData.getValue());
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.BACKGROUND_NOISE;
    }
}
