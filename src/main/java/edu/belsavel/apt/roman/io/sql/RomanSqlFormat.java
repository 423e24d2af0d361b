package edu.belsavel.apt.roman.io.sql;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * A simple class based on {@link DecimalFormat} that we use to enforce certain formatting rules when inserting
 * floating point values (e.g., spacings, offsets) into the SQL DB: a limited number of decimals, truncated rather
 * than rounded, and no scientific notation or whitespace padding.
 */
public class RomanSqlFormat extends DecimalFormat {
    
    /**
     * RoundingMode.DOWN truncates, so ARCSEC turns 1.23456789 into 1.2345678 (7 decimals max) and
     * DEGREES keeps at most 10. At least one decimal is always printed.
     */
    public static final RomanSqlFormat ARCSEC = new RomanSqlFormat("0.0######");
    public static final RomanSqlFormat DEGREES = new RomanSqlFormat("0.0#########");
    
    private RomanSqlFormat(String pattern) {
        super(pattern);
        setRoundingMode(RoundingMode.DOWN);
    }
}
