/*
 * Provides a null-aware string comparison as a @JvmStatic extension on the companion, so Java code
 * calls it as a static method.
 */
package unnamed

open class StringsKt__StringsJVMKt : StringsKt__StringNumberConversionsKt() {

    companion object {

        /**
         * Compares two strings. [ignoreCase] indicates whether the method considers case when comparing the characters.
         */
        @JvmStatic
        fun String?.equalsOptionalCase(other: String?, ignoreCase: Boolean): Boolean {
            // Two nulls are equal; a null never equals a non-null string, and vice versa.
            if (this == null) {
                return other == null
            } else if (!ignoreCase) {
                // Exact comparison, so a null other gives false here.
                return this.equals(other)
            } else {
                // Compares each character pair while ignoring case, so "Abc" and "aBC" are equal.
                return this.equals(other, ignoreCase = true)
            }
        }
    }
}
