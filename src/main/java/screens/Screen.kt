package screens

/**
 * The keys of the app's screens. The navigator (navigation.CacheManager) opens the fragment that
 * MainActivity's screen registry gives for each key.
 */
enum class Screen {
    LOGIN,
    LOGIN_POPUP,
    MAIN_TABS,
    FORGOT_PASSWORD,
    FORGOT_DOMAIN,
    DOMAIN_USERS,
    SSO_WEBVIEW,
    SELF_CONTAINED_WEBVIEW,
    UNIFIED_FILE_VIEWER,
    COURSE_UNIT,
    COURSE_DETAILS,
    COURSE_SEARCH,
    CATALOG,
    CATALOG_FILTER,
    ADMIN_VIEW,
    MESSAGE,
    MESSAGE_COMPOSE,
    DISCUSSION,
    DISCUSSION_EDIT,
    DISCUSSION_COMMENT,
    DISCUSSION_AUDIENCE,
    TEST,
    TEST_REPORT,
}
