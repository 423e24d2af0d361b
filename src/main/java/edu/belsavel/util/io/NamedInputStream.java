package edu.belsavel.util.io;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * An input stream with a name, such as the entry name it is to be stored under in an archive.
 */
public class NamedInputStream extends FilterInputStream {

    private final String fName;

    public NamedInputStream(String name, InputStream in) {
        super(in);
        fName = name;
    }

    public String getName() {
        return fName;
    }
}
