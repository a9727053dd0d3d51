package com.mideto.adev.printer.model.enum_

/**
 * Label sizes for TSPL; the value is "width,height".
 */
enum class EnumLabelType(val value: String)
{
    LABLE_NORAML("40mm,30mm"),
    LABLE_LARGE("40mm,60mm"),
    TIP_NORMAL("70mm,38mm");
}
