package base

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView adapter that belongs to a fragment. */
abstract class BaseFragmentAdapter<VH : RecyclerView.ViewHolder>(val fragment: Fragment) : RecyclerView.Adapter<VH>()
