package edu.belsavel.apt.model.requirements;

/**
 * Interface representing the methods necessary for linked elements.
 *
 * @param <T>  Type representing the linked element
 *
 */
public interface LinkRequirement<T> {

    /**
     * Any enum can implement this, since enums already provide name().
     */
    public interface LinkRequirementTypeEnum {
        public String name();
    }

    public boolean includes(T proposedElement);

    public void populatePrimaryElement(T primaryElement);

    /**
     * True when the linked elements' roles cannot be exchanged.
     */
    public boolean hasFixedElementRoles();

    public LinkRequirementTypeEnum getLinkType();

}
