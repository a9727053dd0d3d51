/*
 * Mode switch whose value is the byte sent, as in ESC E.
 */
package com.mideto.adev.printer.model.enum_

enum class EnumPrinterModeState(val value: Int)
{
    ON(1),
    OFF(0);
}
