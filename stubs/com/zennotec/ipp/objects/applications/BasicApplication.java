// Stand-in for the designer program: the base of an application. Its property values are kept in
// its configuration tree, "CP-DES.DES1.STATION1.NAME" as value NAME of node DES1/STATION1; an
// unset value reads as its descriptor's default.
package com.zennotec.ipp.objects.applications;

import com.zennotec.cp.sys.config.ConfigNode;
import com.zennotec.ipp.core.objects.IApplication;
import com.zennotec.ipp.core.objects.IGenericContainer;
import com.zennotec.ipp.core.objects.IObjectEvent;
import com.zennotec.ipp.core.objects.IPPObjectOperationException;
import com.zennotec.ipp.core.objects.IPanel;
import com.zennotec.ipp.core.objects.Status;
import com.zennotec.ipp.core.properties.MetaDataEvent;
import com.zennotec.ipp.core.properties.MetaDataManager;
import com.zennotec.ipp.core.properties.PropertyDescriptor;
import com.zennotec.ipp.core.properties.PropertyDescriptorGroup;
import com.zennotec.ipp.core.util.ObjectUtil;

import java.util.List;

public abstract class BasicApplication implements IApplication, IGenericContainer
{
    protected String cfgName;
    protected ConfigNode configuration;
    private final IGenericContainer parent;

    public BasicApplication(IGenericContainer parent, boolean libraryTemplate) throws IPPObjectOperationException
    {
        this.parent = parent;
        cfgName = getCfgName();
        configuration = new ConfigNode();
        configuration.setName(cfgName);
    }

    /** Adds the group's descriptors that are marked as GUI mutators to the list. */
    public static void fillGuiMutators(PropertyDescriptorGroup group, List<PropertyDescriptor> list)
    {
        for (PropertyDescriptor pd : group.getDescriptors())
        {
            if (pd.isGuiMutator())
            {
                list.add(pd);
            }
        }
    }

    public abstract String getPluginId();

    protected abstract String getAppSavePath();

    protected abstract String getCfgName();

    protected abstract String getGenericID();

    protected abstract PropertyDescriptor getNamePD();

    public abstract String getGroup();

    public abstract boolean hasCustomEditor();

    public abstract boolean isCompact();

    public abstract Status isValid();

    public abstract List<String> getAdditionalConfigurations();

    public abstract void resetConfiguration();

    @Override
    public ConfigNode getNode()
    {
        return configuration;
    }

    public IGenericContainer getParent()
    {
        return parent;
    }

    /** The panel above the object. */
    public IPanel getRoot(Object obj)
    {
        return ObjectUtil.getParentPanel(obj);
    }

    public PropertyDescriptorGroup getPropertyDescriptors()
    {
        return (PropertyDescriptorGroup) MetaDataManager.get(getGenericID());
    }

    @Override
    public Object getProperty(String id)
    {
        String[] path = id.split("\\.");
        ConfigNode node = configuration;
        for (int i = 1; node != null && i < path.length - 1; i++)
        {
            node = node.getChild(path[i]);
        }
        Object value = node == null ? null : node.getValue(path[path.length - 1]);
        return value != null ? value : MetaDataManager.getDefault(id);
    }

    @Override
    public void setProperty(String id, Object value)
    {
        String[] path = id.split("\\.");
        ConfigNode node = configuration;
        for (int i = 1; i < path.length - 1; i++)
        {
            ConfigNode child = node.getChild(path[i]);
            if (child == null)
            {
                child = new ConfigNode();
                child.setName(path[i]);
                node.addChild(child);
            }
            node = child;
        }
        node.setValue(path[path.length - 1], value);
    }

    /** Hands the event on to the parent. */
    @Override
    public void fireIObjectEvent(IObjectEvent event)
    {
        if (parent != null)
        {
            parent.fireIObjectEvent(event);
        }
    }

    /** Called after a property of the object was set through its descriptor. */
    public void iObjectStateChanged(MetaDataEvent evt)
    {
    }
}
