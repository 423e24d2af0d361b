/*
 * Selection field whose legal survey steps come from a supplied calculator and whose stored value
 * is the step number, produced by NUMBER_UID_GENERATOR. Reading a stored string first tries the
 * inherited lookup. If that lookup throws a broken link exception, it searches the current legal
 * values for a step whose number uid equals the string.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiField;

import java.util.Collection;
import java.util.Comparator;

public class RomanSurveyStepChooser extends CosiConstrainedSelection.CosiAutoConstrainedSelectionField<RomanSurveyStep> {

    public RomanSurveyStepChooser(TinaDocumentElement element, String label, boolean isUserSettable, Comparator<? super RomanSurveyStep> comparator, Calculator<Collection<? extends RomanSurveyStep>> calculator) {
        super(CosiConstrainedSelection.CosiAutoConstrainedSelectionField.<RomanSurveyStep>builder(element, label, isUserSettable)
                .setUIdGenerator(RomanSurveyStep.NUMBER_UID_GENERATOR)
                .setComparator(comparator)
        , calculator, 10);

        // Called after the superclass is constructed, so Cosi initialization sees this subclass
        // fully built.
        Cosi.completeInitialization(this, RomanSurveyStepChooser.class);
    }

    @Override
    protected RomanSurveyStep stringToValue(String s) throws TinaCosiField.BrokenLinkException {
        try {
            return super.stringToValue(s);
        } catch (TinaCosiField.BrokenLinkException brokenLinkException) {
            // If that didn't work, then look for a legal value with an ID equal to s.
            return findMatchInLegalValues(s, RomanSurveyStep.NUMBER_UID_GENERATOR);
        }
    }

}
