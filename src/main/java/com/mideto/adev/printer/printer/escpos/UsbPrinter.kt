package com.mideto.adev.printer.printer.escpos

import android.graphics.Bitmap
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint

import com.mideto.adev.printer.model.enum_.EnumReceiptPaperSize
import com.mideto.adev.printer.printer.escpos.epsoncommands.EscPos

class UsbPrinter(
    codePage: String,
    pUsbEndpoint: UsbEndpoint
) : ESCPosPrinterAbstract() {

    private var usbEndpoint: UsbEndpoint

    //constructor
    init {
        dicSeparator[EnumReceiptPaperSize.PAPER_58MM.value] = 32
        dicSeparator[EnumReceiptPaperSize.PAPER_80MM.value] = 65
        // The code page must be set first, because the EscPos command builder is created from
        // _codePage on the next line.
        _codePage = codePage
        _command = EscPos(_codePage)
        usbEndpoint = pUsbEndpoint
    }

    /**
     * Metoda optional care poate fi folosite pentru deschiderea cutiei
     *
     * @param usbDeviceConnection Conexiunera la device-ul USB.
     */
    override fun openCashBox(usbDeviceConnection: Any?) {
        // The builder is cleared first so that content left from an earlier job is not sent along
        // with the drawer pulse.
        _command.clear()
        _command.openDrawer()
        _buffer = _command.printContent
        // The argument is cast to UsbDeviceConnection, which throws ClassCastException for any
        // other type. The drawer command is sent once.
        sendData(
            usbDeviceConnection as UsbDeviceConnection,
            _buffer,
            1
        )
    }

    /**
     * Metoda care printeaza o imagine odata cu citirea datelor printer-ului
     *
     * @param usbDeviceConnection Conexiunea cu device-ul USB
     * @param img                 Imaginea de tip Bitmap
     * @param printCount          Numarul de copii
     */
    override fun printBitMap(usbDeviceConnection: Any?, img: Bitmap?, printCount: Int) {
        _command.clear()
        _command.image(img!!)
        _buffer = _command.printContent
        sendData(
            usbDeviceConnection as UsbDeviceConnection,
            _buffer,
            printCount
        )
    }


    /**
     * Metoda care printeaza datele din bufferul de printare
     *
     * @param usbDeviceConnection Conexiunea cu device-ul USB.
     * @param printCount          Numarul de copii.
     * @param buffer              Bufferul de printare.
     */
    override fun print(usbDeviceConnection: Any?, printCount: Int, buffer: ByteArray?) {
        // The buffer is stored first because sendData transmits _buffer, not the value passed
        // in.
        _buffer = buffer!!
        sendData(
            usbDeviceConnection as UsbDeviceConnection,
            _buffer,
            printCount
        )
    }

    /**
     * Metoda care printeaza datele din bufferul de printare
     *
     * @param usbDeviceConnection Conexiunea cu device-ul USB.
     * @param printCount          Numarul de copii.
     * @param isTag               Parametru care specifica tipul. Tag printer.
     */
    override fun print(usbDeviceConnection: Any?, printCount: Int, isTag: Boolean) {
        super.createPrintByteData()
        sendData(
            usbDeviceConnection as UsbDeviceConnection,
            _buffer,
            printCount
        )
    }

    /**
     * 发送数据Data
     *
     * @throws SecurityException
     * @throws Exception
     */
    private fun sendData(
        usbDeviceConnection: UsbDeviceConnection,
        buffer: ByteArray,
        printCount: Int
    ) {
        // Each copy is sent as its own bulk transfer of _buffer, so a printCount of 0 or less
        // sends nothing. A timeout of 0 makes bulkTransfer wait with no time limit.
        for (i in 0 until printCount) {
            usbDeviceConnection.bulkTransfer(usbEndpoint, _buffer, _buffer.size, 0)
        }
    }
}
