package com.briretix.sfwjapp

import android.content.Context
import android.os.Looper
import android.os.Vibrator
import com.briretix.sfwjapp.service.ClockService
import com.briretix.sfwjapp.utils.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import stub.start.AppHost
import java.time.Duration

class ClockServiceTest : AppTest() {

    private fun ClockService.vibrator() = shadowOf(getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)

    /** Starts the app, with the next patrol time about two and a half minutes away, and runs the service it starts. */
    private fun startService(): ClockService {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        useTimes(timesFromNow(3))
        launch()
        val started = shadowOf(activity).nextStartedService
        assertEquals(ClockService::class.java.name, started.component!!.className)
        return Robolectric.buildService(ClockService::class.java, started).create().get()
    }

    @Test
    fun playsAndVibratesWhenTheNextTimeIsTwoMinutesAway() {
        val service = startService()
        assertTrue(AppHost.idleUntil { service.mMediaPlayer?.isPlaying == true && service.vibrator().isVibrating })
    }

    @Test
    fun aLostPollDoesNotEndTheAppAndTheChecksEndWithTheService() {
        failing("/api/track/time")
        val service = Robolectric.buildService(ClockService::class.java)
        val polled = AppHost.server.requestCount
        assertEquals(emptyList<Throwable>(), uncaught {
            service.create()
            assertTrue(AppHost.idleUntil { AppHost.server.requestCount > polled })
            AppHost.idleUntil(2) { false }
        })
        service.destroy()
        val lastPoll = AppHost.server.requestCount
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))
        AppHost.idleUntil(2) { false }
        assertEquals(lastPoll, AppHost.server.requestCount)
    }

    @Test
    fun staysSilentWhenTheFlagIsOff() {
        SpUtil.encode("clock", false)
        val service = startService()
        assertFalse(AppHost.idleUntil(3) { service.mMediaPlayer != null })
        assertFalse(service.vibrator().isVibrating)
    }
}
