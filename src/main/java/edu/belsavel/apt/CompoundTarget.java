/*
 * Holds one compound target read from XML: its name attribute and the text of each nested
 * Subtarget element, in document order.
 */
package edu.belsavel.apt;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class CompoundTarget
{
  private String fName = null;
  private String[] fSubtargets = null;

  public CompoundTarget(Element element)
  {
    // A missing name attribute gives an empty string, and the generator then skips this target.
    fName = element.getAttribute("name");
    NodeList subtargetsNodes = element.getElementsByTagName("Subtarget");
    fSubtargets = new String[subtargetsNodes.getLength()];
    for (int i = 0; i < subtargetsNodes.getLength(); i++)
    {
      fSubtargets[i] = ((Element) subtargetsNodes.item(i)).getFirstChild().getNodeValue();
    }
  }

  public final String getName()
  {
    return fName;
  }

  public final String[] getSubtargets()
  {
    // Returns a fresh copy, so callers cannot change the stored array.
    String[] subtargets = new String[fSubtargets.length];
    for (int i = 0; i < fSubtargets.length; i++)
    {
      subtargets[i] = fSubtargets[i];
    }
    return subtargets;
  }
}
