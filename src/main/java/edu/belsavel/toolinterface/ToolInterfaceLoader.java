package edu.belsavel.toolinterface;

import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;

/**
 * This class is used by the Tool Interface to facilitate communication
 * between tools.  It contains the methods for managing the property change
 * listeners that perform the cross-communication.
 * <p>
 * Loader classes that provide tool interfaces must be named
 * &lt;package&gt;.&lt;tool name&gt;.Loader, where &lt;package&gt; is the
 * package of this class.
 */

public class ToolInterfaceLoader {

	/**
	 * Hashtable that associates tool names with the property change listeners
	 * registered for them.
	 */
	static Hashtable<String, PropertyChangeListener> toolListeners =
		new Hashtable<String, PropertyChangeListener>();

    /**
     * Obtain the full class name given the short class name, which is the supplied toolName.
     * @param toolName name of the tool, e.g., predictor.
     * @return the full class path of the supplied tool.
     */
    static String getClassName(String toolName) {

        // Get the class name of the current tool.
        String name = ToolInterfaceLoader.class.getName();
        if (name == null) {
            // Unexpected error, in this case don't qualify the name.
            return toolName;
        }
        else {
            // For a tool named "vtt" this gives "edu.belsavel.toolinterface.vtt.Loader".
            return name.substring( 0, name.lastIndexOf('.') + 1) + toolName + ".Loader";
        }
    }

    /**
     * Return true if a listener is registered for the tool, or if the tool's
     * Loader class reports through its isAvailable method that it is available.
     */
    public static boolean isAvailable(String toolName) {
		// First check existing hashtable.
		synchronized (toolListeners) {
			// A registered listener counts as available without loading the Loader class.
			if ( toolListeners.get(toolName) != null ) {
				return true;
			}
		}
        // Not in the hash table, either not registered or not present.
        try {
            Class toolClass = Class.forName(getClassName(toolName));
            // getDeclaredMethod finds only a no-argument isAvailable declared on the Loader
            // itself, not one that is inherited.
            Method m = toolClass.getDeclaredMethod("isAvailable");

            // Handles static method, or object -- either is ok.
            if ( (m.getModifiers() & Modifier.STATIC) != 0) {
                return (Boolean) m.invoke(null);
            }
            else {
                // An instance method needs a public no-argument constructor; a new Loader instance
                // is created on every call.
                return (Boolean) m.invoke(toolClass.newInstance());
            }
            
        }
        catch (java.lang.NoClassDefFoundError clde) {
        	// Ignore this exception.
        	return false;
        }
        catch (Throwable e) {
			// Any failure, such as a missing class or method, an inaccessible constructor or a
			// non-Boolean return, is reported as unavailable.
			return false;
    	}
	}

	/**
	 * Return the listener registered for the tool, or else a new instance of the
	 * tool's Loader class if it is a property change listener.
	 */
	public static PropertyChangeListener getListener(String toolName) {
		// First check existing hashtable.
		synchronized (toolListeners) {
			PropertyChangeListener pcl = toolListeners.get(toolName);
			if ( pcl != null ) {
				return pcl;
			}
		}
        // Not in the hash table, either not registered or not present.

        try {
            // This is created outside the lock, so two threads may each build their own instance.
            Object obj = Class.forName(getClassName(toolName)).newInstance();
            if (! (obj instanceof PropertyChangeListener) ) {
                // Must register a property change listener.
                return null;
            }
            else {
                // The map is checked again because a listener may have been registered while the
                // instance was being created; the registered one wins.
                synchronized(toolListeners) {
                    PropertyChangeListener pcl = toolListeners.get(toolName);
                    if ( pcl != null ) {
                        return pcl;
                    }
                }
            }
            // The new instance is not put into toolListeners, so each later call creates another
            // one until registerListener is used.
            return (PropertyChangeListener) obj;
        }
        catch (Exception e) {
            // Unable to create the class. Can't use a tool interface.
            System.err.println("Exception encounted creating class" + e);
            return null;
        }

	}

	/**
	 * Register a listener that provides access to the named tool.
	 */
	public static void registerListener(String toolName, PropertyChangeListener pcl) {
		synchronized ( toolListeners) {
            // Hashtable rejects null keys and values, so a null name or listener throws
            // NullPointerException. A second registration under the same name replaces the first.
            toolListeners.put (toolName, pcl);
        }
	}

	/**
	 * Return true if there is a property change listener for this tool.
	 */
	public static boolean hasListener(String toolName) {
		synchronized( toolListeners) {
			// If it's in the hashtable we're good.
			if ( toolListeners.get(toolName) != null) {
				return true;
			}
			return false;
		}
	}
	/**
	 * Remove the listener associated with the named tool.
	 * @param toolName name of registered tool.
	 */
	public static void removeListener(String toolName) {
		synchronized(toolListeners) {
			toolListeners.remove(toolName);
		}
	}

	/**
	 * Return the number of listening tools that are registered.
	 * @return number of registered listeners
	 */
	public static int numberOfListeners() {
		// No lock is needed here because Hashtable.size is itself synchronized.
		return toolListeners.size();
	}
}
