package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IDrawer

class Drawer : IDrawer {

    // ESC p m t1 t2: pulse on pin 2, 50 ms on and 500 ms off
    override fun Open(): ByteArray = byteArrayOf(0x1B,0x70,0x00,0x19,0xFA.toByte())

}
