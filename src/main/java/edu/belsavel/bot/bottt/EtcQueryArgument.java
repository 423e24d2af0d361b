package edu.belsavel.bot.bottt;

import org.jdom2.Element;

/**
 * One argument of an ETC query: a property name and the value set for it. Each WebEtcQuery holds
 * its own arguments; a copy carries the name, value and element name of its source.
 */
public class EtcQueryArgument
{
    private final static String NOT_ETC_VALUE = "There is no value for this Property";
    private final String fPropName;
    private String fValue = NOT_ETC_VALUE;
    /** The tag of the reference parameter element the argument is written as, if any. */
    private String fElementAttributeName = null;

    public final static EtcQueryArgument NOT_ETC_PROPERTY = new PermanentEtcQueryArgument( "NOT_ETC_QUERY", null );

    public EtcQueryArgument( String name )
    {
        fPropName = name;
    }

    public EtcQueryArgument( EtcQueryArgument source )
    {
        fPropName = source.fPropName;
        fValue = source.fValue;
        fElementAttributeName = source.fElementAttributeName;
    }

    public void setElementAttributeName( String elementName )
    {
        fElementAttributeName = elementName;
    }

    public String getName()
    {
        return fPropName;
    }

    public void setValue( String aValue )
    {
        // Both null and the literal "nil" mean no value: they clear the argument.
        if ( (aValue != null) && (!"nil".equals(aValue)) )
        {
            fValue = aValue;
        }
        else
        {
            clearValue();
        }
    }

    public void clearValue()
    {
        fValue = NOT_ETC_VALUE;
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

    /**
     * The argument as a reference parameter element: the element name set for it, with the value
     * as its value attribute.
     */
    public Element asElement()
    {
        if ( fElementAttributeName == null )
        {
            throw new UnsupportedOperationException("\"" + fPropName + "\" has no element name.");
        }
        Element result = new Element( fElementAttributeName );
        result.setAttribute( "value", getValue() );
        return result;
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

    /**
     * An argument whose value is fixed when it is made; setting or clearing it throws.
     */
    public static class PermanentEtcQueryArgument extends EtcQueryArgument
    {
        public PermanentEtcQueryArgument( String name, String value )
        {
            super( name );
            if ( (value != null) && (!"nil".equals(value)) )
            {
                ((EtcQueryArgument) this).fValue = value;
            }
        }

        @Override
        public void setValue( String aValue )
        {
            throw new IllegalStateException("Can't set the finalized property "
                + getName() + ".");
        }

        @Override
        public void clearValue()
        {
            throw new IllegalStateException("Can't clear the finalized property "
                + getName() + ".");
        }
    }
}
