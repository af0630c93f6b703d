// Stand-in for the designer program: an operation that updates an object's configuration.
package com.zennotec.ipp.core.undo.impl;

public class ConfigurationUpdateOperation
{
    private final Runnable update;

    /** The meaning of the flag is not known from the plug-in's call; it is not used here. */
    public ConfigurationUpdateOperation(Object object, Runnable update, boolean flag)
    {
        this.update = update;
    }

    public void run()
    {
        update.run();
    }
}
