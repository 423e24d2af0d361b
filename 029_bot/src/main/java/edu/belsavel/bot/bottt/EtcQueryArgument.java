package edu.belsavel.bot.bottt;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jdom.Element;

public class EtcQueryArgument
    implements Comparable<EtcQueryArgument>
{
    /**
     * This must be declared before the constants below. The three-argument constructor's setValue
     * adds to MY_QUERY during static initialization.
     */
    private final static WebEtcQuery MY_QUERY = new WebEtcQuery();
    private final static String NOT_ETC_VALUE = "There is no value for this Property";
    private final String fPropName;
    private final int fPlace;
    private String fValue = NOT_ETC_VALUE;
    private final boolean fValueIsPermenent;
    public final static EtcQueryArgument ETC_TYPE = new EtcQueryArgument( "type", "bot", 1 );
    public final static EtcQueryArgument ETC_MAGNITUDE = new EtcQueryArgument( "magnitude", 2 ){
        @Override
        public Element asElement()
        {
            Element result = new Element( "VMagnitude" );
            result.setAttribute( "value", getValue() );
            return result;
        }
    };
    public final static EtcQueryArgument ETC_CONFIG = new EtcQueryArgument("config", 3);
    public final static EtcQueryArgument ETC_SPEC_ELEM = new EtcQueryArgument( "filter0", 4 );
    public final static EtcQueryArgument ETC_WAVELENGTH = new EtcQueryArgument( "centralWavelength", 5 ){
        @Override
        public Element asElement() {
            Element result = new Element( "CentralWavelength" );
            result.setAttribute( "value", getValue() );
            return result;
        }
    };
    public final static EtcQueryArgument ETC_APERTURE = new EtcQueryArgument( "aperture", 6  );
    public final static EtcQueryArgument ETC_STELLAR_TYPE = new EtcQueryArgument("stellarType", 7);
    public final static EtcQueryArgument NOT_ETC_PROPERTY = new EtcQueryArgument( "NOT_ETC_QUERY", null, -1 );
    //propName, value, legacyPlace

    private EtcQueryArgument( String name, String val, int place )
    {
        fPlace = place;
        fPropName = name;
        // setValue runs while fValueIsPermenent is still false, so the fixed value can be stored.
        // Afterwards both set and clear throw. A null value, as for NOT_ETC_PROPERTY, goes through
        // clearValue and leaves the argument unset.
        setValue( val );
        fValueIsPermenent = true;
    }

    private EtcQueryArgument( String name, int place ) {
        fPlace = place;
        fPropName = name;
        fValueIsPermenent = false;
    }

    public String getName()
    {
        return fPropName;
    }

    public void setValue( String aValue )
    {
        if ( fValueIsPermenent )
        {
            throw new IllegalStateException("Can't set the finalized property "
                + fPropName + ".");
        }
        // Both null and the literal "nil" mean no value: they clear the argument and remove it
        // from the shared query.
        if ( (aValue != null) && (!"nil".equals(aValue)) )
        {
            fValue = aValue;
            MY_QUERY.add(this);
        }
        else
        {
            clearValue();
        }
    }

    public void clearValue()
    {
        if ( fValueIsPermenent )
        {
            throw new IllegalStateException("Can't clear the finalized property "
                + fPropName + ".");
        }
        fValue = NOT_ETC_VALUE;
        MY_QUERY.remove(this);
    }

    public String getValue()
    {
        if ( !isSet() )
        {
            throw new IllegalStateException("\"" + fPropName +
                "\" has not been set, or is invalid");
        }
        return fValue;
    }

    public String getQueryString()
    {
        return "" + getName() + '=' + getValue();
    }

    public Element asElement()
    {
        throw new UnsupportedOperationException("As element is an instance "
            + "specific that should be implemented by the caller.");
    }

    public boolean isSet()
    {
        // This is a reference comparison, so only the sentinel object itself counts as unset.
        return fValue != NOT_ETC_VALUE;
    }

    @Override
    public String toString()
    {
        return fPropName + "=" + fValue;
    }

    private static final Set<EtcQueryArgument> QUERY_ELEMENT_ARGUMENTS =
        new HashSet<EtcQueryArgument>();
    private static final Set<EtcQueryArgument> QUERY_ELEMENT_NO_APERTURE;

    static
    {
        QUERY_ELEMENT_ARGUMENTS.add( ETC_APERTURE );
        QUERY_ELEMENT_ARGUMENTS.add( ETC_CONFIG );
        QUERY_ELEMENT_ARGUMENTS.add( ETC_MAGNITUDE );
        QUERY_ELEMENT_ARGUMENTS.add( ETC_WAVELENGTH );
        QUERY_ELEMENT_NO_APERTURE = new HashSet( QUERY_ELEMENT_ARGUMENTS );
        QUERY_ELEMENT_NO_APERTURE.remove(ETC_APERTURE);
    }

    public static Collection<EtcQueryArgument> getQueryElementArguments()
    {
        // For WFC3/UVIS the aperture is left out of query elements. This throws if the config is
        // unset.
        if ( ETC_CONFIG.getValue().equals("WFC3/UVIS") )
        {
            return QUERY_ELEMENT_NO_APERTURE;
        }
        return QUERY_ELEMENT_ARGUMENTS;
    }

    public static WebEtcQuery getWebEtcQuery()
    {
        return MY_QUERY;
    }

    /**
     * implemented so that we can do use a sorte set collection on args,
     * kind of a hack at this point.
     */
    public int compareTo( EtcQueryArgument that )
    {
        // Arguments are ordered by place, e.g. NOT_ETC_PROPERTY (-1) before type (1) before
        // magnitude (2). The places are small, so the subtraction cannot overflow.
        return fPlace - that.fPlace;
    }
}
