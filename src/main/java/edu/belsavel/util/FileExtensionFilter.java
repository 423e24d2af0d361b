package edu.belsavel.util;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

/**
    FileExtensionFilter implements the FileFilter interface,
    allowing certain files to be viewed based on their extension.
    The class is case sensitive or insensitive depending on
    user selection, and the class provides a mixed file and
    directory mode where any directory and just certain files
    (specified by file extension) can be shown.
*/
@SuppressWarnings( "serial" )
public class FileExtensionFilter extends FileFilter {
    private static final String     NO_EXTENSIONS_DESCRIPTION   = "No Extensions Set".intern();

    private boolean                 fCaseSensitive              = false;
    private boolean                 fAnyDirectoryAllowed        = true;
    /**
     * Holds normalized, interned extensions so containsExtension can compare them with ==.
     */
    private final Set<String>       fExtensions                 = new HashSet<String>();

    public FileExtensionFilter(boolean caseSensitive, boolean anyDirectoryAllowed) {
        fCaseSensitive = caseSensitive;
        fAnyDirectoryAllowed = anyDirectoryAllowed;
    }

    /**
        Tell the file chooser if a file can be chosen (directories are OK)
        based on the filter's configuration.
    */
    public boolean accept(File file) {
        // A file with no extension is accepted only as a directory, and only when directories are
        // allowed.
        return (fAnyDirectoryAllowed && (file.isDirectory())) ||
               containsExtension(getExtension(file));
    }

    public FileExtensionFilter addExtension(String extension) {
        if ((extension != null) && (extension.length() > 0) &&
            (!containsExtension(extension))) {
            // Duplicates are skipped after normalization; when case-insensitive, "TXT" and "txt"
            // become one entry.
            fExtensions.add(normalizeExtension(extension));
        }

        return this;
    }

    public void clearExtensions () {

        fExtensions.clear();
    }

    private final boolean containsExtension(String candidate) {
        boolean rtnVal = false;

        // Interning the candidate makes == against the stored interned strings equivalent to
        // equals.
        if ((candidate = normalizeExtension(candidate)) != null) {
            for (Iterator i = fExtensions.iterator(); i.hasNext();) {
                if (candidate == (String) i.next()) {
                    rtnVal = true;

                    break;
                }
            }
        }

        return rtnVal;
    }

    private final String normalizeExtension(String original) {
        String result = null;

        if (original != null) {
            if (fCaseSensitive) {
                result = original.intern();
            } else {
                result = original.toLowerCase().intern();
            }
        }

        return result;
    }

    public String[] getExtensions() {
        return (String[]) fExtensions.toArray(new String[0]);
    }

    public boolean isCaseSensitive() {
        return fCaseSensitive;
    }

    public String getDescription() {
        String description = FileExtensionFilter.NO_EXTENSIONS_DESCRIPTION;

        if (fExtensions.size() > 0) {
            Iterator i = fExtensions.iterator();

            // Order follows HashSet iteration, not the order extensions were added.
            description = "*." + (String) i.next();

            while (i.hasNext()) {
                description += ("," + "*." + (String) i.next());
            }
        }

        return description;
    }

    private static final String getExtension(File file) {
        String extension = null;

        if (file != null) {
            String filename = file.getName();

            int i = filename.lastIndexOf('.');

            // A dot that is first or last yields no extension: ".profile" and "name." give null,
            // while "a.tar.gz" gives "gz".
            if ((i > 0) && (i < (filename.length() - 1))) {
                extension = filename.substring(i + 1);
            }
        }

        return extension;
    }
}
