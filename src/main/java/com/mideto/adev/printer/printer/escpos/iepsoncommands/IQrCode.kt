/*
 * Builds QR code commands for the data, with or without a given size.
 */
package com.mideto.adev.printer.printer.escpos.iepsoncommands

import com.mideto.adev.printer.model.enum_.EnumQrCodeSize

interface IQrCode {
    fun Print(qrData: String): ByteArray
    fun Print(qrData: String, qrCodeSize: EnumQrCodeSize): ByteArray
}
