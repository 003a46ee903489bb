/*
 * Provides trim for any CharSequence as a @JvmStatic companion extension. It tests each character
 * with the isWhitespace imported from CharsKt__CharJVMKt.
 */
package unnamed

import unnamed.CharsKt__CharJVMKt.Companion.isWhitespace

open class StringsKt__StringsKt : StringsKt__StringsJVMKt() {

    companion object {

        /**
         * Returns a [CharSequence] in which whitespaces are removed from both beginning and end of the input.
         * A character is considered a whitespace if:
         *
         * * it is a whitespace (``Character.isWhitespace()``), or
         * * it is a space (``Character.isSpaceChar()``)
         */
        @JvmStatic
        fun CharSequence.trim(): CharSequence {
            var fromIndex = 0
            // toIndex is inclusive. For an empty input it starts at -1, so the loop never runs and
            // the result is subSequence(0, 0).
            var toIndex = length - 1
            var startFound = false
            // Scans forward to the first non-blank char, then backward from the end. Example: " ab
            // " gives fromIndex 1, toIndex 2, so "ab". Empty or all-blank input returns an empty
            // sequence.
            while (fromIndex <= toIndex) {
                // Each pass tests one index: fromIndex until a non-blank character is found, then
                // toIndex.
                val index = if (!startFound) fromIndex else toIndex
                val match = get(index).isWhitespace()
                if (!startFound) {
                    if (!match) startFound = true else fromIndex += 1
                } else {
                    if (!match) break else toIndex -= 1
                }
            }
            // Example: for "   " (length 3), fromIndex climbs past every blank to 3 while toIndex
            // stays 2, so subSequence(3, 3) is empty.
            return subSequence(fromIndex, toIndex + 1)
        }
    }
}
