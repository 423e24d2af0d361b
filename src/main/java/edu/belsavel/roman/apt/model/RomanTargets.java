/*
 * Groups a document's Roman targets into a fixed-target folder, a region-target folder and a
 * columnar data importer, and exposes each folder along with its typed children. The constructor
 * hands the fixed folder to the superclass, then adds the region folder and the importer as
 * children. It sets the action list from the fixed folder's new-target action and calls
 * Cosi.completeInitialization last, after every field is set.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.view.targetselector.AptTargetSelectorModule;
import edu.belsavel.roman.apt.io.RomanTargetImporter;
import edu.belsavel.roman.apt.view.targetselector.RomanTargetSelectorModule;

import java.util.List;

import javax.swing.Action;

import org.jdom2.Element;

public class RomanTargets extends Targets {
    private final RomanRegionTargetFolder fRegionTargetFolder;

    /**
     * Opening this action creates a selector module bound to this RomanTargets instance, so the
     * selector sees the same folders.
     */
    public final Action fTargetSelectorAction =
            new TargetResolverAction() {
                public AptTargetSelectorModule createModule() {
                    return new RomanTargetSelectorModule(RomanTargets.this);
                }
            };

    private final RomanTargetImporter fImporter = new RomanTargetImporter();


    public RomanTargets() {
        super(new RomanFixedTargetFolder(), null);
        fRegionTargetFolder = new RomanRegionTargetFolder();
        add(fRegionTargetFolder, true);
        add(fImporter, false);
        // This relies on fFixedTargetFolder already having been assigned by the super constructor
        // call above.
        fActions = List.of(fFixedTargetFolder.fNewFixedTargetAction);
        Cosi.completeInitialization(this, RomanTargets.class);
    }

    // Overrides same method in SUPER to return casted object
    @Override
    public RomanFixedTargetFolder getFixedTargetFolder() {
        // The cast relies on the constructor passing a RomanFixedTargetFolder to the superclass.
        return (RomanFixedTargetFolder) fFixedTargetFolder;
    }

    public List<RomanFixedTarget> getFixedTargets() {
        return getFixedTargetFolder().getChildren(RomanFixedTarget.class);
    }

    public RomanRegionTargetFolder getRegionTargetFolder() {
        return fRegionTargetFolder;
    }

    public List<RomanRegionTarget> getRegionTargets() {
        return getRegionTargetFolder().getChildren(RomanRegionTarget.class);
    }

    @Override
    public RomanTargetImporter getColumnarDataImporter() {
        return fImporter;
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("This method should not be called.");
    }
}
