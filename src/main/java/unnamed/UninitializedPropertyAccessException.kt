/*
 * A RuntimeException that can be built with or without a message. Unlike TypeCastException it is
 * final, since a Kotlin class is final unless marked open.
 */
package unnamed

/**
 * Should be thrown to indicate an unexpected runtime exception occurred.
 */
class UninitializedPropertyAccessException : RuntimeException {
    /**
     * No-arg form leaves the message null, as RuntimeException does.
     */
    constructor() : super()
    constructor(message: String) : super(message)
}
