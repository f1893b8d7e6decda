/*
 * Common abstract parent for this package's RecyclerView adapters; it adds no members.
 */
package com.valdavio.podiumpodcast.adapters

import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T: RecyclerView.ViewHolder>: RecyclerView.Adapter<T>() {
}
