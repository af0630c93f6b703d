package com.zennotec.ipp.impl.des;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.junit.Test;

/** Job 3: the plug-in's messages, as the bundle loads them. */
public class MessagesTest
{
    private final Class<?> messages;

    public MessagesTest() throws Exception
    {
        messages = TestHost.BUNDLE.loadClass(Messages.class.getName());
    }

    @Test
    public void getStringAndFormat() throws Exception
    {
        Method getString = messages.getMethod("getString", String.class);
        assertEquals("Door entry system", getString.invoke(null, "des.system.name"));
        assertEquals("!no.such.key!", getString.invoke(null, "no.such.key"));
        assertEquals("Outdoor station 3 of door entry system 2 has no name", messages.getMethod("format",
                String.class, Object[].class).invoke(null, "consistency.check.error.invalid.station.name",
                new Object[] { 2, 3 }));
    }

    @Test
    public void aStreamThatFailsIsLoggedNotThrown() throws Exception
    {
        InputStream failing = new InputStream()
        {
            @Override
            public int read() throws IOException
            {
                throw new IOException("broken");
            }
        };
        String log = TestHost.printed(() -> messages.getMethod("load", InputStream.class).invoke(null, failing));
        assertTrue(log, log.contains("Cannot load properties for DES"));
    }
}
