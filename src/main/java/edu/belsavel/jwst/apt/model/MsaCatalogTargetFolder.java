/*
 * Groups MSA catalogs and candidate source catalogs as children of a target folder, and serves the
 * catalogs' reference-star catalogs merged by magnitude range. A CoSI constraint copies both lists
 * into the proposal's MPT context when each is non-empty, and a source importer bound to this
 * folder is created at construction.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.AutoInvisibleTargetFolder;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarCatalog;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarCatalogProvider;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarMagnitudeRange;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.msa.io.MsaSourceImporter;
import edu.belsavel.libmpt.catalogs.SourceCatalog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MsaCatalogTargetFolder extends AutoInvisibleTargetFolder implements JwstReferenceStarCatalogProvider {

    private final MsaSourceImporter fImporter;

    /**
     * The importer is assigned before Cosi.completeInitialization, so fImporter is already set
     * when that call runs.
     */
    MsaCatalogTargetFolder() {
        fImporter = new MsaSourceImporter(this);
        Cosi.completeInitialization(this, MsaCatalogTargetFolder.class);
    }

    public List<MsaCatalog> getCatalogs() {
        return getChildren(MsaCatalog.class);
    }

    public List<SourceCatalog> getCandidateSets() {
        return getChildren(SourceCatalog.class);
    }

    /**
     * Narrows the inherited parent to JwstTargets by cast; a parent of any other type fails with
     * ClassCastException.
     */
    @Override
    public JwstTargets getParent() {
        return (JwstTargets) super.getParent();
    }

    @Override
    public JwstProposalSpecification getTinaDocument() {
        return (JwstProposalSpecification) super.getTinaDocument();
    }

    public MsaSourceImporter getImporter() {
        return fImporter;
    }

    @Override
    public boolean hasReferenceStarCatalogs() {
        // Reports true even when the folder holds no catalogs, in which case the map below is
        // empty.
        return true;
    }

    /**
     * Builds a new map on each call; when two catalogs list the same magnitude range, their
     * catalog sets are unioned under that one key, with duplicates collapsing by set equality.
     */
    @Override
    public Map<JwstReferenceStarMagnitudeRange, Set<JwstReferenceStarCatalog>> getReferenceStarCatalogs() {
        Map<JwstReferenceStarMagnitudeRange, Set<JwstReferenceStarCatalog>> lAggregatedCatalogs = new HashMap<>();
        Map<JwstReferenceStarMagnitudeRange, Set<JwstReferenceStarCatalog>> lCatalogs;
        Set<JwstReferenceStarCatalog> lCatalogSet;
        for(MsaCatalog lMsaCatalog : getCatalogs()){
            lCatalogs = lMsaCatalog.getReferenceStarCatalogs();
            for(JwstReferenceStarMagnitudeRange lMagRange : lCatalogs.keySet()) {
                lCatalogSet = lAggregatedCatalogs.computeIfAbsent(lMagRange, K -> new HashSet<>());
                lCatalogSet.addAll(lCatalogs.get(lMagRange));
            }
        }
        return lAggregatedCatalogs;
    }
    @Override
    public String toString() {
        return "MSA Catalogs";
    }

    /**
     * Pushes catalogs and candidates only when both lists are non-empty; otherwise the MPT context
     * is left as it was, not cleared.
     */
    @CosiConstraint
    private void updateMPTContext() {
        List<SourceCatalog> lCanidates = getCandidateSets();
        List<MsaCatalog> lCatalogs = getCatalogs();
        if (lCanidates != null && !lCanidates.isEmpty()
                && lCatalogs != null && !lCatalogs.isEmpty()) {
            getTinaDocument().getMptContext().setCatalogs(lCatalogs);
            getTinaDocument().getMptContext().setCandidates(lCanidates);
        }
    }
}
