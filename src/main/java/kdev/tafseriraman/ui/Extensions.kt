/*
 * Shared UI helpers: a += operator for CompositeDisposable, juz titles built from string
 * resources, conversion of ASCII digits to Arabic-script digits, and activity start and finish
 * with slide animations.
 */
package kdev.tafseriraman.ui

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.disposables.CompositeDisposable
import kdev.tafseriraman.QuranApplication
import kdev.tafseriraman.R

operator fun CompositeDisposable.plusAssign(disposable: io.reactivex.disposables.Disposable) {
    add(disposable)
}

/**
 * Juz 21..29 join twenty1 with a ones word, so juz 23 gives twenty1 + " و " + onesResIds[2].
 * Values outside 1..30 leave only the juz prefix and a space. The prefix comes from
 * resourceStrings, so QuranApp.init must have filled it.
 */
fun getJuzTitle(juz: Int): String {
    val app = QuranApplication.getApplication()
    val juzName = when {
        juz in 1..9 -> app.getString(QuranApp.onesResIds[juz - 1])
        juz in 10..20 -> app.getString(QuranApp.tensResIds[juz - 10])
        juz in 21..29 -> app.getString(R.string.twenty1) + " و " +
                app.getString(QuranApp.onesResIds[juz - 21])
        juz == 30 -> app.getString(R.string.thirdy)
        else -> ""
    }
    return QuranApp.resourceStrings[R.string.juzi]+ " " + juzName
}

/**
 * Digits are replaced one by one, so 305 becomes ٣۰٥, and a minus sign is left as it is.
 */
fun Int.toArabicNumerals(): String = toArabicDigits(toString())

// Replaces ASCII digits with Arabic-script digits
private fun toArabicDigits(input: String): String = input
    .replace("0", "۰")
    .replace("1", "١")
    .replace("2", "٢")
    .replace("3", "٣")
    .replace("4", "٤")
    .replace("5", "٥")
    .replace("6", "٦")
    .replace("7", "٧")
    .replace("8", "٨")
    .replace("9", "٩")

fun String.toKurdish(): String = toArabicDigits(this)

fun startScreen(activity: AppCompatActivity, intent: Intent) {
    activity.startActivity(intent)
    activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
}

fun finishScreen(activity: AppCompatActivity) {
    activity.finish()
    activity.overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1)
}
