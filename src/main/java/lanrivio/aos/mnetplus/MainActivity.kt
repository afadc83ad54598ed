/*
 * Login screen. It holds a splash for about two seconds, asks for microphone and camera permission
 * (plus storage before Android 13, notifications from 13 on) and signs in with Firebase email and
 * password. After a successful sign-in, or at launch when a uid is saved and a Firebase user
 * exists, updateUserToken fetches and stores an ID token, registers it through setUserKey and
 * opens WebviewActivity. setUserKey's response fills the uid, streamKey and publishUrl prefs.
 */
package lanrivio.aos.mnetplus

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import kotlin.concurrent.thread
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import lanrivio.aos.mnetplus.common.ApiClient
import lanrivio.aos.mnetplus.common.CommonConstants
import lanrivio.aos.mnetplus.common.RetrofitManager
import lanrivio.aos.mnetplus.data.RestApiConnet
import lanrivio.aos.mnetplus.data.SetUser
import lanrivio.aos.mnetplus.data.UserDTO

class MainActivity : AppCompatActivity(), View.OnClickListener {
	
	private val TAG = "MainActivity"

	/**
	 * This Retrofit service from ApiClient is the one setUserKey uses. The service field below is
	 * built separately from RetrofitManager in onCreate.
	 */
	private val api: RestApiConnet = ApiClient.getApiClient().create(RestApiConnet::class.java)

	lateinit var service: RestApiConnet

	private val PERMISSIONS = arrayOf(
		android.Manifest.permission.RECORD_AUDIO,
		android.Manifest.permission.CAMERA,
		android.Manifest.permission.WRITE_EXTERNAL_STORAGE
	)

	/**
	 * Used from TIRAMISU (Android 13) on in place of PERMISSIONS: storage is dropped and
	 * POST_NOTIFICATIONS is added.
	 */
	private val PERMISSIONS_A_13 = arrayOf(
		android.Manifest.permission.RECORD_AUDIO,
	  	android.Manifest.permission.CAMERA,
	  	android.Manifest.permission.POST_NOTIFICATIONS
	)

	private var email: EditText? = null
	
	private var password: EditText? = null
	
	private var progressBar: ProgressBar? = null
	
	private var btn_login: Button? = null
	
	var auth: FirebaseAuth? = null
	
	/**
	 * Written once by the splash thread and read by the pre-draw listener on the main thread.
	 */
	var isReady: Boolean = false

	override fun onCreate(savedInstanceState: Bundle?) {

		// The theme is set before super.onCreate so that it applies when the window and its views
		// are created.
		setTheme(R.style.Theme_Mnet)

		setSplash()

		super.onCreate(savedInstanceState)

		requestPermissions()

		window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		window.statusBarColor = Color.TRANSPARENT
		
		FirebaseApp.initializeApp(this)

		auth = FirebaseAuth.getInstance()

		setContentView(R.layout.activity_main)

		service = RetrofitManager.retrofit.create(RestApiConnet::class.java)

		setUi()

		// Automatic sign-in needs both a non-empty saved uid and a live Firebase session.
		// Otherwise the user must sign in with the button.
		if (CommonConstants.prefs.getString("uid", "") != "" && auth?.currentUser != null) {
			updateUserToken()
		}
	}

	/**
	 * A press outside the focused EditText's on-screen bounds clears its focus and hides the
	 * keyboard. The event still goes on to super, so the tap also reaches the view underneath.
	 */
	override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
		if (event?.action == MotionEvent.ACTION_DOWN) {
			val view: View? = this.currentFocus
			if (view is EditText) {
				val outRect = Rect()
				view.getGlobalVisibleRect(outRect)
				if (!outRect.contains(
						event.rawX.toInt(),
						event.rawY.toInt()
					)
				) {
					view.clearFocus()
					val imm: InputMethodManager =
						this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
					imm.hideSoftInputFromWindow(view.windowToken, 0)
				}
			}
		}
		return super.dispatchTouchEvent(event)
	}

	private fun setUi() {
		email = findViewById(R.id.login_email)
		password = findViewById(R.id.login_pass)
		progressBar = findViewById(R.id.progressBar)
		btn_login = findViewById(R.id.btn_login)
	}

	/**
	 * Holds back the first frame. onPreDraw returns false, cancelling each draw, until the thread
	 * has slept two 1000 ms steps and set isReady. The listener then removes itself and drawing
	 * goes ahead.
	 */
	private fun setSplash() {
		thread(start = true) {
			for (i in 1..2){
				Thread.sleep(1000)
			}
			isReady = true
		}
		val content: View = findViewById(android.R.id.content)

		content .viewTreeObserver.addOnPreDrawListener(
			object : ViewTreeObserver.OnPreDrawListener {
				override fun onPreDraw() : Boolean {
					return if (isReady) {
						content.viewTreeObserver.removeOnPreDrawListener(this)
						true
					} else {
						false
					}

				}
			}
		)
	}

	private fun requestPermissions() {
		// A request is made only when some permission in the SDK's list is missing. Both branches
		// use request code 1.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (!hasPermissions(this)) {
				ActivityCompat.requestPermissions(this, PERMISSIONS_A_13, 1)
			}
		} else {
			if (!hasPermissions(this)) {
				ActivityCompat.requestPermissions(this, PERMISSIONS, 1)
			}
		}
	}

	private fun showPermissionsErrorAndRequest() {
		Toast.makeText(this, "앱 권한 설정을 확인해주세요.", Toast.LENGTH_SHORT).show()
		requestPermissions()
	}

	/**
	 * Picks the same array, by the same SDK test, as requestPermissions, so the check and the
	 * request cover the same permissions.
	 */
	private fun hasPermissions(context: Context): Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) hasPermissions(context, *PERMISSIONS_A_13) else hasPermissions(context, *PERMISSIONS)

	/**
	 * Returns true below Android M, or when context or permissions is null. Otherwise it returns
	 * false at the first permission not granted. Example: CAMERA granted but RECORD_AUDIO denied
	 * gives false on the first entry.
	 */
	private fun hasPermissions(context: Context?, vararg permissions: String?): Boolean {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (permission in permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission!!) != PackageManager.PERMISSION_GRANTED) {
					return false
				}
			}
		}
		return true
	}
	
	/**
	 * Only btn_login is handled. Until every permission in the SDK's list is granted, a tap shows
	 * a toast and asks for the permissions again instead of signing in.
	 */
	override fun onClick(v: View?) {

		when (v?.id) {

			R.id.btn_login -> {
				
				if (hasPermissions(this)) {

					// Empty and whitespace-only fields are rejected here, since sign-in gets them
					// trimmed.
					if ((email != null && email!!.text.isBlank()) || (password != null && password!!.text.isBlank())) {

						Toast.makeText(this, "이메일 또는 비밀번호를 입력해주세요.", Toast.LENGTH_LONG).show()

						return
					}

					// The button is disabled and its label cleared while the spinner shows, so a
					// second tap cannot start a parallel sign-in. The failure branch restores all
					// three.
					btn_login?.isEnabled = false
					btn_login!!.text = ""
					progressBar!!.visibility = View.VISIBLE

					auth?.signInWithEmailAndPassword(
						email?.text.toString().trim(),
						password?.text.toString().trim()
					)
						?.addOnCompleteListener {
							if (it.isSuccessful) {
								//Login
								// 토큰 발행
								updateUserToken()
							} else {
								btn_login?.isEnabled = true
								btn_login!!.text = "로그인\uD83D\uDC49"
								progressBar!!.visibility = View.INVISIBLE
								// Messages are matched as exact English strings from the Firebase
								// exception. Any other text, or null, falls to else and is shown
								// as it is.
								when (it.exception?.message) {

									"There is no user record corresponding to this identifier. The user may have been deleted." -> {
										Toast.makeText(this, "가입된 이메일이 아닙니다.", Toast.LENGTH_LONG).show()
										return@addOnCompleteListener
									}
									"The password is invalid or the user does not have a password." -> {
										Toast.makeText(this, "비밀번호가 틀렸습니다.", Toast.LENGTH_LONG).show()
										return@addOnCompleteListener
									}
									"The email address is badly formatted." -> {
										Toast.makeText(this, "유효하지 않은 메일입니다.", Toast.LENGTH_LONG).show()
										return@addOnCompleteListener
									}
   									"We have blocked all requests from this device due to unusual activity. Try again later. [ Access to this account has been temporarily disabled due to many failed login attempts. You can immediately restore it by resetting your password or you can try again later. ]" -> {
										Toast.makeText(this, "비밀번호 연속 오류로 사용이 제한된 계정입니다. 비빌번호 재 설정 후, 로그인해 주세요.", Toast.LENGTH_LONG).show()
										return@addOnCompleteListener
									}
									else -> {
										Toast.makeText(this, it.exception?.message, Toast.LENGTH_LONG)
											.show()
									}
								}
							}
						}
				} else {
					showPermissionsErrorAndRequest()
				}	
			}
		}
	}

	/**
	 * When a token is already stored, it opens WebviewActivity at once without asking Firebase.
	 * Otherwise, with all permissions granted, it requests a fresh token, stores it, calls
	 * setUserKey and navigates without waiting for that request. Without permissions nothing
	 * happens.
	 */
	private fun updateUserToken() {
		var intent = Intent(this, WebviewActivity::class.java)
		
		Log.d(TAG, "updateUserToken")
		
		if (CommonConstants.prefs.getString("token", "") == "") {
			if (hasPermissions(this)) {
				// Passing true forces Firebase to fetch a new token rather than return a cached
				// one.
				auth?.currentUser?.getIdToken(true)?.addOnCompleteListener {
					if (it.isSuccessful) {
						val token: String? = it.result.token
						
						if (token != null) {
							Log.d(TAG, "updateUserToken: get token")
							CommonConstants.prefs.setString("token", token)
						}
						setUserKey(token)
						startActivity(intent)
						finish()
					} else {
						btn_login?.isEnabled = true
						btn_login!!.text = "로그인\uD83D\uDC49"
						progressBar!!.visibility = View.INVISIBLE
						Toast.makeText(this, it.exception?.message, Toast.LENGTH_LONG).show()
					}
				}
			}
		} else {
			startActivity(intent)
			finish()
		}
	}

	/**
	 * The header values are put into a JSONObject and read straight back. The same token is sent
	 * as the Bearer Authorization header and as the userKey body field, with inApp "Y". On success
	 * the uid is always stored, but streamKey and publishUrl only when both are present, so a
	 * reply missing one leaves the earlier pair.
	 */
	private fun setUserKey(user_token: String?) {

		val headers = JSONObject()
		
		headers.put("Authorization", "Bearer $user_token")
		headers.put("Content-Type", "application/json")
		headers.put("userKey", user_token)
		headers.put("inApp", "Y")

		val setUserKey = SetUser(headers.getString("userKey"), headers.getString("inApp"))
		
		api.setUserKey(headers.getString("Authorization"), headers.getString("Content-Type"), setUserKey).enqueue(object: Callback<UserDTO> {
			override fun onResponse(call: Call<UserDTO>, response: Response<UserDTO>) {
				// A non-2xx reply is dropped, and the prefs keep their earlier values.
				if(!response.isSuccessful) return
				
				val dto = response.body()
				val rtmp_key = dto?.result?.streamKey
				val rtmp_url = dto?.result?.publishUrl
				val uid = dto?.result?.uid

				CommonConstants.prefs.setString("uid", uid!!)

				if (rtmp_key != null && rtmp_url != null) {
					CommonConstants.prefs.setString("streamKey", rtmp_key)
					CommonConstants.prefs.setString("publishUrl", rtmp_url)
				}
			}

			override fun onFailure(call: Call<UserDTO>, t: Throwable) {
				// A network failure is only logged; the user has already been sent to
				// WebviewActivity.
				Log.d(TAG, "[Fail]$t")
			}
		})
	}
}
