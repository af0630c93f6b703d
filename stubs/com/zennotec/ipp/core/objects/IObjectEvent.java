// Stand-in for the designer program: an event that an object sends to its container.
package com.zennotec.ipp.core.objects;

public class IObjectEvent
{
    public enum Type
    {
        CF_REPAINT_REQUEST
    }

    private final Type type;

    public IObjectEvent(Object source, Type type, Object oldValue, Object newValue)
    {
        this.type = type;
    }

    public Type getType()
    {
        return type;
    }
}
