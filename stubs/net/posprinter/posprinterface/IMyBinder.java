/*
 * Stand-in for the printer SDK (net.posprinter), which no registry serves: the binder that the
 * plug-in calls, with only the members it calls. PrinterService's binder implements it.
 */
package net.posprinter.posprinterface;

import android.content.Context;

public interface IMyBinder {
    /** Connects to the Bluetooth printer at the address; OnSucceed or OnFailed tells how it went. */
    void ConnectBtPort(String address, Context context, TaskCallback callback, StatusCallBack statusCallBack);

    /** Closes the current connection. */
    void DisconnectCurrentPort(TaskCallback callback);

    /** Writes each array that processData returns to the connected printer. */
    void WriteSendData(TaskCallback callback, ProcessData processData);
}
