package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;

/**
 * Each special requirement corresponds to a single record in the {@link EDatabaseTable#SPECIAL_REQUIREMENTS} table. 
 */
class SpecialRequirementsRecord extends AbstractDatabaseRecord {
    
    /**
     * @param observation  optional
     * @param programId  program number
     * @param groupId  group number
     * @param requirement  name of the special requirement
     * @param arguments  a requirement can have up to five arguments
     */
    public SpecialRequirementsRecord(JwstObservation observation, int programId, int groupId, String requirement, String... arguments) {
        put("program", programId);
        // With a null observation the column is left out rather than written as null, so the
        // record applies program-wide.
        if (observation != null) put("observation", observation.getNumber()); // observation override
        put("group_id", groupId); // group override
        put("special_requirement", requirement);
        assert(arguments.length <= 5): "maximum of 5 arguments are allowed in a special requirement record";
        // The assert only runs with assertions enabled; otherwise the cap still drops arguments
        // past the fifth. arguments[0] goes to argument_1, up to argument_5.
        for (int i=0; i < Math.min(arguments.length, 5); i++) put("argument_"+(i+1), arguments[i]);
    }
    
    public SpecialRequirementsRecord(JwstObservation observation, int programId, String requirement, String... arguments) {
        // Group id 0 is written when no group is given.
        this(observation, programId, 0, requirement, arguments);
    }
    
    public SpecialRequirementsRecord(JwstVisit visit, int programId, String requirement, String... arguments) {
        throw new UnsupportedOperationException("Remove this exception if you are sure you have a *visit-level* SR");
    }
    
    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.SPECIAL_REQUIREMENTS;
    }
    
}
