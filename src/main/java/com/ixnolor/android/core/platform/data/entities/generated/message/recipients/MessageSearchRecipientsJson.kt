package com.ixnolor.android.core.platform.data.entities.generated.message.recipients

import recipients.SearchRecipients

/**
 * The recipients that match a search.
 */
class MessageSearchRecipientsJson : SearchRecipients
