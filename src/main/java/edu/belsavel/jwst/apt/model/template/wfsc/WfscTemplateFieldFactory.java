/*
 * Builds the CoSI fields shared by WFSC templates, fixing each field's name, range and default
 * value. Its static factory methods are called by the templates themselves. The private
 * constructor means the class is only used through these static methods.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.List;

public final class WfscTemplateFieldFactory extends JwstTemplateFieldFactory {

  public static final String DIVERSITY = "Diversity";
  public static final String GA_ITERATION_TYPE = "GA Iteration Type";
  public static final String DELTA_X = "Delta x";
  public static final String DELTA_Y = "Delta y";
  public static final String SUBARRAY_INFOCUS = "In Focus Subarray";
  public static final String SUBARRAY_DHS = "DHS Subarray";
  public static final String SUBARRAY_DEFOCUS = "Defocus Subarray";
  public final static String EXPECTED_WFSC_GROUPS_FIELD_NAME = "Expected No. of WFC Groups";
  public final static String EXPECTED_WFSC_COMMANDS_FIELD_NAME = "Expected No. of WFC Commands";
  public final static int DEFAULT_EXPECTED_WFC_COMMANDS = 170;
  static final int MAX_EXPECTED_WFC_COMMANDS = 2100;

  private WfscTemplateFieldFactory() {
  }

  ///////// WFSC

  static CosiConstrainedInt makeExpectedWfscGroupsField(WfscCommissioningTemplate aParent) {
    // Required group count limited to 1..200, starting at 1.
    CosiConstrainedInt expectedWfscGroups = new CosiConstrainedInt(aParent, EXPECTED_WFSC_GROUPS_FIELD_NAME, true, 1, 200);
    expectedWfscGroups.set(1);
    return expectedWfscGroups;
  }

  static CosiConstrainedInt makeExpectedWfscCommandsField(WfscTemplate aParent) {
    // Starts at 170 within 1..2100; WfscTemplate's constraint later lowers the minimum to 0 for
    // routine sensing or removes the range for sensing-only.
    CosiConstrainedInt expectedWfscCommands = new CosiConstrainedInt(aParent, EXPECTED_WFSC_COMMANDS_FIELD_NAME, true, 1, MAX_EXPECTED_WFC_COMMANDS);
    expectedWfscCommands.set(DEFAULT_EXPECTED_WFC_COMMANDS);
    return expectedWfscCommands;
  }

  static CosiConstrainedSelection<NirCamSubarray> makeSubarrayField(WfscTemplate aTemplate, String aName,
      List<NirCamSubarray> aLegalValues) {
    // A required selection restricted to the given subarrays.
    return CosiConstrainedSelection.builder(aTemplate, aName, true)
        .setLegalValues(aLegalValues)
        .build();
  }
}
