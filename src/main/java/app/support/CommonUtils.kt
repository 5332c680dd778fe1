/*
 * Holds stateless helpers, nearly all in the companion: copying course settings, products and
 * content items into transfer records, int and float arithmetic, Kotlin type checks over flexible
 * and inline types, Koin lookups, a toolbar show/hide animation, and building JVM descriptor
 * strings. Each copier builds a fresh record from its source in one call, and resolveSubject hands
 * access items to mapRecords. isEnabledChain and hasEnabledAncestor call each other, walking down
 * type-parameter upper bounds. No mutable state is shared; the companion only holds two instances
 * and a capability key.
 */
package app.support

import android.animation.AnimatorInflater
import android.app.Application
import android.content.Context
import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import app.animation.AnimatorListenerImpl
import app.catalog.Course
import app.events.ErrorTrackingConsumer
import app.helpers.IndexResolver
import app.playback.ErrorTrackingFunction
import app.products.Product
import app.quiz2.AccessRecord
import app.quiz2.ItemRecord
import app.quiz2.UnitRecord
import app.rx.state.ErrorSubject
import app.ui.UrlOpener as DeepLinks
import com.ixnolor.android.application.R
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.ixnolor.android.core.platform.data.entities.generated.unit.InstructorJson
import course.model.Access
import course.model.ContentItem
import course.model.CourseAccessState
import course.model.CourseSettings
import kotlin.reflect.jvm.internal.impl.resolve.InlineClassesUtilsKt
import io.reactivex.rxjava3.core.Observable
import kotlin.reflect.jvm.internal.impl.builtins.StandardNames
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleCapability
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectClassUtilKt
import kotlin.reflect.jvm.internal.impl.resolve.ResolutionAnchorProvider
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt
import kotlin.reflect.jvm.internal.impl.types.typeUtil.TypeUtilsKt
import org.koin.android.error.MissingAndroidContextException
import org.koin.core.scope.Scope
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.LinkedHashSet
import kotlin.reflect.jvm.internal.impl.types.SimpleType
import kotlin.reflect.jvm.internal.impl.types.FlexibleType
import kotlin.reflect.jvm.internal.impl.types.KotlinType

/**
 * Helpers that don't require IO or kind of like.
 */
class CommonUtils : IndexResolver {

	companion object {

		/**
		 * Capability key typed by ResolutionAnchorProvider and named by the given string.
		 */
		@JvmField
		val anchorTag = ModuleCapability<ResolutionAnchorProvider>("ResolutionAnchorProvider")

		@JvmField
		val defaultInstance = CommonUtils()

		/**
		 * A second, distinct instance; the class has no fields, so it behaves the same as
		 * defaultInstance.
		 */
		@JvmField
		val sharedInstance = CommonUtils()

		/**
		 * The options of [settings] as sent to the server. [list] names keys to leave out; a null list
		 * copies every field. [mask] is the callers' default-argument mask and is not read.
		 */
		@JvmStatic
		fun toOptionsDto(settings: CourseSettings, list: List<String>?, mask: Int): dto.OptionsDto {
			val dto = dto.OptionsDto()
			// The `!= true` test passes for a null list and for a list without the key, so list =
			// ["time_limit"] leaves timeLimit at the dto's default and copies the other seven.
			if (list?.contains("max_attempts") != true) dto.maxAttempts = settings.getMaxAttempts()
			if (list?.contains("time_limit") != true) dto.timeLimit = settings.getTimeLimit()
			if (list?.contains("passing_score") != true) dto.passingScore = settings.getPassingScore()
			if (list?.contains("random_order") != true) dto.randomOrder = settings.isRandomOrder()
			if (list?.contains("show_scores") != true) dto.showScores = settings.isShowScores()
			if (list?.contains("allow_skip") != true) dto.allowSkip = settings.isAllowSkip()
			if (list?.contains("result_policy") != true) dto.resultPolicy = settings.getResultPolicy()
			if (list?.contains("retries") != true) dto.retries = settings.getRetries()
			return dto
		}

		/**
		 * Kotlin's % keeps the dividend's sign, so -7 % 3 is -1 and adding base gives 2; for
		 * positive base the result lies in [0, base), and base 0 throws ArithmeticException.
		 */
		@JvmStatic
		fun positiveMod(i: Int, base: Int): Int {
			val r = i % base
			return if (r < 0) r + base else r
		}

		/**
		 * Long counterpart of positiveMod, with the same sign correction and range.
		 */
		@JvmStatic
		fun positiveModLong(i: Long, base: Long): Long {
			val r = i % base
			return if (r < 0) r + base else r
		}

		/**
		 * True when the node passes the composite check, otherwise falls back to its parameter's bound.
		 */
		@JvmStatic
		fun isEnabledChain(viewModel: KotlinType): Boolean {
			val node = viewModel.constructor.declarationDescriptor
			// kotlin.Result is excluded, so it alone among inline classes falls through to the
			// type-parameter check.
			return if (node != null && InlineClassesUtilsKt.isInlineClass(node) && DescriptorUtilsKt.getFqNameSafe(node as ClassDescriptor) != StandardNames.RESULT_FQ_NAME) {
				true
			} else {
				hasEnabledAncestor(viewModel)
			}
		}

		@JvmStatic
		fun hasEnabledAncestor(viewModel: KotlinType): Boolean {
			// Only a type parameter continues the walk, via its representative upper bound; any
			// other classifier, or none, ends it with false.
			val parameter = viewModel.constructor.declarationDescriptor as? TypeParameterDescriptor ?: return false
			return isEnabledChain(TypeUtilsKt.getRepresentativeUpperBound(parameter))
		}

		/**
		 * Shows or hides the toolbar and its overlay, optionally animated.
		 */
		@JvmStatic
		fun animateToolbarVisibility(toolbar: View, views: View, visible: Boolean, animated: Boolean) {

			// Shown: toolbar_top_height minus 40 px, so a 100 px dimen gives 60; hidden: minus
			// sort_menu_height, moving the toolbar up.
			val shiftY: Float

			if (visible) {
				shiftY = toolbar.context.theme.resources.getDimensionPixelSize(R.dimen.toolbar_top_height).toFloat() - 40
			} else {
				shiftY = -toolbar.context.theme.resources.getDimensionPixelSize(R.dimen.sort_menu_height).toFloat()
			}

			// Both views are made visible first so an animated hide is still seen; only the
			// immediate hide sets them GONE.
			toolbar.visibility = View.VISIBLE
			views.visibility = View.VISIBLE
			if (!animated) {
				if (visible) {
					views.alpha = 1f
				} else {
					toolbar.visibility = View.GONE
					views.visibility = View.GONE
					views.alpha = 0f
				}
				toolbar.translationY = shiftY
			} else {
				// Fade direction follows visible; the listener gets that flag and the overlay
				// view.
				val animatorX = AnimatorInflater.loadAnimator(views.context, if (visible) R.animator.fade_in else R.animator.fade_out)
				if (visible) {
					views.visibility = View.VISIBLE
				}
				animatorX.addListener(AnimatorListenerImpl(visible, views))
				animatorX.setTarget(views)
				animatorX.start()

				// Showing uses a stiffer spring with damping 0.625, so it overshoots and settles;
				// hiding uses ratio 1, so it stops without overshoot. The spring starts from the
				// current translationY.
				val anim = SpringAnimation(toolbar, DynamicAnimation.TRANSLATION_Y)
				anim.spring = SpringForce()
				if (visible) {
					anim.spring.setStiffness(350f)
					anim.spring.setDampingRatio(0.625f)
				} else {
					anim.spring.setStiffness(300f)
					anim.spring.setDampingRatio(1f)
				}
				anim.animateToFinalPosition(shiftY)
			}
		}

		/**
		 * Copies five product fields into a new Course; list and index are not read.
		 */
		@JvmStatic
		fun guardProduct(product: Product, list: List<*>?, index: Int): Course {
			val course = Course()
			course.id = product.id
			course.companyId = product.companyId
			course.skillCredits = product.skillCredits
			course.shouldBuy = product.shouldBuy
			course.rating = product.rating
			return (course)
		}

		/**
		 * Copies each settings field into a new UnitRecord; id and courseId become strings via
		 * toString.
		 */
		@JvmStatic
		fun resolveSubject(subject: CourseSettings, list: List<*>?, index: Int): UnitRecord {
			val u = UnitRecord()
			u.id = subject.id.toString()
			u.unitModel = subject.unitModel
			u.useCourseAccessTime = subject.useCourseAccessTime
			u.subscriptionPaymentsReason = subject.subscriptionPaymentsReason
			u.isParentVisible = subject.isParentVisible
			u.directCommentsEnabled = subject.directCommentsEnabled
			u.allowLogin = subject.allowLogin
			u.courseId = subject.courseId.toString()
			u.acceptTerms = subject.acceptTerms
			u.isTokenValid = subject.isTokenValid
			u.offlineTest = subject.offlineTest
			u.isOfflineTest = subject.isOfflineTest
			u.requiresManagerApproval = subject.requiresManagerApproval
			u.publishForAllUsers = subject.publishForAllUsers
			u.appliedFilters = subject.appliedFilters
			u.isForAllUsers = subject.isForAllUsers
			u.supportedLocales = subject.supportedLocales
			u.displayedProgressInfo = subject.displayedProgressInfo
			u.coursePublish = subject.coursePublish
			u.copyNotAllowed = subject.copyNotAllowed
			u.skillCredits = subject.skillCredits
			u.publishForAllGroups = subject.publishForAllGroups
			u.isGivesTrueLink = subject.isGivesTrueLink
			u.recollectWrong = subject.recollectWrong
			u.isPartialVisible = subject.isPartialVisible
			u.resolution = subject.resolution
			u.supportLink = subject.supportLink
			u.courseType = subject.courseType
			u.prerequisiteCoursesLatestVersion = subject.prerequisiteCoursesLatestVersion
			u.status = subject.status
			u.courseVersion = subject.courseVersion
			u.courseColorVersion = subject.courseColorVersion
			u.supportLinkLabel = subject.supportLinkLabel
			u.acceptTermsEnabled = subject.acceptTermsEnabled
			u.displayedProgressMode = subject.displayedProgressMode
			u.acceptTermsType = subject.acceptTermsType
			u.requiresLicenseKey = subject.requiresLicenseKey
			u.termsAndConditions = subject.termsAndConditions
			u.defaultStudentExpiration = subject.defaultStudentExpiration
			val access = subject.getAccess()
			var acc: AccessRecord? = null
			// Null access leaves u.access null; otherwise a fresh AccessRecord is filled, and null
			// grades leave its items empty.
			if (access != null) {
				acc = AccessRecord()
				acc.accessType = (access.accessType)
				val records = mapRecords(access)
				acc.items.clear()
				if (records != null) {
					acc.items.addAll(records)
				}
			}
			u.access = acc
			return u
		}

		/**
		 * Maps the access items to records, or returns null when the access has none.
		 */
		private fun mapRecords(access: Access): List<ItemRecord>? {
			// Null grades give null through the safe call; an empty grade list gives an empty
			// list.
			val items = access.getGrades()?.map {
				val ir = ItemRecord()
				ir.roleType = it.roleType
				ir.contactRecordId = it.contactRecordId
				ir.visibleInNavigation = it.isVisibleInNavigation
				ir.teacherMode = it.isTeacherMode
				ir
			}
			return items
		}

		/**
		 * Copies five content item fields into a new InstructorJson; list and index are not read.
		 */
		@JvmStatic
		fun resolveInstructor(instructor: ContentItem, list: List<*>?, index: Int): InstructorJson {
			val i = InstructorJson()
			i.id = instructor.getId()
			i.name = instructor.getName()
			i.settingsViewEnabled = instructor.isSettingsViewEnabled()
			i.displayName = instructor.getDisplayName()
			i.requiresSettings = instructor.getRequiresSettings()
			return i
		}

		/**
		 * Attaches the error tracker's callbacks to the source.
		 */
		@JvmStatic
		fun <T> withErrorTracking(source: Observable<T>, errorTracker: ErrorSubject): Observable<T> {
			// doOnError and doOnNext only observe: errors reach the consumer and each item the
			// function, while the emitted values and error pass through.
			val onError = ErrorTrackingConsumer(errorTracker, 6)
			return source
					.doOnError(onError)
					.doOnNext(ErrorTrackingFunction(errorTracker, 10))
		}

		@JvmStatic
		fun getStartNode(viewModel: KotlinType): SimpleType = when (val node = viewModel.unwrap()) {
			is FlexibleType -> node.upperBound
			is SimpleType -> node
			else -> throw NoWhenBranchMatchedException()
		}

		@JvmStatic
		fun joinWithColon(s: String, s1: String?): String {
			val length = s1.toString().length
			return s + ":" + s1
		}

		@JvmStatic
		fun joinThreeWithColon(s: String, s1: String?, s2: String?): String {
			// A null argument counts as 4 characters, matching the "null" that append writes, so
			// the capacity covers both colons.
			val length = s1.toString().length
			val length1 = s2.toString().length
			val builder = StringBuilder(s.length + 2 + length + length1)
			builder.append(s).append(":").append(s1).append(":")
			return builder.append(s2).toString()
		}

		/**
		 * Builds the JVM descriptor of the method: name, parameter types and return type.
		 */
		@JvmStatic
		fun methodDescriptor(method: Method): String {
			// A method `String get(int)` yields "get(I)Ljava/lang/String;".
			val parameterTypes = method.parameterTypes
			return method.name + parameterTypes.joinToString(separator = "", prefix = "(", postfix = ")", transform = { ReflectClassUtilKt.getDesc(it) }) + ReflectClassUtilKt.getDesc(method.returnType)
		}

		@JvmStatic
		fun resolveApplication(scope: Scope): Application {
			// Any lookup failure is rethrown as MissingAndroidContextException without the
			// original exception attached.
			return try {
				scope.get(Application::class, null, null)
			} catch (e: Exception) {
				throw MissingAndroidContextException("Can't resolve Application instance. Please use androidContext() function in your KoinApplication configuration.")
			}
		}

		@JvmStatic
		fun resolveContext(scope: Scope): Context {
			return try {
				// Same lookup and rethrow as resolveApplication, for Context.
				scope.get(Context::class, null, null)
			} catch (e: Exception) {
				throw MissingAndroidContextException("Can't resolve Context instance. Please use androidContext() function in your KoinApplication configuration.")
			}
		}

		@JvmStatic
		fun asSplitNode(viewModel: KotlinType): FlexibleType {
			// Throws ClassCastException when the type is not flexible; isSplitNode checks this
			// first.
			return viewModel.unwrap() as FlexibleType
		}

		@JvmStatic
		fun createImageLoader(context: Context): ReviewManager {
			// Prefers the application context, falling back to the given one when it is null.
			val c = ReviewManagerFactory.create(context.applicationContext ?: context)
			return c

		}

		/**
		 * Last value reached when stepping from lead towards tail by step.
		 */
		@JvmStatic
		fun alignToStep(lead: Int, tail: Int, step: Int): Int {
			// Example: lead 0, tail 10, step 3 walks 0, 3, 6, 9; mod(10,3)=1 minus mod(0,3)=0
			// gives 1, and 10-1=9. When lead is not below tail, tail is returned.
			if (step > 0) {
				if (lead < tail) {
					return tail - (positiveMod(positiveMod(tail, step) - positiveMod(lead, step), step))
				}
			} else if (step < 0) {
				// Example: lead 10, tail 0, step -3 walks 10, 7, 4, 1; mod(10,3)=1 minus
				// mod(0,3)=0 gives 1, so 0+1=1.
				if (lead > tail) {
					return tail + (positiveMod(positiveMod(lead, -step) - positiveMod(tail, -step), -step))
				}
			} else {
				throw IllegalArgumentException("Step is zero.")
			}
			return tail
		}

		/**
		 * Opens the url only when it uses the app's deep link scheme.
		 */
		@JvmStatic
		fun handleDeepLink(deepLinkImpl: DeepLinks.IntentUriOpener, url: String): Boolean {
			// With no stored context the url is not opened and false is returned.
			val context = deepLinkImpl.contextRef.get() ?: return false
			// The prefix test is case-sensitive and needs the scheme followed by "://".
			return if (url.startsWith(context.getString(R.string.deep_link_scheme) + "://", false)) {
				deepLinkImpl.open(url)
			} else {
				false
			}
		}

		/**
		 * True when access to the course is granted.
		 */
		@JvmStatic
		fun isDefaultState(courseState: CourseAccessState): Boolean {
			// Every other CourseAccessState returns false.
			return courseState == CourseAccessState.AccessGranted
		}

		@JvmStatic
		fun isNullOrEmpty(far: CharSequence?): Boolean {
			return far == null || far.isEmpty()
		}

		@JvmStatic
		fun isSplitNode(viewModel: KotlinType): Boolean {
			// Unwrapping first makes wrapped flexible types count as well.
			return viewModel.unwrap() is FlexibleType
		}

		@JvmStatic
		fun getEndNode(viewModel: KotlinType): SimpleType = when (val node = viewModel.unwrap()) {
			is FlexibleType -> node.lowerBound
			is SimpleType -> node
			else -> throw NoWhenBranchMatchedException()
		}

		// Rounds up by shifting into the positive range before truncating.
		@JvmStatic
		fun fastCeil(f: Float): Int {
			// The constant sits just under 16385, so 2.3 gives 16387.3, truncated to 16387, minus
			// 16384 is 3; 2.0 stays 2 and -1.5 gives -1. This holds only while f stays above about
			// -16384.
			return (f + 16384.999999999996).toInt() - 16384
		}

		// Rounds down by shifting into the positive range before truncating.
		@JvmStatic
		fun fastFloor(f: Float): Int {
			// Example: 2.7 gives 2 and -1.5 gives 16382.5, truncated to 16382, so -2; the same
			// lower limit of about -16384 applies.
			return (f + 16384.0).toInt() - 16384
		}

		@JvmStatic
		fun longHash(value: Long): Int {
			// Folds the high 32 bits into the low ones; 1L shl 32 gives 2^32+1, whose low 32 bits
			// are 1.
			return (value xor (value ushr 32)).toInt()
		}

		@JvmStatic
		fun minFloat(f: Float, f1: Float): Float {
			// Ties return f, and a NaN f1 is ignored because the comparison is false.
			if (f > f1) {
				return f1
			}
			return f
		}

		@JvmStatic
		fun maxFloat(f: Float, f1: Float): Float {
			// Ties return f, and a NaN f1 is ignored because the comparison is false.
			if (f < f1) {
				return f1
			}
			return f
		}
	}

	fun memberKey(internalName: String, jvmDescriptor: String): String {
		// "java/lang/String" and "length()I" give "java/lang/String.length()I".
		return internalName + "." + jvmDescriptor
	}

	/**
	 * Each argument is a whole parameter list: "I" becomes "<init>(I)V".
	 */
	fun constructorDescriptors(vararg arguments: String): Array<String> {
		val list = ArrayList<String>(arguments.size)
		for (argument in arguments) {
			list.add("<init>(" + argument + ")V")
		}
		return list.toTypedArray()
	}

	fun typeDescriptor(name: String): String {
		// Names longer than one character become object descriptors ("java/lang/Object" to
		// "Ljava/lang/Object;"); a single character such as "I" passes through as a primitive.
		return if (name.length > 1) "L" + name + ";" else name
	}

	fun memberKeys(internalName: String, vararg descriptors: String): Set<String> {
		// LinkedHashSet keeps the order of the descriptors and drops duplicates.
		val set = LinkedHashSet<String>()
		for (descriptor in descriptors) {
			set.add(internalName + "." + descriptor)
		}
		return set
	}

	fun javaLangMemberKeys(name: String, vararg descriptors: String): Set<String> {
		// javaLangMemberKeys("String", "length()I") gives {"java/lang/String.length()I"}.
		return memberKeys(javaLangName(name), *descriptors)
	}

	fun javaUtilMemberKeys(name: String, vararg descriptors: String): Set<String> {
		return memberKeys(javaUtilName(name), *descriptors)
	}

	fun javaFunctionName(name: String): String {
		// "Function" becomes "java/util/function/Function".
		return "java/util/function/" + name
	}

	fun javaLangName(name: String): String {
		return "java/lang/" + name
	}

	fun javaUtilName(name: String): String {
		return "java/util/" + name
	}

	override fun resolveIndex(variation: Int, ruleSet: String): Int {
		// Returns variation unchanged; ruleSet is not read.
		return variation
	}

}
