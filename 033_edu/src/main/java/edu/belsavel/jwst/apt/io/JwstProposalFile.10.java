package edu.belsavel.jwst.apt.io;
import edu.belsavel.jwst.apt.jaxb.JaxbAngularSeparationWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbBackgroundNoiseType;
import edu.belsavel.jwst.apt.jaxb.JaxbDefaultAngularSeparationWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbDefaultOccultationWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbOccultationWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetLevelType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbToolDataType;
import edu.belsavel.jwst.apt.jaxb.JaxbToolValueType;
import edu.belsavel.jwst.apt.jaxb.JaxbVisitType;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.solarsystem.JwstAngularSeparationWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstDefaultAngularSeparationWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstDefaultOccultationWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstOccultationWindow;
import edu.belsavel.pcg.model.PCGAngle;
import edu.belsavel.pcg.model.PCGBackgroundNoiseData;
import edu.belsavel.pcg.model.PCGTime;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.tina.model.Cloner;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.ToolData;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class JwstProposalFile {

	/**
	 * Copies every field into a new JAXB record, the inverse of convertToDm for background noise
	 * lists.
	 */
	public static List<JaxbBackgroundNoiseType> convertBackgroundNoiseToJaxb(List<PCGBackgroundNoiseData> bgList) {
		List<JaxbBackgroundNoiseType> jaxbList = new ArrayList<JaxbBackgroundNoiseType>();
		for (PCGBackgroundNoiseData pcgBg : bgList) {
			JaxbBackgroundNoiseType jaxbBgType = new JaxbBackgroundNoiseType();
			jaxbBgType.setTime(pcgBg.getTimePoint().getValue());
			jaxbBgType.setMinOrientAngle(pcgBg.getMinAngle().getValue());
			jaxbBgType.setNormalOrientAngle(pcgBg.getNormalAngle().getValue());
			jaxbBgType.setMaxOrientAngle(pcgBg.getMaxAngle().getValue());
			jaxbBgType.setMinNoise(pcgBg.getMinValue());
			jaxbBgType.setNormalNoise(pcgBg.getNormalValue());
			jaxbBgType.setMaxNoise(pcgBg.getMaxValue());
			jaxbList.add(jaxbBgType);
		}
		return jaxbList;
	}

	public static final class JpfCloneAdapter extends AbstractTinaAdapter<TinaDocumentElement> implements Cloner {

		@Override
		public TinaDocumentElement cloneElement(TinaDocumentElement source) {
			Class<?> theClass = source.getClass();
			TinaDocumentElement clone = null;
			try {
				// The element class needs an accessible no-argument constructor; any failure here
				// or in copying is printed, and null is returned.
				clone = (TinaDocumentElement) theClass.newInstance();
				JwstProposalFile.copyObject(source, clone);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return clone;
		}
	}

	public static final class JpfProposalCloneAdapter extends AbstractTinaAdapter<TinaDocumentElement> implements Cloner {
		@Override
		public TinaDocumentElement cloneElement(TinaDocumentElement source) {
			// Any other element type fails fast instead of being cloned partially.
			if (!(source instanceof JwstProposalSpecification)) {
				throw new UnsupportedOperationException("Wrong adapter. This one works on JwstProposalSpecification only.");
			}

			JwstProposalSpecification rslt = new JwstProposalSpecification();
			JwstProposalSpecification proposal = (JwstProposalSpecification) source;
			// Clone by a round trip through the JAXB representation
			convertToDm(convertToJaxb(proposal, DEFAULT_META_DATA_PROVIDER), rslt);
			return rslt;
		}
	}

	public interface MetaDataProvider {
		public Properties createMetaData(JwstProposalSpecification jwstProposalSpec);
	}

	private static abstract class LevelSetter {
		final JaxbSolarSystemTargetType fTarget;

		LevelSetter(JaxbSolarSystemTargetType target) {
			fTarget = target;
		}

		abstract void setLevel(JaxbSolarSystemTargetLevelType level);
	}

	public static void convertToDm(JaxbDefaultOccultationWindow source, JwstDefaultOccultationWindow destination) {
		// The casts pick the general window overload; without them this call would resolve to
		// itself and recurse.
		convertToDm((JaxbOccultationWindow) source, (JwstOccultationWindow) destination);
	}

	public static void convertToDm(JaxbDefaultAngularSeparationWindow source, JwstDefaultAngularSeparationWindow destination) {
		// The casts pick the general window overload; without them this call would resolve to
		// itself and recurse.
		convertToDm((JaxbAngularSeparationWindow) source, (JwstAngularSeparationWindow) destination);
	}

	public static List<JaxbVisitType> convertVisitsToJaxb(JwstObservation jwstObs) {
		List<JaxbVisitType> ret = new ArrayList<JaxbVisitType>();
		// Visits without background noise data are left out, so the result may be shorter than the
		// visit list, or empty.
		for (JwstVisit visit : jwstObs.getVisits()) {
			if (visit.getBackgroundNoiseData() != null) {
				JaxbVisitType jaxbVisit = new JaxbVisitType();
				jaxbVisit.setNumber(visit.getNumber());
				jaxbVisit.setBackgroundNoise(convertBackgroundNoiseToJaxb(visit.getBackgroundNoiseData()));
				ret.add(jaxbVisit);
			}
		}
		return ret;
	}

	public static void convertToDm(List<JaxbVisitType> jaxbVisits, JwstObservation jwstObs) {
		for (JaxbVisitType jaxbVisit : jaxbVisits) {
			// Background data is keyed by the visit number stored in the JAXB record.
			jwstObs.putBackgroundData(jaxbVisit.getNumber(), convertToDm(jaxbVisit.getBackgroundNoise()));
		}
	}

	public static List<PCGBackgroundNoiseData> convertToDm(List<JaxbBackgroundNoiseType> jaxbBgList) {
		List<PCGBackgroundNoiseData> ret = new ArrayList<PCGBackgroundNoiseData>();
		for (JaxbBackgroundNoiseType jaxbBg : jaxbBgList) {
			PCGBackgroundNoiseData pcgBgNoise = new PCGBackgroundNoiseData();
			// Each entry gets new time and angle objects, so entries share no instances.
			PCGTime timePoint = new PCGTime();
			timePoint.setValue(jaxbBg.getTime());
			pcgBgNoise.setTimePoint(timePoint);
			PCGAngle minAngle = new PCGAngle();
			minAngle.setValue(jaxbBg.getMinOrientAngle());
			pcgBgNoise.setMinAngle(minAngle);
			PCGAngle normAngle = new PCGAngle();
			normAngle.setValue(jaxbBg.getNormalOrientAngle());
			pcgBgNoise.setNormalAngle(normAngle);
			PCGAngle maxAngle = new PCGAngle();
			maxAngle.setValue(jaxbBg.getMaxOrientAngle());
			pcgBgNoise.setMaxAngle(maxAngle);
			pcgBgNoise.setMinValue(jaxbBg.getMinNoise());
			pcgBgNoise.setNormalValue(jaxbBg.getNormalNoise());
			pcgBgNoise.setMaxValue(jaxbBg.getMaxNoise());
			ret.add(pcgBgNoise);
		}
		return ret;
	}

	/**
	 * Recursive: each child key becomes the name of its nested JAXB element.
	 */
	public static JaxbToolDataType convertToJaxb(ToolData data) {
		final JaxbToolDataType jtool = new JaxbToolDataType();
		for (String attrKey : data.getAttributeKeySet()) {
			JaxbToolValueType value = new JaxbToolValueType();
			value.setName(attrKey);
			value.setValue(data.getAttribute(attrKey, null));
			jtool.getToolValue().add(value);
		}
		for (String childKey : data.getChildKeySet()) {
			final JaxbToolDataType child = convertToJaxb(data.getChild(childKey));
			child.setName(childKey);
			jtool.getToolData().add(child);
		}
		return jtool;
	}

	/**
	 * A null jData leaves data unchanged.
	 */
	public static void convertToDm(JaxbToolDataType jData, ToolData data) {
		if (jData != null) {
			for (JaxbToolDataType jChild : jData.getToolData()) {
				// A named child that carries its own value is also stored as an attribute on this
				// parent, so one element can become both an attribute and a child.
				if (jChild.getName() != null && jChild.getValue() != null) {
					data.putAttribute(jChild.getName(), jChild.getValue());
				}
				// Only a child with values or nested data becomes a ToolData child; a child
				// holding just a name and value stays an attribute.
				if (!jChild.getToolValue().isEmpty() || !jChild.getToolData().isEmpty()) {
					ToolData child = new ToolData();
					convertToDm(jChild, child);
					data.addChild(jChild.getName(), child);
				}
			}
			// Tool values are applied after all child entries.
			for (JaxbToolValueType value : jData.getToolValue()) {
				data.putAttribute(value.getName(), value.getValue());
			}
		}
	}
}
