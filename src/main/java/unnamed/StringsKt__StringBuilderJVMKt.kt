package unnamed

/**
 * Declares no members; only extends StringsKt__RegexExtensionsKt in the chain.
 */
open class StringsKt__StringBuilderJVMKt : StringsKt__RegexExtensionsKt()
