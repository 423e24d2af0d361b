/*
 * Defines a filter on MSA source weight with an optional minimum and maximum, each held as a
 * constrained double property, and builds an immutable WeightFilter from them. A diagnostic
 * constraint set up in the constructor flags the definition while neither bound is set or while
 * the minimum exceeds the maximum. createFilter refuses to build while any diagnostic is present.
 * The shared static description builder gives the same text for the definition and for the filter
 * it creates.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaDiagnosticText;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

public class MsaWeightFilterDefinition extends MsaFilterDefinition {

  /**
   * Both bounds are optional, and a bound that is not set leaves that side of the range open.
   */
  private final CosiConstrainedDouble fMinWeight = new CosiConstrainedDouble(this, "Minimum Weight", false, null, null);
  private final CosiConstrainedDouble fMaxWeight = new CosiConstrainedDouble(this, "Maximum Weight", false, null, null);

  /**
   * Picks the wording by which bounds are present: min 2.0 and max 5.0 give "Weight between 2.0
   * and 5.0", and max 5.0 alone gives "Weight less than 5.0".
   */
  private static String constructFilterDescription(final Double iMin, final Double iMax) {
    String description;
    if (iMin != null && iMax != null) {
      description = "Weight between " + iMin + " and " + iMax;
    } else  if (iMin != null) {
      description  = "Weight greater than " + iMin;
    } else if(iMax != null) {
      description = "Weight less than " + iMax;
    } else {
      description = "Undefined weight filter";
    }
    return description;
  }

  public MsaWeightFilterDefinition() {
    addProperty((TinaField) fMinWeight);
    addProperty((TinaField) fMaxWeight);

    // The constraint goes to Cosi.delayInitialization after both properties are added and before
    // Cosi.completeInitialization runs for this class.
    Cosi.delayInitialization(new DiagnosticConstraint(MsaDiagnosticText.MUST_HAVE_MAX_OR_MIN_VALUE, this) {
      @Override
      public boolean isDiagNeeded() {
        boolean minSpecified = fMinWeight.isSpecified();
        boolean maxSpecified = fMaxWeight.isSpecified();
        boolean bothSpecified = minSpecified && maxSpecified;
        // && binds tighter than ||, so this means no bound is set, or both are set with min above
        // max; min 5 with max 3 raises the diagnostic, but min 3 with max 3 does not.
        return !minSpecified && !maxSpecified || bothSpecified && ((Double) fMinWeight.get() > (Double) fMaxWeight.get());
      }

      public Object[] getDiagStringArgs() {
        return null;
      }
    });

    Cosi.completeInitialization(this, MsaWeightFilterDefinition.class);
  }

  public void setMinimumFromString(String string) {
    fMinWeight.setValueFromString(string);
  }

  public void setMaximumFromString(String string) {
    fMaxWeight.setValueFromString(string);
  }

  @Override
  public String getTypeName() {
    return "Definition of a redshift based filter for Msa Sources";
  }

  public Double getMinimumWeight() {
    return (Double) fMinWeight.get();
  }

  public Double getMaximumWeight() {
    return (Double) fMaxWeight.get();
  }

  @Override
  public MsaSourceFilter createFilter() {
    // Blocks a filter built from a missing or inverted range, and the message carries the current
    // diagnostics.
    if (!getDiagnostics().isEmpty())    {
      throw new IllegalStateException("Can't create a filter until it is valid. " + getDiagnostics());
    }
    return new WeightFilter(getMinimumWeight(), getMaximumWeight());
  }

  @Override
  public String toString() {
    return constructFilterDescription(getMinimumWeight(), getMaximumWeight());
  }

  public static class WeightFilter implements MsaSourceFilter {

    private final Double fMinAllowed;
    private final Double fMaxAllowed;

    public WeightFilter(final Double iMin,
                        final Double iMax) {
      // A null bound means no limit on that side, but at least one bound must be given.
      Preconditions.checkArgument(iMin != null || iMax != null, "Both Arguments can't be null");
      fMinAllowed = iMin;
      fMaxAllowed = iMax;
    }

    public String getMinimumAsString() {
      return fMinAllowed == null ? "" : fMinAllowed.toString();
    }

    public String getMaximumAsString() {
      return fMaxAllowed == null ? "" : fMaxAllowed.toString();
    }

    private boolean isTooSmall(final Long iValueToTest) {
      // Both sides are unboxed and the long is promoted to double, and the bounds are inclusive: a
      // weight of 3 passes a minimum of 3.0.
      return fMinAllowed != null && iValueToTest < fMinAllowed;
    }

    private boolean isTooLarge(final Long iValueToTest) {
      return fMaxAllowed != null && iValueToTest > fMaxAllowed;
    }

    @Override
    public boolean apply(final MsaSource iSource) {
      long weight = iSource.getWeight();
      return !isTooSmall(weight) && !isTooLarge(weight);
    }

    @Override
    public String getDescription() {
      return constructFilterDescription(this.fMinAllowed, this.fMaxAllowed);
    }

    @Override
    public Class<MsaWeightFilterDefinition> getDefinitionClass() {
      return MsaWeightFilterDefinition.class;
    }

  }
}
