package app.adapter

import androidx.recyclerview.widget.RecyclerView
import base.BaseFragmentAdapter

/** A list adapter of a fragment's screen, over view holders of any kind. */
typealias FragmentAdapter = BaseFragmentAdapter<RecyclerView.ViewHolder>
