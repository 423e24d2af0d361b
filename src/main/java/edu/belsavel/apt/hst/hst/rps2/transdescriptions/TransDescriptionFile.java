/*
 * Reads a forms file and sorts its forms by name into one visit description, a list of orbit
 * descriptions and a list of orbital event descriptions. getDomDocument builds an orbit-planner
 * document from them, with one timeline row per orbit. It appends each event's element, tracks the
 * latest visibility end per orbit, and then adds one unused-visibility element per row. The
 * constructor must have found a visit form, because getDomDocument reads num-orbits from it.
 */
package edu.belsavel.apt.hst.hst.rps2.transdescriptions;

import edu.belsavel.apt.hst.hst.rps2.lispforms.Form;
import edu.belsavel.apt.hst.hst.rps2.lispforms.FormsFile;
import edu.belsavel.apt.hst.hst.rps2.lispforms.Rps2LispFormException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.Vector;

import org.jdom2.Document;
import org.jdom2.Element;

public class TransDescriptionFile extends FormsFile {

    // Class variables
    public static int HST_ORBIT_DURATION = 5665;

    // Instance variables
    private VisitDescription fVisitDescription =    null;
    /**
     * The constructor fills both lists in file order, and the getters return these same Vectors.
     */
    private Vector fOrbitDescriptions =             new Vector();
    private Vector fOrbitMemberDescriptions =       new Vector();

    public TransDescriptionFile( File file ) throws FileNotFoundException, Rps2LispFormException, TransDescriptionException {
        super( file );
        fOrbitDescriptions.clear();
        fOrbitMemberDescriptions.clear();
        Form[] forms =      getRawDataForms();
        for( int i = 0; i<forms.length; i++ ) {
            String name =   forms[ i ].getName();
            // The name checks ignore case and run independently, so if several visit forms appear
            // the last one wins. Forms with other names are skipped.
            if( VisitDescription.NAME.equalsIgnoreCase( name ) ) {
                fVisitDescription = new VisitDescription( forms[ i ] );
            }
            if( OrbitDescription.NAME.equalsIgnoreCase( name ) ) {
                fOrbitDescriptions.add( new OrbitDescription( forms[ i ] ) );
            }
            if( OrbitalEventDescription.NAME.equalsIgnoreCase( name ) ) {
                fOrbitMemberDescriptions.add( new OrbitalEventDescription( forms[ i ] ) );
            }
        }
    }

    public VisitDescription getVisitDescription() {
        return fVisitDescription;
    }

    public Vector getOrbitDescriptions() {
        return fOrbitDescriptions;
    }

    public Vector getOrbitMemberDescriptions() {
        return fOrbitMemberDescriptions;
    }

    public Document getDomDocument() {

        Element root =       new Element( "OrbitPlannerVisitImpl" );
        Document doc =          new Document( root );

        // Generate time line rows

        int numberRows = 1;
        // Starts at HST_ORBIT_DURATION and is replaced by an occultation event's start offset if
        // the event loop finds one.
        int rowDuration = HST_ORBIT_DURATION;

        // Add trans version
        String ver = this.getRpsStamp().getVersion();
        if( ver != null ) root.addContent( new Element( "TransVersion" ).setText( ver.toString() ) );
        
        // Their number is the number of orbits in the visit
        Object parm = fVisitDescription.getParameterValue( VisitDescription.NUMORBITS );
        // Without num-orbits there is a single row and no NumRows element.
        if( parm != null ) {
            root.addContent( new Element( "NumRows" ).setText( parm.toString() ) );
            numberRows = Integer.parseInt( parm.toString() );
        }

        root.addContent( new Element( "RowDuration" ).setText( "" + rowDuration ) );
        
        // Add the max visibility for each orbit
        int[] maxVisibility = new int[numberRows];
        int v = 0;
        while( v < numberRows ) maxVisibility[ v++ ] = 0;
        
           // member list root
        Element memberlistroot = new Element( "Members" );
        root.addContent( memberlistroot );
        
        int orbitNum, vis;
        for( Iterator it = fOrbitMemberDescriptions.iterator(); it.hasNext(); ) {
            // Loop over events and generate their XML fragments
            OrbitalEventDescription event = (OrbitalEventDescription)it.next();
            memberlistroot.addContent( event.getDomElement() );
            orbitNum = event.getOrbitNumber();
            vis = event.getMaxVisibility();
            // An event's orbit number must be between 1 and numberRows, or this index throws
            // ArrayIndexOutOfBoundsException. Visibility ends at or beyond HST_ORBIT_DURATION
            // count as 0. For example, events in orbit 2 ending at 2700 and 3100 leave
            // maxVisibility[1] at 3100.
            maxVisibility[ orbitNum - 1 ] =
                Math.max( maxVisibility[ orbitNum - 1 ], ( vis < HST_ORBIT_DURATION ? vis : 0 ) );

            // While we're visiting all the events, find the start point for the occultation.
            // Assume that there's only one occultation event.
            if(event.getEventType()=="OrbitMemberOccultation") {
                // With several occultations, the last one's start offset sets the duration of
                // every row.
                rowDuration = event.getStartOffset();
            }
        }

        // Now generate unused visibility events--one per row
        for( int i = 0; i<numberRows; i++ ) {
            Element unusedVis = new Element( "OrbitMemberUnusedVis" );
            // The gap spans from the earlier to the later of the row's maximum and the row
            // duration. A maximum of 3100 against 3300 gives startTime 3100 and duration 200. A
            // maximum of 3400 gives startTime 3300, duration 100 and Overrun true.
            unusedVis.addContent( new Element( "startTime" ).setText( String.valueOf( Math.min( maxVisibility[ i ], rowDuration ) ) ) );
            unusedVis.addContent( new Element( "duration" ).setText( String.valueOf( Math.abs( rowDuration - maxVisibility[ i ] ) ) ) );
            unusedVis.addContent( new Element( "timeLineRow" ).setText( String.valueOf( i + 1 ) ) );
            unusedVis.addContent( new Element( "layer" ).setText( "0" ) );
            unusedVis.addContent( new Element( "Overrun" ).setText( String.valueOf( maxVisibility[ i ] > rowDuration ) ) );
            memberlistroot.addContent( unusedVis );
        }

        return doc;
        
    }

    public static void main( String[] argv ) {

        try {
            TransDescriptionFile file = new TransDescriptionFile( new File( "/Users/example/Downloads/11491-02.tv-desc" ) );
            file.getDomDocument();
        } catch( TransDescriptionException x1 ) {
            x1.printStackTrace();
        } catch( Rps2LispFormException x ) {
            x.printStackTrace();
        } catch( FileNotFoundException x2 ) {
            x2.printStackTrace();
        }

    }

}
