/*
 * Runs a guided limit-learning sequence for a shutter. The close limit comes first, then the open
 * limit, then a confirmation that starts a self test, and finally a wait for the resulting data.
 * The injected presenter is attached in onCreate and detached in onDestroy. Between those calls it
 * drives the screen through the view callbacks: connected, handleNextStep, showData,
 * setShutterTitle and the two error dialogs. The field currentStep is the shared state:
 * handleNextStep advances it and setUi redraws the whole screen from it.
 */
package com.talmenia.app.ui.fitter.limitLearning

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.recyclical.datasource.emptyDataSourceTyped
import com.afollestad.recyclical.setup
import com.afollestad.recyclical.withItem
import com.talmenia.app.R
import com.talmenia.app.components.ChipState
import com.talmenia.app.ui.base.BaseActivity
import com.talmenia.app.ui.fitter.technicalData.technicalDataList.TechnicalDataItemViewHolder
import com.talmenia.app.ui.main.MainActivity
import com.talmenia.app.utils.bottomSheetDialog
import com.talmenia.lib.aero.model.ShutterData
import javax.inject.Inject
import utils.attachClickListener
import utils.setShutterData
import utils.toHexColor

class LimitLearningActivity : BaseActivity(), LimitLearningView {
    @Inject
    lateinit var limitLearningPresenter: LimitLearningPresenter

    private lateinit var toolbar: View
    private lateinit var titleTv: TextView
    private lateinit var open: Button
    private lateinit var close: Button
    private lateinit var snackState: ChipState
    private lateinit var confirmationBlock: ConstraintLayout
    private lateinit var continueBtn: Button
    private lateinit var rvData: RecyclerView
    /**
     * Label/value pairs shown in rvData; filled only by showData, and only while the step is
     * LEARNING.
     */
    private val valuesDataSource = emptyDataSourceTyped<Pair<String, String>>()
    private lateinit var autoTestWaiting: TextView
    private lateinit var step1: TextView
    private lateinit var step2: TextView
    private lateinit var step3: TextView

    /**
     * Each pair binds its first element to the label view and its second to the value view of
     * list_item_shutter_data.
     */
    private fun setupRecyclerView() {
        rvData.setup {
            withDataSource(valuesDataSource)

            withItem<Pair<String, String>, TechnicalDataItemViewHolder>(R.layout.list_item_shutter_data) {
                onBind(::TechnicalDataItemViewHolder) { _, item ->
                    labelItem.text = item.first
                    valueItem.text = item.second
                }
            }
        }
    }

    /**
     * Detaching before super.onDestroy keeps the presenter from calling back into a view that is
     * being torn down.
     */
    override fun onDestroy() {
        limitLearningPresenter.detachView()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_limit_learning)

        // Injection must come before attachView, because limitLearningPresenter is lateinit and
        // reading it earlier throws UninitializedPropertyAccessException.
        activityComponent.inject(this)

        limitLearningPresenter.attachView(this)

        // Every lateinit view is looked up here, before setUi, connecting or any presenter
        // callback reads it.
        toolbar = findViewById(R.id.toolbar)
        titleTv = findViewById(R.id.titleTv)
        open = findViewById(R.id.open)
        close = findViewById(R.id.close)
        snackState = findViewById(R.id.state)
        continueBtn = findViewById(R.id.confirmation)
        rvData = findViewById(R.id.rvData)
        autoTestWaiting = findViewById(R.id.autoTestWaiting)
        confirmationBlock = findViewById(R.id.confirmationBlock)
        step1 = findViewById(R.id.step1)
        step2 = findViewById(R.id.step2)
        step3 = findViewById(R.id.step3)

        // The toolbar field holds the included layout, so the real Toolbar is searched for inside
        // it.
        toolbar.findViewById<Toolbar>(R.id.toolbar).run {
            setSupportActionBar(this)

            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setTitle(R.string.limitLearning)
            }
        }
        limitLearningPresenter.getCurrentShutter()
        setupRecyclerView()
        connecting()
        setUi()
        // Keeps the screen on during the sequence, which also avoids the pause that screen-off
        // would cause.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Any pause ends the activity, so a relaunch always starts again from the CLOSE step.
     */
    override fun onPause() {
        super.onPause()
        finish()
    }

    /**
     * Back is routed through confirmExit so a half-finished sequence asks before leaving.
     */
    override fun onBackPressed() {
        confirmExit()
    }

    /**
     * Home is handled the same way as back, but the result of super is still returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            confirmExit()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * In OPEN or CONFIRMATION a bottom sheet asks first. The action passed after the validate
     * label does nothing and keeps the user here, while the one after the cancel label finishes
     * the activity. In CLOSE or LEARNING the activity finishes at once.
     */
    private fun confirmExit() {
        if (currentStep == Step.OPEN || currentStep == Step.CONFIRMATION) {
            bottomSheetDialog(
                getString(R.string.limit_learning_close_confirm_title),
                getString(R.string.limit_learning_close_confirm_body),
                getString(R.string.limit_learning_close_confirm_validate),
                {},
                getString(R.string.limit_learning_close_confirm_cancel),
                { finish() },
                {}
            ).show()
        } else {
            finish()
        }
    }

    /**
     * handleNextStep walks these steps in the order CLOSE, OPEN, CONFIRMATION, LEARNING, not in
     * declaration order.
     */
    enum class Step {
        OPEN,
        CLOSE,
        LEARNING,
        CONFIRMATION
    }

    /**
     * Only handleNextStep changes this value, and setUi reads it on each call.
     */
    private var currentStep = Step.CLOSE // Close is performed first
    /**
     * Reapplies the layout for currentStep from scratch and reattaches every listener, so calling
     * it again for the same step is harmless. The open and close buttons each receive a start and
     * a stop presenter method.
     */
    private fun setUi() {
        open.attachClickListener(limitLearningPresenter::startOpening, limitLearningPresenter::stopOpening)
        close.attachClickListener(limitLearningPresenter::startClosing, limitLearningPresenter::stopClosing)
        when (currentStep) {
            // The open button is promoted to the primary style (taller, dark background, white
            // text) and the close button is demoted to the bordered style.
            Step.OPEN -> {
                // The close settings were just validated
                showConfirmation(false)
                open.run {
                    layoutParams = this.layoutParams.apply {
                        height = resources.getDimensionPixelSize(R.dimen.primaryActionButton)
                    }
                    background = AppCompatResources.getDrawable(
                        this@LimitLearningActivity,
                        R.drawable.rounded_background_dark
                    )
                    setTextColor(
                        AppCompatResources.getColorStateList(
                            this@LimitLearningActivity,
                            R.color.white
                        )
                    )
                    invalidate()
                }
                close.run {
                    layoutParams = this.layoutParams.apply {
                        height = resources.getDimensionPixelSize(R.dimen.secondaryActionButton)
                    }
                    background = AppCompatResources.getDrawable(
                        this@LimitLearningActivity,
                        R.drawable.rounded_background_bordered
                    )
                    setTextColor(
                        AppCompatResources.getColorStateList(
                            this@LimitLearningActivity,
                            R.color.baseTextColor
                        )
                    )
                    invalidate()
                }
                step1.visibility = View.VISIBLE
                step2.visibility = View.VISIBLE
                step3.visibility = View.VISIBLE
                // actionTextColor colours the underscore-marked part of the step text with the
                // theme accent.
                step2.text = actionTextColor(getString(R.string.limit_learning_process_step2_open))
                step3.text = getString(R.string.limit_learning_process_step3_open)
                titleTv.setText(R.string.limitLearningOpenTitle)
                continueBtn.setText(R.string.validate_open_settings)
                // Clicking continue only sends the command; the screen changes only when the
                // presenter calls handleNextStep.
                continueBtn.setOnClickListener { limitLearningPresenter.sendLimitLearningCommand(Step.OPEN) }
            }
            // This is the mirror of OPEN: the close button gets the primary style, and continue
            // sends the CLOSE command.
            Step.CLOSE -> {
                open.run {
                    layoutParams = this.layoutParams.apply {
                        height = resources.getDimensionPixelSize(R.dimen.secondaryActionButton)
                    }
                    background = AppCompatResources.getDrawable(
                        this@LimitLearningActivity,
                        R.drawable.rounded_background_bordered
                    )
                    setTextColor(
                        AppCompatResources.getColorStateList(
                            this@LimitLearningActivity,
                            R.color.baseTextColor
                        )
                    )
                    invalidate()
                }
                close.run {
                    layoutParams = this.layoutParams.apply {
                        height = resources.getDimensionPixelSize(R.dimen.primaryActionButton)
                    }
                    background = AppCompatResources.getDrawable(
                        this@LimitLearningActivity,
                        R.drawable.rounded_background_dark
                    )
                    setTextColor(
                        AppCompatResources.getColorStateList(
                            this@LimitLearningActivity,
                            R.color.white
                        )
                    )
                    invalidate()
                }
                step1.visibility = View.VISIBLE
                step2.visibility = View.VISIBLE
                step3.visibility = View.VISIBLE
                step2.text = actionTextColor(getString(R.string.limit_learning_process_step2_close))
                step3.text = getString(R.string.limit_learning_process_step3_close)
                titleTv.setText(R.string.limitLearningCloseTitle)
                continueBtn.setText(R.string.next_step)
                continueBtn.setOnClickListener { limitLearningPresenter.sendLimitLearningCommand(Step.CLOSE) }
            }
            // The movement buttons and step hints are hidden, and continue now starts the self
            // test instead of sending a limit command.
            Step.CONFIRMATION -> {
                // The open settings were just validated
                showConfirmation(true)
                titleTv.setText(R.string.selfTestTitle)
                continueBtn.setText(R.string.start)
                open.visibility = View.GONE
                close.visibility = View.GONE
                step1.visibility = View.GONE
                step2.visibility = View.GONE
                step3.visibility = View.GONE
                continueBtn.setOnClickListener { limitLearningPresenter.sendSelfTestCommand() }
            }
            // Only the waiting text remains until showData replaces it with the list.
            Step.LEARNING -> {
                titleTv.visibility = View.GONE
                open.visibility = View.GONE
                close.visibility = View.GONE
                continueBtn.visibility = View.GONE
                autoTestWaiting.visibility = View.VISIBLE
                step1.visibility = View.GONE
                step2.visibility = View.GONE
                step3.visibility = View.GONE
            }
        }
    }

    /**
     * All three buttons stay disabled until connected() enables them again.
     */
    fun connecting() {
        continueBtn.isEnabled = false
        open.isEnabled = false
        close.isEnabled = false
        snackState.isConnecting()
    }

    /**
     * Each call moves one step forward and redraws. LEARNING has no successor, so it only redraws.
     */
    override fun handleNextStep() {
        when (currentStep) {
            Step.OPEN -> {
                currentStep = Step.CONFIRMATION
                setUi()
            }
            Step.CLOSE -> {
                currentStep = Step.OPEN
                setUi()
            }
            Step.CONFIRMATION -> {
                currentStep = Step.LEARNING
                setUi()
            }
            Step.LEARNING -> setUi()
        }
    }

    /**
     * Data that arrives before LEARNING is ignored. Once it is shown, continue becomes Save, which
     * opens MainActivity and finishes this screen.
     */
    override fun showData(shutterData: ShutterData) {
        if (currentStep == Step.LEARNING) {
            valuesDataSource.setShutterData(shutterData, this::getString)
            autoTestWaiting.visibility = View.GONE
            rvData.visibility = View.VISIBLE
            continueBtn.visibility = View.VISIBLE
            continueBtn.setText(R.string.save)
            continueBtn.setOnClickListener { startActivity(MainActivity.getStartIntent(this)); finish() }
        }
    }

    override fun connected() {
        continueBtn.isEnabled = true
        open.isEnabled = true
        close.isEnabled = true
        snackState.isConnected()
    }

    /**
     * A null name leaves the chip's current cover name unchanged.
     */
    override fun setShutterTitle(name: String?) {
        name?.let { snackState.setCoverName(name) }
    }

    /**
     * The dialog's only action finishes the activity, so after a communication error the sequence
     * cannot go on.
     */
    override fun communicationError() {
        bottomSheetDialog(
            getString(R.string.errorOccured),
            getString(R.string.communicationError),
            getString(R.string.close),
            { finish() }
        ).show()
    }

    /**
     * Like communicationError, the single action ends the activity; only the title and message
     * differ.
     */
    override fun isInvalidCode() {
        bottomSheetDialog(
            getString(R.string.warning),
            getString(R.string.invalidCode),
            getString(R.string.forgetAndRetry),
            { finish() }
        ).show()
    }

    /**
     * OPEN passes false, because the close settings were just validated, and CONFIRMATION passes
     * true. The block is shown at full opacity, fades out over 300 ms after 2000 ms, and is then
     * hidden while the toolbar is shown.
     */
    private fun showConfirmation(opening: Boolean = true) {
        if (opening) {
            findViewById<TextView>(R.id.validationTickText).text = getString(R.string.open_settings_validation_ok)
        } else {
            findViewById<TextView>(R.id.validationTickText).text = getString(R.string.close_settings_validation_ok)
        }
        confirmationBlock.visibility = View.VISIBLE
        // Resetting alpha is needed because an earlier fade leaves the block at 0.
        confirmationBlock.alpha = 1f

        confirmationBlock.postDelayed({
            confirmationBlock.animate()
                .alpha(0f)
                .setDuration(300)
                .withEndAction {
                    toolbar.visibility = View.VISIBLE
                    confirmationBlock.visibility = View.GONE
                }.start()
        }, 2000)
    }

    /**
     * The text between underscores is wrapped in a font tag coloured with the theme's color700
     * attribute. For example, "Press _Open_ now" becomes "Press <font color=…>Open</font> now".
     * The regex is greedy, so "_a_ then _b_" becomes a single span containing "a_ then _b".
     */
    private fun actionTextColor(text: String): Spanned {
        val typedValue = TypedValue()
        theme.resolveAttribute(R.attr.color700, typedValue, true)
        val htmlText = text.replace(Regex("_(.*)_"), "<font color=\"${typedValue.data.toHexColor()}\">$1</font>")
        // API 24 and later take the flags overload; older versions fall back to the
        // single-argument call.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(htmlText)
        }
    }

    companion object {
        @JvmStatic
        fun getStartIntent(ctx: Context): Intent {
            return Intent(ctx, LimitLearningActivity::class.java)
        }
    }
}
