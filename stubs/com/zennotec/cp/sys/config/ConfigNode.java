// Stand-in for the designer program: a configuration node with values and named children.
package com.zennotec.cp.sys.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigNode
{
    private String name;
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();
    private final List<ConfigNode> children = new ArrayList<ConfigNode>();

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Object getValue(String key)
    {
        return values.get(key);
    }

    public void setValue(String key, Object value)
    {
        values.put(key, value);
    }

    /** Returns the child of that name, or null. */
    public ConfigNode getChild(String childName)
    {
        for (ConfigNode child : children)
        {
            if (child.getName().equals(childName))
            {
                return child;
            }
        }
        return null;
    }

    /** Adds the child, replacing one of the same name in its place. */
    public void addChild(ConfigNode child)
    {
        ConfigNode old = getChild(child.getName());
        if (old == null)
        {
            children.add(child);
        }
        else
        {
            children.set(children.indexOf(old), child);
        }
    }

    public void remove(ConfigNode child)
    {
        children.remove(child);
    }

    /** Removes the values and the children. */
    public void clearAll()
    {
        values.clear();
        children.clear();
    }

    /** The node, its values and its children, indented. */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(name + " " + values);
        for (ConfigNode child : children)
        {
            sb.append("\n  ").append(child.toString().replace("\n", "\n  "));
        }
        return sb.toString();
    }
}
