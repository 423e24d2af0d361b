/*
 * Base for templates built around a list of detector quadrants. quadList holds NirSpecQuadrant
 * children created through fFactory. Each new quadrant asks hasThresholds(), which subclasses may
 * override, whether its threshold fields are required. The constructor installs a diagnostic on
 * the element count but does not add quadList as a child; the subclasses shown do that in their
 * own constructors.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.List;
import java.util.Vector;

public class NirSpecMsaQuadrantTemplate extends NirSpecTemplate {

  /**
   * Creates new quadrants for the quadrant list
   */
  protected final CreationAction<NirSpecQuadrant> fFactory
      = new CreationAction<NirSpecQuadrant>(NirSpecQuadrant.class,
          "New Quadrant", null, "NewQuadrant") {

        @Override
        public NirSpecQuadrant makeInstance() {
          // hasThresholds is dispatched on the running instance, so a subclass that returns true
          // gives required thresholds to every quadrant created through this action.
          return new NirSpecQuadrant(NirSpecMsaQuadrantTemplate.this.hasThresholds());
        }
      };

  /**
   * Quad List
   */
  protected IncludedElementContainer quadList = new IncludedElementContainer(
      "Quadrant List", fFactory);

  /**
   * Class constructor
   *
   * @param name name to use
   */
  public NirSpecMsaQuadrantTemplate(String name) {
    super(name);

    /**
     * Add diagnostic constraints
     */
    addDiagnosticConstraints();
  }

  @Override
  public boolean isPointed() {
    return false;
  }

  /**
   * @return the selected quadrant numbers
   */
  public List<Integer> getQuadrants() {
    // Quadrants with no selection, or with a name missing from the value map, are skipped, so this
    // list can be shorter than getQuadrantElements().
    List<Integer> list = new Vector<Integer>();
    List<NirSpecQuadrant> quadrants = getQuadrantElements();
    for (NirSpecQuadrant quad : quadrants) {
      if (quad.getQuadrant() != null) {
        list.add(quad.getQuadrant());
      }
    }
    return list;
  }

  /**
   * @return a list of the quadrant elements
   */
  public List<NirSpecQuadrant> getQuadrantElements() {
    return quadList.getChildren(NirSpecQuadrant.class, TinaDocumentElement.ALL);
  }

  /**
   * @return the IncludedElementContainer containing the list of quadrants
   */
  public IncludedElementContainer getQuadListContainer() {
    return quadList;
  }

  /**
   * @return true if MSA specific thresholds are used
   */
  protected boolean hasThresholds() {
    return false;
  }

  @Override
  public boolean canHaveMosaic() {
    return false;
  }

  protected void addDiagnosticConstraints() {
    Propagator.addConstraint(new DiagnosticConstraint(
        JwstDiagnosticText.ELEMENT_COUNT, quadList) {
      public Object[] getDiagStringArgs() {
        // These are the message arguments: the allowed minimum, the allowed maximum and the kind
        // of thing being counted.
        return new Object[]{1, 4, "Quadrants"};
      }

      @Override
      public boolean isDiagNeeded() {
        Integer count = getQuadrantElements().size();
        // This counts elements whether or not a quadrant is chosen. Zero or five elements raise
        // the diagnostic, and one to four clear it.
        return (count == null || count < 1 || count > 4);
      }
    });
  }
}
