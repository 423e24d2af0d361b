package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeEphemerisCorrectionLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.util.differences.Diffable;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Links two or more visits under one ephemeris correction offset ID; visits are kept in a TreeSet
 * ordered by VisitSpecification.getComparator().
 */
public class EphemerisCorrectionLink extends VisitLink implements SpikeEphemerisCorrectionLink
{
    private final String fOffsetId;

    /**
     * The Visits linked by this EphemerisCorrectionLink.
     */
    protected Collection<VisitSpecification> fVisits = new TreeSet<VisitSpecification>(VisitSpecification.getComparator());

    /**
     * Duplicates under the comparator collapse, so the size check after adding counts distinct
     * visits and rejects fewer than two.
     */
    public EphemerisCorrectionLink(String offsetID, Collection<VisitSpecification> visits)
    {
        // Check the offsetID and visits
        if (visits == null)
            throw new IllegalArgumentException();
        for (VisitSpecification visit : visits)
            if (visit == null)
                throw new NullPointerException();
        // Validation runs before any visit is added, so a bad ID leaves fVisits empty.
        if (!isValidID(offsetID))
            throw new IllegalArgumentException("Ephemeris Correction IDs must be exactly 6 characters in length and contain only numerals and capital letters.");

        for (VisitSpecification visit : visits)
        {
            if (visit == null) throw new NullPointerException();

            addVisit(visit);
        }
        // Checked after adding because duplicate visits may collapse, leaving only one.
        if (fVisits.size() < 2) throw new IllegalArgumentException();

        fOffsetId = offsetID;
    }

    /**
     * A null candidate is passed straight to the matcher and is not treated as simply invalid.
     */
    public static final boolean isValidID(String candidate)
    {
        Pattern p = ExposureRequirements.OFFSETID_RE;
        Matcher m = p.matcher(candidate);
        return (m.matches());
    }

    /**
     * Membership is decided by the visit comparator, not by equals.
     */
    public final boolean contains(SpikeVisit visit)
    {
        return fVisits.contains(visit);
    }

    public final String getOffsetId()
    {
        return fOffsetId;
    }

    @Override
    public final VisitSpecification[] getVisits()
    {
        // Returns a new array in comparator order; changing it does not change the link.
        return fVisits.toArray(new VisitSpecification[0]);
    }

    @Override
    public void addVisit(VisitSpecification visit)
    {
        // Null is ignored here, and a visit already present is not added twice.
        if (visit == null) return;

        fVisits.add(visit);
    }

    @Override
    public void removeVisit(VisitSpecification visit)
    {
        if (visit == null) return;

        // Don't remove the visit if it would cause the link to have only one visit.
        if (fVisits.size() <= 2)
            throw new IllegalStateException("Removing " + visit + " from this Link would result in a link with only one Visit.");

        fVisits.remove(visit);
        // The visit is also told to drop this link, so both sides stay consistent.
        visit.removeLink(this);
    }

    /**
     * Return a debug-friendly String representation of this EphemerisCorrectionLink.
     *
     * @return a debug-friendly String representation of this EphemerisCorrectionLink.
     */
    @Override
    public String toString()
    {
        // Make the buffer
        StringBuffer sb = new StringBuffer();

        // Start with the class name
        sb.append("EphemerisCorrectionLink");

        // STart the definition...
        sb.append("["+fOffsetId+":");

        // Reset the character for use in the separator field of the String
        char separator = ' ';

        // Loop over all Visits
        for (VisitSpecification xvs : fVisits)
        {
            // Append the separator and the Visit id to the existing String
            sb.append(separator+xvs.getSpikeId());

            // Reset the separator character to 'comma'
            separator = ',';

        }   // for (VisitSpecification xvs : fVisits)

        // Proceed to append the closing ']' to the String
        sb.append(']');

        // Return the completed String representation
        return sb.toString();

    }   // toString()

    /**
     * @see edu.belsavel.util.differences.Diffable#isDifferent(java.lang.Object)
     */
    @Override
    public boolean isDifferent(Object other)
    {
        // A non-matching object counts as not different, so callers should check matches() first.
        if (!matches(other)) return false;
        EphemerisCorrectionLink eclLink = (EphemerisCorrectionLink)other;
        if (fVisits.size() != eclLink.fVisits.size())
            return true;
        // Both sets are in comparator order, so visits are paired by position; equal sizes
        // guarantee i.next() never runs out.
        Iterator<VisitSpecification> i = fVisits.iterator();
        for (VisitSpecification v : eclLink.fVisits){
            if (!v.matches((Diffable) i.next()))
                return true;
        }
            
        return !eclLink.fOffsetId.equals(fOffsetId);
    }
    
   
    
    /**
     * Small manual check of isValidID on a seven-character string.
     */
    public static void main(String args[]) {
        String str1 = "AAAA111";
        if(isValidID(str1))
        {
            System.out.println("MATCH FOUND -  String: "+str1);
        }else{
            System.out.println("NO MATCH -  String: "+str1);
        }
        
    }

}
