package serialization

/** The JSON key a field is written under; alternate, when not empty, is the other key it may carry. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class JsonName(val name: String, val alternate: String = "")
