/*
 * Builds the comet specification form exactly as its parent does, then links the Horizons search
 * label to the JWST comet-search help topic; the constructor completes CoSI initialization for
 * this subclass.
 */
package edu.belsavel.jwst.apt.view.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.solarsystem.CometSpecificationFormBuilder;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.form.TinaFormBuilder;

public class JwstCometSpecificationFormBuilder extends CometSpecificationFormBuilder {
    public JwstCometSpecificationFormBuilder() {
        Cosi.completeInitialization(this, JwstCometSpecificationFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        super.appendEditors();
        TinaFormBuilder.registerHelpTopic(fHorizonsSearchLabel, JwstHelpInfo.COMET_SEARCH);
    }
}
