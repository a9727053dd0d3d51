/*
 * Sends ESC/POS jobs to a network printer over raw TCP through SocketClient, with text in GB18030.
 * As in the Bluetooth printer, print builds the job into _buffer with the inherited
 * createPrintByteData, printBitMap and openCashBox start _command over, and the raw print sends
 * the given bytes as they are. Every path but netPrint uses port 9100. A failed connect or send is
 * thrown as IOException, and the connection is closed in every case.
 */
package com.mideto.adev.printer.printer.escpos

import android.graphics.Bitmap
import com.mideto.adev.printer.SocketClient
import com.mideto.adev.printer.model.enum_.EnumReceiptPaperSize
import com.mideto.adev.printer.printer.escpos.epsoncommands.EscPos
import java.io.IOException

/**
 * Network ESC/POS printer: every job goes over raw TCP to the printer's host and port.
 */
class ESCPOSPrinter : ESCPosPrinterAbstract() {

    init {
        // dicSeparator is keyed by column count: 32 maps to 32 and 48 maps to 65.
        dicSeparator[EnumReceiptPaperSize.PAPER_58MM.value] = 32
        dicSeparator[EnumReceiptPaperSize.PAPER_80MM.value] = 65
        _codePage = "GB18030"
        _command = EscPos(_codePage)
    }

    /**
     * Builds the job from dataSource and printItems and sends it printCount times.
     */
    fun netPrint(ip: String, printCount: Int, port: Int = 9100) {
        createPrintByteData()
        sendData(ip, port, _buffer, printCount)
    }

    /**
     * @param printerName the printer's host, reached on port 9100
     */
    override fun print(printerName: Any?, printCount: Int, isTag: Boolean) {
        // Always uses port 9100; call netPrint for any other port.
        netPrint(printerName as String, printCount)
    }

    override fun printBitMap(printerName: Any?, img: Bitmap?, printCount: Int) {
        _command.clear()
        printImg(img!!)
        _buffer = _command.printContent
        sendData(printerName as String, 9100, _buffer, printCount)
    }

    override fun print(printerName: Any?, printCount: Int, buffer: ByteArray?) {
        _buffer = buffer!!
        sendData(printerName as String, 9100, _buffer, printCount)
    }

    override fun openCashBox(printerName: Any?) {
        _command.clear()
        _command.openDrawer()
        _buffer = _command.printContent
        sendData(printerName as String, 9100, _buffer, 1)
    }

    @Throws(IOException::class)
    private fun sendData(ip: String, port: Int, buffer: ByteArray, printCount: Int) {
        val client = SocketClient(ip, port)
        // A false result from initConnect becomes an IOException, so the caller cannot mistake a
        // failed connect for a sent job.
        if (!client.initConnect()) throw IOException("Printer $ip:$port can't be reached")
        try {
            for (i in 0 until printCount) {
                if (!client.sendMessage(buffer)) throw IOException("Sending to printer $ip:$port failed")
            }
        } finally {
            // Runs when a send fails too, so the connection is closed before the IOException
            // leaves.
            client.closeConnect()
        }
    }
}
