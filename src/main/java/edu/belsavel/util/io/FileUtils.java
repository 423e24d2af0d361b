package edu.belsavel.util.io;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * File helpers: copying, file name extensions, and adding entries to a zip (jar) file.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Copies the file over the destination (replacing it) and keeps its modification time.
     *
     * @return whether the copy succeeded; a failure is logged
     */
    public static boolean copy(File from, File to) {
        try {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            return true;
        } catch (IOException | RuntimeException e) {
            MessageLogger.getInstance().writeError(FileUtils.class, "Unable to copy " + from + " to " + to + ": " + e);
            return false;
        }
    }

    /** The file with the extension added, unless its name already ends with it (in any case). */
    public static File fileWithExtension(File file, String extension) {
        String suffix = "." + extension;
        if (file.getName().toLowerCase().endsWith(suffix.toLowerCase())) {
            return file;
        }
        return new File(file.getParentFile(), file.getName() + suffix);
    }

    /** The file's name without its last extension: "prop.aptx" gives "prop". */
    public static String getFilenameWithoutExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return (dot > 0) ? name.substring(0, dot) : name;
    }

    /**
     * Adds the streams as entries (under their names) to the zip file, which is rewritten. An entry
     * of the same name already in the file is replaced when replace is true, and otherwise kept
     * (the stream is then not added). The streams are closed.
     */
    public static void addInputStreams(File zipFile, NamedInputStream[] streams, boolean replace) throws IOException {
        Map<String, NamedInputStream> added = new HashMap<String, NamedInputStream>();
        for (NamedInputStream stream : streams) {
            added.put(stream.getName(), stream);
        }
        File temp = File.createTempFile(zipFile.getName(), ".tmp", zipFile.getAbsoluteFile().getParentFile());
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(temp.toPath()))) {
            if (zipFile.exists()) {
                try (ZipFile in = new ZipFile(zipFile)) {
                    for (Enumeration<? extends ZipEntry> entries = in.entries(); entries.hasMoreElements();) {
                        ZipEntry entry = entries.nextElement();
                        if (added.containsKey(entry.getName())) {
                            if (replace) {
                                continue;
                            }
                            added.remove(entry.getName()).close();
                        }
                        out.putNextEntry(new ZipEntry(entry.getName()));
                        try (InputStream data = in.getInputStream(entry)) {
                            transfer(data, out);
                        }
                        out.closeEntry();
                    }
                }
            }
            for (NamedInputStream stream : streams) {
                if (added.containsKey(stream.getName())) {
                    out.putNextEntry(new ZipEntry(stream.getName()));
                    try (InputStream data = stream) {
                        transfer(data, out);
                    }
                    out.closeEntry();
                }
            }
        } catch (IOException e) {
            temp.delete();
            throw e;
        }
        Files.move(temp.toPath(), zipFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static void transfer(InputStream in, OutputStream out) throws IOException {
        in.transferTo(out);
    }
}
