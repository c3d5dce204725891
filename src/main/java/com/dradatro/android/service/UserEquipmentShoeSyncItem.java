/*
 * Runs the user's shoe-equipment sync when shoe tracking is enabled and logs any failure.
 */
package com.dradatro.android.service;

import android.content.Context;
import android.content.Intent;

import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.equipment.data.communication.UserEquipmentShoeSync;
import com.dradatro.android.modules.equipment.ShoeEquipmentUtil;

public class UserEquipmentShoeSyncItem extends SyncService.SyncTask
{
    @Override
    public void doSync(Intent intent, Context context, SyncService.SyncFinishedListener listener)
    {
        try
        {
            if (ShoeEquipmentUtil.isShoeTrackingEnabled())
            {
                (new UserEquipmentShoeSync(context)).sync();
            }
        }
        catch (Exception e)
        {
            LegacyLogger.error("UserEquShoeSyncItem", "doSync: ", e);
        }
        finally
        {
            // The listener is notified whether tracking was off, the sync finished or it threw, so
            // the task always completes.
            listener.onSyncFinished();
        }
    }
}
