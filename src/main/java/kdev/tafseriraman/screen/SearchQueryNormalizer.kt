package kdev.tafseriraman.screen

import c.a.t.e_2

/**
 * Lowercased and trimmed so case or extra spaces do not make a new query.
 */
internal object SearchQueryNormalizer : e_2<String, String> {
    override fun a(string: String): String {
        return string.toLowerCase().trim()
    }
}
