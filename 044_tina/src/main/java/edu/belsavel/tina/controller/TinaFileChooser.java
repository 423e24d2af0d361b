/*
 * Provides one static file-chooser facade over two implementations of a private interface. A
 * native AWT FileDialog is used when the os.name property contains "mac os", and a Swing
 * JFileChooser is used otherwise. The chosen implementation is created lazily on first use and
 * then shared, so the selected file, directory, title and filters set by one call carry into later
 * calls. Both implementations report the outcome of their show methods as JFileChooser result
 * codes.
 */
package edu.belsavel.tina.controller;

import edu.belsavel.tina.view.TinaOptionPane;
import edu.belsavel.util.FileExtensionFilter;

import java.awt.FileDialog;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

/**
 * This class is a generic fileChooser interface.  It uses a native FileDialog on Mac OS
 * and a JFileChooser elsewhere.
 */
public class TinaFileChooser {
    private static TinaFileChooserInterface defaultFileChooser = null;
    private static TinaFileChooserInterface getFileChooser() {
        if (defaultFileChooser == null) {
            // A missing property defaults to "", which picks the Swing chooser. Matching is
            // case-insensitive, so "Mac OS X" lowers to "mac os x" and selects FileDialog.
            String osName = System.getProperty("os.name", "");
            if (osName.toLowerCase().contains("mac os")) {
                defaultFileChooser = new FileDialogWrapper();
            } else {
                defaultFileChooser = new FileChooserWrapper();
            }
        }
        return defaultFileChooser;
    }

    public static File getSelectedFile() {
        return getFileChooser().getSelectedFile();
    }

    public static void setSelectedFile(File file) {
        getFileChooser().setSelectedFile(file);
    }

    public static File getCurrentDirectory() {
        return getFileChooser().getCurrentDirectory();
    }

    public static void setCurrentDirectory(File file) {
        getFileChooser().setCurrentDirectory(file);
    }

    public static void setDialogTitle(String title) {
        getFileChooser().setDialogTitle(title);
    }

    public static int showSaveDialog(FileExtensionFilter[] filters) {
        return getFileChooser().showSaveDialog(filters);
    }

    public static int showOpenDialog(FileExtensionFilter[] filters) {
        return getFileChooser().showOpenDialog(filters);
    }

    public static boolean confirmFileReplace(File file) {
        return getFileChooser().confirmFileReplace(file);
    }

    private static interface TinaFileChooserInterface {
        public File getSelectedFile();

        public void setSelectedFile(File file);

        public File getCurrentDirectory();

        public void setCurrentDirectory(File file);

        public void setDialogTitle(String title);

        public int showSaveDialog(FileExtensionFilter[] filters);

        public int showOpenDialog(FileExtensionFilter[] filters);

        public boolean confirmFileReplace(File file);
    }

    private static class FileChooserWrapper implements TinaFileChooserInterface {
        private final JFileChooser fFileChooser = new JFileChooser();

        public FileChooserWrapper() {

        }

        public File getCurrentDirectory() {
            return fFileChooser.getCurrentDirectory();
        }

        public void setCurrentDirectory(File directory) {
            fFileChooser.setCurrentDirectory(directory);
        }

        public File getSelectedFile() {
            return fFileChooser.getSelectedFile();
        }

        public void setSelectedFile(File file) {
            fFileChooser.setSelectedFile(file);
        }

        public void setDialogTitle(String title) {
            fFileChooser.setDialogTitle(title);
        }

        /**
         * Clears the filters left from the previous dialog, adds each given filter, keeps
         * accept-all available and makes the first given filter active. A null or empty array
         * leaves only accept-all. The casts require each filter to also be a Swing FileFilter.
         */
        private void setFileExtensionFilters(FileExtensionFilter[] filters) {
            fFileChooser.resetChoosableFileFilters();
            if (filters != null) {
                for (int i = 0; i < filters.length; i++) {
                    fFileChooser.addChoosableFileFilter((FileFilter) filters[i]);
                }
            }
            fFileChooser.setAcceptAllFileFilterUsed(true);
            if (filters != null && filters.length > 0) {
                fFileChooser.setFileFilter((FileFilter) filters[0]);
            }
        }

        public int showOpenDialog(FileExtensionFilter[] filters) {
            setFileExtensionFilters(filters);

            // A fresh JFrame is created as the parent on every call.
            return fFileChooser.showOpenDialog(new JFrame());
        }

        public int showSaveDialog(FileExtensionFilter[] filters) {
            setFileExtensionFilters(filters);

            return fFileChooser.showSaveDialog(new JFrame());
        }

        /**
         * Only a Yes answer returns true; any other result counts as refusal.
         */
        public boolean confirmFileReplace(File file) {
            return
                (TinaOptionPane.showConfirmDialog(
                    null,
                    "Replace " + file + "?",
                    "Replace File?",
                    TinaOptionPane.YES_NO_OPTION) ==
                TinaOptionPane.YES_OPTION);
        }
    }

    private static class FileDialogWrapper implements TinaFileChooserInterface {
        private final FileDialog fDialog;


        FileDialogWrapper() {
            fDialog = new FileDialog(new JFrame());
        }

        public File getCurrentDirectory() {
            // A null directory yields new File(""), an empty relative path, rather than null.
            return new File(fDialog.getDirectory() == null ? "" : fDialog.getDirectory());
        }

        public void setCurrentDirectory(File directory) {
            fDialog.setDirectory(directory == null ? "" : directory.getAbsolutePath());
        }

        public File getSelectedFile() {
            // The directory string is followed directly by the file name, with no separator
            // inserted. When no file has been chosen, the method returns null.
            String path = fDialog.getDirectory() + fDialog.getFile();
            return fDialog.getFile() == null ? null : new File(path);
        }

        public void setSelectedFile(File file) {
            // The file is split into its parent directory and its name, so it must not be null.
            fDialog.setDirectory(file.getParent());
            fDialog.setFile(file.getName());
        }

        public void setDialogTitle(String title) {
            fDialog.setTitle(title);
        }

        /**
         * A null array leaves any filter from an earlier call in place. Otherwise a name passes
         * when at least one given filter accepts it, and an empty array rejects every file.
         */
        private void setFileExtensionFilters(final FileExtensionFilter[] iFilters) {
            if (iFilters != null) {
                fDialog.setFilenameFilter(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        for (FileExtensionFilter filter : iFilters) {
                            if (filter.accept(new File(dir, name))) {
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }
        }

        public int showOpenDialog(FileExtensionFilter[] filters) {
            setFileExtensionFilters(filters);
            fDialog.setMode(FileDialog.LOAD);
            fDialog.setVisible(true);

            // A FileDialog is modal, so setVisible returns only after it closes. A null file name
            // at that point means the user cancelled.
            return fDialog.getFile() != null ? JFileChooser.APPROVE_OPTION : JFileChooser.CANCEL_OPTION;
        }

        public int showSaveDialog(FileExtensionFilter[] filters) {
            setFileExtensionFilters(filters);
            fDialog.setMode(FileDialog.SAVE);
            fDialog.setVisible(true);

            return fDialog.getFile() != null ? JFileChooser.APPROVE_OPTION : JFileChooser.CANCEL_OPTION;
        }

        public boolean confirmFileReplace(File file) {
            // When the file matches the one just chosen in the dialog, true is returned without
            // asking. Any other file gets the same yes/no prompt as the Swing variant.
            if (!file.getAbsolutePath().equals(getSelectedFile().getAbsolutePath())) {
                return
                    (TinaOptionPane.showConfirmDialog(
                        null,
                        "Replace " + file + "?",
                        "Replace File?",
                        TinaOptionPane.YES_NO_OPTION) ==
                            TinaOptionPane.YES_OPTION);
            } else {
                return true;
            }
        }
    }
}
