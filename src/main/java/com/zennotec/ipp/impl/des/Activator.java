package com.zennotec.ipp.impl.des;

import com.zennotec.ipp.core.objects.Status;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin
{
	private static final String RESOURCE_BASE = "resources";

	public static final String PLUGIN_ID = "com.zennotec.ipp.des";
	private static Activator plugin;
	/**
	 * Bundle context
	 */
	private BundleContext bc;

	/**
	 * The provider's static context is set before extraction because findEntries reads it, and the
	 * provider later reads the extracted files through it.
	 */
	@Override public void start(BundleContext context) throws Exception
	{
		super.start(context);
		bc = context;
		plugin = this;
		CPDESResourceProviderImpl.bc = context;

		// Extract the bundled resources into the bundle's data area.
		Enumeration<URL> entries = findEntries(RESOURCE_BASE, "*", true);
		// The bundle returns null when it has no entries under the resource base, so there is
		// nothing to extract.
		if(entries == null)
		{
			return;
		}

		while(entries.hasMoreElements())
		{
			URL entry = entries.nextElement();

			String targetPath = entry.getPath();
			// A failing entry is logged and skipped, so the remaining entries are still extracted.
			try
			{
				extractFile(CPDESResourceProviderImpl.bc, entry, targetPath);
			}
			catch(Exception e)
			{
				log(IStatus.ERROR, getClass().getName() + " failed to extract: " + entry, e);
			}
		}
	}

	@Override public void stop(BundleContext context) throws Exception
	{
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault()
	{
		return plugin;
	}

	/**
	 * Returns the Bundle Context for this bundle.
	 *
	 * @return the Bundle Context for this bundle
	 */
	public BundleContext getBundleContext()
	{
		return bc;
	}

	/**
	 * Finds path entries for given base path, filer and recursion flag.
	 *
	 * @param path         the path in the bundle to look for
	 * @param filePattern  the file pattern to look for
	 * @param recurse      <code>true</code> if recurse into subdirectory and
	 *                     <code>false</code> otherwise
	 * @return enumeration of URLs for the found entries, or
	 *         <code>null</code> if none
	 */
	private Enumeration<URL> findEntries(String path, String filePattern, boolean recurse)
	{
		return CPDESResourceProviderImpl.bc.getBundle().findEntries(path, filePattern, recurse);
	}

	/**
	 * Tries to copy any URL to a local file
	 *
	 * @param bc
	 *           The bundle context
	 * @param entry
	 *           The URL entry to read the source of the file from.
	 * @param target
	 *           The file name to write the target of the file to.
	 * @throws IOException
	 */
	private void extractFile(BundleContext bc, URL entry, String target) throws IOException
	{
		// Directory entries are skipped; the folders are created from each file's parent path
		// instead.
		if(entry.getPath().endsWith("/"))
		{
			return;
		}
		// Do the reading...
		InputStream in = null;
		try
		{
			in = entry.openStream();
		}
		catch(Exception e)
		{
			// If we can't load an input stream for this file... do not attempt to handle it.
			return;
		}
		// Strip the resource base out.
		int resBase = target.indexOf(RESOURCE_BASE);
		if(resBase != -1)
		{
			// The first occurrence of the base and the slash after it are removed, so
			// "/resources/localization/x.properties" becomes "localization/x.properties" inside
			// the data area.
			target = target.substring(resBase + RESOURCE_BASE.length() + 1, target.length());
		}

		File targetFile = bc.getDataFile(target);
		// A directory at the target location cannot be written to.
		if(targetFile.isDirectory())
		{
			tryClosing(in);
			return;
		}

		// The result is not checked; if the folders are missing, opening the output stream throws
		// and the caller logs it.
		targetFile.getParentFile().mkdirs();

		OutputStream out = null;
		try
		{
			// The file is truncated, so every start overwrites earlier extracted copies.
			out = new FileOutputStream(targetFile, false);

			int read = 0;
			byte[] buf = new byte[4096];
			while((read = in.read(buf)) != -1)
			{
				out.write(buf, 0, read);
			}
		}
		finally
		{
			tryClosing(in);
			tryClosing(out);
		}
	}

	/**
	 * Null is ignored, and close failures are swallowed so that closing one stream never prevents
	 * closing the other.
	 */
	static void tryClosing(Closeable c)
	{
		if(c == null)
		{
			return;
		}
		try
		{
			c.close();
		}
		catch(Exception e)
		{
			// If we can't close, we really can't do anything
		}
	}

	public static void log(int status, String message, Throwable e)
	{
		// This works only between start and stop, since getDefault returns null outside that span.
		getDefault().getLog().log(new Status(status, Activator.PLUGIN_ID, -1, message, null, e));
	}
}
