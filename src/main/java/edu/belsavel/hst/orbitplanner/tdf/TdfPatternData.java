/*
 * Keeps one pattern-data form and forwards its changes to two layer specs, one primary and one
 * secondary. computeTransObject builds both specs. sendChangedProperty chooses a layer by the
 * property's prefix and builds that layer's spec on demand if it is still null. It then dispatches
 * the unprefixed name to a setter on that spec. Properties with neither prefix, or whose layer has
 * no spec, are only logged.
 */
package edu.belsavel.hst.orbitplanner.tdf;

import edu.belsavel.hst.orbitplanner.trans.TransClient;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.PatternLayerSpec;
import edu.belsavel.util.lisp.LispList;
import edu.belsavel.util.lisp.LispToken;

/**
 * Form for pattern data with primary and secondary layers. Property names carry a layer prefix
 * that is stripped before dispatch.
 */
public class TdfPatternData extends TdfForm {

  /**
   * Set by computeTransObject and, when still null, by sendChangedProperty; this same reference is
   * returned as transObject.
   */
  protected PatternLayerSpec primaryPatternSpec = null;
  /**
   * Reached only through this field, since transObject refers to the primary spec alone.
   */
  protected PatternLayerSpec secondaryPatternSpec = null;

  /**
   * Interned copies of these literals; the tests below use startsWith, not reference equality.
   */
  String primPrefix = ":primary-".intern();
  String secPrefix = ":secondary-".intern();

  public TdfPatternData(LispList form, TransClient tx) {
    super(form, tx);
  }

  public String computeKey() {
    // The key is the string value of :pattern-id, so the form needs that property when its key is
    // computed.
    return getProperty(":pattern-id").stringVal();
  }

  public Object computeTransObject() {
    primaryPatternSpec = computePatternSpec(primPrefix);
    secondaryPatternSpec = computePatternSpec(secPrefix);
    // Only the primary spec becomes transObject; the secondary spec is kept in its own field.
    return primaryPatternSpec;
  }

  private PatternLayerSpec computePatternSpec(String prefix) {
    return null;
  }

  public void sendChangedProperty(String property) {
    // value may be null for a removed property; unlike the exposure form, no empty-string
    // substitute is made.
    LispToken value = getProperty(property);
    String changedProperty = null;
    PatternLayerSpec patternLayerSpec = null;

    if (property.startsWith(primPrefix)) {
      // For example, ":primary-pattern-type" gives ":pattern-type".
      changedProperty = ":" + property.substring(primPrefix.length());
      if (primaryPatternSpec == null) {
        // Passes the full property name, not the prefix as computeTransObject does.
        primaryPatternSpec = computePatternSpec(property);
      }
      patternLayerSpec = primaryPatternSpec;
    }
    else if (property.startsWith(secPrefix)) {
      // For example, ":secondary-number-points" gives ":number-points".
      changedProperty = ":" + property.substring(secPrefix.length());
      if (secondaryPatternSpec == null) {
        secondaryPatternSpec = computePatternSpec(property);
      }
      patternLayerSpec = secondaryPatternSpec;
    }
    else {
      TdfProcessor.verbosePrintln("Ignoring PatternData property: " + property);
    }

    // Prints "null" for a name with neither prefix.
    TdfProcessor.verbosePrintln("Trimmed property = " + changedProperty);

    // Also reached for names with neither prefix, where changedProperty stays null.
    if (patternLayerSpec == null) {
      TdfProcessor.verbosePrintln("Would send property <" + property +
                                  "> with value <" +
                                  value +
                                  "> to PatternDataSpecification " + key);
      return;
    }
    else {
      TdfProcessor.verbosePrintln("Dispatching PatternDataSpecification property: " +
                                  property);
      // changedProperty is non-null here, because patternLayerSpec is set only in the two prefix
      // branches, which also set changedProperty.
      if (changedProperty.equals(":pattern-id")) {
        // Sent as an int, although computeKey reads the top-level :pattern-id as a string.
        patternLayerSpec.patternId(value.intVal());
      }
      else if (changedProperty.equals(":pattern-type")) {
        patternLayerSpec.patternType(value.stringVal());
      }
      else if (changedProperty.equals(":pattern-shape")) {
        patternLayerSpec.patternShape(value.stringVal());
      }
      else if (changedProperty.equals(":pattern-purpose")) {
        patternLayerSpec.patternPurpose(value.stringVal());
      }
      else if (changedProperty.equals(":number-points")) {
        // Numeric settings go through anyVal with the shared static ORB, not through intVal or
        // stringVal.
        patternLayerSpec.numberOfPoints(value.anyVal(TransClient.sStaticOrb));
      }
      else if (changedProperty.equals(":point-spacing")) {
        patternLayerSpec.pointSpacing(value.anyVal(TransClient.sStaticOrb));
      }
      else if (changedProperty.equals(":line-spacing")) {
        patternLayerSpec.lineSpacing(value.anyVal(TransClient.sStaticOrb));
      }
      else if (changedProperty.equals(":sides-angle")) {
        patternLayerSpec.sidesAngle(value.anyVal(TransClient.sStaticOrb));
      }
      else if (changedProperty.equals(":coordinate-frame")) {
        patternLayerSpec.coordinateFrame(value.stringVal());
      }
      else if (changedProperty.equals(":pattern-orient")) {
        patternLayerSpec.patternOrient(value.anyVal(TransClient.sStaticOrb));
      }
      else if (changedProperty.equals(":center-pattern")) {
        patternLayerSpec.centerPattern(value.stringVal());
      } 
      else {
        TdfProcessor.verbosePrintln("Doing nothing for changed PatternData property: " +
                                    property);
      }
    }
  }
}
