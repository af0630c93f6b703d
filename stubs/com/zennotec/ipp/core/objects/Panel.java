// Stand-in for the designer program: a panel with its applications, its own properties (unset ones
// read as their descriptor's default) and the events that reached it.
package com.zennotec.ipp.core.objects;

import com.zennotec.ipp.core.properties.MetaDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Panel implements IPanel
{
    private final List<IApplication> applications = new ArrayList<IApplication>();
    private final Map<String, Object> properties = new HashMap<String, Object>();
    private final List<IObjectEvent> events = new ArrayList<IObjectEvent>();

    @Override
    public List<IApplication> getApplications()
    {
        return applications;
    }

    @Override
    public Object getProperty(String id)
    {
        return properties.containsKey(id) ? properties.get(id) : MetaDataManager.getDefault(id);
    }

    @Override
    public void setProperty(String id, Object value)
    {
        properties.put(id, value);
    }

    @Override
    public void fireIObjectEvent(IObjectEvent event)
    {
        events.add(event);
    }

    public List<IObjectEvent> getEvents()
    {
        return events;
    }
}
