package edu.belsavel.jwst.apt.io;
import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.jwst.apt.jaxb.JaxbARType;
import edu.belsavel.jwst.apt.jaxb.JaxbCALType;
import edu.belsavel.jwst.apt.jaxb.JaxbCoInvestigator;
import edu.belsavel.jwst.apt.jaxb.JaxbDDType;
import edu.belsavel.jwst.apt.jaxb.JaxbDataRequestsType;
import edu.belsavel.jwst.apt.jaxb.JaxbENGType;
import edu.belsavel.jwst.apt.jaxb.JaxbEquatorialCoordinatesType;
import edu.belsavel.jwst.apt.jaxb.JaxbFluxType;
import edu.belsavel.jwst.apt.jaxb.JaxbGOType;
import edu.belsavel.jwst.apt.jaxb.JaxbGTOType;
import edu.belsavel.jwst.apt.jaxb.JaxbInvestigatorAddressType;
import edu.belsavel.jwst.apt.jaxb.JaxbNASAType;
import edu.belsavel.jwst.apt.jaxb.JaxbObservationGroupType;
import edu.belsavel.jwst.apt.jaxb.JaxbObservationType;
import edu.belsavel.jwst.apt.jaxb.JaxbPrincipalInvestigator;
import edu.belsavel.jwst.apt.jaxb.JaxbProposalCategorySubtypeType;
import edu.belsavel.jwst.apt.jaxb.JaxbProposalCategoryType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbTemplateType;
import edu.belsavel.jwst.apt.jaxb.ObjectFactory;
import edu.belsavel.jwst.apt.model.AcqFluxTableEntry;
import edu.belsavel.jwst.apt.model.JwstCoInvestigator;
import edu.belsavel.jwst.apt.model.JwstDataRequestFolder;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.jwst.apt.model.JwstPrincipalInvestigator;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.msa.MsaObservationFolder;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.template.FgsTemplateFactory;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactory;
import edu.belsavel.jwst.apt.model.template.MiriTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirCamTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirissTemplateFactory;
import edu.belsavel.jwst.apt.model.template.ScTemplateFactory;
import edu.belsavel.jwst.apt.model.template.WfscTemplateFactory;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbMsaObservationGroupType;
import java.util.List;
import java.util.Vector;

public class JwstProposalFile {

  /**
   * One factory is shared by all static conversions in this class.
   */
  private static ObjectFactory fFactory = new ObjectFactory();

  /**
   * Shared target fields are applied first, and then the solar system specific fields and level
   * data follow.
   */
  public static void convertToDm(JaxbSolarSystemTargetType type, JwstSolarSystemTarget target) {
    applyToDm(type, target);
    target.setKeyword(type.getKeyword());
    target.setSSTextDescription(type.getSSTextDescription());
    // The fluxes element is optional, and when it is absent no flux entries are added.
    if (type.getFluxes() != null) {
      for (JaxbFluxType flux : type.getFluxes().getFlux()) {
        AcqFluxTableEntry entry = new AcqFluxTableEntry();
        // The flux entry is added to the target before its fields are converted from the file.
        target.addFlux(entry);
        convertToDm(flux, entry);
      }
    }

    // Each level is applied type first and then specification. The specification is rebuilt from
    // the type only when the type is non-null, so convertLevelToDm fills the specification that
    // matches the stored type. With a null type, the target's existing specification receives the
    // level data.
    target.setLevel1Type(type.getLevel1Type());
    if (target.getLevel1Type() != null) {
      target.setLevel1Specification(target.getLevel1Type());
    }
    convertLevelToDm(type.getLevel1(), target.getLevel1Specification(), "1");

    target.setLevel2Type(type.getLevel2Type());
    if (target.getLevel2Type() != null) {
      target.setLevel2Specification(target.getLevel2Type());
    }
    convertLevelToDm(type.getLevel2(), target.getLevel2Specification(), "2");

    target.setLevel3Type(type.getLevel3Type());
    if (target.getLevel3Type() != null) {
      target.setLevel3Specification(target.getLevel3Type());
    }
    convertLevelToDm(type.getLevel3(), target.getLevel3Specification(), "3");
  }

  /**
   * The string is stored as given, without being parsed or checked as coordinates.
   */
  public static JaxbEquatorialCoordinatesType convertToJaxbFromString(String stringRepresentation) {
    JaxbEquatorialCoordinatesType type = fFactory.createJaxbEquatorialCoordinatesType();
    type.setValue(stringRepresentation);
    return type;
  }

  //****************** conversion of observation groups and observations ***********************
  public static JaxbDataRequestsType convertToJaxb(JwstDataRequestFolder dataReqFolder) {
    JaxbDataRequestsType type = new JaxbDataRequestsType();
    for (JwstObservationGroup group : dataReqFolder.getObservationGroups()) {
      type.getObservationGroup().add(convertToJaxb(group));
    }
    for (MsaObservationFolder msaObsFolder : dataReqFolder.getMsaObservationFolders()) {
      type.getMsaObservationGroup().add(MsaFileConverter.convertToJaxb(msaObsFolder));
    }
    return type;
  }

  public static void convertToDm(JaxbDataRequestsType type, JwstDataRequestFolder dataReqFolder) {
    // A null element adds nothing to the folder.
    if (type != null) {
      for (JaxbObservationGroupType jaxbGroup : type.getObservationGroup()) {
        JwstObservationGroup newGroup = new JwstObservationGroup();
        // The group is added to the folder before its contents are converted. Keep this order so
        // the group is already attached while its observations are created. Plain groups are
        // restored before MSA groups, matching the order in which convertToJaxb writes them.
        dataReqFolder.add(newGroup, true);
        convertToDm(jaxbGroup, newGroup);
      }

      for (JaxbMsaObservationGroupType jaxbMsaObsGroup : type.getMsaObservationGroup()) {
        // The MSA folder is built with the folder's document and only then added, which is unlike
        // plain groups.
        MsaObservationFolder newMsaFolder = MsaFileConverter.convertToDm(jaxbMsaObsGroup, dataReqFolder.getTinaDocument());
        dataReqFolder.add(newMsaFolder, true);
      }
    }
  }

  public static JaxbObservationGroupType convertToJaxb(JwstObservationGroup observationGroup) {
    JaxbObservationGroupType type = new JaxbObservationGroupType();
    type.setLabel(observationGroup.getLabel());
    type.setComments(observationGroup.getComments());
    for (JwstObservation observation : observationGroup.getChildren(JwstObservation.class)) {
      type.getObservation().add(convertToJaxb(observation));
    }
    return type;
  }

  public static void convertToDm(JaxbObservationGroupType type, JwstObservationGroup observationGroup) {
    observationGroup.setLabel(type.getLabel());
    observationGroup.setComments(type.getComments());

    for (JaxbObservationType jaxbObs : type.getObservation()) {
      JwstObservation newObs = new JwstObservation();
      // The observation is attached to its group before convertToDm fills it. This uses the same
      // add-then-convert order as groups and flux entries.
      observationGroup.add(newObs, true);
      convertToDm(jaxbObs, newObs);
    }
  }

  /**
   * Factories are searched in a fixed instrument order, and the first template name that matches
   * wins. An unknown name returns null. The name must not be null, because equals is called on it.
   */
  private static JwstTemplateFactory getTemplateFactory(String templateName) {
    for (MiriTemplateFactory factory : MiriTemplateFactory.values()) {
      if (templateName.equals(factory.getTemplateName())) {
        return factory;
      }
    }

    for (NirCamTemplateFactory factory : NirCamTemplateFactory.values()) {
      if (templateName.equals(factory.getTemplateName())) {
        return factory;
      }
    }

    for (NirSpecTemplateFactory factory : NirSpecTemplateFactory.values()) {
      if (templateName.equals(factory.getTemplateName())) {
        return factory;
      }
    }

    for (NirissTemplateFactory factory : NirissTemplateFactory.values()) {
      if (templateName.equals(factory.getTemplateName())) {
        return factory;
      }
    }

    for (WfscTemplateFactory factory : WfscTemplateFactory.values()) {
      if (templateName.equals(factory.getTemplateName())) {
        return factory;
      }
    }

    for (FgsTemplateFactory factory : FgsTemplateFactory.values()) {
      if (templateName.equals(factory.getTemplateName())) {
        return factory;
      }
    }

    for (ScTemplateFactory factory : ScTemplateFactory.values()) {
      if (templateName.equals(factory.getTemplateName())) {
        return factory;
      }
    }

    return null;
  }

  public static JaxbObservationType convertToJaxb(JwstObservation observation) {
    JaxbObservationType type = new JaxbObservationType();
    type.setNumber(observation.getNumberAsString());
    type.setLabel(observation.getLabel());
    type.setComments(observation.getComments());

    String targetIdString = observation.getTargetAsString();
    // The target ID is written only when it is non-empty, so both null and "" leave the element
    // unset.
    if (targetIdString != null && !"".equals(targetIdString)) {
      type.setTargetID(observation.getTargetAsString());
    }

    type.setInstrument(
            convertToJaxb(
                    convertInstrumentStringToInstrument(observation.getInstrumentAsString())));

    // getTemplateFactory returns null when the stored template name matches no factory, and that
    // null is passed on here unchanged.
    type.setTemplate(
            convertToJaxb(
                    observation.getStoredTemplateInstance(
                            getTemplateFactory(observation.getTemplateAsString()))));

    type.setSpecialRequirements(convertToJaxb(observation.getRequirementsContainer()));
    type.setObservingWindowsContainer(convertToJaxb(observation.getObservingWindowsContainer()));

    type.setMosaicParameters(convertToJaxb(observation.getMosaic()));

    type.setVisit(convertVisitsToJaxb(observation));

    type.setToolData(convertToJaxb(observation.getToolToolData()));
    return type;
  }

  public static void convertToDm(JaxbObservationType type, JwstObservation observation) {
    // The number is applied only when present; otherwise the observation keeps the number it
    // already has.
    if (type.getNumber() != null) {
      observation.setNumberFromString(type.getNumber());
    }
    observation.setLabel(type.getLabel());
    observation.setComments(type.getComments());

    observation.setTarget(type.getTargetID());

    observation.setInstrumentFromString(convertToDm(type.getInstrument()));

    JaxbTemplateType jaxbTemplate = type.getTemplate();
    // A missing template leaves the observation's template chooser and instance unchanged.
    if (jaxbTemplate != null) {
      final JwstTemplateFactory templateFactory = getTemplateFactory(jaxbTemplate);
      observation.setTemplateChooser(templateFactory);
      convertToDm(type.getTemplate(), observation.createTemplateInstanceIfNeeded(templateFactory));
    }

    // convertToJaxb writes no timing or orient element, so these two are read but never written
    // back.
    upconvertTimingToDm(type.getTimingRequirements(), observation);
    upconvertOrientToDm(type.getOrientRequirements(), observation);
    convertToDm(type.getSpecialRequirements(), observation.getRequirementsContainer());

    if (type.getMosaicParameters() != null) {
      convertToDm(type.getMosaicParameters(), observation.getMosaic());
    }

    // A file with no observing windows element clears the default windows. This way a saved
    // observation without windows does not gain windows when it is loaded.
    if (type.getObservingWindowsContainer() != null) {
      convertToDm(type.getObservingWindowsContainer(), observation.getObservingWindowsContainer());
    } else {
      observation.getObservingWindowsContainer().clearDefaultWindows();
    }

    convertToDm(type.getVisit(), observation);

    convertToDm(type.getToolData(), observation.getToolToolData());
  }

  //****************** conversion of investigators ***********************
  public static JaxbPrincipalInvestigator convertToJaxb(JwstPrincipalInvestigator pi) {
    JaxbPrincipalInvestigator jaxbPi = fFactory.createJaxbPrincipalInvestigator();

    jaxbPi.setContact(pi.getContact());
    jaxbPi.setInvestigatorAddress(convertToJaxbAddress(pi));

    return jaxbPi;
  }

  /**
   * Every field is read through the investigator address, so that address must be present.
   */
  public static void convertToDm(
          JaxbPrincipalInvestigator jaxbPi,
          JwstPrincipalInvestigator jwstPi) {
    jwstPi.setUniqueID(jaxbPi.getInvestigatorAddress().getUniqueID());
    jwstPi.setESAMember(jaxbPi.getInvestigatorAddress().isESAMember());
    jwstPi.setFirstName(jaxbPi.getInvestigatorAddress().getFirstName());
    jwstPi.setHonorific(jaxbPi.getInvestigatorAddress().getHonorific());
    jwstPi.setLastName(jaxbPi.getInvestigatorAddress().getLastName());
    jwstPi.setMiddleInitial(jaxbPi.getInvestigatorAddress().getMiddleInitial());
    jwstPi.setSuffix(jaxbPi.getInvestigatorAddress().getSuffix());
    jwstPi.setCountry(jaxbPi.getInvestigatorAddress().getCountry());
    jwstPi.setEMail(jaxbPi.getInvestigatorAddress().getEMail());
    jwstPi.setInstitution(jaxbPi.getInvestigatorAddress().getInstitution());
    jwstPi.setState(jaxbPi.getInvestigatorAddress().getUSState());
  }

  /**
   * Every element must be a JwstCoInvestigator, or the cast throws ClassCastException. An empty
   * list gives an empty result in the same order.
   */
  public static List<JaxbCoInvestigator> convertToJaxb(List<CoInvestigator> list) {
    Vector vec = new Vector<JaxbCoInvestigator>();
    for (CoInvestigator co : list) {
      vec.add(convertToJaxb((JwstCoInvestigator) (co)));
    }
    return vec;
  }

  public static JaxbCoInvestigator convertToJaxb(JwstCoInvestigator ci) {
    JaxbCoInvestigator jaxbCi = fFactory.createJaxbCoInvestigator();

    jaxbCi.setAdminUSPI(ci.getAdminUSPI());
    jaxbCi.setContact(ci.getContact());
    jaxbCi.setInvestigatorAddress(convertToJaxbAddress(ci));

    return jaxbCi;
  }

  /**
   * Unlike the principal investigator, this also restores the admin US PI and contact flags.
   */
  public static void convertToDm(JaxbCoInvestigator jaxbPi, JwstCoInvestigator jwstPi) {
    jwstPi.setUniqueID(jaxbPi.getInvestigatorAddress().getUniqueID());
    jwstPi.setAdminUSPI(jaxbPi.isAdminUSPI());
    jwstPi.setContact(jaxbPi.isContact());
    jwstPi.setESAMember(jaxbPi.getInvestigatorAddress().isESAMember());
    jwstPi.setFirstName(jaxbPi.getInvestigatorAddress().getFirstName());
    jwstPi.setHonorific(jaxbPi.getInvestigatorAddress().getHonorific());
    jwstPi.setLastName(jaxbPi.getInvestigatorAddress().getLastName());
    jwstPi.setMiddleInitial(jaxbPi.getInvestigatorAddress().getMiddleInitial());
    jwstPi.setSuffix(jaxbPi.getInvestigatorAddress().getSuffix());
    jwstPi.setCountry(jaxbPi.getInvestigatorAddress().getCountry());
    jwstPi.setEMail(jaxbPi.getInvestigatorAddress().getEMail());
    jwstPi.setInstitution(jaxbPi.getInvestigatorAddress().getInstitution());
    jwstPi.setState(jaxbPi.getInvestigatorAddress().getUSState());
  }

  private static boolean isEmptyOrNull(String str) {
    return (str == null) || str.isEmpty();
  }

  public static JaxbInvestigatorAddressType convertToJaxbAddress(Investigator investigator) {
    JaxbInvestigatorAddressType addr = fFactory.createJaxbInvestigatorAddressType();
    addr.setUniqueID(investigator.getUniqueID());
    addr.setCountry(investigator.getCountry());
    addr.setEMail(investigator.getEMail());
    addr.setESAMember(investigator.getESAMember());
    addr.setFirstName(investigator.getFirstName());
    addr.setHonorific(investigator.getHonorific());
    String tmpInst = investigator.getInstitution();
    // Institution is written only when it has text, so null and "" both leave the element unset.
    if (!isEmptyOrNull(tmpInst)) {
      addr.setInstitution(tmpInst);
    }
    addr.setLastName(investigator.getLastName());
    addr.setMiddleInitial(investigator.getMiddleInitial());
    addr.setSuffix(investigator.getSuffix());
    addr.setUSState(investigator.getState());

    return addr;
  }

  //******************* conversion of category information **********************
  public static JaxbProposalCategoryType convertToJaxb(JwstProposalInformation.Category category) {
    JaxbProposalCategoryType type = new JaxbProposalCategoryType();
    if (JwstProposalInformation.Category.AR == category) {
      type.setAR(new JaxbARType());
    } else if (JwstProposalInformation.Category.CAL == category) {
      type.setCAL(new JaxbCALType());
    } else if (JwstProposalInformation.Category.ENG == category) {
      type.setENG(new JaxbENGType());
    } else if (JwstProposalInformation.Category.GO == category) {
      type.setGO(new JaxbGOType());
    } else if (JwstProposalInformation.Category.DD == category) {
      type.setDD(new JaxbDDType());
    } else if (JwstProposalInformation.Category.GTO == category) {
      type.setGTO(new JaxbGTOType());
    } else if (JwstProposalInformation.Category.NASA == category) {
      type.setNASA(new JaxbNASAType());
    }

    return type;
  }

  /**
   * Children are checked in a fixed order and the first one present decides the category. A null
   * type, or a type with no child set, returns null.
   */
  public static JwstProposalInformation.Category convertToDm(JaxbProposalCategoryType type) {
    if (type != null) {
      if (type.getAR() != null) {
        return JwstProposalInformation.Category.AR;
      }
      if (type.getCAL() != null) {
        return JwstProposalInformation.Category.CAL;
      }
      if (type.getENG() != null) {
        return JwstProposalInformation.Category.ENG;
      }
      if (type.getGO() != null) {
        return JwstProposalInformation.Category.GO;
      }
      if (type.getDD() != null) {
        return JwstProposalInformation.Category.DD;
      }
      if (type.getGTO() != null) {
        return JwstProposalInformation.Category.GTO;
      }
      if (type.getNASA() != null) {
        return JwstProposalInformation.Category.NASA;
      }
    }

    return null;
  }

  /**
   * Only these six subcategories are mapped; null or any other value returns null.
   */
  public static JaxbProposalCategorySubtypeType convertToJaxb(JwstProposalInformation.SubCategory category) {
    if (category != null) {
      if (category == JwstProposalInformation.SubCategory.FGS) {
        return JaxbProposalCategorySubtypeType.FGS;
      } else if (category == JwstProposalInformation.SubCategory.MIRI) {
        return JaxbProposalCategorySubtypeType.MIRI;
      } else if (category == JwstProposalInformation.SubCategory.NIRCAM) {
        return JaxbProposalCategorySubtypeType.NIRCAM;
      } else if (category == JwstProposalInformation.SubCategory.NIRSPEC) {
        return JaxbProposalCategorySubtypeType.NIRSPEC;
      } else if (category == JwstProposalInformation.SubCategory.SC) {

        return JaxbProposalCategorySubtypeType.SC;
      } else if (category == JwstProposalInformation.SubCategory.NIRISS) {

        return JaxbProposalCategorySubtypeType.NIRISS;
      }
    }

    return null;
  }

  /**
   * This is the reverse of the mapping above, and null or an unlisted value returns null.
   */
  public static JwstProposalInformation.SubCategory convertToDm(JaxbProposalCategorySubtypeType type) {
    if (type != null) {
      if (type == JaxbProposalCategorySubtypeType.FGS) {
        return JwstProposalInformation.SubCategory.FGS;
      } else if (type == JaxbProposalCategorySubtypeType.MIRI) {
        return JwstProposalInformation.SubCategory.MIRI;
      } else if (type == JaxbProposalCategorySubtypeType.NIRCAM) {
        return JwstProposalInformation.SubCategory.NIRCAM;
      } else if (type == JaxbProposalCategorySubtypeType.NIRSPEC) {
        return JwstProposalInformation.SubCategory.NIRSPEC;
      } else if (type == JaxbProposalCategorySubtypeType.SC) {
        return JwstProposalInformation.SubCategory.SC;
      } else if (type == JaxbProposalCategorySubtypeType.NIRISS) {
        return JwstProposalInformation.SubCategory.NIRISS;
      }
    }

    return null;
  }

}
