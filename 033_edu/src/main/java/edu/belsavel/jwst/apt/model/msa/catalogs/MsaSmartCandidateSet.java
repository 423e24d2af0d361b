/*
 * Builds a named, read-only subset of another source set by keeping the sources that pass every
 * given filter, and exposes it both as a document element set and as a planner candidate set. The
 * constructor runs the filters once against the parent set's sources and stores the result as an
 * ordered list and as a set. Later edits to the parent or to the filter definitions therefore do
 * not change its content. The parent may only be the set that was filtered, and the catalog, flux
 * units and flux type are read through it. Diffing compares filters by description in order, and
 * getCreator rebuilds an editable builder from the same filters and parent.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet.TinaDocumentElementSet;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerCandidateSet;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.jwst.apt.view.msa.MsaSmartCandidateSetFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.IndirectMake;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.differences.DifferenceManager;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class MsaSmartCandidateSet extends AbstractTinaDocumentElement implements TinaDocumentElementSet, PlannerCandidateSet, IndirectMake {

    public static ImageIcon ICON = null;

    static {
        // Any exception while loading the icon is swallowed, which leaves ICON null. The form
        // builder is then registered for this class once per class load.
        try {
            ICON = new ImageIcon(MsaCatalog.class.getResource("/resources/images/JwstObservationIcon.gif"));
        } catch (Exception x) { }

        FormFactory.registerFormBuilder(MsaSmartCandidateSet.class, new MsaSmartCandidateSetFormBuilder());
    }

    private final TinaCosiStringField fName = new TinaCosiStringField(this, "Name", true);

    /**
     * Copied at construction and never changed, so the membership computed from it stays
     * consistent with it.
     */
    private final ImmutableList<MsaSourceFilter> fFilters;

    private final TinaDocumentElementSet fSetThatIFilter;

    private final ImmutableList<MsaSource> fSources;

    /**
     * Same members as fSources, kept as a set for getCandidates. ImmutableSet drops duplicates and
     * keeps first-seen order.
     */
    private final Set<MsaSource> fSourcesSet;

    public MsaSmartCandidateSet(Iterable<? extends MsaSourceFilter> iterable, TinaDocumentElementSet setThatIFilter) {
        fSetThatIFilter = setThatIFilter;
        addProperty(fName);

        this.fFilters = ImmutableList.copyOf(iterable);
        // A source is kept only if every filter's apply returns true; with an empty filter list
        // every source of setThatIFilter is kept. The result is a snapshot in the parent's
        // iteration order.
        fSources = ImmutableList.copyOf((Iterable<MsaSource>) Iterables.filter(setThatIFilter.getSources(), Predicates.and(fFilters)));
        fSourcesSet = ImmutableSet.copyOf(fSources);

        Cosi.completeInitialization(this, MsaSmartCandidateSet.class);
    }

    public Icon getIcon() {
        return ICON;
    }

    @Override
    public void setParent(TinaDocumentElement newParent) {
       // Reparenting is limited to detaching or to attaching to the filtered set, because the
       // contents were computed from that set.
       Preconditions.checkArgument(newParent == null || newParent == fSetThatIFilter, "parent must be null or " + fSetThatIFilter + " was: " + newParent);
       super.setParent(newParent);
    }

    @Override
    public TinaDocumentElementSet getParent() {
        return (TinaDocumentElementSet) super.getParent();
    }

    @Override
    public MsaCatalog getCatalog() {
        // Needs a parent; while the set is detached, getParent() is null and this throws
        // NullPointerException.
        return this.getParent().getCatalog();
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public List<MsaSource> getSources() {
        return fSources;
    }

    @Override
    public Iterator<MsaSource> iterator() {
        return getSources().iterator();
    }

    @Override
    public void setName(String newName) {
        fName.set(newName);
    }

    @Override
    public String getName() {
        return fName.get();
    }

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

    public String getDescription() {
        // Builds HTML with a count and the parent's text, then one paragraph per filter, each
        // indented by four non-breaking spaces.
        String string = "<html>"
                + "Contains " + getSources().size() + " sources selected from " + this.getParent()
                + " which fit the following criterion: ";
        for (MsaSourceFilter filter : fFilters) {
            string += "<p>&nbsp;&nbsp;&nbsp;&nbsp;" + filter.getDescription();
        }
        return string + "</html>";
    }

    @Override
    public String toString() {
        String nameString = "Unnamed Candidate Set";
        if (getName() != null) {
            nameString = getName();
        }

        return nameString + " (" + getSources().size() + " sources)";
    }

    /**
     * Filters match only if both lists have the same length and the same descriptions position by
     * position, so the same filters in another order count as different. A mismatch at index 1
     * gives the note 1 'Size less than 4.0' <> 'Size less than 5.0', while a length mismatch keeps
     * the plain note difference. Any difference is recorded as added on this set and removed on
     * the other.
     */
    private boolean diffFilters(MsaSmartCandidateSet other) {
        List<MsaSourceFilter> myFilters = getFilters();
        List<MsaSourceFilter> theirFilters = other.getFilters();
        boolean differenceFound = false;
        String differenceString = "difference";

        if (myFilters.size() != theirFilters.size()) {
            differenceFound = true;
        } else {
            for (int i = 0; i < myFilters.size(); i++) {
                String myDescription = myFilters.get(i).getDescription();
                String theirDescription = theirFilters.get(i).getDescription();
                if (!myDescription.equals(theirDescription)) {
                    differenceFound = true;
                    differenceString = i + " '" + myDescription + "' <> '" + theirDescription + "'";
                    break;
                }
            }
        }

        if(differenceFound) {
            DifferenceManager.added(this, differenceString);
            DifferenceManager.removed(other, differenceString);
        }
        return differenceFound;
    }

    @Override
    public boolean diff(Diffable potentialOldVersion) {
        if(potentialOldVersion instanceof MsaSmartCandidateSet) {
            // super.diff runs first and diffFilters sits to the left of the ||, so both always run
            // and record their differences whatever the other returns.
            boolean b = super.diff(potentialOldVersion);
            return diffFilters((MsaSmartCandidateSet) potentialOldVersion) || b;
        } else {
            return super.diff(potentialOldVersion);
        }

    }

    @Override
    public Set<? extends PlannerSource> getCandidates() {
        return fSourcesSet;
    }

    @Override
    public String getFluxUnits() {
        return getCatalog().getFluxUnits();
    }

    @Override
    public String getFluxType() {
        return getCatalog().getFluxType();
    }

    public TinaDocumentElement getCreator() {
        // Creates a new builder that carries this set's filters, parent and name.
        MsaSmartCandidateSetBuilder creator = new MsaSmartCandidateSetBuilder(fFilters);
        creator.setSourceSetToFilter(getParent());
        creator.setName(getName());
        return creator;
    }
}
