package unnamed

/**
 * Declares no members; only extends the chain below StringsKt__IndentKt.
 */
open class StringsKt__RegexExtensionsJVMKt : StringsKt__IndentKt()
