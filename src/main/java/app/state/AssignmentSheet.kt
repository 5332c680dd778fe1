package app.state

/** Which sheet the assignment screen shows, so it can be shown again after a pause. */
enum class AssignmentSheet { NONE, INSTRUCTOR_REPLY, ANSWER, CAMERA_MENU }
