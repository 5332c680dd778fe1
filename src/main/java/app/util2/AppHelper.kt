package app.util2

/**
 * Helper object that AppUtils keeps one instance of.
 */
class AppHelper
