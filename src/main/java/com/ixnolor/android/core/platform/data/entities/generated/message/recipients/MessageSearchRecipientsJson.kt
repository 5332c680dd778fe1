/*
 * Wraps the answer to a recipient search and turns each raw entry into a MessageRecipient.
 */
package com.ixnolor.android.core.platform.data.entities.generated.message.recipients

import messages.MessageRecipient
import recipients.SearchRecipients

/**
 * The recipients that match a search.
 */
class MessageSearchRecipientsJson : SearchRecipients {
    var recipients: List<MessageRecipientInfoJson>? = null

    /**
     * A null list gives an empty result, and each entry yields exactly one recipient, in list
     * order.
     */
    override fun found(): List<MessageRecipient> = recipients.orEmpty().map {
        MessageRecipient(it.id, it.name, it.fullName, it.isActive, it.isFm, it.avatarMedium, it.hexColor, it.memberType)
    }
}
