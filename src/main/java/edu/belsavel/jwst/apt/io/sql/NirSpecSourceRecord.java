/*
 * Builds one multi-value row for the NIRSpec sources table. The constructor writes the shared
 * program and observation columns and, if the template has one, the pre-image type. Each addSource
 * call then opens a new value set holding one catalog source's id, alias, right ascension and
 * declination in degrees, and stellarity, so a row carries one value set per added source.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.libmpt.catalogs.Source;

class NirSpecSourceRecord extends MultiValueDatabaseRecord<JwstDbTable> {
    NirSpecSourceRecord(int programId, JwstObservation observation) {
        put("program", programId);
        put("observation", observation.getNumber());

        // Throws ClassCastException if the observation uses anything other than a NIRSpec MOS
        // template.
        final NirSpecMosTemplate template = (NirSpecMosTemplate) observation.getTemplate();

        // the pre-image TDE is optional; its type is only written when one is set
        template.getPreImageTde().ifPresent(tde -> {
            put("pre_image_type", tde.getPreImageType());
        });
    }

    public void addSource(Source source) {
        DatabaseRecordValues values = newValues();

        values.put("source_id", source.getId());
        values.put("alias", source.getName());
        values.put(JwstSqlExporter.RA, source.position().ra().inDegrees());
        values.put(JwstSqlExporter.DEC, source.position().dec().inDegrees());
        values.put("stellarity", source.getStellarity());
    }

    @Override
      public JwstDbTable getTable() {
          return JwstDbTable.NIRSPEC_SOURCES;
    }

}
