/*
 * Builds the planner tab by stacking the PlannerTabModel's child forms under titled separators.
 * The search sub-form shown depends on the pointing mode. In developer mode it adds debugging
 * parameters and a button that prints the planner specification. The plan child form is given the
 * GeneratePlanStateMachine passed to the constructor. A container document element and its tree
 * rules are also defined; the rules accept a drop only of the exact class the container's creation
 * action creates.
 */
package edu.belsavel.mptui.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.libmpt.io.planner.specification.PlannerSpecificationSerializer;
import edu.belsavel.mptui.model.PlannerTabModel;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;
import edu.belsavel.SystemProperties;

import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.swing.JButton;

import org.jdom2.Element;

public class PlannerTabFormBuilder extends TinaFormBuilder<PlannerTabModel> {

	/**
	 * Handed on to the plan child form each time the editors are appended.
	 */
	private final GeneratePlanStateMachine fGenerateStateMachine;

	public PlannerTabFormBuilder(GeneratePlanStateMachine parent) {
		super();
		this.fGenerateStateMachine = parent;
		Cosi.completeInitialization(this, PlannerTabFormBuilder.class);
	}

	@Override
	protected String getColumnSpec() {
		return "right:max(85dlu;pref), " +
				"5dlu,fill:max(80dlu;pref), 3dlu, " +
				"left:max(10dlu;pref), 3dlu, " +
				"left:max(10dlu;pref), 3dlu, " + 
				"fill:max(80dlu;pref), 3dlu, " +
				"left:max(80dlu;pref):grow"; 
	}

	@Override
	protected void appendEditors() {
		appendSeparatorSameColumnSpec("Candidate Lists");
		appendForm(getFormModel().getCandidateSetModel(), -1000);

		appendSeparatorSameColumnSpec("Plan Angle");
		appendForm(getFormModel().getApaModel(), -1000);
		
		appendSeparatorSameColumnSpec("Slit Setup");
		appendForm(getFormModel().getSlitSetup(), -1000);
		
		appendSeparatorSameColumnSpec("Pointing Setup");
		appendForm(getFormModel().getPointingSetup(), -1000);
		
		// MOS FS mode shows the slit search form and grid search mode shows the search grid; any
		// other mode shows neither.
		if (getFormModel().getPointingSetup().isMosFsMode()) {
			appendForm(getFormModel().getSlitSearchModel(), -1000);
		} else if (getFormModel().getPointingSetup().isGridSearchMode()) {
			appendForm(getFormModel().getSearchGrid(), -1000);
		}

		appendSeparatorSameColumnSpec("Exposure Setup");
		appendForm(getFormModel().getGratingFilterModel(), -1000);
		
		appendSeparatorSameColumnSpec("Masking Setup");
		appendForm(getFormModel().getMaskingModel(), -1000);

		appendSeparatorSameColumnSpec("Wavelength Range Setup");
		appendForm(getFormModel().getWavelengthRangeModel(), -1000);

		appendSeparatorSameColumnSpec("Parameters");
		appendForm(getFormModel().getSearchParameters(), -1000);

		if (SystemProperties.isDeveloperMode()) {
			appendSeparatorSameColumnSpec("Debugging");
			appendForm(getFormModel().getDebuggingParameters(), -1000);
		}
		
		appendSeparatorSameColumnSpec("Plan");
		appendForm(getFormModel().getPlanModel(), -1000);
		// If the plan's child form is not a PlanFormBuilder, no state machine is set.
		getChildForm(getFormModel().getPlanModel()).filter(PlanFormBuilder.class::isInstance).map(PlanFormBuilder.class::cast).ifPresent(form -> {
			form.setGenerateStateMachine(fGenerateStateMachine);
		});

		if (SystemProperties.isDeveloperMode()) {
			JButton printSpec = new JButton("Print Specification");
			printSpec.addActionListener(e -> {
				// The serialized specification is written into memory and printed to standard
				// output, followed by a blank line.
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				new PlannerSpecificationSerializer(
						getFormModel().getSpecification())
						.plannerSpecification(outputStream);
				System.out.println(outputStream);
				System.out.println();
			});
			append(printSpec);
		}
	}

	@Override
	protected boolean shouldRebuildForm() {
		if (getFormModel() != null) {
			// Read the values the form layout depends on so that changes to them trigger a rebuild.
			getFormModel().getPointingSetup().doesNod();
			getFormModel().getGratingFilterModel().getSelected();
			getFormModel().getSearchGrid().numberOfPointings();
			getFormModel().getCandidateSetModel().isMosFsMode();
			// The form is rebuilt whenever a model is present; the reads above exist only for
			// their dependency side effect.
			return true;
		} 
		return false;
	}

	/**
	 * An embedded document element whose type name and string form are the given name, holding an
	 * optional creation action that treats this element as its container.
	 */
	public static class IncludedElementContainer extends AbstractTinaDocumentElement {
		
		private final String name;
		private final CreationAction<? extends TinaDocumentElement> newElementAction;
		
		public IncludedElementContainer(CreationAction<? extends TinaDocumentElement> action) {
			// Uses the name "Exposures".
			this("Exposures", action);
		}
		
		public IncludedElementContainer(String name, CreationAction<? extends TinaDocumentElement> action) {
			super();
			this.name = name;
			newElementAction = action; 
			// With a null action, fActions is left unassigned here and getFactory returns null.
			if (newElementAction != null) {
				newElementAction.setContainer(this);
				fActions = List.of(newElementAction);
			}
			setEmbedded(true);
			Cosi.completeInitialization(this, IncludedElementContainer.class);
		}
		
		public CreationAction getFactory() {
			return newElementAction;
		}

		@Override
		public String getTypeName() {
			return name;
		}

		@Override
		public Element getDomElement() {
			// The container cannot be turned into a DOM element; calling this always throws.
			throw new UnsupportedOperationException("This method has not been implemented.");
		}
		
		@Override
		public String toString() {
			return name;
		}
		
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@CosiConstraint
		private void cosiChildrenAreNotVisibleInHeirarchy() {
			for (AbstractTinaDocumentElement e : getChildren(AbstractTinaDocumentElement.class, ALL)) {
				e.setEmbedded(true);
			}
		}
	}

	public static class IncludedElementContainerTreeRules extends AbstractTinaDocumentElementTreeRules<IncludedElementContainer> {

		@SuppressWarnings("unchecked")
		@Override
		public boolean isDropPermitted(TinaDocumentElement droppedElement, int dropRow) {
			// The dropped element's class must equal the created class exactly, so subclasses are
			// refused. With no factory, every drop is refused.
			CreationAction<TinaDocumentElement> factory = (CreationAction<TinaDocumentElement>) getDelegate().getFactory();
			if (factory != null) {
				return factory.getCreatedClass() == droppedElement.getClass();
			}
			return false;
		}
	}
	
}
