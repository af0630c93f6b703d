package com.zennotec.ipp.impl.des;

import com.zennotec.ipp.core.UTF8Properties;
import com.zennotec.ipp.core.objects.Status;
import com.zennotec.ipp.impl.objects.Activator;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Objects;

import org.eclipse.core.runtime.IStatus;

/**
 * Localized strings for this plugin. The language comes from the IPP.language system property, and
 * English is the default.
 */
public class Messages
{

    /**  Private static fields */
    private static Locale locale = new Locale(System.getProperty("IPP.language", "en"));
    private static UTF8Properties localizationMap = new UTF8Properties();

    static
    {
        try
        {
            // A missing language file gives a null stream, which throws here, so English is loaded.
            load(Objects.requireNonNull(
                    Messages.class.getResourceAsStream("DESPlugin_" + locale.getLanguage() + ".properties")));
        }
        catch (Exception e)
        {
            load(Messages.class.getResourceAsStream("DESPlugin_en.properties"));
        }
    }

    /**
     * Load localizaion properties from stream
     */
    public static void load(InputStream locTable)
    {
        try
        {
            if (locTable != null)
            {
                // Every load adds to the same map, and later keys replace earlier ones.
                localizationMap.load(locTable);
            }
        }
        catch (Exception e)
        {
            Activator.getDefault().getLog().log(
                    new Status(IStatus.ERROR, "com.zennotec.ipp.objects", "Cannot load properties for DES", null, e));
        }
        finally
        {
            // The stream is closed in every case. Load and close failures are logged, not thrown.
            try
            {
                if (locTable != null)
                {
                    locTable.close();
                }
            }
            catch (Exception e)
            {
                Activator.getDefault().getLog().log(
                        new Status(IStatus.ERROR, "com.zennotec.ipp.objects", "Cannot load close the stream", null, e));
            }
        }
    }

    /**
     * retrieve a message according to a key; if the key does not exist in the
     * table the key enclosed in exclamation marks is returned
     */
    public static String getString(String key)
    {
        String value = localizationMap.getProperty(key);
        if (value == null)
        {
            // A missing key is returned as, for example, "!des.system.name!", so gaps show in the
            // UI.
            value = '!' + key + '!';
        }
        return value;
    }

    /** Message formatter */
    public static String format(String key, Object[] args)
    {
        // Arguments fill the {0}, {1} placeholders. An "!key!" fallback has none, so it is
        // returned unchanged.
        return MessageFormat.format(getString(key), args);
    }

}
