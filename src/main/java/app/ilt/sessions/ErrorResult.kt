package app.ilt.sessions

import course.model.Schedule

/** How a registration ended: the unit's sessions as they are now, or why the server refused. */
sealed class ErrorResult {
    class Success(val value: Schedule?) : ErrorResult()
    class Error(val throwable: RegistrationError) : ErrorResult()
}

class RegistrationError(val error: IltViewModel.ErrorType, cause: Throwable) : RuntimeException(cause)
