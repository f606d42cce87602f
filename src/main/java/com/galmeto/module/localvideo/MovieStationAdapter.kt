/*
 * Binds saved movie websites into grid cells, and treats the last element of the data list as an
 * add tile instead of a site. Site cells show the icon, with a default picture while loading or on
 * error, and the name. Their close button shows only when the item is in delete status. Both
 * ivClose and ivAdd are registered as child click targets, so taps on them reach the adapter's
 * child click listener.
 */
package com.galmeto.module.localvideo

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.MovieWebSiteBean
import com.galmeto.base.widget.SquareRoundImageView

class MovieStationAdapter : BaseQuickAdapter<MovieWebSiteBean, BaseViewHolder>(R.layout.item_movie_website,arrayListOf()) {
    override fun convert(viewHolder: BaseViewHolder?, item: MovieWebSiteBean) {
        viewHolder?.run {
            // indexOf finds the first element equal to item, so the add tile is chosen by
            // MovieWebSiteBean equality, not by bind position; each bind also scans the list.
            if (data.indexOf(item) == data.size - 1){
                // Cells are recycled, so every visibility is set in both branches; leaving one out
                // would let a cell keep the look of a previous item.
                this.itemView.findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
                this.itemView.findViewById<SquareRoundImageView>(R.id.ivMoviePic).visibility = View.GONE
                this.itemView.findViewById<TextView>(R.id.tvWebSite).visibility = View.GONE
                this.itemView.findViewById<ImageView>(R.id.ivAdd).visibility = View.VISIBLE
            }else{
                this.itemView.findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
                this.itemView.findViewById<SquareRoundImageView>(R.id.ivMoviePic).visibility = View.VISIBLE
                this.itemView.findViewById<TextView>(R.id.tvWebSite).visibility = View.VISIBLE
                this.itemView.findViewById<ImageView>(R.id.ivAdd).visibility = View.GONE

                ImageLoader.with(mContext)
                    .placeHolder(R.drawable.icon_default_movie)
                    .error(R.drawable.icon_default_movie)
                    .url(item.icon)
                    .into( this.itemView.findViewById<SquareRoundImageView>(R.id.ivMoviePic))

                this.itemView.findViewById<TextView>(R.id.tvWebSite).text = item.name
                // This decides the close button's final visibility, overriding the VISIBLE set a
                // few lines above.
                if (item.isDeleteStatus){
                    this.itemView.findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
                }else{
                    this.itemView.findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
                }
            }
            addOnClickListener(R.id.ivClose)
            addOnClickListener(R.id.ivAdd)
        }
    }

}
