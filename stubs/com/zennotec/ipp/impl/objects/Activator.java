// Stand-in for the designer program: the objects plug-in, with a log that writes to standard error.
package com.zennotec.ipp.impl.objects;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.osgi.framework.Bundle;

public class Activator
{
    private static final Activator DEFAULT = new Activator();

    private final ILog log = new ILog()
    {
        @Override
        public void log(IStatus status)
        {
            System.err.println(status);
        }

        @Override
        public Bundle getBundle()
        {
            return null;
        }

        // Listeners are ignored here, unlike Eclipse's ILog, which tells added listeners of logged
        // statuses.
        @Override
        public void addLogListener(ILogListener listener)
        {
        }

        @Override
        public void removeLogListener(ILogListener listener)
        {
        }
    };

    public static Activator getDefault()
    {
        return DEFAULT;
    }

    public ILog getLog()
    {
        return log;
    }
}
