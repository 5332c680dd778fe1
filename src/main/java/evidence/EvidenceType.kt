package evidence

/** What a snapshot is kept as evidence of. */
enum class EvidenceType {
    testevidence
}
