package edu.belsavel.util.aptfile.jwst;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A proposal saved as a zip archive (.aptx): its "manifest" entry names, in the section
 * "AptAttributes" under "ProposalFilename", the entry that holds the proposal XML.
 */
public class JwstAptxFile {

    private static final String MANIFEST_ENTRY = "manifest";
    private static final String APT_ATTRIBUTES = "AptAttributes";
    private static final String PROPOSAL_FILE_ENTRY = "ProposalFilename";

    private final File fFile;
    private final String fProposalEntry;

    public JwstAptxFile(File iFile) throws IOException {
        fFile = iFile;
        try (ZipFile lZip = new ZipFile(iFile)) {
            ZipEntry lManifestEntry = lZip.getEntry(MANIFEST_ENTRY);
            if (lManifestEntry == null) {
                throw new IOException(iFile + " has no " + MANIFEST_ENTRY + " entry");
            }
            try (InputStream lIn = lZip.getInputStream(lManifestEntry)) {
                Attributes lAttributes = new Manifest(lIn).getAttributes(APT_ATTRIBUTES);
                fProposalEntry = (lAttributes == null) ? null : lAttributes.getValue(PROPOSAL_FILE_ENTRY);
            }
        }
        if (fProposalEntry == null) {
            throw new IOException(iFile + " names no proposal entry");
        }
    }

    /**
     * The proposal XML, read into memory so that the archive is closed again.
     */
    public InputStream getProposalFile() throws IOException {
        try (ZipFile lZip = new ZipFile(fFile)) {
            ZipEntry lEntry = lZip.getEntry(fProposalEntry);
            if (lEntry == null) {
                throw new IOException(fFile + " has no entry " + fProposalEntry);
            }
            try (InputStream lIn = lZip.getInputStream(lEntry)) {
                return new ByteArrayInputStream(lIn.readAllBytes());
            }
        }
    }
}
