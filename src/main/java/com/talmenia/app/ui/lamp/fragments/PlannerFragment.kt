/*
 * Shows a lamp's scheduled ambiances as a list and opens a full-height bottom sheet to create,
 * edit or delete one. Every load, save, delete, detail request and on/off toggle goes to the
 * LampPresenter. The screen starts on a loader, and notifyNewPlannerData later refills
 * plannerItems from the presenter's plannerData. plannerItems is the same list the PlannerAdapter
 * holds, so the fragment and adapter share it. Tapping a row shows the loader and requests its
 * detail; showPlannerData then opens the sheet filled with that interaction, while the add button
 * opens it empty.
 */
package com.talmenia.app.ui.lamp.fragments

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talmenia.app.R
import com.talmenia.app.components.LampSeekbarComponent
import com.talmenia.app.components.LightningModeComponent
import com.talmenia.app.components.RecurrenceComponent
import com.talmenia.app.components.ScheduleTimePicker
import com.talmenia.app.ui.lamp.LampPresenter
import com.talmenia.app.ui.lamp.adapter.PlannerAdapter
import com.talmenia.app.ui.lamp.adapter.PlannerItem
import com.talmenia.app.utils.bottomSheetDialog
import com.talmenia.lib.aero.model.AmbianceColor
import com.talmenia.lib.aero.model.AmbianceInteraction
import com.talmenia.lib.aero.model.LightningMode
import com.talmenia.lib.aero.normalized
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.skydoves.colorpickerview.ColorPickerView
import timber.log.Timber
import utils.toHexColor

/**
 * Every presenter call is written as lampPresenter?.…, so with a null presenter the screen only
 * shows its views and never loads or saves anything. The default gives the no-argument
 * constructor that the fragment manager uses when it restores the fragment.
 */
class PlannerFragment(private val lampPresenter: LampPresenter? = null) : Fragment(R.layout.fragment_planner) {
    private lateinit var rvPlanner: RecyclerView
    private lateinit var addPlannerButton: View
    private lateinit var loader: View

    /**
     * The adapter keeps this exact list instance, so it is cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old rows.
     */
    private val plannerItems: MutableList<PlannerItem> = mutableListOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rvPlanner = view.findViewById(R.id.plannerList)
        rvPlanner.layoutManager = LinearLayoutManager(context)
        rvPlanner.adapter = PlannerAdapter(plannerItems)

        addPlannerButton = view.findViewById(R.id.addPlannerButton)
        addPlannerButton.setOnClickListener {
            showPlannerBottomSheet()
        }

        loader = view.findViewById(R.id.loader)
        // The loader stays up until notifyNewPlannerData finds at least one entry.
        showLoader(true)

        lampPresenter?.requestAllAmbiancePlanification()
    }

    /**
     * Switches between two states: the list and add button are shown together, or the loader
     * alone. Hidden views use GONE, so they take no layout space.
     */
    fun showLoader(state: Boolean) {
        if (state) {
            rvPlanner.visibility = View.GONE
            addPlannerButton.visibility = View.GONE
            loader.visibility = View.VISIBLE
        } else {
            rvPlanner.visibility = View.VISIBLE
            addPlannerButton.visibility = View.VISIBLE
            loader.visibility = View.GONE
        }
    }

    /**
     * A null interaction means a new schedule: fields keep their component defaults, the remove
     * button is hidden and saving uses programme slot 99.
     */
    private fun showPlannerBottomSheet(ambianceInteraction: AmbianceInteraction? = null) {
        // Hides the loader that a row tap showed while its detail request was pending.
        loader.visibility = View.GONE

        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(R.layout.bottom_sheet_add_planner)

        // Forcing MATCH_PARENT height and STATE_EXPANDED once the dialog is shown makes the sheet
        // open at full height.
        dialog.setOnShowListener {
            val bottomSheetDialog = it as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)

            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                val layoutParams = bottomSheet.layoutParams
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                bottomSheet.layoutParams = layoutParams
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        dialog.setOnCancelListener {
            Timber.d("onCancel")
        }

        // Each view is looked up as nullable and used only through ?., so a view missing from the
        // layout is skipped rather than crashing.
        val nestedScrollView = dialog.findViewById<NestedScrollView?>(R.id.nestedScrollView)

        val startTimePicker = dialog.findViewById<ScheduleTimePicker?>(R.id.startTimePicker)
        val endTimePicker = dialog.findViewById<ScheduleTimePicker?>(R.id.endTimePicker)
        val recurrenceComponent = dialog.findViewById<RecurrenceComponent?>(R.id.recurrenceComponent)
        val nameEditText = dialog.findViewById<TextView?>(R.id.descriptionContent)
        val lightningModeComponent = dialog.findViewById<LightningModeComponent?>(R.id.lightningModeComponent)
        val colorPickerView = dialog.findViewById<ColorPickerView?>(R.id.colorPickerView)
        val lampSeekbarComponent = dialog.findViewById<LampSeekbarComponent?>(R.id.lampSeekbarComponent)
        val close = dialog.findViewById<View?>(R.id.close)
        val saveButton = dialog.findViewById<Button?>(R.id.saveButton)
        val removeButton = dialog.findViewById<Button?>(R.id.removeButton)

        // While the finger drags on the colour picker, the scroll view is told not to claim the
        // gesture as a scroll. Returning false still lets the picker handle the event itself.
        colorPickerView?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                nestedScrollView?.requestDisallowInterceptTouchEvent(true)
            }

            false
        }

        // The colour picker is shown only in FIXED mode, which is the only mode where saving reads
        // a colour.
        lightningModeComponent?.setOnLightningModeChangedListener { lightningMode ->
            lampSeekbarComponent?.displayAccordingLightningMode(lightningMode)
            colorPickerView?.let {
                it.visibility = if (lightningMode == LightningMode.FIXED) View.VISIBLE else View.GONE
            }
        }

        // The listener covers later changes; this applies the component's current mode to the
        // seekbars once at setup.
        lightningModeComponent?.let { component ->
            lampSeekbarComponent?.displayAccordingLightningMode(component.getLightningMode())
        }

        close?.setOnClickListener { dialog.cancel() }

        // Edit mode: fills every field from the stored interaction. The seekbars are set for its
        // mode before their progress values are applied.
        ambianceInteraction?.let {
            startTimePicker?.setTime(it.heureDebut, it.minuteDebut)
            endTimePicker?.setTime(it.heureFin, it.minuteFin)
            recurrenceComponent?.setDays(it.days)
            nameEditText?.text = it.name.normalized()
            lightningModeComponent?.setLightningMode(it.operatingMode)
            lampSeekbarComponent?.displayAccordingLightningMode(it.operatingMode)
            lampSeekbarComponent?.setLightProgress(it.brightness)
            lampSeekbarComponent?.setPulseSpeedProgress(it.duration)
        }

        removeButton?.visibility = if (ambianceInteraction == null) View.GONE else View.VISIBLE
        // Asks for confirmation in a second sheet. Only the dark button deletes; the other two
        // actions do nothing here.
        removeButton?.setOnClickListener { view ->
            val modal = view.context.bottomSheetDialog(
                title = getString(R.string.remove_planner_title),
                content = getString(R.string.remove_planner_content),
                btnDarkText = getString(R.string.planner_remove_button),
                btnLightText = getString(R.string.cancel),
                btnDarkAction = {
                    ambianceInteraction?.let {
                        // Deletion is keyed by programmeToEnable. The sheet is then closed without
                        // waiting for the presenter.
                        lampPresenter?.requestDeleteAmbiancePlanification(it.programmeToEnable)
                    }
                    dialog.cancel()
                },
                btnLightAction = {
                },
                closeAction = {
                }
            )
            modal.show()
        }

        saveButton?.setOnClickListener {
            // Saving needs both time pickers valid and at least one recurrence day. If any check
            // fails, every failing component shows its error and the sheet scrolls back to the
            // top.
            if (
                startTimePicker != null && startTimePicker.isValid() &&
                endTimePicker != null && endTimePicker.isValid() &&
                recurrenceComponent != null && recurrenceComponent.isNotEmpty()
            ) {
                val ambianceInteractionToSave = AmbianceInteraction().apply {
                    // Editing keeps the existing slot number; a new schedule gets 99.
                    programmeToEnable = ambianceInteraction?.programmeToEnable ?: 99
                    operatingMode = lightningModeComponent?.getLightningMode() ?: LightningMode.FIXED
                    duration = lampSeekbarComponent?.getPulseSpeedProgress() ?: 30
                    brightness = lampSeekbarComponent?.getLightProgress() ?: 255
                    // Normalized the same way as the prefilled name.
                    name = "${nameEditText?.text}".normalized()
                    // A saved schedule is always sent as enabled.
                    state = true
                    // If the component gives no array, seven false flags are used, one per day.
                    days = recurrenceComponent.toBooleanArray() ?: listOf(false, false, false, false, false, false, false)
                    heureDebut = startTimePicker.getHour() ?: "0"
                    minuteDebut = startTimePicker.getMinute() ?: "0"
                    heureFin = endTimePicker.getHour() ?: "0"
                    minuteFin = endTimePicker.getMinute() ?: "0"

                    // FIXED mode stores a single colour from the picker, falling back to white;
                    // other modes get the default colour transition list.
                    if (operatingMode == LightningMode.FIXED) {
                        val colorHex = colorPickerView?.pureColor?.toHexColor() ?: "#FFFFFF"
                        addColor(AmbianceColor.fromHexColor(colorHex))
                    } else {
                        setDefaultColorTransitionList()
                    }
                }
                // The presenter creates or updates the schedule. The sheet closes right after the
                // call, without waiting for a result.
                lampPresenter?.createUpdatePlanner(ambianceInteractionToSave)
                dialog.cancel()
            } else {
                if (startTimePicker != null && !startTimePicker.isValid()) startTimePicker.showError()
                if (endTimePicker != null && !endTimePicker.isValid()) endTimePicker.showError()
                if (recurrenceComponent != null && !recurrenceComponent.isNotEmpty()) recurrenceComponent.showError()

                nestedScrollView?.scrollTo(0, 0)
            }
        }

        dialog.show()
    }

    /**
     * Passed to each PlannerItem as a function reference so a row's toggle reaches the presenter.
     */
    internal fun sendPlannerState(plannerItem: PlannerItem, state: Boolean) {
        lampPresenter?.sendPlannerState(plannerItem, state)
    }

    private fun requestDetail(ambianceInteraction: AmbianceInteraction) {
        lampPresenter?.requestAmbiancePlanificationDetail(ambianceInteraction)
    }

    /**
     * Entry point after requestDetail; opens the sheet in edit mode for the returned interaction.
     */
    fun showPlannerData(ambianceInteraction: AmbianceInteraction) {
        showPlannerBottomSheet(ambianceInteraction)
    }

    /**
     * Rebuilds every row from the presenter's plannerData map. It does nothing while the presenter
     * is null.
     */
    fun notifyNewPlannerData() {
        val context = rvPlanner.context

        lampPresenter?.let {
            plannerItems.clear()
            // An empty cleaned name falls back to the slot number; programme 3 with no name shows
            // "#3". Hours are joined as stored, start then end.
            plannerItems.addAll(it.plannerData.map { item ->
                PlannerItem(
                    item.value.programmeToEnable,
                    item.value.cleanName().ifEmpty { "#${item.value.programmeToEnable}" },
                    context.getString(R.string.planner_hours, "${item.value.heureDebut}:${item.value.minuteDebut}", "${item.value.heureFin}:${item.value.minuteFin}"),
                    // Day flags run from Sunday to Monday; reversed so the list starts with Monday
                    item.value.days.mapIndexed { index, enabled ->
                        if (!enabled) return@mapIndexed null

                        // Example: flags set at index 1 and 5 map to Saturday and Tuesday. After
                        // reversing, the row reads "Tuesday, Saturday". Indices above 6 are
                        // dropped.
                        when (index) {
                            0 -> context.getString(R.string.sunday_long)
                            1 -> context.getString(R.string.saturday_long)
                            2 -> context.getString(R.string.friday_long)
                            3 -> context.getString(R.string.thursday_long)
                            4 -> context.getString(R.string.wednesday_long)
                            5 -> context.getString(R.string.tuesday_long)
                            6 -> context.getString(R.string.monday_long)
                            else -> null
                        }
                    }.filterNotNull().reversed().joinToString(", "),
                    item.value.state,
                    ::sendPlannerState,
                    onItemClick = {
                        loader.visibility = View.VISIBLE
                        requestDetail(item.value)
                    }
                )
            })
            // The whole list was replaced, so the adapter is refreshed entirely rather than by
            // item.
            rvPlanner.adapter?.notifyDataSetChanged()

            // With no entries the loader stays visible and the list stays hidden.
            if (plannerItems.isNotEmpty()) {
                showLoader(false)
            }

            // This overrides the visibility that showLoader(false) set. The add button shows only
            // when some entry has every day off, so with no entries it stays hidden.
            if (it.plannerData.any { entry -> entry.value.isAllDaysOff() }) {
                addPlannerButton.visibility = View.VISIBLE
            } else {
                addPlannerButton.visibility = View.GONE
            }
        }
    }
}
