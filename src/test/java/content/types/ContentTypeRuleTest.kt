/*
 * Each case builds a Lesson that delegates to an empty CourseUnitJson. It overrides only the kind,
 * the embed code and the course settings, then checks the ContentType that getItemType picks from
 * them.
 */
package content.types

import com.ixnolor.android.core.platform.data.entities.generated.unit.CourseUnitJson
import course.model.ContentKind
import course.model.ContentType
import course.model.CourseSettings
import course.model.Lesson
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test

/** How a unit's content type is worked out from its kind, embed code and provider. */
class ContentTypeRuleTest {

    /**
     * A JDK dynamic proxy implements CourseSettings; getProviderName answers the given provider
     * and every other method answers null.
     */
    private fun settings(provider: String?): CourseSettings =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CourseSettings::class.java)) { _, m, _ ->
            if (m.name == "getProviderName") provider else null
        } as CourseSettings

    private fun unit(kind: ContentKind, embed: String?, s: CourseSettings?): Lesson =
        object : Lesson by CourseUnitJson() {
            override fun getKind(): ContentKind = kind
            override val embedCode: String? = embed
            override fun getCourseSettings(): CourseSettings? = s
        }

    @Test
    fun embeddedVideoMapsByProvider() {
        assertEquals(ContentType.vimeo, unit(ContentKind.Video, "<iframe>", settings("vimeo")).getItemType())
        // With no settings at all, an embedded video comes out as youtube; without embed code the
        // provider is ignored and the plain video type results.
        assertEquals(ContentType.youtube, unit(ContentKind.Video, "<iframe>", null).getItemType())
        assertEquals(ContentType.video, unit(ContentKind.Video, null, settings("vimeo")).getItemType())
    }

    @Test
    fun escapedVimeoIframeInAWebpageIsVimeo() {
        // The embed is entity-escaped HTML, so a vimeo player address has to be recognised inside
        // escaped markup; escaped markup without one stays a webpage.
        val embed = "&lt;iframe src=&quot;https://player.vimeo.com/video/76979871&quot;&gt;&lt;/iframe&gt;"
        assertEquals(ContentType.vimeo, unit(ContentKind.Webpage, embed, null).getItemType())
        assertEquals(ContentType.webpage, unit(ContentKind.Webpage, "&lt;p&gt;Hello&lt;/p&gt;", null).getItemType())
    }
}
