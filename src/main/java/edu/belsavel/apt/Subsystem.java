/*
 * Holds one subsystem read from XML: its name attribute and, from an optional
 * TargetsWithDependencies child, each Target's name mapped to the texts of its Dependency
 * elements. The generator looks up these lists by target name to build the depends attributes.
 */
package edu.belsavel.apt;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class Subsystem
{
  private String fName = null;
  private String[] fTargets = null;
  /**
   * Keyed by target name; a repeated name replaces the earlier entry, while fTargets keeps both.
   */
  private final Map<String, String[]> fTargetsDependencies = new HashMap<String, String[]>();

  public Subsystem(Element element)
  {
    this.fName = element.getAttribute("name");

    Element targetsWithDependenciesNode = (Element) element.getElementsByTagName("TargetsWithDependencies").item(0);

    // Only the first TargetsWithDependencies element counts; without one the subsystem has no
    // targets.
    if (targetsWithDependenciesNode != null)
    {
      NodeList targetNodes = targetsWithDependenciesNode.getElementsByTagName("Target");
      fTargets = new String[targetNodes.getLength()];
      for (int i = 0; i < targetNodes.getLength(); i++)
      {
        Element targetNode = (Element) targetNodes.item(i);
        fTargets[i] = targetNode.getAttribute("name");
        NodeList dependenciesNodes = targetNode.getElementsByTagName("Dependency");
        String[] dependencies = new String[dependenciesNodes.getLength()];
        for (int i1 = 0; i1 < dependenciesNodes.getLength(); i1++)
        {
          dependencies[i1] = ((Element) dependenciesNodes.item(i1)).getFirstChild().getNodeValue();
        }
        this.fTargetsDependencies.put(fTargets[i], dependencies);
      }
    }
    else
    {
      fTargets = new String[0];
    }
  }

  public final String getName()
  {
    return this.fName;
  }

  public final String[] getTargetsWithDependencies()
  {
    String[] targets = new String[fTargets.length];
    // Returns a copy, so callers cannot change the stored names.
    for (int j = 0; j < fTargets.length; j++)
    {
      targets[j] = fTargets[j];
    }
    return targets;
  }

  public final String[] getTargetsDependencies(String target)
  {
    String[] dependencies = null;
    dependencies = fTargetsDependencies.get(target);
    String[] dependenciesCopy = null;

    // An unlisted target gives an empty array, never null, so makeDependencyList returns an empty
    // list. A copy is returned, so the map's arrays stay unchanged.
    if (dependencies == null)
    {
      dependenciesCopy = new String[0];
    }
    else
    {
      dependenciesCopy = new String[dependencies.length];
      for (int i = 0; i < dependencies.length; i++)
      {
        dependenciesCopy[i] = dependencies[i];
      }
    }

    return dependenciesCopy;
  }
}
