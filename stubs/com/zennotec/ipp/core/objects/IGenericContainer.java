// Stand-in for the designer program: an object that holds properties and receives the events of
// the objects in it.
package com.zennotec.ipp.core.objects;

public interface IGenericContainer
{
    Object getProperty(String id);

    void setProperty(String id, Object value);

    void fireIObjectEvent(IObjectEvent event);
}
