// Stand-in for the designer program: the root container of the applications.
package com.zennotec.ipp.core.objects;

import java.util.List;

public interface IPanel extends IGenericContainer
{
    List<IApplication> getApplications();
}
