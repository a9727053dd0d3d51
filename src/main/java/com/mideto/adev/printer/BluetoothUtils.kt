/*
 * Holds one process-wide Bluetooth client connection and some adapter helpers. startClientThread
 * builds an RFCOMM socket, stores it in mSocket and connects it on a background thread. Both
 * sendMessageHandle overloads then write to that socket, and shutdownClient closes it and clears
 * it. mSocket and mClientThread are shared by every caller, so only one connection exists at a
 * time. mSocket is set as soon as the thread is constructed, before connect() finishes, and after
 * shutdownClient or a failed connect a new startClientThread call is needed.
 */
package com.mideto.adev.printer

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothServerSocket
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.annotation.RequiresPermission
import com.mideto.adev.printer.printer.escpos.BluetoothPrinter
import java.io.IOException
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.util.UUID

object BluetoothUtils {
    /**
     * 本地蓝牙设备
     */
    private var mBluetoothAdapter: BluetoothAdapter? = null

    /**
     * 通讯Socket
     */
    var mSocket: BluetoothSocket? = null

    /**
     * 客户端连线通道
     */
    var mClientThread: ClientThread? = null
    /**
     * Looks the adapter up through the system BluetoothManager on every call and keeps the latest
     * result; getAdapter() gives null on hardware without Bluetooth.
     */
    fun getBluetoothAdapter(context: Context): BluetoothAdapter? {
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        mBluetoothAdapter = bluetoothManager.getAdapter()
        return mBluetoothAdapter
    }

    /**
     * 检查蓝牙设备
     *
     * @param context 上下文（Context）
     * @return 是否支持并已开启蓝牙设备
     */
    fun checkBleDevice(context: Context): Boolean {
        if (getBluetoothAdapter(context) == null) {
            return false
        }
        // True only when an adapter exists and is switched on.
        return getBluetoothAdapter(context)!!.isEnabled
    }

    /**
     * 开启蓝牙设备
     *
     * @param context 上下文（Context）
     */
    @SuppressLint("MissingPermission")
    fun openBluetooth(context: Context) {
        // 3600 seconds keeps the device discoverable for one hour.
        openBluetooth(context, 3600)
    }

    /**
     * 开启蓝牙设备
     *
     * @param context 上下文（Context）
     * @param time 可被发现的时长（秒）
     */
    @SuppressLint("MissingPermission")
    fun openBluetooth(context: Context, time: Int) {
        try {
            // When there is no adapter, enable() is skipped but the discoverability request is
            // still sent; that request asks the user through a system dialog.
            getBluetoothAdapter(context)?.enable()
            val discoverableIntent = Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE)
            discoverableIntent.putExtra(
                BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
                time
            )
            context.startActivity(discoverableIntent)
        }catch (e:SecurityException){
            throw e
        }
    }
    /**
     * 搜索蓝牙设备
     *
     * @param context 上下文（Context）
     * @return 操作情况
     */
    @SuppressLint("MissingPermission")
    fun searchBluetooth(context: Context): Boolean {
        try{
            // Acts as a toggle: a running scan is cancelled and false is returned, otherwise a new
            // scan starts and startDiscovery's result is returned.
            return if(getBluetoothAdapter(context)!!.isDiscovering){
                stopSearthBltDevice(context)
                false
            }else{
                getBluetoothAdapter(context)!!.startDiscovery()
            }
        }catch (e: SecurityException){
            throw e;
        }
    }
    /**
     * 停止搜索设备
     * @param context 上下文(Context)
     */
    @SuppressLint("MissingPermission")
    fun stopSearthBltDevice(context: Context):Boolean {
        try {
            return getBluetoothAdapter(context)!!.cancelDiscovery()
        }catch (e:SecurityException){
            throw e
        }
    }
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    fun startClientThread(device: BluetoothDevice){
        try {
            // The check is repeated inside the lock so that a caller who waited on it does not
            // start a second thread once the first has set mClientThread. While a thread is set,
            // later calls do nothing, even for another device.
            if (mClientThread == null) {
                synchronized(this) {
                    if (mClientThread == null) {
                        // Uses the first service UUID the device reported, or the serial port
                        // profile's while it has reported none.
                        val uuid: UUID = device.uuids?.firstOrNull()?.getUuid() ?: BluetoothPrinter.SPP_UUID
                        mClientThread = ClientThread(
                            device,
                            uuid
                        )
                        mClientThread!!.start()
                    }
                }
            }
        }catch (e:SecurityException){
            throw e
        }
    }
    /**
     * Constructing an instance replaces mSocket with a new, unconnected socket for the given
     * device; start() then connects it.
     */
    class ClientThread(device: BluetoothDevice, uuid:UUID) :Thread(){
        @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
        override fun run() {
            try{
                // connect() blocks until it succeeds or fails, which is why it runs on its own
                // thread; when it fails, a later startClientThread may connect again.
                mSocket?.connect()
            }catch (e:SecurityException){
                // A permission failure leaves mClientThread set, so startClientThread will not try
                // again until shutdownClient clears it.
                e.printStackTrace()
            }catch (e:IOException){
                e.printStackTrace()
                // Clearing the field lets startClientThread build a new thread and socket; until
                // then the unconnected socket stays in mSocket.
                mClientThread = null
            }
        }
        init {
            try {
                mSocket = device.createRfcommSocketToServiceRecord(uuid)
            }catch (e:SecurityException){
                throw e
            }
        }
    }
    private var mServerSocket: BluetoothServerSocket? = null
    /**
     * 发送消息处理
     */
    fun sendMessageHandle(context: Context, msg: String) {
        // A missing socket is reported to the user as a short toast rather than an exception.
        if (mSocket == null) {
            Toast.makeText(
                context,
                "没有连接",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        try {
            val os = mSocket?.outputStream
            // Encodes with Kotlin's default UTF-8, unlike the IBM850 used by AddBytes; write
            // errors are only logged, so the caller gets no sign of failure.
            os?.write(msg.toByteArray())
            os?.flush()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike the Context overload, throws when there is no socket or the write fails.
     */
    @Throws(Exception::class)
    fun sendMessageHandle(msg: ByteArray) {
        if (mSocket == null) {
            throw Exception(
                "没有连接"
            )
        }
        try {
            val os = mSocket!!.outputStream
            os?.write(msg)
            os?.flush()
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * 停止客户端连接
     */
    fun shutdownClient() {
        // Runs on a background thread, so the socket may still be open when this returns; then
        // mClientThread and mSocket are cleared, so startClientThread connects anew.
        object : Thread() {
            override fun run() {
                if (mClientThread != null) {
                    // Closing the socket below is what aborts a connect() still blocking in the
                    // client thread.
                    mClientThread!!.interrupt()
                    mClientThread = null
                }
                if (mSocket != null) {
                    try {
                        mSocket!!.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    mSocket = null
                }
            }
        }.start()
    }
    /**
     * Reads the default adapter's private mService field by reflection and calls its getAddress
     * method. Returns that text, or null when the service is absent, the call returns null, or one
     * of the caught reflection errors occurs.
     */
    @get:SuppressLint("MissingPermission", "DiscouragedPrivateApi")
    val btAddressByReflection: String?
        get() {
            var field: Field
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            try {
                field = BluetoothAdapter::class.java.getDeclaredField("mService")
                field.isAccessible = true
                val bluetoothManagerService = field[bluetoothAdapter]
                if (bluetoothManagerService == null) {
                    return null
                }
                val getAddress = bluetoothManagerService.javaClass.getMethod("getAddress")
                if (getAddress != null) {
                    val obj = getAddress.invoke(bluetoothManagerService)
                    if (obj != null) {
                        return obj.toString()
                    }
                }
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
            return null
        }
}
