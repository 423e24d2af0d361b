/*
 * Binds a TargetSetRule bean to editable Cosi fields, one per bean property. setBean pushes a
 * bean's values into the fields, and the @CosiConstraint methods copy each specified field back
 * into the current bean, so edits flow from field to bean. The selection fields draw their choices
 * from calculators. The nested calculator supplies the target set rules held by this element's
 * MsaBeanPrototype parent, and the static block registers the form builder used to display this
 * element.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.MsaObservationFolder;
import edu.belsavel.jwst.apt.view.msa.TargetSetRuleTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;
import java.util.Set;

import org.jdom2.Element;

public class TargetSetRuleTde extends BeanTde<TargetSetRule> {

	/**
	 * Starts as a fresh bean so the sync constraints have a target before any setBean call.
	 */
	private TargetSetRule fBean = new TargetSetRule();

	private final CosiBooleanField fBackground = 
			new CosiBooleanField(this, "background", false);

	/**
	 * Choices come from the parent's target set rules through the calculator below.
	 */
	private final AutoConstrainedMultiSelection<TargetSetRule> fTargetSetRules = 
			CosiConstrainedMultiSelection.
			<TargetSetRule>builder(this, "targetSetRules", false).
			buildAuto(new TargetSetRuleCalculator(this));

	private final AutoConstrainedMultiSelection<PlannerCandidateSet> fCandidateSets = 
			CosiConstrainedMultiSelection.
			<PlannerCandidateSet>builder(this, "candidateSets", false).
			buildAuto(new MsaObservationFolder.PlannerCandidateSetCalculator(this));

	private final AutoConstrainedMultiSelection<Setup> fSetups = 
			CosiConstrainedMultiSelection.
			<Setup>builder(this, "setups", false).
			buildAuto(new SetupTde.SetupCalculator(this));

	private final AutoConstrainedSelection<ObservationRule> fObservationRule = 
			CosiConstrainedSelection.
			<ObservationRule>builder(this, "observationRule", false).
			buildAuto(new ObservationRuleTde.ObservationRuleCalculator(this));

	private final AutoConstrainedMultiSelection<SpatialPreferenceRule> fSpatialPreferences = 
			CosiConstrainedMultiSelection.
			<SpatialPreferenceRule>builder(this, "spatialPreferences", false).
			buildAuto(new SpatialPreferenceRuleTde.SpatialPreferenceRuleCalculator(this));

	private final AutoConstrainedMultiSelection<SourcePreferenceRule> fSourcePreferences = 
			CosiConstrainedMultiSelection.
			<SourcePreferenceRule>builder(this, "sourcePreferences", false).
			buildAuto(new SourcePreferenceRuleTde.SourcePreferenceRuleCalculator(this));

	private final TinaCosiStringField fName = 
			new TinaCosiStringField(this, "name", false);

	static {
		// Register custom form builder for this class.
		FormFactory.registerFormBuilder(TargetSetRuleTde.class, new TargetSetRuleTdeFormBuilder());
	}

	public TargetSetRuleTde() {

		addProperty((TinaField) fBackground);
		addProperty(fTargetSetRules);
		addProperty(fCandidateSets);
		addProperty(fSetups);
		addProperty(fObservationRule);
		addProperty(fSpatialPreferences);
		addProperty(fSourcePreferences);
		addProperty((TinaField) fName);

		Cosi.completeInitialization(this, TargetSetRuleTde.class);
	}

	@Override
	public MsaBeanPrototype getParent() {
		// Throws ClassCastException if the parent is any other type.
		return (MsaBeanPrototype) super.getParent();
	}

	public Element getDomElement() {
		return null;
	}

	public String getTypeName() {
		return "TargetSetRuleTde";
	}

	@Override
	public TargetSetRule getBean() {
		return fBean;
	}

	@Override
	public void setBean(TargetSetRule aBean) {
		// Cleared first so the sync constraints, which skip while fBean is null, write none of the
		// values being loaded into the previous bean; aBean must not be null.
		fBean = null;
		fBackground.setValue(aBean.background);
		fTargetSetRules.setValue(aBean.targetSetRules);
		fCandidateSets.setValue(aBean.candidateSets);
		fSetups.setValue(aBean.setups);
		fObservationRule.setValue(aBean.observationRule);
		// A freshly created bean holds empty spatial and source preference sets by default, so
		// loading one shows both selections empty.
		fSpatialPreferences.setValue(aBean.spatialPreferences);
		fSourcePreferences.setValue(aBean.sourcePreferences);
		fName.setValue(aBean.name);
		// From here on, field edits are copied into aBean.
		fBean = aBean;
	}

	@Override
	public String toString() {
		// Falls back to the element's own text while fBean is null, as it is during setBean.
		return fBean == null ? super.toString() : fBean.toString();
	}

	@CosiConstraint
	private void constraintSyncBackground() {
		// An unspecified field leaves the bean's current value unchanged rather than clearing it;
		// every sync method below follows the same pattern.
		if (fBackground.isSpecified() && fBean != null) {
			fBean.background = fBackground.get();
		}
	}

	@CosiConstraint
	private void constraintSyncTargetSetRules() {
		if (fTargetSetRules.isSpecified() && fBean != null) {
			fBean.targetSetRules = fTargetSetRules.get();
		}
	}

	@CosiConstraint
	private void constraintSyncCandidateSets() {
		if (fCandidateSets.isSpecified() && fBean != null) {
			fBean.candidateSets = fCandidateSets.get();
		}
	}

	@CosiConstraint
	private void constraintSyncSetups() {
		if (fSetups.isSpecified() && fBean != null) {
			fBean.setups = fSetups.get();
		}
	}

	@CosiConstraint
	private void constraintSyncObservationRule() {
		if (fObservationRule.isSpecified() && fBean != null) {
			fBean.observationRule = fObservationRule.get();
		}
	}

	@CosiConstraint
	private void constraintSyncSpatialPreferences() {
		if (fSpatialPreferences.isSpecified() && fBean != null) {
			fBean.spatialPreferences = fSpatialPreferences.get();
		}
	}

	@CosiConstraint
	private void constraintSyncSourcePreferences() {
		if (fSourcePreferences.isSpecified() && fBean != null) {
			fBean.sourcePreferences = fSourcePreferences.get();
		}
	}

	@CosiConstraint
	private void constraintSyncName() {
			// Writes into the name field inherited from NamedMsaObject.
			if (fName.isSpecified() && fBean != null) {
			fBean.name = fName.get();
		}
	}

	//============================================================================================================================================================
	//
	//	Calculator
	//
	//============================================================================================================================================================

	public static class TargetSetRuleCalculator implements Calculator<Collection<? extends TargetSetRule>> {

		private final TinaDocumentElement fSibling;

		public TargetSetRuleCalculator(TinaDocumentElement sibling) {
			// Fails at construction with NullPointerException when no sibling is given.
			fSibling = Preconditions.checkNotNull(sibling);
		}

		public Collection<? extends TargetSetRule> calculate() {
			// The sibling may not be attached to a parent yet; then no choices are offered.
			if (fSibling != null && fSibling.getParent() != null) {
				// Assumes the parent is an MsaBeanPrototype; any other parent type throws
				// ClassCastException.
				return ((MsaBeanPrototype) fSibling.getParent()).getTargetSetRules();
			}
			return ImmutableList.of();
		}

	}

}
