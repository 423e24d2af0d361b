/*
 * Holds one imported catalog as a document element: an immutable ordered list of sources, a set of
 * the same sources for candidate lookups, the names of its number and label columns, its flux
 * column names and units, and the element that created it. It is itself a candidate set and
 * returns itself as its catalog. It holds an associated pre-image and a single smart candidate set
 * builder as children. Index lookups translate between sources and their positions in the list, in
 * both directions.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerCandidateSet;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.jwst.apt.model.template.nirspec.PreImageTde;
import edu.belsavel.jwst.apt.view.msa.MsaCatalogFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.CreationActionWithoutAddition;
import edu.belsavel.tina.model.IndirectMake;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * A utility class which supports the import of a catalog. MSA catalogs are primarily meant to be a source of candidate set
 * calculations but still need to be TinaDocumentElements so that they can be edited as text like any other importer.
 */
public class MsaCatalog extends AbstractTinaDocumentElement implements MsaCandidateSet.TinaDocumentElementSet, PlannerCandidateSet, IndirectMake {

	/** Icon. */
	public static ImageIcon ICON = null;
	static {
		// Any failure loading the icon is swallowed, leaving ICON null; the form builder is
		// registered once, when the class loads.
		try {
			ICON = new ImageIcon(MsaCatalog.class.getResource("/resources/images/JwstObservationIcon.gif"));
		} catch (Exception e) {
		}
		FormFactory.registerFormBuilder(MsaCatalog.class, new MsaCatalogFormBuilder());
	}

	public static Iterable<TinaDocumentElementSet> getSubSets(TinaDocumentElementSet set) {
		// Iterables.filter gives a live view, so children added later appear on the next
		// iteration.
		return Iterables.filter(set.getChildren(), TinaDocumentElementSet.class);
	}

	public static MsaCatalog create(List<MsaSource> sources, List<String> numberNames, List<String> labelNames, String fluxType, String fluxUnits, String fluxUncertaintyType, TinaDocumentElement importer) {
		return new MsaCatalog(sources, numberNames, labelNames, fluxType, fluxUnits, fluxUncertaintyType, importer);
	}

	protected MsaCatalog(List<MsaSource> sources, List<String> numberNames, List<String> labelNames, String fluxType, String fluxUnits, String fluxUncertaintyType, TinaDocumentElement importer) {
		// Field initializers run before this body, so fGetSmartSetBuilder and fSmartSetBuilder
		// already exist here.
		fActions = CreationAction.listOf(fGetSmartSetBuilder);
		fName = new TinaCosiStringField(this, NAME, false);
		fAssociatedImage = new PreImageTde();
		add(fAssociatedImage, true);
		fNumberNames = numberNames;
		fLabelNames = labelNames;
		fFluxType = fluxType;
		fFluxUnits = fluxUnits;
		fFluxUncertaintyType = fluxUncertaintyType;
		fImporter = importer;
		// The list keeps order and duplicates for index lookups, while the set drops duplicates.
		// ImmutableList.copyOf rejects null elements.
		fSources = ImmutableList.copyOf(sources);
		fSourcesSet = ImmutableSet.copyOf(fSources);
		add(fSmartSetBuilder, false);
		this.addProperty((TinaField) fName);
		Cosi.completeInitialization(this, MsaCatalog.class);
	}

	public MsaSmartCandidateSetBuilder getSmartSetBuilder() {
		return fSmartSetBuilder;
	}

	private final MsaSmartCandidateSetBuilder fSmartSetBuilder = new MsaSmartCandidateSetBuilder();
	/**
	 * Hands back the one builder created with the catalog instead of a new one each time.
	 */
	CreationAction<MsaSmartCandidateSetBuilder> fGetSmartSetBuilder = new CreationActionWithoutAddition<MsaSmartCandidateSetBuilder>(MsaSmartCandidateSetBuilder.class, this, "New Candidate Set Builder", ICON, "Create a new Candidate Set Builder") {

		@Override
		public MsaSmartCandidateSetBuilder makeInstance() {
			return fSmartSetBuilder;
		}
	};

	private final List<MsaSource> fSources;

	/* A set for quick contains operations. */
	private final Set<MsaSource> fSourcesSet;

	@Override
	public List<MsaSource> getSources() {
		return fSources;
	}

	@Override
	public Iterator<MsaSource> iterator() {
		return getSources().iterator();
	}

	private final TinaCosiStringField fName;
	private final PreImageTde fAssociatedImage;

	@Override
	public MsaCatalog getCatalog() {
		return this;
	}

	@Override
	public String getName() {
		return (String) fName.get();
	}

	public void setName(String newValue) {
		fName.set(newValue);
	}

	@Override
	public Iterable<TinaDocumentElementSet> getSubSets() {
		return getSubSets(this);
	}

	public String getAssociatedImage() {
		return fAssociatedImage.getPreImage();
	}

	public PreImageTde getPreImageTde() {
		return fAssociatedImage;
	}

	public void setAssociatedImage(String associatedImage) {
		fAssociatedImage.setPreImage(associatedImage);
	}

	@Override
	public MsaCatalogs getParent() {
		// Assumes the parent is an MsaCatalogs; any other parent type throws ClassCastException.
		return (MsaCatalogs) super.getParent();
	}

	public List<Integer> indexesOf(List<? extends Source> sources) {
		final ImmutableList.Builder<Integer> builder = ImmutableList.builder();
		for (Source iSource : sources) {
			// Each lookup scans the list, and a source listed twice yields its first position. For
			// sources [a, b, c], the query [c, a] gives [2, 0].
			final int index = getSources().indexOf(iSource);
			if (index == -1) {
				// Any source not in the catalog aborts the whole call, and no partial list is
				// returned.
				throw new IllegalArgumentException(iSource + " is not in this catalog.");
			}
			builder.add(index);
		}
		return builder.build();
	}

	public List<MsaSource> sourcesForIndexes(List<Integer> indexes) {
		final ImmutableList.Builder<MsaSource> builder = ImmutableList.builder();
		for (Integer iSource : indexes) {
			// Inverse of indexesOf: [2, 0] over [a, b, c] gives [c, a]. An index outside the list
			// throws IndexOutOfBoundsException, and a null entry fails when unboxed.
			builder.add(getSources().get(iSource));
		}
		return builder.build();
	}

	@Override
	public String getTypeName() {
		// A catalog named Deep with 120 sources reads "Deep (120 sources)"; with no name it reads
		// "Unnamed Catalog (120 sources)".
		String nameOrLabel = (getName() == null) ? "Unnamed Catalog" : getName();
		return nameOrLabel + " (" + getSources().size() + " sources)";
	}

	@Override
	public Element getDomElement() {
		throw new UnsupportedOperationException("Jwst doesn't use this method.");
	}

	@Override
	public String toString() {
		return getTypeName();
	}

	@Override
	public Icon getIcon() {
		return ICON;
	}

	@Override
	public Set<? extends PlannerSource> getCandidates() {
		// Returns the deduplicated set, so a repeated source counts once as a candidate, unlike in
		// getSources.
		return fSourcesSet;
	}

	public String getFluxUnits() {
		return fFluxUnits;
	}

	public String getFluxType() {
		return fFluxType;
	}

	public String getFluxUncertaintyType() {
		return fFluxUncertaintyType;
	}

	public List<String> getNumberNames() {
		return fNumberNames;
	}

	public List<String> getLabelNames() {
		return fLabelNames;
	}

	private final List<String> fNumberNames;
	private final List<String> fLabelNames;
	private final String fFluxType;
	private final String fFluxUncertaintyType;
	private final String fFluxUnits;
	private TinaDocumentElement fImporter;

	/** Returns the thing that created this catalog, so that it can be recreated in the text view. */
	public TinaDocumentElement getCreator() {
		return fImporter;
	}

	public void setImporter(TinaDocumentElement iTinaDocumentElement) {
		// Rejects null, though the constructor stores whatever importer create was given without
		// this check.
		fImporter = Preconditions.checkNotNull(iTinaDocumentElement);
	}
}
