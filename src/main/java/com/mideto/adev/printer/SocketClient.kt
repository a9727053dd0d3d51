/*
 * Keeps one TCP connection to a printer at ip and port, and writes text or raw bytes to it. Call
 * initConnect first. Both sendMessage overloads write only while the socket and both streams are
 * set. closeConnect closes them and clears the fields, after which sends return false until the
 * next initConnect.
 */
package com.mideto.adev.printer

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket

class SocketClient(private val ip: String, private val port: Int) {
    private var sc: Socket? = null
    private var din: InputStream? = null
    private var dout: OutputStream? = null
    var progress: Progress? = null

    /**
     * True only when the socket and both streams are non-null.
     */
    private val isConnect: Boolean
        get() = sc != null && din != null && dout != null

    interface Progress {
        fun notify(progressPercentage: Int)
    }

    /**
     * depth counts the retries made when the connection check fails, and past 3 it throws. An
     * IOException while connecting returns false without retrying.
     */
    fun initConnect(depth: Int = 0): Boolean {
        if (depth > 3) throw Exception("连接打印机超时")
        try {
            sc = Socket(ip, port)
            din = sc!!.getInputStream()
            dout = sc?.getOutputStream()
            // Reads from din block for at most 10000 ms before timing out.
            sc?.setSoTimeout(10000)
            //校验一下连接
            return isConnect || initConnect(depth + 1)
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Returns false when not connected, when message is null, or when the write throws. The string
     * is sent as UTF-8 bytes.
     */
    fun sendMessage(message: String?): Boolean {
        var sent = false
        try {
            if (isConnect && message != null) {
                val msgBuffer = message.toByteArray()
                dout?.write(msgBuffer);
                dout?.flush()
                sent = true
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return sent
    }

    /**
     * Same rules as the String overload, but the bytes are written unchanged.
     */
    fun sendMessage(message: ByteArray?): Boolean {
        var sent = false
        try {
            if (isConnect && message != null) {

                dout?.write(message);
                dout?.flush()
                sent = true
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return sent
    }

    /**
     * If any close throws, the fields stay set and false is returned, so isConnect can still
     * report true.
     */
    fun closeConnect(): Boolean {
        var flag = false
        try {
            din?.close()
            dout?.close()

            sc?.close()
            sc = null
            din = null
            dout = null
            flag = true
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return flag
    }
}
