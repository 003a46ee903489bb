package unnamed

/**
 * Should be thrown to indicate that the code encountered an unexpected null value.
 */
open class KotlinNullPointerException : NullPointerException()
