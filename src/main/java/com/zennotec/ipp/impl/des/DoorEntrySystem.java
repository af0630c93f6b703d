/*
 * Models a door entry system application: it loads its property metadata once per class, writes a
 * default configuration, checks that configuration for errors and keeps dependent properties and
 * configuration nodes in step when values change. The static initialiser fills the shared
 * metadata, the GUI mutator list and the ringtone table before any instance exists. Each
 * constructor writes defaults through initProperties. Only the first instance also builds data
 * point descriptors and requests sub-properties, guarded by a static flag. iObjectStateChanged
 * reuses updateSystemProperties to apply per-type defaults. isValid and the data point names take
 * their texts from Messages.
 */
package com.zennotec.ipp.impl.des;

import com.zennotec.cp.sys.config.ConfigNode;
import com.zennotec.ipp.core.objects.IApplication;
import com.zennotec.ipp.core.objects.IGenericContainer;
import com.zennotec.ipp.core.objects.IObjectEvent;
import com.zennotec.ipp.core.objects.IPPObjectOperationException;
import com.zennotec.ipp.core.objects.IPanel;
import com.zennotec.ipp.core.objects.Status;
import com.zennotec.ipp.core.properties.CPResourceDescriptor;
import com.zennotec.ipp.core.properties.CPResourceManager;
import com.zennotec.ipp.core.properties.DataPointDescriptor;
import com.zennotec.ipp.core.properties.MetaDataEvent;
import com.zennotec.ipp.core.properties.MetaDataManager;
import com.zennotec.ipp.core.properties.PropertyDescriptor;
import com.zennotec.ipp.core.properties.PropertyDescriptorGroup;
import com.zennotec.ipp.core.properties.Type;
import com.zennotec.ipp.core.undo.DoManager;
import com.zennotec.ipp.core.undo.impl.ConfigurationUpdateOperation;
import com.zennotec.ipp.core.util.ObjectUtil;
import com.zennotec.ipp.impl.objects.Util;
import com.zennotec.ipp.objects.applications.BasicApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.runtime.IStatus;

public class DoorEntrySystem extends BasicApplication
{
    private static final String GENERIC_ID = "DES";
    public static final String PKG_PATH = "/com/zennotec/ipp/impl/des";
    static final String APP_SAVE_PATH = "singletons";
    static final String CONFIG_NAME = "CP-DES";
    private static final String[] ADD_CFGS = { "des" };
    /**
     * Static, so it is shared by all instances: it is set once the first constructed instance has
     * built the data point descriptors and sub-properties, and later constructors skip that work.
     */
    private static boolean initedDPs = false;
    /**
     * Filled once in the static block; a change to any descriptor in this list makes
     * iObjectStateChanged request a repaint.
     */
    private static final List<PropertyDescriptor> guiMutators = new ArrayList<PropertyDescriptor>();
    /**
     * Only the keys 2 to 7 have entries; iObjectStateChanged looks a RINGTONEIPP byte up here only
     * when it is greater than 1.
     */
    private static final Hashtable<Byte, String> mapOldtoNewRingtones = new Hashtable<Byte, String>();

    static
    {
        // Runs before any instance exists, so getNamePD, isValid and the constructors can look up
        // "CP-DES..." descriptors. The second stream is the localization file for
        // MetaDataManager's language, e.g. DES_en.properties for "en".
        MetaDataManager.load(GENERIC_ID, DoorEntrySystem.class
                .getResourceAsStream(PKG_PATH + "/" + GENERIC_ID + "_properties.xml"), DoorEntrySystem.class
                .getResourceAsStream(PKG_PATH + "/" + GENERIC_ID + "_"
                        + MetaDataManager.getLocalizationLanguage() + ".properties"));
        // Hands the loaded DES group and the still-empty guiMutators list to the inherited helper;
        // whatever that list holds afterwards triggers repaint requests.
        fillGuiMutators((PropertyDescriptorGroup) MetaDataManager.get(GENERIC_ID), guiMutators);

        // maps old ringtone indices to the file names of the ringtone resources
        mapOldtoNewRingtones.put(new Byte((byte) 2), "10_des_sound_logo.wav");
        mapOldtoNewRingtones.put(new Byte((byte) 3), "11_des_echo.wav");
        mapOldtoNewRingtones.put(new Byte((byte) 4), "12_des_gong.wav");
        mapOldtoNewRingtones.put(new Byte((byte) 5), "13_des_xylopohone.wav");
        mapOldtoNewRingtones.put(new Byte((byte) 6), "14_des_tinkerbell.wav");
        mapOldtoNewRingtones.put(new Byte((byte) 7), "15_des_gong_digital.wav");
    }

    /**
     * Creates a new <CODE>DoorEntrySystem</CODE> object.
     * 
     * @throws IPPObjectOperationException
     */
    public DoorEntrySystem() throws IPPObjectOperationException
    {
        // Delegates with no parent and not as a library template.
        this(null, false);
    }

    /**
     * Creates a new <CODE>DoorEntrySystem</CODE> object.
     * 
     * @param parent
     *            the object's parent
     * @param libraryTemplate
     *            a flag
     * 
     * @throws IPPObjectOperationException
     */
    public DoorEntrySystem(IGenericContainer parent, boolean libraryTemplate)
            throws IPPObjectOperationException
    {
        super(parent, libraryTemplate);

        // Defaults are written before the one-time step, which reads maximum counts from
        // descriptors through this instance.
        initProperties();

        // Because the flag is static, only the first instance in the process runs these two
        // initialisations.
        if (!initedDPs)
        {
            initDataPointDescriptors();
            initDesPDs();
            initedDPs = true;
        }
    }

    /**
     * Implementation of super's abstract method.
     * 
     * @return the plugin id
     */
    @Override
    public String getPluginId()
    {
        return "com.zennotec.ipp.des";
    }

    /**
     * Implementation of super's abstract method.
     * 
     * @return a path
     */
    @Override
    protected String getAppSavePath()
    {
        return APP_SAVE_PATH;
    }

    /**
     * Implementation of super's abstract method.
     * 
     * @return the configuration name
     */
    @Override
    protected String getCfgName()
    {
        return CONFIG_NAME;
    }

    /**
     * Implementation of super's abstract method.
     * 
     * @return the generic ID
     */
    @Override
    protected String getGenericID()
    {
        return GENERIC_ID;
    }

    /**
     * Implementation of super's abstract method.
     * 
     * @return a property descriptor
     */
    @Override
    protected PropertyDescriptor getNamePD()
    {
        // With cfgName "CP-DES" the looked-up id is "CP-DES.TITLE".
        return (PropertyDescriptor) MetaDataManager.get(cfgName + "." + "TITLE");
    }

    /**
     * Implementation of super's abstract method.
     * 
     * @return the group
     */
    @Override
    public String getGroup()
    {
        return "app.group.telephony";
    }

    /**
     * Implementation of super's abstract method.
     * 
     * @return whether the object has a custom editor
     */
    @Override
    public boolean hasCustomEditor()
    {
        return false;
    }

    /**
     * Implementation of super's abstract method.
     * 
     * @return whether the object can be placed in the palette compactly
     */
    @Override
    public boolean isCompact()
    {
        return false;
    }

    /**
     * Whether this object is valid.
     * 
     * @return a status
     */
    @Override
    public Status isValid()
    {
        // The count is parsed from toString, so any holder type that prints as a number works.
        // Every per-system check below runs over systems 1 to desCount, and each failing check
        // adds one line to the collected message.
        int desCount = Integer.parseInt(getProperty(CONFIG_NAME + ".DES_SYSTEMS_COUNT").toString());

        // build error message
        String errorMessage = "";

        // check ringing timers
        final IPanel panel = ObjectUtil.getParentPanel(this);

        // get system app_event_timeout
        PropertyDescriptor timeoutPd = (PropertyDescriptor) MetaDataManager.get("CP-SYS-PREFS.APP_EVENT_TIMEOUT");
        // check if it was not, for some reason, disapeared from
        // MetaDataManager[it not likely]
        if (timeoutPd != null)
        {
            // The timeout preference is read from the parent panel, while the timers below are
            // read from this object.
            String timeoutName = timeoutPd.getDescriptionKey(panel);
            int timeout = ((Byte) timeoutPd.getCurrentValue(panel)).byteValue();

            String timers[] = new String[] { CONFIG_NAME + "." + "GENERIC_RINGING_TIMER",
                    CONFIG_NAME + "." + "WELCOME_RINGING_TIMER", CONFIG_NAME + "." + "WELCOME8_RINGING_TIMER",
                    CONFIG_NAME + "." + "WELCOMEM_RINGING_TIMER" };
            for (String timerStr : timers)
            {
                PropertyDescriptor timerPd = (PropertyDescriptor) MetaDataManager.get(timerStr);
                if (timerPd != null)
                {
                    int timer = ((Integer) timerPd.getCurrentValue(this)).intValue();
                    // Each timer longer than the timeout adds its own line. For example, with a
                    // timeout of 30 and a generic timer of 45, one line naming both description
                    // keys is added.
                    if (timeout < timer)
                    {
                        StringBuffer sb = new StringBuffer();
                        sb
                                .append(Messages.getString("consistency.check.error.invalid.ringing.timeout"))
                                .append(": ").append(timeoutName).append(" < ").append(timerPd.getDescriptionKey(this))
                                .append(System.getProperty("line.separator"));
                        errorMessage = errorMessage + sb.toString();
                    }
                }
            }
        }

        // check station ip duplications
        List<String[]> ips = new ArrayList<String[]>();
        // An IP that is null, empty or only whitespace is reported as missing. Any other IP is
        // kept with its 1-based system number for the duplicate check.
        for (int i = 0; i < desCount; i++)
        {
            Object mandatoryProperty = getProperty(CONFIG_NAME + "." + "DES" + (i + 1) + ".IP");
            if (mandatoryProperty == null || "".equals(((String) mandatoryProperty).trim()))
            {
                errorMessage += Messages.getString("consistency.check.error.invalid.station.ip") + " " + (i + 1)
                        + System.getProperty("line.separator");
            }
            else
            {
                ips.add(new String[] { Integer.toString(i + 1), (String) mandatoryProperty });
            }
        }
        if (ips.size() > 1)
        {
            // Every pair is compared, so each duplicate pair gets its own line. If systems 1, 2
            // and 3 share an IP, three lines are added: 1,2 then 1,3 then 2,3.
            for (int i = 0; i < ips.size() - 1; i++)
            {
                for (int j = i + 1; j < ips.size(); j++)
                {
                    if (ips.get(i)[1].equals(ips.get(j)[1]))
                    {
                        errorMessage += Messages.getString("consistency.check.error.duplicate.station.ip") + " "
                                + ips.get(i)[0] + "," + ips.get(j)[0]
                                + System.getProperty("line.separator");
                    }
                }
            }
        }

        // check station id duplications
        for (int i = 0; i < desCount; i++)
        {
            // The list is rebuilt for each system, so station ids only have to be unique within
            // one system, not across systems.
            List<Integer[]> ids = new ArrayList<Integer[]>();
            byte stationCount = Byte.parseByte(getProperty(CONFIG_NAME + "." + "DES" + (i + 1) + ".STATION_COUNT")
                    .toString());
            for (int j = 0; j < stationCount; j++)
            {
                Object mandatoryProperty = getProperty(CONFIG_NAME + "." + "DES" + (i + 1) + ".STATION" + (j + 1)
                        + ".ID");
                // Each entry pairs the 1-based station number with its ID property, cast to
                // Integer.
                ids.add(new Integer[] { j + 1, (Integer) mandatoryProperty });
            }
            if (ids.size() > 1)
            {
                for (int k = 0; k < ids.size() - 1; k++)
                {
                    for (int j = k + 1; j < ids.size(); j++)
                    {
                        if (ids.get(k)[1].equals(ids.get(j)[1]))
                        {
                            errorMessage += Messages.getString("consistency.check.error.duplicate.station.id") + " "
                                    + (i + 1) + ": " + ids.get(k)[0] + "," + ids.get(j)[0]
                                    + System.getProperty("line.separator");
                        }
                    }
                }
            }
        }

        // search for a camera in applications
        List<IApplication> apps = getRoot(this).getApplications();
        IApplication cameraApp = null;
        // Each application is unwrapped with Util.getRealApp before its node name is compared, and
        // the search stops at the first "CP-CAM" match.
        for (IApplication app : apps)
        {
            if (Util.getRealApp(app).getNode().getName().equals("CP-CAM"))
            {
                cameraApp = app;
                break;
            }
        }

        for (int i = 1; i <= desCount; i++)
        {
            // Each system has three camera slots, CAM1 to CAM3. A missing value or Byte 0 means no
            // camera is assigned, and the slot is skipped.
            for (int j = 1; j <= 3; j++)
            {
                Object mandatoryProperty = getProperty(CONFIG_NAME + ".DES" + i + ".CAM" + j);
                if (mandatoryProperty == null || mandatoryProperty.equals((byte) 0))
                {
                    continue;
                }

                byte camera = ((Byte) mandatoryProperty).byteValue();

                // Without a camera application, every assigned slot adds the same message, so that
                // line can appear several times.
                if (cameraApp == null)
                {
                    errorMessage += Messages.getString("consistency.check.error.nocamera")
                            + System.getProperty("line.separator");
                }
                else if (cameraApp.getNode().getChild("CAMERA" + camera) == null)
                {
                    // A camera number n needs a child node "CAMERAn" under the camera application.
                    // For example, DES2.CAM1 = 4 with no CAMERA4 node reports the arguments (1,
                    // 2): slot first, then system.
                    errorMessage += Messages.format("consistency.check.error.invalid.cam", new Object[] {
                            Integer.valueOf(j), Integer.valueOf(i) }) + System.getProperty("line.separator");
                }
            }
        }

        for (int i = 0; i < desCount; i++)
        {

            // CAM1 alone decides whether the incoming-video choice checked below is allowed for
            // this system's stations.
            Byte cam1Value = (Byte) getProperty(CONFIG_NAME + ".DES" + (i + 1) + ".CAM1");

            byte stationCount = Byte.parseByte(getProperty(CONFIG_NAME + "." + "DES" + (i + 1) + ".STATION_COUNT")
                    .toString());
            for (int j = 0; j < stationCount; j++)
            {
                // check station names
                PropertyDescriptor namePD = (PropertyDescriptor) MetaDataManager.get(CONFIG_NAME + ".DES" + (i + 1)
                        + ".STATION" + (j + 1) + ".NAME");
                // The name is read through its descriptor; both null and "" count as missing.
                String name = (String) namePD.getCurrentValue(this);
                if (name == null || name.equals(""))
                {
                    errorMessage += Messages.format("consistency.check.error.invalid.station.name", new Object[] {
                            Integer.valueOf(i + 1), Integer.valueOf(j + 1) })
                            + System.getProperty("line.separator");
                }

                // check station incoming video cam
                Object mandatoryProperty = getProperty(CONFIG_NAME + ".DES" + (i + 1) + ".STATION" + (j + 1)
                        + ".INCOMING_VIDEO");
                // Incoming video value 3 is only accepted when this system's CAM1 holds a non-zero
                // camera.
                if ((mandatoryProperty != null) && mandatoryProperty.equals((byte) 3)
                        && (cam1Value == null || cam1Value.equals((byte) 0)))
                {
                    errorMessage += Messages.format("consistency.check.error.invalid.station.incoming.video",
                            new Object[] { i + 1, j + 1 }) + System.getProperty("line.separator");
                }

                // check station 2nd_cam_id
                String camIdPropId = CONFIG_NAME + ".DES" + (i + 1) + ".STATION" + (j + 1) + ".2ND_CAM_ID";
                PropertyDescriptor pd = (PropertyDescriptor) MetaDataManager.get(camIdPropId);
                // The camera id is required only while its descriptor is visible for this object,
                // so hidden fields never cause errors.
                if ((pd != null) && pd.isVisible(this))
                {
                    String camId = (String) getProperty(camIdPropId);
                    if (camId == null || camId.equals(""))
                    {
                        errorMessage += Messages.format("consistency.check.error.invalid.station.cam.id", new Object[] {
                                i + 1, j + 1 }) + System.getProperty("line.separator");
                    }
                }

                // check station relay_id
                String relayIdPropId = CONFIG_NAME + ".DES" + (i + 1) + ".STATION" + (j + 1) + ".RELAY_ID";
                // The same visibility rule applies to the relay id; pd is reused from the
                // camera-id check.
                pd = (PropertyDescriptor) MetaDataManager.get(relayIdPropId);
                if ((pd != null) && pd.isVisible(this))
                {
                    String relayId = (String) getProperty(relayIdPropId);
                    if (relayId == null || relayId.equals(""))
                    {
                        errorMessage += Messages.format("consistency.check.error.invalid.station.relay.id",
                                new Object[] { i + 1, j + 1 }) + System.getProperty("line.separator");
                    }
                }
            }
        }

        if (!"".equals(errorMessage))
        {
            // All collected messages are returned in one status with severity ERROR. OK is returned
            // only when nothing was collected.
            return new Status(IStatus.ERROR, "dummy", errorMessage, this);
        }
        return Status.OK_STATUS;
    }

    /**
     * Implementation of super's abstract method.
     * 
     * @return a list of configuration names
     */
    @Override
    public List<String> getAdditionalConfigurations()
    {
        // Arrays.asList returns a fixed-size list backed by the shared static array, so callers
        // cannot add or remove entries.
        return Arrays.asList(ADD_CFGS);
    }

    /**
     * Implementation of super's abstract method.
     */
    @Override
    public void resetConfiguration()
    {
        // remove everything we can from CPR
        CPResourceManager.delete(this);
        // clear the configuration
        Runnable op = new Runnable()
        {
            public void run()
            {
                configuration.clearAll();
                initProperties();
            }
        };
        // The clear and re-initialisation run as one ConfigurationUpdateOperation passed to
        // DoManager, between the start and stop of a backward batch.
        DoManager.getInstance().startBackwardBatch();
        DoManager.getInstance().execute(new ConfigurationUpdateOperation(this, op, true));
        DoManager.getInstance().stopBackwardBatch();
    }

    /**
     * Handles a change of a property of this object.
     * 
     * @param evt
     *            a meta data event
     */
    @Override
    public void iObjectStateChanged(MetaDataEvent evt)
    {
        // The superclass handling runs first, and then only events whose source is a
        // PropertyDescriptor are handled here.
        super.iObjectStateChanged(evt);

        if (evt.getSource() == null || !(evt.getSource() instanceof PropertyDescriptor))
        {
            return;
        }
        PropertyDescriptor descr = (PropertyDescriptor) evt.getSource();

        // The id-specific branches react only to changes made on this object. They are exclusive
        // else-ifs, so DES_SYSTEMS_COUNT, which also starts with "CP-DES.DES", is caught before
        // the suffix tests.
        if (evt.getUpdated().equals(this))
        {
            String id = descr.getId();
            if (id.startsWith(CONFIG_NAME + ".DES") && id.endsWith(".RINGTONEIPP"))
            {
                if (evt.getNewValue() instanceof Byte)
                {
                    byte val = ((Byte) evt.getNewValue()).byteValue();
                    File resourceFile = null;
                    // The prefix is the id before the suffix. For example,
                    // "CP-DES.DES2.RINGTONEIPP" gives "CP-DES.DES2", so the resource property set
                    // is "CP-DES.DES2.RINGTONE".
                    String prefix = id.substring(0, id.indexOf(".RINGTONEIPP"));
                    CPResourceDescriptor ringtonePD = (CPResourceDescriptor) MetaDataManager.get(prefix + ".RINGTONE");
                    if (ringtonePD != null)
                    {
                        // A value of 1 or less leaves resourceFile null, so RINGTONE is set to
                        // null. Values 2 to 7 resolve to the mapped file in the descriptor's base
                        // directory.
                        if (val > 1)
                        {
                            File baseDir = ringtonePD.getBaseDirectory(this);
                            resourceFile = new File(baseDir, DoorEntrySystem.mapOldtoNewRingtones.get(new Byte(val)));
                        }
                        ringtonePD.setValue(this, resourceFile);
                    }
                }

            }
            else if (id.equals(CONFIG_NAME + ".DES_SYSTEMS_COUNT"))
            {
                byte oldValue = ((Byte) evt.getOldValue()).byteValue();
                byte systems = ((Byte) descr.getCurrentValue(this)).byteValue();
                // Only an increase adds work: going from 1 to 3 applies type-1 defaults to systems
                // 2 and 3. A decrease leaves the properties of the removed systems in place.
                if (oldValue < systems)
                {
                    for (int i = oldValue + 1; i <= systems; i++)
                    {
                        updateSystemProperties(i, 1);
                    }
                }

            }
            else if (id.startsWith(CONFIG_NAME + ".DES") && id.endsWith(".TYPE"))
            {
                int index = id.indexOf(".TYPE");
                // The system number is the text between "CP-DES.DES" and ".TYPE". For example,
                // "CP-DES.DES12.TYPE" gives 12.
                int systemNumber = new Integer(id.substring((CONFIG_NAME + ".DES").length(), index)).intValue();
                byte cameraType = ((Byte) descr.getCurrentValue(this)).byteValue();
                // The new type's defaults overwrite the door, light, fullscreen and SOS settings
                // of that system.
                updateSystemProperties(systemNumber, cameraType);

                ConfigNode desNode = configuration.getChild("DES" + systemNumber);
                PropertyDescriptor stationCountPD = (PropertyDescriptor) MetaDataManager.get(CONFIG_NAME + ".DES"
                        + systemNumber + ".STATION_COUNT");
                byte maxStation = ((Byte) stationCountPD.getMaxValue(this)).byteValue();
                byte currentStationCount = ((Byte) stationCountPD.getCurrentValue(this)).byteValue();
                // Station nodes above the current count are dropped, counting down from the
                // maximum. For example, with a maximum of 8 and a count of 3, STATION8 down to
                // STATION4 are removed where present.
                for (int i = maxStation; i > currentStationCount; i--)
                {
                    ConfigNode stationNode = desNode.getChild("STATION" + i);

                    if (stationNode != null)
                    {
                        desNode.remove(stationNode);
                    }
                }

            }
            else if (id.startsWith(CONFIG_NAME + ".DES") && id.endsWith(".STATION_COUNT"))
            {
                Byte oldValue = (Byte) evt.getOldValue();

                // A null old value means there was no previous count, so nothing is pruned.
                if (oldValue != null)
                {
                    Byte stations = (Byte) descr.getCurrentValue(this);
                    int index = id.indexOf(".STATION_COUNT");
                    int systemNumber = new Integer(id.substring((CONFIG_NAME + ".DES").length(), index)).intValue();

                    ConfigNode desNode = configuration.getChild("DES" + systemNumber);

                    // Only a decrease removes nodes. For example, going from 5 to 2 removes
                    // STATION5, STATION4 and STATION3. An increase runs no iterations.
                    for (int i = oldValue.byteValue(); i > stations.byteValue(); i--)
                    {
                        ConfigNode stationNode = desNode.getChild("STATION" + i);
                        if (stationNode != null)
                        {
                            desNode.remove(stationNode);
                        }
                    }
                }
            }
            else if (id.startsWith(CONFIG_NAME + ".DES") && id.endsWith(".AUTO_CONNECT"))
            {
                int index = id.indexOf(".AUTO_CONNECT");
                String system = id.substring(0, index);

                // equals((byte) 1) autoboxes to a Byte, so only a Byte value of 1 matches here.
                if (descr.getCurrentValue(this).equals((byte) 1))
                {
                    byte type = ((Byte) getProperty(system + ".TYPE")).byteValue();
                    // Turning auto connect on for a type-4 system forces FULLSCREEN_ON_RINGING
                    // off. Other types keep their setting.
                    if (type == 4)
                        setProperty(system + ".FULLSCREEN_ON_RINGING", Boolean.valueOf(false));
                }
            }
        }

        // This check is independent of the branches above and runs after them. It uses identity
        // and requires a descriptor-sourced event.
        if (evt.getUpdated() == this && (evt.getSourceType() == MetaDataEvent.Source.PD))
        {
            PropertyDescriptor src = (PropertyDescriptor) evt.getSource();
            if (src == null)
            {
                return;
            }
            // A repaint is requested for a GUI mutator or for any descriptor that has a numbered
            // parent.
            if (guiMutators.contains(src) || src.getNumberedParent() != null)
            {
                this.fireIObjectEvent(new IObjectEvent(this, IObjectEvent.Type.CF_REPAINT_REQUEST, null, null));
            }
        }
    }

    private void initDataPointDescriptors()
    {
        List<DataPointDescriptor> dps = getPropertyDescriptors().getDps();

        // Numbers 1 to 20 are reserved for non-station data points. Each station then owns a block
        // of 20 numbers, of which only the first 5 are created.
        int nonStationDpds = 20;
        int dpdsPerStationUsed = 5;
        int dpdsPerStationTotal = 20;
        PropertyDescriptor desCountPD = (PropertyDescriptor) MetaDataManager.get(CONFIG_NAME + ".DES_SYSTEMS_COUNT");
        byte maxDes = ((Byte) desCountPD.getMaxValue(this)).byteValue();
        // The station maximum is read from the generic "CP-DES.DES.STATION_COUNT" descriptor,
        // which has no system number, and applies to every system.
        PropertyDescriptor stationCountPD = (PropertyDescriptor) MetaDataManager
                .get(CONFIG_NAME + ".DES" + "." + "STATION_COUNT");
        byte maxStation = ((Byte) stationCountPD.getMaxValue(this)).byteValue();

        for (int i = 1; i <= maxDes; i++)
        {
            for (int j = 1; j <= maxStation; j++)
            {
                for (int k = 1; k <= dpdsPerStationUsed; k++)
                {
                    // For example, with maxStation 4, system 2, station 3 and k 1: 20 + ((2-1)*4 +
                    // 3-1)*20 + 1 = 20 + 120 + 1 = 141.
                    int dpNumber = nonStationDpds + ((i - 1) * maxStation + j - 1) * dpdsPerStationTotal + k;
                    String dpName = getNode().getName() + ".DATA_POINTS.DP" + dpNumber;
                    DataPointDescriptor dpd = ObjectUtil.getDescriptor(dps, dpName);

                    // Descriptors already in the list under that name are kept; only missing ones
                    // are created.
                    if (dpd == null)
                    {
                        dpd = new DataPointDescriptor();
                        dpd.setId(dpName);
                        dpd.setDpNumber(dpNumber);
                        // The display name joins three localized texts with the system and station
                        // numbers, e.g. "<system> 2 <station> 3 <dp.name.station.1 text>".
                        dpd.setDataPointNameKey(Messages.getString("des.system.name") + " " + i + " "
                                + Messages.getString("outdoor.station.name") + " " + j + " "
                                + Messages.getString("dp.name.station." + k));
                        dpd.setKnxFlagsEx("T_PRI | C_EN | R_EN | W_EN | T_EN");
                        dpd.setType(DataPointDescriptor.DataPointType.IN);
                        dpd.setDefaultDataType((Type) MetaDataManager.get("TYPE.BIT"));
                        // The condition hides the data point unless its system and station exist
                        // and the system type fits.
                        dpd.setVisibleCondition(getVisibleCondition(i, j, k));
                        dps.add(dpd);
                    }
                }
            }
        }
    }

    /**
     * Builds an expression string with ${id} placeholders. For system 2 and station 3 the base is
     * "((${CP-DES.DES_SYSTEMS_COUNT} >= 2) && (${CP-DES.DES2.STATION_COUNT} >= 3))".
     */
    private String getVisibleCondition(int desNumber, int stationNumber, int dpNumber)
    {
        String basicCondition = "((" + "${" + CONFIG_NAME + ".DES_SYSTEMS_COUNT" + "} >= " + desNumber + ")" + " && "
                + "(" + "${" + CONFIG_NAME + "." + "DES" + desNumber + "." + "STATION_COUNT" + "} >= " + stationNumber
                + "))";

        switch (dpNumber)
        {
        case 1:
            return basicCondition;
        // The second data point additionally requires a system type other than 3.
        case 2:
            return "(" + basicCondition + " && " + "(3 != ${" + CONFIG_NAME + "." + "DES" + desNumber + "." + "TYPE"
                    + "}))";
        // Data points 3 to 5 additionally require system type 2 or 3.
        case 3:
        case 4:
        case 5:
            return "(" + basicCondition + " && " + "((2 == ${" + CONFIG_NAME + "." + "DES" + desNumber + "." + "TYPE"
                    + "}) || " + "(3 == ${" + CONFIG_NAME + "." + "DES" + desNumber + "." + "TYPE" + "})" + "))";
        // initDataPointDescriptors only passes 1 to 5, so this never-visible result is not reached
        // from there.
        default:
            return "false";
        }
    }

    private void initDesPDs()
    {
        PropertyDescriptor desCountPD = (PropertyDescriptor) MetaDataManager.get(CONFIG_NAME + ".DES_SYSTEMS_COUNT");
        byte maxDes = ((Byte) desCountPD.getMaxValue(this)).byteValue();

        // The returned sub-properties are ignored. The call is made once for each index from 0 to
        // maxDes-1, for whatever the descriptor does when they are requested.
        for (int i = 0; i < maxDes; i++)
        {
            desCountPD.getSubProperties(i);
        }
    }

    private void initProperties()
    {
        setProperty(CONFIG_NAME + ".DES_SYSTEMS_COUNT", (byte) 1);
        setProperty(CONFIG_NAME + ".DES1.IP", "1.0.0.0");
        setProperty(CONFIG_NAME + ".DES1" + ".STATION_COUNT", (byte) 1);
        updateSystemProperties(1, 1);

        ConfigNode desNode = configuration.getChild("DES1");
        // The DES1 node is reused if the configuration already has one; otherwise it is created
        // and attached.
        if (desNode == null)
        {
            desNode = new ConfigNode();
            desNode.setName("DES1");
            configuration.addChild(desNode);
        }

        ConfigNode defStation = desNode.getChild("STATION1");
        if (defStation == null)
        {
            defStation = new ConfigNode();
            defStation.setName("STATION1");
        }
        // addChild runs whether STATION1 was found under DES1 or newly created.
        desNode.addChild(defStation);
    }

    private void updateSystemProperties(int systemNumber, int cameraType)
    {
        String des = CONFIG_NAME + ".DES" + systemNumber;
        // Types 1 and 2 set the same values. Type 3 drops the light code and shows SOS. Type 4
        // clears both codes and turns fullscreen off. Any other value changes nothing.
        switch (cameraType)
        {
        case 1:
            setProperty(des + ".OPEN_DOOR_CODE", "1");
            setProperty(des + ".SWITCH_LIGHT_CODE", "2");
            setProperty(des + ".FULLSCREEN_ON_RINGING", Boolean.TRUE);
            setProperty(des + ".SHOW_SOS", Boolean.FALSE);
            break;
        case 2:
            setProperty(des + ".OPEN_DOOR_CODE", "1");
            setProperty(des + ".SWITCH_LIGHT_CODE", "2");
            setProperty(des + ".FULLSCREEN_ON_RINGING", Boolean.TRUE);
            setProperty(des + ".SHOW_SOS", Boolean.FALSE);
            break;
        case 3:
            setProperty(des + ".OPEN_DOOR_CODE", "1");
            setProperty(des + ".SWITCH_LIGHT_CODE", "");
            setProperty(des + ".FULLSCREEN_ON_RINGING", Boolean.TRUE);
            setProperty(des + ".SHOW_SOS", Boolean.TRUE);
            break;
        case 4:
            setProperty(des + ".OPEN_DOOR_CODE", "");
            setProperty(des + ".SWITCH_LIGHT_CODE", "");
            setProperty(des + ".FULLSCREEN_ON_RINGING", Boolean.FALSE);
            setProperty(des + ".SHOW_SOS", Boolean.FALSE);
            break;
        }
    }
}
