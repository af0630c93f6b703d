/*
 * Drives a door entry application created in a stub Panel through its registered property
 * descriptors, the way the designer sets properties. It checks defaults, data points, the validity
 * report, the side effects of type and count changes, repaint events and reset. Each test gets a
 * fresh panel and application from create. The descriptors sit in the static MetaDataManager
 * registry, and resource files go under the shared IPP.resources folder, so both outlive a single
 * test.
 */
package com.zennotec.ipp.impl.des;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zennotec.cp.sys.config.ConfigNode;
import com.zennotec.ipp.core.objects.IObjectEvent;
import com.zennotec.ipp.core.objects.Panel;
import com.zennotec.ipp.core.objects.Status;
import com.zennotec.ipp.core.properties.CPResourceDescriptor;
import com.zennotec.ipp.core.properties.DataPointDescriptor;
import com.zennotec.ipp.core.properties.MetaDataManager;
import com.zennotec.ipp.core.properties.PropertyDescriptor;
import com.zennotec.ipp.core.undo.DoManager;
import com.zennotec.ipp.core.util.ObjectUtil;
import com.zennotec.ipp.objects.applications.BasicApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.junit.Before;
import org.junit.Test;

/** Jobs 4 to 7: the application as the designer creates it in a panel and sets its properties. */
public class DoorEntrySystemTest
{
    /**
     * A fresh panel per test instance; the repaint test reads the events collected in it, and the
     * validity test adds a camera application to it.
     */
    private final Panel panel = new Panel();
    private BasicApplication app;

    @Before
    public void create() throws Exception
    {
        app = TestHost.newApplication(panel);
    }

    /**
     * Goes through the descriptor registered under the id rather than setting the value directly.
     * An id registered as a group or type fails the cast, and an unregistered id gives a
     * NullPointerException.
     */
    private void set(String id, Object value)
    {
        ((PropertyDescriptor) MetaDataManager.get(id)).setValue(app, value);
    }

    private List<Object> typeCodes(int system)
    {
        // For system 3 the keys are CP-DES.DES3.OPEN_DOOR_CODE and so on. The list order is open
        // door code, light code, fullscreen flag, SOS flag.
        String des = "CP-DES.DES" + system;
        return Arrays.asList(app.getProperty(des + ".OPEN_DOOR_CODE"), app.getProperty(des + ".SWITCH_LIGHT_CODE"),
                app.getProperty(des + ".FULLSCREEN_ON_RINGING"), app.getProperty(des + ".SHOW_SOS"));
    }

    private ConfigNode system1()
    {
        return app.getNode().getChild("DES1");
    }

    @Test
    public void newObjectHasTheDefaultsAndTheDataPoints() throws Exception
    {
        // Counts are stored as bytes, so the expected values are cast; a plain 1 would be an
        // Integer and not equal.
        assertEquals((byte) 1, app.getProperty("CP-DES.DES_SYSTEMS_COUNT"));
        assertEquals("1.0.0.0", app.getProperty("CP-DES.DES1.IP"));
        assertEquals((byte) 1, app.getProperty("CP-DES.DES1.STATION_COUNT"));
        assertEquals(Arrays.asList("1", "2", true, false), typeCodes(1));
        assertNotNull(system1().getChild("STATION1"));
        // The descriptor for station 4 of system 4 is registered even though only one system with
        // one station is set.
        assertNotNull(MetaDataManager.get("CP-DES.DES4.STATION4.RELAY_ID"));

        // Another application is created before the count below, so a second creation must not
        // grow this application's data point list.
        TestHost.newApplication(new Panel());
        List<DataPointDescriptor> dps = app.getPropertyDescriptors().getDps();
        // 4 * 4 * 5 = 80 data points are expected regardless of the system and station counts set.
        assertEquals(4 * 4 * 5, dps.size());
        DataPointDescriptor dp = ObjectUtil.getDescriptor(dps, "CP-DES.DATA_POINTS.DP141");
        assertEquals("Door entry system 2 outdoor station 3 call", dp.getDataPointNameKey());
        // Data points beyond the set counts stay in the list and are hidden by this condition.
        // This one shows only with at least 2 systems and at least 3 stations in system 2.
        assertEquals("((${CP-DES.DES_SYSTEMS_COUNT} >= 2) && (${CP-DES.DES2.STATION_COUNT} >= 3))",
                dp.getVisibleCondition());
    }

    @Test
    public void validOnTheDefaults()
    {
        assertTrue(app.isValid().isOK());
    }

    @Test
    public void isValidListsEveryInconsistency()
    {
        set("CP-DES.GENERIC_RINGING_TIMER", 61);
        set("CP-DES.DES_SYSTEMS_COUNT", (byte) 3);
        set("CP-DES.DES2.IP", "1.0.0.0");
        set("CP-DES.DES1.STATION_COUNT", (byte) 2);
        set("CP-DES.DES1.STATION2.NAME", "");
        set("CP-DES.DES1.STATION1.INCOMING_VIDEO", (byte) 3);
        set("CP-DES.DES2.STATION1.INCOMING_VIDEO", (byte) 2);
        set("CP-DES.DES2.TYPE", (byte) 2);
        set("CP-DES.DES2.CAM2", (byte) 1);
        // Each setting above breaks one rule, and all are reported together in one ERROR status.
        // The ringing timer of 61 exceeds the application event timeout, which the stub panel
        // reads as its descriptor default of 60.
        Status status = app.isValid();
        assertEquals(IStatus.ERROR, status.getSeverity());
        String message = status.getMessage();
        for (String error : new String[] {
                "A ringing timer is longer than the application event timeout: Application event timeout < "
                        + "Generic ringing timer", "No IP address for door entry system 3",
                "Same IP address for door entry systems 1,2", "Same outdoor station ID in door entry system 1: 1,2",
                "A camera is selected, but the panel has no camera application",
                "Outdoor station 2 of door entry system 1 has no name",
                "Outdoor station 1 of door entry system 1 shows camera 1, but no camera 1 is set",
                "Outdoor station 1 of door entry system 2 has no second camera ID",
                "Outdoor station 1 of door entry system 2 has no relay ID" })
        {
            assertTrue(message, message.contains(error));
        }
        // Only system 1 got a second station, so no station-ID report may name system 2.
        assertFalse(message, message.contains("door entry system 2:"));

        ConfigNode cameras = new ConfigNode();
        cameras.setName("CP-CAM");
        ConfigNode camera = new ConfigNode();
        camera.setName("CAMERA1");
        cameras.addChild(camera);
        // A lambda serves as the application because IApplication has the single method getNode.
        // It adds a camera application holding only CAMERA1.
        panel.getApplications().add(() -> cameras);
        set("CP-DES.DES1.CAM1", (byte) 1);
        set("CP-DES.DES2.CAM3", (byte) 2);
        // With a camera application present, the "no camera application" error must go. Camera 3
        // of system 2 is now reported as missing from it.
        message = app.isValid().getMessage();
        assertTrue(message, message.contains("Camera 3 of door entry system 2 is not in the camera application"));
        assertFalse(message, message.contains("no camera application") || message.contains("Camera 2 of")
                || message.contains("shows camera 1"));
    }

    @Test
    public void ringtoneIndexSetsAndClearsTheRingtoneFile()
    {
        set("CP-DES.DES1.RINGTONEIPP", (byte) 3);
        // The stub resolves this folder under IPP.resources, by the application node's name.
        File base = ((CPResourceDescriptor) MetaDataManager.get("CP-DES.DES1.RINGTONE")).getBaseDirectory(app);
        assertEquals(new File(base, "11_des_echo.wav"), app.getProperty("CP-DES.DES1.RINGTONE"));
        set("CP-DES.DES1.RINGTONEIPP", (byte) 1);
        // Index 1 clears the file property to null rather than naming a file.
        assertNull(app.getProperty("CP-DES.DES1.RINGTONE"));
    }

    @Test
    public void moreSystemsAndTypeChangesApplyTheTypeDefaults()
    {
        set("CP-DES.DES_SYSTEMS_COUNT", (byte) 3);
        // System 3, newly counted in, starts with the same type codes as a new system 1.
        assertEquals(Arrays.asList("1", "2", true, false), typeCodes(3));
        set("CP-DES.DES1.STATION3.NAME", "Back door");
        set("CP-DES.DES1.TYPE", (byte) 4);
        // Type 4 empties both codes and turns the fullscreen flag off.
        assertEquals(Arrays.asList("", "", false, false), typeCodes(1));
        // After the type change the station 3 node is absent while station 1 stays.
        assertNull(system1().getChild("STATION3"));
        assertNotNull(system1().getChild("STATION1"));
    }

    @Test
    public void smallerStationCountRemovesTheStationsAbove()
    {
        set("CP-DES.DES1.STATION_COUNT", (byte) 3);
        set("CP-DES.DES1.STATION2.NAME", "Garage");
        set("CP-DES.DES1.STATION3.NAME", "Back door");
        set("CP-DES.DES1.STATION_COUNT", (byte) 1);
        // Lowering the count from 3 to 1 removes the nodes of stations 2 and 3, names and all.
        assertNull(system1().getChild("STATION2"));
        assertNull(system1().getChild("STATION3"));
        assertNotNull(system1().getChild("STATION1"));
    }

    @Test
    public void autoConnectTurnsFullscreenOffOnTypeFourOnly()
    {
        set("CP-DES.DES1.AUTO_CONNECT", (byte) 1);
        // With the default type, auto connect leaves fullscreen on; only after switching to type 4
        // does it turn fullscreen off.
        assertEquals(true, app.getProperty("CP-DES.DES1.FULLSCREEN_ON_RINGING"));
        set("CP-DES.DES1.TYPE", (byte) 4);
        set("CP-DES.DES1.FULLSCREEN_ON_RINGING", true);
        set("CP-DES.DES1.AUTO_CONNECT", (byte) 1);
        assertEquals(false, app.getProperty("CP-DES.DES1.FULLSCREEN_ON_RINGING"));
    }

    @Test
    public void repaintForTheSystemCountAndNumberedPropertiesOnly()
    {
        set("CP-DES.GENERIC_RINGING_TIMER", 10);
        // The ringing timer is neither the system count nor a numbered property, so it sends no
        // event.
        assertTrue(panel.getEvents().isEmpty());
        set("CP-DES.DES_SYSTEMS_COUNT", (byte) 2);
        set("CP-DES.DES2.IP", "2.0.0.0");
        // One repaint request for the count change and one for the DES2 IP change.
        assertEquals(2, panel.getEvents().size());
        for (IObjectEvent event : panel.getEvents())
        {
            assertEquals(IObjectEvent.Type.CF_REPAINT_REQUEST, event.getType());
        }
    }

    @Test
    public void resetDeletesTheResourcesAndRestoresTheDefaultsInOneOperation() throws Exception
    {
        // Snapshot of the node with all its values and children, compared after the reset.
        String defaults = app.getNode().toString();
        set("CP-DES.DES_SYSTEMS_COUNT", (byte) 2);
        set("CP-DES.DES1.TYPE", (byte) 4);
        File base = ((CPResourceDescriptor) MetaDataManager.get("CP-DES.DES1.RINGTONE")).getBaseDirectory(app);
        base.mkdirs();
        Files.write(new File(base, "10_des_sound_logo.wav").toPath(), new byte[1]);
        // The list is kept by reference and its size taken before the reset, so the growth can be
        // measured.
        List<?> entries = DoManager.getInstance().getEntries();
        int before = entries.size();

        app.resetConfiguration();

        // Reset deletes the application's resource folder along with the file written into it.
        assertFalse(base.exists());
        assertEquals(defaults, app.getNode().toString());
        // Reset adds exactly one undo entry, and that entry holds a single operation.
        assertEquals(before + 1, entries.size());
        assertEquals(1, ((List<?>) entries.get(before)).size());
    }
}
