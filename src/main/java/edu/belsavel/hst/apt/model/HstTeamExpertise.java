/*
 * Gives the team expertise field its HST help text and registers a big text form for the class,
 * once, when the class is loaded.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.TeamExpertise;
import edu.belsavel.apt.view.BigTextFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.util.HstPhase1HelpInfo;

/**
 * The team expertise and background text of an HST proposal.
 */
public class HstTeamExpertise extends TeamExpertise {

    static {
        FormFactory.registerFormBuilder(HstTeamExpertise.class, new BigTextFormBuilder(new String[]{TEAM_EXPERTISE}));
    }

    public HstTeamExpertise() {
        fTeamExpertise.setHelpInfo(HstPhase1HelpInfo.TEAM_EXPERTISE);
        Cosi.completeInitialization(this, HstTeamExpertise.class);
    }
}
