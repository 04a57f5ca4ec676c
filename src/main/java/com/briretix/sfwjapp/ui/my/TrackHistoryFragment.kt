package com.briretix.sfwjapp.ui.my

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.briretix.sfwjapp.R
import com.briretix.sfwjapp.base.BaseFragment
import com.briretix.sfwjapp.bean.TrackHistory
import com.briretix.sfwjapp.ui.BugDetailFragment
import com.briretix.sfwjapp.utils.startFragment
import com.briretix.sfwjapp.viewmodel.TrackHistoryViewModel

/**
 * The user's patrol records; tapping one posts its id on the sticky "ID" event and opens its
 * details.
 */
class TrackHistoryFragment : BaseFragment<TrackHistoryViewModel>() {
    override fun getLayoutRes(): Int {
        return R.layout.trackhistory_fragment_layout
    }

    override fun onViewCreate() {
        val historyAdapter = TrackHistoryAdapter()
        historyAdapter.setOnItemClickListener { _, _, position ->
            LiveEventBus.get("ID", Int::class.java).post(historyAdapter.data[position].id)
            startFragment(BugDetailFragment(), parentFragmentManager)
        }
        requireView().findViewById<RecyclerView>(R.id.historyRc).apply {
            adapter = historyAdapter
            layoutManager = LinearLayoutManager(context)
        }
        model.trackHistory.observe(viewLifecycleOwner, Observer {
            historyAdapter.setNewInstance(it.list.toMutableList())
        })
        model.getTrackHistory()
    }

    class TrackHistoryAdapter : BaseQuickAdapter<TrackHistory, BaseViewHolder>(R.layout.trackhistory_rc_item_layout) {
        override fun convert(holder: BaseViewHolder, item: TrackHistory) {
            holder.setText(R.id.unitName, item.ins_name)
            holder.setText(R.id.addTime, item.add_time)
            holder.setText(R.id.insStatus, item.ins_status)
        }
    }

    override fun getTitle(): String {
        return "巡检记录"
    }
}
