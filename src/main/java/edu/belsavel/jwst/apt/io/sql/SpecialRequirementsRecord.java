/*
 * Builds a special requirements row at program or observation level. It names the requirement type
 * and stores up to five string arguments in the ARGUMENT columns.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;

class SpecialRequirementsRecord extends JwstAbstractDatabaseRecord {

  public SpecialRequirementsRecord(JwstObservation observation, int proposalID, String srType, String... argv) {
    put("program", proposalID);
    // A null observation leaves the observation column out, giving a program-level requirement.
    if (observation != null) {
      put("observation", observation.getNumber());
    }

    // Date requirement labels are shortened; for example, "Between Dates" becomes Between. Any
    // other type is stored unchanged.
    switch (srType) {
      case "After Date" -> srType = "After";
      case "Before Date" -> srType = "Before";
      case "Between Dates" -> srType = "Between";
    }

    put("special_requirement", srType);
    assert argv.length <= 5 : "maximum of 5 arguments are allowed in a special requirement record";

    // The loop stops at five, so with assertions off any extra arguments are dropped silently.
    // Three arguments fill ARGUMENT[0] to ARGUMENT[2].
    for (int i = 0; i < Math.min(argv.length, 5); i++) {
      put(JwstSqlExporter.ARGUMENT[i], argv[i]);
    }
  }

  public SpecialRequirementsRecord(JwstVisit visit, int proposalID, String srType, String... argv) {
    // Always throws, so no visit-level requirement row can be built through this constructor.
    throw new UnsupportedOperationException("Remove this exception if you are sure you have a *visit-level* SR");
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.SPECIAL_REQUIREMENTS;
  }
}
