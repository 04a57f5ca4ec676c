/*
 * Base activity that puts a subclass layout inside a white root container, shows or hides one
 * shared dialog from a state LiveData, and plays an alarm clip with vibration. onCreate inflates
 * getLayoutRes() through RootView before calling the subclass onCreate(), so subclass views
 * already exist when it runs, and only then observes the state. Fragments reach the same dialog
 * through the overridden FragmentProvider methods.
 */
package com.briretix.sfwjapp.base

import android.app.Dialog
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.briretix.sfwjapp.R
import com.briretix.sfwjapp.utils.SpUtil

abstract class BaseActivity : AppCompatActivity(), FragmentProvider {

    companion object {
        const val DIALOG_SUCCESS: Int = 0

        const val DIALOG_FAIL: Int = 1

        const val DIALOG_LOADING: Int = 2
    }

    //LiveData 管理者
    protected val model: BaseViewModel by lazy {
        ViewModelProvider.NewInstanceFactory().create(BaseViewModel::class.java)
    }

    //Dialog
    val dialog: Dialog by lazy {
        // Built on first access, so an early loadingSuccess() or loadingFail() creates the dialog
        // only to dismiss it.
        val dialog = Dialog(this@BaseActivity)
        val layout = LayoutInflater.from(this@BaseActivity)
            .inflate(R.layout.dialog_layout, null)
        dialog.setContentView(layout)
        dialog
    }

    var mMediaPlayer: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = RootView(this)
        setContentView(rootView)

        onCreate()

        // Any state value other than the three DIALOG_ constants is ignored.
        model.state.observe(this, Observer {
            when (it) {
                DIALOG_SUCCESS -> loadingSuccess()
                DIALOG_FAIL -> loadingFail()
                DIALOG_LOADING -> loading()
            }
        })

    }

    inner class RootView(context: Context) : FrameLayout(context) {
        init {
            val view = LayoutInflater.from(context).inflate(getLayoutRes(), this, false)
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            // Replaces whatever id the layout root had with the container id.
            view.id = R.id.container
            addView(view)
        }
    }

    abstract fun onCreate()

    abstract fun getLayoutRes(): Int

    override fun optionFragmentManager(): FragmentManager {
        return supportFragmentManager
    }

    override fun loadingSuccess() {
        dialog.dismiss()
    }

    override fun loadingFail() {
        dialog.dismiss()
    }

    override fun loading() {
        dialog.show()
    }

    fun isClockPlaying(): Boolean {
        // False when no clip was played since the last stop().
        return mMediaPlayer?.isPlaying ?: false
    }

    fun play() {
        // Releases the previous player first, so a second call does not leave an old player
        // holding its resources.
        mMediaPlayer?.release()
        mMediaPlayer = MediaPlayer.create(this, R.raw.music_clock)
        mMediaPlayer?.start()
    }

    fun stop() {
        mMediaPlayer?.stop()
        mMediaPlayer?.release()
        mMediaPlayer = null
    }

    override fun onDestroy() {
        // The player is released here but the field is not cleared.
        mMediaPlayer?.release()
        super.onDestroy()
    }

    fun notification() {
        // Does nothing while the clip is already playing, or when the stored "clock" flag is
        // false.
        if (isClockPlaying()) return
        if (!SpUtil.decodeBoolean("clock")) return
        //唱歌&震动
        play()
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Timings in milliseconds: wait 200, vibrate 2000, pause 2000, vibrate 200, pause 200,
        // vibrate 200. A repeat index of -1 plays the pattern once.
        val pattern = longArrayOf(200, 2000, 2000, 200, 200, 200)
        vibrator.vibrate(pattern, -1)
    }

}
