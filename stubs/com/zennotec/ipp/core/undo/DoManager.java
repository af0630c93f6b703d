// Stand-in for the designer program: runs operations and keeps them as undo entries; the
// operations of a batch form one entry.
package com.zennotec.ipp.core.undo;

import com.zennotec.ipp.core.undo.impl.ConfigurationUpdateOperation;

import java.util.ArrayList;
import java.util.List;

public class DoManager
{
    private static final DoManager INSTANCE = new DoManager();

    private final List<List<ConfigurationUpdateOperation>> entries = new ArrayList<List<ConfigurationUpdateOperation>>();
    private List<ConfigurationUpdateOperation> batch;

    public static DoManager getInstance()
    {
        return INSTANCE;
    }

    public List<List<ConfigurationUpdateOperation>> getEntries()
    {
        return entries;
    }

    public void startBackwardBatch()
    {
        batch = new ArrayList<ConfigurationUpdateOperation>();
        entries.add(batch);
    }

    public void execute(ConfigurationUpdateOperation operation)
    {
        operation.run();
        if (batch != null)
        {
            batch.add(operation);
        }
        else
        {
            entries.add(List.of(operation));
        }
    }

    public void stopBackwardBatch()
    {
        batch = null;
    }
}
