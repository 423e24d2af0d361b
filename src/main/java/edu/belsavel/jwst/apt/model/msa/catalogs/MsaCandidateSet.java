package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;

/**
 * A named set of MSA sources that can iterate over them and supplies the catalog they belong to.
 */
public interface MsaCandidateSet extends MsaCatalogProvider, Iterable<MsaSource> {

    public static final String NAME = "Name";

    public List<MsaSource> getSources();

    @Override
    public MsaCatalog getCatalog();

    public String getName();

    /** The set's UID, as the document stores and looks it up. */
    public String getUid();

    /**
     * The UID a candidate set takes from its name; every unnamed set maps to "Unnamed Set", so
     * unnamed sets, and sets with equal names, get the same UID.
     */
    public default String calculateCandidateSetUid() {
        return getName() == null ? "Unnamed Set" : getName();
    }

    /** A line that tells the user what the set holds; by default its UID. */
    public default String getDescription() {
        return getUid();
    }

    /**
     * Variant that is also a document element; it can be renamed and can hold nested subsets.
     */
    public interface TinaDocumentElementSet extends MsaCandidateSet, TinaDocumentElement {

        public void setName(String name);

        public Iterable<MsaCandidateSet.TinaDocumentElementSet> getSubSets();
    }
}
