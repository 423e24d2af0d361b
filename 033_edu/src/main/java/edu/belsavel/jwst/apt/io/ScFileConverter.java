/*
 * Copies a realtime commanding template to and from its JAXB form, field by field, as strings. The
 * aperture and the handoff window duration are copied only when present, and the other three
 * durations are copied every time.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.template.realtimecommanding.JaxbRealtimeCommanding;

public class ScFileConverter {

  public static JaxbRealtimeCommanding convertToJaxb(RealtimeCommandingTemplate scTemplate) {
    JaxbRealtimeCommanding scJaxb = new JaxbRealtimeCommanding();
    // A null aperture or handoff window in the model leaves the matching JAXB field unset instead
    // of writing its string form.
    if (scTemplate.getAperture() != null) {
      scJaxb.setAperture(scTemplate.getApertureAsString());
    }
    scJaxb.setRealtimeDuration(scTemplate.getRealtimeDurationAsString());
    if (scTemplate.getHandoffWindowDuration() != null) {
      scJaxb.setHandoffWindowDuration(scTemplate.getHandoffWindowDurationAsString());
    }
    scJaxb.setInitialSetupDuration(scTemplate.getInitialSetupDurationAsString());
    scJaxb.setCleanupDuration(scTemplate.getCleanupDurationAsString());
    return scJaxb;
  }

  public static void convertToDm(JaxbRealtimeCommanding scJaxb, RealtimeCommandingTemplate scTemplate) {
    // Absent optional fields leave the template's current aperture and handoff window untouched,
    // while the other durations are passed on even when null.
    if (scJaxb.getAperture() != null) {
      scTemplate.setApertureFromString(scJaxb.getAperture());
    }
    scTemplate.setRealtimeDurationFromString(scJaxb.getRealtimeDuration());
    if (scJaxb.getHandoffWindowDuration() != null) {
      scTemplate.setHandoffWindowDurationFromString(scJaxb.getHandoffWindowDuration());
    }
    scTemplate.setInitialSetupDurationFromString(scJaxb.getInitialSetupDuration());
    scTemplate.setCleanupDurationFromString(scJaxb.getCleanupDuration());
  }

}
