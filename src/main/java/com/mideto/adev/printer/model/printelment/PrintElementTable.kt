/*
 * Describes a table print element whose rows go into content. It keeps separate fonts and
 * alignments for the head and the body, and a column structure list that starts empty. Subclasses
 * call the full constructor and then set their own content type.
 */
package com.mideto.adev.printer.model.printelment

import com.google.gson.JsonObject
import com.mideto.adev.printer.model.enum_.EnumContentType
import com.mideto.adev.printer.model.enum_.EnumTextAlign

open class PrintElementTable: PrintElementAbstract
{
    var dataStruct = arrayListOf<JsonObject>()
    var printHead = true
    var printSeparatorLine = true

    // LEFT applies only with the no-argument constructor; the full constructor defaults the head
    // to CENTER.
    var headTextAlign = EnumTextAlign.LEFT
    var bodyTextAlign = EnumTextAlign.LEFT

    var headFont: String? = null
    var bodyFont: String? = null

    // Leaves contentType at the base default; only the full constructor sets the TABLE type.
    constructor():super()
    {
    }

    constructor(index: Int, table: ArrayList<JsonObject>,
                printHead: Boolean=true,
                headFont: String? = null, headTextAlign: EnumTextAlign = EnumTextAlign.CENTER,
                bodyFont: String? = null, bodyTextAlign: EnumTextAlign = EnumTextAlign.LEFT):
            this()
    {
        this.index = index
        content = table
        contentType = EnumContentType.TABLE.value

        this.headTextAlign = headTextAlign
        this.headFont = headFont
        // Body font and alignment go into bodyFont and bodyTextAlign, which printing and ToJObject
        // read, and into the shared contentFont and textAlign.
        this.bodyFont = bodyFont
        this.bodyTextAlign = bodyTextAlign
        this.contentFont = bodyFont
        this.textAlign = bodyTextAlign.value
    }
}
