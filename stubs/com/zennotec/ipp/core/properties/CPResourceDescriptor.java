// Stand-in for the designer program: a descriptor whose value is a resource file of the object.
package com.zennotec.ipp.core.properties;

import java.io.File;

public class CPResourceDescriptor extends PropertyDescriptor
{
    /** The object's resource folder. */
    public File getBaseDirectory(Object obj)
    {
        return CPResourceManager.getDirectory(obj);
    }
}
