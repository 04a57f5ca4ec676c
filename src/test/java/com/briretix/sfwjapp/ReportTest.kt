package com.briretix.sfwjapp

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

class ReportTest : AppTest() {

    @Test
    fun passedReportShowsTheServerTimeAndReturns() {
        openScanDetail()
        settle()
        click(R.id.insProject) // the items and back make the view again
        activity.onBackPressed()
        settle()
        click(R.id.success)
        // The result dialog shows only after the server answers, so the test waits for it instead
        // of reading it at once.
        waitFor { resultDialog("success")?.dialog?.isShowing == true }
        val time = resultDialog("success")!!.dialog!!.findViewById<TextView>(R.id.textsuccess).text
        // Only the shape is checked, because the text is the server's clock at the moment of the
        // report.
        assertTrue(time.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
        closeResult("success")
        assertTrue(fragments().none { it is DialogFragment })
    }

    @Test
    fun theResultDialogIsMadeAgainWithItsTime() {
        openScanDetail()
        click(R.id.success)
        waitFor { resultDialog("success")?.dialog?.isShowing == true }
        val time = resultDialog("success")!!.dialog!!.findViewById<TextView>(R.id.textsuccess).text.toString()
        // After recreation, the same dialog must come back with the same time, not an empty text
        // or a new report.
        recreate()
        assertEquals(time, resultDialog("success")!!.dialog!!.findViewById<TextView>(R.id.textsuccess).text.toString())
    }

    @Test
    fun aRefusedUploadOrReportIsNeitherSavedNorShownAsDone() {
        fun report() {
            type(R.id.message1, "漏油")
            cameraPhoto()
            click(R.id.post)
        }
        openFaultReport()
        // The upload is refused first, so the report stops before any record is sent.
        failing("/api/upload/image", answer = refusal("图片上传失败"))
        report()
        waitForToast("图片上传失败")

        activity.onBackPressed()
        settle()
        click(R.id.fail)
        failing("/api/record/deal", answer = refusal("提交失败"))
        report()
        waitForToast("提交失败")
        assertTrue(fragments().none { it is DialogFragment })

        activity.onBackPressed()
        activity.onBackPressed()
        settle()
        click(R.id.trackhistory_bt)
        waitFor { view<RecyclerView>(R.id.historyRc).findViewHolderForAdapterPosition(0) != null }
        // Row 0 is the newest record. Its status stays 巡检中 because neither refused report changed
        // it.
        assertEquals("巡检中", text(R.id.insStatus))
    }

    @Test
    fun faultReportChecksThenAPickedPhoto() {
        val report = openFaultReport()
        click(R.id.post)
        // The note is checked before the photo.
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast())
        type(R.id.message1, "漏油")
        report.currTime = 0L // the form drops a click within 3 s of the one before
        click(R.id.post)
        assertEquals("请选择故障图片", ShadowToast.getTextOfLatestToast())
        val picked = File(activity.cacheDir, "picked.jpg")
        // A real 16×16 JPEG, so the picked Uri leads to readable image data.
        ImageIO.write(BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", picked)
        photo(R.id.piture, Intent().setData(Uri.fromFile(picked)))
        report.currTime = 0L
        click(R.id.post)
        closeResult("fail")
    }
}
