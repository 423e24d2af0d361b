/*
 * Two shared DecimalFormat instances for SQL output, printing up to seven (ARCSEC) or eleven
 * (DEGREES) fraction digits with trailing zeros dropped.
 */
package edu.belsavel.jwst.apt.io.sql;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class JwstSqlFormat extends DecimalFormat {

    /*
     ** reuse, these aren't thread-safe.
     */
    public final static JwstSqlFormat ARCSEC = new JwstSqlFormat("#.#######");
    public final static JwstSqlFormat DEGREES = new JwstSqlFormat("#.###########");

    //
    // Construction
    ///
    private JwstSqlFormat(String pattern) {
	super(pattern);
	// Extra digits are cut toward zero instead of rounded, e.g. DEGREES prints 1.999999999999 as
	// 1.99999999999.
	this.setRoundingMode(RoundingMode.DOWN);
    }

}
