// Stand-in for the designer program: an application in a panel.
package com.zennotec.ipp.core.objects;

import com.zennotec.cp.sys.config.ConfigNode;

public interface IApplication
{
    /** The application's configuration. */
    ConfigNode getNode();
}
