package com.mideto.adev.printer.model.printelment

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.mideto.adev.printer.model.enum_.EnumContentType

class PrintElementImageBlock: PrintElementAbstract
{
    var y: Float = 0f
    var x: Float = 0f
    var width: Int = 0
    var height: Int =0

    constructor(): super()
    {
        contentType = EnumContentType.IMAGE_BLOCK.value
    }

    // decodeFile returns null when the file is missing or cannot be decoded; the content then
    // stays empty.
    constructor(imgPath: String): this(BitmapFactory.decodeFile(imgPath))

    // Position and size stay zero until the caller sets them.
    constructor(image: Bitmap?): this()
    {
        image?.let { content = it }
    }
}
