/*
 * Shows the fitter mode menu: a fixed list of six labelled entries, each of which opens its own
 * screen when tapped. onCreate injects dependencies, attaches the presenter, binds the views, sets
 * up the toolbar with an up arrow, and then fills and wires the list. The screen also stays on
 * while this window is visible. The list data lives in one data source, filled once in setupUi,
 * whose pairs carry both the label and the destination.
 */
package com.talmenia.app.ui.settings.fitter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.recyclical.datasource.DataSource
import com.afollestad.recyclical.datasource.emptyDataSourceTyped
import com.afollestad.recyclical.setup
import com.afollestad.recyclical.withItem
import com.talmenia.app.R
import com.talmenia.app.ui.base.BaseActivity
import com.talmenia.app.ui.settings.fitter.fitterList.SettingsItemViewHolder
import com.talmenia.app.ui.fitter.limitLearning.LimitLearningActivity
import com.talmenia.app.ui.fitter.manualControl.ManualControlActivity
import com.talmenia.app.ui.fitter.options.OptionsActivity
import com.talmenia.app.ui.fitter.selfTest.SelfTestActivity
import com.talmenia.app.ui.fitter.technicalData.TechnicalDataActivity
import javax.inject.Inject

class FitterActivity : BaseActivity(), FitterView {

    @Inject lateinit var fitterPresenter: FitterPresenter

    private lateinit var rvMenuList: RecyclerView
    private lateinit var toolbar: View

    /**
     * Starts empty and is filled only by setupUi. In each pair, first is the shown label and
     * second selects which screen a tap opens.
     */
    private val menuListDataSource: DataSource<Pair<String, MenuTypeItem>> = emptyDataSourceTyped<Pair<String, MenuTypeItem>>()

    /**
     * Display order comes from the add calls in setupUi, not from the order of these constants.
     */
    enum class MenuTypeItem {LIMIT_LEARNING, TECHNICAL_DATA, MANUAL_CONTROL, ELECTROLYZER, WATER_LEVEL, AUTOMATIC_TEST}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fitter)
        // Must run before attachView, because fitterPresenter is lateinit and reading it before
        // injection throws.
        activityComponent.inject(this)
        fitterPresenter.attachView(this)
        toolbar = findViewById(R.id.toolbar)
        rvMenuList = findViewById(R.id.rvMenuList)

        setSupportActionBar(toolbar.findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.fitterMode)
        }

        // Must follow the findViewById calls, since setupUi reads the lateinit rvMenuList.
        setupUi()

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * The toolbar's up arrow arrives as android.R.id.home and closes this screen. The result of
     * super is still returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem) : Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Fill the menu list and open the matching screen on click
     */
    private fun setupUi() {
        // Labels are resolved from resources once, here. The add order is the row order, so
        // tapping the third row yields MANUAL_CONTROL.
        menuListDataSource.add( Pair(getText(R.string.limitLearning).toString(), MenuTypeItem.LIMIT_LEARNING))
        menuListDataSource.add( Pair(getText(R.string.technicalData).toString(), MenuTypeItem.TECHNICAL_DATA))
        menuListDataSource.add( Pair(getText(R.string.manualControl).toString(), MenuTypeItem.MANUAL_CONTROL))
        menuListDataSource.add( Pair(getText(R.string.electrolyzer).toString(), MenuTypeItem.ELECTROLYZER))
        menuListDataSource.add( Pair(getText(R.string.waterLevel).toString(), MenuTypeItem.WATER_LEVEL))
        menuListDataSource.add( Pair(getText(R.string.automaticTest).toString(), MenuTypeItem.AUTOMATIC_TEST))

        //region menuListDataSource
        rvMenuList.setup {
            withDataSource(menuListDataSource)

            withItem<Pair<String, MenuTypeItem>, SettingsItemViewHolder>(R.layout.list_item_menu_settings) {
                // Only the label text is bound. The enum value is used only in the click handler.
                onBind(::SettingsItemViewHolder) { _, item ->
                    labelItem.text = item.first
                }
                onClick {
                    // item is the tapped row's pair, and its second value picks the activity to
                    // start.
                    when(item.second){
                        MenuTypeItem.LIMIT_LEARNING -> startActivity(LimitLearningActivity.getStartIntent(this@FitterActivity))
                        MenuTypeItem.TECHNICAL_DATA -> startActivity(TechnicalDataActivity.getStartIntent(this@FitterActivity))
                        MenuTypeItem.MANUAL_CONTROL -> startActivity(ManualControlActivity.getStartIntent(this@FitterActivity))
                        // ELECTROLYZER and WATER_LEVEL both open OptionsActivity. They differ only
                        // in the Mode passed to its start intent.
                        MenuTypeItem.ELECTROLYZER -> startActivity(
                            OptionsActivity.getStartIntent(
                                this@FitterActivity,
                                OptionsActivity.Mode.ELECROLYZER
                            )
                        )
                        MenuTypeItem.WATER_LEVEL -> startActivity(OptionsActivity.getStartIntent(this@FitterActivity, OptionsActivity.Mode.WATER_LEVEL))
                        MenuTypeItem.AUTOMATIC_TEST -> startActivity(SelfTestActivity.getStartIntent(this@FitterActivity))
                    }
                }
            }
        }
        //endregion

    }

    /**
     * Builds an explicit intent with no extras, so a caller needs only a Context to open this
     * screen.
     */
    companion object {
        @JvmStatic
        fun getStartIntent(ctx: Context) = Intent(ctx, FitterActivity::class.java)
    }

}
