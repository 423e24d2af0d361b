/*
 * Lets an object that writes messages supply its own logging level threshold.
 */
package gov.nasa.gsfc.util;

import java.util.logging.Level;

/**
 * An object that sets its own level for the {@link MessageLogger}: messages it writes below that
 * level are dropped.
 */
public interface MessageSource {

    public Level getMessageLogTypes();
}
