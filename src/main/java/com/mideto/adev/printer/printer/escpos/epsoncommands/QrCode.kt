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


        commands.addAll(ModelQr().asList())

        commands.addAll(Size(qrCodeSize).asList())

        commands.addAll(ErrorQr().asList())

        commands.addAll(StoreQr(qrData).asList())

        commands.addAll(qrData.toByteArray(Charset.forName("UTF-8")).asList())

        commands.addAll(PrintQr().asList())

        return commands.toByteArray()

    }

    private fun Size(size: EnumQrCodeSize): ByteArray = AddBytes(byteArrayOf(), byteArrayOf((size.value + 3).toByte()))

    private fun ModelQr(): ByteArray = byteArrayOf()

    private fun ErrorQr(): ByteArray = byteArrayOf()


    private fun StoreQr(qrData: String): ByteArray {
        var length = qrData.length + 3
        val nFL = (length % 256).toByte()
        val nFH = (length / 256).toByte()
        var d = byteArrayOf()
        d = AddBytes(d, byteArrayOf(nFL))
        d = AddBytes(d, byteArrayOf(nFH))
        d = AddBytes(d, byteArrayOf())
        return d
    }

    private fun PrintQr(): ByteArray = byteArrayOf()

}
