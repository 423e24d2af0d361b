/*
 * A fixed target whose editable fields are all made read-only. The fields are switched off only
 * after the superclass constructor has created them. It uses the same form builder as ordinary
 * fixed targets.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.JwstFixedTargetFormBuilder;
import edu.belsavel.tina.form.FormFactory;

public class JwstAutoFixedTarget extends JwstFixedTarget{
    
    static {
        FormFactory.registerFormBuilder(JwstAutoFixedTarget.class,
                new JwstFixedTargetFormBuilder<>());
    }
    
    public JwstAutoFixedTarget(){
        super();
        fNumber.setEditable(false);
        fName.setEditable(false);
        fEquatorialPosition.setEditable(false);
        fEpoch.setEditable(false);
        fBackground.setEditable(false);
        fProperMotion.setEditable(false);
        fParallax.setEditable(false);
        fComments.setEditable(false);
        // Runs last, after the fields are configured.
        Cosi.completeInitialization(this, JwstAutoFixedTarget.class);
    }
}
