/*
 * Runs the inherited string-selection tests against HstCosiConstrainedSelection by overriding
 * getInstance, and adds tests of its own. These cover how required and legal-value changes move
 * the reported diagnostics, how CosiConstrainedSelectionEditor shows none-selected, broken-link
 * and illegal values, the empty-legal-list case, and the wording of every
 * HstExposureDiagTextSource constant. Each test changes one field step by step and checks the
 * expected diagnostic set after every step, so the order of calls within a test matters. main only
 * prints baseline assertions for the enum.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedStringSelectionJUnitTest;
import edu.belsavel.tina.model.fields.CosiFieldDiagnosticText;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.CosiFieldEditorFromStringSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.TextSourceUtilityForJUnitTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HstCosiConstrainedSelectionJUnitTest extends CosiConstrainedStringSelectionJUnitTest {

    public void testLegalValuesDiagnostic() {
        // Built through getInstance with no parent, not required, and BASE_SELECTIONS as legal
        // values; with no value yet, the expected diagnostic set is empty.
        CosiConstrainedSelection<String> cosiSel = getInstance(null, "Test Legal Values", false);
        assertNamedDiagsPresent(cosiSel, new DiagnosticConstraintTextSource[0]);
        // Test required.
        cosiSel.setRequired(true);
        // Requiring the field while its value is still null should give REQUIRED and nothing else.
        assertNamedDiagsPresent(cosiSel, new DiagnosticConstraintTextSource[]{CosiFieldDiagnosticText.REQUIRED});

        // Test legal value.
        cosiSel.set(BASE_SELECTIONS.get(0));
        assertNamedDiagsPresent(cosiSel, new DiagnosticConstraintTextSource[0]);
        cosiSel.set(null);
        assertNamedDiagsPresent(cosiSel, new DiagnosticConstraintTextSource[]{CosiFieldDiagnosticText.REQUIRED});
        cosiSel.set("Not a legal Value");
        // A value outside the legal list reports the HST-specific ILLEGALSELECTION source, not
        // REQUIRED.
        assertNamedDiagsPresent(cosiSel, new DiagnosticConstraintTextSource[]{HstExposureDiagTextSource.ILLEGALSELECTION});
        // Make sure we didn't generate one of the broken link values.
        assertEquals("Not a legal Value", cosiSel.get());

        cosiSel.set(BASE_SELECTIONS.get(0));
        assertNamedDiagsPresent(cosiSel, new DiagnosticConstraintTextSource[0]);
        // Dropping the required flag while holding a legal value, and then clearing the value,
        // both leave the diagnostic set empty; requiring the null value again brings REQUIRED
        // back.
        cosiSel.setRequired(false);
        assertNamedDiagsPresent(cosiSel, new DiagnosticConstraintTextSource[0]);
        cosiSel.set(null);
        assertNamedDiagsPresent(cosiSel, new DiagnosticConstraintTextSource[0]);
        cosiSel.setRequired(true);
        assertNamedDiagsPresent(cosiSel, new DiagnosticConstraintTextSource[]{CosiFieldDiagnosticText.REQUIRED});

        List<String> vals = Arrays.asList("Doesn't Match1", "Doesn't Match 2", null);
        cosiSel.setLegalValues(vals);
        // The value is still null here, so even though the new list holds null and none of the old
        // values, only REQUIRED is expected and no illegal-selection diagnostic.
        assertNamedDiagsPresent(cosiSel, new DiagnosticConstraintTextSource[]{CosiFieldDiagnosticText.REQUIRED});
    }

    public void testEditor() {
        String BrokenLinkPrefix = "TESTING BROKEN LINK START: ";
        CosiConstrainedSelection<String> test = getInstance(null, "Test Legal Values", false);
        // The prefix given here is what the broken-link and illegal-selection checks below expect
        // at the start of the editor's display string.
        CosiConstrainedSelectionEditor sbc = new CosiConstrainedSelectionEditor(test, true, BrokenLinkPrefix);
        // Calls the table-editor entry point with a null table and cell 0,0; after update(), a
        // null value must show as the NoneSelectedListValue with text None Selected.
        sbc.getTableCellEditorComponent(null, test, false, 0, 0);
        sbc.update();
        assertEquals("None Selected", ((CosiFieldEditorFromStringSelection.NoneSelectedListValue) sbc.fBox.getSelectedItem()).fDisplayString);
        assertNamedDiagsPresent(test, new DiagnosticConstraintTextSource[0]);
        test.set(fVal1);
        assertNamedDiagsPresent(test, new DiagnosticConstraintTextSource[0]);
        test.set(null);
        sbc.update();
        assertEquals("None Selected", ((CosiFieldEditorFromStringSelection.NoneSelectedListValue) sbc.fBox.getSelectedItem()).fDisplayString);
        assertNamedDiagsPresent(test, new DiagnosticConstraintTextSource[0]);

        // Check broken link.
        test.setValueFromString("Broken Link Value");
        assertNamedDiagsPresent(test, new DiagnosticConstraintTextSource[]{CosiFieldDiagnosticText.ILLEGAL_SELECTION_BROKENLINK});
        assertTrue(test.isBrokenLink());
        sbc.update();
        assertTrue(((CosiFieldEditorFromStringSelection.BrokenLinkListValue) sbc.fBox.getSelectedItem()).fDisplayString.startsWith(BrokenLinkPrefix));

        // Check illegal selection.
        test.set(fVal1);
        assertNamedDiagsPresent(test, new DiagnosticConstraintTextSource[0]);
        // Make the current value illegal.
        List<String> vals = new ArrayList<>(BASE_SELECTIONS);
        vals.remove(fVal1);
        test.setLegalValues(vals);
        // Printed for inspection only; nothing is asserted on this output.
        System.out.println("Field: " + test.getName() + " Val: " + test.get() + " Str Val: " + test.getValueAsString());

        sbc.update();
        assertTrue(test.isIllegalSelection());
        assertNamedDiagsPresent(test, new DiagnosticConstraintTextSource[]{HstExposureDiagTextSource.ILLEGALSELECTION});
        // TODO: Should the editor add the illegal selection vs broken link menu item in this case?
        CosiFieldEditorFromStringSelection.BrokenLinkListValue val = (CosiFieldEditorFromStringSelection.BrokenLinkListValue)sbc.fBox.getSelectedItem();
        System.out.println("Selection: " + val.fDisplayString);
        assertTrue(val.fDisplayString.startsWith(BrokenLinkPrefix));

        // Clearing the value removes the illegal-selection diagnostic even though the legal list
        // still lacks fVal1.
        test.set(null);
        assertNamedDiagsPresent(test, new DiagnosticConstraintTextSource[0]);
        sbc.update();

        // Picking index 1 in the combo box must write fVal2 back into the field itself and leave
        // no diagnostic.
        sbc.fBox.setSelectedIndex(1);
        CosiFieldEditorFromStringSelection.StringValueListEntry newSelection = (CosiFieldEditorFromStringSelection.StringValueListEntry)sbc.fBox.getSelectedItem();
        assertEquals(fVal2, newSelection.fDisplayString);
        assertEquals(fVal2, test.get());
        assertNamedDiagsPresent(test, new DiagnosticConstraintTextSource[0]);
    }

    public void testIllegalSelectionDiagnostic() {
        // Built without setLegalValues, so the legal list is the builder's empty default; the
        // case-insensitive comparator is passed through to the field.
        HstCosiConstrainedSelection<String> test = new HstCosiConstrainedSelectionBuilder<String>(null, "Test Aperture", false).setComparator(String.CASE_INSENSITIVE_ORDER).build();
        test.set("BOB");

        // With an empty legal list, an unknown value reports ILLEGALSELECTION_EMPTY instead of
        // ILLEGALSELECTION.
        assertNamedDiagsPresent(test, new DiagnosticConstraintTextSource[]{HstExposureDiagTextSource.ILLEGALSELECTION_EMPTY});

        List<String> vals = Arrays.asList("BOB", "JOE", "PHIL");
        test.setLegalValues(vals);

        // BOB is now among the legal values, so no diagnostic is expected.
        assertNamedDiagsPresent(test, new DiagnosticConstraintTextSource[0]);

        vals = Arrays.asList("JOE", "PHIL", "1", "2", "3", "67", "200");
        // A non-empty list without BOB turns the same value into a plain ILLEGALSELECTION.
        test.setLegalValues(vals);

        assertNamedDiagsPresent(test, new DiagnosticConstraintTextSource[]{HstExposureDiagTextSource.ILLEGALSELECTION});
    }

    @Override
    public CosiConstrainedSelection<String> getInstance(TinaDocumentElement parent, String name, boolean isRequired) {
        return new HstCosiConstrainedSelectionBuilder<String>(parent, name, isRequired).setLegalValues(BASE_SELECTIONS).build();
    }

    public void testHstExposureDiagTextSource() {
        // Each call pairs a constant with its expected text and explanation; <1> and <2> appear
        // literally as context placeholders in the expected strings.
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(HstExposureDiagTextSource.ILLEGALSELECTION, "Illegal selection: <1>.", "<1> is not from the legal values <2>.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(HstExposureDiagTextSource.WFC3_DEUTERIUM_HIGH, "Authorization from the WFC3 team lead and the WFC3 commanding lead is required in order to schedule this exposure.",
                "Because this exposure uses WFC3, Target = Deuterium, and Current = \"HIGH\" it must be reviewed by the WFC3 team lead and the WFC3 commanding lead.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(HstExposureDiagTextSource.ILLEGALSELECTION_EMPTY, "<1> is not a valid selection.",
                "<1> is not a valid selection.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(HstExposureDiagTextSource.NO_SAVE_OFFSET,
                "Use Offset Id specified, but no Save Offset specified with this Id.",
                "Use Offset must have a corresponding Save Offset specified.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(HstExposureDiagTextSource.SEQUENCE_VISITS_IN_ORDER,
                "Visits in a Sequence must be in numerical order in the proposal.",
                "<html>Visits in a Sequence must be in numerical order in the proposal." +
                "<p>Please reorder the visits that are included in this Sequence to ensure that they are in " +
                        "numerical order in the tree. This can be achieved either " +
                        "by renumbering the visits and maintaining their current order, " +
                        "or by dragging them into the appropriate order." +
                        "<P>Please verify your selection after reordering is complete as it may be altered by the changes you make.</html>");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(HstExposureDiagTextSource.MCT_PROGRAM_SIZE, "Multi-Cycle Treasury Programs must request 450 primary orbits or more.",
                "Multi-Cycle Treasury Programs must request 450 primary orbits or more.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(HstExposureDiagTextSource.PI_COORD_PARALLEL_WITH_MT_ON_PRIME, "Coordinated parallel exposures with moving targets can't use <1>.",
                "Coordinated parallel exposures with moving targets can't use <1>.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(HstExposureDiagTextSource.PII_COORD_PARALLEL_WITH_MT_ON_PRIME, "Coordinated parallel exposures can't use <1> when the target of the prime exposure is moving.",
                "Coordinated parallel exposures can't use <1> when the target of the prime exposure is moving.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(HstExposureDiagTextSource.COORD_PARALLEL_STIS_CONFIG_RESTRICTION, "STIS/MAMA imaging/prism observations cannot be obtained as Coordinated Parallels.",
                "STIS/MAMA imaging/prism observations cannot be obtained as Coordinated Parallels.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(HstExposureDiagTextSource.COORD_PARALLEL_ACS_SBC_CONFIG_RESTRICTION, "ACS/SBC observations cannot be obtained as Coordinated Parallels.",
                "ACS/SBC observations cannot be obtained as Coordinated Parallels.");
        // Receives every constant from values(); each one is meant to be asserted above, so a
        // constant added to the enum needs an assertion here too.
        TextSourceUtilityForJUnitTest.assertAllWereAssertedTried(HstExposureDiagTextSource.values());
    }

    public static void main(final String[] args) {
        // Runs outside JUnit and only prints, through the utility, baseline assertions for all
        // constants of the enum.
        TextSourceUtilityForJUnitTest.printBaseLineExpAndTextAssertions(HstExposureDiagTextSource.values());
    }
}
