/*
 * Lists schedule entries from TrackClockViewModel in a RecyclerView. The adapter starts empty, is
 * attached to the list view and is given a new list on every trackList emission. The observer is
 * set up before getTrackList(false) starts the load. Each row shows an entry's today and tomorrow
 * values, while the what and who fields always show "-" in blue.
 */
package com.briretix.sfwjapp.ui.my

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.briretix.sfwjapp.R
import com.briretix.sfwjapp.base.BaseFragment
import com.briretix.sfwjapp.bean.TimeData
import com.briretix.sfwjapp.viewmodel.TrackClockViewModel

class ScheduleFragment : BaseFragment<TrackClockViewModel>() {
    override fun getLayoutRes(): Int {
        return R.layout.schedule_fragment_layout
    }

    override fun onViewCreate() {
        // Passing null creates an adapter with no rows until the first trackList emission.
        val scheduleRcAdapter = ScheduleRcAdapter(null)
        scheduleRcAdapter.animationEnable = true
        // Rows slide in from the left as they appear, because animation is switched on just above.
        scheduleRcAdapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInLeft)
        requireView().findViewById<RecyclerView>(R.id.scheduleRc).apply {
            adapter = scheduleRcAdapter
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
        }
        model.trackList.observe(this, Observer {
            // setNewInstance uses the given list object itself as the adapter's data and refreshes
            // every row.
            scheduleRcAdapter.setNewInstance(it as MutableList<TimeData>?)
        })

        model.getTrackList(false)
    }

    inner class ScheduleRcAdapter(list: MutableList<TimeData>?) :
        BaseQuickAdapter<TimeData, BaseViewHolder>(R.layout.schedule_rc_item_layout, list) {
        /**
         * This runs for each row that is bound. The text and colour of what and who are set every
         * time because row views are recycled between items.
         */
        override fun convert(holder: BaseViewHolder, item: TimeData) {
            holder.setText(R.id.what, "-")
            holder.getView<TextView>(R.id.what).setTextColor(ContextCompat.getColor(context, R.color.blue_text))
            holder.setText(R.id.who, "-")
            holder.getView<TextView>(R.id.who).setTextColor(ContextCompat.getColor(context, R.color.blue_text))
            holder.setText(R.id.time, item.today)
            holder.setText(R.id.tomorrow, item.tomorrow)
        }
    }
    override fun getTitle(): String {
        return "时间安排"
    }
}
