/*
 * Writes a data availability notice as XML, listing a set of files with their sizes. The caller
 * sets all six fields through the setters and then calls generate, which hands them to the static
 * generateDan. The notice is written to a .tmp sibling first and then renamed to the requested
 * name. generate returns whether that rename succeeded.
 */
package edu.belsavel.jwst.apt.io;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;

import edu.belsavel.dang.DanAckFileSpec;
import edu.belsavel.dang.DanGenerationException;
import edu.belsavel.dang.DataAvailabilityNotice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Collection;

public class AptDataAvailabilityNoticeGenerator {

    private Collection<File> files;
    private File danFile;
    private String ackAddress;
    private String danId;
    private String sourceComponent;
    private String destinationComponent;

    public boolean generate() {
        return generateDan(files, danFile, ackAddress, danId, sourceComponent, destinationComponent);
    }

    private static boolean generateDan(Collection<File> files, File danFile, String ackAddress, String danId,
                                       String sourceComponent, String destinationComponent) {
        // The path must contain ".xml", or an IllegalArgumentException is thrown. The temporary
        // name is derived by replacing ".xml" with ".tmp", so "/out/dan.xml" becomes
        // "/out/dan.tmp".
        Preconditions.checkArgument(danFile.getAbsolutePath().contains(".xml"));


        // Each input file becomes one entry through FileToDanAckFileSpec. The entries are copied
        // into an immutable list in the collection's iteration order.
        DataAvailabilityNotice dan = new DataAvailabilityNotice(DataAvailabilityNotice.DanEnv.OPS,
                danId,
                DataAvailabilityNotice.Subsystem.PPS,
                sourceComponent,
                true,
                ackAddress,
                DataAvailabilityNotice.Subsystem.DMS,
                destinationComponent,
                true,
                ImmutableList.copyOf(Collections2.transform(files, new FileToDanAckFileSpec())));


        FileOutputStream fos = null;
        // Written to a temporary file first, then renamed into place
        File tmpDan = new File(danFile.getAbsolutePath().replace(".xml", ".tmp"));
        try {
            fos = new FileOutputStream(tmpDan);
        } catch (FileNotFoundException fnfe) {
            // The method has no throws clause, so DanGenerationException is unchecked. It wraps
            // the failure to open the temporary file.
            throw new DanGenerationException(fnfe);
        }
        dan.writeXml(fos, DataAvailabilityNotice.Type.DAN);
        try {
            fos.close();
        } catch (IOException ioe) {
            throw new DanGenerationException(ioe);
        }

        // renameTo reports failure by returning false instead of throwing. In that case the .tmp
        // file stays on disk.
        return tmpDan.renameTo(danFile);
    }

    public void setFiles(Collection<File> files) {
        this.files = files;
    }

    public void setDanFile(File danFile) {
        this.danFile = danFile;
    }

    public void setAckAddress(String ackAddress) {
        this.ackAddress = ackAddress;
    }

    public void setDanId(String danId) {
        this.danId = danId;
    }

    public void setSourceComponent(String sourceComponent) {
        this.sourceComponent = sourceComponent;
    }

    public void setDestinationComponent(String destinationComponent) {
        this.destinationComponent = destinationComponent;
    }


    private static class FileToDanAckFileSpec implements Function<File, DanAckFileSpec> {

        @Override
        public DanAckFileSpec apply(File input) {
            // Spaces in the absolute path become "%20", so "/a b/c.fits" is listed as
            // "/a%20b/c.fits". The format is always "FITS" and the status is always RECEIVED. The
            // size comes from File.length(), which is 0 for a file that does not exist.
            return new DanAckFileSpec(
                    input.getAbsolutePath().replaceAll(" ", "%20"),
                    "FITS",
                    BigInteger.valueOf(input.length()),
                    DanAckFileSpec.Status.RECEIVED);
        }

    }

}
