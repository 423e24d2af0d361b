/*
 * Imports HST fixed targets through an HstTargetImporter. The importer supplies both the targets
 * container to add to and the iterator that turns its table rows into HstFixedTarget objects.
 */
package edu.belsavel.hst.apt.io;

import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstTargets;

import java.util.ListIterator;

public class HstFixedTargetImportAction extends FixedTargetImportAction<HstFixedTarget> {

    public HstFixedTargetImportAction(HstTargetImporter importer) {
        super(importer);
    }

    @Override
    protected HstTargets getTargets() {
        return getImporter().getParent();
    }


    @Override
    protected ListIterator<HstFixedTarget> getSourceIterator() {
        // A new converter over the current importer is made on each call, so each import reads the
        // table from the start.
        return new HstTargetImporter.TableToFixedTargetConverter(getImporter());
    }

    @Override
    protected HstTargetImporter getImporter() {
        // The cast holds because the constructor accepts only an HstTargetImporter.
        return (HstTargetImporter) super.getImporter();
    }
}
