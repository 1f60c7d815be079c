/*
 * Hosts a React Native screen whose component and initial props come from the starting Intent.
 * createIntent stores appKey as the "componentName" extra and appProps as the "params" extra.
 * ContainerDelegate reads the name back from the Intent and turns params into a Bundle of launch
 * options.
 */
package com.torbedex.bridge.reactnative.pages

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.support.BundleConverter
import app.support.LocaleManager
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate

/**
 * React-Native 容器页面
 */
class FWContainerActivity : ReactActivity()
{
    /**
     * Empty on purpose; ContainerDelegate overrides getMainComponentName and reads the real name
     * from the Intent.
     */
    override fun getMainComponentName() = ""

    /**
     * 创建RN容器代理，组件名由代理从Intent中读取
     */
    override fun createReactActivityDelegate(): ReactActivityDelegate { return ContainerDelegate(this, mainComponentName) }

    /**
     * RN容器生命周期代理
     */
    class ContainerDelegate(private val activity: ReactActivity, mainComponentName: String?) : ReactActivityDelegate(activity, mainComponentName)
    {
        /**
         * 启动参数
         */
        private var launchOptions: Bundle? = null
        /**
         * Null until onCreate fills it, or when no "params" extra was given.
         */
        override fun getLaunchOptions() = launchOptions

        /**
         * 组件名称
         */
        override fun getMainComponentName() = activity.intent.extras?.getString("componentName")

        override fun onCreate(savedInstanceState: Bundle?)
        {
            // Must run before super.onCreate, which loads the React app using getLaunchOptions.
            launchOptions = BundleConverter.toBundle((activity.intent.getSerializableExtra("params")) as HashMap<String, Any>?)
            super.onCreate(savedInstanceState)
        }
    }

    companion object Launcher
    {
        /**
         * 构造Intent，方便打开
         */
        fun createIntent(activity: Activity, params: HashMap<String, Any?>?): Intent
        {
            // appKey becomes the component name and appProps the launch options; either may be
            // missing.
            return Intent(activity, FWContainerActivity::class.java)
                .apply { putExtra("componentName", params?.get("appKey") as String?) }                          // 获取组件名
                .apply { putExtra("params", params?.get("appProps") as HashMap<String, Any?>?) }                 // 获取参数
                .apply { flags = Intent.FLAG_ACTIVITY_NO_ANIMATION }
            .apply{ activity.overridePendingTransition(0, 0)}
        }
    }

    /**
     * Wraps the base context through LocaleManager before the activity uses it.
     */
    override fun attachBaseContext(newBase: Context) { super.attachBaseContext(LocaleManager.create(newBase).wrapContext(newBase)) }
}
