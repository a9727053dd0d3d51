/*
 * Text alignment; the values 0, 1 and 2 are the ESC a parameters.
 */
package com.mideto.adev.printer.model.enum_

enum class EnumTextAlign(val value: Int)
{
    LEFT(0),
    CENTER(1),
    RIGHT(2);
}
