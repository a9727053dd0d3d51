/*
 * Returns GS V with mode 1 for a partial cut or mode 0 for a full cut.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IPaperCut

class PaperCut : IPaperCut{
    override fun Partial(): ByteArray = byteArrayOf(0x1D,0x56,0x01)
    override fun Full(): ByteArray = byteArrayOf(0x1D,0x56,0x00)
}
