package edu.belsavel.util.io;

import edu.belsavel.util.CollectionFormatter;

import java.util.Collection;
import java.util.List;

/**
 * Formatting of the arguments that diagnostic texts are filled in with. An instance stands for
 * the text bundle of one enum of diagnostic texts (the enum's class names it).
 */
public class DiagnosticPropertiesBundle {

    private final Class<?> fTextSource;

    public DiagnosticPropertiesBundle(Class<?> textSource) {
        fTextSource = textSource;
    }

    /** The enum of diagnostic texts whose bundle this is. */
    public Class<?> getTextSource() {
        return fTextSource;
    }

    /**
     * The arguments ready to fill into a text: each collection or array argument is written as a
     * list by the formatter of its position (the last formatter serves the positions beyond the
     * list); other arguments are passed as they are. Null arguments give null.
     */
    public static Object[] preformat(List<CollectionFormatter> formatters, Object[] args) {
        if (args == null) {
            return null;
        }
        Object[] result = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            CollectionFormatter formatter = (formatters == null || formatters.isEmpty())
                    ? CollectionFormatter.DEFAULT : formatters.get(Math.min(i, formatters.size() - 1));
            if (arg instanceof Collection) {
                result[i] = formatter.format((Collection<?>) arg);
            } else if (arg instanceof Object[]) {
                result[i] = formatter.format(java.util.Arrays.asList((Object[]) arg));
            } else {
                result[i] = arg;
            }
        }
        return result;
    }
}
