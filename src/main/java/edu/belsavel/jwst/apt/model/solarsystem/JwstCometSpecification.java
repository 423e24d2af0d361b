/*
 * Adds JWST settings to the comet orbital-element specification. Loading the class registers the
 * JWST comet form builder. The override of setupHelpTags gives each perihelion, orbital,
 * non-gravitational and source field a JWST help entry. The constructor runs the superclass setup
 * and then calls completeInitialization.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.CometSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.solarsystem.JwstCometSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;

public class JwstCometSpecification extends CometSpecification {

    static
    {
        // The key is the superclass CometSpecification, not this subclass, so the JWST builder is
        // tied to that class once this class has loaded.
        FormFactory.registerFormBuilder(CometSpecification.class, new JwstCometSpecificationFormBuilder());
    }

    public JwstCometSpecification() {
        super();
        Cosi.completeInitialization(this, JwstCometSpecification.class);
    }

    @Override
    protected void setupHelpTags() {
        // The comet set differs from the asteroid set: it uses perihelion distance and time, a
        // sublimation radius and a delay field. Each inherited field needs its own line here.
        fPerihelion.setHelpInfo(JwstHelpInfo.COMET_Q);
        fEccen.setHelpInfo(JwstHelpInfo.COMET_E);
        fInclin.setHelpInfo(JwstHelpInfo.COMET_I);
        fNode.setHelpInfo(JwstHelpInfo.COMET_O);
        fArgPerihelion.setHelpInfo(JwstHelpInfo.COMET_W);
        fPeriTime.setHelpInfo(JwstHelpInfo.COMET_T);
        fEquinox.setHelpInfo(JwstHelpInfo.COMET_EQUINOX);
        fEpoch.setHelpInfo(JwstHelpInfo.COMET_EPOCH);
        fAccel1.setHelpInfo(JwstHelpInfo.COMET_A1);
        fAccel2.setHelpInfo(JwstHelpInfo.COMET_A2);
        fAccel3.setHelpInfo(JwstHelpInfo.COMET_A3);
        fNonGravSubRadius.setHelpInfo(JwstHelpInfo.COMET_R0);
        fNonGravNormalization.setHelpInfo(JwstHelpInfo.COMET_ALN);
        fNonGravScalingLaw.setHelpInfo(JwstHelpInfo.COMET_NM);
        fNonGravNExp.setHelpInfo(JwstHelpInfo.COMET_NN);
        fNonGravKExp.setHelpInfo(JwstHelpInfo.COMET_NK);
        fNonGravDelay.setHelpInfo(JwstHelpInfo.COMET_DT);
        fNonGravAmrat.setHelpInfo(JwstHelpInfo.COMET_AMRAT);
        fOrbitalElementsSource.setHelpInfo(JwstHelpInfo.COMET_SOURCE);
    }
}
