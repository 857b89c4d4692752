/*
 * Sets up process-wide services when the application starts and offers analytics helpers to the
 * rest of the app. onCreate stores the instance in the companion object, initializes the analytics
 * tracker manager, foreground tracking and Paper storage, applies the saved user's language, and
 * picks a storage path for FilePathResolver. The choice between c_2.U and c_2.W follows the isLive
 * manifest check, while analytics sends are gated separately by ServerConfig.isLiveBuild(). Other
 * code reaches the application through getInstance, which returns null until onCreate has run.
 */
package com.lordato

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import com.google.android.gms.analytics.j_2
import com.lordato.session.AppManager
import com.lordato.session.AppPreferences
import com.lordato.session.ServerConfig
import com.lordato.utils.AnalyticsTrackerManager
import com.lordato.utils.AppForegroundTracker
import com.lordato.utils.FilePathResolver
import h.a.b.c_2
import io.paperdb.Paper
import java.io.File

class BaseApplication : androidx.multidex.MultiDexApplication() {
    /**
     * Holds the value returned by c_2.U or c_2.W near the end of onCreate and stays null before
     * that.
     */
    private var branch: c_2? = null

    @get:Synchronized
    private val tracker: j_2
        get() = AnalyticsTrackerManager.getInstance().getTracker(AnalyticsTrackerManager.TrackerTarget.APP)

    /**
     * Prefers the first external media directory, creating it if needed; if that list is empty or
     * the directory still does not exist, it falls back to the app-specific external files
     * directory.
     */
    private val mediaPath: String
        get() {
            val externalFilesDirs = externalMediaDirs
            val result: File? = externalFilesDirs.firstOrNull()?.apply { mkdirs() }
            return if (result != null && result.exists()) result.toString() else getExternalFilesDir(null).toString()
        }

    /**
     * Reads the io.branch.sdk.TestMode manifest metadata flag and is true unless that flag is set
     * to true; a missing metadata bundle and a NameNotFoundException both count as live.
     */
    private val isLive: Boolean
        get() {
            try {
                val ai: ApplicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                val bundle: Bundle? = ai.metaData
                val isTestMode = bundle?.getBoolean("io.branch.sdk.TestMode", false) ?: false
                return !isTestMode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return true
        }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    /**
     * Builds and sends a hit only in live builds, so in any other build the call does nothing.
     */
    fun sendEvent(category: String?, action: String?, label: String?) {
        if (ServerConfig.isLiveBuild()) {
            val mTracker = tracker
            val builder = com.google.android.gms.analytics.d_2()
            builder.d(category)
            builder.c(action)
            builder.e(label)
            mTracker.G0(builder.a())
        }
    }

    /**
     * Works like sendEvent but also passes delay to the builder before sending.
     */
    fun sendTimedEvent(category: String?, action: String?, label: String?, delay: Long) {
        if (ServerConfig.isLiveBuild()) {
            val mTracker = tracker
            val builder = com.google.android.gms.analytics.d_2()
            builder.d(category)
            builder.c(action)
            builder.e(label)
            builder.f(delay)
            mTracker.G0(builder.a())
        }
    }

    /**
     * Sends Screen hits to Google Analytics
     * @param screenName Name of the screen
     */
    fun sendScreen(screenName: String?) {
        if (ServerConfig.isLiveBuild()) {
            val mTracker = tracker
            mTracker.J0(screenName)
            mTracker.G0(com.google.android.gms.analytics.g_2().a())
            com.google.android.gms.analytics.c_2.k(this).h()
        }
    }

    override fun onCreate() {
        super.onCreate()

        // Set first so that getInstance already returns this object during the setup steps that
        // follow.
        instance = this

        AnalyticsTrackerManager.initialize(this)
        AnalyticsTrackerManager.getInstance().getTracker(AnalyticsTrackerManager.TrackerTarget.APP)
        AppForegroundTracker.register(this)

        Paper.init(this)

        // The locale is applied only when stored user data exists, so without it the system
        // language stays in effect.
        if (AppPreferences.getUserData(this) != null) {
            AppManager.setLocale(applicationContext, AppPreferences.getUserData(this).data.language)
        }

        if (isLive) {
            c_2.U(this)
        } else {
            c_2.W(this)
        }

        c_2.P(this)


        Paper.init(this)
        // From Android 10 (API 29) on, the media directory path is used; older versions use the
        // root of shared external storage.
        val mediaPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) this.mediaPath else Environment.getExternalStorageDirectory().toString()
        FilePathResolver.setStoragePath(mediaPath)

        branch = if (isLive) {
            c_2.U(this)
        } else {
            c_2.W(this)
        }

        if (ServerConfig.isLiveBuild()) {
            c_2.N()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }


    companion object {

        private val TAG = BaseApplication::class.java.simpleName

        /**
         * Stays null until onCreate runs, and all three getters below return this same reference.
         */
        private var instance: BaseApplication? = null

        @JvmStatic
        fun getInstance(): BaseApplication? {
            return getInstanceSafe()
        }

        /**
         * Synchronized on the companion object, and the other two getters delegate here.
         */
        @JvmStatic
        @Synchronized
        fun getInstanceSafe(): BaseApplication? {
            return instance
        }

        @JvmStatic
        fun getSynchronizedInstance(): BaseApplication? {
            return getInstanceSafe()
        }
    }
}
