package edu.belsavel.jwst.apt.model.pointing;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import static edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingType.BASE;
import static edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingType.TARGET_ACQUISITION;
import static java.lang.Character.forDigit;
import static java.lang.Integer.parseInt;
import static java.lang.String.format;
import static java.util.Arrays.stream;
import static java.util.stream.Collectors.joining;

/**
 * <p>
 * Generates text representations to facilitate debugging or command-line output.
 * <p>
 * <p>
 * For pointing <b>columns</b>, there's a myriad of use cases:
 * <ul>
 * <li>one-line summary - describes placement in visit - used when associating
 * math errors with pointings</li>
 * <li>unique one-line summary - guaranteed unique identifier for pointing -
 * used when associating math errors with pointings</li>
 * <li>multi-line summary - lists all characteristics of a dither - used when
 * analyzing math errors</li>
 * <li>aperture summary - idl and target - unique enough to summarize a dither
 * in a pointing - used when analyzing math errors</li>
 * <li>one-line summary - target name - used when analyzing math errors</li>
 * <li>one-line summary - idl, featuring full double precision</li>
 * <li>extra long summary - pointing summary and idl</li>
 * </ul>
 * </p>
 */
public class PointingFormat {

    //TODO - maybe combine JwstTarget ordering & Jwst Pointings here

	private static final int APER_NAME_LENGTH = 30;
	/**
	 * Matches a negative zero such as "-0.000", ending at a word boundary so that "-0.0001" does
	 * not match.
	 */
	private static final Pattern sNegativeZeroRegex = Pattern.compile( "-(0\\.0+)\\b" );
	private static final boolean RIGHT_ALIGNED_HEADER = true;

    public final static String SHORT_POINTING_FORMAT = "target%d/tile%d/exp%d/dither%d";

    /** Returns a header for each of the columns displayed */
	public static String getHeader( String apaHeader ) {
		// Every header passes through the APA substitution, but only the APA column holds the
		// placeholder text.
		Object[] headers = stream( FormatElements.values() )
							   .map( FormatElements::getColumnHeader )
							   .map( header -> header.replace( FormatElements.APA.getColumnHeader(), apaHeader ) )
							   .toArray();
		return format( FormatElements.headerFormat(), headers );
	}

    /**
     * It might be beneficial for the base offsets to be printed next
     * to the distance from the previous pointing.  The other field
     * would be excluded from the report, since distance isn't
     * meaningful for the first point.  An alternative, which would
     * be more elegant in many ways, would be to include both.  The
     * base dither has to go somewhere -- I added it as a separate row
     * in the middle of everything -- and the t_acq's distance has to
     * go someplace too, to tell the user why it's moving.
     */
	public static String getPointingsReportFormat( JwstPointing pointing, Double deltaDist, String apaFormat ) {
		return getPointingsReportFormat( pointing, deltaDist, apaFormat, false );
	}

	public static String getPointingsReportFormat( JwstPointing pointing, Double deltaDist, String apaFormat,
												   boolean baseGetsExtraColumnOfText ) {
		String base = format( FormatElements.pointingFormat(),

                                                             //Target ind
                                                             pointing.getTargetOrderNumber(),
                                                             //Tile ind
                                                             pointing.getTileNumber(),
                                                             //Exp ind
															 pointing.getExposureOrderNumber(),
                                                             //Dither ind
                                                             pointing.getDitherIndexNumber(),
                                                             //Ap name
                                                                getApertureNameForFormat( pointing ),

                                                                getTargetNameForFormat( pointing ),
                                                                //RA
                                                                pointing.getRAAtCommonEpoch(),
                                                                //Dec
                                                                pointing.getDecAtCommonEpoch(),
                                                                //Base offset x
                                                                pointing.getBaseOffset().x,
                                                                //Base offset y
                                                                pointing.getBaseOffset().y,
                                                                //Dither offset x.
                                                                pointing.getDitherOffset().x,
                                                                //Dither offset y
                                                                pointing.getDitherOffset().y,
                                                                //V2 or idl.x
                                                                pointing.getV2V3().v2().inArcsecs(),
                                                                //V3 or idl.y
                                                                pointing.getV2V3().v3().inArcsecs(),
                                                                //IDL x
                                                                pointing.getIdl().x,
                                                                //IDL y
                                                                pointing.getIdl().y,
                                                                //Visit breaking level
                                                                pointing.getVisitBreakingLevel(),
                                                                //Type
                                                                getPointingTypeForFormat( pointing ),
                                                                //External parallel
                                                                pointing.getExternalParallelSlotDuration(),
                                                                //Dark parallel
                                                                pointing.getDarkParallelSlotDuration(),
                                                                //Delta dist
                                                                calculateDistanceString( deltaDist ),
                                                                //APA in
                                                                apaFormat
                                                             );

		// The "(base)" marker only works if the APA column is the last column and is left aligned
		// so that it pads with trailing spaces.
		String result; 
		if ( baseGetsExtraColumnOfText ) {
			if ( apaFormat.isEmpty() ) {
				// replace all spaces between the "end" of the APA string and the "end" of the line with
				// "(base)" - this only happens when there is no computed APA
				result = base.replaceFirst( " {" + (FormatElements.APA.fFormatLen + 1) + "}$", "(base)" );
			} else {
				result = base.replaceFirst( " *$", " (base)" );
			}
            assert result.endsWith( "(base)" );
        } else {
            result = base;
        }
        // Done last, so a rounded value like -0.0004 shown as "-0.000" prints as "+0.000".
        return replaceNegativeZeroes( result );
    }

	private static String getApertureNameForFormat( JwstPointing pointing ) {
		return StringUtils.truncate( pointing.getAperture().AperName, APER_NAME_LENGTH );
	}

	/**
     * Short identifier of a pointing: target, tile, exposure and dither numbers.
	 */
    public static String getShortString( JwstPointing pointing ) {
		return format( SHORT_POINTING_FORMAT, pointing.getTargetOrderNumber(), pointing.getTileNumber(),
                pointing.getExposureOrderNumber(), pointing.getDitherIndexNumber() );
    }

	private static String getPointingTypeForFormat( JwstPointing pointing ) {
		// The exposure type checks below take precedence over the pointing type, except for BASE
		// pointings.
		String retv = pointing.getPointingType() == TARGET_ACQUISITION ? ACQ_REPORT_NAME : pointing.getPointingType().toString();

		if ( pointing.getPointingType() != BASE &&  pointing.getExposure() != null ) {
			switch ( pointing.getExposure().getExposureType() ) {
				case DIRECT_IMAGE:
					retv = "DIRECT";
					break;
				case AUTOCAL:
					retv = "AUTOCAL";
					break;
                case POINTING_VERIFICATION:
                    retv = "VERIFY";
                    break;
                case CONFIRMATION:
                    retv = "CONFIRM";
                    break;
			}
		}

		if ( pointing.getPointingType() != BASE && pointing.getExposure() != null && pointing.getExposure().getExposureType() == JwstExposureSpecification.ExposureType.OUT_OF_FIELD ) {
			retv = "OUTOFFLD";
		}

		return retv;
	}

	private static String getTargetNameForFormat( JwstPointing pointing ) {
        NumberedTarget target = pointing.getTarget();
		final String targetName = target != null ? target.getNumber() + " " + target.getName() : NO_TARGET_NAME;
		// Truncated to 10 characters to match the width of the TARGET column.
		return StringUtils.truncate( targetName, 10 );
	}

	private static String calculateDistanceString( Double dist ) {
		if( dist == null ) {
                        return "";
                }

		// The DELTA_DIST column is declared with type "s", so its number is formatted here to fit
		// the column width.
		return format( getDDistFormat().toString(), dist );
	}


	/**
	 * Keyed by the high-precision preference, so changing the preference at runtime picks the
	 * other cached format and does not rebuild it.
	 */
	private static final Map<Boolean, String> sDistFormat = new HashMap<>( 2 ); // we have debug mode -- no matter what
																				// we've only got two keys flipping on
																				// and off

	private static final String ACQ_REPORT_NAME = "T_ACQ";
	private static final String NO_TARGET_NAME = "NONE";

	protected static String getDDistFormat() {
		// Low precision gives "%6.3f": the width is 7-1 and there are 3 decimals. High precision
		// gives "%8.5f" by adding the 2 extra digits to both.
		return sDistFormat.computeIfAbsent( isHighPrecision(), key -> {
			int extraDigits = isHighPrecision() ? FormatElements.DELTA_DIST.fPrecisionExtraDigits : 0;
			StringBuilder builder = new StringBuilder( "%" );
			builder.append( FormatElements.DELTA_DIST.fFormatLen - 1 + extraDigits );
			builder.append( '.' );
			builder.append( PointingFormat.PRECISE_DEG + extraDigits );
			builder.append( "f" );
			return builder.toString();
		} );
	}

	private static boolean isHighPrecision() {
		return AbstractTinaController.getTinaPreferences().getHighPrecisionPointingsReports();
	}

	protected static String replaceNegativeZeroes( String base ) {
		// Keeps the digits and replaces the minus with a plus, e.g. "-0.00" becomes "+0.00".
		return sNegativeZeroRegex.matcher( base ).replaceAll( "+$1" );
	}

	private static final int PRECISE_DEG = 3;
	private static final int PRECISE_ASEC = 2;

	protected static void addSpaces( StringBuilder builder, int count ) {
		for ( int n = 0; n < count; n++ ) {
			builder.append( ' ' );
		}
	}

	private enum FormatElements {

		/**
		 * The order of the constants is the column order and must match the argument order used in
		 * getPointingsReportFormat.
		 */
		TARGET_IND( "Tar", 3, "d", RIGHT_ALIGNED_HEADER ), TILE_IND( "Tile", 4, "d", RIGHT_ALIGNED_HEADER ), EXPOSURE_IND( "Exp", 3, "d", RIGHT_ALIGNED_HEADER ),
		DITHER_IND( "Dith", 4, "d", RIGHT_ALIGNED_HEADER ), APER_NAME( "Aperture Name", APER_NAME_LENGTH, "s" ), TARGET( "Target", 10, "s" ),

		RA( "  RA", 10, ".5f", PRECISE_DEG ), DEC( "  Dec", 10, ".5f", PRECISE_DEG ),
		BASE_X( "  BaseX", 8, ".3f", PRECISE_ASEC ), BASE_Y( "  BaseY", 8, ".3f", PRECISE_ASEC ),
		DITHER_X( "  DithX", 8, ".3f", PRECISE_ASEC ), DITHER_Y( "  DithY", 8, ".3f", PRECISE_ASEC ),
		V2( "  V2", 8, ".3f", PRECISE_ASEC ), V8( "  V3", 8, ".3f", PRECISE_ASEC ),
		IDL_X( "  IdlX", 8, ".3f", PRECISE_ASEC ), IDL_Y( "  IdlY", 8, ".3f", PRECISE_ASEC ),

		LEVEL( "Level", 10, "s" ), TYPE( "Type", 9, "s" ),
		EXTERN_PARALLEL( "ExPar", 6, "d" ), DARK_PARALLEL( "DkPar", 6, "d" ),
		/**
		 * APA must stay last so that the trailing-space replacement for "(base)" lands in the
		 * right place.
		 */
		DELTA_DIST( " dDist", 7, "s", PRECISE_ASEC ), APA( "<<APA_HEADER>>", 8, "s" );

		private final int fFormatLen;
		private final String fFormatType;
		private final int fPrecisionExtraDigits;
		private final String fHeaderString;
		private final boolean fRightAlign;

		String getColumnHeader() {
			return fHeaderString;
		}

		String getFormatType() {
			// Only numeric "f" columns gain digits; for example, ".3f" with 2 extra digits becomes
			// ".5f".
			if ( isHighPrecision() && fFormatType.endsWith( "f" ) ) {
				return replacePrecision( fFormatType, fPrecisionExtraDigits );
			}
			return fFormatType;
		}

		//TODO - this seems like it would be handy as a utility SOMEWHERE
		// <HACK>
		private static String replacePrecision( String format, int precisionExtraDigits ) {
			assert format.endsWith( "f" );
			// Works only on a three-character form such as ".5f", with a single precision digit at
			// index 1.
			assert format.length() == 3;
			int currPrecision = parseInt( format.substring( 1, 2 ) );
			int newPrecision = currPrecision + precisionExtraDigits;
			assert newPrecision < 10; //labor-saving, only handle single digit replacements

			String replace = String.valueOf( forDigit( currPrecision, 10 ) );
			String with = String.valueOf( forDigit( newPrecision, 10 ) );
			// Replacing the digit character is safe because it is the only digit in a
			// three-character format.
			return format.replace( replace, with );
		}
		// </HACK>

		String headerFormatPiece() {
			StringBuilder builder = new StringBuilder( "%" );
			if ( !fRightAlign ) {
				builder.append( '-' );
			}
			builder.append( fFormatLen );
			builder.append( 's' );
			if ( isHighPrecision() ) {
				// Pads the header by the extra digits so it stays as wide as the widened data
				// column.
				addSpaces( builder, fPrecisionExtraDigits );
			}
			return builder.toString();
		}

		String pointingFormatPiece() {
			StringBuilder builder = new StringBuilder( "%" );
			String formatType = getFormatType();
			// Strings are left aligned, and floats always show a sign so that columns line up.
			if ( "s".equals( formatType ) ) {
				builder.append( '-' );
			} else if ( formatType.endsWith( "f" ) ) {
				builder.append( '+' );
			} else {
				assert "d".equals( formatType );
			}
			if ( isHighPrecision() ) {
				// Widening by the extra digits keeps the widths in step with the header, e.g. 10
				// plus 3 gives 13 for RA.
				builder.append( fFormatLen + fPrecisionExtraDigits ).append( formatType );
			} else {
				builder.append( fFormatLen ).append( formatType );
			}
			return builder.toString();
		}

		private static final Map<Boolean, String> sHeaderFormat = new HashMap<>( 2 );
		private static final Map<Boolean, String> sPointingFormat = new HashMap<>( 2 );

		static String headerFormat() {
			// Cached per precision setting; the pieces are joined with single spaces, which the
			// "(base)" regex relies on.
			return sHeaderFormat.computeIfAbsent( isHighPrecision(), key -> stream( values() )
																					.map( FormatElements::headerFormatPiece )
																					.collect( joining( " " ) ) );
		}

		static String pointingFormat() {
			return sPointingFormat.computeIfAbsent( isHighPrecision(), key -> stream( values() )
																					 .map( FormatElements::pointingFormatPiece )
																					 .collect( joining( " " ) ) );
		}

		//precision is default
		private FormatElements( String headerString, int formatLen, String formatType, int precisionExtraDigits ) {
			this( headerString, formatLen, formatType, precisionExtraDigits, false );
		}

		//default left-aligned header
		private FormatElements( String headerString, int formatLen, String formatType, boolean rightAlign ) {this( headerString, formatLen, formatType, 0, rightAlign );}

		//base case
		private FormatElements( String headerString, int formatLen, String formatType ) {
			this( headerString, formatLen, formatType, 0, false );
		}

		//the real constructor
		private FormatElements( String headerString, int formatLen, String formatType, int precisionExtraDigits, boolean rightAlign ) {

			fHeaderString = headerString;
			fFormatLen = formatLen;
			fFormatType = formatType;
			fPrecisionExtraDigits = precisionExtraDigits;
			fRightAlign = rightAlign;
		}
	}
}
