/*
 * Builds a goods table print element: a table element tagged with the goods-table content type,
 * which can also carry a column structure, and is written out as a flat JSON object. Each
 * constructor sets the content type after the base constructor has run, because the full base
 * table constructor sets the plain table type. The column structure goes into the config field as
 * one JSON string, not as a nested array, and the rows held in content are not among the written
 * fields.
 */
package com.mideto.adev.printer.model.printelment

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mideto.adev.printer.model.enum_.EnumContentType
import com.mideto.adev.printer.model.enum_.EnumTextAlign

class PrintElementGoodsDataTable: PrintElementTable
{
    var spanColumnName:String?=null

    constructor():super()
    {
        contentType = EnumContentType.GOODS_TABLE.value
    }

    constructor(
        index: Int,
        table: ArrayList<JsonObject>,
        printHead: Boolean = true,
        headFont: String? = null, headTextAlign: EnumTextAlign = EnumTextAlign.CENTER,
        bodyFont: String? = null, bodyTextAlign: EnumTextAlign = EnumTextAlign.LEFT):
            super(index, table, printHead, headFont, headTextAlign, bodyFont, bodyTextAlign)
    {
        contentType = EnumContentType.GOODS_TABLE.value
    }

    constructor(
        index: Int,
        table: ArrayList<JsonObject>, dataStruct: ArrayList<JsonObject>,
        printHead: Boolean = true,
        headFont: String? = null, headTextAlign: EnumTextAlign = EnumTextAlign.CENTER,
        bodyFont: String? = null, bodyTextAlign: EnumTextAlign = EnumTextAlign.LEFT):
            super(index, table, printHead, headFont, headTextAlign, bodyFont, bodyTextAlign)
    {
        contentType = EnumContentType.GOODS_TABLE.value
        // Replaces the empty list that the base class starts with, so that config carries these
        // column definitions.
        super.dataStruct = dataStruct
    }

    override fun ToJObject(): JsonObject
    {
        // Gson turns the whole list into a single string, so the reader must parse config a second
        // time to get the columns.
        val dataStructString = Gson().toJson(dataStruct)
        val pet = JsonObject()
        pet.addProperty("index", index)
        pet.addProperty("contenttype", contentType)
        pet.addProperty("headtextalign", headTextAlign.value)
        pet.addProperty("bodytextalign", bodyTextAlign.value)
        pet.addProperty("datamember", dataMember)
        pet.addProperty("printhead", printHead)
        pet.addProperty("printseparatorline", printSeparatorLine)
        pet.addProperty("headfont", headFont)
        pet.addProperty("bodyfont", bodyFont)
        pet.addProperty("config", dataStructString)
        return pet
    }
}
