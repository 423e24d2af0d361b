/*
 * Collects the settings for a new smart candidate set: the set to filter, chosen from the parent
 * catalog's candidate sets and the catalog itself, a name, and a list of filter definitions held
 * as children. Creation actions add new filter definitions, each kind built by its own
 * makeInstance. A diagnostic constraint flags the builder while it has no filter definitions.
 * fCreateSmartSet, which is also the import-finishing action, refuses to build while any
 * diagnostic exists on the builder or its children. Otherwise it turns each definition into a
 * filter, builds the MsaSmartCandidateSet and then removes the definitions, leaving the builder
 * empty and reusable.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaDiagnosticText;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.view.msa.MsaSmartCandidateSetBuilderFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.ImporterProvider;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticViews;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.ImageIcon;

import org.jdom2.Element;

public class MsaSmartCandidateSetBuilder extends AbstractTinaDocumentElement implements ImporterProvider {


	/////////////////////////////////////////////////////////////////////////
	// Class Initialization
	/////////////////////////////////////////////////////////////////////////

	// Field names
	public static final String TO_FILTER = "Set to Filter";
	/**
	 * The same key names the name field of MsaSmartCandidateSet.
	 */
	public static final String NAME = "Name";

	// Icon
	public static ImageIcon ICON = null;
	static {
		try {
			ICON = new ImageIcon(MsaCatalog.class.getResource("/resources/images/JwstObservationIcon.gif"));
		} catch (Exception ex) {
		}
		FormFactory.registerFormBuilder(MsaSmartCandidateSetBuilder.class, new MsaSmartCandidateSetBuilderFormBuilder());
	}

	/**
	 * Maps a column name to the numeric value a filter tests. "RA" and "Dec" test the source's
	 * coordinates in degrees. An unknown name yields a null accessor in makeMsaNumericFilter.
	 */
	private static final Map<String, Function<MsaSource, Number>> sACCESSOR_MAP = Map.ofEntries(
			Map.entry("ID", (Function<MsaSource, Number>) MsaSource::getId),
			Map.entry("RA", (Function<MsaSource, Number>) source -> source.getCoordinates().ra().inDegrees()),
			Map.entry("Dec", (Function<MsaSource, Number>) source -> source.getCoordinates().dec().inDegrees()),
			Map.entry("R50", (Function<MsaSource, Number>) MsaSource::getR50),
			Map.entry("FWHM", (Function<MsaSource, Number>) MsaSource::getFWHM),
			Map.entry("Stellarity", (Function<MsaSource, Number>) MsaSource::getStellarity),
			Map.entry("Area", (Function<MsaSource, Number>) MsaSource::getArea),
			Map.entry("Ellipticity", (Function<MsaSource, Number>) MsaSource::getEllipticity),
			Map.entry("Theta", (Function<MsaSource, Number>) MsaSource::getTheta),
			Map.entry("Size", (Function<MsaSource, Number>) MsaSource::getSize),
			Map.entry("Redshift", (Function<MsaSource, Number>) MsaSource::getRedshift),
			Map.entry("Weight", (Function<MsaSource, Number>) MsaSource::getWeight));


	/////////////////////////////////////////////////////////////////////////
	// Fields
	/////////////////////////////////////////////////////////////////////////

	// The sources we intend to filter.
	private final AutoConstrainedSelection<MsaCandidateSet.TinaDocumentElementSet> fSourceSetToFilter;

	// What to call the set once it's created.
	private final TinaCosiStringField fName = new TinaCosiStringField(this, MsaSmartCandidateSetBuilder.NAME, "New Candidate Set", true);

	// The filters.
	public final CreationAction<MsaNumericFilterDefinition> fIDFilter = makeMsaNumericFilterCreationAction("ID");

	/**
	 * Each action is created with this builder as its second argument, and its makeInstance
	 * returns a fresh definition every time it runs.
	 */
	public final CreationAction<MsaCoordinatesFilterDefinition> fCoordinatesFilter = new CreationAction<MsaCoordinatesFilterDefinition>(MsaCoordinatesFilterDefinition.class, this, "New Coordinates Filter", null, "Filter Candidate Set by Coordinates") {
		@Override
		public MsaCoordinatesFilterDefinition makeInstance() {
			return new MsaCoordinatesFilterDefinition();
		}

	};

	public final CreationAction<MsaNumericFilterDefinition> fR50Filter = makeMsaNumericFilterCreationAction("R50");

	public final CreationAction<MsaNumericFilterDefinition> fFWHMFilter = makeMsaNumericFilterCreationAction("FWHM");

	public final CreationAction<MsaSizeFilterDefinition> fSizeFilter = new CreationAction<MsaSizeFilterDefinition>(MsaSizeFilterDefinition.class, this, "New Size Filter", null, "Filter Candidate Set by Size") {
		@Override
		public MsaSizeFilterDefinition makeInstance() {
			return new MsaSizeFilterDefinition();
		}

	};

	public final CreationAction<MsaRedshiftFilterDefinition> fRedshiftFilter = new CreationAction<MsaRedshiftFilterDefinition>(MsaRedshiftFilterDefinition.class, this, "New Redshift Filter", null, "Filter Candidate Set by Redshift") {
		@Override
		public MsaRedshiftFilterDefinition makeInstance() {
			return new MsaRedshiftFilterDefinition();
		}

	};

	/**
	 * The boolean definition tests MsaSource.isReferenceStar and is labelled "Reference Star".
	 */
	public final CreationAction<MsaBooleanFilterDefinition> fReferenceStarFilter = new CreationAction<MsaBooleanFilterDefinition>(MsaBooleanFilterDefinition.class, this, "New Reference Star Filter", null, "Filter Candidate Set by Reference Star") {
		@Override
		public MsaBooleanFilterDefinition makeInstance() {
			return new MsaBooleanFilterDefinition(MsaSource::isReferenceStar, "Reference Star");
		}
	};

	public final CreationAction<MsaNumericFilterDefinition> fStellarityFilter = makeMsaNumericFilterCreationAction("Stellarity");

	public final CreationAction<MsaWeightFilterDefinition> fWeightFilter = new CreationAction<MsaWeightFilterDefinition>(MsaWeightFilterDefinition.class, this, "New Weight Filter", null, "Filter Candidate Set by Weight") {
		@Override
		public MsaWeightFilterDefinition makeInstance() {
			return new MsaWeightFilterDefinition();
		}

	};

	public final CreationAction<MsaNumericFilterDefinition> fAreaFilter = makeMsaNumericFilterCreationAction("Area");

	public final CreationAction<MsaNumericFilterDefinition> fEllipticityFilter = makeMsaNumericFilterCreationAction("Ellipticity");

	public final CreationAction<MsaNumericFilterDefinition> fThetaFilter = makeMsaNumericFilterCreationAction("Theta");

	public final CreationAction<MsaMagnitudeFilterDefinition> fMagnitudeFilter = new CreationAction<MsaMagnitudeFilterDefinition>(MsaMagnitudeFilterDefinition.class, this, "New Magnitude Filter", null, "Filter Candidate Set by Magnitude") {
		@Override
		public MsaMagnitudeFilterDefinition makeInstance() {
			return new MsaMagnitudeFilterDefinition();
		}
	};

	public final CreationAction<MsaMagnitudeErrorFilterDefinition> fMagnitudeErrorFilter = new CreationAction<MsaMagnitudeErrorFilterDefinition>(MsaMagnitudeErrorFilterDefinition.class, this, "New Magnitude Error Filter", null, "Filter Candidate Set by Magnitude Error") {
		@Override
		public MsaMagnitudeErrorFilterDefinition makeInstance() {
			return new MsaMagnitudeErrorFilterDefinition();
		}
	};

	public final CreationAction<MsaNumberFilterDefinition> fNumberFilter = new CreationAction<MsaNumberFilterDefinition>(MsaNumberFilterDefinition.class, this, "New Number Column Filter", null, "Filter Candidate Set by Number Column") {
		@Override
		public MsaNumberFilterDefinition makeInstance() {
			return new MsaNumberFilterDefinition();
		}
	};

	/**
	 * Builds a definition whose criteria are given as a Groovy script, per its tooltip.
	 */
	public final CreationAction<MsaScriptedFilterDefinition> fScriptedFilter = new CreationAction<MsaScriptedFilterDefinition>(MsaScriptedFilterDefinition.class, this, "New Script Filter", null, "Groovy script to filter sources") {
		@Override
		public MsaScriptedFilterDefinition makeInstance() {
			return new MsaScriptedFilterDefinition();
		}

	};


	// Action to create the set.
	public final CreationAction<MsaSmartCandidateSet> fCreateSmartSet = new CreationAction<MsaSmartCandidateSet>(MsaSmartCandidateSet.class, null, "New Smart Set", null, "Creates a Candidate Set which is contains targets in the parent Candidate Set and match certain criteria.") {
		@Override
		public MsaSmartCandidateSet makeInstance() {
			// Check the diagnostics.
			List<Diagnostic> diags = MsaSmartCandidateSetBuilder.this.getDiagnosticsIncludingChildren();
			// Creation goes ahead only with no diagnostics at all: an empty builder raises
			// MUST_HAVE_ONE_FILTER, so the error is logged and null is returned.
			if (diags.isEmpty()) {
				List<MsaSourceFilter> filters = Lists.newArrayList();
				// Filters are created in child order, which becomes the order in which the smart
				// set applies them and lists their descriptions.
				for (MsaSourceFilterDefinition iFilterDef : MsaSmartCandidateSetBuilder.this.getFilterDefinitions()) {
					filters.add(iFilterDef.createFilter());
				}
				// The chosen set becomes the set that is filtered, which is also the only non-null
				// parent MsaSmartCandidateSet.setParent accepts.
				MsaSmartCandidateSet newCandidateSet = new MsaSmartCandidateSet(filters, MsaSmartCandidateSetBuilder.this.fSourceSetToFilter.get());
				newCandidateSet.setName(MsaSmartCandidateSetBuilder.this.fName.getValue());
				// Removing the definitions after the set is built doesn't affect it, since its
				// filters and sources are already fixed; the empty builder then raises
				// MUST_HAVE_ONE_FILTER again.
				MsaSmartCandidateSetBuilder.this.remove(MsaSmartCandidateSetBuilder.this.getFilterDefinitions());
				return newCandidateSet;
			} else {
				// The diagnostics are rendered as a tooltip-style HTML list inside the message.
				String str = "<html>These problems must be corrected be corrected before a smart set can be created:" + DiagnosticViews.asToolTip(diags, false) + "</html>";
				MessageLogger.getInstance().writeError(null, str, true);
				return null;
			}
		}

		@Override
		public TinaDocumentElement getContainer() {
			// This is the same set that makeInstance uses as the set to filter.
			return MsaSmartCandidateSetBuilder.this.fSourceSetToFilter.get();
		}
	};

	/////////////////////////////////////////////////////////////////////////
	// Lifecycle
	/////////////////////////////////////////////////////////////////////////

	public MsaSmartCandidateSetBuilder() {

		// First the actions.
		this.fActions = List.of(fMagnitudeFilter,
				fSizeFilter,
				fRedshiftFilter,
				fWeightFilter,
				fNumberFilter,
				fScriptedFilter
				);

		// Set of sets that could be filtered.
		fSourceSetToFilter = CosiConstrainedSelection.<MsaCandidateSet.TinaDocumentElementSet>builder(this, TO_FILTER, true).buildAuto(new SetsThatCouldBeFilteredCalculator());

		// The name and the set choice are registered as properties; the filter definitions are
		// held as children instead.
		addProperty(fName);
		addProperty(fSourceSetToFilter);

		// The message takes no arguments, hence the null array; the diagnostic is needed exactly
		// while the builder has no filter definitions.
		Cosi.delayInitialization(new DiagnosticConstraint(MsaDiagnosticText.MUST_HAVE_ONE_FILTER, this) {

			@Override
			public Object[] getDiagStringArgs() {
				return null;
			}

			@Override
			public boolean isDiagNeeded() {
				return getFilterDefinitions().isEmpty();
			}
		});

		// Called last, after the properties and the constraint are in place.
		Cosi.completeInitialization(this, MsaSmartCandidateSetBuilder.class);
	}


	// ================== GETTERS AND SETTERS ================== //

	/**
	 * Return the parent MsaCatalog, if there is one.
	 */
	@Override
	public MsaCatalog getParent() {
		// The parent is expected to be an MsaCatalog; SetsThatCouldBeFilteredCalculator draws its
		// choices from it.
		return (MsaCatalog)super.getParent();
	}

	@Override
	public Element getDomElement() {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}

	@Override
	public String getTypeName() {
		return "Candidate Set Builder";
	}

	// For the tree view.
	@Override
	public String toString() {
		// The tree label stays fixed whatever name has been entered.
		return "New Candidate Set";
	}


	// Filtered set.

	/**
	 * This is the catalog that we will filter.
	 */
	public void setSourceSetToFilter(MsaCandidateSet.TinaDocumentElementSet sourceSet) {
		fSourceSetToFilter.set(sourceSet);
	}

	public MsaCandidateSet getSourceSetToFilter() {
		return fSourceSetToFilter.get();
	}

	public List<MsaSourceFilterDefinition> getFilterDefinitions() {
		// Only children of type MsaSourceFilterDefinition count, in child order; both the
		// diagnostic check and makeInstance read this list.
		return getChildren(MsaSourceFilterDefinition.class);
	}

	public void clearFilters() {
		// The same removal happens automatically after a successful creation.
		remove(getFilterDefinitions());
	}

	/**
	 * Get the name for the candidate set that will be created by this builder.
	 */
	public String getName() {
		return fName.getValue();
	}

	public void setName(String name) {
		fName.set(name);
	}

	// =========================== //


	/////////////////////////////////////////////////////////////////////////
	// ImporterProvider Interface
	/////////////////////////////////////////////////////////////////////////

	@Override
	public CreationAction<? extends TinaDocumentElement> getActionToFinishImport() {
		return fCreateSmartSet;
	}



	/////////////////////////////////////////////////////////////////////////
	// Operations
	/////////////////////////////////////////////////////////////////////////

	/**
	 * Convenience method for making MsaNumericFilterCreationActions
	 */
	public CreationAction<MsaNumericFilterDefinition> makeMsaNumericFilterCreationAction(String iName) {
		// The labels come from the column name, so "R50" gives "New R50 Filter" and "Filter
		// Candidate Set by R50"; the name is captured and used again on each makeInstance call.
		return new CreationAction<MsaNumericFilterDefinition>(MsaNumericFilterDefinition.class, this, "New " + iName + " Filter", null, "Filter Candidate Set by " + iName) {
			@Override
			public MsaNumericFilterDefinition makeInstance() {
				return makeMsaNumericFilter(iName);
			}
		};
	}

	/**
	 * While makeMsaNumericFilterCreationAction (see above) makes a creation action for a numeric filter, this method makes the actual numeric filter.
	 */
	public final MsaNumericFilterDefinition makeMsaNumericFilter(String iName) {
		// The column name selects the accessor, so "Theta" tests MsaSource.getTheta; a name
		// missing from sACCESSOR_MAP passes a null accessor.
		return new MsaNumericFilterDefinition(sACCESSOR_MAP.get(iName), iName);
	}


	/////////////////////////////////////////////////////////////////////////
	// Inner Classes
	/////////////////////////////////////////////////////////////////////////

	/**
	 * This just returns the sets that we're able to filter.
	 */
	private class SetsThatCouldBeFilteredCalculator implements Calculator<Collection<? extends MsaCandidateSet.TinaDocumentElementSet>> {

		@Override
		public Collection<? extends MsaCandidateSet.TinaDocumentElementSet> calculate() {
			// With no parent catalog there is nothing to choose from, so the list is empty.
			if (MsaSmartCandidateSetBuilder.this.getParent() == null) {
				return Lists.newArrayList();
			} else {

				// The choices are the catalog's candidate-set children, followed by the catalog
				// itself, which is appended last.
				List<MsaCandidateSet.TinaDocumentElementSet> setChoices = MsaSmartCandidateSetBuilder.this.getParent().getChildren(MsaCandidateSet.TinaDocumentElementSet.class);

				// And the catalog as a whole.
				setChoices.add(MsaSmartCandidateSetBuilder.this.getParent());

				return setChoices;
			}
		}

	}

}
