/*
 * Shows the signed-in user's profile (avatar, name, certification state, app version) and routes
 * its clicks to logout, avatar change, update check, history, flight screens, contact and payment
 * pages. An avatar change runs as a chain of activity results: camera (11) or album (12) leads to
 * a crop (13), whose bitmap is saved and uploaded through AccountPresenter, and the upload comes
 * back through showResult. Each step keeps its file path in the PrefsHelper avatar slot, so the
 * step that follows reads it back from there. After a successful upload that slot holds the
 * server's avatar path instead.
 */
package com.calmevel.android.swellpro.http.app.user.ui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import com.calmevel.android.swellpro.R
import com.calmevel.android.swellpro.activity.BaseActivity
import com.calmevel.android.swellpro.activity.FlightCheckActivity
import com.calmevel.android.swellpro.activity.GoogleChinaActivity
import com.calmevel.android.swellpro.activity.HomeActivity
import com.calmevel.android.swellpro.activity.UserPageActivity
import com.calmevel.android.swellpro.http.app.record.ui.SearchHistoryActivity
import com.calmevel.android.swellpro.http.modle.entity.AvatarEntity
import com.calmevel.android.swellpro.http.modle.entity.UpdateContent
import com.calmevel.android.swellpro.http.util.ApiClient
import com.calmevel.android.swellpro.http.util.FileProviderUtils
import com.calmevel.android.swellpro.http.util.UpdateChecker
import com.calmevel.android.swellpro.account.presenter.AccountPresenter
import com.calmevel.android.swellpro.account.view.AccountView
import com.calmevel.android.swellpro.util.CacheHelper
import com.calmevel.android.swellpro.util.FlightDisplayUtils
import com.calmevel.android.swellpro.util.PrefsHelper
import com.calmevel.android.swellpro.util.SnackbarUtils
import com.calmevel.android.swellpro.util.storage.BitmapUtils
import com.calmevel.android.swellpro.util.storage.StorageUtils
import com.cyrenex.android.common.util.ToastUtils
import com.teldatec.actionsheet.ActionSheet
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_user_info.*
import java.io.File

class UserInfoActivity : BaseActivity(), AccountView{

    /**
     * Created in onCreate and detached in onDestroy; every view callback and upload goes through
     * it.
     */
    private lateinit var presenter: AccountPresenter
    /**
     * Starts from PrefsHelper.getCode. When that is 1, the stored user info's code replaces it.
     * The avatar picker and the flight-screen link work only while it is 1.
     */
    private var certificationStatus: Int = 0
    /**
     * Set on the first version-row tap and never cleared. From then on, a version that is not
     * newer gets a "no update" toast instead of going to UpdateChecker.
     */
    private var updateRequested = false

    // 获取版本号(内部识别号)
    private fun getVersionCode(context: Context): Int {
        // Returns 0 when the package is not found, so any remote version of 1 or more then counts
        // as newer.
        try {
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            return pi.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return 0
    }

    // 打开相册
    private fun openAlbum() {
        try {
            // ACTION_PICK on the external images collection returns the chosen image's URI in the
            // result's data, which request 12 then crops.
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED)
            startActivityForResult(intent, 12) //打开相册
        }catch (e : Exception){
            Toast.makeText(this, getString(R.string.open_album_failed), Toast.LENGTH_SHORT).show()
        }
    }

    // 相机拍照
    private fun takePhoto() {
        try {
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            // If no path is returned, nothing is started and no message is shown.
            val picDir = StorageUtils.getExistingFilePath(this, fileName)
            if (picDir != null) {
                // The camera writes to this path, and request 11 reads it back from the same
                // preference slot. It must therefore be stored before the camera starts.
                PrefsHelper.saveUsersAvatar(this, picDir)
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getUriForFile(this, File(picDir)))
                startActivityForResult(intent, 11) //打开相机
            }
        }catch (e : Exception){
            Toast.makeText(this, getString(R.string.take_photo_failure), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Asks the system crop activity for a square (1:1) image of 160×160 and for the bitmap in the
     * result extras ("return-data"). It also stores a fresh output path in the avatar slot, which
     * request 13 saves to and uploads.
     */
    fun cropImage(uri: Uri) {
        try {
            val intent = Intent("com.android.camera.action.CROP")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.setDataAndType(uri, "image/*")
            intent.putExtra("crop", "true")
            intent.putExtra("aspectX", 1)
            intent.putExtra("aspectY", 1)
            intent.putExtra("outputX", 160)
            intent.putExtra("outputY", 160)
            intent.putExtra("return-data", true)
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            val picDir = StorageUtils.getExistingFilePath(this, fileName)
            PrefsHelper.saveUsersAvatar(this, picDir)
            // A null path makes the !! throw inside the try, so it ends in the crop-failure toast.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(picDir!!)))
            startActivityForResult(intent, 13)
        }catch (e : Exception){
            Toast.makeText(this, getString(R.string.crop_failure), Toast.LENGTH_SHORT).show()
        }
    }

    override fun bindDisposable(d: Disposable) {
        addDisposable(d)
    }

    /**
     * Handles two result types from the presenter: an uploaded avatar and version information. Any
     * other type is ignored.
     */
    override fun showResult(result: Any) {
        if (result is AvatarEntity) {
            // The server returns a relative avatar path, so the base from HTTP is put in front of
            // it for display. The same relative path then replaces the local file path in the
            // avatar slot.
            ivAvatar.setImageURI(Uri.parse(HTTP + result.avatar))
            PrefsHelper.saveUsersAvatar(this,result.avatar)
        }else if (result is UpdateContent){
            result.version?.let {t ->
                val localVersion = getVersionCode(this)
                val remoteVersion = t.toInt()
                // For example, local 5 and remote 5: after a version tap this shows the toast, but
                // without a tap (the onCreate call) the content still goes to UpdateChecker, as it
                // does whenever remote is higher.
                if (localVersion >= remoteVersion && updateRequested){
                    Toast.makeText(this,R.string.soft_update_no, Toast.LENGTH_SHORT).show()
                }else{
                    UpdateChecker(this).checkUpdate(result)
                }
                return
            }
        }
    }

    override fun showMessage(result: String) {
        SnackbarUtils.showSnackbar(ivAvatar, result)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var uri: Uri? = null
        when (requestCode) {
            11 -> {
                if (resultCode == RESULT_OK) {
                    val photoFile = PrefsHelper.getUsersAvatar(this)
                    // The camera output path is wrapped through FileProviderUtils before it is
                    // handed to the crop activity, as takePhoto did for the camera.
                    uri = FileProviderUtils.getUriForFile(this, File(photoFile!!))
                    cropImage(uri)
                }
            }
            12 -> {
                if (resultCode == RESULT_OK) {
                    data?.data?.let { cropImage(it) }
                }
            }
            13 -> {
                // Acts whenever the extras carry a "data" bitmap, without checking resultCode. The
                // bitmap is compressed and written over the path cropImage stored, and then that
                // file is uploaded.
                data?.extras?.let {
                    val bitmap = it.getParcelable<Bitmap>("data")
                    if (bitmap != null) {
                        val filePath = PrefsHelper.getUsersAvatar(this)
                        BitmapUtils.saveBitmap(BitmapUtils.compressToLimit(bitmap),filePath,null)
                        presenter.uploadAvatar(filePath, UPLOAD_FLAG)
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        // The activity is both the context and the AccountView that receives results.
        presenter = AccountPresenter(this, this)
        tvVersion.text = FlightDisplayUtils.getAppVersionName(this)// 显示版本号
        // Only status 1 loads the cached profile into the views; other statuses keep the default
        // text.
        certificationStatus = PrefsHelper.getCode(this)
        if (certificationStatus == 1) {
            val userInfo = PrefsHelper.getUserInfo(this)
            certificationStatus = userInfo.code
            ivAvatar.setImageURI(HTTP + userInfo.usersAvatar)
            tvName.text = userInfo.userName
            tvContent.text = userInfo.sysName
        }
        // Values outside 1–4 leave the certification label unchanged.
        when (certificationStatus) {
            1 -> tvCertification.text = getString(R.string.certification_success)
            2 -> tvCertification.text = getString(R.string.certification_failure)
            3 -> tvCertification.text = getString(R.string.certification_re)
            4 -> tvCertification.text = getString(R.string.certification_ing)
        }
        // Called again by the version row after updateRequested is set. That is how the same
        // UpdateContent path in showResult is told apart.
        presenter.releaseView()
    }

    override fun onDestroy() {
        // Detached before super.onDestroy, so presenter results no longer reach this activity.
        presenter.detachView()
        super.onDestroy()
    }

    fun onJump(v: View) {
        when (v.id) {
            R.id.btnLogin -> {
                // Clears the saved login, the login flag and both cookie stores before opening
                // login. The finish() then removes this screen.
                PrefsHelper.clearLoginState(applicationContext)
                PrefsHelper.saveLoginFlag(this,false)
                CacheHelper.clearTbsCookies(this)
                CacheHelper.clearPersistedCookies(this)
                launchActivity(this, LoginActivity::class.java)
                finish()
            }
            R.id.ivAvatar -> if (certificationStatus == 1) {
                // The ActionSheet style is applied to the activity before the sheet is built.
                setTheme(R.style.ActionSheetStyleIOS7)
                val actionSheet = ActionSheet(this)
                actionSheet.setCancelButtonTitle(R.string.cancel)
                actionSheet.addOtherButtons(getString(R.string.take_photo), getString(R.string.pictures))
                actionSheet.setItemListener(object : ActionSheet.ActionSheetItemListener {
                    override fun onItemClick(index: Int) {
                        // Index 0 is the first added button (take photo) and 1 the second
                        // (pictures). Any other index does nothing.
                        when (index) {
                            0 -> takePhoto()
                            1 -> openAlbum()
                        }
                    }
                })
                actionSheet.setMaskCancelable(true)
                actionSheet.showWithAnimation()
            }
            R.id.llContact ->{
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                val dialIntent = Intent(Intent.ACTION_DIAL)
                dialIntent.data = Uri.parse("tel:"+"100-0000-0000")
                startActivity(dialIntent)
            }
            R.id.llUserVersion -> {
                updateRequested = true
                presenter.releaseView()
            }
            R.id.llHistory -> launchActivity(this, SearchHistoryActivity::class.java)
            R.id.llMain -> if (certificationStatus == 1) {
                // The stored map language picks the flight screen. Any value not listed here opens
                // the home screen.
                when (PrefsHelper.getMapLanguage(this)) {
                    "en" -> launchActivity(this, FlightCheckActivity::class.java)
                    "zh" -> launchActivity(this, HomeActivity::class.java)
                    "bao", "here" -> launchActivity(this, GoogleChinaActivity::class.java)
                    else -> launchActivity(this, HomeActivity::class.java)
                }
            } else {
                // Uncertified users get the certification-failure text instead of a flight screen.
                ToastUtils.showToast(this, getString(R.string.certification_failure))
            }
            R.id.llPay -> {
                // The user id string goes straight into the query of the page URL passed to
                // UserPageActivity.
                val flag = PrefsHelper.getUserIdString(this)
                val intent = Intent(this, UserPageActivity::class.java)
                intent.putExtra("url","https://pay-host.example/kbox/payinfo/upload?userid=$flag&datatype=1")
                startActivity(intent)
            }

        }
    }

    companion object {
        /**
         * A getter, so the system property is read on each use. The fixed default applies when the
         * property is not set.
         */
        private val HTTP get() = System.getProperty(ApiClient.BASE_URL_SETTING, "http://avatar-host.example")
        private const val IMAGE_UNSPECIFIED = "image/*"
        /**
         * Passed with the file path to uploadAvatar.
         */
        private const val UPLOAD_FLAG = "file"
    }
}
