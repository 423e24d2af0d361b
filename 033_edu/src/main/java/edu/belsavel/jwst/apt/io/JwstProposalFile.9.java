package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.jwst.apt.jaxb.JaxbAngularDiameterWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbAngularSeparationWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbAngularVelocityWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbCentralMeridianLongitudeWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbDefaultAngularSeparationWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbDefaultOccultationWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbEclipseWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbMosaicParametersType;
import edu.belsavel.jwst.apt.jaxb.JaxbObservingWindowSpecType;
import edu.belsavel.jwst.apt.jaxb.JaxbObservingWindowsContainerType;
import edu.belsavel.jwst.apt.jaxb.JaxbOccultationWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbOrbitalLongitudeWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbRadialVelocityWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbRangeWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarPhaseWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbTransitWindow;
import edu.belsavel.jwst.apt.model.JwstMosaic;
import edu.belsavel.jwst.apt.model.solarsystem.JwstAngularDiameterWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstAngularSeparationWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstAngularVelocityWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstCentralMeridianLongitudeWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstDefaultAngularSeparationWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstDefaultOccultationWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstEclipseWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstObservingWindowsContainer;
import edu.belsavel.jwst.apt.model.solarsystem.JwstOccultationWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstOrbitalLongitudeWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstRadialVelocityWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstRangeWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarPhaseWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstTransitWindow;
import java.util.List;

/**
 * Converts observing window containers, individual windows and mosaic parameters between the model
 * classes and their JAXB counterparts, copying every field as a string.
 */
public class JwstProposalFile {


   /**
    * Builds a fresh JAXB container; the model container is only read.
    */
   public static JaxbObservingWindowsContainerType convertToJaxb(final JwstObservingWindowsContainer owCollection) {
      JaxbObservingWindowsContainerType owContainerJaxb = new JaxbObservingWindowsContainerType();
      // The double cast through raw List is unchecked, so an element of another type shows up as a
      // ClassCastException only when the loop reads it. Windows are written in child order, which
      // is the order they are read back.
      for (ObservingWindowSpec window : (List<ObservingWindowSpec>) (List) owCollection.getChildren(ObservingWindowSpec.class)) {
         owContainerJaxb.getObservingWindowSpec().add(convertObservingWindowToJaxb(window));
      }
      // These three values are stored as strings and parsed back by setValueFromString on load, so
      // both sides must keep the same text form.
      owContainerJaxb.setMOSSStartDate(owCollection.getMossPlanningStart().getValueAsString());
      owContainerJaxb.setMOSSEndDate(owCollection.getMossPlanningEnd().getValueAsString());
      owContainerJaxb.setMOSSShowWindows(owCollection.getMossShowWindows().getValueAsString());
      return owContainerJaxb;
   }

   /**
    * Restores the six mosaic values from their serialized strings; nothing else on the mosaic is
    * changed.
    */
   public static void convertToDm(final JaxbMosaicParametersType jaxb, final JwstMosaic dm) {
      dm.setRowsFromSerializationString(jaxb.getRows());
      dm.setColsFromSerializationString(jaxb.getColumns());
      dm.setRowOverlapFromSerializationString(jaxb.getRowOverlapPercent());
      dm.setColOverlapFromSerializationString(jaxb.getColumnOverlapPercent());
      dm.setSkewXFromSerializationString(jaxb.getSkewDegreesX());
      dm.setSkewYFromSerializationString(jaxb.getSkewDegreesY());
   }

   public static void convertToDm(final JaxbObservingWindowsContainerType jaxb, final JwstObservingWindowsContainer dm) {
      // Only default windows are cleared before loading. Any other windows already in the
      // container stay, and the windows from the file are appended after them in file order.
      dm.clearDefaultWindows();
      for (JaxbObservingWindowSpecType window : (List<JaxbObservingWindowSpecType>) (List) jaxb.getObservingWindowSpec()) {
         dm.addWindow(convertObservingWindowToDm(window));
      }
      // The MOSS planning values are applied after the windows. Each string must be in the form
      // getValueAsString produced when saving.
      dm.getMossPlanningStart().setValueFromString(jaxb.getMOSSStartDate());
      dm.getMossPlanningEnd().setValueFromString(jaxb.getMOSSEndDate());
      dm.getMossShowWindows().setValueFromString(jaxb.getMOSSShowWindows());
      }



   private static JaxbObservingWindowSpecType convertObservingWindowToJaxb(final ObservingWindowSpec window) {
      // Matching is on the exact runtime class, not instanceof. A Default window therefore never
      // falls into its parent's branch and keeps its own JAXB type, and branch order does not
      // matter. Any subclass not listed here throws, and a null window fails with
      // NullPointerException.
      if (window.getClass() == JwstEclipseWindow.class) {
         return convertToJaxb((JwstEclipseWindow) window);
      } else if (window.getClass() == JwstAngularDiameterWindow.class) {
         return convertToJaxb((JwstAngularDiameterWindow) window);
      } else if (window.getClass() == JwstDefaultAngularSeparationWindow.class) {
         return convertToJaxb((JwstDefaultAngularSeparationWindow) window);
      } else if (window.getClass() == JwstAngularSeparationWindow.class) {
         return convertToJaxb((JwstAngularSeparationWindow) window);
      } else if (window.getClass() == JwstAngularVelocityWindow.class) {
         return convertToJaxb((JwstAngularVelocityWindow) window);
      } else if (window.getClass() == JwstRadialVelocityWindow.class) {
         return convertToJaxb((JwstRadialVelocityWindow) window);
      } else if (window.getClass() == JwstRangeWindow.class) {
         return convertToJaxb((JwstRangeWindow) window);
      } else if (window.getClass() == JwstDefaultOccultationWindow.class) {
         return convertToJaxb((JwstDefaultOccultationWindow) window);
      } else if (window.getClass() == JwstOccultationWindow.class) {
         return convertToJaxb((JwstOccultationWindow) window);
      } else if (window.getClass() == JwstOrbitalLongitudeWindow.class) {
         return convertToJaxb((JwstOrbitalLongitudeWindow) window);
      } else if (window.getClass() == JwstCentralMeridianLongitudeWindow.class) {
         return convertToJaxb((JwstCentralMeridianLongitudeWindow) window);
      } else if (window.getClass() == JwstSolarPhaseWindow.class) {
         return convertToJaxb((JwstSolarPhaseWindow) window);
      } else if (window.getClass() == JwstTransitWindow.class) {
         return convertToJaxb((JwstTransitWindow) window);
      } else {
         throw new UnsupportedOperationException("Observing Window " + window.getClass() + " can not be converted to Jaxb");
      }
   }

   private static ObservingWindowSpec convertObservingWindowToDm(final JaxbObservingWindowSpecType owJaxb) {
      // This uses the same exact-class matching as the save path, so each JAXB type maps back to
      // the model type it was written from. A JAXB subclass not listed falls through to the
      // exception.
      if (owJaxb.getClass() == JaxbEclipseWindow.class) {
         JwstEclipseWindow owDm = new JwstEclipseWindow();
         convertToDm((JaxbEclipseWindow) owJaxb, owDm);
         return owDm;
      } else if (owJaxb.getClass() == JaxbDefaultAngularSeparationWindow.class) {
         JwstDefaultAngularSeparationWindow owDm = new JwstDefaultAngularSeparationWindow();
         // The default types resolve to the angular separation overload, so a default window is
         // read with the same six fields as a plain one.
         convertToDm((JaxbDefaultAngularSeparationWindow) owJaxb, owDm);
         return owDm;
      } else if (owJaxb.getClass() == JaxbDefaultOccultationWindow.class) {
         JwstDefaultOccultationWindow owDm = new JwstDefaultOccultationWindow();
         // The default types resolve to the occultation overload, so a default window is read with
         // the same four fields as a plain one.
         convertToDm((JaxbDefaultOccultationWindow) owJaxb, owDm);
         return owDm;
      } else if (owJaxb.getClass() == JaxbAngularSeparationWindow.class) {
         JwstAngularSeparationWindow owDm = new JwstAngularSeparationWindow();
         convertToDm((JaxbAngularSeparationWindow) owJaxb, owDm);
         return owDm;
      } else if (owJaxb.getClass() == JaxbAngularVelocityWindow.class) {
         JwstAngularVelocityWindow owDm = new JwstAngularVelocityWindow();
         convertToDm((JaxbAngularVelocityWindow) owJaxb, owDm);
         return owDm;
      } else if (owJaxb.getClass() == JaxbAngularDiameterWindow.class) {
         JwstAngularDiameterWindow owDm = new JwstAngularDiameterWindow();
         convertToDm((JaxbAngularDiameterWindow) owJaxb, owDm);
         return owDm;
      } else if (owJaxb.getClass() == JaxbRadialVelocityWindow.class) {
         JwstRadialVelocityWindow owDm = new JwstRadialVelocityWindow();
         convertToDm((JaxbRadialVelocityWindow) owJaxb, owDm);
         return owDm;
      } else if (owJaxb.getClass() == JaxbRangeWindow.class) {
         JwstRangeWindow owDm = new JwstRangeWindow();
         convertToDm((JaxbRangeWindow) owJaxb, owDm);
         return owDm;
      } else if (owJaxb.getClass() == JaxbOccultationWindow.class) {
         JwstOccultationWindow owDm = new JwstOccultationWindow();
         convertToDm((JaxbOccultationWindow) owJaxb, owDm);
         return owDm;
      } else if (owJaxb.getClass() == JaxbOrbitalLongitudeWindow.class) {
         JwstOrbitalLongitudeWindow owDm = new JwstOrbitalLongitudeWindow();
         convertToDm((JaxbOrbitalLongitudeWindow) owJaxb, owDm);
         return owDm;
      } else if (owJaxb.getClass() == JaxbCentralMeridianLongitudeWindow.class) {
         JwstCentralMeridianLongitudeWindow owDm = new JwstCentralMeridianLongitudeWindow();
         convertToDm((JaxbCentralMeridianLongitudeWindow) owJaxb, owDm);
         return owDm;
         } else if (owJaxb.getClass() == JaxbSolarPhaseWindow.class) {
            JwstSolarPhaseWindow owDm = new JwstSolarPhaseWindow();
            convertToDm((JaxbSolarPhaseWindow) owJaxb, owDm);
            return owDm;
         } else if (owJaxb.getClass() == JaxbTransitWindow.class) {
            JwstTransitWindow owDm = new JwstTransitWindow();
            convertToDm((JaxbTransitWindow) owJaxb, owDm);
            return owDm;
      } else {
         throw new UnsupportedOperationException("Observing Window " + owJaxb.getClass() + " can not be converted to Jaxb");
      }
   }

   /**
    * Angular diameter windows carry no second object or observer; the reader restores the same
    * four fields.
    */
   public static JaxbAngularDiameterWindow convertToJaxb(final JwstAngularDiameterWindow owDm) {
      JaxbAngularDiameterWindow owJaxb = new JaxbAngularDiameterWindow();
      owJaxb.setWithin(owDm.getWithinAsString());
      owJaxb.setAngle(owDm.getAngleAsString());
      owJaxb.setCondition(owDm.getConditionAsString());
      owJaxb.setObject1(owDm.getObject1AsString());
      return owJaxb;
   }

   /**
    * Eclipse windows have an eclipse type but no condition or observer.
    */
   public static JaxbEclipseWindow convertToJaxb(final JwstEclipseWindow owDm) {
      JaxbEclipseWindow owJaxb = new JaxbEclipseWindow();
      owJaxb.setWithin(owDm.getWithinAsString());
      owJaxb.setObject1(owDm.getObject1AsString());
      owJaxb.setObject2(owDm.getObject2AsString());
      owJaxb.setEclipseType(owDm.getEclipseTypeAsString());
      return owJaxb;
   }

   public static JaxbDefaultAngularSeparationWindow convertToJaxb(final JwstDefaultAngularSeparationWindow owDm) {
      JaxbDefaultAngularSeparationWindow owJaxb = new JaxbDefaultAngularSeparationWindow();
      // The default window is passed to the shared helper as its parent type, so it writes exactly
      // the fields of a plain angular separation window. A field added to the helper affects both
      // kinds.
      convert(owDm, owJaxb);
      return owJaxb;
   }

   /**
    * Shared by the plain and default angular separation writers. Every field written here must
    * also be read in the JaxbAngularSeparationWindow reader, or it is lost on reload.
    */
   private static void convert(final JwstAngularSeparationWindow owDm, final JaxbAngularSeparationWindow owJaxb) {
      owJaxb.setWithin(owDm.getWithinAsString());
      owJaxb.setCondition(owDm.getConditionAsString());
      owJaxb.setObject1(owDm.getObject1AsString());
      owJaxb.setObject2(owDm.getObject2AsString());
      owJaxb.setObserver(owDm.getObserverAsString());
      owJaxb.setAngle(owDm.getAngleAsString());

   }

   /**
    * Shared by the plain and default occultation writers. It writes no condition or angle,
    * matching the four fields the occultation reader restores.
    */
   private static void convert(final JwstOccultationWindow owDm, final JaxbOccultationWindow owJaxb) {
      owJaxb.setWithin(owDm.getWithinAsString());
      owJaxb.setObject1(owDm.getObject1AsString());
      owJaxb.setObject2(owDm.getObject2AsString());
      owJaxb.setObserver(owDm.getObserverAsString());
   }

   public static JaxbDefaultOccultationWindow convertToJaxb(final JwstDefaultOccultationWindow owDm) {
      JaxbDefaultOccultationWindow owJaxb = new JaxbDefaultOccultationWindow();
      convert(owDm, owJaxb);
      return owJaxb;
   }

   public static JaxbAngularSeparationWindow convertToJaxb(final JwstAngularSeparationWindow owDm) {
      JaxbAngularSeparationWindow owJaxb = new JaxbAngularSeparationWindow();
      convert(owDm, owJaxb);
      return owJaxb;
   }

   /**
    * Angular velocity windows write six fields including an observer, unlike radial velocity
    * windows.
    */
   public static JaxbAngularVelocityWindow convertToJaxb(final JwstAngularVelocityWindow owDm) {
      JaxbAngularVelocityWindow owJaxb = new JaxbAngularVelocityWindow();
      owJaxb.setWithin(owDm.getWithinAsString());
      owJaxb.setCondition(owDm.getConditionAsString());
      owJaxb.setObject1(owDm.getObject1AsString());
      owJaxb.setObject2(owDm.getObject2AsString());
      owJaxb.setObserver(owDm.getObserverAsString());
      owJaxb.setVelocity(owDm.getVelocityAsString());
      return owJaxb;
   }

   /**
    * Radial velocity windows have no observer; the reader likewise sets none.
    */
   public static JaxbRadialVelocityWindow convertToJaxb(final JwstRadialVelocityWindow owDm) {
      JaxbRadialVelocityWindow owJaxb = new JaxbRadialVelocityWindow();
      owJaxb.setWithin(owDm.getWithinAsString());
      owJaxb.setCondition(owDm.getConditionAsString());
      owJaxb.setObject1(owDm.getObject1AsString());
      owJaxb.setObject2(owDm.getObject2AsString());
      owJaxb.setVelocity(owDm.getVelocityAsString());
      return owJaxb;
   }

   /**
    * Range windows store a distance in place of an angle or velocity.
    */
   public static JaxbRangeWindow convertToJaxb(final JwstRangeWindow owDm) {
      JaxbRangeWindow owJaxb = new JaxbRangeWindow();
      owJaxb.setWithin(owDm.getWithinAsString());
      owJaxb.setCondition(owDm.getConditionAsString());
      owJaxb.setObject1(owDm.getObject1AsString());
      owJaxb.setObject2(owDm.getObject2AsString());
      owJaxb.setDistance(owDm.getDistanceAsString());
      return owJaxb;
   }

   public static JaxbOccultationWindow convertToJaxb(final JwstOccultationWindow owDm) {
      JaxbOccultationWindow owJaxb = new JaxbOccultationWindow();
      convert(owDm, owJaxb);
      return owJaxb;
   }

   /**
    * Orbital longitude, central meridian longitude and solar phase windows share the same five
    * fields: one object, an observer and two angles.
    */
   public static JaxbOrbitalLongitudeWindow convertToJaxb(final JwstOrbitalLongitudeWindow owDm) {
      JaxbOrbitalLongitudeWindow owJaxb = new JaxbOrbitalLongitudeWindow();
      owJaxb.setWithin(owDm.getWithinAsString());
      owJaxb.setObject(owDm.getObjectAsString());
      owJaxb.setObserver(owDm.getObserverAsString());
      owJaxb.setAngle1(owDm.getAngle1AsString());
      owJaxb.setAngle2(owDm.getAngle2AsString());
      return owJaxb;
   }

   public static JaxbCentralMeridianLongitudeWindow convertToJaxb(final JwstCentralMeridianLongitudeWindow owDm) {
      JaxbCentralMeridianLongitudeWindow owJaxb = new JaxbCentralMeridianLongitudeWindow();
      owJaxb.setWithin(owDm.getWithinAsString());
      owJaxb.setObject(owDm.getObjectAsString());
      owJaxb.setObserver(owDm.getObserverAsString());
      owJaxb.setAngle1(owDm.getAngle1AsString());
      owJaxb.setAngle2(owDm.getAngle2AsString());
      return owJaxb;
   }

   public static JaxbSolarPhaseWindow convertToJaxb(final JwstSolarPhaseWindow owDm) {
      JaxbSolarPhaseWindow owJaxb = new JaxbSolarPhaseWindow();
      owJaxb.setWithin(owDm.getWithinAsString());
      owJaxb.setObject(owDm.getObjectAsString());
      owJaxb.setObserver(owDm.getObserverAsString());
      owJaxb.setAngle1(owDm.getAngle1AsString());
      owJaxb.setAngle2(owDm.getAngle2AsString());
      return owJaxb;
   }

   /**
    * Transit windows write the same four fields as occultation windows but through their own JAXB
    * type.
    */
   public static JaxbTransitWindow convertToJaxb(final JwstTransitWindow owDm) {
      JaxbTransitWindow owJaxb = new JaxbTransitWindow();
      owJaxb.setWithin(owDm.getWithinAsString());
      owJaxb.setObject1(owDm.getObject1AsString());
      owJaxb.setObject2(owDm.getObject2AsString());
      owJaxb.setObserver(owDm.getObserverAsString());
      return owJaxb;
   }

   /**
    * Each reader below mirrors the matching writer field for field. A field set on one side but
    * not the other is dropped on a save-and-load round trip.
    */
   public static void convertToDm(final JaxbAngularDiameterWindow ownJaxb, final JwstAngularDiameterWindow owDm) {
      owDm.setWithinFromString(ownJaxb.getWithin());
      owDm.setAngleFromString(ownJaxb.getAngle());
      owDm.setConditionFromString(ownJaxb.getCondition());
      owDm.setObject1FromString(ownJaxb.getObject1());
   }

   public static void convertToDm(final JaxbEclipseWindow ownJaxb, final JwstEclipseWindow owDm) {
      owDm.setWithinFromString(ownJaxb.getWithin());
      owDm.setObject1FromString(ownJaxb.getObject1());
      owDm.setObject2FromString(ownJaxb.getObject2());
      owDm.setEclipseTypeFromString(ownJaxb.getEclipseType());
   }

   public static void convertToDm(final JaxbAngularSeparationWindow ownJaxb, final JwstAngularSeparationWindow owDm) {
      owDm.setWithinFromString(ownJaxb.getWithin());
      owDm.setConditionFromString(ownJaxb.getCondition());
      owDm.setObject1FromString(ownJaxb.getObject1());
      owDm.setObject2FromString(ownJaxb.getObject2());
      owDm.setObserverFromString(ownJaxb.getObserver());
      owDm.setAngleFromString(ownJaxb.getAngle());
   }

   public static void convertToDm(final JaxbAngularVelocityWindow ownJaxb, final JwstAngularVelocityWindow owDm) {
      owDm.setWithinFromString(ownJaxb.getWithin());
      owDm.setConditionFromString(ownJaxb.getCondition());
      owDm.setObject1FromString(ownJaxb.getObject1());
      owDm.setObject2FromString(ownJaxb.getObject2());
      owDm.setObserverFromString(ownJaxb.getObserver());
      owDm.setVelocityFromString(ownJaxb.getVelocity());
   }

   public static void convertToDm(final JaxbRadialVelocityWindow ownJaxb, final JwstRadialVelocityWindow owDm) {
      owDm.setWithinFromString(ownJaxb.getWithin());
      owDm.setConditionFromString(ownJaxb.getCondition());
      owDm.setObject1FromString(ownJaxb.getObject1());
      owDm.setObject2FromString(ownJaxb.getObject2());
      owDm.setVelocityFromString(ownJaxb.getVelocity());
   }

   public static void convertToDm(final JaxbRangeWindow ownJaxb, final JwstRangeWindow owDm) {
      owDm.setWithinFromString(ownJaxb.getWithin());
      owDm.setConditionFromString(ownJaxb.getCondition());
      owDm.setObject1FromString(ownJaxb.getObject1());
      owDm.setObject2FromString(ownJaxb.getObject2());
      owDm.setDistanceFromString(ownJaxb.getDistance());
   }

   public static void convertToDm(final JaxbOccultationWindow ownJaxb, final JwstOccultationWindow owDm) {
      owDm.setWithinFromString(ownJaxb.getWithin());
      owDm.setObject1FromString(ownJaxb.getObject1());
      owDm.setObject2FromString(ownJaxb.getObject2());
      owDm.setObserverFromString(ownJaxb.getObserver());
   }

   public static void convertToDm(final JaxbOrbitalLongitudeWindow ownJaxb, final JwstOrbitalLongitudeWindow owDm) {
      owDm.setWithinFromString(ownJaxb.getWithin());
      owDm.setObjectFromString(ownJaxb.getObject());
      owDm.setObserverFromString(ownJaxb.getObserver());
      owDm.setAngle1FromString(ownJaxb.getAngle1());
      owDm.setAngle2FromString(ownJaxb.getAngle2());
   }

   public static void convertToDm(final JaxbSolarPhaseWindow ownJaxb, final JwstSolarPhaseWindow owDm) {
      owDm.setWithinFromString(ownJaxb.getWithin());
      owDm.setObjectFromString(ownJaxb.getObject());
      owDm.setObserverFromString(ownJaxb.getObserver());
      owDm.setAngle1FromString(ownJaxb.getAngle1());
      owDm.setAngle2FromString(ownJaxb.getAngle2());
	}

   public static void convertToDm(final JaxbCentralMeridianLongitudeWindow ownJaxb, final JwstCentralMeridianLongitudeWindow owDm) {
      owDm.setWithinFromString(ownJaxb.getWithin());
      owDm.setObjectFromString(ownJaxb.getObject());
      owDm.setObserverFromString(ownJaxb.getObserver());
      owDm.setAngle1FromString(ownJaxb.getAngle1());
      owDm.setAngle2FromString(ownJaxb.getAngle2());
   }

   public static void convertToDm(final JaxbTransitWindow ownJaxb, final JwstTransitWindow owDm) {
      owDm.setWithinFromString(ownJaxb.getWithin());
      owDm.setObject1FromString(ownJaxb.getObject1());
      owDm.setObject2FromString(ownJaxb.getObject2());
      owDm.setObserverFromString(ownJaxb.getObserver());
	}
}
