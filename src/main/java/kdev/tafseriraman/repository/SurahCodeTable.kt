/*
 * Holds a fixed map from surah number 1..114 to a one-character code string, which
 * DataRepository's page mapper reads when it meets a header item. The codes are not unique: for
 * example, surah 1 and surah 32 both map to "0", so a code cannot be turned back into a surah
 * number. A number outside 1..114 gets null from the map, and the mapper replaces that with an
 * empty string.
 */
package kdev.tafseriraman.repository

/**
 * Code string for each surah number, 1 to 114.
 */
object SurahCodeTable {

    /**
     * The map is built once, on first access to the object, and it is read-only.
     */
    val codes: Map<Int, String> = mapOf(
        1   to "0" ,  2  to "2" ,  3   to "4" ,  4   to "6" ,  5  to "8" ,
        6   to "A" ,  7  to "C" ,  8   to "E" ,  9   to "G" , 10  to "I" ,
        11  to "K" , 12  to "M" , 13  to "O" , 14  to "Q" , 15  to "S" ,
        16  to "U" , 17  to "W" , 18  to "Y" , 19  to "a" , 20  to "c" ,
        21  to "e" , 22  to "g" , 23  to "i" , 24  to "k" , 25  to "m" ,
        26  to "o" , 27  to "q" , 28  to "s" , 29  to "u" , 30  to "w" ,
        31  to "y" , 32  to "0" , 33  to "2" , 34  to "4" , 35  to "6" ,
        36  to "8" , 37  to "A" , 38  to "C" , 39  to "E" , 40  to "G" ,
        41  to "I" , 42  to "K" , 43  to "M" , 44  to "O" , 45  to "Q" ,
        46  to "S" , 47  to "U" , 48  to "W" , 49  to "Y" , 50  to "a" ,
        51  to "c" , 52  to "e" , 53  to "g" , 54  to "i" , 55  to "k" ,
        56  to "m" , 57  to "o" , 58  to "q" , 59  to "s" , 60  to "u" ,
        61  to "w" , 62  to "y" , 63  to "0" , 64  to "2" , 65  to "4" ,
        66  to "6" , 67  to "8" , 68  to "A" , 69  to "C" , 70  to "E" ,
        71  to "G" , 72  to "I" , 73  to "K" , 74  to "M" , 75  to "O" ,
        76  to "Q" , 77  to "S" , 78  to "U" , 79  to "W" , 80  to "Y" ,
        81  to "a" , 82  to "c" , 83  to "e" , 84  to "g" , 85  to "i" ,
        86  to "k" , 87  to "m" , 88  to "o" , 89  to "q" , 90  to "s" ,
        91  to "u" , 92  to "w" , 93  to "y" , 94  to "0" , 95  to "2" ,
        96  to "4" , 97  to "6" , 98  to "8" , 99  to "A" , 100 to "C" ,
        101 to "E" , 102 to "G" , 103 to "I" , 104 to "K" , 105 to "M" ,
        106 to "O" , 107 to "Q" , 108 to "S" , 109 to "U" , 110 to "W" ,
        111 to "Y" , 112 to "a" , 113 to "c" , 114 to "e"
    )
}
