/*
 * Decides, for a property change on some object, whether a validator should run, and gives
 * subclasses the diagnostic text and explanation for a context. Each filter pairs a type with
 * property names. shouldRun walks the filters and returns true at the first one whose type is the
 * object's class or a supertype of it and whose names include the property. The text helpers
 * delegate to the text source given at construction and need one to be present. As a
 * DiagnosticSource it ignores add and remove notifications.
 */
package edu.belsavel.util.diagnostics;

import com.google.common.collect.ImmutableList;

public class AbstractMultiObjectValidator implements DiagnosticSource
{
    private final DiagnosticConstraintTextSource fIdentifier;
    /**
     * Immutable copy made in the constructor, so later changes to the caller's array or iterable
     * do not alter which changes are watched.
     */
    private final Iterable<ValidatorFilter> fWatchFilters;

    public static class ValidatorFilter
    {
        private final Class<?> fClass;
        private final String[] fWatchProperties;

        /**
         * Each spec element must be an Object[] holding a Class at index 0 and a String[] at index
         * 1, otherwise a ClassCastException is thrown; for example {{Foo.class, new String[]{"a",
         * "b"}}} yields one filter watching a and b on Foo.
         */
        public static Iterable<ValidatorFilter> typeSafeConversion(Object[] spec)
        {
            ImmutableList.Builder<ValidatorFilter> bldr = ImmutableList.builder();

            for (Object watcher : spec)
            {
                Object[] aWatcher = (Object[]) watcher;
                Class<?> fClass = (Class<?>) aWatcher[0];
                String[] fWatchProperties = (String[]) aWatcher[1];

                bldr.add(new ValidatorFilter(fClass, fWatchProperties));

            }

            return bldr.build();
        }

        /**
         * 
         * @param clazz The class you want to watch properties on.
         * @param properties The list of property you want to watch
         */
        public ValidatorFilter(Class<?> clazz, String ... properties)
        {
            fClass = clazz;
            fWatchProperties = properties;
        }

        public Class<?> getTypeToListenTo()
        {
            return fClass;
        }

        public String[] getPropertiesToListenTo()
        {
            return fWatchProperties;
        }

    }

    public AbstractMultiObjectValidator(DiagnosticConstraintTextSource source,
            ValidatorFilter... watchForTheseChanges)
    {
        fIdentifier = source;
        // Guava's copyOf throws NullPointerException if any filter is null.
        fWatchFilters = ImmutableList.copyOf(watchForTheseChanges);
    }

    public AbstractMultiObjectValidator(DiagnosticConstraintTextSource source,
            Iterable<ValidatorFilter> filters)
    {
        fIdentifier = source;
        fWatchFilters = ImmutableList.copyOf(filters);
    }

    protected final String getText(Object... context)
    {
        // Fails fast with IllegalStateException instead of returning text when no text source was
        // given.
        if (fIdentifier == null)
        {
            throw new IllegalStateException(
                    "This method can only be called if a TextSource was provided during construction.");
        }

        return getIdentifier().getText(context);
    }

    protected final String getExplaination(Object... context)
    {
        if (fIdentifier == null)
        {
            throw new IllegalStateException(
                    "This method can only be called if a TextSource was provided during construction.");
        }

        return getIdentifier().getExplanation(context);
    }

    protected final Iterable<ValidatorFilter> getPropertyChangeFilters()
    {
        return fWatchFilters;
    }

    protected boolean watchingProperty(String[] watchedProps, String propertyName)
    {
        // Exact, case-sensitive match with String.equals; an empty array watches nothing.
        for (int i = 0; i < watchedProps.length; i++)
        {
            if (watchedProps[i].equals(propertyName))
                return true;
        }

        return false;
    }

    /**
     * Decides whether this validator should run, based on whether any of its
     * filters watches the given property on the object's type.
     * 
     * @param object
     * @param propertyName
     * @return true if a filter matches the object's type and the property
     */
    public boolean shouldRun(Object object, String propertyName)
    {
        for (ValidatorFilter filter : getPropertyChangeFilters())
        {
            Class<?> clazz = filter.getTypeToListenTo();
            String[] properties = filter.getPropertiesToListenTo();

            // isAssignableFrom also matches subclasses: a filter on Number.class with property
            // "value" fires for an Integer whose "value" changed.
            if (clazz.isAssignableFrom(object.getClass())
                    && watchingProperty(properties, propertyName))
                return true;
        }

        return false;
    }

    @Override
    public final void diagnosticAdded(Object key, Diagnostic diag)
    {
    }

    @Override
    public final void diagnosticRemoved(Object key, Diagnostic diag)
    {
    }

    @Override
    public final String getDiagnosticSourceName()
    {
        return "";
    }

    @Override
    public DiagnosticConstraintTextSource getIdentifier()
    {
        return fIdentifier;
    }

}
