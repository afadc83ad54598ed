/*
 * Base activity for the app's screens. Each onCreate forces light (non-night) mode and builds one
 * non-cancelable AlertDialog.Builder. Subclasses fetch that builder through getBuilder() and reuse
 * it for their prompts. The builder is created in onCreate, so getBuilder() returns null until
 * super.onCreate has run.
 */
package lanrivio.aos.mnetplus

import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.PersistableBundle
import android.view.Menu
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

open class BaseActivity : AppCompatActivity() {

    protected var mHandler: Handler? = null

    private var mAct: AppCompatActivity? = null

    private var mRecorderServiceConnection: ServiceConnection? = null

    private var builder: AlertDialog.Builder? = null

    /**
     * Callers set the title, message and buttons on this one shared builder each time. Anything an
     * earlier prompt set stays on the builder unless it is set again.
     */
    protected fun getBuilder(): AlertDialog.Builder? = builder

    //프래그먼트 이동 시 백버튼 제어(선택 사항)
    interface OnBackPressedListener {
        fun onBackPressed(): Boolean
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus)
            mAct = this
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        mAct = this
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)

        mAct = this

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        builder = AlertDialog.Builder(this)

        builder?.setCancelable(false)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        return super.onPrepareOptionsMenu(menu)
    }

}
