/*
 * Keeps a static registry from element tag names to classes that implement JdomBinding, and builds
 * instances from JDOM elements by looking up the element name without its prefix. Classes must be
 * registered through addJdomBinding before createObject can build them. Objects are made through
 * the no-argument constructor and then read their element.
 */
package edu.belsavel.util.jdombinding;

import java.util.HashMap;
import java.util.Map;

import org.jdom2.Element;

public class JdomBindingFactory
    {
    protected static Map<String, Class> fBindingMap = new HashMap<>();

    private JdomBindingFactory()
        {
        //prevent instantiation
        }

    public static void addJdomBinding(String aName, Class aClass) throws Exception
        {
        // Rejects classes that lack JdomBinding, so every map value can be cast later.
        if (JdomBinding.class.isAssignableFrom(aClass))
            {
            fBindingMap.put(aName.intern(), aClass);
            }
        else
            {
            throw new Exception("Class " + aClass + " does not implement the JdomBinding interface.");
            }
        }

    public static JdomBinding createObject(Element e) throws IllegalAccessException, InstantiationException
        {
        JdomBinding jb = JdomBindingFactory.createObjectNoInitialize(e);
        if (jb != null) {jb.initializeFromDom(e);}
        return jb;
        }

    public static JdomBinding createObjectNoInitialize(Element e) throws IllegalAccessException, InstantiationException
        {
        String tag = e.getQualifiedName();
        // Drops the prefix, so "ns:Star" is looked up as "Star".
        if (tag.contains(":"))
            {tag = tag.split(":")[1];}
        Class instanceClass = fBindingMap.get(tag.intern());
        JdomBinding jb = null;
        if (instanceClass == null)
            {
            // An unregistered tag prints a message and yields null, which createObject returns
            // without initializing.
            System.err.println("Could not find " + tag + " in Document Model classes.  " +
                    "Check that the Document Model is loading properly.");
            }
        else
            {
            jb = (JdomBinding)instanceClass.newInstance();
            }
        return jb;
        }

    }
