// Stand-in for the designer program: the description of one data point of an application.
package com.zennotec.ipp.core.properties;

public class DataPointDescriptor
{
    public enum DataPointType
    {
        IN
    }

    private String id;
    private int dpNumber;
    private String dataPointNameKey;
    private String knxFlagsEx;
    private DataPointType type;
    private Type defaultDataType;
    private String visibleCondition;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setDpNumber(int dpNumber)
    {
        this.dpNumber = dpNumber;
    }

    public String getDataPointNameKey()
    {
        return dataPointNameKey;
    }

    public void setDataPointNameKey(String dataPointNameKey)
    {
        this.dataPointNameKey = dataPointNameKey;
    }

    public void setKnxFlagsEx(String knxFlagsEx)
    {
        this.knxFlagsEx = knxFlagsEx;
    }

    public void setType(DataPointType type)
    {
        this.type = type;
    }

    public void setDefaultDataType(Type defaultDataType)
    {
        this.defaultDataType = defaultDataType;
    }

    public String getVisibleCondition()
    {
        return visibleCondition;
    }

    public void setVisibleCondition(String visibleCondition)
    {
        this.visibleCondition = visibleCondition;
    }
}
