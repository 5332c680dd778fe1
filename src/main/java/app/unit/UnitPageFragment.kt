/*
 * Puts into its container the page that suits its unit's content type, and forwards the pager's
 * calls to that page as lifecycle actions. Its unit id and pager position come from the arguments
 * set by create(). The unit itself is looked up in the parent's UnitViewModel state on each read,
 * so reloaded units show. Actions asked for before the page has a view are queued in pending and
 * handed to the page when it attaches.
 */
package app.unit

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import app.base.BaseFragment
import app.unit.fragment.UnitContentFragment
import app.unit.fragment.UnitVideoFragment
import app.unit.fragment.WebUnitFragment
import content.types.getHtmlContent
import app.unit.fragment.UnitFragment.UnitLifecycleAction
import com.ixnolor.android.application.R
import content.types.getItemType
import course.model.ContentType
import course.model.Lesson
import unittest.UnitTestBeginEndFragment
import logging.Logger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * A page of the unit screen: holds the page of its unit's type and tells it when it is shown,
 * left and released.
 */
class UnitPageFragment : BaseFragment(R.layout.fragment_unit_page) {

    /** The page's unit as last loaded, its position, and whether its showing is logged. */
    class PageState(private val unitId: Int, val position: Int, private val units: () -> List<Lesson>) {
        /**
         * The unit is found by id on each read, so it follows reloads; it is null once the list no
         * longer holds the id.
         */
        val unit: Lesson? get() = units().firstOrNull { it.getId() == unitId }
        var logged = false
    }

    class PageViewModel(val pageState: PageState)

    val logger: Logger by inject()

    /**
     * This needs the arguments and a parent holding a UnitViewModel, so it throws if read before
     * the fragment is attached; the lambda keeps the state object, not its list, so later units
     * are seen.
     */
    val pageViewModel: PageViewModel by lazy {
        val args = requireArguments()
        val state = requireParentFragment().getViewModel<UnitViewModel>().state
        PageViewModel(PageState(args.getInt(ARG_UNIT), args.getInt(ARG_POSITION)) { state.units })
    }

    /**
     * Null when this fragment is not added, or when the container holds no UnitFragment.
     */
    private val content: app.unit.fragment.UnitFragment?
        get() = if (isAdded) childFragmentManager.findFragmentById(R.id.unit_page_content) as? app.unit.fragment.UnitFragment else null

    /** When the unit started, that is when its page was first shown (seconds); null before. */
    val startTime: Int? get() = content?.unitState?.startTime

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A restored fragment gets its page back from the child manager, and replacing it would
        // drop that page's state.
        if (savedInstanceState == null) {
            // If the unit is no longer listed, the page stays empty.
            val unit = pageViewModel.pageState.unit ?: return
            childFragmentManager.commit { replace(R.id.unit_page_content, pageFor(unit)) }
        }
    }

    fun onPageAttached() = lifecycle(UnitLifecycleAction.PRELOAD)

    /** The pager stands at this page. */
    fun onPageScrolled() = lifecycle(UnitLifecycleAction.DISPLAY)

    fun onPageHidden() = lifecycle(UnitLifecycleAction.SUSPEND)

    fun release() = lifecycle(UnitLifecycleAction.DESTROY)

    private fun lifecycle(action: UnitLifecycleAction) {
        val page = content
        // The action is also queued when the page exists but has no view yet.
        if (page?.view == null) {
            pending.add(action)
            return
        }
        when (action) {
            UnitLifecycleAction.PRELOAD -> page.handlePreload()
            UnitLifecycleAction.DISPLAY -> page.handleDisplay()
            UnitLifecycleAction.SUSPEND -> page.handleSuspend()
            UnitLifecycleAction.DESTROY -> page.handleDestroy()
        }
    }

    /** Actions asked for before the unit's page exists; it replays them when its view is made. */
    private val pending = mutableListOf<UnitLifecycleAction>()

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        (childFragment as? app.unit.fragment.UnitFragment)?.run {
            position = pageViewModel.pageState.position
            // The actions are replayed in the order they were asked for, then cleared so none
            // reaches the page twice.
            pending.forEach { updateLifecycleAction(it) }
            pending.clear()
        }
    }

    companion object {
        private const val ARG_UNIT = "unit_id"
        private const val ARG_POSITION = "position"

        fun create(unitId: Int, position: Int) = UnitPageFragment().apply {
            arguments = Bundle().apply { putInt(ARG_UNIT, unitId); putInt(ARG_POSITION, position) }
        }

        /** The page of the unit's type. */
        fun pageFor(unit: Lesson): Fragment = when (unit.getItemType()) {
            ContentType.test, ContentType.survey -> UnitTestBeginEndFragment()
            ContentType.assignment -> app.assignment.UnitAssignmentFragment()
            ContentType.video, ContentType.youtube, ContentType.vimeo -> UnitVideoFragment()
            ContentType.scorm, ContentType.tincan, ContentType.iframe, ContentType.iframe_online_only, ContentType.h5p -> WebUnitFragment()
            // A webpage with empty html but a path opens as a web unit; one with html, or one
            // without a path, is shown as content.
            ContentType.webpage -> if (unit.getHtmlContent().isEmpty() && unit.getPath() != null) WebUnitFragment() else UnitContentFragment()
            ContentType.instructor -> app.ilt.sessions.IltFragment()
            else -> UnitContentFragment()
        }
    }
}
