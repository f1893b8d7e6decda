/*
 * Builds the page-view payload by extending the superclass map with the device country, constant
 * app and organisation labels, and the section and screen name taken from screenData.
 */
package com.valdavio.podiumpodcast.tracking

import android.content.Context
import java.util.HashMap

class PageViewEvent(context: Context, var screenData: ScreenData) : BaseEvent(context) {

    override fun getHashMap(): HashMap<String, Any> {
        val mHashMap = super.getHashMap()

        // Read when getHashMap runs, so it reflects the configuration locale at send time rather
        // than at construction.
        val pais: String = context.resources.configuration.locale.country

        mHashMap["nordetor.pais"] = pais
        mHashMap["nordetor.canal"] = "aplicacion_android"
        mHashMap["nordetor.organizacion"] = "nordetor"
        mHashMap["nordetor.producto"] = "podium"
        mHashMap["nordetor.dominio"] = "podiumpodcast.com"
        mHashMap["nordetor.unidadNegocio"] = "radio"
        mHashMap["nordetor.tematica"] = "convencional"
        mHashMap["nordetor.nombreApp"] = "po\u0301dium multipais android"
        mHashMap["nordetor.version"] = "1.2.5"
        mHashMap["nordetor.seccion"] = screenData.part
        mHashMap["nordetor.nombrePantalla"] = screenData.screenName

        return mHashMap
    }
}
