/*
 * A ClassCastException subtype that can be built with or without a message. It is open, so it can
 * be subclassed.
 */
package unnamed

/**
 * Should be thrown to indicate that the code failed to cast an object to a different type.
 */
open class TypeCastException : ClassCastException {
    /**
     * No-arg form leaves the message null, as ClassCastException does.
     */
    constructor() : super()
    constructor(message: String) : super(message)
}
