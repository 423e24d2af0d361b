/*
 * Lays out the editor for one planner rule: a name field, then three rows that each pair a
 * multi-selection field with a button that creates a new element and adds it to that field. The
 * rule's grandparent element supplies the creation action for each row.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.jwst.apt.model.msa.planner.OrientRange;
import edu.belsavel.jwst.apt.model.msa.planner.PlanGroup;
import edu.belsavel.jwst.apt.model.msa.planner.TerminationRule;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.beans.BeanTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

public class MsaPlanRuleFormBuilder extends JwstFormBuilder<BeanTinaDocumentElement> {
    @Override
    protected String getColumnSpec() {
	    // Five columns: a right-aligned label column, a 5dlu gap, a left-aligned column, a 3dlu
	    // gap, and a last column that takes any extra width.
	    return "right:pref, 5dlu,left:pref, 3dlu, left:pref:grow";
    }

    @Override
    protected void appendEditors() {
	appendFieldLabel("Rule Name");
	appendFieldEditor("name", 2);
	nextLine();
	appendMultiSelectionRow("Orient Restrictions:", "orientRanges", 
	    "Orient Restriction", OrientRange.class);
	appendMultiSelectionRow("Termination Rules:", "terminationRules",
	    "Termination Rule", TerminationRule.class);
	appendMultiSelectionRow("Observation Goals:", "groups", "Observation Goal",
	    PlanGroup.class);
    }

    public void appendMultiSelectionRow(final String fieldLabel, final String fieldName, final String newObjectDescription,
	Class creationActionClass) {
	
	appendFieldLabel(fieldLabel);
	appendFieldEditor(fieldName, 1);
	BeanTinaDocumentElement plannerRule = getFormModel();
	// The creation action is looked up once, when the row is built, from the container of the
	// given class on the rule's grandparent. The rule therefore needs two levels of parents when
	// the form is built.
	final CreationAction newSelectionCreationAction = plannerRule.getParent().getParent().getContainer(creationActionClass).getCreationAction();
	AbstractAction newAction = new AbstractAction("New " + newObjectDescription) {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		// The field is looked up by name on each click rather than held from build time.
		@SuppressWarnings({ "rawtypes", "unchecked" })
		CosiConstrainedMultiSelection theField = (CosiConstrainedMultiSelection) getTinaField(fieldName);
		// The creation runs with this builder as its argument, and the new element is cast to a
		// bean element before it is added as another selected value.
		theField.addValue((BeanTinaDocumentElement) newSelectionCreationAction.performCreation(MsaPlanRuleFormBuilder.this));
		return;
	    }
	};
	JButton newButton = new JButton(newAction);
	append(newButton, 1);
	nextLine();
	return;
    }

	@Override
	protected boolean shouldRebuildForm() {
		return getFormModel() != null;
	}
}
