// Stand-in for the designer program, and the example: starts Equinox, installs and starts the
// plug-in bundle, loads the classes that its plugin.xml names through the bundle and uses them as
// the designer does. Each argument ID=VALUE is set through that descriptor; "reset" resets.
package com.zennotec.ipp.example;

import com.zennotec.ipp.core.objects.IGenericContainer;
import com.zennotec.ipp.core.objects.Panel;
import com.zennotec.ipp.core.properties.MetaDataManager;
import com.zennotec.ipp.core.properties.PropertyDescriptor;
import com.zennotec.ipp.core.resources.CPResourceProvider;
import com.zennotec.ipp.objects.applications.BasicApplication;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class Designer
{
    /** The designer's packages and the Eclipse ones, exported from the class path. */
    private static final String EXPORTS = "com.zennotec.cp.sys.config,com.zennotec.ipp.core,"
            + "com.zennotec.ipp.core.objects,com.zennotec.ipp.core.properties,com.zennotec.ipp.core.resources,"
            + "com.zennotec.ipp.core.undo,com.zennotec.ipp.core.undo.impl,com.zennotec.ipp.core.util,"
            + "com.zennotec.ipp.impl.objects,com.zennotec.ipp.objects.applications,org.eclipse.core.runtime,"
            + "org.eclipse.ui.plugin";

    public static void main(String[] args) throws Exception
    {
        Bundle bundle = install(new File("target/osgi"), new File("target/classes"));
        bundle.start();
        CPResourceProvider provider = (CPResourceProvider) pluginClass(bundle, "provider").getConstructor()
                .newInstance();
        System.out.println("Locales: " + Arrays.toString(provider.listSupportedLocales("CP-DES")));
        System.out.println("English: " + provider.getLocale("en", "CP-DES"));
        Panel panel = new Panel();
        BasicApplication app = createApplication(bundle, panel);
        for (String arg : args)
        {
            if (arg.equals("reset"))
            {
                app.resetConfiguration();
                continue;
            }
            String[] idValue = arg.split("=", 2);
            PropertyDescriptor pd = (PropertyDescriptor) MetaDataManager.get(idValue[0]);
            if (pd == null)
            {
                throw new IllegalArgumentException("No descriptor " + idValue[0]);
            }
            pd.setValue(app, pd.valueOf(idValue[1]));
        }
        System.out.println(app.getNode());
        System.out.println(app.isValid());
        Bundle framework = bundle.getBundleContext().getBundle(0);
        bundle.stop();
        framework.stop();
    }

    /** Starts Equinox with its storage in that folder and installs the bundle of that folder. */
    public static Bundle install(File storage, File bundleFolder) throws Exception
    {
        Map<String, String> config = new HashMap<String, String>();
        config.put(Constants.FRAMEWORK_STORAGE, storage.getAbsolutePath());
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, EXPORTS);
        Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
        framework.start();
        return framework.getBundleContext().installBundle("reference:" + bundleFolder.toURI());
    }

    /** Loads, through the bundle, the class that the plugin.xml element of that name registers. */
    public static Class<?> pluginClass(Bundle bundle, String element) throws Exception
    {
        try (InputStream in = bundle.getEntry("plugin.xml").openStream())
        {
            return bundle.loadClass(((org.w3c.dom.Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(in).getElementsByTagName(element).item(0)).getAttribute("class"));
        }
    }

    /** Creates the application that plugin.xml registers and puts it into the panel. */
    public static BasicApplication createApplication(Bundle bundle, Panel panel) throws Exception
    {
        BasicApplication app = (BasicApplication) pluginClass(bundle, "application")
                .getConstructor(IGenericContainer.class, boolean.class).newInstance(panel, false);
        panel.getApplications().add(app);
        return app;
    }
}
