/*
 * Builds a registration request from a session item, copying only its session and unit
 * identifiers.
 */
package app.ilt.sessions

import app.ilt.sessions.IltViewModel.ActionInfo
import course.model.RegistrationAction

object StateItemMapper : (SessionItemModel) -> ActionInfo {
	override fun invoke(item: SessionItemModel): ActionInfo =
		ActionInfo(
			sessionId = item.sessionId,
			unitId = item.unitId,
			action = RegistrationAction.register
		)
}
