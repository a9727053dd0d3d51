package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IPaperCut

class PaperCut : IPaperCut{
    override fun Partial(): ByteArray = byteArrayOf()
    override fun Full(): ByteArray = byteArrayOf()
}
