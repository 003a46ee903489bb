/*
 * Declares StringsKt, which only extends StringsKt___StringsKt.
 */
package unnamed

class StringsKt : StringsKt___StringsKt()
