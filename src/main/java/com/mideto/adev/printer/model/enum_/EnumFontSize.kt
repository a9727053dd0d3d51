/*
 * Names integer font sizes; getByValue returns the entry with that value, or null if none matches.
 */
package com.mideto.adev.printer.model.enum_

enum class EnumFontSize(val value: Int)
{
    SUB_MICRO(7),
    MICRO(8),
    SUB_SMALL(9),
    SMALL(10),
    SUB_NORMAL(11),
    NORMAL(12),
    LARGE(15),
    HUGE(16);

    companion object
    {
        fun getByValue(value: Int) = values().firstOrNull { it.value == value }
    }
}
