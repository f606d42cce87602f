/*
 * Hosts a four-column grid of props backed by PropAdapter; newInstance stores the list in
 * arguments and initView loads it into the adapter. A tap records the prop in
 * PropAdapter.currentSelect, passes it to onItemSelectCall and redraws every row so the highlight
 * moves.
 */
package com.quararen.game.fortified

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quararen.frame.FinalFragment
import com.quararen.game.R
import com.galmeto.base.bean.FortifiedProp

class PropFragment : FinalFragment() {
    /**
     * Set by the host; while it is null, a tap only moves the highlight.
     */
    var onItemSelectCall: ((item: FortifiedProp) -> Unit)? = null

    companion object {
        fun newInstance(props: ArrayList<FortifiedProp>): PropFragment {
            val propFragment = PropFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("fortifiedProps", props)
            propFragment.arguments = bundle
            return propFragment

        }
    }

    val adapter: PropAdapter by lazy {
        PropAdapter()

    }

    override fun requestLayoutId(): Int {
        return R.layout.game_prop_fragment
    }

    override fun initView(rootView: View) {

        requireView().findViewById<RecyclerView>(R.id.propRecy)?.adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.propRecy)?.layoutManager =
            GridLayoutManager(
                context, 4
            )
        arguments?.let { it ->
            val items = it.getParcelableArrayList<FortifiedProp>("fortifiedProps")
            adapter.setNewData(items)
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            PropAdapter.currentSelect = adapter.data.get(position) as FortifiedProp?
            onItemSelectCall?.invoke(adapter.data.get(position) as FortifiedProp)
            adapter.notifyDataSetChanged()
        }
    }

    override fun initData(argments: Bundle?) {

    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

}
