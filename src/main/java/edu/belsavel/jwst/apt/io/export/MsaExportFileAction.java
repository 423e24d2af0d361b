/*
 * Base for MSA export actions, giving subclasses one shared rule for labelling a source within a
 * planned configuration.
 */
package edu.belsavel.jwst.apt.io.export;

import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.tina.model.TinaExportFileAction;

import java.util.Set;

public abstract class MsaExportFileAction extends TinaExportFileAction<JwstProposalSpecification> {

    public MsaExportFileAction(String name, JwstProposalSpecification document) {
        super(name, document);
    }

    /**
     * The checks run in order, so a source listed as both driver and filler is "Primary". Any
     * other non-null source outside both sets is "Contaminant", and a null source is "Background".
     */
    protected String sourceType(PlannedConfiguration configuration, Source source) {
        Set<Source> drivers = configuration.getDrivers();
        Set<Source> filler = configuration.getFillers();
        if (source != null && drivers.contains(source)) {
            return "Primary";
        } else if (source != null && filler.contains(source)) {
            return "Filler";
        } else if (source != null) {
            return "Contaminant";
        } else {
            return "Background";
        }
    }

}
