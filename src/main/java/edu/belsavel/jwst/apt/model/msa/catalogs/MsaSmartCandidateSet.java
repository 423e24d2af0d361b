/*
 * Builds a fixed, read-only candidate set once, in the constructor. It takes every source from the
 * set it filters, keeps those that pass all the given filters, and stores the result three ways:
 * as an ordered list, as a deduplicated set and as an id map. Later changes to the parent's
 * sources are not reflected. The name is the only editable property. The parent may only be the
 * filtered set or null, and the catalog and reference pointing are reached through that parent.
 * Diffs compare filter descriptions in order, and getCreator hands back a builder preloaded with
 * the parent and name.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.view.msa.MsaSmartCandidateSetFormBuilder;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.IndirectMake;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.differences.DifferenceManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class MsaSmartCandidateSet extends AbstractTinaDocumentElement implements MsaCandidateSet.TinaDocumentElementSet, SourceCatalog, IndirectMake
{
	/////////////////////////////////////////////////////////////////////////
	// Class Initialization
	/////////////////////////////////////////////////////////////////////////

	public static ImageIcon ICON = null;
	static {
		try {
			// Any exception while loading the image is swallowed, which leaves ICON null, so
			// getIcon can return null.
			ICON = new ImageIcon(MsaCatalog.class.getResource("/resources/images/JwstObservationIcon.gif"));
		} catch (Exception ex) {
		}
		// Runs once, when the class is initialized, so FormFactory can build a form for any
		// instance of this class.
		FormFactory.registerFormBuilder(MsaSmartCandidateSet.class, new MsaSmartCandidateSetFormBuilder());
	}



	/////////////////////////////////////////////////////////////////////////
	// Fields
	/////////////////////////////////////////////////////////////////////////

	private final TinaCosiStringField fName = new TinaCosiStringField(this, MsaSmartCandidateSetBuilder.NAME, true);

	// The source set that this set filters.
	private final TinaDocumentElementSet fSetThatIFilter;

	// The filters that this set will apply.  These are immutable.
	private final ImmutableList<MsaSourceFilter> fFilters;

	// The actual sources contained in this set..  These are immutable.
	private final ImmutableList<MsaSource> fSources;
	private final ImmutableSet<MsaSource> fSourcesSet;
	private final Map<Integer, MsaSource> fSourcesMap;



	/////////////////////////////////////////////////////////////////////////
	// Constructors
	/////////////////////////////////////////////////////////////////////////

	@SuppressWarnings("unchecked")
	public MsaSmartCandidateSet(Iterable<? extends MsaSourceFilter> filters, TinaDocumentElementSet setThatIFilter) {

		fSetThatIFilter = setThatIFilter;
		addProperty(fName);

		// The filters are copied, so later changes to the caller's iterable don't alter this set;
		// Guava's ImmutableList.copyOf throws NullPointerException on a null element.
		fFilters = ImmutableList.copyOf(filters);

		Iterable<MsaSource> ofSets = fSetThatIFilter.getSources();
		Iterable<MsaSourceFilter> preds = fFilters;
		// Guava's Predicates.and checks the filters in list order and stops at the first false
		// one; with an empty list it accepts every source.
		Predicate<MsaSource> p = Predicates.and(preds);
		// Filtering happens only here, so the list is a snapshot in the parent's source order.
		fSources = ImmutableList.copyOf((Iterable)Iterables.filter(ofSets, p));

		// The set drops duplicate sources and keeps the first-seen order; getCandidates returns
		// it.
		fSourcesSet = ImmutableSet.copyOf(fSources);

		// The merge function keeps the first source when ids collide: sources with ids 7, 3, 7
		// give the map {7: first source, 3: second source}.
		fSourcesMap = fSources.stream().collect(Collectors.toMap(MsaSource::getId, Function.identity(), (a, b) -> a));

		setEmbedded(true);
		// Called last, once every final field has been assigned.
		Cosi.completeInitialization(this, MsaSmartCandidateSet.class);
	}



	/////////////////////////////////////////////////////////////////////////
	// Base Class Overriding
	/////////////////////////////////////////////////////////////////////////

	@Override
	public Icon getIcon() {
		return ICON;
	}

	@Override
	public String getUid() {
		// The uid is recomputed on each call rather than stored.
		return calculateCandidateSetUid();
	}

	@Override
	public Coords getReferencePointing() {
		// Needs a parent: without one getCatalog returns null and this call throws
		// NullPointerException.
		return getCatalog().getReferencePointing();
	}

	@Override
	public void setParent(TinaDocumentElement parent) {
		// Any parent other than the filtered set or null throws IllegalArgumentException before
		// the parent is changed.
		Preconditions.checkArgument(parent == null || parent == fSetThatIFilter, "parent must be null or " + fSetThatIFilter + " was: " + parent);
		super.setParent(parent);
	}

	@Override
	public TinaDocumentElementSet getParent() {
		// The cast holds because setParent admits only the filtered set or null.
		return (TinaDocumentElementSet)super.getParent();
	}





	/////////////////////////////////////////////////////////////////////////
	// TinaDocumentElement Interface
	/////////////////////////////////////////////////////////////////////////

	@Override
	public MsaCatalog getCatalog() {
		if (getParent() == null) {
			return null;
		}
		// The catalog is always found by walking up through the filtered set.
		return getParent().getCatalog();
	}

	@Override
	public Element getDomElement() {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}



	/////////////////////////////////////////////////////////////////////////
	// Source Catalog Interface
	/////////////////////////////////////////////////////////////////////////

	@Override
	public List<MsaSource> getSources() {
		return fSources;
	}

	@Override
	public Source getSource(int sourceId) {
		// The id is autoboxed for the map lookup; an id not in this set returns null.
		return fSourcesMap.get(sourceId);
	}

	@Override
	public Iterator<MsaSource> iterator() {
		return getSources().iterator();
	}



	/////////////////////////////////////////////////////////////////////////
	// Instance Methods
	/////////////////////////////////////////////////////////////////////////

	@Override
	public void setName(String name) {
		fName.set(name);
	}

	@Override
	public String getName() {
		return fName.get();
	}

	@Override
	public String getTypeName() {
		return "Smart Set";
	}

	public List<MsaSourceFilter> getFilters() {
		return fFilters;
	}

	@Override
	public Iterable<TinaDocumentElementSet> getSubSets() {
		return MsaCatalog.getSubSets(this);
	}

	/**
	 * Describes the set and the criteria of each of its filters, as HTML.
	 */
	@Override
	public String getDescription() {
		// The parent is rendered through its toString, and one indented blue paragraph is added
		// per filter in list order; for example, 3 sources and 2 filters give a header and two
		// paragraphs.
		String str = "<html>Contains " + getSources().size() + " sources selected from <font color=blue>" + getParent() + "</font> which fit the following criteria: ";
		for (MsaSourceFilter iFilter : fFilters) {
			str = str + "<p>&nbsp;&nbsp;&nbsp;&nbsp;" + "<font color=blue>" + iFilter.getDescription() + "</font>";
		}
		return str + "</html>";
	}

	@Override
	public String toString() {
		String result;
		if (getName() == null) {
			result = "Unnamed Candidate Set";
		} else {
			result = getName();
		}
		return result + " (" + getSources().size() + " sources)";
	}


	// Diffs

	private boolean diffFilters(DifferenceManager diff, MsaSmartCandidateSet iThat) {
		// Filters are compared by description and by position only, so the same filters in a
		// different order count as changed.
		List<MsaSourceFilter> iFilters = getFilters();
		List<MsaSourceFilter> thatFilters = iThat.getFilters();
		boolean changed = false;
		String msg = "difference";
		// If the list sizes differ, no element is compared and the message stays "difference".
		if (iFilters.size() == thatFilters.size()) {
			for (int i = 0; i < iFilters.size(); i += 1) {
				String iFilterDesc = iFilters.get(i).getDescription();
				String thatFilterDesc = thatFilters.get(i).getDescription();
				if (!iFilterDesc.equals(thatFilterDesc)) {
					changed = true;
					// Only the first mismatch is reported: a mismatch at index 1 between
					// descriptions a and b gives "1 'a' <> 'b'".
					msg = i + " '" + iFilterDesc + "' <> '" + thatFilterDesc + "'";
					break;
				}
			}
		} else {
			changed = true;
		}

		if (changed) {
			// A change is recorded as this set added and the other set removed, both with the same
			// message.
			diff.added(this, msg);
			diff.removed(iThat, msg);
		}
		return changed;
	}

	@Override
	public boolean diff(DifferenceManager diff, Diffable thatArg) {
		if (thatArg instanceof MsaSmartCandidateSet) {
			// Both diffs are run before they are combined, so the filter differences are reported
			// even when the base diff already found a change.
			boolean changed1 = super.diff(diff, thatArg);
			boolean changed2 = diffFilters(diff, (MsaSmartCandidateSet)thatArg);
			return changed1 || changed2;
		} else {
			// Other types get only the base diff, with no filter comparison.
			return super.diff(diff, thatArg);
		}
	}


	@Override
	public Set<? extends Source> getCandidates() {
		return fSourcesSet;
	}

	@Override
	public TinaDocumentElement getCreator() {
		// The builder gets the parent and name but not the filters, so they must be added again
		// before it can create a set.
		MsaSmartCandidateSetBuilder high = new MsaSmartCandidateSetBuilder();
		high.setSourceSetToFilter(getParent());
		high.setName(getName());
		return high;

	}

}
