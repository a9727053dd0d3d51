package com.mideto.adev.printer

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PipedOutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * The printers' stand-ins: Robolectric's shadow Bluetooth device and socket, and a TCP server
 * socket on this machine.
 */
object TestPrinters {
    const val ADDRESS = "00:11:22:33:44:55"

    /** A Bluetooth printer: its socket records what it receives into the returned stream. */
    fun bluetoothPrinter(received: ByteArrayOutputStream): BluetoothDevice {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)
        shadowOf(bluetoothSocket(device)).setOutputStream(object : PipedOutputStream() {
            override fun write(b: Int) = received.write(b)
            override fun write(b: ByteArray, off: Int, len: Int) = received.write(b, off, len)
        })
        return device
    }

    /** Robolectric hands out one socket for every RFCOMM connection of a test. */
    fun bluetoothSocket(device: BluetoothDevice): BluetoothSocket =
        device.createRfcommSocketToServiceRecord(UUID.randomUUID())

    /** A network printer on 127.0.0.1: the future gives all that one connection sent. */
    fun networkPrinter(port: Int = 0): Pair<Int, Future<ByteArray>> {
        val server = ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))
        val received = Executors.newSingleThreadExecutor().submit<ByteArray> {
            server.use { it.accept().use { client -> client.getInputStream().readBytes() } }
        }
        return server.localPort to received
    }
}
