/*
 * Converts byte counts to binary mebibytes (2^20 = 1,048,576 bytes) or decimal megabytes (10^6
 * bytes), returning doubles or BigDecimals.
 */
package edu.belsavel.util;

import edu.belsavel.util.BigMath;

import java.math.BigDecimal;

public class Bytes {
	public static final int BYTES_PER_MEBIBYTE = (int) Math.pow(2, 20);
	public static final int BYTES_PER_MEGABYTE = (int) Math.pow(10, 6);

	public static double toMebibytes(double pBytes) {
		return BigMath.divide(pBytes, BYTES_PER_MEBIBYTE);
	}

	public static double toMebibytes(long pBytes) {
		return toMebibytes((double) pBytes);
	}

	/**
	 * No rounding mode is needed: the divisor's only prime factors are 2 and 5, so the quotient
	 * always terminates; 2097152 bytes gives 2.
	 */
	public static BigDecimal toMebibytes(BigDecimal pBytes) {
		return pBytes.divide(BigDecimal.valueOf(BYTES_PER_MEBIBYTE));
	}

	public static double toMegabytes(double pBytes) {
		return BigMath.divide(pBytes, BYTES_PER_MEGABYTE);
	}

	public static double toMegabytes(long pBytes) {
		return toMegabytes((double) pBytes);
	}

	public static BigDecimal toMegabytes(BigDecimal pBytes) {
		return pBytes.divide(BigDecimal.valueOf(BYTES_PER_MEGABYTE));
	}
}
