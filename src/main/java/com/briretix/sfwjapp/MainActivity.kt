/*
 * Runs the app's main screen: it shows a consent dialog until the user accepts, then asks for
 * location, storage and phone permissions, and shows the login or main screen depending on a
 * stored token. A self-repeating handler calls initLocation, which creates AMap and Baidu location
 * clients once permissions allow. AMap fixes keep the latest "lat,lng" in location. Between
 * openTrackTik and closeTrackTik they are also collected and then averaged into one position.
 * onDestroy stops both clients.
 */
package com.briretix.sfwjapp

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.briretix.sfwjapp.base.App
import com.briretix.sfwjapp.base.BaseActivity
import com.briretix.sfwjapp.service.ClockService
import com.briretix.sfwjapp.ui.LoginFragment
import com.briretix.sfwjapp.ui.MainFragment
import com.briretix.sfwjapp.utils.lod
import com.briretix.sfwjapp.utils.SpUtil
import pub.devrel.easypermissions.EasyPermissions
import java.lang.ref.WeakReference

class MainActivity : BaseActivity() {
    override fun getLayoutRes() = R.layout.activity_main

    override fun onCreate() {

        // Permissions are only requested after consent: both the dialog's confirm button and the
        // no-dialog branch end in checkPermissions.
        showContract()
        startService(Intent(this, ClockService::class.java))

        // A missing or empty stored token shows the login screen; any other value goes straight to
        // the main screen. When the system makes the activity again, its screens come back and
        // none is added over them.
        val baseFragment: Fragment = if (SpUtil.decodeString("token") == null || SpUtil.decodeString("token")
                .equals("")
        ) {
            LoginFragment()
        } else {
            MainFragment()
        }
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            this.supportFragmentManager.beginTransaction().add(R.id.container, baseFragment, baseFragment.javaClass.simpleName)
                .commit()
        }

        model.trackList.observe(this, Observer {
        })

        // The first location attempt runs 2000 ms after creation. The WeakReference lets the
        // activity be collected, after which get() yields null and initLocation is skipped.
        LoopHandler(WeakReference(this)).sendEmptyMessageDelayed(200, 2000)


    }


    private fun showContract() {


        // A true stored flag means consent is still pending. Confirming writes false, so later
        // launches go straight to checkPermissions.
        if (SpUtil.decodeBoolean("contract")) {
            val dialog = Dialog(this, R.style.dialog_style)
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_contract_layout, null)

            //初始化视图
            view.findViewById<WebView>(R.id.web).run {

                loadUrl("http://app-host.example/yingsi.html")

            }
            // Cancelling closes the activity without asking for permissions. Because
            // setCancelable(false) blocks back and outside taps, the user must pick one of the two
            // buttons.
            view.findViewById<TextView>(R.id.cancel).setOnClickListener { finish() }

            view.findViewById<TextView>(R.id.confirm).setOnClickListener {

                SpUtil.encode("contract", false)
                dialog.dismiss()
                checkPermissions()

            }
            dialog.setContentView(view)
            dialog.setCancelable(false)
            dialog.show()

        }else {

            checkPermissions()

        }




    }

    /**
     * Each message calls initLocation on the activity if it is still alive. It then posts the next
     * message 1000 ms later on a new handler, so clients get created within about a second of
     * permissions being granted.
     */
    class LoopHandler(private val weakActivity: WeakReference<MainActivity>) : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            weakActivity.get()?.initLocation()
            LoopHandler(weakActivity).sendEmptyMessageDelayed(200, 1000)
        }
    }

    var mBLocationClient: LocationClient? = null

     fun initLocation() {

        // Without both location permissions this returns with no effect. The repeating handler
        // simply retries on its next tick.
        if (!EasyPermissions.hasPermissions(this, COARSE_LOCATION, FINE_LOCATION)) return

        // The null checks create and start each client only once, so the per-second calls do
        // nothing after the first success.
        if (null == mLocationClient) {
            mLocationClient = AMapLocationClient(applicationContext)
            mLocationClient?.setLocationListener(
                mLocationListener
            )
            val mLocationOption = AMapLocationClientOption()
            mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            mLocationOption.isWifiScan = true
            // With a 1000 ms interval, AMap delivers a fix about every second to
            // mLocationListener.
            mLocationOption.interval = 1000
            mLocationClient?.setLocationOption(mLocationOption)
            mLocationClient?.startLocation()

        }


//        百度地图定位
        if (null == mBLocationClient) {
            mBLocationClient = LocationClient(App.context)
            mBLocationClient?.registerLocationListener(myListener)

            val options = LocationClientOption()
            options.setIsNeedAddress(true) //可选，设置是否需要地址信息
            options.setNeedNewVersionRgc(true)
            // A 1000 ms scan span makes Baidu report periodically to myListener.
            options.setScanSpan(1000)
            mBLocationClient?.locOption = options
            mBLocationClient?.start()
        }


    }


    /**
     * Each message refreshes the model's track list with false passed in. It then schedules the
     * next run 60000 ms later, so checks repeat once a minute.
     */
    inner class ClockHandler(private val weakActivity: WeakReference<MainActivity>) : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            model.getTrackList(false)
            lod("闹钟检测中")

            ClockHandler(weakActivity).sendEmptyMessageDelayed(300, 60000)

        }
    }


    /**
     * If any listed permission is missing, EasyPermissions asks for the requested set under code
     * RC_PERMISSIONS, using permission_toast as its rationale text. The empty else lets the
     * expression return Unit.
     */
    private fun checkPermissions() = if (!EasyPermissions.hasPermissions(this,
            COARSE_LOCATION, FINE_LOCATION, WRITE_STORAGE, READ_STORAGE, PHONE_STATE, CAMERA)
    ) {
        EasyPermissions.requestPermissions(
            this, getString(R.string.permission_toast),
            RC_PERMISSIONS,
            COARSE_LOCATION, FINE_LOCATION, WRITE_STORAGE, READ_STORAGE, PHONE_STATE
        )
    } else {
    }


    /**
     * The safe calls make this a no-op for a client that was never created, for example when
     * permissions were denied.
     */
    protected override fun onDestroy() {
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mBLocationClient?.unRegisterLocationListener(myListener)
        mBLocationClient?.stop()
        super.onDestroy()
    }

    private var location = ""


    override fun provideLocation() = location

    var trackTik = false


    /**
     * While trackTik is true, every successful AMap fix is appended to the two coordinate lists.
     */
    override fun openTrackTik() {
        trackTik = true
        loading()

    }

    private  var allLatitude = 0.0
    private  var allLongitude = 0.0
       override fun closeTrackTik(): String {
        // The sums are reset first, so each call averages only the current session and not earlier
        // ones.
        allLongitude = 0.0
        allLatitude = 0.0
        lod("当前大小=${latitudeList.size}")
        latitudeList.forEach {
            allLatitude +=it
        }
           longitudeList.forEach {
               allLongitude += it
           }

       // An average of the fixes gathered while trackTik was set, e.g. latitudes 30.0 and 30.2
       // give 30.1. With no fixes there is nothing to average, and the result is empty, as
       // location is before its first fix.
       var  trackLocation = if (latitudeList.isEmpty()) "" else allLatitude.div(latitudeList.size).toString()+","+allLongitude.div(longitudeList.size)

        // Clearing the flag and both lists ends collection, so the next openTrackTik starts from
        // empty lists.
        trackTik = false
        loadingSuccess()

           latitudeList.clear()
           longitudeList.clear()

        return trackLocation

    }

    /**
     * Both lists are appended together in mLocationListener, so index i in each holds one fix and
     * their sizes stay equal.
     */
    private var latitudeList = arrayListOf<Double>()
    private var longitudeList = arrayListOf<Double>()

    /**
     * location holds the latest fix as "lat,lng" and is empty until the first good fix arrives; a
     * failed fix (non-zero error code) carries no position and is skipped.
     */
    private val mLocationListener = AMapLocationListener { aMapLocation ->
        if (aMapLocation.errorCode != 0) return@AMapLocationListener
            location = aMapLocation.latitude.toString() + "," + aMapLocation.longitude.toString()
        if (trackTik) {
            latitudeList.add(aMapLocation.latitude)
            longitudeList.add(aMapLocation.longitude)
        }
            lod("高德定位=${aMapLocation.latitude},${aMapLocation.longitude}")
    }


//    百度地图
    inner class MyLocationListener : BDAbstractLocationListener() {
        /**
         * This callback leaves Baidu fixes unused, so location and the track lists come only from
         * AMap.
         */
        override fun onReceiveLocation(it: BDLocation) {
        }
    }
    private val myListener = MyLocationListener()


    private var mLocationClient: AMapLocationClient? = null


    companion object {

        const val RC_PERMISSIONS = 2


        private const val COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION
        private const val FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION
        private const val WRITE_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE
        private const val READ_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE
        private const val PHONE_STATE = Manifest.permission.READ_PHONE_STATE
        private const val CAMERA = Manifest.permission.CAMERA


        /**
         * These are the six permissions named above, gathered in one list.
         */
        val permissions =
            arrayListOf(COARSE_LOCATION, FINE_LOCATION, WRITE_STORAGE, READ_STORAGE, PHONE_STATE, CAMERA)
    }
}
