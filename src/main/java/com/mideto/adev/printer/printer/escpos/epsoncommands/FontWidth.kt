package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IFontWidth

class FontWidth : IFontWidth {

    // GS ! n: the high nibble is the width multiplier less one
    override fun Normal(): ByteArray = byteArrayOf(0x1D,0x21,0x00)

    override fun DoubleWidth2(): ByteArray = byteArrayOf(0x1D,0x21,0x10)

    override fun DoubleWidth3(): ByteArray = byteArrayOf(0x1D,0x21,0x20)

}
