/*
 * Feeds a Roman survey plan's steps to the inherited row-based report logic. It is used either as
 * a shared singleton or as copies that newInstance makes with their own visibility map.
 */
package edu.belsavel.apt.roman.view.pdf;

import com.google.common.collect.Multimap;

import edu.belsavel.apt.view.pdf.TdesInRowsReportCreator;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.tina.model.TinaField;

import java.util.List;
import java.util.function.BiFunction;

public class RomanSurveyStepsReportCreator extends TdesInRowsReportCreator<RomanSurveyPlan, RomanSurveyStep> {

    private static final RomanSurveyStepsReportCreator INSTANCE = new RomanSurveyStepsReportCreator();

    public static RomanSurveyStepsReportCreator getInstance() {
        return INSTANCE;
    }

    private RomanSurveyStepsReportCreator() {
    }

    protected RomanSurveyStepsReportCreator(Multimap<TransformType, BiFunction<TinaField, String, String>> visibilityMap) {
        super(visibilityMap);
    }

    /**
     * Gives the inherited code a fresh creator of this same type for the given map. The protected
     * constructor serves this method and subclasses.
     */
    @Override
    protected RomanSurveyStepsReportCreator newInstance(Multimap<TransformType, BiFunction<TinaField, String, String>> visibilityMap) {
        return new RomanSurveyStepsReportCreator(visibilityMap);
    }

    @Override
    protected TinaField[] getElementPropertiesForReport(RomanSurveyStep element) {
        return super.getElementPropertiesForReport(element);
    }

    /**
     * Each report element is one survey step, in the order the plan returns them.
     */
    @Override
    protected List<RomanSurveyStep> getElements(RomanSurveyPlan elementContainer) {
        return elementContainer.getSurveySteps();
    }

}
