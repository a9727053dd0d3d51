/*
 * Stand-in for the printer SDK (net.posprinter), which no registry serves: the bound service whose
 * binder talks to a Bluetooth printer over an RFCOMM socket (serial port profile).
 */
package net.posprinter.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.StatusCallBack;
import net.posprinter.posprinterface.TaskCallback;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class PrinterService extends Service {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final PrinterBinder binder = new PrinterBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @SuppressLint("MissingPermission")
    public class PrinterBinder extends Binder implements IMyBinder {
        private BluetoothSocket socket;
        private StatusCallBack statusCallBack;

        @Override
        public synchronized void ConnectBtPort(String address, Context context, TaskCallback callback, StatusCallBack statusCallBack) {
            try {
                BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                BluetoothSocket newSocket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
                newSocket.connect();
                socket = newSocket;
                this.statusCallBack = statusCallBack;
            } catch (IOException | RuntimeException e) {
                callback.OnFailed();
                return;
            }
            callback.OnSucceed();
        }

        @Override
        public synchronized void DisconnectCurrentPort(TaskCallback callback) {
            if (socket == null) {
                callback.OnSucceed();
                return;
            }
            try {
                socket.close();
            } catch (IOException e) {
                callback.OnFailed();
                return;
            } finally {
                socket = null;
            }
            callback.OnSucceed();
        }

        @Override
        public synchronized void WriteSendData(TaskCallback callback, ProcessData processData) {
            if (socket == null) {
                callback.OnFailed();
                return;
            }
            try {
                OutputStream out = socket.getOutputStream();
                for (byte[] data : processData.processDataBeforeSend()) {
                    out.write(data);
                }
                out.flush();
            } catch (IOException e) {
                callback.OnFailed();
                statusCallBack.onDsiconnect();
                return;
            }
            callback.OnSucceed();
        }
    }
}
