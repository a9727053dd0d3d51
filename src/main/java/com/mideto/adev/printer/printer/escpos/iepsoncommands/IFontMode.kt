/*
 * Supplies the bold on or off command for a state.
 */
package com.mideto.adev.printer.printer.escpos.iepsoncommands

import com.mideto.adev.printer.model.enum_.EnumPrinterModeState

interface IFontMode {
    fun Bold(state: EnumPrinterModeState): ByteArray
}
