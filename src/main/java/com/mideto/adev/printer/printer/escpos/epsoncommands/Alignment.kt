/*
 * Builds the ESC a commands: 0 aligns left, 1 centers and 2 aligns right.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IAlignment

class Alignment : IAlignment {

    // ESC a n
    override fun Left(): ByteArray = byteArrayOf(0x1B,0x61,0x00)

    override fun Center(): ByteArray = byteArrayOf(0x1B,0x61,0x01)

    override fun Right(): ByteArray = byteArrayOf(0x1B,0x61,0x02)

}
