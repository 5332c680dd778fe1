/*
 * Supplies the primary and the optional secondary UnitFragment for an upload status.
 */
package app.provider

import app.domain.UploadState
import app.unit.fragment.UnitFragment

interface ResultProvider {
    fun getPrimaryResult(status: UploadState.Status): UnitFragment
    fun getSecondaryResult(status: UploadState.Status): UnitFragment?
}
