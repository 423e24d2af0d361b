/*
 * Holds an element's special requirements as its immediate children and answers queries about them
 * by requirement class. The class passed to the constructor bounds what getRequirements() returns.
 * The single-value accessors first ask the subclass, through multipleAllowed, whether the type may
 * occur more than once, and reject such types with an IllegalArgumentException. They then use the
 * first child of that type, or treat the requirement as absent when there is none.
 */
package edu.belsavel.apt.model.requirements;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

public abstract class SpecialRequirementContainer<T extends SpecialRequirement> extends AbstractTinaDocumentElement {

    /**
     * Class used to list all requirements; only the no-argument constructor leaves it null, and
     * that constructor also skips embedding and framework initialization.
     */
    private final Class<T> fSrType;

    /**
     * True only for a String that is empty; null is not an instance of String, so it returns false
     * here and is tested separately by the caller.
     */
    private static boolean isEmptyString(Object value) {
        return ((value instanceof String)
                && Strings.isNullOrEmpty((String) value));
    }

    protected SpecialRequirementContainer(Class<T> srType) {
        super();
        fSrType = srType;
        setEmbedded(true);
        Cosi.completeInitialization(this, SpecialRequirementContainer.class);
    }

    private SpecialRequirementContainer() {
        super();
        fSrType = null;
    }

    public boolean hasRequirement(Class<? extends T> srType) {
        return !getImmediateChildren(srType).isEmpty();
    }

    public boolean hasRequirements() {
        return !getRequirements().isEmpty();
    }

    public <U extends T> List<U> getRequirements(Class<U> srType) {
        return getImmediateChildren(srType);
    }

    public List<T> getRequirements() {
        return getImmediateChildren(fSrType);
    }

    /**
     *
     * @throws IllegalArgumentException if {@code srType} is not a singleton
     *                                  {@link SpecialRequirement} type
     */
    public <U extends T> U getRequirement(Class<U> srType) {
        ensureSingletonSrType(srType);
        List<U> requirements = getRequirements(srType);
        // Returns the first matching child, or null when there is none.
        return requirements.isEmpty() ? null : requirements.get(0);
    }

    /**
     *
     * @throws IllegalArgumentException if {@code srType} is not a singleton
     *                                  {@link SpecialRequirement} type
     */
    public <U extends T, V> V getRequirementValue(Class<U> srType, Function<U, V> srFunction) {
        ensureSingletonSrType(srType);
        U special = getRequirement(srType);
        return special == null ? null : srFunction.apply(special);
    }

    public <U extends T> boolean ifPresent(Class<U> srType, Consumer<U> srConsumer) {
        ensureSingletonSrType(srType);
        if (hasRequirement(srType)) {
            srConsumer.accept(getRequirement(srType));
            return true;
        }
        return false;
    }

    /**
     * Runs the consumer only when the extracted value is non-null and not an empty string. The
     * result says whether the consumer ran, so a present requirement with an empty value still
     * returns false.
     */
    public <U extends T, V> boolean ifPresent(Class<U> srType, Function<U, V> srFunction, Consumer<V> srConsumer) {
        ensureSingletonSrType(srType);
        if (hasRequirement(srType)) {
            V value = srFunction.apply(getRequirement(srType));
            if ((value != null) && !isEmptyString(value)) {
                srConsumer.accept(value);
                return true;
            }
        }
        return false;
    }

    /**
     * Decides which types the singleton accessors accept; each subclass defines the rule.
     */
    public abstract boolean multipleAllowed(Class<? extends T> srType);

    protected <U extends T> void ensureSingletonSrType(Class<U> srType) {
        Preconditions.checkArgument(!multipleAllowed(srType), "getRequirement() can only be used for singleton requirements, use getRequirements() otherwise.");
    }

    public String getTypeName() {
        return "Special Requirements";
    }

}
