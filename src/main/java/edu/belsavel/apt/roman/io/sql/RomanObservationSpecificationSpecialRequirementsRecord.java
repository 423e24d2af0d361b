/*
 * Row for one special requirement attached to an observation specification: the superclass
 * constructor fills the program, reprocess, execution-plan, requirement-number and requirement
 * columns, and this class adds the pass-plan and observation-specification keys and names its own
 * table.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirement;

public class RomanObservationSpecificationSpecialRequirementsRecord extends RomanSpecialRequirementsRecord {

    public RomanObservationSpecificationSpecialRequirementsRecord(int program, Integer reprocessId, Integer executionPlan, int passPlan, int observationSpecification, int requirementNumber, RomanSpecialRequirement requirement) {
        super(program, reprocessId, executionPlan, requirementNumber, requirement);
        this.put("pass_plan", passPlan);
        this.put("observation_specification", observationSpecification);
    }

    @Override
    public RomanDbTable getTable() {
        return RomanDbTable.OBSERVATION_SPECIFICATION_SPECIAL_REQUIREMENTS;
    }

}
