// Stand-in for the designer program: the change of a property of an object.
package com.zennotec.ipp.core.properties;

public class MetaDataEvent
{
    public enum Source
    {
        PD
    }

    private final Object source;
    private final Object updated;
    private final Object oldValue;
    private final Object newValue;
    private final Source sourceType;

    public MetaDataEvent(Object source, Object updated, Object oldValue, Object newValue, Source sourceType)
    {
        this.source = source;
        this.updated = updated;
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.sourceType = sourceType;
    }

    /** The descriptor that changed. */
    public Object getSource()
    {
        return source;
    }

    /** The object whose property changed. */
    public Object getUpdated()
    {
        return updated;
    }

    public Object getOldValue()
    {
        return oldValue;
    }

    public Object getNewValue()
    {
        return newValue;
    }

    public Source getSourceType()
    {
        return sourceType;
    }
}
