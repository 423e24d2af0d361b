/*
 * Holds an editable list of source/slit pairs for a slit search and converts it to and from a
 * SlitSearchSpecification. Each pair is a SlitSourceTde child of one container, and new pairs come
 * from fFactory, which hands each pair the model's shared CandidateSets. updateFromContext
 * rebuilds the list from the planner state's specification. getSpecification turns the list back
 * into a specification only in MOS FS mode and returns null otherwise. CoSI constraints limit each
 * pair's source to the current candidate set and make both fields required in MOS FS mode, and a
 * diagnostic flags an empty list in that mode.
 */
package edu.belsavel.mptui.model;

import static edu.belsavel.mptui.model.MptDiagnosticText.MUST_HAVE_ONE_SOURCE_SLIT;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.planner.specification.SlitSearchSpecification;
import edu.belsavel.libmpt.planner.specification.SlitSearchSpecification.SlitSourcePair;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.view.PlannerTabFormBuilder.IncludedElementContainer;
import edu.belsavel.mptui.view.PlannerTabFormBuilder.IncludedElementContainerTreeRules;
import edu.belsavel.mptui.view.SlitSearchFormBuilder;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaCloner;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.Cloner;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.List;
import java.util.stream.Collectors;

import org.jdom2.Element;

public class SlitSearchModel extends MptUIModelImpl {

	static {
		// Registration runs once, at class load: the form builder for this model, the cloner
		// adapter that copies SlitSourceTde elements, and the tree rules for the included-element
		// container.
		FormFactory.registerFormBuilder(SlitSearchModel.class, new SlitSearchFormBuilder());
		TinaAdapterFactory.registerTinaAdapter(SlitSourceCloner.class, SlitSourceTde.class, Cloner.class);
		registerTreeRulesAdapters();
	}

	public static void registerTreeRulesAdapters() {
		TinaDocumentTreeNode.registerAdapter(IncludedElementContainerTreeRules.class, IncludedElementContainer.class);
	}

	/**
	 * Looked up once at class initialization; it supplies the fixed slit list below and resolves
	 * slit names in updateFromContext.
	 */
	private static final SiafEntries SIAF = JwstPrdManager.getInstance().getSiaf();
	/**
	 * The five apertures every pair's slit field may take; each name is resolved when the class
	 * initializes.
	 */
	private static final List<SiafEntry> LEGAL_SLITS = List.of(SIAF.getByName("NRS_S200A1_SLIT"), SIAF.getByName("NRS_S200A2_SLIT"),
			SIAF.getByName("NRS_S200B1_SLIT"), SIAF.getByName("NRS_S400A1_SLIT"), SIAF.getByName("NRS_S1600A1_SLIT"));

	private final CandidateSets fCandidates;

	private final IncludedElementContainer fSlitSourceContainer;

	public SlitSearchModel(CandidateSets candidates) {
		fSlitSourceContainer = new IncludedElementContainer(fFactory);
		add(fSlitSourceContainer, true);

		// The model has no fields of its own; its content is the container added above.
		setProperties(new TinaField[0]);

		fCandidates = candidates;

		// The diagnostic reads both fCandidates and the container, so it is added after both are
		// assigned.
		addDiagnosticConstraints();

		Cosi.completeInitialization(this, SlitSearchModel.class);
	}

	public static final String SOURCE = "Source";
	public static final String SLIT = "Slit";

	public IncludedElementContainer getSlitSourceContainer() {
		return fSlitSourceContainer;
	}

	public List<SlitSourceTde> getSlitSources() {
		return getSlitSourceContainer().getChildren(SlitSourceTde.class);
	}

	/**
	 * The creation action the container uses to make new, empty pairs; each pair shares this
	 * model's CandidateSets.
	 */
	private final CreationAction<SlitSourceTde> fFactory = new CreationAction<SlitSourceTde>(SlitSourceTde.class, "New SlitSource", null, "") {

		@Override
		public SlitSourceTde makeInstance() {
			return new SlitSourceTde(fCandidates);
		}
	};

	/**
	 * One source/slit combination. Slit choices are fixed, while source choices and the required
	 * flags follow the shared CandidateSets through the constraints below.
	 */
	public static class SlitSourceTde extends AbstractTinaDocumentElement {
		final CosiConstrainedSelection<Source> fSource = CosiConstrainedSelection.<Source> builder(this, SOURCE, true).build();
		final CosiConstrainedSelection<SiafEntry> fSlit = CosiConstrainedSelection.<SiafEntry> builder(this, SLIT, true).build();

		private final CandidateSets fCandidates;

		public SlitSourceTde(CandidateSets candidates) {
			fCandidates = candidates;
			setProperties(fSource, fSlit);

			fSlit.setLegalValues(LEGAL_SLITS);

			Cosi.completeInitialization(this, SlitSourceTde.class);
		}

		/**
		 * Copy constructor used by SlitSourceCloner. It shares the same CandidateSets and applies
		 * the slit legal values before copying the source and slit, in the same order as the
		 * public constructor.
		 */
		SlitSourceTde(SlitSourceTde other) {
			fCandidates = other.fCandidates;
			setProperties(fSource, fSlit);

			fSlit.setLegalValues(LEGAL_SLITS);

			setSource(other.getSource());
			setSlit(other.getSlit());
			Cosi.completeInitialization(this, SlitSourceTde.class);
		}

		public Source getSource() {
			return fSource.get();
		}

		public void setSource(Source source) {
			fSource.set(source);
		}

		public SiafEntry getSlit() {
			return fSlit.get();
		}

		public void setSlit(SiafEntry siaf) {
			fSlit.set(siaf);
		}

		@Override
		public String getTypeName() {
			return "MOS FS Slit Source Combo";
		}

		@Override
		public Element getDomElement() {
			throw new UnsupportedOperationException();
		}

		@CosiConstraint
		private void setLegalSlitSources() {
			// Without a candidate set, the source's legal values stay as they were rather than
			// being cleared.
			if (fCandidates.getSlitSourceCandidateSet() != null) {
				fSource.setLegalValues(fCandidates.getSlitSourceCandidateSet().getCandidates());
			}
		}

		@CosiConstraint
		private void setFieldRequiredForFsMode() {
			// Both fields are required only in MOS FS mode; in any other mode a pair may leave
			// them empty.
			fSlit.setRequired(fCandidates.isMosFsMode());
			fSource.setRequired(fCandidates.isMosFsMode());
		}

	}

	public static class SlitSourceCloner extends AbstractTinaCloner<SlitSourceTde> {

		@Override
		public SlitSourceTde doClone(SlitSourceTde tde) {
			return new SlitSourceTde(tde);
		}

	}

	@Override
	public void updateOnNullContext() {
		// Without a context the whole model becomes read-only, and its pairs are kept.
		setEditable(false);
	}

	@Override
	public void updateFromContext(MptUIContext context) {

		setEditable(true);

		// When the specification is null, the existing pairs are left untouched.
		SlitSearchSpecification specification = context.getPlannerState().getSlitSearchSpecification();
		if (specification != null) {

			// Clearing first means the container ends up holding exactly the specification's
			// pairs, with no duplicates from earlier calls.
			getSlitSourceContainer().removeAll();
			for (SlitSourcePair pair : specification.getSlitSourcePairs()) {
				final SlitSourceTde slitSrc = new SlitSourceTde(fCandidates);
				// The source is resolved by its id through the current candidate set, and the slit
				// by its aperture name through SIAF.
				slitSrc.setSource(fCandidates.getSlitSourceCandidateSet().getSource(pair.getSourceId()));
				slitSrc.setSlit(SIAF.getByName(pair.getSlit()));
				getSlitSourceContainer().add(slitSrc, true);
			}

		}
	}

	/**
	 * In MOS FS mode, each pair, in container order, becomes a SlitSourcePair of source id, source
	 * coordinates and slit aperture name. For example, two pairs give a specification with a
	 * two-element list. In any other mode, the result is null.
	 */
	public SlitSearchSpecification getSpecification() {
		if (fCandidates.isMosFsMode()) {
			return new SlitSearchSpecification(getSlitSources().stream()
					.map(s -> new SlitSourcePair(s.getSource().getId(), s.getSource().getCoords().getCoords(), s.getSlit().getApertureName()))
					.collect(Collectors.toList()));
		} else {
			return null;
		}

	}

	protected void addDiagnosticConstraints() {
		// Raised against the container so that it marks the slit/source list itself.
		Propagator.addConstraint(new DiagnosticConstraint(MUST_HAVE_ONE_SOURCE_SLIT, fSlitSourceContainer) {

			@Override
			public Object[] getDiagStringArgs() {
				return new Object[] {};
			}

			@Override
			public boolean isDiagNeeded() {
				// Fires only when MOS FS mode is on and there are no pairs at all; its message
				// takes no arguments.
				return fCandidates.isMosFsMode() && getSlitSources().isEmpty();
			}
		});
	}

}
