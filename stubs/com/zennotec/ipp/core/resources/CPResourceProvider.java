// Stand-in for the designer program: what a plug-in serves to the designer's resource manager.
package com.zennotec.ipp.core.resources;

import com.zennotec.ipp.core.UTF8Properties;
import com.zennotec.ipp.core.properties.CPResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public interface CPResourceProvider
{
    InputStream getImage(String name, String cfgName) throws IOException;

    UTF8Properties getLocale(String language, String cfgName);

    InputStream getSkinFile(String name, Skin skin) throws IOException;

    InputStream getSoundFile(String name) throws IOException;

    String[] listImages(String cfgName);

    List<String> listResources();

    List<Skin> listSkins();

    String[] listSoundFiles();

    String[] listSupportedLocales(String cfgName);

    InputStream openStream(String resource) throws IOException;

    List<UTF8Properties> getAllProperties(String locale);

    boolean isAlwaysPresent(UTF8Properties props);

    boolean isAlwaysPresentResource(String dir, String resName, CPResourceManager.ResourceType type);
}
