package edu.belsavel.jwst.apt.model;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A {@link Calculator} that finds {@link NumberedTarget}s based on the Proposal Specification of the parent object<br>
 * (ie: The object that has the {@code fElement} that is being passed into the Constructor)
 */
public class CosiNumberedTargetsCalculator implements Calculator<Collection<? extends NumberedTarget>> {

    private final TinaDocumentElement fElement;

    public CosiNumberedTargetsCalculator(TinaDocumentElement aElement) {
        fElement = aElement;
    }

    /**
     * This unmodifiable list holds a single null and is shared by every caller, so the result must
     * not be modified.
     */
    public static final List<NumberedTarget> NULL_ONLY = Collections.unmodifiableList(Lists.newArrayList((NumberedTarget) null));

    /**
     * fElement must not be null. The result always starts with a null entry, followed by the
     * NumberedTarget children of the targets folder gathered with the ALL option.
     */
    @Override
    public Collection<NumberedTarget> calculate() {
        if (fElement.getTinaDocument() == null) {
            return NULL_ONLY;
        }

        List<NumberedTarget> retval = Lists.newArrayList();
        retval.add(null);

        retval.addAll(((JwstProposalSpecification) fElement.getTinaDocument()).getTargets().<NumberedTarget>getChildren(NumberedTarget.class, TinaDocumentElement.ALL));

        return retval;
    }


}
