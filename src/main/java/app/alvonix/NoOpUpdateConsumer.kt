/*
 * Empty consumer for subscriptions whose effects happen in doOnNext.
 */
package app.alvonix

import app.util2.AppUtils

val NoOpUpdateConsumer: (AppUtils.UpdateCommand) -> Unit = {}
