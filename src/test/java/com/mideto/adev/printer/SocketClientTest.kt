/*
 * Tests SocketClient against a local TestPrinters server: a connected client sends text and bytes
 * in order, and with nothing listening every call returns false.
 */
package com.mideto.adev.printer

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.ServerSocket
import java.util.concurrent.TimeUnit

class SocketClientTest {
    @Test
    fun sendsTextAndBytesToTheServer() {
        val (port, received) = TestPrinters.networkPrinter()
        val client = SocketClient("127.0.0.1", port)
        assertTrue(client.initConnect())
        assertTrue(client.sendMessage("票"))
        assertTrue(client.sendMessage(byteArrayOf(0x1D, 0x56, 0x01)))
        // Closing ends the server's read, which completes the future.
        assertTrue(client.closeConnect())
        assertArrayEquals("票".toByteArray() + byteArrayOf(0x1D, 0x56, 0x01), received.get(10, TimeUnit.SECONDS))
    }

    @Test
    fun nothingIsSentWithoutAConnection() {
        val closedPort = ServerSocket(0).use { it.localPort }
        val client = SocketClient("127.0.0.1", closedPort)
        assertFalse(client.initConnect())
        assertFalse(client.sendMessage("票"))
        assertFalse(client.sendMessage(byteArrayOf(1)))
    }
}
