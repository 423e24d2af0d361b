/*
 * Assembles the JWST targets container. It passes JWST fixed and solar-system folders to the
 * Targets superclass, then adds a reference-star folder, two importers and an auto-targets folder
 * as children. The static block registers the JWST form builder for this class when the class
 * loads. fActions gathers the creation actions for fixed targets, solar-system targets and
 * reference stars. The typed getters return the folders and importers as JWST types, and
 * Cosi.completeInitialization runs after every child has been added.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetFolder;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.view.targetselector.AptTargetSelectorModule;
import edu.belsavel.jwst.apt.io.EtcTargetImporter;
import edu.belsavel.jwst.apt.io.JwstTargetImporter;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.jwst.apt.view.targetselector.JwstTargetSelectorModule;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;

import java.util.List;

import javax.swing.Action;

import org.jdom2.Element;

/**
 * The JWST version of the Targets container.
 */
public class JwstTargets extends Targets {

    static {
        FormFactory.registerFormBuilder(JwstTargets.class, new DefaultJwstFormBuilder());
    }

    /**
     * The selector action's createModule builds a JWST-specific selector module bound to this
     * container instance.
     */
    public Action fTargetSelectorAction = new TargetResolverAction(this) {
        public AptTargetSelectorModule createModule() {
            return new JwstTargetSelectorModule(JwstTargets.this);
        }
    };
    protected JwstReferenceStarFolder fReferenceStarFolder = new JwstReferenceStarFolder();
    protected JwstAutoTargetsFolder fAutoTargetsFolder = new JwstAutoTargetsFolder();
    private final JwstTargetImporter fImporter = new JwstTargetImporter();
    private final EtcTargetImporter fEtcTargetImporter = new EtcTargetImporter();

    public JwstTargets() {
        super(new JwstFixedTargetFolder(), new JwstSolarSystemTargetFolder());

        // Routes changes to the reference-star folder's "Elements" property to the inherited
        // fElementsListener.
        fReferenceStarFolder.addPropertyChangeListener("Elements", fElementsListener);

        // The reference-star folder's action can be used here because field initializers have
        // already created fReferenceStarFolder before the constructor body runs.
        fActions = CreationAction.listOf(new CreationAction[]{
                fFixedTargetFolder.fNewFixedTargetAction,
                fSolarSystemTargetFolder.fNewSolarSystemTargetAction,
                fReferenceStarFolder.fNewJwstReferenceStarAction});
        add(fReferenceStarFolder, false);
        add(fImporter, false);
        add(fEtcTargetImporter, false);
        add(fAutoTargetsFolder, false);

        // Comes last so that Cosi initialization sees the fully assembled container, with all its
        // children added.
        Cosi.completeInitialization(this, JwstTargets.class);
    }

    public List<JwstReferenceStar> getReferenceStars() {
        return getReferenceTargetFolder().getChildren(JwstReferenceStar.class);
    }

    public JwstReferenceStarFolder getReferenceTargetFolder() {
        return fReferenceStarFolder;
    }

    /**
     * Get the list of all targets of this type.
     *
     * @return A list of this type of target.
     */
    public List<JwstSolarSystemTarget> getSolarSystemTargets() {
        return getSolarSystemTargetFolder().getChildren(JwstSolarSystemTarget.class);
    }

    public SolarSystemTargetFolder getSolarSystemTargetFolder() {
        return fSolarSystemTargetFolder;
    }

    public List<JwstFixedTarget> getFixedTargets() {
        return getFixedTargetFolder().getChildren(JwstFixedTarget.class);
    }

    @Override
    public JwstFixedTargetFolder getFixedTargetFolder() {
        // The cast relies on the constructor having passed a JwstFixedTargetFolder to the
        // superclass.
        return (JwstFixedTargetFolder) fFixedTargetFolder;
    }

    public JwstAutoTargetsFolder getAutoTargetFolder() {
        return fAutoTargetsFolder;
    }

    @Override
    public JwstTargetImporter getColumnarDataImporter() {
        return fImporter;
    }

    public EtcTargetImporter getEtcTargetImporter() {
        return fEtcTargetImporter;
    }

    public Element getDomElement() {
        // Always throws UnsupportedOperationException, so no caller can obtain an XML element from
        // this container through this method.
        throw new UnsupportedOperationException("This method should not be called.");
    }
}
