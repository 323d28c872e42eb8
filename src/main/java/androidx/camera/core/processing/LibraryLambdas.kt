package androidx.camera.core.processing

/**
 * The kind-switch runnables also hold lambdas of the libraries themselves (R8 merged them with the
 * app's). Their bodies are private to the library class in CameraX 1.5 / Room 2.8, so those kinds
 * run the library's own lambda method reflectively, by name, declared on owner or one of its
 * superclasses. Returns what the lambda returns.
 */
internal fun runLibraryLambda(owner: Class<*>, name: String, receiver: Any?, vararg args: Any?): Any? =
    generateSequence(owner) { it.superclass }
        .flatMap { it.declaredMethods.asSequence() }
        .first { it.name == name && it.parameterCount == args.size }
        .apply { isAccessible = true }
        .invoke(receiver, *args)

/** Reads a private field of a library object, by name. */
@Suppress("UNCHECKED_CAST")
internal fun <T> readLibraryField(owner: Class<*>, name: String, receiver: Any): T =
    owner.getDeclaredField(name).apply { isAccessible = true }.get(receiver) as T
