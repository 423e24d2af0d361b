/*
 * Turns NIRSpec MSA NumberFilters elements whose Column attribute is "Weight" into WeightFilters
 * elements in the same namespace, then runs a VersionConverter built with "61".
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.nodeListItems;

public class JwstProposalFileConverterV2023_3 implements DocumentConverter {

  private static final String MSA_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NirspecMSA";

  private static final DocumentConverter UPDATE_MSA_CATALOG_WEIGHT_FILTERS = document -> {
    nodeListItems(document.getElementsByTagNameNS(MSA_NAMESPACE, "NumberFilters")).stream()
            .map(Element.class::cast)
            .filter(filter -> "Weight".equals(filter.getAttribute("Column")))
            .forEach(filter -> {
              // Column is removed and the element is renamed in place, so NumberFilters with
              // Column="Weight" ends up as a WeightFilters element without a Column attribute.
              filter.removeAttribute("Column");
              document.renameNode(filter, MSA_NAMESPACE, "WeightFilters");
            });

    return document;
  };

  //----------------------------------------------------------------------
  // Order is significant; operations are performed in the order they are
  // added.
  //----------------------------------------------------------------------
  private static final DocumentConverter ACTUAL_CONVERTER
          = new CompositeDocumentConverter()
          .addConverter(UPDATE_MSA_CATALOG_WEIGHT_FILTERS)
          .addConverter(new VersionConverter("61"));

  @Override
  public Document convert(Document document) {
    return ACTUAL_CONVERTER.convert(document);
  }
}
