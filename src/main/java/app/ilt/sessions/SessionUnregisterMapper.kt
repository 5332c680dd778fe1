/*
 * Turns a session item into an unregister action for the view model, carrying over only the item's
 * session and unit ids.
 */
package app.ilt.sessions

import course.model.RegistrationAction

internal object SessionUnregisterMapper : (SessionItemModel) -> IltViewModel.ActionInfo {

    override fun invoke(session: SessionItemModel): IltViewModel.ActionInfo {
        return IltViewModel.ActionInfo(
            sessionId = session.sessionId,
            unitId = session.unitId,
            action = RegistrationAction.unregister
        )
    }
}
