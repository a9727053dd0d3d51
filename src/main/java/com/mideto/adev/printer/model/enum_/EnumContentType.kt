package com.mideto.adev.printer.model.enum_

/**
 * Kind of a print element; the value is the "contenttype" of a template entry.
 */
enum class EnumContentType(val value: Int)
{
    STRING(0),
    IMAGE(1),
    COMMAND(2),
    GOODS_TABLE(3),
    TABLE(4),
    IMAGE_BLOCK(5);
}
