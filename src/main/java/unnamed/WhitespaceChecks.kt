package unnamed

open class WhitespaceChecks {

    companion object {

        /**
         * Returns 'true' if [this] character is a whitespace character and 'false' otherwise.
         */
        @JvmStatic
        fun Char.isBlankChar(): Boolean {
            // Also counts Unicode space separators such as U+00A0, which isWhitespace rejects.
            return Character.isWhitespace(this) || Character.isSpaceChar(this)
        }
    }
}
