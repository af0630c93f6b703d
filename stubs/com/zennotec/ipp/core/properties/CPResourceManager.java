// Stand-in for the designer program: keeps each application's resources in a folder of its own
// under the root named by the system property IPP.resources (the temporary folder by default).
package com.zennotec.ipp.core.properties;

import com.zennotec.ipp.core.objects.IApplication;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

public class CPResourceManager
{
    public enum ResourceType
    {
    }

    static File getDirectory(Object obj)
    {
        File root = new File(System.getProperty("IPP.resources", System.getProperty("java.io.tmpdir")));
        return new File(root, ((IApplication) obj).getNode().getName());
    }

    /** Deletes the object's resource folder, if there is one. */
    public static void delete(Object obj)
    {
        File dir = getDirectory(obj);
        if (!dir.exists())
        {
            return;
        }
        try (Stream<Path> paths = Files.walk(dir.toPath()))
        {
            paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
