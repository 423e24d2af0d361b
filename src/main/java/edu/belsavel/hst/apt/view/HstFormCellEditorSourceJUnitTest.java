/*
 * Checks which editor class the HST form cell editor source hands out for each kind of field.
 * getSource supplies an HstFormCellEditorSource, so the inherited assertEditorClassIsRight checks
 * run against it. Each test builds fields with a null first argument and an empty name. Choosers
 * map to constrained-selection editors, compound fields to multi-field editors, and a few HST
 * field types to their own editors.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.apt.model.Address;
import edu.belsavel.apt.model.PatternTileChooser;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.apt.model.TargetChooser;
import edu.belsavel.apt.model.TinaXYOffsetField;
import edu.belsavel.apt.model.solarsystem.ObservingWindows;
import edu.belsavel.apt.view.TinaXYOffsetEditor;
import edu.belsavel.hst.apt.model.AddressLookupField;
import edu.belsavel.hst.apt.model.AdminCoInvestigatorChooser;
import edu.belsavel.hst.apt.model.AladinObservationChooser;
import edu.belsavel.apt.model.CoInvestigatorChooser;
import edu.belsavel.hst.apt.model.ContactCoInvestigatorChooser;
import edu.belsavel.hst.apt.model.ExposureChooser;
import edu.belsavel.hst.apt.model.GSAcqScenarioField;
import edu.belsavel.hst.apt.model.GroupWithinField;
import edu.belsavel.hst.apt.model.HstCosiConstrainedSelectionBuilder;
import edu.belsavel.hst.apt.model.HstTargetChooser;
import edu.belsavel.hst.apt.model.InstrumentParameters;
import edu.belsavel.hst.apt.model.InstrumentParametersField;
import edu.belsavel.hst.apt.model.ObservationChooser;
import edu.belsavel.hst.apt.model.OpportunitySelectionField;
import edu.belsavel.hst.apt.model.ParallelTargetMultiSelection;
import edu.belsavel.hst.apt.model.PatternChooser;
import edu.belsavel.hst.apt.model.Phase1ConfigsField;
import edu.belsavel.hst.apt.model.QasistatesField;
import edu.belsavel.hst.apt.model.QelogsheetField;
import edu.belsavel.hst.apt.model.QesiparmsField;
import edu.belsavel.hst.apt.model.TimeField;
import edu.belsavel.hst.apt.model.VisitChooser;
import edu.belsavel.tina.form.FormCellEditorSource;
import edu.belsavel.tina.form.TinaFormCellEditorSourceJUnitTest;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.DefaultTinaFieldEditor;
import edu.belsavel.tina.table.TinaConstrainedMultiSelectionEditor;
import edu.belsavel.tina.table.TinaConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaMultiFieldEditor;

import java.util.ArrayList;

/**
 * Test of the editors the HST form cell editor source hands out.
 */
public class HstFormCellEditorSourceJUnitTest extends TinaFormCellEditorSourceJUnitTest {

	public void testFieldsIMissed() {
		// Contact and admin co-investigator choosers both get the plain constrained-selection
		// editor.
		assertEditorClassIsRight(new ContactCoInvestigatorChooser(null, ""), TinaConstrainedSelectionEditor.class);
		assertEditorClassIsRight(new AdminCoInvestigatorChooser(null, ""), TinaConstrainedSelectionEditor.class);
	}
	
    public void testHstFields() {
		// The time, guide star acquisition and opportunity fields each map to a dedicated HST
		// editor rather than a generic one.
		assertEditorClassIsRight(new TimeField(null, ""), TimeEditor.class);
		assertEditorClassIsRight(new InstrumentParametersField(null, "", new InstrumentParameters()), TinaMultiFieldEditor.class);
        assertEditorClassIsRight(new GSAcqScenarioField(null, ""), GSAcqScenarioEditor.class);
        assertEditorClassIsRight(new OpportunitySelectionField(null, ""), OpportunitySelectionEditor.class);
        // The built constrained selection maps to CosiConstrainedSelectionEditor, the same editor
        // type that HstProposalInformationFormBuilder registers for its Availability field.
        assertEditorClassIsRight(new HstCosiConstrainedSelectionBuilder<>(null, "", false).build(), CosiConstrainedSelectionEditor.class);

		// The next five compound fields all expect TinaMultiFieldEditor.
		assertEditorClassIsRight(new GroupWithinField(null, ""), TinaMultiFieldEditor.class);
		assertEditorClassIsRight((TinaField) new ObservingWindows(null, ""), TinaMultiFieldEditor.class);

		assertEditorClassIsRight(new QasistatesField(null, ""), TinaMultiFieldEditor.class);
		assertEditorClassIsRight(new QelogsheetField(null, ""), TinaMultiFieldEditor.class);
		assertEditorClassIsRight(new QesiparmsField(null, ""), TinaMultiFieldEditor.class);

		assertEditorClassIsRight((TinaField) new TinaXYOffsetField(null, ""), TinaXYOffsetEditor.class);
		
		// Every chooser in this block, including the HST target and visit choosers, expects
		// TinaConstrainedSelectionEditor.
		assertEditorClassIsRight(new CoInvestigatorChooser(null, ""), TinaConstrainedSelectionEditor.class);
		assertEditorClassIsRight(new ExposureChooser(null, ""), TinaConstrainedSelectionEditor.class);
		assertEditorClassIsRight(new ObservationChooser(null, ""), TinaConstrainedSelectionEditor.class);
		assertEditorClassIsRight(new AladinObservationChooser(null, ""), TinaConstrainedSelectionEditor.class);
		assertEditorClassIsRight(new PatternChooser(null, ""), TinaConstrainedSelectionEditor.class);
		assertEditorClassIsRight(new HstTargetChooser(null, ""), TinaConstrainedSelectionEditor.class);
		assertEditorClassIsRight(new VisitChooser(null, ""), TinaConstrainedSelectionEditor.class);

		assertEditorClassIsRight(new InstrumentParametersField(null, "", new InstrumentParameters()), TinaMultiFieldEditor.class);
		assertEditorClassIsRight(new Phase1ConfigsField(null, ""), TinaMultiFieldEditor.class);
		// The parallel target multi-selection gets the multi-selection variant of the editor, and
		// AddressLookupField gets DefaultTinaFieldEditor.
		assertEditorClassIsRight(new ParallelTargetMultiSelection(null, ""), TinaConstrainedMultiSelectionEditor.class);
		assertEditorClassIsRight(new AddressLookupField(null, ""), DefaultTinaFieldEditor.class);
    }

    public void testDeprecatedFields() {
		// Choosers from the apt model package resolve to the constrained-selection editor as well,
		// while the address institution selection gets its own nested editor class.
		assertEditorClassIsRight((TinaField) new PatternTileChooser(null, ""), TinaConstrainedSelectionEditor.class);
		assertEditorClassIsRight((TinaField) new TargetChooser(null, ""), TinaConstrainedSelectionEditor.class);
		assertEditorClassIsRight((TinaField) new SolarSystemTargetChooser(null, ""), TinaConstrainedSelectionEditor.class);
		// The institution selection is constructed with a fresh Address, empty strings, an empty
		// list, false and a case-insensitive comparator.
		assertEditorClassIsRight((TinaField) new Address.ConstrainedInstitution(new Address(), "", "", new ArrayList<>(), false, String.CASE_INSENSITIVE_ORDER), Address.ConstrainedInstitutionEditor.class);
    }
	
	/**
	 * Replaces the base test's source so the inherited assertions run against the HST source.
	 */
	protected FormCellEditorSource getSource() {
		return new HstFormCellEditorSource();
	}
}
