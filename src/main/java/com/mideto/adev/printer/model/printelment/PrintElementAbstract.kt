package com.mideto.adev.printer.model.printelment

import com.google.gson.JsonObject
import com.mideto.adev.printer.model.enum_.EnumTextAlign

/**
 * One element of a print template. dataMember names the data source key whose value it prints.
 */
abstract class PrintElementAbstract
{
    var index: Int = 0
    var contentType: Int = 0
    var textAlign: Int = EnumTextAlign.LEFT.value
    var contentFont: String? = null
    var dataMember: String = ""

    open var content: Any = ""

    open fun ToJObject(): JsonObject
    {
        val jsPrintElement = JsonObject()
        jsPrintElement.addProperty("index", index)
        jsPrintElement.addProperty("contenttype", contentType)
        jsPrintElement.addProperty("textalign", textAlign)
        jsPrintElement.addProperty("datamember", dataMember)
        return jsPrintElement
    }
}
