package common

/**
 * Shared helper object that AppUtils keeps one instance of.
 */
class CommonHelper
