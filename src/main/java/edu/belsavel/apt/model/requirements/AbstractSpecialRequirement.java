/*
 * Base for embedded special requirements, with shared helpers that turn fields into display text
 * and order two collections as sets. Empty values become a fixed placeholder, and dangling links
 * become a shortened marker. The constructor marks each instance embedded before finishing
 * framework initialization. toString hands back the formatted string that subclasses build from
 * their requirement name and parameters.
 */
package edu.belsavel.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiTinaField;

import java.util.Collection;
import java.util.Comparator;
import java.util.TreeSet;
import java.util.function.Function;

/**
 * This is the base class for special requirements in APT.
 */
public abstract class AbstractSpecialRequirement extends AbstractTinaDocumentElement implements SpecialRequirement {
    
    public static final String sPlaceholderString = "<None specified>";    

    public static String getStringOrPlaceholder(CosiTinaField<?> field) {
        return getStringOrPlaceholder(field.getValueAsString());
    }

    public static String getStringOrPlaceholder(String rString) {
        // Null and empty both map to the placeholder; a string of only spaces is returned
        // unchanged.
        return rString != null && !rString.isEmpty() ? rString : sPlaceholderString;
    }

    /**
     * A null collection sorts before any non-null one, and two nulls or equal collections give 0.
     * Otherwise each side keeps only the elements the other lacks, and the smallest of those
     * leftovers decides the order.
     */
    public static <T> int compareAsSets(Collection<? extends T> c1, Collection<? extends T> c2, Comparator<? super T> comparator) {
        if ((c1 == null) && (c2 == null)) {
            return 0;
        } else if (c1 == null) {
            return -1;
        } else if (c2 == null) {
            return +1;
        } else if (c1.equals(c2)) {
            return 0;
        }

        TreeSet<T> lOnly1 = new TreeSet<>(comparator);
        lOnly1.addAll(c1);
        lOnly1.removeAll(c2);

        TreeSet<T> lOnly2 = new TreeSet<>(comparator);
        lOnly2.addAll(c2);
        lOnly2.removeAll(c1);

        // If c1 has no element outside c2, c1 sorts first, unless c2 has none outside c1 either.
        if (lOnly1.isEmpty()) {
            // Example: c1 = {1,3} and c2 = {1,3,4} leave lOnly1 empty and lOnly2 = {4}, so c1
            // sorts first.
            return lOnly2.isEmpty() ? 0 : -1;
        }
        if (lOnly2.isEmpty()) {
            return +1;
        }

        // Example: c1 = {1,2,5} and c2 = {1,3} give lOnly1 = {2,5} and lOnly2 = {3}; 2 is compared
        // with 3, so c1 sorts first.
        return comparator.compare(lOnly1.first(), lOnly2.first());
    }

    public AbstractSpecialRequirement() {
        super();
        setEmbedded(true);
        Cosi.completeInitialization(this, AbstractSpecialRequirement.class);
    }

    /**
     * An unspecified field yields the broken-link marker when it holds a dangling link, else the
     * placeholder. A specified field's element goes through the extractor and String.valueOf, so a
     * null extracted value prints as "null".
     */
    protected <T extends TinaDocumentElement> String getNumberOrPlaceholder(CosiTinaField<T> field, Function<T, ?> fieldValueExtractor) {
        if (!field.isSpecified()) {
            if (field.isBrokenLink()) {
                return makeBrokenLinkString(field);
            } else {
                return sPlaceholderString;
            }
        } else {
            T element = field.get();
            assert (element != null);
            return String.valueOf(fieldValueExtractor.apply(element));
        }
    }

    protected static String makeBrokenLinkString(CosiTinaField<?> field) {
        String lLinkID = field.getValueAsString();
        // The end index is the smaller of length minus one and eight: an ID of length 5 keeps its
        // first 4 characters, one of 12 keeps its first 8.
        String lSubstring = lLinkID.substring(0, Math.min(lLinkID.length()-1, 8));
        return "<BROKEN LINK TO:  " + lSubstring + "...>";
    }

    public String getTypeName() {
        return "Special Requirement";
    }

    @Override
    public abstract String getRequirementNameForFormat();

    @Override
    public String toString() {
        return getFormattedString();
    }

}
