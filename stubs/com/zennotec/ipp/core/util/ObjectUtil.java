// Stand-in for the designer program: helpers over the designer's objects.
package com.zennotec.ipp.core.util;

import com.zennotec.ipp.core.objects.IPanel;
import com.zennotec.ipp.core.properties.DataPointDescriptor;
import com.zennotec.ipp.objects.applications.BasicApplication;

import java.util.List;

public class ObjectUtil
{
    /** The panel that holds the application. */
    public static IPanel getParentPanel(Object obj)
    {
        return (IPanel) ((BasicApplication) obj).getParent();
    }

    /** The data point of that id, or null. */
    public static DataPointDescriptor getDescriptor(List<DataPointDescriptor> dps, String id)
    {
        for (DataPointDescriptor dpd : dps)
        {
            if (dpd.getId().equals(id))
            {
                return dpd;
            }
        }
        return null;
    }
}
