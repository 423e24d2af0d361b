package edu.belsavel.orbitplanner;

import gov.nasa.gsfc.util.MessageSource;

import java.util.logging.Level;

// Message source used by the orbit planner message log.
public class Opms implements MessageSource {

    /**
     * Mask that can be used to tell the message log to
     * filter out different types of messages.
     */
    private Level fTypeMask = Level.ALL;

    // Instance/source of this message source
    private static Opms sInstance = null;

    public void setMessageLogTypes (Level aMessageLogTypes) {
        fTypeMask = aMessageLogTypes;
    }

    public Level getMessageLogTypes () {
        return fTypeMask;
    }

    /**
     * Makes this object the one getSource returns from now on, replacing any earlier instance.
     */
    public synchronized void setSource() {
        sInstance = this;
    }

    public static Opms getSource() {
        if (sInstance == null) {
            // Lazy creation with a second null check under a lock on the Opms Class object. The
            // class reference is looked up by name once and then cached.
            synchronized (sOpmsClass == null ? (sOpmsClass = classForName("edu.belsavel.orbitplanner.Opms")) : sOpmsClass) {
                if (sInstance == null) {
                    sInstance = new Opms();
                }
            }
        }

        return sInstance;
    }


    static Class sOpmsClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException ex) {
            // A missing class is rethrown as an Error, so callers need no checked-exception
            // handling.
            throw new NoClassDefFoundError( ex.getMessage());
        }

    }


}// Opms
