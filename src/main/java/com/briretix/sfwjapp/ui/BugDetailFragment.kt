/*
 * Shows the solution and note text of one anomaly, which is fetched through BugDetailViewModel for
 * the id carried by the sticky "ID" bus event.
 */
package com.briretix.sfwjapp.ui

import android.widget.TextView
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.briretix.sfwjapp.R
import com.briretix.sfwjapp.base.BaseFragment
import com.briretix.sfwjapp.bean.BugDetail
import com.briretix.sfwjapp.viewmodel.BugDetailViewModel

class BugDetailFragment : BaseFragment<BugDetailViewModel>() {
    override fun getLayoutRes(): Int = R.layout.fragment_bug_detail_layout

    override fun onViewCreate(){

        model.bugDetail.observe(this, Observer<BugDetail> {
            requireView().findViewById<TextView>(R.id.bugMethod).setText(it.abnormal_solve)
            requireView().findViewById<TextView>(R.id.bugParams).setText(it.abnormal_note)


        })
        // Because the event is sticky, an id posted before this fragment opened still triggers the
        // fetch; any id posted later fetches again.
        LiveEventBus.get("ID", Int::class.java).observeSticky(this, Observer {
            model.getBugDetail(it)
        })
    }

    override fun getTitle(): String = "异常处理"
}
