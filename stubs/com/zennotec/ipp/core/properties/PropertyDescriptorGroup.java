// Stand-in for the designer program: the descriptors and data points of one kind of object.
package com.zennotec.ipp.core.properties;

import java.util.ArrayList;
import java.util.List;

public class PropertyDescriptorGroup
{
    final List<PropertyDescriptor> descriptors = new ArrayList<PropertyDescriptor>();
    private final List<DataPointDescriptor> dps = new ArrayList<DataPointDescriptor>();

    public List<PropertyDescriptor> getDescriptors()
    {
        return descriptors;
    }

    public List<DataPointDescriptor> getDps()
    {
        return dps;
    }
}
