package app.playback

import common.Box
import terms.TermsDetails
import terms.TermsResponse

/** The loaded terms, or an empty box when loading failed. */
val successResultMapper: (Result<TermsResponse>) -> Box<TermsResponse> = { Box(it.getOrNull()) }

/** Whether the server recorded the acceptance; false when the call failed. */
val booleanResultMapper: (Result<TermsDetails>) -> Box<Boolean> = { Box(it.getOrNull()?.accepted() ?: false) }
