// Stand-in for the designer program: properties read as UTF-8, tagged with where they come from.
package com.zennotec.ipp.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class UTF8Properties extends Properties
{
    public String cfgName;
    public String locale;
    public String dir;

    @Override
    public synchronized void load(InputStream in) throws IOException
    {
        load(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
}
