/*
 * Strips fixed sets of attributes from PrimeVisit and PureParallelSlot elements in a proposal DOM,
 * then runs a VersionConverter built with "60". A small helper removes only the names that are
 * present. The lambda calls it once per matched element, passing the list for that element kind.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.nodeListItems;

public class JwstProposalFileConverterV2023_2 implements DocumentConverter {

  /**
   * getAttributes returns null for nodes that are not elements, and the null check skips those.
   * Each name is looked up before removal because removeNamedItem throws a DOMException when the
   * name is absent, so an element lacking some listed attributes loses the rest without error.
   */
  private static void removeAttributes(NamedNodeMap atts, List<String> attributesToRemove) {
    if (atts != null) {
      for (String attributeName : attributesToRemove) {
        if (atts.getNamedItem(attributeName) != null) {
          atts.removeNamedItem(attributeName);
        }
      }
    }
  }

  private static final DocumentConverter REMOVE_PURE_PARALLEL_SLOT_FIELDS = document -> {
    NodeList primeVisits = document.getElementsByTagName("PrimeVisit");
    // Names are matched exactly, so a PrimeVisit carrying only Template and SlotType from this
    // list loses those two and keeps all its other attributes.
    List<String> primeVisitAttributesToRemove = new ArrayList(List.of("Template", "TargetName", "TargetType", "SlotType", "FlightReadyTime"));
    for (Node node : nodeListItems(primeVisits)) {
      removeAttributes(node.getAttributes(), primeVisitAttributesToRemove);
    }

    NodeList pprSlots = document.getElementsByTagName("PureParallelSlot");
    List<String> pprSlotAttributesToRemove = new ArrayList(List.of("RA", "Dec", "V2", "V3", "AperName", "DarkDur"));
    for (Node node : nodeListItems(pprSlots)) {
      removeAttributes(node.getAttributes(), pprSlotAttributesToRemove);
    }

    return document;
  };

  //----------------------------------------------------------------------
  // Order is significant; operations are performed in the order they are
  // added.
  //----------------------------------------------------------------------
  private static final DocumentConverter ACTUAL_CONVERTER
          = new CompositeDocumentConverter()
          .addConverter(REMOVE_PURE_PARALLEL_SLOT_FIELDS)
          .addConverter(new VersionConverter("60"));

  @Override
  public Document convert(Document document) {
    return ACTUAL_CONVERTER.convert(document);
  }

}
