/*
 * Sends ESC/POS jobs to a Bluetooth device over an RFCOMM socket with the serial port profile
 * UUID. Jobs are built in the inherited _command, an EscPos in the given code page, and kept in
 * _buffer: print builds the whole job with createPrintByteData, printBitMap and openCashBox start
 * _command over, and the raw print sends the given bytes as they are. getByteData returns the same
 * job bytes without a device. Each send opens its own socket, writes printCount copies, flushes
 * and closes it.
 */
package com.mideto.adev.printer.printer.escpos

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.graphics.Bitmap
import com.mideto.adev.printer.model.enum_.EnumReceiptPaperSize
import com.mideto.adev.printer.printer.escpos.epsoncommands.EscPos
import java.util.UUID

/**
 * Bluetooth ESC/POS printer: every job goes through an RFCOMM socket (serial port profile).
 */
class BluetoothPrinter(codePage: String) : ESCPosPrinterAbstract() {

    init {
        // dicSeparator is keyed by the paper's column count: 32 maps to 32 and 48 maps to 65.
        dicSeparator[EnumReceiptPaperSize.PAPER_58MM.value] = 32
        dicSeparator[EnumReceiptPaperSize.PAPER_80MM.value] = 65
        _codePage = codePage
        _command = EscPos(_codePage)
    }

    /**
     * The job's bytes, printCount times, without a device.
     */
    fun getByteData(printCount: Int): ByteArray {
        createPrintByteData()
        var data = byteArrayOf()
        for (i in 0 until printCount) {
            // Example: printCount 2 with a 100-byte buffer gives 200 bytes; 0 or a negative count
            // gives an empty array.
            data += _buffer
        }
        return data
    }

    override fun print(printerName: Any?, printCount: Int, isTag: Boolean) {
        createPrintByteData()
        // The cast throws ClassCastException unless printerName is a BluetoothDevice.
        sendData(printerName as BluetoothDevice, _buffer, printCount)
    }

    override fun printBitMap(printerName: Any?, img: Bitmap?, printCount: Int) {
        _command.clear()
        printImg(img!!)
        _buffer = _command.printContent
        sendData(printerName as BluetoothDevice, _buffer, printCount)
    }

    override fun print(printerName: Any?, printCount: Int, buffer: ByteArray?) {
        _buffer = buffer!!
        sendData(printerName as BluetoothDevice, _buffer, printCount)
    }

    override fun openCashBox(printerName: Any?) {
        _command.clear()
        _command.openDrawer()
        _buffer = _command.printContent
        sendData(printerName as BluetoothDevice, _buffer, 1)
    }

    @SuppressLint("MissingPermission")
    private fun sendData(device: BluetoothDevice, buffer: ByteArray, printCount: Int) {
        // use closes the socket even when connect or a write throws, and the exception still
        // reaches the caller.
        device.createRfcommSocketToServiceRecord(SPP_UUID).use { socket ->
            socket.connect()
            val out = socket.outputStream
            for (i in 0 until printCount) {
                out.write(buffer)
            }
            out.flush()
        }
    }

    companion object {
        internal val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}
