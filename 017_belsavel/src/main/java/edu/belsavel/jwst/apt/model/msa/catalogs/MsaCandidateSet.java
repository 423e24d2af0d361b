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

    /**
     * Variant that is also a document element; it can be renamed and can hold nested subsets.
     */
    public interface TinaDocumentElementSet extends MsaCandidateSet, TinaDocumentElement {

        public void setName(String name);

        public Iterable<MsaCandidateSet.TinaDocumentElementSet> getSubSets();
    }
}
