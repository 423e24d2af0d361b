package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamWheel;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.jdom2.Element;

/**
 * This class models an element which represents the setting of a single
 * NIRCam wheel.
 */
public class NirCamWheelElement extends AbstractTinaDocumentElement {

  /**
   * The legal wheels are recomputed by the calculator below, so the choices change as sibling
   * elements pick their wheels.
   */
  private AutoConstrainedSelection<NirCamWheel> wheel =
          CosiConstrainedSelection.<NirCamWheel>builder(this, "Wheel", true)
          .buildAuto(new CosiLegalWheelCalculator(), 10);

  /**********
   *
   *   Calculators
   *
   **********/

  /**
   * Computes the legal values of the wheel field, leaving out the wheels already
   * chosen by sibling elements.  ALL is only legal while this is the only element.
   */
  private final class CosiLegalWheelCalculator implements Calculator<Collection<? extends NirCamWheel>> {

    @Override
    public Collection<? extends NirCamWheel> calculate() {
      // Start with the whole list of wheels.  We will remove pieces from it as we
      // determine what we don't want.
      Vector<NirCamWheel> wheels = new Vector<>();
      for (NirCamWheel wheel : NirCamWheel.values()) {
        wheels.add(wheel);
      }

      // Get the overall set of wheels settings for this observation and remove
      // them from our list.  An "all" setting conflicts with everything,
      // so the potential set of wheels to choose from is empty.
      if (getParent() != null) {
        // The siblings include this element itself, so a count above 1 means at least one other
        // wheel element exists.
        List<NirCamWheelElement> settings = getParent().getChildren(NirCamWheelElement.class, TinaDocumentElement.ALL);
        if (settings.size() > 1) {
          // ALL is legal only while this is the only wheel element.
          wheels.remove(NirCamWheel.ALL);
        }
        for (NirCamWheelElement setting : settings) {
          if (NirCamWheel.ALL == setting.getWheel()) {
            if (setting != NirCamWheelElement.this) {
              // Another element already chose ALL, so no wheel is left for this one.
              wheels.removeAllElements();
            }
            // Stops at the first ALL; any elements after it are not checked.
            break; // We either found ourselves or the new element blows all the others away.
          } else if (setting != NirCamWheelElement.this) {
            // A wheel taken by a sibling is not offered here; this element's own current value
            // stays legal.
            wheels.remove(setting.getWheel());
          }
        }
      }
      return wheels;
    }
  }

  /**********
   *
   *   Constructor
   *
   **********/

  public NirCamWheelElement() {
    setProperties(new TinaField[] { wheel });
    Cosi.completeInitialization(this, NirCamWheelElement.class);
  }

  /**********
   *
   *   Wheel fields
   *
   **********/

  public NirCamWheel getWheel() {
    return wheel.get();
  }

  public void setWheel(NirCamWheel value) {
    wheel.set(value);
  }

  /**********
   *
   *   Unmodifiable fields
   *
   **********/

  @Override
  public String getTypeName() {
    return "NIRCam Wheel Element";
  }

  @Override
  public Element getDomElement() {
    // Always throws, so this element cannot be written out through this method.
    throw new UnsupportedOperationException("This method has not been implemented.");
  }

  static {
    FormFactory.registerFormBuilder(NirCamWheelElement.class, new DefaultJwstFormBuilder<>());
  }

}
