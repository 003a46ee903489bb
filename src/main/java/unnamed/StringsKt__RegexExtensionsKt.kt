package unnamed

/**
 * Declares no members; only extends StringsKt__RegexExtensionsJVMKt in the chain.
 */
open class StringsKt__RegexExtensionsKt : StringsKt__RegexExtensionsJVMKt()
