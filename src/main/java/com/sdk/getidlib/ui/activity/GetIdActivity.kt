/*
 * Hosts the SDK's fragment screens, reads the launch extras and hands them to a presenter, then
 * carries out the view commands that presenter sends back: toolbar mode, colors, title, loading,
 * errors and the keyboard. onCreate binds the presenter and starts it, and the presenter's init
 * call is what reaches init() here to set up fragments, toolbar and input data. customMenuIconMode
 * and menuItem are shared between the toolbar-mode methods and the options-menu callbacks. Back
 * presses, menu-action clicks and activity results go to the presenter or attached fragments
 * before any default handling.
 */
package com.sdk.getidlib.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.annotation.StringRes
import androidx.core.os.ConfigurationCompat

import com.sdk.getidlib.R
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.hide
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.auth.Label
import com.sdk.getidlib.model.app.auth.ProfileData
import com.sdk.getidlib.presentation.activity.GetIdContract
import com.sdk.getidlib.presentation.global.setView
import com.sdk.getidlib.ui.common.ActionBarMode
import com.sdk.getidlib.ui.common.ClickActionMenuListener
import com.sdk.getidlib.ui.common.CustomMenuIconMode
import com.sdk.getidlib.ui.dialog.message.MessageDialog
import com.sdk.getidlib.ui.global.BaseActivity
import com.sdk.getidlib.ui.listener.OnBackPressedListener
import com.sdk.getidlib.utils.ColorUtils

import kotlinx.android.synthetic.main.activity_getid.*

import java.util.Locale

internal class GetIdActivity : BaseActivity<GetIdContract.Presenter>(), GetIdContract.View {

    /**
     * Resolved lazily on first access, so GetIDSDK.di must already be set by then or the !!
     * throws.
     */
    override val presenter: GetIdContract.Presenter by lazy {
        GetIDSDK.di!!.presentation.activity()
    }

    /**
     * Stays null until onCreateOptionsMenu runs, so toolbar-mode calls made earlier leave the menu
     * untouched through the safe calls.
     */
    private var menuItem: MenuItem? = null

    private var inputMethodManager: InputMethodManager? = null

    /**
     * Written by plusToolbarMode and doneToolbarMode and read only in onPrepareOptionsMenu to pick
     * the action icon.
     */
    private var customMenuIconMode = CustomMenuIconMode.PLUS

    private var primaryColor: String? = null

    /**
     * Intent extra keys read in setupDataToPresenter; a launcher must put its values under these
     * exact strings.
     */
    companion object {
        const val TOKEN = "token"
        const val API_KEY = "api_key"
        const val CUSTOMER_ID = "customer_id"
        const val URL_KEY = "url"
        const val FLOW_NAME = "flow_name"
        const val LOCALE = "locale"
        const val METADATA = "metadata"
        const val EXTERNAL_ID = "externalId"
        const val PROFILE_DATA = "profile_data"
    }

    /**
     * The theme is set before super.onCreate so it applies to the inflated views, and setView runs
     * before init and onStart so the presenter has a view to call back into.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_getid)
        presenter.setView(this)
        presenter.init(this)
        presenter.onStart()
        addMetadata()
    }

    /**
     * menuItem is captured before setFirstActionBarMode, so the mode method the presenter triggers
     * can show or hide it.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_activity_main, menu)
        menuItem = menu?.findItem(R.id.action_custom)
        presenter.setFirstActionBarMode()
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {

        // For example, after doneToolbarMode the mode is DONE, so the next menu preparation swaps
        // the plus icon for ic_done.
        val icon = when (customMenuIconMode) {
            CustomMenuIconMode.PLUS -> R.drawable.ic_add_white
            CustomMenuIconMode.DONE -> R.drawable.ic_done
        }

        // The inflated menu must contain action_custom, or the !! throws.
        menu?.findItem(R.id.action_custom)!!
            .apply {
                setIcon(getDrawable(icon))
            }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The toolbar's up arrow goes through onBackPressed so fragment back listeners get the
            // first chance.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.action_custom -> {
                presenter.onClickActionMenu()
                return true
            }
        }

        return super.onOptionsItemSelected(item!!)
    }

    @SuppressLint("RestrictedApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // When the presenter reports the result as handled, no fragment sees it.
        if (presenter.handleActivityResult(requestCode, resultCode, data)) return

        // Otherwise every attached fragment receives the same result.
        supportFragmentManager.fragments
            .forEach { fragment ->
                fragment.onActivityResult(requestCode, resultCode, data)
            }
    }

    override fun clearFragmentManager() {
        clearBackStackFragments()
    }

    override fun init() {
        setupFragmentManager()
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        initToolbar()
        setupDataToPresenter()
    }

    override fun onBackPressed() {

        // Only the first attached fragment implementing OnBackPressedListener is told, and the
        // presenter is then not asked at all.
        val fragment = supportFragmentManager.fragments.firstOrNull { it is OnBackPressedListener }

        if (fragment != null) {
            (fragment as OnBackPressedListener).onBackPressed()
            return
        }

        goBack()
    }

    override fun showError(errorMessage: String?) {

        // Null, empty or whitespace-only messages such as " " show no dialog.
        if (errorMessage.isNullOrBlank()) {
            return
        }

        val errorTitle = getString(R.string.error)

        // With a primary color the dialog button uses it, otherwise the dialog's default; both
        // variants use the tag "error_dialog".
        primaryColor?.let { color ->
            MessageDialog
                .newInstance(header = errorTitle, message = errorMessage, buttonColor = color)
                .show(supportFragmentManager, "error_dialog")
        } ?: MessageDialog
            .newInstance(header = errorTitle, message = errorMessage)
            .show(supportFragmentManager, "error_dialog")
    }

    override fun showLoading() {
        progressBar?.show()
    }

    override fun hideLoading() {
        progressBar.gone()
    }

    /**
     * The view does not switch modes itself; the request is passed back to the presenter.
     */
    override fun changeToolbarMode(mode: ActionBarMode) {
        presenter.changeToolbarMode(mode)
    }

    override fun changeTitleToolbar(title: String) {
        toolbar?.title = title
    }

    override fun changeTitleToolbar(@StringRes titleRes: Int) {
        toolbar?.title = getString(titleRes)
    }

    override fun showKeyboard(v: View) {
        inputMethodManager?.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun hideKeyboard() {
        // The window token of rootLayout is used, so the keyboard hides whichever view inside the
        // layout holds focus.
        if (inputMethodManager?.isActive == true) {
            inputMethodManager?.hideSoftInputFromWindow(rootLayout.windowToken, 0)
        }
    }

    /**
     * Shows the full-screen error overlay; tapping either the OK icon or the OK text finishes the
     * activity.
     */
    override fun showErrorScreen(description: String) {
        clError.show()

        tvCriticalErrorDescription.text = description

        ivOk.setOnClickListener {
            finish()
        }

        tvOk.setOnClickListener {
            finish()
        }
    }

    override fun hideToolbarMode() {
        menuItem?.hide()
        toolbar?.hide()
    }

    override fun backToolbarMode() {
        menuItem?.hide()
        toolbar?.show()
    }

    /**
     * Plus and done modes only store the icon choice; the icon appears the next time
     * onPrepareOptionsMenu runs.
     */
    override fun plusToolbarMode() {
        menuItem?.show()
        toolbar?.show()
        customMenuIconMode = CustomMenuIconMode.PLUS
    }

    override fun doneToolbarMode() {
        menuItem?.show()
        toolbar?.show()
        customMenuIconMode = CustomMenuIconMode.DONE
    }

    override fun onClickActionMenu() {

        // Fragments are walked from last to first, and every one implementing
        // ClickActionMenuListener is notified, not only the topmost.
        supportFragmentManager.fragments
            .reversed()
            .forEach { fragment ->

                if (fragment is ClickActionMenuListener) {
                    fragment.onActionMenuPressed()
                }
            }
    }

    override fun setBaseColors(
        primaryBackgroundColor: String,
        primaryTextColor: String,
        accentColor: String
    ) {

        // The toolbar and root layout take the primary background, the title takes the text color,
        // and the progress spinner and back arrow are tinted with the accent.
        setToolbarColor(primaryBackgroundColor)

        setBackgroundColor(primaryBackgroundColor)

        toolbar?.setTitleTextColor(ColorUtils.parse(primaryTextColor))

        progressBar?.indeterminateDrawable?.setColorFilter(
            ColorUtils.parse(accentColor),
            PorterDuff.Mode.SRC_IN
        )

        // SRC_ATOP keeps the arrow's own alpha shape while painting it the accent color.
        val arrowDrawable = resources.getDrawable(R.drawable.ic_arrow_back)

        arrowDrawable.setColorFilter(
            ColorUtils.parse(accentColor),
            PorterDuff.Mode.SRC_ATOP
        )

        supportActionBar?.setHomeAsUpIndicator(arrowDrawable)
    }

    private fun setToolbarColor(colorHex: String?) {
        // colorHex must be non-null; ColorUtils.getHex turns it into the form passed on to
        // Color.parseColor.
        setToolbarBackgroundColor(ColorUtils.getHex(colorHex!!))
    }

    private fun setBackgroundColor(colorHex: String?) {
        // A null or blank color leaves the layout's existing background.
        if (colorHex != null && colorHex.isNotBlank()) {
            rootLayout.setBackgroundColor(ColorUtils.parse(colorHex))
        }
    }

    override fun goBack() {
        // The presenter decides from the back-stack size, for example 0 entries versus several,
        // what going back means.
        val backStackCount = supportFragmentManager.backStackEntryCount
        presenter.backPressed(backStackCount)
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)

        // Home-as-up is enabled so taps on the arrow reach onOptionsItemSelected as
        // android.R.id.home.
        supportActionBar?.run {
            setDisplayShowCustomEnabled(true)
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
    }

    private fun setupDataToPresenter() {
        val token = intent.getStringExtra(TOKEN)
        val apiKey = intent.getStringExtra(API_KEY)
        val customerId = intent.getStringExtra(CUSTOMER_ID)
        val externalId = intent.getStringExtra(EXTERNAL_ID)
        // The url extra is required and the !! throws if it is missing; the other strings may be
        // null and pass through unchanged.
        val url = intent.getStringExtra(URL_KEY)!!
        val flowName = intent.getStringExtra(FLOW_NAME)
        val locale = intent.getStringExtra(LOCALE)
        val metadataIntent = intent.getParcelableExtra<Label>(METADATA)

        // Metadata and profile data are forwarded only when present, while setExternalId and
        // setData are always called, setData last.
        metadataIntent?.let {
            presenter.setMetadataLabel(it)
        }

        val profileDataIntent = intent.getParcelableExtra<ProfileData>(PROFILE_DATA)

        profileDataIntent?.let {
            presenter.setProfileData(it)
        }

        presenter.setExternalId(externalId)
        presenter.setData(token, apiKey, customerId, url, flowName, locale)
    }

    private fun setToolbarBackgroundColor(colorHex: String) {
        toolbar?.setBackgroundColor(Color.parseColor(colorHex))
    }

    /**
     * Collects the app's version name, the first configured locale and the device ANDROID_ID for
     * the presenter; if the package lookup fails, only a stack trace is printed and no metadata is
     * sent.
     */
    private fun addMetadata() {
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            val version = pInfo.versionName
            val locale: Locale =
                ConfigurationCompat.getLocales(resources.configuration)[0]
            val androidId = Settings.Secure.getString(
                contentResolver,
                Settings.Secure.ANDROID_ID
            )

            presenter.addMetadata(
                appVersion = version,
                currentLocale = locale,
                identifierAndroid = androidId
            )
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }
}
