/*
 * Shared base for special-requirement rows. The constructor writes program, execution plan,
 * reprocess and requirement index, then processRequirement stores the requirement's name and up to
 * five parameter strings in argument columns. Subclasses supply the table and add their own
 * columns after the super constructor returns.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirement;

import java.util.List;
import java.util.stream.Stream;

/**
 * Process the {@link RomanSpecialRequirement} to create the Special Requirements records.
 */
public abstract class RomanSpecialRequirementsRecord extends AbstractRomanDatabaseRecord {
    
    /**
     * Creates the record that gets added to a special requirements table.
     */
    public RomanSpecialRequirementsRecord(int programId, Integer executionPlanId, Integer reprocessId, int requirementIndex,
                                          RomanSpecialRequirement requirement) {
        put("program", programId);
        put("execution_plan", executionPlanId);
        put("reprocess_id", reprocessId);
        put("requirement_id", requirementIndex);
        processRequirement(requirement);
    }
    
    @Override
    protected List<String> getFixedOrderFields() {
        // requirement_id and special_requirement follow the inherited fixed-order fields, in that
        // order.
        return Stream.concat(super.getFixedOrderFields().stream(), Stream.of("requirement_id", "special_requirement")).toList();
    }
    
    private void processRequirement(RomanSpecialRequirement requirement) {
        put("special_requirement", requirement.getRequirementNameForFormat());
        List<String> accumulators = requirement.getParametersAsStrings();

        // argumentNames and argumentLengths are parallel lists: the column name and its maximum
        // length share an index.
        List<String> argumentNames = List.of("argument_1", "argument_2", "argument_3", "argument_4", "argument_5");
        List<Integer> argumentLengths = List.of(700, 30, 30, 30, 30);

        // Only the first five parameters are stored. Seven parameters fill argument_1 to
        // argument_5 and drop the last two, while two parameters leave argument_3 to argument_5
        // unset. argument_1 is truncated to 700 characters and the others to 30.
        for (int i = 0, length = Math.min(accumulators.size(), argumentNames.size()); i < length; i++) {
            String accumulatedArgument = accumulators.get(i);
            String field = argumentNames.get(i);
            int argLength = argumentLengths.get(i);
            putTruncated(field, accumulatedArgument, argLength);
        }
    }
}
