/*
 * Immutable holder for a VO table's name, table reference, colour and shape, all set once in the
 * constructor.
 */
package edu.belsavel.fov.model;

/**
 * Container for a name/location of a VO Table and some optional overlay attributes such as color
 * and shape.
 */
public class VoTableContainer
{
    private final String fName;
    private final String fVoTable;
    private final String fColor;
    private final String fShape;

    public VoTableContainer(String name, String voTable, String color, String shape)
    {
        fName = name;
        fVoTable = voTable;
        fColor = color;
        fShape = shape;
    }

    public String getName()
    {
        return fName;
    }

    public String getVoTable()
    {
        return fVoTable;
    }

    public String getColor()
    {
        return fColor;
    }

    public String getShape()
    {
        return fShape;
    }

    @Override
    public boolean equals(Object object)
    {
        boolean result = false;

        if (object instanceof VoTableContainer)
        {
            VoTableContainer votc = (VoTableContainer) object;

            // Each field is compared null-safely: two nulls match, a null and a value do not, and
            // all four fields must agree for the objects to be equal.
            boolean fv = (fVoTable == null) ? (votc.fVoTable == null) : fVoTable.equals(votc.fVoTable);
            boolean fn = (getName() == null) ? (votc.getName() == null) : getName().equals(votc.getName());
            boolean fc = (getColor() == null) ? (votc.getColor() == null) : getColor().equals(votc.getColor());
            boolean fs = (getShape() == null) ? (votc.getShape() == null) : getShape().equals(votc.getShape());

            result = (fv && fn && fc && fs);
        }

        return result;
    }

}
