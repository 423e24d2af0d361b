package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Preconditions;

import edu.belsavel.jwst.apt.io.AptDataAvailabilityNoticeGenerator;
import edu.belsavel.jwst.apt.io.JwstProposalFile;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.PreImageTde;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JOptionPane;

public class ExportPreImagesAction  extends TinaExportAction {

    private final JwstProposalSpecification fProposal;

    /**
     * Boolean system property. Only "true", in any letter case, makes templates point at the
     * exported copies.
     */
    final public static String PRE_IMAGE_EXPORT_UPDATE_REFERENCE = "jwst.update.preimage.references";
    final public static String PRE_IMAGE_EXPORT_REVISION_NUMBERS = "jwst.update.preimage.revision.number"; // Defaults to 0
    /**
     * Path of the notice file. If it is unset or empty, no notice is written.
     */
    public static final String PRE_IMAGE_EXPORT_DAN = "jwst.preimage.dan";
    public static final String PRE_IMAGE_EXPORT_DAN_ACK_ADDRESS = "jwst.preimage.dan.ack.address";
    public static final String PRE_IMAGE_EXPORT_DAN_SOURCE_COMPONENT = "jwst.preimage.dan.source.component";
    public static final String PRE_IMAGE_EXPORT_DAN_DESTINATION_COMPONENT = "jwst.preimage.dan.destination.component";

    final public static String INTERNAL_PROTOCOL = "internal://";
    final public static String ONLINE_PROTOCOL = "http://";
    final public static String FILE_PROTOCOL = "file://";

    /**
     * Files written by the current export. The list is cleared at the start of each export and
     * handed to the notice generator.
     */
    private final Collection<File> fFilesForDanExport = new Vector<File>();

    public ExportPreImagesAction(JwstProposalSpecification proposal) {
        super("Export NIRSpec MSA Catalog Associated Images");
        this.fProposal = Preconditions.checkNotNull(proposal);
    }


    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    @Override
    protected JwstProposalSpecification getDocument() {
        return fProposal;
    }


    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    @Override
    public String getType() {
        return "fits";
    }


    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    @Override
    public File exportFile(File aFile, String selectedType) {
        try {
            // Both arguments are ignored, and the export always goes to the default directory.
            // Success and failure are shown in dialogs, and a failure returns null.
            final File result = exportFile(getDefaultDirectory());
            TinaOptionPane.showMessageDialog(null, "Exported NIRSpec MSA pre images for " + getDocument() + " to \n" + getDefaultDirectory(), "Export Succeeded", JOptionPane.INFORMATION_MESSAGE);
            return result;
        } catch (IOException e) {
            TinaOptionPane.showMessageDialog(null, "Unable to export NIRSpec MSA pre images " + getDocument() + ".", "Export Failed", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }


    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public void actionPerformed(ActionEvent e) {
        // Exports straight to the default directory, without asking for a location.
        exportFile(null, null);
    }

    private int getPropId() {
        int id;
        try {
            // A non-numeric proposal ID becomes 0, so file names can still be formatted.
            id = Integer.parseInt(getDocument().getProposalID());
        } catch (NumberFormatException nfe) {
            id = 0;
        }
        return id;
    }

    public String generateName(int aFileCount) {
        // Example: proposal 1234, file count 7 and no revision property give
        // "jw01234007_000_pre-image.fits". A revision property that is not an integer throws
        // NumberFormatException.
        final int revisionNumber = Integer.valueOf(System.getProperty(PRE_IMAGE_EXPORT_REVISION_NUMBERS, "0"));
        return String.format("jw%05d%03d_%03d_pre-image.fits", getPropId(), aFileCount, revisionNumber);
    }



    public static String getOnlineReference(String aFileName) {
        return ONLINE_PROTOCOL + aFileName;
    }

    private String saveFile(File directory, InputStream stream, int aFileCount) throws IOException {
        final String filename = generateName(aFileCount);

        // The name depends only on the proposal ID, the counter and the revision. A second export
        // to the same directory therefore overwrites files with the same number.
        final File questFile = new File(directory.getCanonicalPath() + "/" + filename);
        final FileOutputStream outputStream = new FileOutputStream(questFile);
        JwstProposalFile.saveFile(outputStream, stream);
        outputStream.close();

        // Recorded only after the write succeeds, so the notice lists only files that were
        // written.
        fFilesForDanExport.add(questFile);

        return getOnlineReference(filename);
    }


    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -


    private void updateReference(PreImageTde aTde, String aReference) {
        // Without this property the proposal is left unchanged, so running the export again writes
        // the same files again.
        if (Boolean.valueOf(System.getProperty(PRE_IMAGE_EXPORT_UPDATE_REFERENCE, "false"))) {
            aTde.setPreImage(aReference);
        }
    }


    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public File exportFile(File directory) throws IOException {
        // Cleared first, so the notice lists only the files from this run.
        fFilesForDanExport.clear();
        new AttachedPreimagesProcessor() {
            @Override
            protected void updateFileReference(PreImageTde aTde, String aReference) {
                updateReference(aTde, aReference);
            }

            @Override
            protected String saveToFile(InputStream fStream) throws IOException {
                // The counter is read before the processor increments it, so the first saved file
                // gets count 0.
                return saveFile(directory, fStream, getCounter());
            }

        }.process(getDocument());

        // The notice is written only when a notice path is set and at least one file was exported
        // in this run.
        if (!System.getProperty(PRE_IMAGE_EXPORT_DAN, "").isEmpty() && !fFilesForDanExport.isEmpty()) {
            final AptDataAvailabilityNoticeGenerator danGenerator = new AptDataAvailabilityNoticeGenerator();
            danGenerator.setFiles(fFilesForDanExport);
            danGenerator.setDanFile(new File(System.getProperty(PRE_IMAGE_EXPORT_DAN, "")));

            danGenerator.setAckAddress(System.getProperty(PRE_IMAGE_EXPORT_DAN_ACK_ADDRESS, ""));
            // The proposal ID text is also used as the notice ID.
            danGenerator.setDanId(getDocument().getProposalID());

            danGenerator.setSourceComponent(System.getProperty(PRE_IMAGE_EXPORT_DAN_SOURCE_COMPONENT, ""));
            danGenerator.setDestinationComponent(System.getProperty(PRE_IMAGE_EXPORT_DAN_DESTINATION_COMPONENT, ""));

            danGenerator.generate();
        }

        // Returns the directory that was passed in, not any single exported file.
        return directory;
    }


    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public static abstract class AttachedPreimagesProcessor {
        /**
         * Number of files saved so far. Subclasses read it in saveToFile to number their output.
         */
        private int fCounter = 0;

        protected abstract String saveToFile(InputStream aStream) throws IOException;
        protected abstract void updateFileReference(PreImageTde aTde, String aReference);

        protected int getCounter() {
            return fCounter;
        }

        public void process(final JwstProposalSpecification proposal) throws IOException {
            // Templates are handled in the order the proposal returns them. A reference seen
            // earlier reuses its first exported reference, so a file shared by several templates
            // is saved only once.
            final List<PreImageTde> preImages = proposal.getChildren(PreImageTde.class);

            final Map<String, String> attachmentToFileMap = new HashMap<String, String>();
            for (PreImageTde tde : preImages) {
                final String reference = tde.getPreImage();

                // Nothing to do if empty
                if (reference == null || reference.isEmpty()) {
                    continue;
                }

                // Nothing to do if already exported
                if (reference.startsWith(ExportPreImagesAction.ONLINE_PROTOCOL)) {
                    continue;
                }

                // Keys are full reference strings, including the protocol prefix.
                if (attachmentToFileMap.containsKey(reference)) {
                    updateFileReference(tde, attachmentToFileMap.get(reference));
                    continue;
                }

                if (reference.startsWith(ExportPreImagesAction.INTERNAL_PROTOCOL)) {
                    final String locator = reference.substring(ExportPreImagesAction.INTERNAL_PROTOCOL.length());

                    if (attachmentToFileMap.containsKey(locator)) {
                        continue;
                    }

                    // Falls back to the current file when there is no previous file.
                    final File previousZip = proposal.getPreviousFile() == null ? proposal.getFile() : proposal.getPreviousFile();
                    // The archive is reopened for each new internal reference and searched entry
                    // by entry for a name equal to the locator. If no entry matches, nothing is
                    // saved, the counter stays the same and the template keeps its reference.
                    final JarFile jarFile = new JarFile(previousZip);
                    final Enumeration<JarEntry> entries = jarFile.entries();
                    while (entries.hasMoreElements()) {
                        JarEntry entry = entries.nextElement();
                        if (entry.getName().equals(locator)) {
                            final InputStream jarStream = jarFile.getInputStream(entry);
                            final String onlineReference = saveToFile(jarStream);

                            updateFileReference(tde, onlineReference);

                            jarStream.close();

                            attachmentToFileMap.put(reference, onlineReference);

                            // The counter advances only after a file is saved, so output numbers
                            // stay consecutive.
                            fCounter++;

                            break;
                        }
                    }
                    jarFile.close();
                } else if (reference.startsWith(ExportPreImagesAction.FILE_PROTOCOL)) {
                    final String path = reference.substring(ExportPreImagesAction.FILE_PROTOCOL.length());
                    final FileInputStream stream = new FileInputStream(path);
                    final String onlineReference = saveToFile(stream);
                    updateFileReference(tde, onlineReference);
                    stream.close();
                    attachmentToFileMap.put(reference, onlineReference);
                    fCounter++;
                }
            }
        }
    }
}
