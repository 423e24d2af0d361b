/*
 * Offers static open, save and folder dialogs that all go through one lazily created chooser. On
 * the first call, getFileChooser reads the os.name property and picks a wrapper around the AWT
 * FileDialog on Mac OS, or around a Swing JFileChooser everywhere else. Both wrappers implement
 * the private interface, so each static method just forwards to the chosen one. The single
 * instance keeps its title, directory, selection and multiple mode between calls, so callers set
 * those before showing a dialog and read getSelectedFile or getSelectedFiles after it closes.
 */
package edu.belsavel.tina.controller;

import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.FileDialog;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Shared file chooser that uses the native file dialog on Mac OS and a JFileChooser elsewhere.
 */
public class TinaFileChooser {

    /**
     * Set on first use and kept for the life of the class, so settings carry over from one dialog
     * to the next.
     */
    private static TinaFileChooserInterface defaultFileChooser = null;

    private static TinaFileChooserInterface getFileChooser() {
        // The platform is chosen only once; a later change to os.name has no effect on the chooser
        // already made.
        if (defaultFileChooser == null) {
            // Use the native AWT file dialog on Mac OS
            String lOS = System.getProperty("os.name", "");
            // The match ignores case, so "Mac OS X" selects the FileDialog wrapper. Any other
            // name, or a missing property (read as ""), selects the Swing one.
            if (lOS.toLowerCase().contains("mac os")) {
                defaultFileChooser = new FileDialogWrapper();
            } else {
                defaultFileChooser = new FileChooserWrapper();
            }
        }

        return defaultFileChooser;
    }

    /**
     * Common contract for both dialog back ends. The show methods return JFileChooser option codes
     * on either platform, so callers can compare against APPROVE_OPTION.
     */
    private interface TinaFileChooserInterface {
        public File getSelectedFile();

        /** The files chosen in multiple mode (the one file chosen otherwise). */
        public File[] getSelectedFiles();

        public void setMultipleMode(boolean iMultiple);

        public void setSelectedFile(File iFile);

        public File getCurrentDirectory();

        public void setCurrentDirectory(File iDirectory);

        public void setDialogTitle(String iTitle);

        /**
         * In the Swing back end, the first filter in the array becomes the active one.
         */
        public int showSaveDialog(FileFilter[] iFilters);

        public int showOpenDialog(FileFilter[] iFilters);

        public int showDirectoryDialog();

        public boolean confirmFileReplace(File newFile);
    }

    private static class FileChooserWrapper implements TinaFileChooserInterface {
        private final JFileChooser fFileChooser = new JFileChooser();

        public FileChooserWrapper() {}

        @Override
        public File getCurrentDirectory() {
            return fFileChooser.getCurrentDirectory();
        }

        @Override
        public void setCurrentDirectory(File iDirectory) {
            fFileChooser.setCurrentDirectory(iDirectory);
        }

        @Override
        public File getSelectedFile() {
            return fFileChooser.getSelectedFile();
        }

        @Override
        public File[] getSelectedFiles() {
            File[] lFiles = fFileChooser.getSelectedFiles();
            // With multi-selection off, JFileChooser reports an empty array, so a single chosen
            // file is wrapped in a one-element array. When nothing is chosen, the empty array is
            // returned.
            return (lFiles.length == 0 && getSelectedFile() != null) ? new File[]{getSelectedFile()} : lFiles;
        }

        @Override
        public void setMultipleMode(boolean iMultiple) {
            fFileChooser.setMultiSelectionEnabled(iMultiple);
        }

        @Override
        public void setSelectedFile(File iFile) {
            fFileChooser.setSelectedFile(iFile);
        }

        @Override
        public void setDialogTitle(String title) {
            fFileChooser.setDialogTitle(title);
        }

        private void setFileExtensionFilters(FileFilter[] iFilters) {
            // Filters from the previous dialog are removed first, so each show call offers only
            // its own filters.
            fFileChooser.resetChoosableFileFilters();

            if (iFilters != null) {
                for (int i = 0; i < iFilters.length; i++) {
                    fFileChooser.addChoosableFileFilter(iFilters[i]);
                }
            }

            // The accept-all filter stays available. When filters are given, the first one is
            // selected; null or an empty array leaves the selection to JFileChooser.
            fFileChooser.setAcceptAllFileFilterUsed(true);
            if ((iFilters != null) && (iFilters.length > 0)) fFileChooser.setFileFilter(iFilters[0]);
        }

        @Override
        public int showOpenDialog(FileFilter[] iFilters) {
            setFileExtensionFilters(iFilters);
            // Each dialog is parented on a new JFrame that is never shown.
            return fFileChooser.showOpenDialog(new JFrame());
        }

        @Override
        public int showSaveDialog(FileFilter[] iFilters) {
            setFileExtensionFilters(iFilters);
            return fFileChooser.showSaveDialog(new JFrame());
        }

        @Override
        public int showDirectoryDialog() {
            setFileExtensionFilters(null);
            // Directory mode applies only to this dialog. The finally block restores files-only
            // mode even if showing throws, so later open and save dialogs are unaffected.
            fFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            try {
                return fFileChooser.showOpenDialog(new JFrame());
            } finally {
                fFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            }
        }

        @Override
        public boolean confirmFileReplace(File iNewFile) {
            // Returns true only for Yes; No or closing the prompt gives false.
            return (TinaOptionPane.showConfirmDialog(null, "Replace " + iNewFile + "?", "Replace File?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);
        }
    }

    /**
     * Wraps the AWT FileDialog, used on Mac OS.
     */
    private static class FileDialogWrapper implements TinaFileChooserInterface {
        /**
         * A single FileDialog is reused, so its directory, file name and mode persist between
         * dialogs.
         */
        private final FileDialog fDialog = new FileDialog(new JFrame());

        FileDialogWrapper() {}

        @Override
        public File getCurrentDirectory() {
            // A null directory becomes new File(""), the empty abstract path.
            return new File(fDialog.getDirectory() == null ? "" : fDialog.getDirectory());
        }

        @Override
        public void setCurrentDirectory(File iDirectory) {
            fDialog.setDirectory(iDirectory == null ? "" : iDirectory.getAbsolutePath());
        }

        @Override
        public File getSelectedFile() {
            // Returns null while no file name is set; otherwise the directory and file strings are
            // joined into one path.
            String lFileStr = fDialog.getDirectory() + fDialog.getFile();
            File lFile = (fDialog.getFile() == null) ? null : new File(lFileStr);
            return lFile;
        }

        @Override
        public File[] getSelectedFiles() {
            // FileDialog gives an empty array when nothing was chosen; unlike the Swing wrapper,
            // there is no one-file fallback.
            return fDialog.getFiles();
        }

        @Override
        public void setMultipleMode(boolean iMultiple) {
            fDialog.setMultipleMode(iMultiple);
        }

        @Override
        public void setSelectedFile(File iFile) {
            // iFile must be non-null. A file with no parent passes a null directory to the dialog.
            fDialog.setDirectory(iFile.getParent());
            fDialog.setFile(iFile.getName());
        }

        @Override
        public void setDialogTitle(String title) {
            fDialog.setTitle(title);
        }

        // Filters are not applied to the native file dialog.
        private void setFileExtensionFilters(FileFilter[] iFilters) {
        }

        @Override
        public int showOpenDialog(FileFilter[] iFilters) {
            setFileExtensionFilters(iFilters);
            // The mode is set on every show because the same dialog serves open, save and folder
            // requests.
            fDialog.setMode(FileDialog.LOAD);
            // FileDialog is modal, so this blocks until the user closes it. A null file name
            // afterwards is reported as CANCEL_OPTION.
            fDialog.setVisible(true);
            if (fDialog.getFile() != null)
                return JFileChooser.APPROVE_OPTION;
            else
                return JFileChooser.CANCEL_OPTION;
        }

        @Override
        public int showSaveDialog(FileFilter[] iFilters) {
            setFileExtensionFilters(iFilters);
            fDialog.setMode(FileDialog.SAVE);
            fDialog.setVisible(true);
            if (fDialog.getFile() != null)
                return JFileChooser.APPROVE_OPTION;
            else
                return JFileChooser.CANCEL_OPTION;
        }

        @Override
        public int showDirectoryDialog() {
            // The native dialog picks folders only while this property is set.
            System.setProperty("apple.awt.fileDialogForDirectories", "true");
            try {
                // Reuses the open dialog with no filters. The finally block resets the property,
                // so later open dialogs pick files again; the chosen folder is then read through
                // getSelectedFile.
                return showOpenDialog(null);
            } finally {
                System.setProperty("apple.awt.fileDialogForDirectories", "false");
            }
        }

        @Override
        public boolean confirmFileReplace(File iNewFile) {
            // A path equal to the dialog's current selection returns true without asking, and any
            // other path shows a yes/no prompt. This expects a file to be selected, since
            // getSelectedFile returns null otherwise.
            if (!(iNewFile.getAbsolutePath()).equals(getSelectedFile().getAbsolutePath())) {
                return (TinaOptionPane.showConfirmDialog(null, "Replace " + iNewFile + "?", "Replace File?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);
            } else {
                return true;
            }
        }
    }

    public static File getSelectedFile() {
        return getFileChooser().getSelectedFile();
    }

    public static File[] getSelectedFiles() {
        return getFileChooser().getSelectedFiles();
    }

    public static void setMultipleMode(boolean iMultiple) {
        getFileChooser().setMultipleMode(iMultiple);
    }

    public static void setSelectedFile(File iFile) {
        getFileChooser().setSelectedFile(iFile);
    }

    public static File getCurrentDirectory() {
        return getFileChooser().getCurrentDirectory();
    }

    public static void setCurrentDirectory(File iDirectory) {
        getFileChooser().setCurrentDirectory(iDirectory);
    }

    public static void setDialogTitle(String iTitle) {
        getFileChooser().setDialogTitle(iTitle);
    }

    /**
     * Varargs form, so a call with no filters passes an empty array.
     */
    public static int showSaveDialog(FileFilter... iFilters) {
        return getFileChooser().showSaveDialog(iFilters);
    }

    public static int showOpenDialog(FileFilter[] iFilters) {
        return getFileChooser().showOpenDialog(iFilters);
    }

    /**
     * The title is set on the shared chooser and stays for later dialogs until it is changed
     * again.
     */
    public static int showSaveDialog(FileFilter[] iFilters, String iTitle) {
        setDialogTitle(iTitle);
        return showSaveDialog(iFilters);
    }

    public static int showOpenDialog(FileFilter[] iFilters, String iTitle) {
        setDialogTitle(iTitle);
        return showOpenDialog(iFilters);
    }

    /**
     * Lets the user pick a folder; getSelectedDirectory then gives it.
     */
    public static int showDirectoryDialog() {
        return getFileChooser().showDirectoryDialog();
    }

    public static File getSelectedDirectory() {
        // Both back ends hold the chosen folder as the selected file.
        return getSelectedFile();
    }

    public static boolean confirmFileReplace(File newFile) {
        return getFileChooser().confirmFileReplace(newFile);
    }
}
