/*
 * Reads the proposal XML out of an .aptx zip in one call. It opens the archive and parses the
 * manifest entry, then looks up the proposal entry's name under the APT attributes section and
 * returns that entry's bytes. The entry names are constants of AbstractTinaController, so reading
 * follows what the controller writes.
 */
package edu.belsavel.util.aptfile.jwst;

import edu.belsavel.tina.controller.AbstractTinaController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A proposal saved in the zip (.aptx) form: a manifest entry whose APT attributes name the entry
 * that holds the proposal's XML, as the controller writes it.
 */
public class JwstAptxFile {

    private final File fFile;

    public JwstAptxFile(File file) {
        fFile = file;
    }

    /**
     * The proposal's XML (read into memory, so the archive is closed again).
     *
     * @exception IOException if the archive cannot be read or does not name a proposal entry
     */
    public InputStream getProposalFile() throws IOException {
        // The archive is closed when the method returns, whether it succeeds or throws.
        try (ZipFile zip = new ZipFile(fFile)) {
            ZipEntry manifestEntry = zip.getEntry(AbstractTinaController.APT_MANIFEST_ENTRY);
            if (manifestEntry == null) {
                throw new IOException(fFile + " has no " + AbstractTinaController.APT_MANIFEST_ENTRY + " entry");
            }
            Manifest manifest;
            try (InputStream in = zip.getInputStream(manifestEntry)) {
                manifest = new Manifest(in);
            }
            // A missing attributes section or a missing name ends in the same IOException as a
            // name that matches no entry.
            Attributes attributes = manifest.getEntries().get(AbstractTinaController.APT_ATTRIBUTES);
            String name = (attributes == null) ? null : attributes.getValue(AbstractTinaController.PROPOSAL_FILE_ENTRY);
            ZipEntry proposalEntry = (name == null) ? null : zip.getEntry(name);
            if (proposalEntry == null) {
                throw new IOException(fFile + " names no proposal entry");
            }
            try (InputStream in = zip.getInputStream(proposalEntry)) {
                // Copying the bytes into an array lets the returned stream outlive the closed
                // archive.
                return new ByteArrayInputStream(in.readAllBytes());
            }
        }
    }
}
