/*
 * Wires the assignment page: the picker and the amplitude extractor are shared singles, while the
 * recorder is built fresh for each injection.
 */
package app.di

import app.assignment.UnitAssignmentViewModel
import app.ui.MediaPicker
import app.ui.PlayerRecorderViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import uh.AmplitudeExtractor
import uh.RecorderService

/** The assignment page: its view model, the camera and the audio recorder. */
val assignmentModule = module {
    single { MediaPicker(get()) }
    single { AmplitudeExtractor() }
    // A factory, not a single, so each consumer, such as each PlayerRecorderViewModel, gets its
    // own recorder.
    factory { RecorderService(androidContext()) }
    viewModel { PlayerRecorderViewModel(get(), get(), get()) }
    viewModel { UnitAssignmentViewModel(get(), get(), get(), get(), androidContext(), get()) }
}
