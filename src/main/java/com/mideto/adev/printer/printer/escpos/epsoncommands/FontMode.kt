/*
 * ESC E n command: n is 1 for bold on and 0 for off, taken from EnumPrinterModeState.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.model.enum_.EnumPrinterModeState
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IFontMode

class FontMode : IFontMode {

    // ESC E n
    override fun Bold(state: EnumPrinterModeState): ByteArray = byteArrayOf(0x1B,0x45,state.value.toByte())

}
