/*
 * Builds the form-encoded request string for an ETC query and describes the query for response
 * tables. Arguments are kept in a sorted set and joined by '&', then a requested-parameters suffix
 * is added. That suffix is static, so every instance shares it and the last setRequestedParameters
 * call wins. The attribute and reference-parameter methods read the global EtcQueryArgument
 * values, not this instance's set.
 */
package edu.belsavel.bot.bottt;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

import org.jdom.Attribute;
import org.jdom.Element;

public class WebEtcQuery {
    private final Set<EtcQueryArgument> fEtcRequest = new TreeSet<EtcQueryArgument>();

    private static String fRequestedParameters = "Parameters not Set!";

    public String getQueryString() {
        StringBuffer query = new StringBuffer();

        // Starts empty so the first argument gets no leading '&'. With no arguments, the result is
        // only the requested-parameters text.
        String delimeter = "";
        for (EtcQueryArgument arg : fEtcRequest) {
            query.append(delimeter);
            query.append(arg.getQueryString());
            delimeter = "&";
        }

        // Append the requested parameters.
        query.append(delimeter);
        query.append(fRequestedParameters);

        return query.toString();
    }

    public void setRequestedParameters(String requestedParameters) {
        fRequestedParameters = requestedParameters;
    }

    public void clearRequestedParameters() {
        fRequestedParameters = "Parameters not Set!";
    }

    @Override
    public String toString() {
        return getQueryString();
    }

    /**
     * Returns false when an argument that compares equal is already in the set.
     */
    public boolean add(EtcQueryArgument arg) {
        return fEtcRequest.add(arg);
    }

    public boolean remove(Object arg) {
        return fEtcRequest.remove(arg);
    }

    public Collection<Attribute> getResponseTableAttributes() {
        Collection<Attribute> attributes = new LinkedList<Attribute>();

        attributes.add(new Attribute("spectralElement", EtcQueryArgument.ETC_SPEC_ELEM.getValue().toLowerCase()));
        // WFC3/UVIS responses carry no aperture attribute.
        if (!(EtcQueryArgument.ETC_CONFIG.getValue().equals("WFC3/UVIS"))) {
            attributes.add(new Attribute("aperture", EtcQueryArgument.ETC_APERTURE.getValue().toLowerCase()));
        }

        return attributes;
    }

    public Collection<Element> getReferenceParameters() {
        Collection<Element> referenceElements = new LinkedList<Element>();

        Element exposureTime = new Element("ExposureTime");
        exposureTime.setAttribute("value", "1");

        referenceElements.add(EtcQueryArgument.ETC_MAGNITUDE.asElement());
        if (EtcQueryArgument.ETC_WAVELENGTH.isSet()) {
            referenceElements.add(EtcQueryArgument.ETC_WAVELENGTH.asElement());
        }
        referenceElements.add(exposureTime);

        return referenceElements;
    }
}
