/*
 * A single quadrant selection with optional 171 and 365 thresholds, stored as a child of a
 * template's quadrant list. The quadrant is chosen from the names in a static name-to-number map.
 * An inner calculator recomputes the legal names, dropping those already picked by sibling
 * quadrants. getQuadrant turns the chosen name into its number through the same map.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import org.jdom2.Element;

public class NirSpecQuadrant extends AbstractTinaDocumentElement {

  /**
   * This map is shared by all instances. It is created in the static block at the end, which runs
   * at class load before any constructor, so the constructor's puts never meet a null map.
   */
  static HashMap<String, Integer> fQuadrantValueMap;
  private AutoConstrainedSelection<String> fQuadrant;
  CosiConstrainedDouble fThreshold171;
  CosiConstrainedDouble fThreshold365;

  /**
   * Each construction puts the same four keys with the same values again, so the map keeps four
   * entries in insertion order, Quadrant 1 to Quadrant 4.
   */
  public NirSpecQuadrant(boolean hasThresholds) {

    // Build the quadrant value map
    fQuadrantValueMap.put("Quadrant 1", 1);
    fQuadrantValueMap.put("Quadrant 2", 2);
    fQuadrantValueMap.put("Quadrant 3", 3);
    fQuadrantValueMap.put("Quadrant 4", 4);

    fQuadrant = CosiConstrainedSelection.
        <String>builder(this, "Quadrant", true).
        buildAuto(new CosiLegalQuadrantCalculator(), 10);
    fThreshold171 = NirSpecTemplateFieldFactory.makeThreshold171Field(this);
    fThreshold365 = NirSpecTemplateFieldFactory.makeThreshold365Field(this);
    // With thresholds, both threshold fields are required and shown as properties. Without them
    // the fields are still created, but only the quadrant is a property.
    if (hasThresholds) {
      fThreshold171.setRequired(true);
      fThreshold365.setRequired(true);
      setProperties(new TinaField[]{fQuadrant, (TinaField) fThreshold171, (TinaField) fThreshold365});
    } else {
      setProperties(new TinaField[]{fQuadrant});
    }
    // Called last, after the properties are set.
    Cosi.completeInitialization(this, NirSpecQuadrant.class);
  }

  public Integer getQuadrant() {
    // Example: "Quadrant 3" gives 3. No selection, or a name outside the map, gives null.
    return fQuadrantValueMap.get(getQuadrantAsString());
  }

  public String getQuadrantAsString() {
    return fQuadrant.get();
  }

  public void setQuadrant(String aQuadrant) {
    this.fQuadrant.set(aQuadrant);
  }

  public void setQuadrantFromString(String aStringQuadrant) {
    fQuadrant.setValueFromString(aStringQuadrant);
  }

  public Double getThreshold171() {
    return fThreshold171.get();
  }

  public String getThreshold171AsString() {
    // Returns null when unset, rather than the string "null"; getThreshold365AsString does the
    // same.
    return fThreshold171.get() == null
        ? null : fThreshold171.get().toString();
  }

  public void setThreshold171(Double fThreshold171) {
    this.fThreshold171.set(fThreshold171);
  }

  public void setThreshold171FromString(String fThreshold171) {
    this.fThreshold171.setValueFromString(fThreshold171);
  }

  public Double getThreshold365() {
    return fThreshold365.get();
  }

  public String getThreshold365AsString() {
    return fThreshold365.get() == null
        ? null : fThreshold365.get().toString();
  }

  public void setThreshold365(Double aThreshold365) {
    this.fThreshold365.set(aThreshold365);
  }

  public void setThreshold365FromString(String aThreshold365) {
    this.fThreshold365.setValueFromString(aThreshold365);
  }

  public TinaDocumentElement getParentModel() {
    final TinaDocumentElement parent = getParent();
    // The parent is the quadrant list container, and its parent is the template that holds that
    // list. The result is null when the quadrant is detached.
    return parent == null ? null : parent.getParent();
  }

  @Override
  public String getTypeName() {
    return "NIRSpec Quadrant";
  }

  public Element getDomElement() {
    throw new UnsupportedOperationException("This method has not been implemented.");
  }

  private final class CosiLegalQuadrantCalculator implements Calculator<Collection<? extends String>> {

    @Override
    public Collection<? extends String> calculate() {
      // The list starts from all four names, in map order.
      Vector<String> legalQuadrants = new Vector<String>();
      legalQuadrants.addAll(fQuadrantValueMap.keySet());

      // Remove all quadrants selected by this template's other NirSpecQuadrant objects from the list of legal quadrants
      if (getParent() != null) {
        // Example: if siblings hold Quadrant 1 and Quadrant 3, the legal names are Quadrant 2 and
        // Quadrant 4. Without a parent, all four names stay legal.
        for (NirSpecQuadrant quad : (List<NirSpecQuadrant>) (List) getParent().getChildren(NirSpecQuadrant.class, TinaDocumentElement.ALL)) {
          // Skipping itself keeps this quadrant's own current choice legal.
          if (quad != NirSpecQuadrant.this) {
            legalQuadrants.remove(quad.getQuadrantAsString());
          }
        }
      }
      return legalQuadrants;
    }

  }

  static {
    FormFactory.registerFormBuilder(NirSpecQuadrant.class, new DefaultJwstFormBuilder<>());
    // Static blocks run at class load, before any instance exists, so the map is ready before the
    // first constructor uses it.
    fQuadrantValueMap = new LinkedHashMap<String, Integer>();
  }
}
