/*
 * Checks the plug-in's message lookup through the Messages class as the started bundle loads it,
 * calling its static methods by reflection. It covers lookup and formatting, and the fallback to
 * English when IPP.language names a language with no file. It also covers a failing input stream
 * being reported on the output instead of thrown.
 */
package com.zennotec.ipp.impl.des;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennotec.ipp.example.Designer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Test;
import org.osgi.framework.Bundle;

/** Job 3: the plug-in's messages, as the bundle loads them. */
public class MessagesTest
{
    private final Class<?> messages;

    public MessagesTest() throws Exception
    {
        // Loaded through the bundle, so the messages are the ones the bundle reads.
        messages = TestHost.BUNDLE.loadClass(Messages.class.getName());
    }

    @Test
    public void getStringAndFormat() throws Exception
    {
        Method getString = messages.getMethod("getString", String.class);
        assertEquals("Door entry system", getString.invoke(null, "des.system.name"));
        // A key with no text comes back wrapped in exclamation marks, not as null.
        assertEquals("!no.such.key!", getString.invoke(null, "no.such.key"));
        // The arguments fill in the system first and the station second: 2 and 3 give station 3 of
        // system 2.
        assertEquals("Outdoor station 3 of door entry system 2 has no name", messages.getMethod("format",
                String.class, Object[].class).invoke(null, "consistency.check.error.invalid.station.name",
                new Object[] { 2, 3 }));
    }

    @Test
    public void aLanguageWithNoFileGivesEnglish() throws Exception
    {
        // A new bundle is installed after setting the property, so its Messages class loads with
        // language xx. The property is cleared in finally so later tests get the default en.
        System.setProperty("IPP.language", "xx");
        try
        {
            Bundle bundle = Designer.install(Files.createTempDirectory("osgi").toFile(), new File("target/classes"));
            assertEquals("Door entry system", bundle.loadClass(Messages.class.getName())
                    .getMethod("getString", String.class).invoke(null, "des.system.name"));
        }
        finally
        {
            System.clearProperty("IPP.language");
        }
    }

    @Test
    public void aStreamThatFailsIsLoggedNotThrown() throws Exception
    {
        // A stream whose first read throws, so load fails at once.
        InputStream failing = new InputStream()
        {
            @Override
            public int read() throws IOException
            {
                throw new IOException("broken");
            }
        };
        // If load threw, reflection would wrap the exception and fail the test. Passing means load
        // caught it and printed the message.
        String log = TestHost.printed(() -> messages.getMethod("load", InputStream.class).invoke(null, failing));
        assertTrue(log, log.contains("Cannot load properties for DES"));
    }
}
