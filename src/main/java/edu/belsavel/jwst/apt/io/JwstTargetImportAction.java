/*
 * Imports fixed targets through FixedTargetImportAction, supplying the importer's table-to-target
 * converter as the source and the importer's parent as the destination Targets.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;

import java.util.ListIterator;

public class JwstTargetImportAction extends FixedTargetImportAction<JwstFixedTarget> {
    private final JwstTargetImporter fImporter;

    public JwstTargetImportAction(JwstTargetImporter pImporter) {
        super(pImporter);
        this.fImporter = pImporter;
    }

    @Override
    protected ListIterator<JwstFixedTarget> getSourceIterator() {
        // Each call creates a new converter.
        return new JwstTargetImporter.TableToFixedTargetConverter(fImporter);
    }

    @Override
    protected Targets getTargets() {
        return fImporter.getParent();
    }

}
