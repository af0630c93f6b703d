/*
 * Checks the resource provider class registered under the provider key of the shared bundle. The
 * provider is created by reflection and reads the localization that the bundle extracted into its
 * data area. It lists locales from file names and opens files by data-area path. Tests that add
 * temporary files to that shared data area delete them in finally blocks, so other tests still see
 * only the shipped files.
 */
package com.zennotec.ipp.impl.des;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zennotec.ipp.core.UTF8Properties;
import com.zennotec.ipp.core.resources.CPResourceProvider;
import com.zennotec.ipp.example.Designer;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** Job 2: the provider that plugin.xml registers serves the extracted localization. */
public class CPDESResourceProviderImplTest
{
    private final CPResourceProvider provider;

    public CPDESResourceProviderImplTest() throws Exception
    {
        // JUnit 4 creates a new test instance for each test method, so each test gets its own
        // provider.
        provider = (CPResourceProvider) Designer.pluginClass(TestHost.BUNDLE, "provider").getConstructor()
                .newInstance();
    }

    @Test
    public void servesTheExtractedEnglishProperties() throws Exception
    {
        UTF8Properties en = provider.getLocale("en", "CP-DES");
        assertEquals("Door entry system", en.getProperty("des.title"));
        // The tags come from the file's path: localization/singletons/CP-DES_en.properties gives
        // config name CP-DES, locale en and directory singletons.
        assertEquals(Arrays.asList("CP-DES", "en", "singletons"), Arrays.asList(en.cfgName, en.locale, en.dir));
        assertEquals(Collections.singletonList(en), provider.getAllProperties("en"));
        // a default file with no locale part is no locale
        java.io.File noLocale = TestHost.BUNDLE.getDataFile("localization/singletons/CP-DES.properties");
        // An empty CP-DES.properties has no _locale suffix, so the listing below must still give
        // only en.
        Files.write(noLocale.toPath(), new byte[0]);
        try
        {
            assertArrayEquals(new String[] { "en" }, provider.listSupportedLocales("CP-DES"));
        }
        finally
        {
            Files.delete(noLocale.toPath());
        }
        // openStream takes a path relative to the data area, and the bytes read must match the
        // extracted file's length.
        try (InputStream in = provider.openStream("localization/singletons/CP-DES_en.properties"))
        {
            assertEquals(TestHost.BUNDLE.getDataFile("localization/singletons/CP-DES_en.properties").length(),
                    in.readAllBytes().length);
        }
    }

    @Test(expected = FileNotFoundException.class)
    public void answersNullForWhatItDoesNotServeAndThrowsForAMissingFile() throws Exception
    {
        assertNull(provider.getLocale("en", "CP-CAM"));
        assertNull(provider.getAllProperties("de"));
        assertNull(provider.listSupportedLocales("CP-CAM"));
        // An empty file for locale xx exists only during the assertion; the provider must answer
        // null for it rather than empty properties.
        java.io.File empty = TestHost.BUNDLE.getDataFile("localization/singletons/CP-DES_xx.properties");
        Files.write(empty.toPath(), new byte[0]);
        try
        {
            assertNull(provider.getLocale("xx", "CP-DES"));
        }
        finally
        {
            Files.delete(empty.toPath());
        }
        // This must be the last statement: the expected FileNotFoundException ends the test. A
        // failing assertion above would raise an AssertionError instead and fail the test.
        provider.openStream("localization/missing.properties");
    }
}
