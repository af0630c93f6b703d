// Stand-in for the designer program: the description of one property, its default, maximum,
// label and visibility; a count numbers copies of its templates.
package com.zennotec.ipp.core.properties;

import com.zennotec.ipp.core.objects.IGenericContainer;
import com.zennotec.ipp.objects.applications.BasicApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PropertyDescriptor implements Cloneable
{
    private static final Pattern CONDITION = Pattern.compile("\\$\\{(.+)\\} *(==|!=|<=|>=|<|>) *(-?\\d+)");

    String id;
    /** Byte, Integer, Boolean, String or File. */
    String type;
    Object defaultValue;
    Object maxValue;
    String label;
    /** A condition "${ID} OP N", or null for always visible. */
    String condition;
    boolean guiMutator;
    /** For a count, the id segment that its copies number, for example "DES". */
    String numbers;
    PropertyDescriptor numberedParent;
    List<PropertyDescriptor> templates = new ArrayList<PropertyDescriptor>();

    public String getId()
    {
        return id;
    }

    public boolean isGuiMutator()
    {
        return guiMutator;
    }

    public PropertyDescriptor getNumberedParent()
    {
        return numberedParent;
    }

    public Object getCurrentValue(Object obj)
    {
        return ((IGenericContainer) obj).getProperty(id);
    }

    public Object getMaxValue(Object obj)
    {
        return maxValue;
    }

    public String getDescriptionKey(Object obj)
    {
        return label != null ? label : id;
    }

    public boolean isVisible(Object obj)
    {
        if (condition == null)
        {
            return true;
        }
        Matcher m = CONDITION.matcher(condition);
        if (!m.matches())
        {
            return false;
        }
        int c = Integer.compare(((Number) ((IGenericContainer) obj).getProperty(m.group(1))).intValue(),
                Integer.parseInt(m.group(3)));
        switch (m.group(2))
        {
        case "==":
            return c == 0;
        case "!=":
            return c != 0;
        case "<":
            return c < 0;
        case ">":
            return c > 0;
        case "<=":
            return c <= 0;
        default:
            return c >= 0;
        }
    }

    /** Stores the value and tells an application of the change, as the property sheet does. */
    public void setValue(Object obj, Object value)
    {
        Object oldValue = getCurrentValue(obj);
        ((IGenericContainer) obj).setProperty(id, value);
        if (obj instanceof BasicApplication)
        {
            ((BasicApplication) obj).iObjectStateChanged(new MetaDataEvent(this, obj, oldValue, value,
                    MetaDataEvent.Source.PD));
        }
    }

    /** The value of this descriptor's type that the text stands for; null stays null. */
    public Object valueOf(String text)
    {
        if (text == null)
        {
            return null;
        }
        switch (type)
        {
        case "Byte":
            return Byte.valueOf(text);
        case "Integer":
            return Integer.valueOf(text);
        case "Boolean":
            return Boolean.valueOf(text);
        case "File":
            return new File(text);
        default:
            return text;
        }
    }

    /**
     * Makes and registers the copies of this count's templates numbered index + 1; a copy that is
     * a count itself makes its own copies up to its maximum.
     */
    public List<PropertyDescriptor> getSubProperties(int index)
    {
        List<PropertyDescriptor> copies = new ArrayList<PropertyDescriptor>();
        for (PropertyDescriptor template : templates)
        {
            PropertyDescriptor copy = template.numbered(numbers, index + 1, this);
            MetaDataManager.register(copy);
            for (int i = 0; !copy.templates.isEmpty() && i < ((Number) copy.maxValue).intValue(); i++)
            {
                copy.getSubProperties(i);
            }
            copies.add(copy);
        }
        return copies;
    }

    private PropertyDescriptor numbered(String segment, int number, PropertyDescriptor parent)
    {
        try
        {
            PropertyDescriptor copy = (PropertyDescriptor) clone();
            copy.id = id.replace("." + segment + ".", "." + segment + number + ".");
            copy.condition = condition == null ? null : condition.replace("." + segment + ".", "." + segment
                    + number + ".");
            copy.numberedParent = parent;
            copy.templates = new ArrayList<PropertyDescriptor>();
            for (PropertyDescriptor template : templates)
            {
                copy.templates.add(template.numbered(segment, number, copy));
            }
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
