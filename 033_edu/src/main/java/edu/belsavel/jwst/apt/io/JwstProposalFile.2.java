package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.jwst.StatusClient;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.model.Phase2ProposalDescription;
import edu.belsavel.jwst.apt.jaxb.JaxbAbstractTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbCoInvestigator;
import edu.belsavel.jwst.apt.jaxb.JaxbFixedTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbHistoryEntryType;
import edu.belsavel.jwst.apt.jaxb.JaxbJwstProposal;
import edu.belsavel.jwst.apt.jaxb.JaxbJwstReferenceStarType;
import edu.belsavel.jwst.apt.jaxb.JaxbLimitedAccessParameterType;
import edu.belsavel.jwst.apt.jaxb.JaxbLimitedAccessParametersType;
import edu.belsavel.jwst.apt.jaxb.JaxbProposalHistoryType;
import edu.belsavel.jwst.apt.jaxb.JaxbProposalInformation;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbTargets;
import edu.belsavel.jwst.apt.jaxb.JaxbVisitStatusMap;
import edu.belsavel.jwst.apt.jaxb.JaxbVisitStatusType;
import edu.belsavel.jwst.apt.jaxb.ObjectFactory;
import edu.belsavel.jwst.apt.model.JwstCoInvestigator;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstPrincipalInvestigator;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstReferenceStar;
import edu.belsavel.jwst.apt.model.JwstTargets;
import edu.belsavel.jwst.apt.model.lap.JwstLimitedAccessParametersManager;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.tina.controller.AbstractTinaController;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This class contains many static methods for converting between the JWST instances
 * of the data model classes and the instances of JAXB classes.
 */
public class JwstProposalFile {
    private static ObjectFactory fFactory = new ObjectFactory();

    private static Method getConvertToJaxbMethod(@SuppressWarnings("rawtypes") Class clazz, @SuppressWarnings("rawtypes") Class[] paramTypes) {
        return tryFindingMethod("convertToJaxb", clazz, paramTypes);
    }

    private static Method getConvertToDmMethod(@SuppressWarnings("rawtypes") Class clazz, @SuppressWarnings("rawtypes") Class[] paramTypes) {
        return tryFindingMethod("convertToDm", clazz, paramTypes);
    }

    private static Method tryFindingMethod(String methodName, Class<?> clazz, Class<?>[] paramTypes) throws SecurityException {
        assert clazz != null;
        assert paramTypes != null;
        assert methodName != null;

        try {
            Method result = clazz.getMethod(methodName, paramTypes);
            return result;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Copies source into target by a round trip through the JAXB form: convertToJaxb(source)
     * builds the JAXB object, then convertToDm(jaxb, target) fills target from it. Every converter
     * found this way must be public and static, because it is invoked with a null receiver.
     */
    @SuppressWarnings("unchecked")
    public static void copyObject(Object source, Object target) {
        Method convertToJaxbMethod;

        // getMethod matches parameter types exactly, so a converter declared for a supertype of
        // source's runtime class is not found. Private converters in this class are never found
        // either.
        convertToJaxbMethod = getConvertToJaxbMethod(JwstProposalFile.class, new Class[] {source.getClass()});

        if (convertToJaxbMethod == null) {
            // Converter classes are searched in a fixed order and the first match wins. A
            // converter with the same signature in a later class is shadowed.
            convertToJaxbMethod = getConvertToJaxbMethod(MiriFileConverter.class, new Class[] {source.getClass()});
        }

        if (convertToJaxbMethod == null) {
            convertToJaxbMethod = getConvertToJaxbMethod(NirCamFileConverter.class, new Class[] {source.getClass()});
        }

        if (convertToJaxbMethod == null) {
            convertToJaxbMethod = getConvertToJaxbMethod(NirSpecFileConverter.class, new Class[] {source.getClass()});
        }

        if (convertToJaxbMethod == null) {
            convertToJaxbMethod = getConvertToJaxbMethod(NirissFileConverter.class, new Class[] {source.getClass()});
        }

        if (convertToJaxbMethod == null) {
            convertToJaxbMethod = getConvertToJaxbMethod(FgsFileConverter.class, new Class[] {source.getClass()});
        }

        if (convertToJaxbMethod == null) {
            convertToJaxbMethod = getConvertToJaxbMethod(WfscFileConverter.class, new Class[] {source.getClass()});
        }

        if (convertToJaxbMethod == null) {
            convertToJaxbMethod = getConvertToJaxbMethod(ScFileConverter.class, new Class[] {source.getClass()});
        }

        // No converter class declares convertToJaxb for this exact runtime class.
        if (convertToJaxbMethod == null) {
            throw new UnsupportedOperationException("Could not find a method to convert " + source.getClass().getCanonicalName() + " to Jaxb object. convertToJaxb(" + source.getClass().getName() + ") is not defined.");
        }

        Object sourceJaxb = null;
        try {
            sourceJaxb = convertToJaxbMethod.invoke(null, source.getClass().cast(source));
        } catch (IllegalAccessException e) {
            throw new UnsupportedOperationException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new UnsupportedOperationException(e.getMessage());
        } catch (InvocationTargetException e) {
            // Unwraps the converter's own exception so that it becomes the cause, and names its
            // class and the failing method in the message.
            throw new RuntimeException(generateStringForEmbeddedException(convertToJaxbMethod, e.getCause()), e.getCause());
        }

        // A converter that returns null is treated as unable to convert.
        if (sourceJaxb == null) {
            throw new UnsupportedOperationException("Could not convert " + source.getClass() + " to Jaxb object.");
        }

        // The convertToDm lookup is keyed on the declared return type of the chosen convertToJaxb,
        // not the runtime class of sourceJaxb. Its second parameter must be exactly source's
        // class, and target must be an instance of that class.
        Method convertToDmMethod = getConvertToDmMethod(JwstProposalFile.class, new Class[] {convertToJaxbMethod.getReturnType(), source.getClass()});

        if (convertToDmMethod == null) {
            convertToDmMethod = getConvertToDmMethod(MiriFileConverter.class, new Class[] {convertToJaxbMethod.getReturnType(), source.getClass()});
        }

        if (convertToDmMethod == null) {
            convertToDmMethod = getConvertToDmMethod(NirCamFileConverter.class, new Class[] {convertToJaxbMethod.getReturnType(), source.getClass()});
        }

        if (convertToDmMethod == null) {
            convertToDmMethod = getConvertToDmMethod(NirSpecFileConverter.class, new Class[] {convertToJaxbMethod.getReturnType(), source.getClass()});
        }

        if (convertToDmMethod == null) {
            convertToDmMethod = getConvertToDmMethod(NirissFileConverter.class, new Class[] {convertToJaxbMethod.getReturnType(), source.getClass()});
        }

        if (convertToDmMethod == null) {
            convertToDmMethod = getConvertToDmMethod(FgsFileConverter.class, new Class[] {convertToJaxbMethod.getReturnType(), source.getClass()});
        }

        if (convertToDmMethod == null) {
            convertToDmMethod = getConvertToDmMethod(WfscFileConverter.class, new Class[] {convertToJaxbMethod.getReturnType(), source.getClass()});
        }

        if (convertToDmMethod == null) {
            convertToDmMethod = getConvertToDmMethod(ScFileConverter.class, new Class[] {convertToJaxbMethod.getReturnType(), source.getClass()});
        }

        if (convertToDmMethod == null) {
            throw new UnsupportedOperationException("Could not find a method to convert Jaxb object to " + source.getClass().getCanonicalName() + ". convertToDm(" + sourceJaxb.getClass().getName() + ", " + source.getClass().getName() + ") is not defined.");
        }

        try {
            convertToDmMethod.invoke(null, convertToJaxbMethod.getReturnType().cast(sourceJaxb), target);
        } catch (IllegalAccessException e) {
            throw new UnsupportedOperationException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new UnsupportedOperationException(e.getMessage());
        } catch (InvocationTargetException e) {
            throw new RuntimeException(generateStringForEmbeddedException(convertToDmMethod, e.getCause()), e.getCause());
        }
    }

    /**
     * Builds a message such as "NullPointerException thrown in public static ...
     * convertToDm(...)". The method's toString gives the full signature.
     */
    private static String generateStringForEmbeddedException(Method method, Throwable e) {
        String className = e.getClass().getSimpleName();
        return className + " thrown in " + method;
    }

    /**
     * The provider's entry is appended to the list that getMetadata returns before that list is
     * written. History, visit statuses and limited access parameters are left unset when they have
     * no entries.
     */
    public static JaxbJwstProposal convertToJaxb(JwstProposalSpecification proposalSpecification, MetaDataProvider provider) {
        JaxbJwstProposal response = fFactory.createJaxbJwstProposal();
        List<Properties> metadata = proposalSpecification.getMetadata();
        if (provider != null) {
            metadata.add(provider.createMetaData(proposalSpecification));
        }
        if (!metadata.isEmpty()) {
            // Empty Properties are skipped inside the array conversion, so a list holding only
            // empty entries still produces an empty history element.
            response.setProposalHistory(convertToJaxb((Properties[]) metadata.toArray(new Properties[0])));
        }
        response.setProposalInformation(JwstProposalFile.convertToJaxb(proposalSpecification.getProposalInformation()));
        if (!proposalSpecification.getLiveVisitStatus().isEmpty()) {
            response.setVisitStatuses(convertToJaxb(proposalSpecification.getLiveVisitStatus()));
        }
        response.setTargets(convertToJaxb(proposalSpecification.getTargets()));
        response.setDataRequests(convertToJaxb(proposalSpecification.getDataRequestFolder()));
        response.setLinkingRequirements(convertToJaxb(proposalSpecification.getLinkContainer()));
        response.setToolData(convertToJaxb(proposalSpecification.getToolToolData()));
        // Only the currently allowed limited access values are written.
        List<StatusClient.JwstDbLimitedAccessParameter> allowedValues = proposalSpecification.getLapManager().getCurrentlyAllowedValues();
        if (!allowedValues.isEmpty()) {
            response.setLimitedAccessParameters(convertLapToJaxb(allowedValues));
        }
        return response;
    }

    /**
     * Entries are written in the map's own iteration order. Each status is stored by its toString.
     */
    private static JaxbVisitStatusMap convertToJaxb(Map<String, StatusServer.JwstVisitStatus> liveVisitStatus) {
        JaxbVisitStatusMap response = fFactory.createJaxbVisitStatusMap();
        List<JaxbVisitStatusType> list = new LinkedList<JaxbVisitStatusType>();
        for (String visitId : liveVisitStatus.keySet()) {
            JaxbVisitStatusType node = fFactory.createJaxbVisitStatusType();
            node.setVisitId(visitId);
            node.setStatus(liveVisitStatus.get(visitId).toString());
            list.add(node);
        }
        response.setVisitStatus(list);
        return response;
    }

    /**
     * Statuses read from a file become the saved statuses. Saving writes the live statuses
     * instead. The TreeMap orders entries by visit id.
     */
    private static void convertToDm(JaxbVisitStatusMap visitStatuses, JwstProposalSpecification proposalSpecification) {
        Map<String, StatusServer.JwstVisitStatus> map = new TreeMap<String, StatusServer.JwstVisitStatus>();
        for (JaxbVisitStatusType jaxbVisitStatus : visitStatuses.getVisitStatus()) {
            // valueOf throws IllegalArgumentException when the stored text is not a
            // JwstVisitStatus constant name.
            StatusServer.JwstVisitStatus visitStatus = StatusServer.JwstVisitStatus.valueOf(jaxbVisitStatus.getStatus());
            map.put(jaxbVisitStatus.getVisitId(), visitStatus);
        }
        proposalSpecification.setSavedVisitStatuses(map);
    }

    private static JaxbLimitedAccessParametersType convertLapToJaxb(List<StatusClient.JwstDbLimitedAccessParameter> allowedValues) {
        JaxbLimitedAccessParametersType response = new JaxbLimitedAccessParametersType();
        for (StatusClient.JwstDbLimitedAccessParameter parameter : allowedValues) {
            JaxbLimitedAccessParameterType jaxbLap = new JaxbLimitedAccessParameterType();
            jaxbLap.setEntity(parameter.entity);
            jaxbLap.setParameter(parameter.parameter);
            jaxbLap.setValue(parameter.value);
            response.getEntry().add(jaxbLap);
        }
        return response;
    }

    public static void convertToDm(JaxbJwstProposal jaxbProposal, JwstProposalSpecification proposalSpecification) {
        // Limited access parameters and visit statuses are optional in the file. History may also
        // be null and is checked inside its own converter. Targets, data requests, linking
        // requirements and tool data are passed on without a null check here.
        if (jaxbProposal.getLimitedAccessParameters() != null) {
            convertToDm(jaxbProposal.getLimitedAccessParameters(), proposalSpecification.getLapManager());
        }
        convertToDm(jaxbProposal.getProposalHistory(), proposalSpecification);
        JwstProposalInformation proposalInformation = proposalSpecification.getProposalInformation();
        convertToDm(jaxbProposal.getProposalInformation(), proposalInformation);
        if (jaxbProposal.getVisitStatuses() != null) {
            convertToDm(jaxbProposal.getVisitStatuses(), proposalSpecification);
        }
        JwstTargets targets = proposalSpecification.getTargets();
        convertToDm(jaxbProposal.getTargets(), targets);
        convertToDm(jaxbProposal.getDataRequests(), proposalSpecification.getDataRequestFolder());
        convertToDm(jaxbProposal.getLinkingRequirements(), proposalSpecification.getLinkContainer());
        convertToDm(jaxbProposal.getToolData(), proposalSpecification.getToolToolData());
    }

    public static JaxbProposalHistoryType convertToJaxb(Properties[] metadata) {
        JaxbProposalHistoryType response = new JaxbProposalHistoryType();
        for (Properties properties : metadata) {
            // Empty Properties objects produce no history entry.
            if (!properties.isEmpty()) {
                JaxbHistoryEntryType entry = new JaxbHistoryEntryType();
                entry.setAPTVersion(properties.getProperty("VERSION"));

                if (properties.getProperty("SCHEMA_VERSION") != null) {
                    // NumberFormatException if SCHEMA_VERSION is present but not an integer.
                    entry.setSchemaVersion(Integer.parseInt(properties.getProperty("SCHEMA_VERSION")));
                }

                entry.setDate(properties.getProperty("DATE"));
                entry.setPlatform(properties.getProperty("PLATFORM"));
                entry.setUser(properties.getProperty("USER"));
                entry.setProposalPhase(properties.getProperty("PHASE"));
                entry.setFileLocation(properties.getProperty("FILE"));
                response.getHistoryEntry().add(entry);
            }
        }
        return response;
    }

    public static void convertToDm(JaxbLimitedAccessParametersType list, JwstLimitedAccessParametersManager manager) {
        List<StatusClient.JwstDbLimitedAccessParameter> paramList = new Vector<>();
        for (JaxbLimitedAccessParameterType parameter : list.getEntry()) {
            paramList.add(new StatusClient.JwstDbLimitedAccessParameter(
                    parameter.getEntity(),
                    parameter.getParameter(),
                    parameter.getValue()));
        }
        // Values are handed to the manager as database values. Whether existing values are kept is
        // up to addDbValues.
        manager.addDbValues(paramList);
    }

    /**
     * Appends to the existing metadata list and does not clear it, so loading twice duplicates
     * entries. Null fields become absent keys rather than null values.
     */
    public static void convertToDm(JaxbProposalHistoryType jaxbHistory, JwstProposalSpecification proposalSpecification) {
        if (jaxbHistory != null) {
            for (JaxbHistoryEntryType jaxbEntry : jaxbHistory.getHistoryEntry()) {
                Properties properties = new Properties();
                addProperty(properties, "VERSION", jaxbEntry.getAPTVersion());
                if (jaxbEntry.getSchemaVersion() != null) {
                    addProperty(properties, "SCHEMA_VERSION", Integer.toString(jaxbEntry.getSchemaVersion()));
                }
                addProperty(properties, "DATE", jaxbEntry.getDate());
                addProperty(properties, "PLATFORM", jaxbEntry.getPlatform());
                addProperty(properties, "USER", jaxbEntry.getUser());
                addProperty(properties, "PHASE", jaxbEntry.getProposalPhase());
                addProperty(properties, "FILE", jaxbEntry.getFileLocation());
                proposalSpecification.getMetadata().add(properties);
            }

            // Take the version from the last (most recent) entry in the list.
            if (jaxbHistory.getHistoryEntry().size() > 0) {
                proposalSpecification.setAptVersion(jaxbHistory.getHistoryEntry().get(jaxbHistory.getHistoryEntry().size() - 1).getAPTVersion());
            }
        }
    }

    /**
     * Properties rejects null values, so null means the key is left out.
     */
    private static void addProperty(Properties properties, String propertyName, String propertyValue) {
        if (propertyValue != null) {
            properties.setProperty(propertyName, propertyValue);
        }
    }

    /** Convert the Data Model form of the Proposal Information to the JAXB form */
    public static JaxbProposalInformation convertToJaxb(JwstProposalInformation proposalInformation) {
        JaxbProposalInformation response = fFactory.createJaxbProposalInformation();

        response.setTitle(proposalInformation.getTitle());
        response.setAbstract(proposalInformation.getAbstract());
        response.setProposalPhase(proposalInformation.getProposalPhase().toString());
        if (proposalInformation.getPhase1ProposalID() != null) {
            response.setPhase1ID(proposalInformation.getPhase1ProposalID().toString());
        }
        if (proposalInformation.getPhase2ProposalID() != null) {
            response.setPhase2ID(proposalInformation.getPhase2ProposalID().toString());
        }
        // Empty strings are treated as unset and are not written.
        if (proposalInformation.getBelsavelEditNumberAsString().length() > 0)
        {
            response.setBelsavelEditNumber(proposalInformation.getBelsavelEditNumberAsString());
        }
        if (proposalInformation.getCategoryAsString().length() > 0) {
            // The category string must be an exact constant name of Category, otherwise valueOf
            // throws IllegalArgumentException. The same applies to SubCategory below.
            response.setProposalCategory(convertToJaxb(JwstProposalInformation.Category.valueOf(proposalInformation.getCategoryAsString())));
        }
        if (proposalInformation.getSubCategoryAsString().length() > 0) {
            response.setProposalCategorySubtype(convertToJaxb(JwstProposalInformation.SubCategory.valueOf(proposalInformation.getSubCategoryAsString())));
        }
        if (proposalInformation.getCycleAsString().length() > 0) {
            response.setCycle(proposalInformation.getCycleAsString());
        }
        if (proposalInformation.getProprietaryPeriod() != null) {
            response.setProprietaryPeriod(proposalInformation.getProprietaryPeriodAsSerializationString());
        }
        response.setPrincipalInvestigator(convertToJaxb((JwstPrincipalInvestigator) proposalInformation.getPrincipalInvestigator()));
        List<JaxbCoInvestigator> coInvestigators = response.getCoInvestigator();
        coInvestigators.addAll(convertToJaxb(proposalInformation.getCoInvestigators()));
        if (proposalInformation.getPdfAttachment() != null) {
            response.setPdfAttachment(proposalInformation.getPdfAttachmentAsString());
        }

        // A null or empty observing description is omitted.
        String description = proposalInformation.getProposalDescription().getPhase2ProposalDescription().getObservingDescription();
        if (description != null && !description.isEmpty()) {
            response.setObservingDescription(description);
        }

        return response;
    }

    /** Convert the JAXB form of proposal information to the data model form */
    public static void convertToDm(JaxbProposalInformation proposalInformation, JwstProposalInformation response) {
        response.setTitle(proposalInformation.getTitle());
        response.setAbstract(proposalInformation.getAbstract());
        response.setProposalPhaseFromString(proposalInformation.getProposalPhase());
        if (proposalInformation.getPhase1ID() != null) {
            response.setPhase1ProposalIdFromString(proposalInformation.getPhase1ID());
        }
        if (proposalInformation.getPhase2ID() != null) {
            response.setPhase2ProposalIdFromString(proposalInformation.getPhase2ID());
        }
        // A global edit number from the controller overrides the one stored in the file. new
        // Integer throws NumberFormatException if it is not numeric.
        if (AbstractTinaController.getBelsaVelEditNumber() != null)
        {
            response.setBelsavelEditNumber(new Integer(AbstractTinaController.getBelsaVelEditNumber()));
        }
        else
        {
            response.setBelsavelEditNumberFromString(proposalInformation.getBelsavelEditNumber());
        }
        response.setCategory(convertToDm(proposalInformation.getProposalCategory()));
        response.setSubCategory(convertToDm(proposalInformation.getProposalCategorySubtype()));
        if (proposalInformation.getCycle() != null) {
            response.setCycleFromString(proposalInformation.getCycle());
        }

        if (proposalInformation.getProprietaryPeriod() != null) {
            response.setProprietaryPeriodFromSerializationString(proposalInformation.getProprietaryPeriod());
        }

        // The PI is attached to the proposal information before its fields are filled.
        JwstPrincipalInvestigator pi = new JwstPrincipalInvestigator();
        response.setPrincipalInvestigator(pi);
        convertToDm(proposalInformation.getPrincipalInvestigator(), pi);
        // Loaded investigators are marked as not synced, whatever the converter set.
        pi.setSyncedWithProPer(false);

        // Co-investigators are appended, not replaced, so existing ones on response remain.
        for (JaxbCoInvestigator coInvestigator : proposalInformation.getCoInvestigator()) {
            JwstCoInvestigator dmCoInvestigator = new JwstCoInvestigator();
            response.addCoInvestigator(dmCoInvestigator);
            convertToDm(coInvestigator, dmCoInvestigator);
            dmCoInvestigator.setSyncedWithProPer(false);
        }

        if (proposalInformation.getPdfAttachment() != null) {
            response.setPdfAttachment(proposalInformation.getPdfAttachment());
        }

        Phase2ProposalDescription p2Description = response.getProposalDescription().getPhase2ProposalDescription();
        // When absent from the file, the existing observing description is kept rather than
        // cleared.
        if (proposalInformation.getObservingDescription() != null) {
            p2Description.setObservingDescription(proposalInformation.getObservingDescription());
        }
    }

    /**
     * All target kinds go into one list in a fixed order: fixed targets, then reference stars,
     * then solar system targets.
     */
    public static JaxbTargets convertToJaxb(JwstTargets targets) {
        JaxbTargets response = fFactory.createJaxbTargets();
        for (JwstFixedTarget target : targets.getFixedTargets()) {
            response.getTarget().add(convertToJaxb(target));
        }
        for (JwstReferenceStar target : targets.getReferenceStars()) {
            response.getTarget().add(convertToJaxb(target));
        }
        for (JwstSolarSystemTarget target : targets.getSolarSystemTargets()) {
            response.getTarget().add(convertToJaxb(target));
        }
        return response;
    }

    /**
     * Each target is routed by its JAXB subtype to its own folder. Any other subtype is skipped
     * without error. Targets are appended, so existing ones are kept.
     */
    public static void convertToDm(JaxbTargets jaxbTargets, JwstTargets targets) {
        for (JaxbAbstractTargetType jaxbTarget : jaxbTargets.getTarget()) {
            if (jaxbTarget instanceof JaxbFixedTargetType) {
                JwstFixedTarget newTarget = new JwstFixedTarget();
                // The new target is added to its folder before its fields are converted.
                targets.getFixedTargetFolder().add(newTarget, true);
                convertToDm((JaxbFixedTargetType) jaxbTarget, newTarget);
            } else if (jaxbTarget instanceof JaxbJwstReferenceStarType) {
                JwstReferenceStar newTarget = new JwstReferenceStar();
                targets.getReferenceTargetFolder().add(newTarget, true);
                convertToDm((JaxbJwstReferenceStarType) jaxbTarget, newTarget);
            } else if (jaxbTarget instanceof JaxbSolarSystemTargetType) {
                JwstSolarSystemTarget newTarget = new JwstSolarSystemTarget();
                targets.getSolarSystemTargetFolder().add(newTarget, true);
                convertToDm((JaxbSolarSystemTargetType) jaxbTarget, newTarget);
            }
        }
    }
}
