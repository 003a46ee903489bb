package unnamed

/**
 * Top of the string helper chain (StringsKt__RegexExtensionsJVMKt … StringsKt); declares no members.
 */
open class StringsKt__IndentKt
