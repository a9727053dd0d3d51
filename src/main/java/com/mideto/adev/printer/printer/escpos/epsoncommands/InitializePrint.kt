/*
 * Returns ESC @, the two bytes that reset the printer to its default settings.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IInitializePrint

class InitializePrint : IInitializePrint {

    override fun Initialize(): ByteArray = byteArrayOf(0x1B,0x40)

}
