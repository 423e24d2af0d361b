/*
 * Root container of a proposal's targets. It gives the base class the fixed and solar system
 * folders, and the constructor adds the group, generic, importer, MSA catalog and automatic
 * folders in that order. The "new target" actions come from the folders. Typed getters return
 * folder children as their concrete target types. The static block registers the form builder
 * once, when the class loads.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.GenericTargetFolder;
import edu.belsavel.apt.model.SolarSystemTargetFolder;
import edu.belsavel.apt.model.TargetGroupFolder;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.view.targetselector.AptTargetSelectorModule;
import edu.belsavel.jwst.apt.io.JwstTargetImporter;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.jwst.apt.view.targetselector.JwstTargetSelectorModule;
import edu.belsavel.tina.form.FormFactory;

import java.util.List;

import javax.swing.Action;

import org.jdom2.Element;

public class JwstTargets extends Targets {

    static {
        FormFactory.registerFormBuilder(JwstTargets.class, new DefaultJwstFormBuilder<JwstTargets>());
    }

    /**
     * Opens a target selector module bound to this container instance.
     */
    public final Action fTargetSelectorAction = new TargetResolverAction() {
        @Override
        public AptTargetSelectorModule createModule() {
            return new JwstTargetSelectorModule(JwstTargets.this);
        }
    };

    /**
     * Field initialisers run before the constructor body, so these folders already exist when the
     * actions list and the add calls use them.
     */
    protected final TargetGroupFolder fTargetGroupFolder = new JwstTargetGroupFolder();
    protected final GenericTargetFolder fGenericTargetFolder = new JwstGenericTargetFolder();
    protected final JwstAutoTargetFolder fAutoTargetsFolder = new JwstAutoTargetFolder();
    protected final MsaCatalogTargetFolder fMsaCatalogTargetsFolder = new MsaCatalogTargetFolder();

    private final JwstTargetImporter fImporter = new JwstTargetImporter();

    public JwstTargets() {
        super(new JwstFixedTargetFolder(), new JwstSolarSystemTargetFolder());

        // List.of makes the action list immutable and rejects null entries, so each folder's
        // action field must already be set.
        fActions = List.of(fFixedTargetFolder.fNewFixedTargetAction,
                fTargetGroupFolder.fNewTargetGroupAction,
                fSolarSystemTargetFolder.fNewSolarSystemTargetAction,
                fGenericTargetFolder.fNewGenericTargetAction);

        // Folders are added in the order they are listed.
        add(fTargetGroupFolder, false);
        add(fGenericTargetFolder, false);
        add(fImporter, false);
        add(fMsaCatalogTargetsFolder, false);
        add(fAutoTargetsFolder, false);

        // Called last, after all folders have been added.
        Cosi.completeInitialization(this, JwstTargets.class);
    }

    public List<JwstSolarSystemTarget> getSolarSystemTargets() {
        return getSolarSystemTargetFolder().getChildren(JwstSolarSystemTarget.class);
    }

    public SolarSystemTargetFolder getSolarSystemTargetFolder() {
        return fSolarSystemTargetFolder;
    }

    public List<JwstTargetGroup> getTargetGroups() {
        return getTargetGroupFolder().getChildren(JwstTargetGroup.class);
    }

    public TargetGroupFolder getTargetGroupFolder(){
        return fTargetGroupFolder;
    }

    public List<JwstFixedTarget> getFixedTargets() {
        return getFixedTargetFolder().getChildren(JwstFixedTarget.class);
    }

    public List<MsaCatalogTarget> getMsaCatalogTargets() {
        return getMsaCatalogTargetFolder().getChildren(MsaCatalogTarget.class);
    }

    public List<JwstAutoFixedTarget> getAutoTargets() {
        return getAutoTargetFolder().getChildren(JwstAutoFixedTarget.class);
    }

    @Override
    public JwstFixedTargetFolder getFixedTargetFolder() {
        // The constructor supplies a JwstFixedTargetFolder to the base class, which is what this
        // cast relies on.
        return (JwstFixedTargetFolder)fFixedTargetFolder;
    }

    public List<JwstGenericTarget> getGenericTargets() {
        return getGenericTargetFolder().getChildren(JwstGenericTarget.class);
    }

    public JwstGenericTargetFolder getGenericTargetFolder() {
        // The field is final and is initialised with a JwstGenericTargetFolder, which is what this
        // cast relies on.
        return (JwstGenericTargetFolder)fGenericTargetFolder;
    }

    public MsaCatalogTargetFolder getMsaCatalogTargetFolder() {
        return fMsaCatalogTargetsFolder;
    }

    public JwstAutoTargetFolder getAutoTargetFolder() {
        return fAutoTargetsFolder;
    }

    @Override
    public JwstTargetImporter getColumnarDataImporter() {
        return fImporter;
    }

    @Override
    public Element getDomElement() {
        // Always throws, so any caller that asks this container for a DOM element gets
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("This method should not be called.");
    }

}
