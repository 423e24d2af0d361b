// Stand-in for the outside MSA planning library edu.belsavel.libmpt: reads and writes an MSA shutter
// configuration as CSV - the MSA state version it is built on, its name, and one line
// "quadrant,dispersion,spatial" (indices within the quadrant) per open shutter.
package edu.belsavel.libmpt.io.configuration;

import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.instrument.InstrumentModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

public final class ConfigurationIO {

    private static final String VERSION = "# version,";
    private static final String NAME = "# name,";
    private static final String HEADER = "quadrant,dispersion,spatial";

    private ConfigurationIO() {
    }

    public static void exportConfiguration(Configuration configuration, File file, InstrumentModel<?> model) throws IOException {
        List<? extends InstrumentModel.ShutterIndex> open = model.locations()
                .filter(shutter -> configuration.getShutterState(shutter) == ShutterState.OPEN)
                .collect(Collectors.toList());
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8))) {
            out.println(VERSION + nullToEmpty(configuration.getVersionOfInitialState()));
            if (configuration instanceof Configuration.ModifiableConfiguration modifiable && modifiable.getName() != null) {
                out.println(NAME + modifiable.getName());
            }
            out.println(HEADER);
            for (InstrumentModel.ShutterIndex shutter : open) {
                out.println(shutter.quadrant() + "," + shutter.quadrantDispersion() + "," + shutter.quadrantSpatial());
            }
            if (out.checkError()) {
                throw new IOException("Failed writing " + file);
            }
        }
    }

    /**
     * The configuration of the file: the model's MSA state of the version given, with the listed
     * shutters opened (those that cannot be commanded keep their state). Named after the file unless
     * it names itself.
     */
    public static Configuration.ModifiableConfiguration importConfiguration(File file, InstrumentModel<?> model) throws IOException {
        String version = null;
        String name = file.getName().replaceFirst("\\.[^.]*$", "");
        Configuration.ModifiableConfiguration configuration = null;
        try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            String line;
            int lineNumber = 0;
            while ((line = in.readLine()) != null) {
                lineNumber++;
                line = line.trim();
                if (line.isEmpty() || line.equals(HEADER)) {
                    continue;
                }
                if (line.startsWith(VERSION)) {
                    String v = line.substring(VERSION.length()).trim();
                    version = v.isEmpty() ? null : v;
                    continue;
                }
                if (line.startsWith(NAME)) {
                    name = line.substring(NAME.length()).trim();
                    continue;
                }
                if (line.startsWith("#")) {
                    continue;
                }
                if (configuration == null) {
                    configuration = model.makeConfiguration(version);
                }
                String[] fields = line.split(",");
                if (fields.length < 3) {
                    throw new IOException(file + ":" + lineNumber + ": expected quadrant,dispersion,spatial: " + line);
                }
                try {
                    InstrumentModel.ShutterIndex shutter = model.shutterIndexOf(Integer.parseInt(fields[0].trim()),
                            Integer.parseInt(fields[1].trim()), Integer.parseInt(fields[2].trim()));
                    if (configuration.getShutterState(shutter).canControl()) {
                        configuration.setShutterState(shutter, ShutterState.OPEN);
                    }
                } catch (NumberFormatException e) {
                    throw new IOException(file + ":" + lineNumber + ": not a shutter: " + line, e);
                }
            }
        }
        if (configuration == null) {
            configuration = model.makeConfiguration(version);
        }
        configuration.setName(name);
        return configuration;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
