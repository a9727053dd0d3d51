/*
 * Builds ESC 3 n, which sets line spacing to n units, and ESC 2, which restores the default
 * spacing.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.printer.escpos.iepsoncommands.ILineHeight

class LineHeight : ILineHeight {

    override fun SetLineHeight(height: Byte): ByteArray = byteArrayOf(0x1B,0x33,height)

    override fun Normal(): ByteArray = byteArrayOf(0x1B,0x32)

}
