/*
 * Reshapes Target of Opportunity data in a proposal DOM in two ordered passes and then runs a
 * VersionConverter built with "63". The first pass renames the LongTermToO attribute to CarryOver.
 * The second reads each element's duration and NumberOfActivations and sums the counts into three
 * buckets, using two thresholds from TargetOfOpportunityRequirement. It then deletes the
 * per-element counts and records the totals once under ProposalInformation.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;
import edu.belsavel.util.Duration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.nodeListItems;
import static edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement.sTooDisruptiveTriggerTime;
import static edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement.sTooResponseTimeWithoutOverhead;

public class JwstProposalFileConverterV2023_7 implements DocumentConverter {

  private static final String NS = "http://www.belsavel.edu/JWST/APT";

  private static final DocumentConverter CONVERT_LONG_TERM_TO_CARRY_OVER = document -> {
    nodeListItems(document.getElementsByTagName("TargetOfOpportunity")).stream()
            .map(Element.class::cast)
            .forEach(to -> {
              // Copies the value before removing the attribute, so LongTermToO="false" becomes
              // CarryOver="false"; elements without LongTermToO are left as they are.
              if (to.hasAttribute("LongTermToO")) {
                to.setAttribute("CarryOver", to.getAttribute("LongTermToO"));
                to.removeAttribute("LongTermToO");
              }
            });
    return document;
  };

  private static final DocumentConverter CONVERT_NUMBER_OF_ACTIVATIONS = document -> {
    // Activation totals: [0] non-disruptive, [1] disruptive, [2] ultra-disruptive
    int[] counts = new int[]{0, 0, 0};

    nodeListItems(document.getElementsByTagName("TargetOfOpportunity")).stream()
            .map(Element.class::cast)
            .forEach(to -> {
              if (to.hasAttribute("TargetOfOpportunity") && to.hasAttribute("NumberOfActivations")) {
                // The attribute must be an amount and a unit separated by one space: "3 Days"
                // gives 3.0 and "Days". Any other number of parts skips counting, and a
                // non-numeric amount or count throws NumberFormatException out of the converter.
                String[] parts = to.getAttribute("TargetOfOpportunity").split(" ");
                if (parts.length == 2) {
                  Duration duration = new Duration(Double.parseDouble(parts[0]), parts[1]);
                  Integer count = Integer.parseInt(to.getAttribute("NumberOfActivations"));
                  // Checked in this order, so a duration below the response-time threshold goes to
                  // index 2; otherwise one below the trigger threshold goes to index 1, and the
                  // rest go to index 0.
                  if (duration.isLessThan(sTooResponseTimeWithoutOverhead)) {
                    counts[2] += count;
                  } else if (duration.isLessThan(sTooDisruptiveTriggerTime)) {
                    counts[1] += count;
                  } else {
                    counts[0] += count;
                  }
                }
              }
              // Removed on every element, even when its duration did not split into two parts and
              // its count was not added.
              to.removeAttribute("NumberOfActivations");
            });

    // Created even when all totals are zero, in which case it has no attributes; totals add up
    // across elements, so counts 2 and 3 in the disruptive range give Disruptive="5".
    Element tooActivations = document.createElementNS(NS, "TargetOfOpportunityActivations");
    if (counts[0] > 0) {
      tooActivations.setAttribute("NonDisruptive", String.valueOf(counts[0]));
    }
    if (counts[1] > 0) {
      tooActivations.setAttribute("Disruptive", String.valueOf(counts[1]));
    }
    if (counts[2] > 0) {
      tooActivations.setAttribute("UltraDisruptive", String.valueOf(counts[2]));
    }

    // Attached only to the first ProposalInformation in document order; with none present the
    // totals are dropped.
    nodeListItems(document.getElementsByTagName("ProposalInformation")).stream()
            .findFirst()
            .ifPresent(pi -> pi.appendChild(tooActivations));

    return document;
  };

  //----------------------------------------------------------------------
  // Order is significant; operations are performed in the order they are
  // added.
  //----------------------------------------------------------------------
  private static final DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
          .addConverter(CONVERT_LONG_TERM_TO_CARRY_OVER)
          .addConverter(CONVERT_NUMBER_OF_ACTIVATIONS)
          .addConverter(new VersionConverter("63"));

  @Override
  public Document convert(Document document) {
    return ACTUAL_CONVERTER.convert(document);
  }
}
