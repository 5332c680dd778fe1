/*
 * Pins two AppUtils helpers to fixed inputs: extractHost returns a lower-cased host without path
 * or query, and getFileTypeCategory picks a numeric category from the extension, ignoring case and
 * any query.
 */
package app.util2

import org.junit.Assert.assertEquals
import org.junit.Test

class AppUtilsTest {

    @Test
    fun extractHostKeepsTenantsOfTheBaseAndCutsOtherUrlsToTheirHost() {
        assertEquals("acme.example.com", AppUtils.extractHost("example.com", "https://Acme.Example.com"))
        assertEquals("learn.other.org", AppUtils.extractHost("example.com", "http://learn.other.org/courses?id=1"))
    }

    @Test
    fun fileTypeCategoryComesFromTheLastExtension() {
        assertEquals(2, AppUtils.getFileTypeCategory(null, "photo.JPG"))
        assertEquals(4, AppUtils.getFileTypeCategory(null, "clip.mp4"))
        assertEquals(5, AppUtils.getFileTypeCategory(null, "notes.pdf?v=1"))
        // Only the last extension counts, so "gz" is looked up, and it falls in the same category
        // as a name with no extension.
        assertEquals(7, AppUtils.getFileTypeCategory(null, "archive.tar.gz"))
        assertEquals(7, AppUtils.getFileTypeCategory(null, "README"))
    }
}
