package app.profile

import android.app.UiModeManager
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.ixnolor.android.application.databinding.LayoutThemeSettingsBinding as ThemeSettingsBinding
import app.theme.SortRepository
import app.theme.ThemeMode
import app.util2.toThemeMode
import helpers.AssignmentBottomSheet
import com.ixnolor.android.application.R
import com.ixnolor.android.core.platform.util.EventBus
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.lang.ref.WeakReference

/**
 * A class to handle the UI of the theme settings page.
 */
class ThemeSettingsContent(
    private val context: Context,
) : AssignmentBottomSheet.Content, KoinComponent {

    /**
     * To prevent the [applyTheme] from being called when options are set from [refreshOptions].
     */
    private var suppressListeners = false

    private val binding =
        ThemeSettingsBinding.bind(LayoutInflater.from(context).inflate(R.layout.layout_theme_settings, null, false))

    override val root: View
        get() = binding.root

    // Lazily injected through Koin
    private val themeManager: SortRepository by lazy { get<SortRepository>() }
    private val eventBus: EventBus by lazy { get<EventBus>() }

    /**
     * The switch listener calls applyTheme only while suppressListeners is true. refreshOptions
     * sets it to false around its own isChecked update, so that update never calls applyTheme
     * again.
     */
    init {
        // The listeners only hold a weak reference to this content
        val weakActivity = WeakReference(this@ThemeSettingsContent)
        refreshOptions()
        ScaleOnTouchListener(binding.lightOptionTopView).apply {
            binding.lightOption.setOnTouchListener(weakActivity.get()?.let { this@apply })
        }
        binding.lightOption.setOnClickListener {
            weakActivity.get()?.applyTheme(ThemeMode.Light)
        }
        ScaleOnTouchListener(binding.darkOptionTopView).apply {
            binding.darkOption.setOnTouchListener(weakActivity.get()?.let { this@apply })
        }
        binding.darkOption.setOnClickListener {
            weakActivity.get()?.applyTheme(ThemeMode.Dark)
        }
        binding.switchAutomatic.setOnCheckedChangeListener { _, isChecked ->
            if (suppressListeners) {
                // Turning the switch off stores the theme the system currently shows, so the look
                // does not change.
                weakActivity.get()?.applyTheme(if (isChecked) ThemeMode.System else getSystemTheme())
            }
        }
        suppressListeners = true
    }

    /**
     * Updates the option selection and the switch from the stored theme mode.
     */
    private fun refreshOptions() {
        // Following the system theme is offered only from Android 10 (API 29) onward.
        binding.followSystemOption.isVisible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        // This will disable the switch listener and suppress app's listener
        // to not trigger a send action.
        suppressListeners = false
        binding.switchAutomatic.isChecked = themeManager.getThemeMode() == ThemeMode.System
        suppressListeners = true

        // Check if logically/visually on the dark theme
        val isDarkChecked = when(themeManager.getThemeMode()) {
            ThemeMode.Light -> false
            ThemeMode.Dark -> true
            // In System mode the selection mirrors the night mode of the current configuration.
            ThemeMode.System -> getSystemTheme() == ThemeMode.Dark
        }

        binding.radioLightOption.isChecked = !isDarkChecked
        binding.imageLightOptionBorder.isVisible = !isDarkChecked
        binding.radioDarkOption.isChecked = isDarkChecked
        binding.imageDarkOptionBorder.isVisible = isDarkChecked
    }

    /**
     * Persists the given [mode], broadcasts a theme change when needed and refreshes the options.
     */
    private fun applyTheme(mode: ThemeMode) {
        // Read before saving so it can tell whether the setting actually changed.
        val previousMode = themeManager.getThemeMode()
        // Persist the selection
        themeManager.setThemeMode(mode)

        // For System, the UiModeManager night mode is compared with the night mode derived from
        // the current configuration.
        val isLogicallySameAsSystem = if (mode == ThemeMode.System) {
            val uiModeManager = ContextCompat.getSystemService(context, UiModeManager::class.java)
            val sysModeInt = uiModeManager?.nightMode
            sysModeInt == getSystemTheme().toNightMode()
        } else {
            getSystemTheme() == mode
        }

        // Broadcast only if the setting changed and the resulting theme differs from the system one
        if (previousMode != mode && !isLogicallySameAsSystem)  {
            // Nothing is broadcast when the chosen mode looks the same as what the system already
            // shows.
            eventBus.broadcast("com.epignosishq.action.THEME_CHANGE_TRIGGERED", null)
        }
        // The switch update inside refreshOptions does not call applyTheme again.
        refreshOptions() // Update UI selection immediately
    }

    /**
     * Derived from the current resources configuration, not from the stored setting.
     */
    private fun getSystemTheme(): ThemeMode {
        val currentNightMode = context.resources.configuration
        return currentNightMode.toThemeMode()
    }

    override fun onDetached(sheet: AssignmentBottomSheet) = Unit

    override fun onAttached(sheet: AssignmentBottomSheet) = Unit
}
