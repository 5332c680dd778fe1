/*
 * Enumerates which tests and assignments a Rules object covers.
 */
package course.model

enum class TestScope {
    unknown, all_tests_assignments, tests_only, specific_tests_assignments
}
