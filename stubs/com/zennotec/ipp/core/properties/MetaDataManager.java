// Stand-in for the designer program: the registry of property descriptors, groups and types,
// loaded from descriptor XML and labels.
package com.zennotec.ipp.core.properties;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MetaDataManager
{
    private static final Map<String, Object> registry = new HashMap<String, Object>();

    static
    {
        registry.put("TYPE.BIT", new Type());
        PropertyDescriptor timeout = new PropertyDescriptor();
        timeout.id = "CP-SYS-PREFS.APP_EVENT_TIMEOUT";
        timeout.type = "Byte";
        timeout.defaultValue = (byte) 60;
        timeout.label = "Application event timeout";
        register(timeout);
    }

    /**
     * Reads the descriptors of a group: each element pd has an id, a type, optional default, max,
     * label, visibility condition, GUI mutator flag and, for a count, the segment it numbers; the
     * pd elements inside a count are its templates.
     */
    public static void load(String genericId, InputStream xml, InputStream labels)
    {
        try
        {
            Properties texts = new Properties();
            if (labels != null)
            {
                texts.load(new InputStreamReader(labels, StandardCharsets.UTF_8));
            }
            PropertyDescriptorGroup group = new PropertyDescriptorGroup();
            registry.put(genericId, group);
            Map<Node, PropertyDescriptor> parsed = new HashMap<Node, PropertyDescriptor>();
            NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml)
                    .getElementsByTagName("pd");
            for (int i = 0; i < elements.getLength(); i++)
            {
                Element e = (Element) elements.item(i);
                String type = e.getAttribute("type");
                PropertyDescriptor pd = "File".equals(type) ? new CPResourceDescriptor() : new PropertyDescriptor();
                pd.id = e.getAttribute("id");
                pd.type = type;
                pd.defaultValue = pd.valueOf(e.hasAttribute("default") ? e.getAttribute("default") : null);
                pd.maxValue = pd.valueOf(e.hasAttribute("max") ? e.getAttribute("max") : null);
                pd.condition = e.hasAttribute("visible") ? e.getAttribute("visible") : null;
                pd.numbers = e.getAttribute("numbers");
                pd.guiMutator = Boolean.parseBoolean(e.getAttribute("gui"));
                pd.label = texts.getProperty(pd.id);
                pd.numberedParent = parsed.get(e.getParentNode());
                if (pd.numberedParent != null)
                {
                    pd.numberedParent.templates.add(pd);
                }
                parsed.put(e, pd);
                group.descriptors.add(pd);
                register(pd);
            }
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Cannot load the descriptors of " + genericId, e);
        }
    }

    /** A descriptor, group or type by id, or null. */
    public static Object get(String id)
    {
        return registry.get(id);
    }

    /** The default of the descriptor of that id, or null. */
    public static Object getDefault(String id)
    {
        Object pd = registry.get(id);
        return pd instanceof PropertyDescriptor ? ((PropertyDescriptor) pd).defaultValue : null;
    }

    public static String getLocalizationLanguage()
    {
        return System.getProperty("IPP.language", "en");
    }

    static void register(PropertyDescriptor pd)
    {
        registry.put(pd.id, pd);
    }
}
