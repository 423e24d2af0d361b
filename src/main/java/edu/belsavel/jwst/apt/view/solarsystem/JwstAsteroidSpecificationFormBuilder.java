/*
 * Builds the asteroid specification form exactly as its parent does, then links the Horizons
 * search label to the JWST asteroid-search help topic; the constructor completes CoSI
 * initialization for this subclass.
 */
package edu.belsavel.jwst.apt.view.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.solarsystem.AsteroidSpecificationFormBuilder;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.form.TinaFormBuilder;

public class JwstAsteroidSpecificationFormBuilder extends AsteroidSpecificationFormBuilder {
    public JwstAsteroidSpecificationFormBuilder() {
        Cosi.completeInitialization(this, JwstAsteroidSpecificationFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        super.appendEditors();
        TinaFormBuilder.registerHelpTopic(fHorizonsSearchLabel, JwstHelpInfo.ASTEROID_SEARCH);
    }
}
