/*
 * Upgrades a proposal DOM through six steps registered in order. SimplePlanner Slitlet attributes
 * are rewritten through MSA_SLITLET.convert. Each WfscCommissioning FilterConfig and
 * WfscGlobalAlignment NircamParameters element has its first Filter child replaced by ShortFilter,
 * and both gain a ReadoutPattern of RAPID before their first Groups child. A VersionConverter
 * given "33" is added last. The two WFSC helpers take the container's local name and namespace, so
 * one method serves both templates.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.msa.instrument.MSA_SLITLET;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Changes names of static MSA_SLITLETs and updates WFSC Filter and ReadoutPattern fields.
 */
public final class JwstProposalFileConverterV24_0 implements DocumentConverter {

    private static final DocumentConverter CONVERT_MSA_SLITLET = new DocumentConverter() {
        @Override
        public Document convert(Document document) {
            NodeList simplePlanners = document.getElementsByTagName("SimplePlanner");
            for (int i = 0; i < simplePlanners.getLength(); i++) {
                Element simplePlanner = (Element)simplePlanners.item(i);
                // Only SimplePlanner elements that already carry a Slitlet attribute are touched;
                // none is added where it is missing.
                if (simplePlanner.hasAttribute("Slitlet")) {
                    simplePlanner.setAttribute("Slitlet", MSA_SLITLET.convert(simplePlanner.getAttribute("Slitlet")));
                }
            }
            return document;
        }

    };



    private static final DocumentConverter WFSC_COMMISSIONING_FILTER = new DocumentConverter() {
        @Override
        public Document convert(Document document) {
            replaceWfscFilter(document, "FilterConfig", "http://www.belsavel.edu/JWST/APT/Template/WfscCommissioning");
            return document;
        }

    };

    private static final DocumentConverter WFSC_GLOBAL_ALIGNMENT_FILTER = new DocumentConverter() {
        @Override
        public Document convert(Document document) {
            replaceWfscFilter(document, "NircamParameters", "http://www.belsavel.edu/JWST/APT/Template/WfscGlobalAlignment");
            return document;
        }

    };

    private static final DocumentConverter WFSC_COMMISSIONING_READOUTPATTERN = new DocumentConverter() {
        @Override
        public Document convert(Document document) {
            addWfscReadoutPattern(document, "FilterConfig", "http://www.belsavel.edu/JWST/APT/Template/WfscCommissioning");
            return document;
        }

    };

    private static final DocumentConverter WFSC_GLOBAL_ALIGNMENT_READOUTPATTERN = new DocumentConverter() {
        @Override
        public Document convert(Document document) {
            addWfscReadoutPattern(document, "NircamParameters", "http://www.belsavel.edu/JWST/APT/Template/WfscGlobalAlignment");
            return document;
        }

    };



    private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
            .addConverter(CONVERT_MSA_SLITLET)
            .addConverter(WFSC_COMMISSIONING_FILTER)
            .addConverter(WFSC_GLOBAL_ALIGNMENT_FILTER)
            .addConverter(WFSC_COMMISSIONING_READOUTPATTERN)
            .addConverter(WFSC_GLOBAL_ALIGNMENT_READOUTPATTERN)
            .addConverter(new JwstProposalFileConverter.VersionConverter("33"));


    public Document convert(Document oXmlDocument) {
        return ACTUAL_CONVERTER.convert(oXmlDocument);
    }

    /**
     * Writes message.toString() to the debug log under JwstProposalFileConverter's class, so
     * message must not be null.
     */
    public static void debug(Object message) {
        MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, message.toString());
    }

    /**
     * filterName is the local name of the container, not of the filter. Matching is by namespace
     * URI and local name, so the prefix used in the file does not matter. Example: a container
     * with children Groups and Filter holding X ends up with Groups and ShortFilter holding X, in
     * the same position.
     */
    private static void replaceWfscFilter(Document document, String filterName, String ns) {
        final NodeList filterConfigs = document.getElementsByTagNameNS(ns, filterName);
        for (Node filterConfig : new JwstProposalFileConverter.NodeListIterator(filterConfigs)) {
            for (Node node : new JwstProposalFileConverter.NodeListIterator(filterConfig.getChildNodes())) {
                if (node == null) continue;
                // Text and other non-element children have no local name, hence the null check
                // before comparing.
                final String localName = node.getLocalName();
                if ((localName != null) && (localName.equals("Filter"))) {
                    Element shortFilter = document.createElementNS(ns, "ShortFilter");
                    shortFilter.setTextContent(node.getTextContent());
                    filterConfig.replaceChild(shortFilter, node);
                    // break stops after the first Filter, so any later Filter children stay, and
                    // the child list is not read again after replaceChild has changed it.
                    break;
                }
            }
        }
    }

    /**
     * Containers with no Groups child get no ReadoutPattern. Otherwise the new element sits right
     * before the first Groups, e.g. children Filter, Groups become Filter, ReadoutPattern holding
     * RAPID, Groups.
     */
    private static void addWfscReadoutPattern(Document document, String tag, String ns) {
            final NodeList filterConfigs = document.getElementsByTagNameNS(ns, tag);
        for (Node filterConfig : new JwstProposalFileConverter.NodeListIterator(filterConfigs)) {
            for (Node node : new JwstProposalFileConverter.NodeListIterator(filterConfig.getChildNodes())) {
                if (node == null) continue;
                final String localName = node.getLocalName();
                if ((localName != null) && (localName.equals("Groups"))) {
                    Element readout = document.createElementNS(ns, "ReadoutPattern");
                    readout.setTextContent("RAPID");
                    filterConfig.insertBefore(readout, node);
                    break;
                }
            }
        }
    }
}
