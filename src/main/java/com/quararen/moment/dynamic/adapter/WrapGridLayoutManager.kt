package com.quararen.moment.dynamic.adapter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/** A grid of spanCount columns for lists whose rows are changed in place. */
class WrapGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount)
