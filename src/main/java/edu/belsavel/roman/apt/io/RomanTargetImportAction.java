/*
 * Connects the Roman target importer to the generic fixed-target import flow. It gives the base
 * action an iterator that converts table rows into RomanFixedTarget objects, and it gives the
 * importer's parent as the targets collection that receives them.
 */
package edu.belsavel.roman.apt.io;

import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.roman.apt.model.RomanFixedTarget;

import java.util.ListIterator;

public class RomanTargetImportAction extends FixedTargetImportAction<RomanFixedTarget> {

    private final RomanTargetImporter fImporter;

    public RomanTargetImportAction(RomanTargetImporter importer) {
        super(importer);
        fImporter = importer;
    }

    @Override
    protected ListIterator<RomanFixedTarget> getSourceIterator() {
        // A new converter is created on each call, so every import walks the rows from the start.
        return new RomanTargetImporter.TableToFixedTargetConverter(fImporter);
    }

    @Override
    protected Targets getTargets() {
        return fImporter.getParent();
    }
}
