/*
 * Team expertise section: loading the class registers a big text form builder with its title. The
 * constructor attaches help text to the field before completing CoSI initialisation.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.TeamExpertise;
import edu.belsavel.apt.view.BigTextFormBuilder;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.form.FormFactory;

public class JwstTeamExpertise extends TeamExpertise {
    static {
        FormFactory.registerFormBuilder(JwstTeamExpertise.class, new BigTextFormBuilder("Team Expertise and Background"));
    }

    public JwstTeamExpertise() {
        fTeamExpertise.setHelpInfo(JwstHelpInfo.PROP_TEAM_EXPERTISE);
        Cosi.completeInitialization(this, JwstTeamExpertise.class);
    }
}
