/*
 * Models a calibration special requirement: a calibration type and, for the types in
 * CAL_TYPES_WITH_LAMP, a multi-line LED-state text. parseLampState splits that text into lines,
 * and parseLampStateLine turns each line into typed results: exposure number, resultant override,
 * LED levels with optional precharge, and parse failures. fParsedLampState holds the parse of the
 * current text for most checks, while getLampState and the exposure-numbering check parse the raw
 * text again on each call. Diagnostic constraints registered in the constructor, together with the
 * @CosiConstraint methods, check ranges, duplicates, bank use, numbering, proposal flags and
 * filter consistency.
 */
package edu.belsavel.roman.apt.model.requirements;

import com.google.common.base.Strings;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.utilities.Tuple;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanProposalInformation;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.apt.view.forms.requirements.RomanCalibrationRequirementFormBuilder;
import edu.belsavel.roman.prd.RomanCalibrationSystemParameters;
import edu.belsavel.roman.prd.RomanPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.jspecify.annotations.NonNull;

import static edu.belsavel.roman.apt.model.RomanDiagnosticText.LED_BANDS_SHOULD_MATCH_OPTICAL_ELEMENTS;
import static edu.belsavel.roman.apt.model.RomanDiagnosticText.LED_ILLEGAL_RESULTANT;
import static edu.belsavel.roman.apt.model.RomanDiagnosticText.LED_ONLY_TO_LEDS_ON_SEPARATE_BANKS_PER_EXPOSURE;
import static edu.belsavel.roman.apt.model.RomanDiagnosticText.LED_STATE_DUPLICATE_LED_IDS;
import static edu.belsavel.roman.apt.model.RomanDiagnosticText.LED_STATE_EXPOSURE_NUMBERS;
import static edu.belsavel.roman.apt.model.RomanDiagnosticText.LED_STATE_LED_ID_OUT_OF_RANGE;
import static edu.belsavel.roman.apt.model.RomanDiagnosticText.LED_STATE_LED_LEVEL_OUT_OF_RANGE;
import static edu.belsavel.roman.apt.model.RomanDiagnosticText.LED_STATE_PARSE_FAILURE;
import static edu.belsavel.roman.apt.model.RomanDiagnosticText.LED_STATE_PRECHARGE_OUT_OF_RANGE;
import static edu.belsavel.roman.apt.model.RomanDiagnosticText.NO_GI_RCS_CALIBRATION;
import static edu.belsavel.roman.apt.model.RomanDiagnosticText.PROPOSAL_DOING_CALIBRATION_MUST_ENABLE_FLAG;
import static edu.belsavel.roman.apt.model.RomanDiagnosticText.REQUIRES_ALLOW_RESTRICTED_OR_INCLUDES_CALIBRATION;

/**
 * Extends the special-requirement base and overrides its restricted-access check, so that either
 * the proposal's includes-calibrations flag or an allowed restricted program is enough.
 */
public class RomanCalibrationRequirement extends AbstractRomanSpecialRequirement {

  //  LED band -> optical elements, inverted to optical element -> bands; band -1 marks an element
  //  that is consistent with no LED band
  public static final Map<RomanObservation.RomanOpticalElement, Set<Integer>> BAND_FILTER_CONSISTENCY = Map.of(
          1, Set.of(RomanObservation.RomanOpticalElement.F062),
          2, Set.of(RomanObservation.RomanOpticalElement.F087),
          3, Set.of(RomanObservation.RomanOpticalElement.F106, RomanObservation.RomanOpticalElement.F146),
          4, Set.of(RomanObservation.RomanOpticalElement.F129, RomanObservation.RomanOpticalElement.F146),
          5, Set.of(RomanObservation.RomanOpticalElement.F158, RomanObservation.RomanOpticalElement.F146),
          6, Set.of(RomanObservation.RomanOpticalElement.F184, RomanObservation.RomanOpticalElement.F146),
          -1, Set.of(RomanObservation.RomanOpticalElement.F213))
          .entrySet()
          .stream()
          .flatMap(e -> e.getValue().stream().map(element -> Tuple2.of(element, e.getKey())))
          .collect(
                  Collectors.toMap(
                          Tuple2::getFirst,
                          t -> t.getSecond() > 0 ? Set.of(t.getSecond()) : Set.<Integer>of(),
                          Sets::union));

  static {
    // Registers RomanCalibrationRequirementFormBuilder with FormFactory for this class once, when
    // the class loads.
    FormFactory.registerFormBuilder(RomanCalibrationRequirement.class, new RomanCalibrationRequirementFormBuilder());
  }

  /**
   * Calibration types that drive the LEDs; membership decides hasLampState, and through it whether
   * the LED State field is present, editable and required.
   */
  public static final Set<CalibrationType> CAL_TYPES_WITH_LAMP = Set.of(
          CalibrationType.INTERNAL_FLAT,
          CalibrationType.CRNL_DIRECT_ILLUM,
          CalibrationType.CRNL_LOLO
  );

  public static final String CALIBRATION = "Calibration";
  public static final String CALIBRATION_TYPE = "Calibration Type";
  /**
   * Label of the LED-state field; configureLampState also uses it to look the field up with
   * getTinaField.
   */
  public static final String LAMP_STATE = "LED State";

  /**
   * Inclusive bounds shared by LED levels and precharge fluxes; a value equal to either bound
   * passes.
   */
  private static final double MIN_LAMP_LEVEL = 0;
  private static final double MAX_LAMP_LEVEL = 65535;

  /**
   * Inclusive bounds for a precharge duration, checked both while parsing and in
   * cosiPreChargeDiagnostics.
   */
  private static final int MIN_DURATION = 1;
  private static final int MAX_DURATION = 300;

  /**
   * Read once when the class loads; getLEDStatesWithSettleTime asks it for each LED's settle time.
   */
  private static final RomanCalibrationSystemParameters CALPRD = RomanPrdManager.getInstance().getCalibrationSystemParameters();

  /**
   * Required selection limited to the CalibrationType constants.
   */
  private final CosiConstrainedSelection<CalibrationType> fCalibrationType = CosiConstrainedSelection.builder(this, CALIBRATION_TYPE, true).setLegalValues(CalibrationType.values()).build();
  /**
   * Free text with one exposure per line, for example "1, LED13=100, LED24=50 (pre=5, 20)".
   */
  private final TinaCosiStringField fLampState = new TinaCosiStringField(this, LAMP_STATE, true);

  /**
   * Parse of fLampState's current text, which most constraints below read instead of parsing
   * again.
   */
  private final CosiDerivedProperty<List<ParseLampStateLine>> fParsedLampState;

  //  Exposure number and optional resultant override at the start of a line, e.g. "3, R=4,"
  public static final Pattern LED_STATE_EXPOSURE_NUMBER_RESULTANT_PATTERN = Pattern.compile("^(?<exp>[0-9]+)\\s*(,\\s*R\\s*=\\s*(?<res>[0-9]+)\\s*)?,");
  //  One LED setting with an optional precharge, e.g. "LED13=100 (pre=5, 20.0),"
  public static final Pattern LED_STATE_PATTERN = Pattern.compile("^\\s*(?<led>LED[12][0-6]\\s*=\\s*-?[0-9]+(\\.[0-9]+)?)(?<precharge>\\s*\\(\\s*pre\\s*=\\s*[0-9]+\\s*,\\s*[0-9]+(\\.[0-9]+)?\\s*\\))?\\s*,?",
          Pattern.UNICODE_CHARACTER_CLASS);
  /**
   * Splits an "LEDbn=level" token into bank and band digits; LED_STATE_PATTERN only lets bank 1 or
   * 2 and band 0 to 6 through, so band 0 is the only bad id that reaches the range check.
   */
  public static final Pattern NUMBER_PATTERN = Pattern.compile("\\s*LED(?<bank>[12])(?<band>[0-6]).*");
  /**
   * Takes the number after the '=' of the same token as the LED level; it may be negative, and the
   * level range check then catches it.
   */
  public static final Pattern LEVEL_PATTERN = Pattern.compile(".*=\\s*(?<level>-?[0-9]+(\\.[0-9]+)?)$");
  /**
   * Pulls the duration and flux out of a precharge group; the flux group also captures trailing
   * spaces, which Double.parseDouble ignores.
   */
  public static final Pattern PRECHARGE_PATTERN = Pattern.compile("\\(\\s*pre\\s*=\\s*(?<duration>\\d+)\\s*,\\s*(?<flux>\\d+(\\.\\d+)?\\s*)\\)");

  /**
   * Builds the derived parse, attaches help text, registers one DiagnosticConstraint per LED-state
   * rule plus the proposal-flag rule, adds both fields as properties, then completes Cosi
   * initialization as the last step.
   */
  public RomanCalibrationRequirement() {

    // Null text and empty text both yield an empty list: null is handled here, and empty text
    // inside parseLampState.
    fParsedLampState = CosiDerivedProperty.createProperty(
            "Parsed state",
            List.of(),
            () -> getRawLampState() == null
                    ? List.of()
                    : parseLampState(getRawLampState())
    );

    fCalibrationType.setHelpInfo(RomanHelpInfo.CR_CAL_TYPE);
    fLampState.setHelpInfo(RomanHelpInfo.CR_LED_STATE);

    // An exposure may drive at most two LEDs, and they must be on different banks. "1, LED13=5,
    // LED24=5," passes; "1, LED13=5, LED15=5," fails because both LEDs are on bank 1, and one
    // distinct bank is fewer than two LEDs.
    Propagator.addConstraint(new DiagnosticConstraint(LED_ONLY_TO_LEDS_ON_SEPARATE_BANKS_PER_EXPOSURE, fLampState) {
      @Override
      public Object[] getDiagStringArgs() {
        // The message argument is the exposure numbers of the failing lines, joined with ", ".
        return new Object[]{
                exposuresWithToBadConfiguration()
                        .map(ParseLampStateLine::exposureNumber)
                        .flatMap(Optional::stream)
                        .map(Object::toString)
                        .collect(Collectors.joining(", "))
        };
      }

      @Override
      public boolean isDiagNeeded() {
        return exposuresWithToBadConfiguration()
                .findAny()
                .isPresent();
      }

      // Shared by both methods, so the trigger and the message use the same filter.
      private Stream<ParseLampStateLine> exposuresWithToBadConfiguration() {
        return fParsedLampState
                .get()
                .stream()
                .filter(l -> {
                  final var leds = l.getLEDStates();
                  return leds.size() > 2 || leds.stream().map(LEDState::bank).distinct().count() < leds.size();
                });
      }
    });

    // Flags any LED level outside MIN_LAMP_LEVEL to MAX_LAMP_LEVEL; precharge flux is checked
    // separately by cosiPreChargeDiagnostics.
    Propagator.addConstraint(new DiagnosticConstraint(LED_STATE_LED_LEVEL_OUT_OF_RANGE, fLampState) {
      @Override
      public Object[] getDiagStringArgs() {
        // The arguments are the two bounds followed by the exposure numbers of the offending
        // lines; lines without an exposure number drop out through Optional::stream.
        return new Object[]{
                MIN_LAMP_LEVEL,
                MAX_LAMP_LEVEL,
                fParsedLampState
                        .get()
                        .stream()
                        .filter(l -> l
                                .getLampLevels()
                                .anyMatch(this::levelOutOfRange)
                        )
                        .map(ParseLampStateLine::exposureNumber)
                        .flatMap(Optional::stream)
                        .collect(Collectors.toList())
        };
      }

      @Override
      public boolean isDiagNeeded() {
        return fParsedLampState
                .get()
                .stream()
                .flatMap(ParseLampStateLine::getLampLevels)
                .anyMatch(this::levelOutOfRange);
      }

      private boolean levelOutOfRange(double level) {
        return level < MIN_LAMP_LEVEL || level > MAX_LAMP_LEVEL;
      }
    });

    // Checks every resultant override against the associated observation's multi-accum table.
    Propagator.addConstraint(new DiagnosticConstraint(LED_ILLEGAL_RESULTANT, fLampState) {
      @Override
      public Object[] getDiagStringArgs() {
        // Null when there is no observation or no table, and that null is then passed as the
        // message argument.
        final var maxResultant = getMaxLegalResultant();
        return new Object[]{maxResultant};
      }

      @Override
      public boolean isDiagNeeded() {
        return fParsedLampState
                .get()
                .stream()
                .map(ParseLampStateLine::resultantOverride)
                .flatMap(Optional::stream)
                .anyMatch(this::resultantOutOfRange);
      }

      // Values below 2 always fail, and the upper bound applies only when getMaxLegalResultant
      // finds one. With a maximum of 6, R=1 and R=7 fail while R=2 to R=6 pass. parseLampStateLine
      // applies the same test, so an out-of-range override also counts as a parse failure on its
      // line.
      private boolean resultantOutOfRange(Integer legalResultant) {
        if (legalResultant < 2) {
          return true;
        } else {
          final var maxResultant = getMaxLegalResultant();
          return maxResultant != null && legalResultant > maxResultant;
        }
      }

    });

    // The bank must be 1 or 2 and the band 1 to 6; since the parser already limits the digits,
    // this in practice catches band 0, as in "LED10".
    Propagator.addConstraint(new DiagnosticConstraint(LED_STATE_LED_ID_OUT_OF_RANGE, fLampState) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{
                fParsedLampState.get().stream()
                        .filter(l -> l.getLEDStates().stream().anyMatch(this::lampIdOutOfRange))
                        .map(ParseLampStateLine::exposureNumber)
                        .flatMap(Optional::stream)
                        .collect(Collectors.toList())};
      }

      @Override
      public boolean isDiagNeeded() {
        final var illegal = fParsedLampState
                .get()
                .stream()
                .flatMap(l -> l.getLEDStates().stream())
                .anyMatch(this::lampIdOutOfRange);
        return illegal;
      }

      private boolean lampIdOutOfRange(RomanCalibrationRequirement.LEDState l) {
        return l.band() < 1 || l.band() > 6 || l.bank() < 1 || l.bank() > 2;
      }
    });

    // Detects the same LED listed twice in one exposure, compared by lampId; "1, LED13=5,
    // LED13=6," fails even though the levels differ.
    Propagator.addConstraint(new DiagnosticConstraint(LED_STATE_DUPLICATE_LED_IDS, fLampState) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{
                fParsedLampState
                        .get()
                        .stream()
                        .filter(l -> {
                          final var ids = l.getLampIds();
                          return ids.size() != ids.stream().distinct().count();
                        })
                        .map(ParseLampStateLine::exposureNumber)
                        .flatMap(Optional::stream)
                        .collect(Collectors.toList())
        };
      }

      @Override
      public boolean isDiagNeeded() {
        return fParsedLampState
                .get()
                .stream()
                .anyMatch(l -> {
                  final var ids = l.getLampIds();
                  return ids.size() != ids.stream().distinct().count();
                })
                ;
      }
    });

    // Requires the exposure numbers to run 1, 2, ..., n in line order; it parses the raw text
    // again rather than using fParsedLampState.
    Propagator.addConstraint(new DiagnosticConstraint(LED_STATE_EXPOSURE_NUMBERS, fLampState) {
      @Override
      public Object[] getDiagStringArgs() {
        if (fLampState.get() == null) {
          return new Object[0];
        }
        final var exposures = parseLampState(fLampState.get())
                .stream()
                .map(ParseLampStateLine::exposureNumber)
                .map(Optional::get)
                .collect(Collectors.toList());
        return new Object[]{
                exposures
        };
      }

      @Override
      public boolean isDiagNeeded() {
        if (fLampState.get() == null) {
          return false;
        }
        final var exposures = parseLampState(fLampState.get())
                .stream()
                .map(ParseLampStateLine::exposureNumber)
                .collect(Collectors.toList());
        // A line without an exposure number has already failed to parse; this rule stays silent
        // and leaves that line to the parse-failure diagnostic.
        if (exposures.stream().anyMatch(Optional::isEmpty)) {
          return false;
        }
        final var exposureNumbers = exposures.stream()
                .map(Optional::get)
                .collect(Collectors.toList());
        // Lines numbered 1 and 3 give [1, 3] against the expected [1, 2] and trigger the
        // diagnostic; 2 then 1 also triggers, because order matters.
        return !exposureNumbers.equals(IntStream.rangeClosed(1, exposureNumbers.size())
                .boxed()
                .collect(Collectors.toList())
        );
      }
    });

    // Reports the 1-based text line numbers, not exposure numbers, of every line with a parse
    // failure, including out-of-range resultants and precharge values recorded during parsing.
    Propagator.addConstraint(new DiagnosticConstraint(LED_STATE_PARSE_FAILURE, fLampState) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{
                fParsedLampState
                        .get()
                        .stream()
                        .filter(l -> !l.parseFailures().isEmpty())
                        .map(ParseLampStateLine::lineNumber)
                        .collect(Collectors.toList())
        };
      }

      @Override
      public boolean isDiagNeeded() {
        return fParsedLampState
                .get()
                .stream()
                .anyMatch(l -> !l.parseFailures().isEmpty());
      }
    });

    // Attached to the requirement itself; it fires when a document is present and its
    // includes-calibrations flag is off, and stays silent when there is no document.
    Propagator.addConstraint(new DiagnosticConstraint(PROPOSAL_DOING_CALIBRATION_MUST_ENABLE_FLAG, this) {
      @Override
      public boolean isDiagNeeded() {
        return Optional.ofNullable(getTinaDocument())
                .map(d -> !d.isIncludesCalibrations())
                .orElse(false);
      }

      @Override
      public Object[] getDiagStringArgs() {
        // Name of the flag that the message asks the user to enable.
        return new String[]{"Includes Calibrations"};
      }
    });

    // The LED field is always added here; configureLampState removes it later if the calibration
    // type takes no LED state.
    addProperty(fCalibrationType);
    addProperty((TinaField) fLampState);

    Cosi.completeInitialization(this, RomanCalibrationRequirement.class);
  }

  public String getRawLampState() {
    return fLampState.get();
  }

  /**
   * Parses the raw text on every call and wraps each line in a view. A line without an exposure
   * number reports -1, and a line without an override reports null. Lines that failed part-way are
   * still included, with the LED levels read before the failure.
   */
  public List<ExposureLEDState> getLampState() {
    return parseLampState(fLampState.get()).stream().map(
            lampLine -> new ExposureLEDState() {

              @Override
              public int exposureNumber() {
                return lampLine.exposureNumber().orElse(-1);
              }

              @Override
              public Integer resultantOverride() {
                return lampLine.resultantOverride().orElse(null);
              }

              @Override
              public List<LEDState> states() {
                return lampLine.getLEDStates();
              }
            })
            .collect(Collectors.toList());
  }

  /**
   * Maps each exposure number to the LED with the longest CALPRD settle time among the LEDs that
   * are new compared with the previous exposure. LEDs compare as LampLevel records, so the same
   * LED at a new level counts as new. Exposure 1 with {LED13=100} followed by exposure 2 with
   * {LED13=100, LED24=50} gives {1=13, 2=24}. An exposure whose LEDs all repeat the previous
   * exposure's LEDs gets no entry.
   */
  public Map<Integer, Integer> getLEDStatesWithSettleTime() {
    final var ledLookup = new HashMap<Integer, Integer>();
    ExposureLEDState lastLedState = null;
    for (final var currentLedState : getLampState()) {
      if (currentLedState.equals(lastLedState)) {
        lastLedState = currentLedState;
        continue;
      }
      final var set = new HashSet<>(currentLedState.states());
      if (lastLedState != null) {
        lastLedState.states().forEach(set::remove);
      }
      set.stream()
              .max(Comparator.comparing(l -> CALPRD.getSettleTime(l.lampId())))
              .ifPresent(l -> ledLookup.put(currentLedState.exposureNumber(), l.lampId()));

      lastLedState = currentLedState;
    }
    return ledLookup;
  }

  /**
   * False while no type is chosen.
   */
  public boolean hasLampState() {
    return fCalibrationType.get() != null && CAL_TYPES_WITH_LAMP.contains(fCalibrationType.get());
  }

  /**
   * Ignores overrides entirely for types without LED state, even if text remains in the field.
   */
  public boolean hasResultantOverrides() {
    return hasLampState()
            && getLampState().stream().map(ExposureLEDState::resultantOverride).anyMatch(Objects::nonNull);
  }

  /**
   * Yields one element per parsed line, with null where a line has no override; it does not check
   * hasLampState.
   */
  public Stream<Integer> getResultantOverrideStream(){
    return getLampState().stream().map(ExposureLEDState::resultantOverride);
  }

  public boolean isLOLO() {
    return CalibrationType.CRNL_LOLO.equals(fCalibrationType.get());
  }

  /**
   * True for every type except CRNL_LOLO, and false while no type is chosen; isDarkType covers
   * only the two dark types.
   */
  public boolean isDark() {
    return fCalibrationType.get() == CalibrationType.INTERNAL_FLAT ||
            fCalibrationType.get() == CalibrationType.CRNL_DIRECT_ILLUM ||
            fCalibrationType.get() == CalibrationType.DARK_IMAGING ||
            fCalibrationType.get() == CalibrationType.DARK_SPECTROSCOPY;
  }

  /**
   * Identifies a dark type, rather than a calibration requirement with
   * {@link CalibrationType#INTERNAL_FLAT} set, which enables the on-board
   * lamps
   *
   * @return If the calibration requirement is a dark type
   */
  public boolean isDarkType() {
    return fCalibrationType.get() == CalibrationType.DARK_IMAGING ||
            fCalibrationType.get() == CalibrationType.DARK_SPECTROSCOPY;
  }

  public boolean isInternalFlat() {
    return fCalibrationType.get() == CalibrationType.INTERNAL_FLAT;
  }

  public boolean isCrnlDirectIllum() {
    return fCalibrationType.get() == CalibrationType.CRNL_DIRECT_ILLUM;
  }

  public boolean isDarkSpectroscopy() {
    return fCalibrationType.get() == CalibrationType.DARK_SPECTROSCOPY;
  }

  public boolean isDarkImaging() {
    return fCalibrationType.get() == CalibrationType.DARK_IMAGING;
  }

  @Override
  public RomanProposalSpecification getTinaDocument() {
    return (RomanProposalSpecification) super.getTinaDocument();
  }

  /**
   * Appends an LED-exposure count only when the type takes LED state; the count is the number of
   * text lines, unparsable ones included.
   */
  public String getFormattedParameters() {
    final String lampSuffix = hasLampState() 
            ? StringUtils.pluralize(",  %d LED exposure%1p", getLampState().size())
            : "";
    return getStringOrPlaceholder(fCalibrationType) + lampSuffix;
  }

  @Override
  public List<String> getParametersAsStrings() {
    // Raw values of both fields, calibration type first.
    return List.of(fCalibrationType.getValueAsString(), fLampState.getValueAsString());
  }

  @Override
  public String getRequirementNameForFormat() {
    return CALIBRATION;
  }

  public String getTypeName() {
    return RomanCalibrationRequirement.class.getSimpleName();
  }

  /**
   * Reads one line in order: the exposure prefix, an optional resultant override, then LED
   * settings until the text stops matching. Results are appended in that order, with failures
   * placed where they are found, and each failure's start is an offset into this line. A line
   * without a valid "number," prefix yields only a single failure at offset 0.
   */
  public List<LampStateParseResult> parseLampStateLine(final String lampStateLine) {
    final var exposureNumberAndResultantMatcher = LED_STATE_EXPOSURE_NUMBER_RESULTANT_PATTERN.matcher(lampStateLine);
    if (!exposureNumberAndResultantMatcher.find()) {
      return List.of(
              new LampStateParseFailure(lampStateLine, 0)
      );
    }

    final var result = new ArrayList<LampStateParseResult>();
    // The pattern only ensures digits, so an exposure number too long for an int makes
    // Integer.parseInt throw here.
    final var exposureNumber = Integer.parseInt(exposureNumberAndResultantMatcher.group("exp"));
    result.add(
            new LampStateExposureNumber(
                    exposureNumber
            )
    );
    final var resultant = exposureNumberAndResultantMatcher.group("res");
    // The override is kept even when it is out of range, so ExposureLEDState still reports it; a
    // failure pointing at its digits is added next to it.
    if (resultant != null) {
      result.add(
              new LampStateResultantOverride(
                      Integer.parseInt(resultant)
              )
      );
      final var maxResultant = getMaxLegalResultant();
      final var resultantInt = Integer.parseInt(resultant);
      if (resultantInt < 2 || (maxResultant != null && resultantInt > maxResultant)) {
        result.add(
                new LampStateParseFailure(resultant, exposureNumberAndResultantMatcher.start("res"))
        );
      }
    }

    // Works on the text after the prefix; endPosition counts how much of that text earlier matches
    // consumed, so prefix end plus endPosition maps back to a position in the full line.
    String input = lampStateLine.substring(exposureNumberAndResultantMatcher.end());
    Matcher matcher = LED_STATE_PATTERN.matcher(input);
    int endPosition = 0;
    // Each match is anchored at the start of the remaining text and consumes at least one LED
    // token, so the loop ends; the comma between tokens is optional.
    while (matcher.find()) {
      final Map<String, Integer> namedGroups = matcher.namedGroups();
      // Both helper patterns run on the led group alone, which LED_STATE_PATTERN has already
      // shaped, so matches() succeeds and the named groups are present.
      final var lampIdMatcher = NUMBER_PATTERN.matcher(matcher.group(namedGroups.get("led")));
      lampIdMatcher.matches();
      final int bank = Integer.parseInt(lampIdMatcher.group("bank"));
      final int ledNumber = Integer.parseInt(lampIdMatcher.group("band"));
      final var lampLevelMatcher = LEVEL_PATTERN.matcher(matcher.group(namedGroups.get("led")));
      lampLevelMatcher.matches();
      final double level = Double.parseDouble(lampLevelMatcher.group("level"));

      final var preChargeInput = matcher.group("precharge");
      if (preChargeInput != null) {
        final var preChargeMatcher = PRECHARGE_PATTERN.matcher(preChargeInput);
        //  There can only be one match in the string passed in
        final var preChargeMatch = preChargeMatcher.find();
        assert preChargeMatch;
        final var prechargeDurationString = preChargeMatcher.group("duration");
        final int preChargeDuration = Integer.parseInt(prechargeDurationString);
        final var prechargeFluxString = preChargeMatcher.group("flux");
        final double preChargeFlux = Double.parseDouble(prechargeFluxString);
        final var lampLevel = new LampLevel(bank, ledNumber, level, new PreCharge(preChargeDuration, preChargeFlux));
        result.add(lampLevel);

        // Position in the full line where the precharge group begins, including spaces before the
        // parenthesis. For "1, LED13=5 (pre=400, 2)", the prefix ends at 2, nothing was consumed
        // before this match, and the group starts at 8 in the remainder, giving 10. The duration
        // 400 sits 6 further on, so its failure starts at 16.
        final var originalStartPosition = exposureNumberAndResultantMatcher.end()
                + endPosition 
                + matcher.start("precharge");
        // An out-of-range precharge value still yields the LampLevel added above, and also adds a
        // failure pointing at the bad number.
        if (preChargeDuration < MIN_DURATION || preChargeDuration > MAX_DURATION) {
          final var preChargeDurationResult = new LampStateParseFailure(prechargeDurationString, originalStartPosition + preChargeMatcher.start("duration"));
          result.add(preChargeDurationResult);
        }
        if (preChargeFlux < MIN_LAMP_LEVEL || preChargeFlux > MAX_LAMP_LEVEL) {
          final var preChargeLevelResult = new LampStateParseFailure(prechargeFluxString, originalStartPosition + preChargeMatcher.start("flux"));
          result.add(preChargeLevelResult);
        }
      } else {
        result.add(
                LampLevel.noPreCharge(
                        bank,
                        ledNumber,
                        level
                )
        );
      }
      // Drops the consumed match and restarts on the rest, because LED_STATE_PATTERN is anchored
      // with ^.
      input = input.substring(matcher.end());
      endPosition += matcher.end();
      matcher = LED_STATE_PATTERN.matcher(input);
    }
    // Whatever cannot be read as an LED setting is reported once, from its start to the end of the
    // line. For "1, LED13=5, junk", the remainder " junk" starts at 2 + 9 = 11.
    if (!input.isBlank()) {
      result.add(
              new LampStateParseFailure(
                      input,
                      exposureNumberAndResultantMatcher.end() + endPosition
              )
      );
    }

    return result;
  }

  /**
   * Splits on \n only, so a trailing \r stays on its line and ends up as blank leftover that
   * raises no failure. String.split drops trailing empty lines, but an empty line in the middle
   * fails because it has no exposure prefix.
   */
  public List<ParseLampStateLine> parseLampState(final String input) {
    if (Strings.isNullOrEmpty(input)) {
      return List.of();
    }
    final var lines = input.split("\n");

    // Pairs each line with an index counted from 1, which diagnostics report as the line number,
    // and records the raw line length.
    return Tuple.zipWithIndices(1, Arrays.stream(lines))
            .map(l -> new ParseLampStateLine(l.index(), l.value().length(), parseLampStateLine(l.value())))
            .collect(Collectors.toList());
  }

  /**
   * Takes the resultant number of the last entry in the observation's legal resultants as the
   * maximum. Returns null when there is no observation or no table, and callers then skip the
   * upper bound.
   */
  private Integer getMaxLegalResultant() {
    final var observation = getObservation();
    if (observation.isEmpty()) {
      return null;
    }
    final var multiAccumTable = observation.get().getMultiAccumTable();
    if (multiAccumTable == null) {
      return null;
    }
    final var legalResultants = multiAccumTable.getLegalResultants();
    final var legalResultant = legalResultants.getLast().resultantNumber();
    return legalResultant;
  }


  /**
   * Keeps the LED field editable and required exactly when the calibration type takes LED state.
   */
  @CosiConstraint
  private void cosiConfigureLampState() {
    final boolean hasLampState = hasLampState();
    fLampState.setEditable(hasLampState);
    fLampState.setRequired(hasLampState);
  }

  /**
   * Compares the LED bands in use against BAND_FILTER_CONSISTENCY for the observation's optical
   * element; F146, listed under bands 3 to 6, maps to {3, 4, 5, 6} after the union merge. An
   * element with an entry warns about bands outside its set: F062 allows {1}, so using bands 1 and
   * 3 warns about band 3, and F213's set is empty, so any band warns. An element with no entry, or
   * no element at all, gives an empty mismatch and raises an error only for CRNL LOLO.
   */
  @CosiConstraint
  private void ensureOpticalElementsMatchLEDs() {
    Optional<RomanObservation> assocObservation = getObservation();
    if (assocObservation.isPresent()) {
      final RomanObservation.RomanOpticalElement filter = assocObservation.get().getOpticalElement();
      final Set<Integer> reqBandsForFilter = filter == null ? null : BAND_FILTER_CONSISTENCY.get(filter);
      final Set<Integer> calReqBandsUsed = getLampState().stream().flatMap(s -> s.states().stream()).map(LEDState::band).collect(Collectors.toSet());
      final Set<Integer> mismatch = reqBandsForFilter != null ? Sets.difference(calReqBandsUsed, reqBandsForFilter) : Set.of();
      DiagnosticManager.ensureDiagnostic(fLampState, LED_BANDS_SHOULD_MATCH_OPTICAL_ELEMENTS, "LED Bands must match", reqBandsForFilter == null ? Severity.ERROR : Severity.WARNING, isLOLO() && reqBandsForFilter == null || !mismatch.isEmpty(),
              reqBandsForFilter == null
                      ? String.format("%s may not be used with calibration LEDs", filter)
                      : String.format("%s %s",
                      filter,
                      reqBandsForFilter.isEmpty()
                              ? "is not consistent with any LED bands, but is still allowed."
                              : String.format("is only consistent with LED band%s %s, but this requirement uses band%s: %s",
                                      reqBandsForFilter.size() > 1 ? "s" : "",
                                      reqBandsForFilter.stream().sorted().map(Objects::toString).collect(Collectors.joining(", ")),
                                      mismatch.size() > 1 ? "s" : "",
                                      mismatch.stream().sorted().map(Objects::toString).collect(Collectors.joining(", "))
                              )));
    }
  }

  /**
   * Adds the LED field as a property, or removes it, when the type moves into or out of
   * CAL_TYPES_WITH_LAMP; the null checks keep it from being added or removed twice.
   */
  @CosiConstraint
  private void configureLampState() {
    if (hasLampState() && getTinaField(LAMP_STATE) == null) {
      addProperty((TinaField) fLampState);
    } else if (!hasLampState() && getTinaField(LAMP_STATE) != null) {
      removeProperties((TinaField) fLampState);
    }
  }

  public String getCalibrationTypeAsSerializationString() {
    return fCalibrationType.getValueAsSerializationString();
  }

  public Optional<CalibrationType> getCalibrationType() {
    return Optional.ofNullable(fCalibrationType.get());
  }

  public void setLampState(String lampState) {
    this.fLampState.set(lampState);
  }

  public void setTypeFromSerializationString(String value) {
    fCalibrationType.setValueFromSerializationString(value);
  }

  /**
   * Counts parsed lines, including lines that failed to parse, and returns 0 for a null list.
   */
  public int getNumLampStateExposures() {
    List<ParseLampStateLine> parseLampStateLines = fParsedLampState.get();
    if (parseLampStateLines == null) {
      return 0;
    } else {
      return parseLampStateLines.size();
    }
  }

  /**
   * The restricted-access diagnostic is needed only when the proposal neither includes
   * calibrations nor allows restricted programs; a missing document counts as not including
   * calibrations.
   */
  @Override
  public boolean needsAllowRestrictedDiagnostic() {
    final boolean allowRestricted = super.isAllowRestrictedProgram();

    final boolean includesCalibration = Optional.ofNullable(getTinaDocument())
            .map(RomanProposalSpecification::isIncludesCalibrations)
            .orElse(false);

    return !includesCalibration && !allowRestricted;
  }

  @Override
  protected RomanDiagnosticText getRestrictedAccessDiagnostic() {
    return REQUIRES_ALLOW_RESTRICTED_OR_INCLUDES_CALIBRATION;
  }


  /**
   * Raises an error on the calibration-type field when an LED-driving type is chosen in a proposal
   * whose category is GI; a missing document, missing information or missing category never
   * triggers it.
   */
  @CosiConstraint(priority = 20)
  private void cosiCalibrationLampRestrictions() {
    boolean diagRequired =
            hasLampState() &&
                    RomanProposalInformation.Category.GI == Optional.ofNullable(getTinaDocument())
                            .map(RomanProposalSpecification::getProposalInformation)
                            .map(RomanProposalInformation::getCategory)
                            .orElse(null);

    DiagnosticManager.ensureDiagnostic(fCalibrationType, NO_GI_RCS_CALIBRATION, this, Severity.ERROR, diagRequired);
  }

  /**
   * Collects the 1-based line numbers whose LED settings have an out-of-range precharge, joined by
   * commas without spaces, and passes the bounds as message arguments ahead of that list.
   */
  @CosiConstraint(priority = 20)
  private void cosiPreChargeDiagnostics(){
    final var illegalPrecharges = fParsedLampState
            .get()
            .stream()
            .filter(this::isPreChargeOutOfRange)
            .map(ParseLampStateLine::lineNumber)
            .map(Object::toString)
            .collect(Collectors.joining(","));
    DiagnosticManager.ensureDiagnostic(
            fLampState,
            LED_STATE_PRECHARGE_OUT_OF_RANGE,
            this,
            Severity.ERROR,
            !illegalPrecharges.isEmpty(),
            MIN_DURATION,
            MAX_DURATION,
            MIN_LAMP_LEVEL,
            MAX_LAMP_LEVEL,
            illegalPrecharges
    );
  }

  /**
   * LED settings without a precharge have a null preCharge and are skipped.
   */
  private boolean isPreChargeOutOfRange(final ParseLampStateLine l) {
    return l
            .getLEDStates()
            .stream()
            .map(LEDState::preCharge)
            .filter(Objects::nonNull)
            .anyMatch(this::isOutOfRange);
  }

  private boolean isOutOfRange(@NonNull PreCharge p) {
    final var duration = p.prechargeDuration();
    final var flux = p.prechargeFlux();
    return duration < MIN_DURATION
            || duration > MAX_DURATION
            || flux < MIN_LAMP_LEVEL
            || flux > MAX_LAMP_LEVEL;
  }

  /**
   * Read-only view of one parsed exposure line, as returned by getLampState.
   */
  public interface ExposureLEDState {
    int exposureNumber();

    Integer resultantOverride();

    List<LEDState> states();
  }

  /**
   * Wraps the ordered parse results of one text line together with its 1-based number and raw
   * length; each accessor filters the list by result type.
   */
  public static class ParseLampStateLine {
    private final int lineNumber;
    private final List<LampStateParseResult> parse;
    private final int length;

    public ParseLampStateLine(final int lineNumber, final int length, final List<LampStateParseResult> parse) {
      this.length = length;
      // Mirrors what parseLampStateLine produces: either a leading failure for a missing prefix or
      // a list that contains an exposure number.
      assert parse.isEmpty() || parse.get(0) instanceof LampStateParseFailure || parse.stream().anyMatch(LampStateExposureNumber.class::isInstance);
      this.lineNumber = lineNumber;
      this.parse = parse;
    }

    public List<LampStateParseResult> parse() {
      return parse;
    }

    /**
     * The first exposure number among the results; empty only when the line lacked a valid prefix.
     */
    public Optional<Integer> exposureNumber() {
      return parse
              .stream()
              .filter(LampStateExposureNumber.class::isInstance)
              .map(LampStateExposureNumber.class::cast)
              .findFirst()
              .map(LampStateExposureNumber::exposureNumber);
    }

    public Optional<Integer> resultantOverride() {
      return parse
              .stream()
              .filter(LampStateResultantOverride.class::isInstance)
              .map(LampStateResultantOverride.class::cast)
              .findFirst()
              .map(LampStateResultantOverride::resultantOverride);
    }

    /**
     * Includes range failures for resultants and precharges as well as unreadable text.
     */
    public List<LampStateParseFailure> parseFailures() {
      return parse
              .stream()
              .filter(LampStateParseFailure.class::isInstance)
              .map(LampStateParseFailure.class::cast)
              .toList();
    }

    public List<LEDState> getLEDStates() {
      return parse()
              .stream()
              .filter(LampLevel.class::isInstance)
              .map(LampLevel.class::cast)
              .collect(Collectors.toList());
    }

    /**
     * Uses lampId, so duplicates are found per bank and band whatever the level.
     */
    public List<Integer> getLampIds() {
      return parse()
              .stream()
              .filter(LampLevel.class::isInstance)
              .map(LampLevel.class::cast)
              .map(LampLevel::lampId)
              .collect(Collectors.toList());
    }

    /**
     * Character count of the raw line, as set by parseLampState.
     */
    public int length() {
      return length;
    }

    public int lineNumber() {
      return lineNumber;
    }

    public Stream<Double> getLampLevels() {
      return getLEDStates()
              .stream()
              .map(LEDState::flux);
    }

    @Override
    public String toString() {
      return String.format("%s [%s]", ParseLampStateLine.class.getSimpleName(), parse);
    }
  }

  /**
   * Closed set of the four kinds of result that parsing one line can produce.
   */
  public sealed interface LampStateParseResult permits LampStateExposureNumber, LampStateResultantOverride, LampLevel, LampStateParseFailure {
  }


  public record LampStateExposureNumber(int exposureNumber) implements LampStateParseResult {
    /**
     * Builds the record from digit text; text that is not numeric makes Integer.parseInt throw.
     */
    public LampStateExposureNumber(final String s) {
      this(Integer.parseInt(s));
    }
  }

  public record LampStateResultantOverride(int resultantOverride) implements LampStateParseResult {
  }

  public record PreCharge(int prechargeDuration, double prechargeFlux) {
  }

  /**
   * One LED setting read from a line; preCharge is null when the text gives none.
   */
  public record LampLevel(int bank, int band, double flux, PreCharge preCharge) implements LampStateParseResult, LEDState {
    @Override
    public int lampId() {
      // Rebuilds the two digits after "LED": bank 2 with band 4 gives 24. Bands are single digits,
      // so each bank and band pair gets its own id.
      return bank * 10 + band;
    }

    public static LampLevel noPreCharge(int bank, final int band, final double flux) {
      return new LampLevel(bank, band, flux, null);
    }
  }

  /**
   * Unparsed or out-of-range text together with its character offset within the line.
   */
  public record LampStateParseFailure(String remainingInput, int start) implements LampStateParseResult {
  }

  /**
   * Types offered by the selection field; toString returns the display label instead of the
   * constant name.
   */
  public enum CalibrationType {
    DARK_IMAGING("Dark Imaging"),
    DARK_SPECTROSCOPY("Dark Spectroscopy"),
    INTERNAL_FLAT("Internal Flat"),
    CRNL_DIRECT_ILLUM("CRNL Direct Illumination"),
    CRNL_LOLO("CRNL LOLO");

    private final String fName;

    CalibrationType(String name) {
      fName = name;
    }

    @Override
    public String toString() {
      return fName;
    }
  }

  /**
   * One LED's setting as seen by callers; the parser builds LampLevel records that implement it.
   */
  public interface LEDState {
    int band();

    int bank();

    double flux();

    int lampId();

    PreCharge preCharge();
  }

}
