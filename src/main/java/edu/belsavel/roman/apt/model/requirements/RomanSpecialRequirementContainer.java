/*
 * Holds a proposal's Roman special requirements as an embedded container and supplies static
 * helpers for building them by class. Display names come from instantiating a class once through
 * its no-argument constructor and asking for its format name, and the results are cached per
 * class. Creation actions reuse that cached name as menu text and, when given a default survey
 * step, seed new link requirements with it. newRequirement constructs an instance and adds it in
 * one step, and multipleAllowed tells callers which types may repeat.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.requirements.SpecialRequirementContainer;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

public class RomanSpecialRequirementContainer
        extends SpecialRequirementContainer<RomanSpecialRequirement> implements RomanTinaDocumentElement {

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    public RomanSpecialRequirementContainer() {
        super(RomanSpecialRequirement.class);
        setEmbedded(true);
        Cosi.completeInitialization(this, RomanSpecialRequirementContainer.class);
    }

    /** Cache of GUI names for special requirement classes. */
    private static final Map<Class<? extends RomanSpecialRequirement>, String> sClassNameMap = new HashMap<>();

    /**
     * @return a name for a special requirement from a class
     */
    public static String getRequirementGuiName(Class<? extends RomanSpecialRequirement> iSRClass) {
        // The first request for a class builds a throwaway instance, so
        // RomanSettleModeRequirement.class yields "Settle Mode Exit Override"; later calls return
        // the name from the map without constructing again.
        return sClassNameMap.computeIfAbsent(iSRClass, RomanSpecialRequirementContainer::getSrGuiNameFromInstance);
    }

    private static String getSrGuiNameFromInstance(Class<? extends RomanSpecialRequirement> iSRClass) {
        try {
            RomanSpecialRequirement newSR = iSRClass.getDeclaredConstructor().newInstance();
            return newSR.getRequirementNameForFormat();
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            // Any reflective failure, such as a class lacking a no-argument constructor, is
            // rethrown unchecked with the class's simple name.
            throw new RuntimeException("Exception creating " + iSRClass.getSimpleName(), e);
        }
    }

    /** SR classes that may occur more than once. */
    private static final Set<Class<? extends RomanSpecialRequirement>> sMultipleAllowedSrTypes =
        Set.of(RomanBetweenRequirement.class, RomanOrientRangeRequirement.class);

    /**
     * @return Whether the special requirement type can occur multiple times
     */
    public boolean multipleAllowed(Class<? extends RomanSpecialRequirement> iSRClass) {
        // Membership is by exact class: only these two classes answer true, and every other class,
        // including their subclasses, answers false.
        return sMultipleAllowedSrTypes.contains(iSRClass);
    }

    public static <T extends RomanSpecialRequirement> CreationAction<T> getCreationAction(RomanTinaDocumentElement iParent, Class<T> iSRClass) {
        // Passes no default step, so instances made by this action are never pre-populated.
        return getCreationAction(iParent, iSRClass, null);
    }

    /**
     * @return A CreationAction which can make the given RomanSpecialRequirement
     * within the given parent.
     */
    public static <T extends RomanSpecialRequirement> CreationAction<T> getCreationAction(RomanTinaDocumentElement iParent,
            Class<T> iSRClass, RomanSurveyStep iDefaultStep) {
        String menuItemText = RomanSpecialRequirementContainer.getRequirementGuiName(iSRClass);
        // The menu label is resolved once, when the action is built, not on each makeInstance
        // call.
        return new CreationAction<>(iSRClass, iParent, menuItemText, (Icon) null, (String) null) {

            @Override
            public T makeInstance() {
                try {
                    RomanSpecialRequirement newSR = iSRClass.getDeclaredConstructor().newInstance();
                    // Only link requirements accept a primary element; for example, a
                    // RomanTimeSeriesLinkRequirement made with a default step starts with that
                    // step already selected.
                    if (iDefaultStep != null && newSR instanceof RomanLinkRequirement) {
                        RomanLinkRequirement newLR = (RomanLinkRequirement) newSR;
                        newLR.populatePrimaryElement(iDefaultStep);
                    }
                    return (T) newSR;
                } catch (InstantiationException
                        | IllegalAccessException
                        | InvocationTargetException
                        | NoSuchMethodException ex) {
                    ex.printStackTrace();
                    throw new IllegalArgumentException(String.format("Can't instantiate %s", iSRClass.getName()));
                }
            }
        };
    }

    @Override
    public String toString() {
        return getTypeName();
    }

    /**
     * Uses getConstructor, so unlike the helpers above it needs a public no-argument constructor;
     * the new instance is added to this container before being returned.
     */
    public <T extends RomanSpecialRequirement> T newRequirement(Class<T> iClass) {
        try {
            RomanSpecialRequirement added = iClass.getConstructor().newInstance();
            add(added, true);

            return (T) added;
        } catch (InstantiationException
                | IllegalAccessException
                | InvocationTargetException
                | NoSuchMethodException ex) {
            ex.printStackTrace();
            throw new IllegalArgumentException("Class must have a no argument constructor.");
        }
    }
}
