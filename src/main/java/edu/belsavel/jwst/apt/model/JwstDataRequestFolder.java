/*
 * Models the folder of observation groups and mosaic groups that sits under a proposal. It turns
 * the groups' observations into one flat, cached list. Cosi constraint methods read that list to
 * raise or clear error diagnostics for duplicate observation numbers, for a category with no
 * observations, and for pure parallel WFSS templates that lack a direct image. New groups are made
 * through a creation action that both the UI and createObservationGroup use. The constructor sets
 * up the action list and then calls Cosi.completeInitialization last.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.apt.model.toolinterfaces.AllVisitsContainer;
import edu.belsavel.jwst.apt.model.template.PsfReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.Diffable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class JwstDataRequestFolder extends AbstractTinaDocumentElement implements AllVisitsContainer { 

	public final static String NEW_OBSERVATION_FOLDER = "New Observation Folder";
	public final static String TYPE_NAME = "JWST Data Requests";

	static {
		// Runs once when the class loads, so forms for this element type are built by
		// DefaultJwstFormBuilder.
		FormFactory.registerFormBuilder(JwstDataRequestFolder.class, new DefaultJwstFormBuilder<>());
	}

	public static ImageIcon ICON = null;
	static {
		try {
			// The image is looked up as a resource relative to JwstObservation. Any exception
			// while loading leaves ICON null, so getIcon can return null.
			ICON = new ImageIcon(JwstObservation.class.getResource("/resources/images/JwstObservationFolderIcon.gif"));
		} catch (Exception e) {
			ICON = null;
		}
	}

	public JwstDataRequestFolder() {
		// The only action offered is the new-group action. The field initializer has already
		// created it by the time the constructor body runs.
		fActions = List.of(fNewObsGroupAction);
		Cosi.completeInitialization(this, JwstDataRequestFolder.class);
	}

	@Override
	public Icon getIcon() {
		return ICON;
	}

	@Override
	public String getTypeName() {
		return null;
	}

	@Override
	public Element getDomElement() {
		// The folder has no XML form of its own, so asking for one throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public String toString() {
		return "Observations";
	}

	public List<JwstObservationGroup> getObservationGroups() {
		return getImmediateChildren(JwstObservationGroup.class);
	}

	public List<JwstMosaicGroup> getMosaicGroups() {
		return getImmediateChildren(JwstMosaicGroup.class);
	}

	/**
	 * Builds one group for each observation whose template is a PSF reference or a self-reference
	 * survey. Each group holds that observation followed by every observation that names it as a
	 * PSF reference. Example: obs 1 is a reference and obs 2 and 3 list obs 1, giving [1, 2, 3]. A
	 * reference that no observation uses yields no group.
	 */
	public Collection<Collection<JwstObservation>> getPsfReferenceGroups() {
		Collection<Collection<JwstObservation>> result = new ArrayList<>();

		for (JwstObservation obs : getObservations()) {

			Collection<JwstObservation> group = new ArrayList<>();

			if (obs.getTemplate() instanceof PsfReferenceTemplate
					&& (((PsfReferenceTemplate) obs.getTemplate()).isPsfReference()
					|| ((PsfReferenceTemplate) obs.getTemplate()).isSelfReferenceSurvey())) {

				group.add(obs);
				// Only non-reference PSF templates whose reference list contains the current
				// anchor observation are added.
				group.addAll(getObservations()
						.stream()
						.filter(observation -> observation.getTemplate() instanceof PsfReferenceTemplate)
						.filter(observation -> !((PsfReferenceTemplate) observation.getTemplate()).isPsfReference())
						.filter(observation -> ((PsfReferenceTemplate) observation.getTemplate()).getPsfReferenceObservations().contains(obs))
						.collect(Collectors.toList()));

				// A group holding only its anchor is dropped.
				if (group.size() > 1) {
					result.add(group);
				}
			}
		}

		return result;
	}

	/**
	 * Goes through the same creation action as the UI, using the global controller, and casts the
	 * result to the group type.
	 */
	public JwstObservationGroup createObservationGroup() {
		final TinaController controller = AbstractTinaController.getController();
		return (JwstObservationGroup) fNewObsGroupAction.performCreation(controller);
	}

	public final CreationAction<JwstObservationGroup> fNewObsGroupAction = new CreationAction<JwstObservationGroup>(JwstObservationGroup.class, this, NEW_OBSERVATION_FOLDER, JwstObservationGroup.ICON, "Create a new Observation Folder") {
		@Override
		public JwstObservationGroup makeInstance() {
			return new JwstObservationGroup();
		}
	};

	/**
	 * Concatenates each group's observations in group order. The result is unmodifiable, so
	 * callers cannot alter the cached list.
	 */
	private final Calculator<List<JwstObservation>> fObsCalc = new Calculator<List<JwstObservation>>() {
		@Override
		public List<JwstObservation> calculate() {
			final List<JwstObservation> result = Lists.newArrayList();
			for (JwstObservationGroup obsGroup : getObservationGroups()) {
				result.addAll(obsGroup.getObservations());
			}
			return Collections.unmodifiableList(result);
		}

	};
	/**
	 * Starts as an empty list and is recomputed through fObsCalc. getObservations reads through
	 * this property.
	 */
	private final CosiDerivedProperty<List<JwstObservation>> fObservationsCache = CosiDerivedProperty.createProperty("Observations Cache", Collections.emptyList(), fObsCalc, 0);

	public List<JwstObservation> getObservations() {
		return fObservationsCache.get();
	}

	/**
	 * Works in two passes over the cached list. The first pass maps each non-null number to
	 * whether it was seen more than once; for numbers 1, 2, 1 the map is {1: true, 2: false}. The
	 * second pass raises the error on both observations numbered 1 and clears it on the
	 * observation numbered 2.
	 */
	@CosiConstraint(priority = 20)
	private void ensureUniqueNumberDiagnostic() {
		// Only check for uniqueness among observations from the folder
		Hashtable<Integer, Boolean> duplicateObservationNumbers = new Hashtable<>();

		// Process the observation list once, populating Hashtable with duplicate state Boolean
		List<JwstObservation> observations = getObservations();
		for (JwstObservation obs : observations) {
			if (obs != null && obs.getNumber() != null) {
				if (duplicateObservationNumbers.containsKey(obs.getNumber())) {
					duplicateObservationNumbers.put(obs.getNumber(), true);
				} else {
					duplicateObservationNumbers.put(obs.getNumber(), false);
				}
			}
		}

		// Now create/delete needed diagnostics, without having to check the list again
		for (JwstObservation obs : observations) {
			// The null check short-circuits before Hashtable.get, which throws on a null key.
			boolean numberExists = (obs != null && obs.getNumber() != null);
			if (obs != null) {
				obs.ensureDiagOnNumberField(this, this, Severity.ERROR,
						"Observation numbers must be unique. There is another " + obs.getNumber(),
						"Two or more observations have been given the same Number. Numbers must be unique within any single proposal.",
						numberExists && duplicateObservationNumbers.get(obs.getNumber()));
			}
		}
	}

	/**
	 * Any missing link in the chain (no parent, no proposal information, no category) gives an
	 * empty Optional, so the error is never raised. The category, or null, is passed as the
	 * diagnostic's argument.
	 */
	@CosiConstraint(priority = 20)
	private void cosiNoObservationDiagnostic() {
		final Optional<?> category = Optional.ofNullable(getParent())
				.map(JwstProposalSpecification.class::cast)
				.map(JwstProposalSpecification::getProposalInformation)
				.map(JwstProposalInformation::getCategory);

		DiagnosticManager.ensureDiagnostic(this,
				JwstDiagnosticText.NO_OBSERVATIONS_FOR_CATEGORY, this, Severity.ERROR,
				category.isPresent() && getObservations().isEmpty(),
				category.orElse(null));
	}


	/**
	 * Issue an error diagnostic unless at least one of the NIRISS WFSS exposures in a pure parallel
	 * template is for the direct image.
	 */
	@CosiConstraint(priority = 20)
	private void cosiPureParallelNirissWfssDirectImageDiagnostic() {

		// Gather all the WFSS templates for this proposal
		List<NirissWfssTemplate> wfssTemplates = getObservations()
				.stream()
				.map(JwstObservation::getTemplate)
				.filter(NirissWfssTemplate.class::isInstance)
				.map(NirissWfssTemplate.class::cast)
				.collect(Collectors.toList());

		// Diagnostic is required?
		boolean diagnosticRequired =
				(getParent() != null) &&
						((JwstProposalSpecification) getParent()).isPureParallel() &&
						(!((JwstProposalSpecification) getParent()).isApproved()) &&
						!wfssTemplates.isEmpty() &&
						wfssTemplates.stream().noneMatch(NirissWfssTemplate::hasParallelDirectImage);

		// Ensure that the diagnostic is present or absent depending on the requirement
		DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.NIRISS_WFSS_PURE_PARALLEL_SEQUENCE, this, Severity.ERROR,
				diagnosticRequired);


	}

	/**
	 * Issue an error diagnostic unless at least one of the MIRI WFSS exposures in a pure parallel
	 * template is for the direct image.
	 */
	@CosiConstraint(priority = 20)
	private void cosiPureParallelMiriWfssDirectImageDiagnostic() {

		// Gather all the WFSS templates for this proposal
		List<MiriWfssTemplate> wfssTemplates = getObservations()
				.stream()
				.map(JwstObservation::getTemplate)
				.filter(MiriWfssTemplate.class::isInstance)
				.map(MiriWfssTemplate.class::cast)
				.collect(Collectors.toList());

		// Diagnostic is required?
		boolean diagnosticRequired =
				(getParent() != null) &&
						((JwstProposalSpecification) getParent()).isPureParallel() &&
						(!((JwstProposalSpecification) getParent()).isApproved()) &&
						!wfssTemplates.isEmpty() &&
						wfssTemplates.stream().noneMatch(MiriWfssTemplate::hasParallelDirectImage);

		// Ensure that the diagnostic is present or absent depending on the requirement
		DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.MIRI_WFSS_PURE_PARALLEL_SEQUENCE, this, Severity.ERROR,
				diagnosticRequired);


	}

	@Override
	public List<Diffable> getChildrenForDiff() {
		// Groups come first and the flattened observations follow, so each observation is diffed
		// as a folder-level child as well.
		List<JwstObservationGroup> obsGroups = new ArrayList<>(getChildren(JwstObservationGroup.class));
		List<JwstObservation> obs = getObservations();

		List<Diffable> allChildren = new ArrayList<>(obsGroups);
		allChildren.addAll(obs);

		return allChildren;
	}
}
