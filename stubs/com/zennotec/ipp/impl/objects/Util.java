// Stand-in for the designer program: helpers of the objects plug-in.
package com.zennotec.ipp.impl.objects;

import com.zennotec.ipp.core.objects.IApplication;

public class Util
{
    /** The application itself; the designer has no wrapped applications here. */
    public static IApplication getRealApp(IApplication app)
    {
        return app;
    }
}
