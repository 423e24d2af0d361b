package edu.belsavel.bot.bottt;

import com.google.common.collect.Ordering;

import java.util.Comparator;

public class OcmAttribute {
	private final String fOCM;
	private final EtcQueryArgument fETC;

	public OcmAttribute(final String ocmQuery, final EtcQueryArgument etcQuery) {
		fOCM = ocmQuery;
		fETC = etcQuery;
	}

	/**
	 * @return whether this attribute maps to an etc query argument
	 */
	public boolean isEtcAttribute() {
		// Compares by identity against the sentinel value.
		return fETC != EtcQueryArgument.NOT_ETC_PROPERTY;
	}

	/**
	 * @return the name of the attribute in the ocm
	 */
	public String getOcmName() {
		return fOCM;
	}

	/**
	 * @return the name of the attribute in the etc query (if it is an etc attribute)
	 */
	public EtcQueryArgument getEtcName() {
		if (isEtcAttribute())
			return fETC;
		// Callers should check isEtcAttribute first.
		throw new UnsupportedOperationException("This Ocm Attribute has no Etc Name.");
	}

	/**
	 * Sets the value on the shared EtcQueryArgument constant, so every OcmAttribute mapping to the
	 * same argument sees the change; attributes that aren't ETC attributes ignore it.
	 */
	public void setAttribute(final String value) {
		if (this.isEtcAttribute())
			fETC.setValue(value);
	}

	public void clearAttribute() {
		if (this.isEtcAttribute())
			fETC.clearValue();
	}

	public boolean isBotSupportedValue(final String legalValue) {
		// Accepts every value; legalValue is not examined.
		return true;
	}

	/**
	 * @return the fOCM
	 */
	@Override
	public String toString() {
		return fOCM;
	}

	public Comparator<? super String> getLegalValueOrdering(String validationValue) {
		// validationValue is ignored; values always sort in natural String order.
		return Ordering.natural();
	}

}
