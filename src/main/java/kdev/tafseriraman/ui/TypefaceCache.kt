/*
 * Caches typefaces from the assets fonts folder in one map keyed by the font name's hashCode; the
 * TTF and OTF loaders share that key, so a second load of the same name returns the first face.
 */
package kdev.tafseriraman.ui

import android.content.res.AssetManager
import android.graphics.Typeface

/**
 * Global typeface cache keyed by font name.
 */
object TypefaceCache {

    private val cache = HashMap<Int, Typeface>()

    fun loadTtf(fontName: String, assets: AssetManager): Typeface =
        cache.getOrPut(fontName.hashCode()) {
            Typeface.createFromAsset(assets, "fonts/$fontName.ttf")
        }

    fun loadOtf(fontName: String, assets: AssetManager): Typeface =
        cache.getOrPut(fontName.hashCode()) {
            Typeface.createFromAsset(assets, "fonts/$fontName.otf")
        }
}
