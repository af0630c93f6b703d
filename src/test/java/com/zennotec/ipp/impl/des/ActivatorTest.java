/*
 * Checks, through the bundle that TestHost starts, that starting the plug-in copies its shipped
 * resources into the bundle's data area and overwrites stale copies. It also checks that the
 * activator's static instance is set on start and cleared on stop. A second test builds a copy of
 * the class folder with an extra sound resource and blocks one extraction target. It expects the
 * failing entry to be reported on the output while the other entries are still extracted.
 */
package com.zennotec.ipp.impl.des;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zennotec.ipp.example.Designer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;

/** Job 1: the bundle start extracts the resources; start and stop set the shared instance. */
public class ActivatorTest
{
    /**
     * Path of one shipped resource, relative both to target/classes/resources and to the bundle's
     * data area, so the test can compare the shipped copy with the extracted one.
     */
    private static final String LOCALIZATION = "localization/singletons/CP-DES_en.properties";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startExtractsAndOverwritesResourcesAndStopClearsDefault() throws Exception
    {
        Bundle bundle = TestHost.BUNDLE;
        byte[] shipped = Files.readAllBytes(new File("target/classes/resources/" + LOCALIZATION).toPath());
        File extracted = bundle.getDataFile(LOCALIZATION);
        assertArrayEquals(shipped, Files.readAllBytes(extracted.toPath()));

        // The activator is loaded through the bundle and reached by reflection, so the static
        // state read here is the one the started bundle set.
        Class<?> activator = bundle.loadClass(Activator.class.getName());
        Object plugin = activator.getMethod("getDefault").invoke(null);
        assertNotNull(plugin);
        assertEquals(bundle.getBundleContext(), activator.getMethod("getBundleContext").invoke(plugin));

        // The extracted file is spoiled first, so the restart below must write the shipped bytes
        // again rather than keep a file that already exists.
        Files.write(extracted.toPath(), new byte[] { 'x' });
        bundle.stop();
        assertNull(activator.getMethod("getDefault").invoke(null));
        bundle.start();
        assertArrayEquals(shipped, Files.readAllBytes(extracted.toPath()));
    }

    @Test
    public void failingEntryIsLoggedAndTheOthersAreExtracted() throws Exception
    {
        // Copies target/classes into a temporary bundle folder. Files.walk yields each directory
        // before its contents, so parents are copied first. The exists check skips the root, which
        // relativizes to an empty path and was already made by newFolder.
        Path folder = tmp.newFolder("bundle").toPath();
        try (Stream<Path> paths = Files.walk(new File("target/classes").toPath()))
        {
            for (Path p : (Iterable<Path>) paths::iterator)
            {
                Path target = folder.resolve(new File("target/classes").toPath().relativize(p));
                if (!Files.exists(target))
                {
                    Files.copy(p, target);
                }
            }
        }
        // An extra resource with nothing in its way. It shows that extraction goes on past the
        // failing entry. It lands at sounds/ring.txt in the data area, without the resources
        // prefix.
        Files.createDirectories(folder.resolve("resources/sounds"));
        Files.write(folder.resolve("resources/sounds/ring.txt"), new byte[] { 'r' });

        Bundle bundle = Designer.install(tmp.newFolder("osgi"), folder.toFile());
        // a plain file stands where the localization folder must be made
        File blocked = bundle.getDataFile("localization");
        // The data area may not exist before the first start, so its folder is made before the
        // blocking file is written.
        blocked.getParentFile().mkdirs();
        Files.write(blocked.toPath(), new byte[0]);
        // The log holds everything printed to standard output and standard error during start.
        // Start itself must not throw, or the test fails here.
        String log = TestHost.printed(bundle::start);
        assertArrayEquals(new byte[] { 'r' }, Files.readAllBytes(bundle.getDataFile("sounds/ring.txt").toPath()));
        assertTrue(log, log.contains("failed to extract") && log.contains(LOCALIZATION));
    }
}
