/*
 * Provides ready-made tree rules bound to a fixed element rather than an adapted delegate. A
 * private base pins the delegate to the constructor's element. On that base, one class allows
 * drops only of listed types, one allows every operation and one refuses every operation, and two
 * factories build the last two. All rely on the parent's no-argument constructor, so drops of a
 * differing document type stay refused.
 */
package edu.belsavel.tina.tree;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;
import com.google.common.collect.UnmodifiableIterator;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;

public class TinaTreeRulesUtil {

    private static class NotAdaptingTinaTreeRules extends AbstractTinaDocumentElementTreeRules {
        /**
         * Returned by getDelegate in place of an adapted delegate, so the rules stay tied to this
         * element for their whole life.
         */
        private final TinaDocumentElement fElement;

        public NotAdaptingTinaTreeRules(TinaDocumentElement element) {
            fElement = element;
        }

        @Override
        public final void setDelegate(Object x) {
            // Refuses retargeting; calling setDelegate always throws.
            throw new UnsupportedOperationException("The delegate for this class can't be mutated.");
        }

        @Override
        public final TinaDocumentElement getDelegate() {
            return fElement;
        }
    }

    public static class TypeRestrictingTreeRules extends NotAdaptingTinaTreeRules {
        private final List<Class> fLegalChildTypes;

        /**
         * @param element the element whose children must be of the types passed in.
         * @param legalType the first type of element that is allowed to be dropped onto the element
         * @param legalTypes zero or more additional classes which are acceptable.
         */
        public TypeRestrictingTreeRules(TinaDocumentElement element, Class legalType, Class... legalTypes) {
            super(element);
            // Nulls among the extra types are dropped silently, unlike the first type.
            final UnmodifiableIterator<Class> additionalTypesExceptNulls = Iterators.filter(Iterators.forArray(legalTypes), Predicates.notNull());
            // The first type must be non-null or checkNotNull throws NullPointerException; the
            // list is immutable and keeps the given order.
            fLegalChildTypes = ImmutableList.<Class>builder().add(Preconditions.checkNotNull(legalType)).addAll(additionalTypesExceptNulls).build();
        }

        @Override
        public boolean isDropPermitted(final TinaDocumentElement element, int index) {
            // Accepts if the element is an instance of any listed class, subclasses included: with
            // types A and B, a subclass of B is accepted and an unrelated class refused; the index
            // is ignored.
            return Iterables.any(fLegalChildTypes, new Predicate<Class>() {
                public boolean apply(Class legalType) {
                    return legalType.isInstance(element);
                }
            });
        }
    }
    
    public static class PermissiveRules extends NotAdaptingTinaTreeRules {

        public PermissiveRules(TinaDocumentElement element) {
            super(element);
        }

        @Override
        public boolean isDragAcceptable() {
            // Allows dragging even when the element is not editable, unlike the inherited default.
            return true;
        }

        @Override
        public boolean isUngroupAcceptable() {
            return true;
        }

        @Override
        public boolean deleteChildren() {
            return true;
        }

        @Override
        public boolean cutChildren() {
            return true;
        }

        @Override
        public boolean isCutAcceptable() {
            return true;
        }

        @Override
        public boolean isCopyAcceptable() {
            return true;
        }

        @Override
        public boolean isPasteAcceptable() {
            return true;
        }

        @Override
        public boolean isDeleteAcceptable() {
            return true;
        }

        @Override
        public boolean isDropPermitted(TinaDocumentElement newChild, int index) {
            // Every type is permitted here, yet isDropAcceptable still refuses children whose
            // document type differs.
            return true;
        }
    }

    public static  class RestrictiveRules extends NotAdaptingTinaTreeRules {

        public RestrictiveRules(TinaDocumentElement element) {
            super(element);
        }

        @Override
        public boolean isDragAcceptable() {
            return false;
        }

        @Override
        public boolean isUngroupAcceptable() {
            return false;
        }

        @Override
        public boolean deleteChildren() {
            return false;
        }

        @Override
        public boolean cutChildren() {
            return false;
        }

        @Override
        public boolean isCutAcceptable() {
            return false;
        }

        @Override
        public boolean isCopyAcceptable() {
            // Copy is refused too, which the inherited default allows.
            return false;
        }

        @Override
        public boolean isPasteAcceptable() {
            return false;
        }

        @Override
        public boolean isDeleteAcceptable() {
            return false;
        }

        @Override
        public boolean isDropPermitted(TinaDocumentElement newChild, int index) {
            // Every drop is refused, whatever its document type.
            return false;
        }
    }

    //  -- factories

    public static TinaTreeRules permissiveRules(TinaDocumentElement element) {
        // Returns the raw TinaTreeRules type, so callers get no generic element type.
        return new PermissiveRules(element);
    }

    public static TinaTreeRules restrictiveRules(TinaDocumentElement element) {
        return new RestrictiveRules(element);
    }
}
