/*
 * Builds the ESC/POS bytes that print a string as a QR code. Print runs fixed GS ( k commands in
 * order: model 2, module size as the enum's value plus 3, error level M, a store header sized to
 * the UTF-8 data, the data itself, then the print command.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.AddBytes
import com.mideto.adev.printer.model.enum_.EnumQrCodeSize
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IQrCode
import java.nio.charset.Charset

class QrCode: IQrCode {

    override fun Print(qrData: String): ByteArray {
        return Print(qrData, EnumQrCodeSize.SIZE_0)
    }

    override fun Print(qrData: String, qrCodeSize: EnumQrCodeSize): ByteArray {

        var commands: MutableList<Byte> = mutableListOf()


        // The store header has to come directly before the data, since its length counts those
        // data bytes.
        commands.addAll(ModelQr().asList())

        commands.addAll(Size(qrCodeSize).asList())

        commands.addAll(ErrorQr().asList())

        commands.addAll(StoreQr(qrData).asList())

        // The data is encoded as UTF-8, the same as in StoreQr, so the bytes sent match the
        // declared length.
        commands.addAll(qrData.toByteArray(Charset.forName("UTF-8")).asList())

        commands.addAll(PrintQr().asList())

        return commands.toByteArray()

    }

    // GS ( k pL pH cn fn: function 67 sets the module size
    private fun Size(size: EnumQrCodeSize): ByteArray = byteArrayOf(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43).AddBytes(byteArrayOf((size.value + 3).toByte()))

    // function 65: model 2
    private fun ModelQr(): ByteArray = byteArrayOf(0x1D, 0x28, 0x6B, 0x04, 0x00, 0x31, 0x41, 0x32, 0x00)

    // function 69: error correction level M
    private fun ErrorQr(): ByteArray = byteArrayOf(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, 0x31)


    private fun StoreQr(qrData: String): ByteArray {
        // The count covers the data plus the three bytes 31 50 30. For example, 300 data bytes
        // give 303, sent as pL 47 and pH 1.
        var length = qrData.toByteArray(Charset.forName("UTF-8")).size + 3
        val nFL = (length % 256).toByte()
        val nFH = (length / 256).toByte()
        // function 80 stores the data that follows
        var d = byteArrayOf(0x1D, 0x28, 0x6B)
        d = d.AddBytes(byteArrayOf(nFL))
        d = d.AddBytes(byteArrayOf(nFH))
        d = d.AddBytes(byteArrayOf(0x31, 0x50, 0x30))
        return d
    }

    // function 81 prints the stored symbol
    private fun PrintQr(): ByteArray = byteArrayOf(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30)

}
