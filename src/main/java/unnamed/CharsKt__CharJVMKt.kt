/*
 * Root of the CharsKt inheritance chain; its companion declares the Char whitespace test, and the
 * subclasses add no members.
 */
package unnamed

open class CharsKt__CharJVMKt {

    companion object {

        /**
         * Returns 'true' if [this] character is a whitespace character and 'false' otherwise.
         */
        @JvmStatic
        fun Char.isWhitespace(): Boolean {
            // Also counts Unicode space separators such as U+00A0, which Character.isWhitespace rejects.
            return Character.isWhitespace(this) || Character.isSpaceChar(this)
        }
    }
}
