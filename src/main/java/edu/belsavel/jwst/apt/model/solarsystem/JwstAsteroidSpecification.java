/*
 * Adds JWST settings to the asteroid orbital-element specification. Loading the class registers
 * the JWST asteroid form builder under this class. The override of setupHelpTags points each
 * orbital, non-gravitational and source field at its JWST help entry. The constructor runs the
 * superclass setup and then calls completeInitialization.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.AsteroidSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.solarsystem.JwstAsteroidSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;

public class JwstAsteroidSpecification extends AsteroidSpecification {

    static
    {
        // Keyed by this subclass, so it runs once when the class loads.
        FormFactory.registerFormBuilder(JwstAsteroidSpecification.class, new JwstAsteroidSpecificationFormBuilder());
    }

    public JwstAsteroidSpecification() {
        super();
        Cosi.completeInitialization(this, JwstAsteroidSpecification.class);
    }

    @Override
    protected void setupHelpTags() {
        // Each field inherited from the superclass gets one JWST help entry; a new field added
        // there needs its own line here.
        fSemiMajAxis.setHelpInfo(JwstHelpInfo.ASTEROID_A);
        fEccen.setHelpInfo(JwstHelpInfo.ASTEROID_E);
        fInclin.setHelpInfo(JwstHelpInfo.ASTEROID_I);
        fNode.setHelpInfo(JwstHelpInfo.ASTEROID_O);
        fArgPerihelion.setHelpInfo(JwstHelpInfo.ASTEROID_W);
        fMeanAnomal.setHelpInfo(JwstHelpInfo.ASTEROID_M);
        fEquinox.setHelpInfo(JwstHelpInfo.ASTEROID_EQUINOX);
        fEpoch.setHelpInfo(JwstHelpInfo.ASTEROID_EPOCH);
        fAccel1.setHelpInfo(JwstHelpInfo.ASTEROID_A1);
        fAccel2.setHelpInfo(JwstHelpInfo.ASTEROID_A2);
        fAccel3.setHelpInfo(JwstHelpInfo.ASTEROID_A3);
        fNonGravScalingRadius.setHelpInfo(JwstHelpInfo.ASTEROID_R0);
        fNonGravNormalization.setHelpInfo(JwstHelpInfo.ASTEROID_ALN);
        fNonGravScalingLaw.setHelpInfo(JwstHelpInfo.ASTEROID_NM);
        fNonGravNExp.setHelpInfo(JwstHelpInfo.ASTEROID_NN);
        fNonGravKExp.setHelpInfo(JwstHelpInfo.ASTEROID_NK);
        fNonGravAmrat.setHelpInfo(JwstHelpInfo.ASTEROID_AMRAT);
        fOrbitalElementsSource.setHelpInfo(JwstHelpInfo.ASTEROID_SOURCE);
    }
}
