/*
 * A class loader over a single jar whose loadClass also accepts slash-separated names.
 */
package gov.nasa.gsfc.util;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads classes from one jar file given by its URL (for example a newer release on a server).
 * Class names may be given with dots or slashes.
 */
public class JarClassLoader extends URLClassLoader {

    /**
     * @param jarUrl the jar to load from
     * @param delegate whether classes the running program already has are taken from it first; when
     *        false the jar's own copies are loaded (all but the JDK's classes)
     */
    public JarClassLoader(URL jarUrl, boolean delegate) {
        // With a null parent, only the bootstrap loader is asked before the jar.
        super(new URL[] { jarUrl }, delegate ? JarClassLoader.class.getClassLoader() : null);
    }

    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        // For example, a/b/C becomes a.b.C before lookup.
        return super.loadClass(name.replace('/', '.'));
    }
}
