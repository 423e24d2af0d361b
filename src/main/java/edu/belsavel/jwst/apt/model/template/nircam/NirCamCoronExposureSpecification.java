/*
 * Models one exposure of a NirCam coronagraphic template, reading the occulting mask, subarray and
 * dither from the owning template rather than storing them. A static table maps each (mask,
 * filter, subarray) combination to a SIAF aperture, and getDefaultAperture and getAperturesToDraw
 * use it to pick what to observe and draw. Cosi constraints keep the filter fields consistent.
 * They restrict legal filters to the mask, move the coronFilter value into the short or long
 * filter field by the mask's camera, and order fields and set limits. A derived single-integration
 * time feeds a warning diagnostic registered in the constructor.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.utilities.Tuple3;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.PsfReferences;
import edu.belsavel.jwst.apt.model.PsfReferences.PsfReferenceFilterSpec;
import edu.belsavel.jwst.apt.model.dithers.NirCamDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCamera;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMaskShape;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Logger;
import java.util.stream.Stream;

import static edu.belsavel.apt.utilities.Tuple3.of;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCamera.SHORT;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask.MASK210R;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask.MASK335R;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask.MASK430R;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask.MASKLWB;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask.MASKSWB;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F182M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F187N;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F200W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F210M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F212N;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F250M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F277W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F300M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F335M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F356W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F360M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F410M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F430M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F444W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F460M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F480M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil.MASKBAR;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil.MASKRND;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULL;

public class NirCamCoronExposureSpecification extends NirCamExposureSpecification {

  /**
   * Static initializers run in textual order, so this must stay above the static block that reads
   * it.
   */
  public static final SiafEntries SIAF = PrdManager.getInstance().getSiaf();

  /**
   * A null filter slot means the filter plays no part in the key (round masks). A null subarray
   * slot stands for every subarray other than FULL. getDefaultAperture normalizes its lookup key
   * the same way.
   */
  private static final Map<Tuple3<NirCamCoronMask, NirCamFilter, NirCamSubarray>, SiafEntry> PRE_OSS_9_APERTURE_MAP;
  private static final Map<Tuple3<NirCamCoronMask, NirCamFilter, NirCamSubarray>, SiafEntry> POST_OSS_9_APERTURE_MAP;

  static {
    // Scratch map that is filled once, snapshotted into the first table, then edited in place to
    // build the second.
    Map<Tuple3<NirCamCoronMask, NirCamFilter, NirCamSubarray>, SiafEntry> map = new HashMap<>();

    // Round masks carry no filter, so each has exactly two entries, one for FULL and one for any
    // other subarray.
    map.put(of(MASK210R,  null, FULL), SIAF.getByName("NRCA2_FULL_MASK210R"));
    map.put(of(MASK210R,  null, null), SIAF.getByName("NRCA2_MASK210R"));
    map.put(of(MASK335R,  null, FULL), SIAF.getByName("NRCA5_FULL_MASK335R"));
    map.put(of(MASK335R,  null, null), SIAF.getByName("NRCA5_MASK335R"));
    map.put(of(MASK430R,  null, FULL), SIAF.getByName("NRCA5_FULL_MASK430R"));
    map.put(of(MASK430R,  null, null), SIAF.getByName("NRCA5_MASK430R"));

    // Bar masks depend on the filter too, so each filter gets its own FULL and non-FULL aperture.
    map.put(of(MASKSWB, F182M, FULL), SIAF.getByName("NRCA4_FULL_MASKSWB_F182M"));
    map.put(of(MASKSWB, F182M, null), SIAF.getByName("NRCA4_MASKSWB_F182M"));
    map.put(of(MASKSWB, F187N, FULL), SIAF.getByName("NRCA4_FULL_MASKSWB_F187N"));
    map.put(of(MASKSWB, F187N, null), SIAF.getByName("NRCA4_MASKSWB_F187N"));
    map.put(of(MASKSWB, F210M, FULL), SIAF.getByName("NRCA4_FULL_MASKSWB_F210M"));
    map.put(of(MASKSWB, F210M, null), SIAF.getByName("NRCA4_MASKSWB_F210M"));
    map.put(of(MASKSWB, F212N, FULL), SIAF.getByName("NRCA4_FULL_MASKSWB_F212N"));
    map.put(of(MASKSWB, F212N, null), SIAF.getByName("NRCA4_MASKSWB_F212N"));
    map.put(of(MASKSWB, F200W, FULL), SIAF.getByName("NRCA4_FULL_MASKSWB_F200W"));
    map.put(of(MASKSWB, F200W, null), SIAF.getByName("NRCA4_MASKSWB_F200W"));

    map.put(of(MASKLWB, F250M, FULL), SIAF.getByName("NRCA5_FULL_MASKLWB_F250M"));
    map.put(of(MASKLWB, F250M, null), SIAF.getByName("NRCA5_MASKLWB_F250M"));
    map.put(of(MASKLWB, F300M, FULL), SIAF.getByName("NRCA5_FULL_MASKLWB_F300M"));
    map.put(of(MASKLWB, F300M, null), SIAF.getByName("NRCA5_MASKLWB_F300M"));
    map.put(of(MASKLWB, F277W, FULL), SIAF.getByName("NRCA5_FULL_MASKLWB_F277W"));
    map.put(of(MASKLWB, F277W, null), SIAF.getByName("NRCA5_MASKLWB_F277W"));
    map.put(of(MASKLWB, F335M, FULL), SIAF.getByName("NRCA5_FULL_MASKLWB_F335M"));
    map.put(of(MASKLWB, F335M, null), SIAF.getByName("NRCA5_MASKLWB_F335M"));
    map.put(of(MASKLWB, F360M, FULL), SIAF.getByName("NRCA5_FULL_MASKLWB_F360M"));
    map.put(of(MASKLWB, F360M, null), SIAF.getByName("NRCA5_MASKLWB_F360M"));
    map.put(of(MASKLWB, F356W, FULL), SIAF.getByName("NRCA5_FULL_MASKLWB_F356W"));
    map.put(of(MASKLWB, F356W, null), SIAF.getByName("NRCA5_MASKLWB_F356W"));
    map.put(of(MASKLWB, F410M, FULL), SIAF.getByName("NRCA5_FULL_MASKLWB_F410M"));
    map.put(of(MASKLWB, F410M, null), SIAF.getByName("NRCA5_MASKLWB_F410M"));
    map.put(of(MASKLWB, F430M, FULL), SIAF.getByName("NRCA5_FULL_MASKLWB_F430M"));
    map.put(of(MASKLWB, F430M, null), SIAF.getByName("NRCA5_MASKLWB_F430M"));
    map.put(of(MASKLWB, F460M, FULL), SIAF.getByName("NRCA5_FULL_MASKLWB_F460M"));
    map.put(of(MASKLWB, F460M, null), SIAF.getByName("NRCA5_MASKLWB_F460M"));
    map.put(of(MASKLWB, F480M, FULL), SIAF.getByName("NRCA5_FULL_MASKLWB_F480M"));
    map.put(of(MASKLWB, F480M, null), SIAF.getByName("NRCA5_MASKLWB_F480M"));
    map.put(of(MASKLWB, F444W, FULL), SIAF.getByName("NRCA5_FULL_MASKLWB_F444W"));
    map.put(of(MASKLWB, F444W, null), SIAF.getByName("NRCA5_MASKLWB_F444W"));

    // The snapshot is taken before the rewrite below, so this table keeps the unmodified names.
    PRE_OSS_9_APERTURE_MAP = ImmutableMap.copyOf(map);

    // Post OSS9 changes 
    map.keySet().forEach(k -> {if (k.getFirst() == MASKLWB && k.getThird() != FULL) {
      // Only MASKLWB values for non-FULL keys change. Putting to an existing key does not alter
      // the key set, which is being iterated here. The first underscore gains a size token, e.g.
      // "NRCA5_MASKLWB_F250M" becomes "NRCA5_400X256_MASKLWB_F250M".
      map.put(k, SIAF.getByName(map.get(k).AperName.replaceFirst("_", "_400X256_")));
    }});
    
    // Holds the original entries for round masks, MASKSWB and FULL MASKLWB, plus the rewritten
    // MASKLWB subarray entries.
    POST_OSS_9_APERTURE_MAP = ImmutableMap.copyOf(map);
}

  public static final Logger LOGGER = Logger.getLogger(NirCamCoronExposureSpecification.class.getSimpleName());

  /**
   * Never null; the constructor rejects a null template, and many getters dereference it without
   * checks.
   */
  private final NirCamCoronTemplate fTemplate;

  /**
   * Entry field for a single filter. cosiTransferCoronFilterValue copies its value into
   * shortFilter or longFilter and then clears it.
   */
  protected final CosiConstrainedSelection<NirCamFilter> coronFilter = NirCamTemplateFieldFactory.makeCoronFilterField(this);

  final public CosiDerivedProperty<Double> fSingleIntegrationDuration = CosiDerivedProperty.createUninitializedProperty(
          "Single Integration Time",
          this,
          0.0,
          () -> {
    // Stays 0.0 until template, subarray, readout pattern and number of groups are all set.
    Double fDuration = 0.0;
    if (getTemplate() != null && getSubarray() != null && getReadoutPattern() != null && getNumberOfGroups() != null) {
      // Rounded to three decimal places
      Double lValue = getFrameReadTime() * getGroupFrameReads();
      // Locale.ROOT makes the decimal separator '.', which Double.parseDouble requires. For
      // example, 10.73677 s per frame times 2 group frame reads gives 21.47354, formatted as
      // "21.474" and parsed back to 21.474.
      fDuration = Double.parseDouble(new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(lValue));
    }

    return fDuration;
  });

  public NirCamCoronExposureSpecification(NirCamCoronTemplate aTemplate) {
    if (aTemplate == null) {
      throw new NullPointerException();
    }
    fTemplate = aTemplate;

    // By this point the field initializers have run, so fSingleIntegrationDuration and
    // totalExposureTimeField, which the constraint uses, are already assigned.
    addSingleIntegrationDurationConstraint();

    Cosi.completeInitialization(this, NirCamCoronExposureSpecification.class);
  }

  private Map<Tuple3<NirCamCoronMask, NirCamFilter, NirCamSubarray>, SiafEntry> getApertureMap() {
    return POST_OSS_9_APERTURE_MAP;
  }
  
  @Override
  public Integer getNumber()
  {
    // A null number is passed through unchanged. Otherwise it is shifted by 2 when the template
    // has the optional confirm image, e.g. 1 becomes 3.
    Integer exposureNumber = super.getNumber();

    if (exposureNumber == null)
    {
      return exposureNumber;
    }
    return (getTemplate().isOptionalConfirmImage())
            ? exposureNumber + 2
            : exposureNumber;
  }

  @Override
  public NirCamCoronTemplate getTemplate() {
    return fTemplate;
  }

  @Override
  public NirCamSubarray getSubarray() {
    // The subarray belongs to the template; this exposure has no subarray of its own.
    return this.getTemplate().getSubarray();
  }

  /**
   * Yields null if the template, its occulting mask or the mask's camera is missing.
   */
  public NirCamCamera getCamera() {
    return Optional.ofNullable(getTemplate())
            .map(NirCamCoronTemplate::getOccultingMask)
            .map(NirCamCoronMask::getCamera)
            .orElse(null);
  }

  @Override
  public NirCamFilter getPrimaryFilter() {
    // Any camera other than SHORT, including null, selects the long filter.
    if (getCamera() == SHORT) {
      return shortFilter.get();
    } else {
      return longFilter.get();
    }
  }

  @Override
  public String getPrimaryFilterAsString() {
    if (getCamera() == SHORT) {
      return shortFilter.getValueAsString();
    } else {
      return longFilter.getValueAsString();
    }
  }

  /**
   * Goes through coronFilter instead of the short or long field directly, so the transfer
   * constraint decides which field receives it.
   */
  public void setFilter(NirCamFilter aFilter) {
    coronFilter.set(aFilter);
  }

  @Override
  public NirCamDitherSpecification getDither() {
    return this.getTemplate().getDither();
  }

  @Override
  protected NirCamPupil getUncrossedShortPupil() {
    // The pupil depends only on mask shape: ROUND gives MASKRND and every other shape gives
    // MASKBAR.
    if (getTemplate() == null || this.getTemplate().getOccultingMask() == null) {
      return null;
    }
    return this.getTemplate().getOccultingMask().getMaskShape() == NirCamCoronMaskShape.ROUND ? MASKRND : MASKBAR;
  }

  @Override
  protected NirCamPupil getUncrossedLongPupil() {
    // Both channels share the pupil chosen from the mask shape.
    return getUncrossedShortPupil();
  }

  @Override
  protected int getDataAcqNumberOfConfigs() {
    if (getSubarray() == FULL) {
      return super.getDataAcqNumberOfConfigs();
    } else {// subarrays
      // Subarray exposures count one configuration per SCA, or 0 while that number is unknown.
      return getNumberOfScas() == null ? 0 : getNumberOfScas();
    }
  }

  @Override
  public Stream<PsfReferenceFilterSpec> getPsfReferenceSpecs() {
    // A coronagraphic exposure yields exactly one PSF reference spec, pairing its short and long
    // filters.
    return Stream.of(new PsfReferences.PsfDoubleFilterSpec(getShortFilter(), getLongFilter()));
  }

  @Override
  public List<SiafEntry> getAperturesToDraw() {
    // Keeps the superclass apertures and appends the coronagraph-specific ones below.
    ImmutableList.Builder<SiafEntry> apertures = ImmutableList.<SiafEntry>builder().addAll(super.getAperturesToDraw());
    NirCamSubarray subarray = getSubarray();
    NirCamCoronMask mask = Optional.ofNullable(getTemplate()).map(NirCamCoronTemplate::getOccultingMask).orElse(null);

    if (mask == MASK210R) {
      // The companion aperture is found by swapping the detector token in the default aperture's
      // name. For example, "NRCA2_MASK210R" becomes "NRCA5_MASK210R", and only the first match is
      // replaced.
      apertures.add(SIAF.getByName(getDefaultAperture().getApertureName().replaceFirst("A2", "A5")));
    } else if (mask == MASK335R || mask == MASK430R) {
      apertures.add(SIAF.getByName(getDefaultAperture().getApertureName().replaceFirst("A5", "A2")));
    } else if (mask == MASKSWB) {
      apertures.add(SIAF.getByName(getDefaultAperture().getApertureName().replaceFirst("A4", "A5")));
    } else if (mask == MASKLWB) {
      apertures.add(SIAF.getByName(getDefaultAperture().getApertureName().replaceFirst("A5", "A4")));
    }

    // For FULL, wedge apertures are added for the other detectors. Each list leaves out the
    // detector that holds that mask's own aperture in the table (A2 for MASK210R, A4 for MASKSWB,
    // A5 for MASKLWB, MASK335R and MASK430R).
    if (subarray == FULL) {
      if (mask == MASK210R) {
        apertures.add(
                SIAF.getByName("NRCA1_FULL_WEDGE_RND"),
                SIAF.getByName("NRCA3_FULL_WEDGE_RND"),
                SIAF.getByName("NRCA4_FULL_WEDGE_RND"));
        apertures.add(SIAF.getByName("NRCA5_FULL_WEDGE_RND"));
      } else if (mask == MASKSWB) {
        apertures.add(
                SIAF.getByName("NRCA1_FULL_WEDGE_BAR"),
                SIAF.getByName("NRCA2_FULL_WEDGE_BAR"),
                SIAF.getByName("NRCA3_FULL_WEDGE_BAR"));
        apertures.add(SIAF.getByName("NRCA5_FULL_WEDGE_BAR"));
      } else if (mask == MASKLWB) {
        apertures.add(
                SIAF.getByName("NRCA1_FULL_WEDGE_BAR"),
                SIAF.getByName("NRCA2_FULL_WEDGE_BAR"),
                SIAF.getByName("NRCA3_FULL_WEDGE_BAR"),
                SIAF.getByName("NRCA4_FULL_WEDGE_BAR"));
      } else if (mask == MASK335R || mask == MASK430R) {
        apertures.add(
                SIAF.getByName("NRCA1_FULL_WEDGE_RND"),
                SIAF.getByName("NRCA2_FULL_WEDGE_RND"),
                SIAF.getByName("NRCA3_FULL_WEDGE_RND"),
                SIAF.getByName("NRCA4_FULL_WEDGE_RND"));
      }
    }

    return apertures.build();
  }

  @Override
  public SiafEntry getDefaultAperture() {
    // The template's aperture is the fallback whenever the mask, subarray or filter is unset or
    // the key has no entry.
    SiafEntry aperture = getTemplate().getDefaultAperture();

    if (getTemplate().getOccultingMaskAsString().isEmpty() || getTemplate().getSubarrayAsString().isEmpty()) {
      return aperture;
    }

    NirCamCoronMask mask = getTemplate().getOccultingMask();
    // Non-FULL subarrays collapse to null to match the table keys.
    NirCamSubarray subarray = Optional.ofNullable(getSubarray())
            .filter(FULL::equals)
            .orElse(null);
    // The filter is part of the key only for bar masks; for round masks it is forced to null.
    NirCamFilter filter = Optional.ofNullable(getPrimaryFilter())
            .filter(f -> mask == MASKLWB || mask == MASKSWB)
            .orElse(null);

    switch (mask) {
      case MASK210R:
      case MASK335R:
      case MASK430R:
        // Example: MASK335R with any non-FULL subarray gives key (MASK335R, null, null) and entry
        // "NRCA5_MASK335R".
        aperture = getApertureMap().getOrDefault(of(mask, filter, subarray), aperture);
        break;
      case MASKSWB:
      case MASKLWB:
        // A bar-mask key needs a filter, so with no primary filter the template default is kept.
        if (getPrimaryFilterAsString().isEmpty()) {
          break;
        }
        // Example: MASKLWB, F250M and a non-FULL subarray give key (MASKLWB, F250M, null), which
        // resolves to the rewritten "NRCA5_400X256_MASKLWB_F250M".
        aperture = getApertureMap().getOrDefault(of(mask, filter, subarray), aperture);
      default:
        break;
    }
    return aperture;
  }

  /** 
   * Sets the legal values of the filter fields from the template's occulting
   * mask.
   */
  @CosiConstraint
  private void cosiSetLegalFilters() {
    NirCamCoronMask occultingMask = getTemplate().getOccultingMask();
    // With no mask the legal values are left as they were.
    if (occultingMask != null) {
      shortFilter.setLegalValues(occultingMask.getShortFilters());
      longFilter.setLegalValues(occultingMask.getLongFilters());
      coronFilter.setLegalValues(occultingMask.getPreOSS9LegalValues());
    }
  }

  @CosiConstraint
  private void cosiTransferCoronFilterValue() {
    // Does nothing unless a value is pending in coronFilter.
    if (coronFilter.isSpecified()) {
      NirCamCamera camera = getCamera();
      // With no camera known, both filters are cleared and coronFilter keeps its value.
      if (camera == null) {
        this.setShortFilter(null);
        this.setLongFilter(null);
      } else {
        switch (camera) {
          case LONG:
            this.setShortFilter(null);
            // Exactly one channel holds the filter; the other channel is cleared.
            this.setLongFilter(coronFilter.get());
            break;
          case SHORT:
            this.setShortFilter(coronFilter.get());
            this.setLongFilter(null);
            break;
          // Any camera value other than LONG or SHORT is rejected.
          default:
            throw new IllegalArgumentException();
        }
        // Clearing it keeps this constraint from reapplying the same value and overwriting later
        // edits to the short or long filter.
        coronFilter.set(null);
      }
    }
  }

  /**
   * Configures the filter and dither fields and the integration limit of the
   * coron exp spec.
   */
  @CosiConstraint
  private void configurePropertiesForOSSVersion() {
    // Fields are removed first and re-added below to set their order. coronFilter is made optional
    // and not added back.
    removeProperties(longFilter, shortFilter, coronFilter, totalDithersField);
    longFilter.setRequired(true);
    shortFilter.setRequired(true);
    coronFilter.setRequired(false);

    // Caps integrations at 1000 per exposure.
    numberOfIntegrationsField.setMax(1000);

    // Short and long filters are placed before totalDithersField, which goes after
    // numberOfIntegrationsField.
    addPropertiesAfter(null, shortFilter, longFilter);
    addPropertiesAfter(numberOfIntegrationsField, totalDithersField);
  }

  @CosiConstraint
  private void updateMaxLimitsConstraint() {
    // Initialize max number of groups to 10 or 20 (deep) based on readout pattern.
    NirCamReadoutPattern value = readoutPatternField.get();
    // With no readout pattern the current max is left unchanged. DEEP2 and DEEP8 patterns allow up
    // to 20 groups; all others allow 10.
    if (value != null) {
      if (value.isDeep2() || value.isDeep8()) {
        numberOfGroupsField.setMax(20);
      } else {
        numberOfGroupsField.setMax(10);
      }
    }
  }

  private void addSingleIntegrationDurationConstraint() {
    // Attaches a warning to totalExposureTimeField whenever one integration runs longer than the
    // configured maximum.
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.INTTIME_MAXDUR_WARNING, totalExposureTimeField, Severity.WARNING) {

      // Read once, when the constraint is created, so later changes in PrdManager do not reach
      // this instance.
      final Integer lMaxIntegrationDuration = PrdManager.getInstance().getNircamCoronMaxIntegrationDuration();

      public Object[] getDiagStringArgs() {
        // Supplies the limit as the argument of the diagnostic text.
        return new Object[]{lMaxIntegrationDuration};
      }

      @Override
      public boolean isDiagNeeded() {
        Double single = fSingleIntegrationDuration.get();
        // The comparison is strict. With a limit of 100, a duration of 100.0 gives no warning but
        // 100.001 does.
        return single != null && single > lMaxIntegrationDuration;
      }

    });
  }
}
