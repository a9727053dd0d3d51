package com.mideto.adev.printer.model.enum_

/**
 * Commands of a COMMAND element; the value is its "content".
 */
enum class EnumPrintCommand(val value: Int)
{
    ADD_SEPARATOR_LINE(0),
    ADD_EMPTY_LINE(1);
}
