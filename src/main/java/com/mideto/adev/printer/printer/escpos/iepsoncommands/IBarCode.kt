/*
 * Barcode command interface; it declares no members.
 */
package com.mideto.adev.printer.printer.escpos.iepsoncommands

interface IBarCode
