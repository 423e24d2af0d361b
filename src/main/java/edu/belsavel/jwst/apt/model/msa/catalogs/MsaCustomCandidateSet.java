/*
 * Holds a fixed, user-named list of MSA sources as a candidate set within a catalog tree, and also
 * serves it as a SourceCatalog. The constructor copies the input into an immutable list, an
 * immutable set and an id-keyed map, so lookups by position, by membership or by id need no scan.
 * The catalog, the reference pointing and the sub-sets are all reached through the parent, so
 * those calls need the set to be attached under a catalog.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.view.msa.MsaCandidateSetFormBuilder;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.coords.Coords;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class MsaCustomCandidateSet extends AbstractTinaDocumentElement implements MsaCandidateSet.TinaDocumentElementSet, SourceCatalog {

    /**
     * Loaded once in the static block; if the image cannot be read it stays null, and getIcon then
     * returns null.
     */
    public static ImageIcon ICON = null;

    private final List<MsaSource> fSources;
    private final Set<MsaSource> fSourcesSet;
    private final Map<Integer, MsaSource> fSourcesMap;

    private final TinaCosiStringField fName = new TinaCosiStringField(this, "Name", false);

    public MsaCustomCandidateSet(List<MsaSource> sources) {
        fSources = ImmutableList.copyOf(sources);
        fSourcesSet = ImmutableSet.copyOf(fSources);
        // Collectors.toMap throws IllegalStateException when two sources share an id, so ids must
        // be unique. The list and set copies above also reject null elements.
        fSourcesMap = sources.stream().collect(Collectors.toMap(MsaSource::getId, Function.identity()));
        addProperty(fName);
    }

    @Override
    public List<MsaSource> getSources() {
        return fSources;
    }

    /**
     * Returns null for an id that is not in this set.
     */
    @Override
    public Source getSource(int id) {
        return fSourcesMap.get(id);
    }

    @Override
    public Iterator<MsaSource> iterator() {
        return getSources().iterator();
    }

    @Override
    public MsaCandidateSet.TinaDocumentElementSet getParent() {
        return (MsaCandidateSet.TinaDocumentElementSet) super.getParent();
    }

    /**
     * Goes through the parent, so a set with no parent fails here with a NullPointerException;
     * getReferencePointing depends on this call too.
     */
    @Override
    public MsaCatalog getCatalog() {
        return getParent().getCatalog();
    }

    @Override
    public String getName() {
        return fName.get();
    }

    @Override
    public Set<? extends Source> getCandidates() {
        return fSourcesSet;
    }

    public Coords getReferencePointing() {
        return getCatalog().getReferencePointing();
    }

    public String getUid() {
        return calculateCandidateSetUid();
    }

    @Override
    public void setName(String name) {
        fName.set(name);
    }

    /**
     * toString uses this as well, so the name appears wherever the set is shown.
     */
    @Override
    public String getTypeName() {
        return "Candidate Set " + getName();
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("Jwst doesn't use this method.");
    }

    @Override
    public String toString() {
        return getTypeName();
    }

    public Icon getIcon() {
        return ICON;
    }

    @Override
    public Iterable<MsaCandidateSet.TinaDocumentElementSet> getSubSets() {
        return MsaCatalog.getSubSets(this);
    }

    static {
        try {
            ICON = new ImageIcon(MsaCustomCandidateSet.class.getResource("/resources/images/JwstObservationIcon.gif"));
        } catch (Exception e) {
            // Do nothing
        }
        FormFactory.registerFormBuilder(MsaCustomCandidateSet.class, new MsaCandidateSetFormBuilder());
    }
}
