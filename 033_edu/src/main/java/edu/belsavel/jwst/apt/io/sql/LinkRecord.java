/*
 * Builds rows for the link table from a program number and a link id, and derives those link ids
 * from link requirements. The nested encoder maps a requirement to a LinkType and to a list of
 * observations or visits, and turns each item into an integer. It packs those integers four bytes
 * each, hashes them with MD5 and writes the digest as hex. It keeps the first 20 characters and
 * puts the type's short name and a colon in front. An id built this way fits the 30 characters
 * that assertLinkIdLength allows.
 */
package edu.belsavel.jwst.apt.io.sql;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;

import gov.nasa.gsfc.util.MessageLogger;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LinkRecord extends AbstractDatabaseRecord {

    // Maximum length of link_id in the database table.
	private static final int MAX_LINKID_LEN = 30;
	
	/**
	 * A short name longer than the column is rejected only when assertions are enabled; otherwise
	 * the name is stored as given.
	 */
	public LinkRecord(int programId, String shortName) {
		assertLinkIdLength(shortName);
		this.put("program", programId);
		this.put("link_id", shortName);
	}

    /* (non-Javadoc)
     * @see AbstractDatabaseRecord#getTableName()
     */
    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.LINK;
    }

    
	/**
	 * This is a Java assert, so it does nothing unless the JVM runs with assertions on. Encoder
	 * ids reach at most 30 characters: a nine-character short name such as SAME_ORNT, a colon and
	 * 20 hex characters give 9 + 1 + 20 = 30.
	 */
	public static void assertLinkIdLength(String linkId) {
		assert linkId.length() <= MAX_LINKID_LEN : "Maximum length for link_id in the database is "+MAX_LINKID_LEN+" characters.  '"+linkId+"' is "+linkId.length()+" chars.";
	}

	// For testing only
	public static void main(String[] args) {
		// Prints digests for the same three numbers in two orders, for an empty list and for
		// single values, which shows that list order changes the result.
		System.out.println(LinkIdEncoder.md5EncodeIntegers(ImmutableList.of(1,2,3)));
		System.out.println(LinkIdEncoder.md5EncodeIntegers(ImmutableList.of(1,3,2)));
		System.out.println(LinkIdEncoder.md5EncodeIntegers(ImmutableList.<Integer>of()));
		System.out.println(LinkIdEncoder.md5EncodeIntegers(ImmutableList.of(3)));
		System.out.println(LinkIdEncoder.md5EncodeIntegers(ImmutableList.of(1)));
	}
	
	/**
	 * Has static helpers only. An id depends solely on the link type and on the numbers of the
	 * linked items in list order, so equal inputs give equal ids.
	 */
	public static class LinkIdEncoder {
	
		/**
		 * Number of hex characters kept from the digest; together with the longest short name it
		 * sets the 30-character id length.
		 */
		private static final int MD5_ENCODING_LENGTH = 20;
		
		

		/*
		 * This encodes observation numbers only, rather than unique visit objects.
		 * 
		 * @see getExplicitLinkId(LinkType,List<JwstVisit>)
		 */
		@Deprecated
		public static String getExplicitLinkId(JwstLinkRequirement linkReq) {
			// Composes getLinkType and getObservationList. An unhandled requirement gives a null
			// type and so the fixed id "E:???".
			return getExplicitLinkIdUsingObservations(getLinkType(linkReq),getObservationList(linkReq));
		}
		
		/*
		 * Maps a link requirement to its link type; logs an error and returns null
		 * for requirement types that are not handled.
		 */
		@Deprecated
		public static LinkType getLinkType(JwstLinkRequirement requirement) {
			if (requirement instanceof GroupWithinLinkRequirement) {
				// Sequential grouping becomes SEQUENCE_WITHIN (short name SEQ); otherwise it
				// becomes GROUP_WITHIN (GROUP).
				return ((GroupWithinLinkRequirement)requirement).isSequential() ? LinkType.SEQUENCE_WITHIN : LinkType.GROUP_WITHIN;
			}
			if (requirement instanceof AfterObservationLinkRequirement) {
				return LinkType.AFTER_BY;
			}
            if (requirement instanceof SameOrientLinkRequirement) {
                return LinkType.SAME_ORIENT;
            }
            if (requirement instanceof OrientFromLinkRequirement) {
                return LinkType.ORIENT_FROM;
			}
			// The null returned below is turned into "E:???" by both id builders.
			MessageLogger.getInstance().writeError(LinkRecord.class, "LinkRecord.Encoder does not know how to handle"+
					                                              "links of type: "+requirement+
					                                              "\nThe LinkID will not be valid.");
			return null;
		}
		
		/*
		 * Collects the observations referenced by a link requirement.
		 */
		@Deprecated
		public static List<JwstObservation> getObservationList(JwstLinkRequirement requirement) {
			// A requirement of an unhandled type falls through every branch and yields an empty
			// list.
			List<JwstObservation> observations = new ArrayList<JwstObservation>();
			if (requirement instanceof GroupWithinLinkRequirement) {
				observations.addAll(((GroupWithinLinkRequirement)requirement).getObservations());
			}
			else if (requirement instanceof AfterObservationLinkRequirement) {
				AfterObservationLinkRequirement afterReq = (AfterObservationLinkRequirement)requirement;
				// The first and second observations are added in that order. The hash depends on
				// order, so swapping them gives a different id.
				observations.add(afterReq.getFirstObs());
				observations.add(afterReq.getSecondObs());
			}
            else if (requirement instanceof SameOrientLinkRequirement) {
                observations.addAll(((SameOrientLinkRequirement)requirement).getObservations());
            }
            else if (requirement instanceof OrientFromLinkRequirement) {
                OrientFromLinkRequirement sameOrientReq = (OrientFromLinkRequirement)requirement;
                // The reference observation goes first and the oriented one second, which fixes
                // the order fed to the hash.
                observations.add(sameOrientReq.getReferenceObs());
                observations.add(sameOrientReq.getOrientedObs());
			}
			return observations;
		}
		
		/*
		 * This encodes observation numbers only, rather than unique visit objects.
		 * 
		 * @see getExplicitLinkId(LinkType,List<JwstVisit>)
		 */
		@Deprecated
		public static String getExplicitLinkIdUsingObservations(LinkType linkType, List<JwstObservation> observations) {
			if (linkType==null) {
				// Placeholder id for an unknown link type; no hashing is done and it fits the
				// column.
				return "E:???";
			}
			String md5Encoding = md5EncodeObservations(observations);
			// Example: AFTER_BY over observations 1 and 2 gives "AFTER:" followed by the first 20
			// hex characters of the digest of the eight bytes for 1 and 2.
			return linkType.getShortName()+":"+md5Encoding;
		}
		
		
		/**
		 * In this visit-based form each visit contributes observation*1000 + visit, so visits of
		 * one observation get distinct numbers.
		 */
		public static String getExplicitLinkId(LinkType linkType, List<JwstVisit> observations) {
			if (linkType==null) {
				return "E:???";
			}
			String md5Encoding = md5EncodeVisits(observations);
			return linkType.getShortName()+":"+md5Encoding;
		}
		
		
		/**
		 * Takes a Collection of integers and encodes them to bytes.
		 * @param integers a collection of integers to be encoded into a string.
		 * @return byte array encoding of the ints.
		 */
        private static byte[] integersToBytes(Collection<Integer> integers) {
            // Each value takes four bytes, so three integers need a 12-byte buffer. ByteBuffer
            // writes them big-endian, and an empty collection gives an empty array that is still
            // hashed.
            ByteBuffer buffer = ByteBuffer.allocate(Integer.SIZE/8 * integers.size());
            for(Integer i : integers) {
                buffer.putInt(i);
            }
            return buffer.array();
        }
        
		/*
         * This encodes observation numbers only, rather than unique visit objects.
		 */
        @Deprecated
        private static Function<JwstObservation,Integer> OBS_TO_NUM_SPECIAL = new Function<JwstObservation,Integer>() {
				// Observations without a number are encoded as -1.
				@Override
				public Integer apply(JwstObservation s) {
					return s == null  || s.getNumber() == null ? -1 : s.getNumber();
				}
			};

        private static Function<JwstVisit,Integer> VISIT_TO_NUM_SPECIAL = new Function<JwstVisit,Integer>() {
			// Visits without an observation or visit number are encoded as -1.
			@Override
			public Integer apply(JwstVisit s) {
				if (s == null) return -1;
				
				JwstObservation parent = s.getObservation();
				// Example: visit 7 of observation 3 gives 3*1000 + 7 = 3007.
				return parent.getNumber() == null || s.getNumber() ==null ? -1 : (parent.getNumber()*1000 + s.getNumber());
			}
			
		};
	
		/**
		 * This encodes observation numbers only, rather than unique visit objects.
		 */
		@Deprecated
		private static String md5EncodeObservations(List<JwstObservation> observations) {
			// Collections2.transform returns a lazy view, so the mapping runs while
			// integersToBytes iterates it.
			String rawEncoding = md5EncodeIntegers(Collections2.transform(observations, 
														     OBS_TO_NUM_SPECIAL));
			// truncate to ENCODING_LENGTH
			try {
				// Each digest byte prints as one or two hex digits, so the raw string has 16 to 32
				// characters. If it is shorter than 20, substring throws and the error is rethrown
				// as a RuntimeException.
				return rawEncoding.substring(0, MD5_ENCODING_LENGTH);
			} catch (IndexOutOfBoundsException e) {
				throw new RuntimeException("Raw encoding length is "+rawEncoding.length()+
						                   ".  Cannot truncate to ENCODING_LENGTH="+MD5_ENCODING_LENGTH+".");
			}
		}
		
		private static String md5EncodeVisits(List<JwstVisit> visits) {
			// Follows the same steps as md5EncodeObservations, but maps each visit through
			// VISIT_TO_NUM_SPECIAL.
			String rawEncoding = md5EncodeIntegers(Collections2.transform(visits, 
														     VISIT_TO_NUM_SPECIAL));
			// truncate to ENCODING_LENGTH
			try {
				return rawEncoding.substring(0, MD5_ENCODING_LENGTH);
			} catch (IndexOutOfBoundsException e) {
				throw new RuntimeException("Raw encoding length is "+rawEncoding.length()+
						                   ".  Cannot truncate to ENCODING_LENGTH="+MD5_ENCODING_LENGTH+".");
			}
		}
		
		
		private static String md5EncodeIntegers(Collection<Integer> integers) {
			return encode(integersToBytes(integers), "MD5");
		}
		
	    private static String encode(byte[] bytes, String algorithm) {
	        MessageDigest md = null;
	        try {
	            // A missing algorithm prints a stack trace and becomes a RuntimeException. MD5 is
	            // an algorithm every Java platform must provide.
	            md = MessageDigest.getInstance(algorithm);
	            byte[] digest = md.digest(bytes);

	            StringBuilder sb = new StringBuilder();
	            for (byte b : digest) {
	                // %x prints a byte without padding: 0x05 gives "5" and 0xAB gives "ab", so the
	                // output does not have two digits per byte.
	                sb.append(String.format("%x", b));
	            }
	            return sb.toString();
	        } catch (NoSuchAlgorithmException e) {
	            e.printStackTrace();
	            throw new RuntimeException("Invalid encoding algorithm: "+algorithm+
	                                       "\nSee documentation for MessageDigest.getInstance().");
	        }
	    }
	}

	/**
	 * Each constant's short name becomes the link id prefix; the longest, SAME_ORNT and ORNT_FROM,
	 * have nine characters.
	 */
	public enum LinkType {
		AFTER_BY("AFTER"),
		GROUP_WITHIN("GROUP"),
		SEQUENCE_WITHIN("SEQ"),
		SAME_ORIENT("SAME_ORNT"),
		ORIENT_FROM("ORNT_FROM");

		private String fShortName;

		LinkType(String shortName) {
			this.fShortName = shortName;
		}

		/**
		 * Package-private; the encoder uses it to build the id prefix.
		 */
		String getShortName() {
			return fShortName;
		}

		/**
		 * Returns the constant name, such as SEQUENCE_WITHIN, because toString is not overridden.
		 */
		String getFullName() {
			return this.toString();
		}
	}
}
