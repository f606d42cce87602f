/*
 * Binds ranking rows numbered from 4, formatting each by the list kind passed as posi. For
 * "family" it shows a family level flag and a wealth label, for "consume" the first level view and
 * a charm label, and for "spend" the second level view with an empty subtitle.
 */
package com.talbevia.live.activity.ranklist

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.ext.coinNumformat
import com.galmeto.base.widget.SmallUserLevelView
import de.hdodenhof.circleimageview.CircleImageView

/**
 * posi is matched against "family", "spend" and "consume"; any other value keeps only the default
 * subtitle and leaves the level views as the layout or a recycled row left them.
 */
class RankListAdapter(val posi:String): BaseQuickAdapter<RankingListModel, BaseViewHolder>(R.layout.item_rank_list,ArrayList()){
    override fun convert(helper: BaseViewHolder, item: RankingListModel) {
        // The rank number is the item's place in data plus 4: the first item reads 4, the tenth
        // 13. indexOf returns the first equal item, so duplicate entries share a number.
        var index = data.indexOf(item)
        // The typeface is read from assets again on every bind.
        val fontType = Typeface.createFromAsset(mContext!!.assets, "DINCond-Bold.otf") //加载自定义字体
        helper.itemView.findViewById<TextView>(R.id.tvPosition).typeface = fontType
        helper.itemView.findViewById<TextView>(R.id.tvPosition).text = "${index+4}"

        ImageLoader.with(mContext).placeHolder(R.drawable.default_circle_small).error(R.drawable.default_circle_small).url(item.avatar).into(helper.itemView.findViewById<CircleImageView>(R.id.tvAvatar))

        helper.itemView.findViewById<TextView>(R.id.tvName).text = item.nickname

        // Default subtitle; each of the three known branches below overwrites it.
        var str = if(posi=="family") mContext.getString(R.string.coin_value)+item.numval.coinNumformat() else mContext.getString(R.string.charm_value)+item.numval.coinNumformat()


        when(posi){
            "family"-> {
                str = "财富值"+item.numval.coinNumformat()
                //设置家族等级
                helper.itemView.findViewById<ImageView>(R.id.ivFamilyLevel).visibility = View.VISIBLE
                helper.itemView.findViewById<SmallUserLevelView>(R.id.ivUserLevel).visibility = View.GONE
                helper.itemView.findViewById<SmallUserLevelView>(R.id.ivUserLevel2).visibility = View.GONE
                // 0 marks an unknown familyLevel: "A", "B", "C" and "S" map to icons 1 to 4, and
                // any other value hides the flag.
                var resId = 0
                when(item.familyLevel){
                    "A" ->resId = R.drawable.flag_icon_level_family_small_1
                    "B" ->resId = R.drawable.flag_icon_level_family_small_2
                    "C" ->resId = R.drawable.flag_icon_level_family_small_3
                    "S" ->resId = R.drawable.flag_icon_level_family_small_4
                }
                if (resId != 0) {
                    helper.itemView.findViewById<ImageView>(R.id.ivFamilyLevel).visibility = View.VISIBLE
                    helper.itemView.findViewById<ImageView>(R.id.ivFamilyLevel).setImageResource(resId)
                } else {
                    helper.itemView.findViewById<ImageView>(R.id.ivFamilyLevel).visibility = View.GONE
                }
            }
            "spend"-> {
                //设置消费等级
                helper.itemView.findViewById<ImageView>(R.id.ivFamilyLevel).visibility = View.GONE
                helper.itemView.findViewById<SmallUserLevelView>(R.id.ivUserLevel).visibility = View.GONE
                // Spend rows use the second level view and clear the subtitle below.
                helper.itemView.findViewById<SmallUserLevelView>(R.id.ivUserLevel2).visibility = View.VISIBLE


                helper.itemView.findViewById<SmallUserLevelView>(R.id.ivUserLevel2).setLevel(item.level.toString())
                str = ""
            }
            "consume"-> {
                str = "魅力值"+item.numval.coinNumformat()

                helper.itemView.findViewById<ImageView>(R.id.ivFamilyLevel).visibility = View.GONE
                helper.itemView.findViewById<SmallUserLevelView>(R.id.ivUserLevel).visibility = View.VISIBLE
                helper.itemView.findViewById<SmallUserLevelView>(R.id.ivUserLevel2).visibility = View.GONE


                // level is converted with toString, so setLevel receives its text form.
                helper.itemView.findViewById<SmallUserLevelView>(R.id.ivUserLevel).setLevel(item.level.toString())
            }
        }
        helper.itemView.findViewById<TextView>(R.id.tvSubTitle).text = str
    }
}
