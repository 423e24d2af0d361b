/*
 * Team expertise element whose static block registers a big-text form builder with a single "Team
 * Expertise and Background" field when the class loads. The constructor finishes Cosi
 * initialization after superclass setup.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.TeamExpertise;
import edu.belsavel.apt.view.BigTextFormBuilder;
import edu.belsavel.tina.form.FormFactory;

public class RomanTeamExpertise extends TeamExpertise {

    static {
        FormFactory.registerFormBuilder(RomanTeamExpertise.class,
                new BigTextFormBuilder(new String[]{"Team Expertise and Background"}));
    }

    public RomanTeamExpertise() {
        super();
        Cosi.completeInitialization(this, RomanTeamExpertise.class);
    }

}
