package sheet

/** Which sheet the profile screen shows, to reopen it after a pause. */
enum class ProfileSheetType { DEFAULT, SHOW_SETTINGS_SHEET, SHOW_ACCOUNT_SWITCH_SHEET }
