// Stand-in for the designer program: reads localization files.
package com.zennotec.ipp.core.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class LocalizationUtil
{
    public static void loadProps(Properties props, File file)
    {
        try (InputStream in = new FileInputStream(file))
        {
            props.load(in);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
