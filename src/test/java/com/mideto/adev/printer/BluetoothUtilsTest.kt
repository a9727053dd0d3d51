/*
 * Tests BluetoothUtils against Robolectric's shadow Bluetooth adapter and device. It covers
 * turning Bluetooth on and asking to be discoverable, starting and stopping discovery, connecting
 * a client thread and sending text and bytes, and the failure paths. BluetoothUtils keeps its
 * client thread and socket in shared fields that the tests read and reset directly, so each test
 * must start from no connection. The connection tests wait on the client thread with join and then
 * poll the socket state, since connecting and shutting down finish on other threads.
 */
package com.mideto.adev.printer

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.ParcelUuid
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class BluetoothUtilsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The adapter the tests toggle through its shadow; it comes from the activity's
     * BluetoothManager service.
     */
    private val adapter = (activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    /**
     * Runs before each test: the permissions let the Bluetooth calls go through, and clearing both
     * shared fields keeps a connection from an earlier test from leaking into this one.
     */
    @Before
    fun noConnection() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        BluetoothUtils.mClientThread = null
        BluetoothUtils.mSocket = null
    }

    @Test
    fun openBluetoothEnablesTheAdapterAndAsksToBeDiscoverable() {
        shadowOf(adapter).setEnabled(false)
        assertFalse(BluetoothUtils.checkBleDevice(activity))
        BluetoothUtils.openBluetooth(activity)
        assertTrue(BluetoothUtils.checkBleDevice(activity))
        val request = shadowOf(activity).nextStartedActivity
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, request.action)
        // The discoverable request carries a 3600-second duration.
        assertEquals(3600, request.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0))
        // API 35's Bluetooth service has no getAddress() without arguments
        assertNull(BluetoothUtils.btAddressByReflection)
    }

    @Test
    fun searchTogglesDiscovery() {
        assertTrue(BluetoothUtils.searchBluetooth(activity))
        assertTrue(adapter.isDiscovering)
        // A second call while discovery is running returns false and stops it instead.
        assertFalse(BluetoothUtils.searchBluetooth(activity))
        assertFalse(adapter.isDiscovering)
        BluetoothUtils.searchBluetooth(activity)
        assertTrue(BluetoothUtils.stopSearthBltDevice(activity))
        assertFalse(adapter.isDiscovering)
    }

    @Test
    fun clientThreadConnectsThenMessagesGoToThePrinter() {
        val received = ByteArrayOutputStream()
        val device = TestPrinters.bluetoothPrinter(received)
        shadowOf(device).setUuids(arrayOf(ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB")))
        BluetoothUtils.startClientThread(device)
        // Waits at most 5 s for the connecting thread to end before the socket field is read.
        BluetoothUtils.mClientThread!!.join(5000)
        val socket = BluetoothUtils.mSocket!!
        assertTrue(socket.isConnected)

        BluetoothUtils.sendMessageHandle(activity, "票")
        BluetoothUtils.sendMessageHandle(byteArrayOf(0x1B, 0x40))
        // Both sends arrive in call order, and the text goes as the bytes of Kotlin's default
        // UTF-8 encoding.
        assertArrayEquals("票".toByteArray() + byteArrayOf(0x1B, 0x40), received.toByteArray())

        BluetoothUtils.shutdownClient()
        // Shutdown is polled for up to 50 × 100 ms = 5 s before the assertion.
        for (i in 0 until 50) if (socket.isConnected) Thread.sleep(100)
        assertFalse(socket.isConnected)
        // once shut down, sending no longer goes to the closed socket
        for (i in 0 until 50) if (BluetoothUtils.mSocket != null) Thread.sleep(100)
        assertThrows(Exception::class.java) { BluetoothUtils.sendMessageHandle(byteArrayOf(1)) }
    }

    @Test
    fun failedConnectionCanBeTriedAgain() {
        // a printer that has reported no service UUIDs yet, and whose socket refuses to connect
        val device = TestPrinters.bluetoothPrinter(ByteArrayOutputStream())
        // Every RFCOMM socket of a test is the same object, so closing it here makes the client
        // thread's connect fail.
        TestPrinters.bluetoothSocket(device).close()
        BluetoothUtils.startClientThread(device)
        val first = BluetoothUtils.mClientThread!!
        first.join(5000)
        BluetoothUtils.startClientThread(device)
        // After a failed attempt, a new client thread is started rather than the finished one
        // being kept.
        assertNotSame(first, BluetoothUtils.mClientThread)
    }

    @Test
    fun sendingWithoutAConnectionFails() {
        assertThrows(Exception::class.java) { BluetoothUtils.sendMessageHandle(byteArrayOf(1)) }
        // The Context overload does not throw; it reports the missing connection with a toast.
        BluetoothUtils.sendMessageHandle(activity, "hi")
        assertEquals("没有连接", ShadowToast.getTextOfLatestToast())
    }
}
