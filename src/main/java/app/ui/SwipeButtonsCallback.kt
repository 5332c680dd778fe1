/*
 * Reveals tappable buttons behind RecyclerView rows as they are swiped toward the left in LTR or
 * the right in RTL. While a row is dragged, onChildDraw asks the subclass once for that row's
 * buttons, caches them in pendingButtons, sizes buttonWidth and paints them in the revealed strip.
 * onSwiped then makes the cached list the active buttons, queues the previously swiped row and
 * notifies the adapter to redraw it. A touch listener on the RecyclerView passes taps to a gesture
 * detector only while a row is swiped.
 */
package app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.helpers.dpToPx
import extensions.isRtl
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.Queue

@SuppressLint("ClickableViewAccessibility")
abstract class SwipeButtonsCallback(context: Context, recyclerView: RecyclerView) :
    ItemTouchHelper.SimpleCallback(0, 16) {
    /**
     * Held weakly, so flushPendingRemovals skips notifying once the RecyclerView is gone.
     */
    val recyclerViewRef = WeakReference(recyclerView)
    val gestureDetector: GestureDetector
    /**
     * Negative means no swiped row; while negative, the touch listener ignores every event.
     */
    var swipedPosition = -1
    /**
     * One width shared by all rows; it is rebuilt whenever any row builds its buttons.
     */
    var buttonWidth: Int
    /**
     * Starts at 0.5 and becomes half of buttonWidth after a swipe with buttons, for example 150
     * when buttonWidth is 300.
     */
    var swipeThreshold = 0.5f
    /**
     * The swiped row's buttons; only these are hit-tested for taps.
     */
    var buttons: List<SwipeButton> = ArrayList()
    /**
     * Buttons built while drawing, keyed by row position. onSwiped takes the list for the swiped row
     * and clears the rest, so the next swipe on any row builds its buttons again.
     */
    val pendingButtons: MutableMap<Int, MutableList<SwipeButton>> = LinkedHashMap()
    /**
     * Rejects duplicate positions, so a row is queued at most once before a flush.
     */
    val pendingRemovals: Queue<Int> = UniqueIntQueue()

    init {
        gestureDetector = GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                // Runs the first button whose last drawn bounds contain the tap, passing the
                // position recorded at that draw; it always reports the tap as handled.
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    for (button: SwipeButton in buttons) {
                        val bounds = button.bounds
                        if (bounds != null && bounds.contains(e.x, e.y)) {
                            button.clickListener(button.position)
                            break
                        }
                    }
                    return true
                }
            }
        )
        // Returns false so the RecyclerView still handles every event itself.
        val onTouchListener = View.OnTouchListener { _, ev ->
            if (swipedPosition < 0) return@OnTouchListener false
            gestureDetector.onTouchEvent(ev)
            false
        }

        // Starts at 50 dp until a row's buttons are measured in onChildDraw.
        buttonWidth = 50f.dpToPx()

        ItemTouchHelper(this).attachToRecyclerView(recyclerViewRef.get())
        // Replaces any touch listener already set on the RecyclerView.
        recyclerView.setOnTouchListener(onTouchListener)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Non-swipeable holders get no movement flags, so they cannot be swiped at all.
        if (!isSwipeable(viewHolder)) {
            return 0
        }
        return super.getMovementFlags(recyclerView, viewHolder)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
        if (!isSwipeable(viewHolder)) {
            return
        }
        val tempSwipedPosition = viewHolder.bindingAdapterPosition
        // Queues the previously swiped row, possibly -1 which the flush skips, so it is redrawn
        // back at rest.
        if (swipedPosition != tempSwipedPosition) {
            pendingRemovals.add(swipedPosition)
        }
        swipedPosition = tempSwipedPosition
        // A row that never drew buttons gets an empty list and returns early, leaving queued rows
        // unflushed until a later swipe that has buttons.
        buttons = pendingButtons[swipedPosition]
            ?: ArrayList()
        pendingButtons.clear()
        if (buttons.isEmpty()) {
            return
        }
        swipeThreshold = 0.5f *buttonWidth
        flushPendingRemovals()
    }

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        return swipeThreshold
    }

    override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
        // Scales the default escape velocity to a tenth; a default of 120 becomes 12.
        return 0.1f * defaultValue
    }

    override fun getSwipeVelocityThreshold(defaultValue: Float): Float {
        // Scales the default velocity threshold tenfold; a default of 120 becomes 1200.
        return 10.0f * defaultValue
    }

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        tempDx: Float, dy: Float, currentActionState: Int, isCurrentlyActive: Boolean
    ) {
        var dx = tempDx
        val pos = viewHolder.absoluteAdapterPosition
        val itemView: View = viewHolder.itemView
        // A holder without an adapter position stops tap handling and skips super, so the row is
        // not drawn this frame.
        if (pos < 0) {
            swipedPosition = pos
            return
        }
        if (currentActionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            val rtlMultiplier: Int
            rtlMultiplier = if (isRtl()) {
                -1
            } else {
                1
            }
            // Buttons are drawn only when the swipe moves toward the start side; other swipes go
            // straight to super unchanged.
            if (rtlMultiplier * dx < 0) {
                var buttons: MutableList<SwipeButton> =
                    ArrayList()

                // Builds and measures each row's buttons once, until onSwiped clears the cache.
                if (!pendingButtons.containsKey(pos)) {
                    buildButtons(viewHolder, buttons)
                    pendingButtons[pos] = buttons
                    var totalTextWidth = 0f
                    val style = Paint()
                    for (button: SwipeButton in buttons) {
                        // Icon buttons add nothing to totalTextWidth; only text buttons are
                        // measured.
                        if (button.icon != null) {
                            button.icon.width
                            continue
                        }
                        style.textSize = button.textSize.toFloat()
                        totalTextWidth += style.measureText(button.text)
                    }

                    // Adds 20 dp of padding on each side to the summed text widths.
                    val requiredWidth = (totalTextWidth + 20f.dpToPx() * 2).toInt()

                    val minWidth = 50f.dpToPx()
                    // This counts the list just built for this row. With minWidth 150 and two
                    // such buttons, the width is at least 300.
                    val requiredButtonWidth = buttons.size * minWidth
                    this.buttonWidth = if (requiredWidth < requiredButtonWidth) requiredButtonWidth else requiredWidth
                } else {
                    buttons = pendingButtons[pos] ?: buttons
                }
                // Rescales the finger offset so a full-width drag reveals all buttons. For width
                // 1000, two buttons of 300 and dx -500, dx becomes -300. With no buttons, dx
                // becomes 0 and the row stays still.
                dx = dx * buttons.size * buttonWidth / itemView.width
                if (isRtl()) {
                    // In RTL dx is positive, so each button gets dx/size of width, laid out
                    // rightward from the row's left edge.
                    var rightPos = itemView.left.toFloat()
                    val dButtonWidth = dx / buttons.size
                    for (button: SwipeButton in buttons) {
                        val leftPos = rightPos + dButtonWidth
                        button.draw(
                            c,
                            RectF(rightPos, itemView.top.toFloat(), leftPos, itemView.bottom.toFloat()),
                            pos
                        )
                        rightPos = leftPos
                    }
                } else {
                    // In LTR dx is negative, so negating it gives each button a positive width,
                    // laid out leftward from the row's right edge.
                    var leftPos = itemView.right.toFloat()
                    val dButtonWidth = -1 * dx / buttons.size
                    for (button: SwipeButton in buttons) {
                        val rightPos = leftPos - dButtonWidth
                        button.draw(
                            c,
                            RectF(rightPos, itemView.top.toFloat(), leftPos, itemView.bottom.toFloat()),
                            pos
                        )
                        leftPos = rightPos
                    }
                }
            }
        }
        // Passes the rescaled dx, so the row itself also moves only as far as its buttons are
        // revealed.
        super.onChildDraw(c, recyclerView, viewHolder, dx, dy, currentActionState, isCurrentlyActive)
    }

    /**
     * Drains the queue in order, skipping negative positions. A position is dropped if the
     * RecyclerView or its adapter is gone when it is polled.
     */
    @Synchronized
    fun flushPendingRemovals() {
        while (!pendingRemovals.isEmpty()) {
            val pos = pendingRemovals.poll() ?: break
            if (pos > -1) {
                val recyclerView = recyclerViewRef.get() ?: continue
                val adapter = recyclerView.adapter ?: continue
                adapter.notifyItemChanged(pos)
            }
        }
    }

    /**
     * Gates both the movement flags and onSwiped.
     */
    abstract fun isSwipeable(viewHolder: RecyclerView.ViewHolder): Boolean

    /**
     * Subclasses append the row's buttons to the given list; the order appended is the drawing
     * order, starting from the edge the row slides away from.
     */
    abstract fun buildButtons(viewHolder: RecyclerView.ViewHolder, buttons: MutableList<SwipeButton>)

    class UniqueIntQueue
        : LinkedList<Int>() {
        // Ignores a position already queued and returns false; polling still follows LinkedList's
        // first-in, first-out order.
        override fun add(element: Int): Boolean {
            return if (contains(element)) false else super.add(element)
        }

        override fun contains(element: Int): Boolean {
            return super.contains(element)
        }

        override fun indexOf(element: Int): Int {
            return super.indexOf(element)
        }

        override fun lastIndexOf(element: Int): Int {
            return super.lastIndexOf(element)
        }

        override fun remove(element: Int): Boolean {
            return super.remove(element)
        }
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Returns false so no move is ever accepted.
        return false
    }

    class SwipeButton(
        val text: String,
        val color: Int,
        val icon: Bitmap?,
        val cornerRadius: Float,
        val clickListener: (Int) -> Unit
    ) {
        /**
         * Bounds and position are set on every draw; a button never drawn keeps null bounds and
         * cannot be tapped.
         */
        var bounds: RectF? = null
        /**
         * Text size in pixels, derived from 16 dp.
         */
        val textSize = 16f.dpToPx()
        var position = 0

        fun draw(c: Canvas, rect: RectF, pos: Int) {
            val p = Paint().apply { color = this@SwipeButton.color }
            // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so LTR rounds the right corners and RTL rounds the left ones.
            val cornerRadii =
                if (isRtl()) floatArrayOf(
                    cornerRadius, cornerRadius,
                    0f, 0f,
                    0f, 0f,
                    cornerRadius, cornerRadius
                ) else floatArrayOf(
                    0f, 0f,
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    0f, 0f
                )
            val path = Path().apply {
                addRoundRect(rect, cornerRadii, Path.Direction.CW)
            }
            c.drawPath(path, p)
            p.color = Color.WHITE
            if (icon != null) {
                val iconRect = Rect(0, 0, icon.getScaledWidth(c), icon.getScaledHeight(c))
                val cHeight = rect.height()
                val cWidth = rect.width()
                // Centres the icon: in a 300x120 rect, a 48x48 icon sits at left 126 and top 36.
                val left = (cWidth/2 - iconRect.width()/2.0f - iconRect.left)
                val top = (cHeight/2 + iconRect.height()/2.0f - iconRect.bottom)
                c.drawBitmap(icon, rect.left + left, rect.top+top, p)
            } else {
                p.textSize = textSize.toFloat()
                val r = Rect()
                val cHeight = rect.height()
                val cWidth = rect.width()
                p.textAlign = Paint.Align.LEFT
                p.getTextBounds(text, 0, text.length, r)
                // Centres the measured text box rather than the baseline. For height 120 with
                // bounds top -30 and bottom 8, the baseline is 71 and the glyphs span 41 to 79,
                // centred on 60.
                val left = (cWidth/2 - r.width()/2.0f - r.left)
                val top = (cHeight/2 + r.height()/2.0f - r.bottom)
                c.drawText(text, rect.left + left, rect.top + top, p)
            }
            // Recorded for hit-testing by the tap handler in onSingleTapConfirmed.
            bounds = rect
            position = pos
        }
    }

}
