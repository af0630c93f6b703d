// Stand-in for the designer program: an Eclipse status about one object of the designer.
package com.zennotec.ipp.core.objects;

public class Status extends org.eclipse.core.runtime.Status
{
    public static final Status OK_STATUS = new Status(OK, "unknown", "", null);

    private final Object object;

    public Status(int severity, String pluginId, int code, String message, Object object, Throwable exception)
    {
        super(severity, pluginId, code, message, exception);
        this.object = object;
    }

    public Status(int severity, String pluginId, String message, Object object, Throwable exception)
    {
        this(severity, pluginId, OK, message, object, exception);
    }

    public Status(int severity, String pluginId, String message, Object object)
    {
        this(severity, pluginId, message, object, null);
    }
}
