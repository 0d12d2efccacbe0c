/*
 * Normalizes a search query by lowercasing it and trimming surrounding whitespace.
 */
package kdev.tafseriraman.screen

import io.reactivex.functions.Function

internal object SearchQueryNormalizer : Function<String, String> {
    override fun apply(string: String): String {
        return string.toLowerCase().trim()
    }
}
