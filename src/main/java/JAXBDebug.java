/*
 * Builds a JAXB context that binds the SIAF entry list, a single entry, the angle and double-array
 * types, and the package's object factory for XML reading and writing.
 */
import edu.belsavel.siaf.Angle;
import edu.belsavel.siaf.DoubleArray;
import edu.belsavel.siaf.ObjectFactory;
import edu.belsavel.siaf.SiafEntries;
import edu.belsavel.siaf.SiafEntry;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

public class JAXBDebug {

	public static JAXBContext createContext(ClassLoader classLoader) throws JAXBException {
		// classloader is currently not used
		return JAXBContext.newInstance(
			SiafEntries.class, SiafEntry.class, 
			Angle.class,
			DoubleArray.class,
			ObjectFactory.class );
	}
}
