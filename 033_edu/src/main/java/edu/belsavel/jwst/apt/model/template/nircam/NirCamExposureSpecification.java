/*
 * Models one NIRCam exposure, holding short and long filter and readout pattern selections next to
 * the inherited group, integration, duration and photon time fields, and bound to a NIRCam
 * template. The constructor configures these fields and registers them as properties, stores the
 * template, attaches one error-level diagnostic and then completes Cosi initialization. The filter
 * getters report the short filter when one is specified and fall back to the long one otherwise.
 * The diagnostic reads the template's module together with this exposure's pattern, subarray and
 * counts each time it is evaluated.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Abstract class for NIRCam exposure specification.
 */
public abstract class NirCamExposureSpecification<T extends NirCamTemplate> extends JwstExposureSpecification {

  /**
   * Holds every readout pattern constant and is shared by all instances; each constructor installs
   * it as the legal values of the readout pattern field.
   */
  private static final List<NirCamReadoutPattern> lPatterns = new ArrayList<NirCamReadoutPattern>(Arrays.asList(NirCamReadoutPattern.values()));

  protected final CosiConstrainedSelection<NirCamFilter> shortFilter = NirCamTemplateFieldFactory.makeShortFilterField(this);
  protected final CosiConstrainedSelection<NirCamFilter> longFilter = NirCamTemplateFieldFactory.makeLongFilterField(this);
  protected final CosiConstrainedSelection<NirCamReadoutPattern> readoutPatternField = NirCamTemplateFieldFactory.makeReadoutPatternField(this);

  private final T fTemplate;

  public NirCamExposureSpecification(T template) {
    calculatedExpDurField.setRequired(false);
    calculatedExpDurField.setEditable(false);

    readoutPatternField.setLegalValues(lPatterns);

    // The inherited count and duration fields are cast so they fit the TinaField array.
    setProperties(new TinaField[]{shortFilter,
                  longFilter,
                  readoutPatternField,
                  (TinaField) numberOfGroupsField,
                  (TinaField) numberOfIntegrationsField,
                  (TinaField) calculatedExpDurField,
                  photonTimeField});
    // The template is assigned only after this check, so a constructed instance always returns a
    // non-null template.
    if (template == null) {
      throw new NullPointerException();
    }
    fTemplate = template;

    // Add custom diagnostic text
    addDiagnosticConstraints();
    // Runs last, once the fields, the template and the diagnostic constraint are all in place.
    Cosi.completeInitialization(this, NirCamExposureSpecification.class);
  }

  @Override
  final public T getTemplate() {
    return fTemplate;
  }

  @Override
  public List<String> getOpticalElementsAsStrings() {
    // Always yields two entries, short first and then long, whether or not each filter is
    // specified.
    List<String> list = new ArrayList<String>();
    list.add(getShortFilterAsString());
    list.add(getLongFilterAsString());
    return list;
  }

  @Override
  public NirCamFilter getFilter() {
    // A specified short filter wins; otherwise the long filter is returned even if it is
    // unspecified, so this can yield whatever an empty selection holds.
    if (hasShortFilter()) {
      return getShortFilter();
    } else {
      return getLongFilter();
    }
  }

  @Override
  public String getFilterAsString() {
    if (hasShortFilter()) {
      return getShortFilterAsString();
    } else {
      return getLongFilterAsString();
    }
  }

  public boolean hasShortFilter() {
    return shortFilter.isSpecified();
  }

  public NirCamFilter getShortFilter() {
    return shortFilter.get();
  }

  public String getShortFilterAsString() {
    return shortFilter.getValueAsString();
  }

  public void setShortFilter(NirCamFilter short_filter) {
    this.shortFilter.set(short_filter);
  }

  public boolean hasLongFilter() {
    return longFilter.isSpecified();
  }

  public NirCamFilter getLongFilter() {
    return longFilter.get();
  }

  public String getLongFilterAsString() {
    return longFilter.getValueAsString();
  }

  public void setLongFilter(NirCamFilter long_filter) {
    this.longFilter.set(long_filter);
  }

  @Override
  public NirCamReadoutPattern getReadoutPattern() {
    return readoutPatternField.get();
  }

  @Override
  public String getReadoutPatternAsString() {
    return readoutPatternField.getValueAsString();
  }

  public void setReadoutPattern(NirCamReadoutPattern readout_pattern) {
    this.readoutPatternField.set(readout_pattern);
  }

  /**
   * Adds the NIRCam thermal limit rule: if Module is ALL, Subarray is FULL and Readout Pattern is RAPID or BRIGHT2,
   * an error is reported unless number of integrations = 1 and number of groups &le; 4.
   */
  private void addDiagnosticConstraints() {

    // The error is raised whenever isDiagNeeded returns true and carries the NINTS_NGROUPS text.
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NINTS_NGROUPS, this, Severity.ERROR) {

      public boolean isDiagNeeded() {
        NirCamTemplate template = NirCamExposureSpecification.this.getTemplate();
        if (template == null) {
          return false;
        }

        // Get instrument configuration
        NirCamModule module = NirCamExposureSpecification.this.getTemplate().getModule();
        NirCamReadoutPattern readoutPattern = NirCamExposureSpecification.this.getReadoutPattern();
        // Throws ClassCastException if the subarray is not a NirCamSubarray.
        NirCamSubarray subarray = (NirCamSubarray) NirCamExposureSpecification.this.getSubarray();
        Integer numberOfgroups = NirCamExposureSpecification.this.getNumberOfGroups();
        Integer numberOfIntegrations = NirCamExposureSpecification.this.getNumberOfIntegrations();

        // The rule only applies when all values are set
        if ((module == null) || (readoutPattern == null) || (subarray == null) || (numberOfgroups == null) || (numberOfIntegrations == null)) {
          return false;
        }

        boolean moduleIsAll = module == NirCamModule.ALL;
        boolean readoutIsRapidOrBright = ((readoutPattern == NirCamReadoutPattern.RAPID) || (readoutPattern == NirCamReadoutPattern.BRIGHT2));
        boolean subarrayIsFull = subarray == NirCamSubarray.FULL;
        // With module ALL, subarray FULL and RAPID: 5 groups and 1 integration gives true, 4
        // groups and 1 integration gives false, and 3 groups and 2 integrations gives true.
        if (moduleIsAll
            && readoutIsRapidOrBright
            && subarrayIsFull
            && ((numberOfgroups > 4) || (numberOfIntegrations != 1))) {
          return true;
        }

        // We failed to satisfy the condition
        return false;
      }

      public Object[] getDiagStringArgs() {
        // The diagnostic text is shown with no format arguments.
        return null;
      }
    });
  }
}
