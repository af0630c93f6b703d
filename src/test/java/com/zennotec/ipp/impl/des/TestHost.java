package com.zennotec.ipp.impl.des;

import com.zennotec.ipp.core.objects.Panel;
import com.zennotec.ipp.example.Designer;
import com.zennotec.ipp.objects.applications.BasicApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.osgi.framework.Bundle;

/**
 * The plug-in bundle started once in Equinox from the class folder, as the example starts it.
 */
final class TestHost
{
    static final Bundle BUNDLE;

    static
    {
        // the designer's resource folders go to a folder of the tests'
        System.setProperty("IPP.resources", new File("target/test-resources").getAbsolutePath());
        BUNDLE = start(new File("target/classes"));
    }

    static Bundle start(File bundleFolder)
    {
        try
        {
            Bundle bundle = Designer.install(Files.createTempDirectory("osgi").toFile(), bundleFolder);
            bundle.start();
            return bundle;
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** A new door entry system in a new panel. */
    static BasicApplication newApplication(Panel panel) throws Exception
    {
        return Designer.createApplication(BUNDLE, panel);
    }

    /** Runs the action and returns what it printed to standard output and standard error. */
    static String printed(ThrowingRunnable action) throws Exception
    {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        System.setErr(new PrintStream(bytes, true));
        try
        {
            action.run();
        }
        finally
        {
            System.setOut(out);
            System.setErr(err);
        }
        return bytes.toString();
    }

    interface ThrowingRunnable
    {
        void run() throws Exception;
    }
}
