/*
 * Runs the settings screen: it binds each row to navigation, asks the injected presenter for
 * state, and receives answers through the SettingsView callbacks such as isImmeo and
 * showUserGuideLink. onCreate must inject, attach the view and look up every row before it calls
 * the presenter, because those callbacks touch the rows. The fitter-mode row starts hidden and is
 * revealed only by a long-press on the user guide row followed by a confirmation dialog. Back and
 * Up both reopen the main screen and finish this one.
 */
package com.talmenia.app.ui.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.talmenia.app.R
import com.talmenia.app.ui.base.BaseActivity
import com.talmenia.app.ui.cgu.CguActivity
import com.talmenia.app.ui.main.MainActivity
import com.talmenia.app.ui.mentions.MentionsActivity
import com.talmenia.app.ui.onboarding.OnboardingActivity
import com.talmenia.app.ui.search.SearchActivity
import com.talmenia.app.ui.settings.fitter.FitterActivity
import com.talmenia.app.ui.shutterList.ShutterListActivity
import com.talmenia.app.utils.setLongClickListener
import com.talmenia.lib.aero.model.BrandList
import com.talmenia.lib.aero.model.ShutterSettings
import java.util.Locale
import javax.inject.Inject
import timber.log.Timber

class SettingsActivity : BaseActivity(), SettingsView {

    @Inject
    lateinit var settingsPresenter: SettingsPresenter

    private lateinit var toolbar: View
    private lateinit var shutterListAction: LinearLayout
    private lateinit var searchAction: ConstraintLayout
    private lateinit var firstStepAction: LinearLayout
    private lateinit var mentionsAction: LinearLayout
    private lateinit var cgu: LinearLayout
    private lateinit var userGuide: LinearLayout
    private lateinit var fitterModeAction: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Injection has to come before attachView, because reading the lateinit presenter earlier
        // throws.
        activityComponent.inject(this)
        settingsPresenter.attachView(this)

        // All lookups finish before the presenter call below, since its callbacks use userGuide
        // and fitterModeAction.
        toolbar = findViewById(R.id.toolbar)
        shutterListAction = findViewById(R.id.shutterListAction)
        searchAction = findViewById(R.id.searchAction)
        firstStepAction = findViewById(R.id.firstStepAction)
        mentionsAction = findViewById(R.id.mentionsAction)
        cgu = findViewById(R.id.cgu)
        userGuide = findViewById(R.id.userGuide)
        fitterModeAction = findViewById(R.id.fitterModeAction)

        // Set toolbar
        setSupportActionBar(toolbar.findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.settings_title)
        }

        // The shutter list row is shown on every create; a later call with false hides it.
        shouldDisplayShutterList(true)
        settingsPresenter.isActiveShutterImmeo()

        shutterListAction.setOnClickListener {
            startActivity(ShutterListActivity.getStartIntent(this))
        }
        searchAction.setOnClickListener { startSearchAction() }
        firstStepAction.setOnClickListener {
            startActivity(OnboardingActivity.getStartIntent(this))
        }

        mentionsAction.setOnClickListener { startMentionsAction() }
        cgu.setOnClickListener { startActivity(CguActivity.getStartIntent(this)) }
        userGuide.setOnClickListener {
            // The guide is not opened here; it opens in showUserGuideLink, which receives the
            // shutter settings from the presenter.
            settingsPresenter.getCurrentShutterForGuide()
        }

        fitterModeAction.setOnClickListener { startActivity(FitterActivity.getStartIntent(this)) }
        // This visibility is the only record of fitter mode in this class, so each new instance
        // starts with it off.
        fitterModeAction.visibility = View.GONE
        findViewById<TextView>(R.id.version).text = "Version 2.1.0 (374)"
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up starts MainActivity and finishes this screen, and the result still comes from super.
        if (item.itemId == android.R.id.home) {
            startMainActivity()
        }
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated", ReplaceWith("onBackPressDispatcher"))
    override fun onBackPressed() {
        // Back behaves the same as Up, so leaving always lands on a fresh main screen.
        startMainActivity()
    }

    override fun startMainActivity() {
        startActivity(MainActivity.getStartIntent(this))
        finish()
    }

    override fun startSearchAction() {
        // Unlike mentions below, search finishes this screen, so returning from search does not
        // come back here.
        startActivity(SearchActivity.getStartIntent(this, true))
        finish()
    }

    fun startMentionsAction() {
        startActivity(MentionsActivity.getStartIntent(this))
    }

    override fun shouldDisplayShutterList(multiple: Boolean) {
        shutterListAction.visibility = if (multiple) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        settingsPresenter.detachView()
        super.onDestroy()
    }

    override fun showUserGuideLink(settings: ShutterSettings?) {
        // Maps the device language to the code used in the file name: "pt" becomes "po", and any
        // unlisted language falls back to "fr".
        val lang = when (Locale.getDefault().language) {
            "en" -> "en"
            "de" -> "de"
            "es" -> "es"
            "nl" -> "nl"
            "pt" -> "po"
            "it" -> "it"
            else -> "fr"
        }

        // A null settings or an unlisted brand takes the else branch; for example, null settings
        // on a German device gives not_secu_volets_de_neutre.pdf. The first two brands get a fixed
        // file whatever the language.
        val guideFile = when (settings?.brand) {
            BrandList.DESJOYAUX -> "not_secu_volets_JD_cover_evolution_fr.pdf"
            BrandList.NEXTPOOL_DE -> "not_secu_volets_NPDeutschland_DE.pdf"
            BrandList.TALMENIA, BrandList.MAGILINE -> "not_secu_volets_$lang.pdf"
            else -> "not_secu_volets_${lang}_neutre.pdf"
        }

        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://docs.example/DocsLinks/" + guideFile)))
    }

    override fun isImmeo(hasImmeo: Boolean) {
        // A fresh long-press handler is installed each time the presenter calls this.
        userGuide.setLongClickListener(::enableFitterMode)
    }

    override fun showFitterMode() {
        fitterModeAction.visibility = View.VISIBLE
    }

    private fun enableFitterMode() {
        try {
            // If the row is already visible, the method returns early, so the confirmation dialog
            // never shows a second time.
            if (fitterModeAction.visibility == View.VISIBLE) {
                return
            }

            // Only the positive button reveals the row; the negative one just dismisses the
            // dialog.
            val dialog = MaterialDialog.Builder(this)
                    .title(R.string.warning)
                    .content(R.string.confirmFitterEnabling)
                    .positiveText(R.string.yes)
                    .positiveColorRes(R.color.colorAccent)
                    .negativeColorRes(R.color.secondaryColor)
                    .negativeText(R.string.no)
                    .onPositive { _, _ ->
                        showFitterMode()
                    }

            dialog.show()
        } catch (e: Exception) {
            // Any failure while building or showing the dialog is logged rather than crashing the
            // screen.
            Timber.e(e)
        }
    }

    companion object {
        /**
         * JvmStatic lets Java callers use SettingsActivity.getStartIntent directly.
         */
        @JvmStatic
        fun getStartIntent(ctx: Context) = Intent(ctx, SettingsActivity::class.java)
    }
}
