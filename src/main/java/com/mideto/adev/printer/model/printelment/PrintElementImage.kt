package com.mideto.adev.printer.model.printelment

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.mideto.adev.printer.model.enum_.EnumContentType

// ToJObject is the base one: the bitmap itself is not serialised, only type and layout fields.
class PrintElementImage: PrintElementAbstract
{
    var _imgPath: String? = null
    constructor(): super()
    {
        contentType = EnumContentType.IMAGE.value
    }

    // decodeFile returns null when the file is missing or cannot be decoded; the content then
    // stays empty.
    constructor(index: Int, imgPath: String): this(index, BitmapFactory.decodeFile(imgPath))
    {
        // Set after the delegated constructor runs, so the Bitmap-only constructor leaves it null.
        _imgPath  = imgPath
    }
    constructor(index: Int, image: Bitmap?): this()
    {
        this.index = index
        image?.let { content = it }
    }
}
