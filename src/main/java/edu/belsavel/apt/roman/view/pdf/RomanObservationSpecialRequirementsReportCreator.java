/*
 * Supplies the "Special Reqs" box for a pass plan. The base SpecialRequirementsReportCreator takes
 * the heading from getBoxHeading and the body text from formatRequirements. The body lists every
 * special requirement of every observation in the plan, one per line, each tagged with the number
 * of its owning observation.
 */
package edu.belsavel.apt.roman.view.pdf;

import edu.belsavel.apt.view.pdf.SpecialRequirementsReportCreator;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;

import java.util.stream.Collectors;

public class RomanObservationSpecialRequirementsReportCreator extends SpecialRequirementsReportCreator<RomanPassPlan> {

    private static final RomanObservationSpecialRequirementsReportCreator INSTANCE = new RomanObservationSpecialRequirementsReportCreator();

    public static RomanObservationSpecialRequirementsReportCreator getInstance() {
        return INSTANCE;
    }

    /**
     * Private constructor - use getInstance().
     */
    private RomanObservationSpecialRequirementsReportCreator() {}

    @Override
    protected String getBoxHeading() {
        return "Special Reqs";
    }

    @Override
    protected String formatRequirements(RomanPassPlan observation) {
        // Each requirement's toString follows its observation tag, for example "(Obs 3) " plus the
        // requirement text. A plan whose observations carry no requirements yields an empty
        // string.
        return observation.getObservations().stream()
                .flatMap(rObs -> rObs.getRequirementsContainer().getRequirements().stream())
                .map(srReq -> "(Obs %d) %s".formatted(srReq.getFirstAncestor(RomanObservation.class).getNumber(), srReq))
                .collect(Collectors.joining("\n"));
    }

}
