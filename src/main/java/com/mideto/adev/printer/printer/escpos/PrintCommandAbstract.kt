package com.mideto.adev.printer.printer.escpos

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IAlignment
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IBarCode
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IDrawer
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IFontMode
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IFontWidth
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IImage
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IInitializePrint
import com.mideto.adev.printer.printer.escpos.iepsoncommands.ILineHeight
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IPaperCut
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IQrCode

/**
 * Subclasses or callers must assign every lateinit command before it is first read; reading one
 * that was never set throws UninitializedPropertyAccessException. The column counts start at 0
 * until they are configured.
 */
abstract class PrintCommandAbstract {

    //region Parametrii comenzi

    /**
     * Numar coloane font normal
     */
    var colsNormal = 0

    /**
     * Numar coloane font condensed
     */
    var colsCondensed = 0

    /**
     * Numar coloane font expanded
     */
    var colsExpanded = 0

    //endregion Parametrii comenzi

    // region Propietati

    /**
     * Comanda de initializare
     */
    lateinit var initializePrintCmd: IInitializePrint

    /**
     * Comanda de configurare a inaltimii de rand
     */
    lateinit var lineHeightCmd: ILineHeight

    /**
     * Comanda de configurare a latimii fontului
     */
    lateinit var fontWidthCmd: IFontWidth

    /**
     * Comanda de configurare a modului fontului
     */
    lateinit var fontModeCmd: IFontMode

    /**
     * Comanda de configurare a aliniamentului
     */
    lateinit var alignmentCmd: IAlignment

    /**
     * Comanda de deschidere a sertarului de bani
     */
    lateinit var drawerCmd: IDrawer

    /**
     * Comanda de printare a unei imagini
     */
    lateinit var imageCmd: IImage

    /**
     * Comanda de printare a unui cod de bare
     */
    lateinit var barCodeCmd: IBarCode

    /**
     * Comanda de printare a unui cod qr
     */
    lateinit var qrCodeCmd: IQrCode

    /**
     * Comanda de taiere a hartiei
     */
    lateinit var paperCutCmd: IPaperCut

    // endregion Propreties
    /**
     * Metoda care returneaza un byteArray de [count] separatoare de tipul [separatorChar]
     *
     * @param count Numarul de caractere.
     * @param separatorChar Caracterul de separare. Acesta este optional.
     */
    abstract fun separator(count: Int, separatorChar: Char = '-'): ByteArray
}
