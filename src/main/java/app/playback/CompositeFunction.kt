/*
 * Routes several unrelated callbacks through one class. The kind, fixed at construction, picks the
 * branch in each method: building extractor arrays, mapping values in apply, and rebuilding
 * Bundleable objects from a Bundle. Instances hold nothing but kind, so the shared companion
 * instances can be reused by any caller. Every method reads the same kind number, so an instance
 * handed to one interface carries the same branch choice into the others. When fromBundle decodes
 * rating bundles, it hands them to rating creators, including CreatorFunction.selector0 for type
 * 3.
 */
package app.playback

import ads.AdPlaybackState
import android.net.Uri
import android.os.Bundle
import com.ixnolor.android.core.domain.entities.user.responses.PasswordResetResponse
import com.ixnolor.android.core.platform.data.entities.generated.course.CourseSharedFilesResponseJson
import com.ixnolor.android.core.platform.data.entities.generated.course.SharedFileJson
import com.ixnolor.android.core.platform.data.entities.generated.user.responses.PasswordResetResponseJson
import common.Box
import course.Course
import course.SharedFile
import errors.ApiException
import errors.ErrorResult
import extractor.Extractor
import extractor.ExtractorProvider
import filters.DateRange
import functions.CheckedMapper
import itemstate.ItemState
import course.model.Grade
import messages.Message
import mp4.Mp4Extractor
import profile.ProfileState
import reactive.Emission
import review.ReviewDetails
import review.ReviewSorting
import search.SearchResult
import streams.JustSingle
import ts.TsExtractor
import units.UnitResultComparator
import units.UnitResults
import users.User
import java.text.Collator

// One class serving several callbacks; the behaviour is picked by kind.
class CompositeFunction(@JvmField val kind: Int) :
    Bundleable.Creator<Bundleable>,
    ExtractorProvider,
    CheckedMapper<Any, Any> {

    /**
     * Builds a fresh one-element array on every call: kind 2 gets an Mp4Extractor created with 0,
     * and every other kind gets a TsExtractor.
     */
    fun createDefaultExtractors(): Array<Extractor> {
        return when (kind) {
            2 -> arrayOf<Extractor>(
                Mp4Extractor(0)
            )
            else -> {
                arrayOf<Extractor>(
                    TsExtractor()
                )
            }
        }
    }

    /**
     * Each branch casts the input to the type its kind expects, so a mismatched input ends in
     * ClassCastException. Kinds without their own branch, such as 15, fall to the final
     * map-copying branch.
     */
    override fun apply(o: Any): Any {
        return when (kind) {
            5 -> {
                val user = o as User
                ProfileState.Loaded(null, user)
            }
            // Kind 6 ignores its input and always yields false.
            6 -> false
            7 -> {
                // The !! throws NullPointerException when the box holds null, and the cast throws
                // when it holds anything other than a Message.
                val value = (o as Box<*>).value!!
                value as Message
            }
            8 -> {
                // Expects a pair whose first element is the course list and whose second is the
                // unit search results; the two lists become the two sections of one
                // UnitResults.Content.
                val courseAndUnitResults = o as Pair<*, *>
                val courses = courseAndUnitResults.first as List<Course>
                val unitResults = courseAndUnitResults.second as List<SearchResult>
                // Every course is wrapped with false and then ordered by ReviewSorting using
                // DateRange.NAME before it becomes the course section.
                val courseDetails = ReviewSorting.sort(courses.map { ReviewDetails(it, false) }, DateRange.NAME)
                // Collator.getInstance uses the default locale, so the order that
                // UnitResultComparator gives the unit entries can differ between locales.
                val collator = Collator.getInstance()
                val unitEntries = unitResults.map { result ->
                    val details = ReviewDetails(result.course, false)
                    // Each entry gets its own ItemState, created with null and then updated with
                    // the result's unit, so no two entries share state.
                    val itemState = ItemState(null)
                    itemState.update(result.unit)
                    UnitResults.UnitEntry(details, itemState)
                }.sortedWith(UnitResultComparator(collator))
                UnitResults.Content(courseDetails, unitEntries)
            }
            9 -> {
                val emission = o as Emission<*>
                // An emission without a value stops here with IllegalStateException; only
                // emissions carrying a value pass through.
                if (!emission.hasValue()) {
                    throw IllegalStateException("This should never happen")
                }
                emission.value()!!
            }
            10 -> {
                val sharedFiles = (o as CourseSharedFilesResponseJson).sharedFiles
                // A null sharedFiles field yields an empty list instead of null; otherwise the
                // files are copied into a new list in the same order.
                sharedFiles?.map { json: SharedFileJson -> json }?.toList() ?: emptyList()
            }
            11 -> {
                val list = o as List<*>
                // Wraps only the first element, so an empty list gives a Box holding null and any
                // later elements are dropped.
                Box(list.firstOrNull())
            }
            12 -> {
                val json = o as PasswordResetResponseJson
                json as PasswordResetResponse
            }
            13 -> {
                val e = o as Throwable
                // Only an ApiException keeps its details, inside the Api reason; any other
                // throwable maps to Generic. Either way the ErrorResult is wrapped in a
                // JustSingle.
                val apiException = e as? ApiException
                if (apiException != null) {
                    JustSingle(ErrorResult(ErrorResult.Reason.Api(apiException)))
                } else {
                    JustSingle(ErrorResult(ErrorResult.Reason.Generic))
                }
            }
            14 -> o as List<SharedFile>
            else -> {
                // Copies each entry into a LinkedHashMap, keeping the source map's iteration
                // order. A non-String key or a non-Grade value throws ClassCastException partway
                // through the copy.
                val unitUpdatesResponse = o as Map<*, *>
                val grades = LinkedHashMap<String, Grade>()
                for ((key, value) in unitUpdatesResponse) {
                    grades[key as String] = value as Grade
                }
                grades
            }
        }
    }

    /**
     * Rebuilds an object from a Bundle: kind 0 wraps the bundle in BundledItem, kind 1 restores
     * MediaMetadata, and every other kind restores AdPlaybackState.
     */
    override fun fromBundle(bundle: Bundle): Bundleable {
        return when (kind) {
            0 -> BundledItem(bundle)
            1 -> {
                // Text and Uri fields are copied straight over, so a missing key leaves the
                // matching builder field null.
                val builder = MediaMetadata.Builder()
                builder.title = bundle.getCharSequence(MediaMetadata.keyForField(0))
                builder.artist = bundle.getCharSequence(MediaMetadata.keyForField(1))
                builder.albumTitle = bundle.getCharSequence(MediaMetadata.keyForField(2))
                builder.albumArtist = bundle.getCharSequence(MediaMetadata.keyForField(3))
                builder.displayTitle = bundle.getCharSequence(MediaMetadata.keyForField(4))
                builder.subtitle = bundle.getCharSequence(MediaMetadata.keyForField(5))
                builder.description = bundle.getCharSequence(MediaMetadata.keyForField(6))
                builder.mediaUri = bundle.getParcelable<Uri>(MediaMetadata.keyForField(7))
                val artworkData = bundle.getByteArray(MediaMetadata.keyForField(10))
                // Checked with containsKey because getInt returns 0 for a missing key; an absent
                // type stays null instead of becoming 0.
                val artworkDataType = if (bundle.containsKey(MediaMetadata.keyForField(29))) {
                    bundle.getInt(MediaMetadata.keyForField(29))
                } else {
                    null
                }
                // The artwork bytes are cloned so that the built metadata does not share its array
                // with the bundle.
                builder.artworkData = artworkData?.clone()
                builder.artworkDataType = artworkDataType
                builder.artworkUri = bundle.getParcelable<Uri>(MediaMetadata.keyForField(11))
                builder.writer = bundle.getCharSequence(MediaMetadata.keyForField(22))
                builder.composer = bundle.getCharSequence(MediaMetadata.keyForField(23))
                builder.conductor = bundle.getCharSequence(MediaMetadata.keyForField(24))
                builder.genre = bundle.getCharSequence(MediaMetadata.keyForField(27))
                builder.compilation = bundle.getCharSequence(MediaMetadata.keyForField(28))
                builder.station = bundle.getCharSequence(MediaMetadata.keyForField(30))
                builder.extras = bundle.getBundle(MediaMetadata.keyForField(1000))
                // Both rating fields are decoded the same way: the nested bundle's type picks the
                // creator, e.g. type 2 goes to StarRating.CREATOR. A missing type reads as -1 and
                // throws IllegalArgumentException, while a missing or null nested bundle leaves
                // the rating unset.
                if (bundle.containsKey(MediaMetadata.keyForField(8))) {
                    val ratingBundle = bundle.getBundle(MediaMetadata.keyForField(8))
                    if (ratingBundle != null) {
                        // The rating type is stored under the key of field 0.
                        val ratingType = ratingBundle.getInt(0.toString(36), -1)
                        val rating: Rating = when (ratingType) {
                            0 -> HeartRating.CREATOR.fromBundle(ratingBundle) as Rating
                            1 -> PercentageRating.CREATOR.fromBundle(ratingBundle) as Rating
                            2 -> StarRating.CREATOR.fromBundle(ratingBundle) as Rating
                            // Type 3 goes to CreatorFunction.selector0, whose kind 0 branch checks
                            // that the type is 3 and builds a ThumbRating.
                            3 -> CreatorFunction.selector0.fromBundle(ratingBundle) as Rating
                            else -> throw IllegalArgumentException("Unknown RatingType: $ratingType")
                        }
                        builder.userRating = rating
                    }
                }
                // The overall rating under field 9 repeats the user-rating decoding.
                if (bundle.containsKey(MediaMetadata.keyForField(9))) {
                    val ratingBundle = bundle.getBundle(MediaMetadata.keyForField(9))
                    if (ratingBundle != null) {
                        val ratingType = ratingBundle.getInt(0.toString(36), -1)
                        val rating: Rating = when (ratingType) {
                            0 -> HeartRating.CREATOR.fromBundle(ratingBundle) as Rating
                            1 -> PercentageRating.CREATOR.fromBundle(ratingBundle) as Rating
                            2 -> StarRating.CREATOR.fromBundle(ratingBundle) as Rating
                            3 -> CreatorFunction.selector0.fromBundle(ratingBundle) as Rating
                            else -> throw IllegalArgumentException("Unknown RatingType: $ratingType")
                        }
                        builder.overallRating = rating
                    }
                }
                // Each integer or boolean field is set only when its key exists, since getInt and
                // getBoolean return 0 and false for missing keys and the builder would otherwise
                // record values that were never stored.
                if (bundle.containsKey(MediaMetadata.keyForField(12))) {
                    builder.trackNumber = bundle.getInt(MediaMetadata.keyForField(12))
                }
                if (bundle.containsKey(MediaMetadata.keyForField(13))) {
                    builder.totalTrackCount = bundle.getInt(MediaMetadata.keyForField(13))
                }
                if (bundle.containsKey(MediaMetadata.keyForField(14))) {
                    builder.folderType = bundle.getInt(MediaMetadata.keyForField(14))
                }
                if (bundle.containsKey(MediaMetadata.keyForField(15))) {
                    builder.isPlayable = bundle.getBoolean(MediaMetadata.keyForField(15))
                }
                if (bundle.containsKey(MediaMetadata.keyForField(16))) {
                    builder.recordingYear = bundle.getInt(MediaMetadata.keyForField(16))
                }
                if (bundle.containsKey(MediaMetadata.keyForField(17))) {
                    builder.recordingMonth = bundle.getInt(MediaMetadata.keyForField(17))
                }
                if (bundle.containsKey(MediaMetadata.keyForField(18))) {
                    builder.recordingDay = bundle.getInt(MediaMetadata.keyForField(18))
                }
                if (bundle.containsKey(MediaMetadata.keyForField(19))) {
                    builder.releaseYear = bundle.getInt(MediaMetadata.keyForField(19))
                }
                if (bundle.containsKey(MediaMetadata.keyForField(20))) {
                    builder.releaseMonth = bundle.getInt(MediaMetadata.keyForField(20))
                }
                if (bundle.containsKey(MediaMetadata.keyForField(21))) {
                    builder.releaseDay = bundle.getInt(MediaMetadata.keyForField(21))
                }
                if (bundle.containsKey(MediaMetadata.keyForField(25))) {
                    builder.discNumber = bundle.getInt(MediaMetadata.keyForField(25))
                }
                if (bundle.containsKey(MediaMetadata.keyForField(26))) {
                    builder.totalDiscCount = bundle.getInt(MediaMetadata.keyForField(26))
                }
                builder.build()
            }
            else -> {
                // A missing ad group list gives an empty array; otherwise AdGroup.CREATOR decodes
                // each nested bundle in turn, keeping each group at its original index.
                val adGroupBundles = bundle.getParcelableArrayList<Bundle>(AdPlaybackState.keyForField(1))
                val adGroups: Array<AdPlaybackState.AdGroup?>
                if (adGroupBundles == null) {
                    adGroups = arrayOfNulls(0)
                } else {
                    adGroups = arrayOfNulls(adGroupBundles.size)
                    for (i in 0 until adGroupBundles.size) {
                        val creator: Bundleable.Creator<AdPlaybackState.AdGroup> = AdPlaybackState.AdGroup.CREATOR
                        val adGroupBundle = adGroupBundles[i]
                        adGroups[i] = creator.fromBundle(adGroupBundle)
                    }
                }
                // A missing resume position reads as 0, and a missing content duration reads as
                // the fixed default passed on the next line. A missing removed count reads as 0
                // through getInt's default.
                val adResumePositionUs = bundle.getLong(AdPlaybackState.keyForField(2), 0L)
                val contentDurationUs = bundle.getLong(AdPlaybackState.keyForField(3), -9223372036854775807L)
                val removedAdGroupCount = bundle.getInt(AdPlaybackState.keyForField(4))
                AdPlaybackState(null, adGroups, adResumePositionUs, contentDurationUs, removedAdGroupCount)
            }
        }
    }

    /**
     * Ignores the uri and response headers and returns createDefaultExtractors for every kind, so
     * the result still depends only on kind.
     */
    override fun createExtractors(uri: Uri, responseHeaders: Map<String, List<String>>): Array<Extractor> {
        return when (kind) {
            2 -> createDefaultExtractors()
            else -> createDefaultExtractors()
        }
    }

    /**
     * Shared instances, one per listed kind. Since every method switches on kind, selector5 for
     * example maps a User in apply yet decodes an AdPlaybackState in fromBundle.
     */
    companion object {
        @JvmField
        val selector1: CompositeFunction = CompositeFunction(1)

        @JvmField
        val selector3: CompositeFunction = CompositeFunction(3)

        @JvmField
        val selector4: CompositeFunction = CompositeFunction(4)

        @JvmField
        val selector5: CompositeFunction = CompositeFunction(5)

        @JvmField
        val selector6: CompositeFunction = CompositeFunction(6)

        @JvmField
        val selector7: CompositeFunction = CompositeFunction(7)

        @JvmField
        val selector8: CompositeFunction = CompositeFunction(8)

        @JvmField
        val selector9: CompositeFunction = CompositeFunction(9)

        @JvmField
        val selector10: CompositeFunction = CompositeFunction(10)

        @JvmField
        val selector11: CompositeFunction = CompositeFunction(11)

        @JvmField
        val selector12: CompositeFunction = CompositeFunction(12)

        @JvmField
        val selector13: CompositeFunction = CompositeFunction(13)

        @JvmField
        val selector14: CompositeFunction = CompositeFunction(14)

        @JvmField
        val selector15: CompositeFunction = CompositeFunction(15)
    }
}
