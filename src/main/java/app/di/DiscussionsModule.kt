/*
 * Registers the discussion list, ILT, edit, audience and comment view models, each built per owner
 * with its arguments resolved by type.
 */
package app.di

import discussion.IltViewModel
import discussion.edit.DiscussionEditViewModel
import discussions.DiscussionListViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The discussion screens' view models. */
val discussionsModule = module {
    viewModel { DiscussionListViewModel(get(), get(), get()) }
    viewModel { IltViewModel(get(), get(), get()) }
    viewModel { DiscussionEditViewModel(get(), get()) }
    viewModel { discussion.edit.AudienceViewModel(get(), get()) }
    viewModel { app.discussion.comment.CommentViewModel(get(), get()) }
    // An anonymous object that overrides nothing, so it keeps the member bodies the interface
    // itself provides.
    single<uh.UiService> { object : uh.UiService {} }
}
