package com.zennotec.ipp.impl.des;

import com.zennotec.ipp.core.UTF8Properties;
import com.zennotec.ipp.core.properties.CPResourceManager;
import com.zennotec.ipp.core.properties.LocalizationUtil;
import com.zennotec.ipp.core.resources.CPResourceProvider;
import com.zennotec.ipp.core.resources.Skin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.osgi.framework.BundleContext;

/**
 * Serves resources to the CPResourceManager for the extension (CPResourceProvider) point.
 *
 * Localization files and other resources are read from the bundle's data area,
 * into which the activator extracts the bundled resources.
 */
public class CPDESResourceProviderImpl implements CPResourceProvider 
{
	/**
	 * File extension of the localization files.
	 */
	private static final String PROP_EXTENSION = ".properties";

	/**
	 * Location inside the data area where localization files are put.
	 */
	private static final String LOC_DIR = "localization/singletons";

	/**
	 * This is assigned by Activator.start and is null before the bundle starts.
	 */
	static BundleContext bc;
	/**
	 * This provider serves only localization properties and resource streams; the image, skin,
	 * sound and listing methods return null.
	 */
	@Override public InputStream getImage(String name, String cfgName)
		throws IOException 
	{
		return null;
	}
	
	@Override public UTF8Properties getLocale(String language, String cfgName) 
	{
		// Only the "CP-DES" configuration is served; any other name gets null.
		if(!"CP-DES".equals(cfgName))
		{
			return null;
		}
		// Use the data file like we're accessing the OSGi pool...
		File f = new File(bc.getDataFile(null), LOC_DIR + '/' + cfgName + '_' + language + PROP_EXTENSION);
		UTF8Properties result = null;
		if(f.isFile())
		{
			result = new UTF8Properties();
			
			LocalizationUtil.loadProps(result, f);
		}
		// Tag the loaded properties with their origin.
		if(result != null)
		{
			result.cfgName = "CP-DES";
			result.locale = language;
			// This yields "singletons", the last segment of the localization path.
			result.dir = LOC_DIR.substring(LOC_DIR.lastIndexOf('/') + 1);
		}

		// An empty properties file is treated the same as a missing one.
		return result == null || result.size() == 0 ? null : result;
	}
	
	@Override public InputStream getSkinFile(String name, Skin skin) 
		throws IOException 
	{
		return null;
	}
	
	@Override public InputStream getSoundFile(String name) throws IOException 
	{
		return null;
	}
	
	@Override public String[] listImages(String cfgName) 
	{
		return null;
	}
	
	@Override public List<String> listResources() 
	{
		return null;
	}
	
	@Override public List<Skin> listSkins() 
	{
		return null;
	}
	
	@Override public String[] listSoundFiles() 
	{
		return null;
	}
	
	@Override public String[] listSupportedLocales(String cfgName) 
	{
		if(!"CP-DES".equals(cfgName))
		{
			return null;
		}
		//  Use the data file like we're accessing the OSGi pool...
		File base = new File(bc.getDataFile(null), LOC_DIR);
		String[] res = null;
		if(base.isDirectory())
		{
			String[] locales = base.list();
			List<String> list = new LinkedList<String>();
			// Take the files that start with our config name and the separator and have the properties
			// file extension; the locale is what lies between the separator and the extension.
			for(String localeFile : locales)
			{
				if(localeFile.startsWith(cfgName + '_') && localeFile.endsWith(PROP_EXTENSION))
				{
					// For "CP-DES_en.properties", the slice runs from index 7 up to the extension,
					// giving "en".
					list.add(localeFile.substring(cfgName.length() + 1, localeFile.lastIndexOf(PROP_EXTENSION)));
				}
			}
			// An existing folder with no matching files gives an empty array, while a missing
			// folder gives null.
			res = new String[list.size()];
			list.toArray(res);
		}
		return res;
	}
	
	@Override public InputStream openStream(String resource) throws IOException 
	{
		// The name is resolved inside the data area, and a missing file throws
		// FileNotFoundException.
		File resourceFile = bc.getDataFile(resource);
		return new FileInputStream(resourceFile);
	}
	
	@Override public List<UTF8Properties> getAllProperties(String locale) 
	{
		UTF8Properties res = getLocale(locale, "CP-DES");
		
		// When there are no properties, null is returned rather than an empty list.
		List<UTF8Properties> resList = res == null ? null : new LinkedList<UTF8Properties>();

		if(resList != null)
		{
			resList.add(res);
		}
		
		return resList;
	}
	
	@Override public boolean isAlwaysPresent(UTF8Properties props) 
	{
		return false;
	}
	
	@Override public boolean isAlwaysPresentResource(String dir,
			String resName, CPResourceManager.ResourceType type) 
	{
		return false;
	}
	
}
