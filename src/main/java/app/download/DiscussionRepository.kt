/*
 * Stores discussion topics and their replies in Realm as the app's ItemStore. queryDiscussions
 * builds the shared query, narrowing it to one id when one is given. save and removeItems merge
 * incoming data with the stored rows. Writes run inside RealmWriteSource or TransactionRunner
 * callbacks: save asserts it is off the main thread, and the Observable-returning writers
 * subscribe on the io scheduler. Reads are handed to DiscussionListSource.
 */
package app.download

import app.animation.assertNotOnMainThread
import app.data.repository.ItemStore
import app.discussion.DiscussionRealm
import app.discussion.ReplyRealm
import app.events.DiscussionListSource
import app.helpers.withRealm
import logging.Logger
import app.mapper.toDiscussionRealm
import app.mapper.toReplyRealm
import discussions.DiscussionTopicJson as Discussion
import app.model.Reply
import schedulers.Schedulers
import rxrealm.RealmWriteSource
import app.util2.AppUtils.Companion.deleteAll
import app.util2.AppUtils.Companion.deleteRealmObject as deleteObject
import app.download.SchedulersComponent as SchedulerProvider
import io.reactivex.rxjava3.core.Observable
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.kotlin.isManaged

class DiscussionRepository(private val logger: Logger, private val schedulers: Schedulers) : ItemStore {

	/**
	 * A null parentId leaves the query unfiltered, so it matches every stored discussion;
	 * otherwise it matches on the id field.
	 */
	fun queryDiscussions(realm: Realm, parentId: Int?): RealmQuery<DiscussionRealm> {
		val query = realm.where(DiscussionRealm::class.java)
		if (parentId != null) {
			query.equalTo("id", parentId)
		}
		return query
	}

	/**
	 * Synchronises the stored discussions with the given list. For example, stored 1,2,3 and
	 * incoming 2,4 leaves 2 updated, 4 inserted, and 1 and 3 deleted.
	 */
	override fun removeItems(items: List<Discussion>): Observable<Unit> {
		val callback = RealmWriteSource { realm ->
			val discussions = realm.where(DiscussionRealm::class.java).findAll()
			if (discussions.isValid) {
				// Starts as every stored discussion; each match is removed, so what remains is
				// absent from items.
				var discussionRealms = discussions.toMutableList()
				var discussionsParsed = mutableListOf<DiscussionRealm>()

				// Take every incoming discussion off the stored list; unknown ones are inserted as new.
				for (element in items) {
					var isDelete = false
					for (discussion in discussionRealms) {
						if (discussion.id != element.id) continue

						val itemToDelete = discussionRealms.indexOf(discussion)
						if (itemToDelete > -1) {
							discussionRealms.removeAt(itemToDelete)
							isDelete = true
							break
						} else {
							logger.logWarning("Could not delete discussion with id: ${discussion.id}")
						}
					}
					if (!isDelete) {
						discussionsParsed.add(element.toDiscussionRealm())
					}
				}

				// Update the stored discussions with the incoming values.
				for (element in items) {
					for (discussion in discussions) {
						if (discussion.isManaged() && (element !is DiscussionRealm || element.isManaged()) && discussion.id == element.id) {
							discussion.title = element.title
							discussion.authorId = element.authorId
							discussion.weight = element.weight
							discussion.timestamp = element.timestamp
							discussion.flagged = element.hidden
							discussion.wyben = element.wyben
							discussion.subject = element.subject
							// A null incoming rating keeps the stored one.
							discussion.rating = element.rating ?: discussion.rating
						}
					}
				}

				realm.insertOrUpdate(discussionsParsed)
				// Stored discussions that are no longer in the incoming list
				deleteAll(discussionRealms)
			}
		}
		val provided = SchedulerProvider().schedulers
		// Work is subscribed on the io scheduler from SchedulersComponent, and results are
		// observed on the injected main scheduler.
		return Observable.create(callback).subscribeOn(provided.io()).observeOn(provided.io()).observeOn(schedulers.main())
	}

	/**
	 * Inserts the discussion if its id is new. Otherwise, only when both sides are usable managed
	 * objects with loaded replies, the stored row is rebuilt from the incoming one with merged
	 * replies; if any guard fails, nothing is written.
	 */
	override fun save(item: Discussion) {
		assertNotOnMainThread("Tried to perform Realm write on the Main Thread!")

		withRealm(TransactionRunner {
			val itemId = item.id
			val fetchedItem = this.queryDiscussions(it, itemId).findFirst()

			if (fetchedItem == null) {
				it.insertOrUpdate(item.toDiscussionRealm())
			} else {
				if (fetchedItem.isManaged() && (item !is DiscussionRealm || item.isManaged()) && fetchedItem.realmReplies.isLoaded() && (item as? DiscussionRealm)?.realmReplies?.isLoaded() != false) {
					val storedReplies = fetchedItem.realmReplies
					// With no stored replies, every incoming reply is inserted and appended to the
					// fetched discussion's reply list.
					if (storedReplies.isEmpty()) {
						(item.replies ?: emptyList()).forEach { comment ->
							it.insertOrUpdate(comment.toReplyRealm())
							(fetchedItem.replies as ArrayList<Reply>).add(comment)
						}
					} else {
						// Pair each incoming reply with its stored counterpart, if any
						val combinedList = (item.replies ?: emptyList()).map { comment ->
							storedReplies.find { it.id == comment.id } to comment
						}
						// Stored replies that are not part of the incoming discussion
						val refetchItems = storedReplies.filter { stored -> (item.replies ?: emptyList()).none { newItem -> newItem.id == stored.id } }
						if (fetchedItem.isManaged() && (item !is DiscussionRealm || item.isManaged())) {
							// For stored replies 1,2 and incoming 2,3: reply 2 takes the incoming
							// field values and 3 is inserted. The merged list holds 2 and 3, and
							// stored reply 1 is deleted at the end.
							val mergedReplies = ArrayList<Reply>()
							combinedList.forEach { (f, n) ->
								val modifiedComment: Reply = if (f != null) {
									// An unmanaged stored match is left out of the merged list
									// entirely.
									if (!f.isManaged()) return@forEach
									f.authorId = n.authorId
									f.timestamp = n.timestamp
									f.flagged = n.hidden
									f.flags = n.flags
									f.likes = n.likes
									f.attachment = n.attachment
									f.author = n.author
									f.avatarImage = n.avatarImage
									f
								} else {
									it.insertOrUpdate(n.toReplyRealm())
									n
								}

								if (modifiedComment !is ReplyRealm || modifiedComment.isManaged()) {
									mergedReplies.add(modifiedComment)
								}
							}

							// Stored values take precedence over the incoming ones
							if ((item !is DiscussionRealm || item.isManaged()) && fetchedItem.isManaged()) {
								item.wyben = fetchedItem.wyben ?: item.wyben
								item.subject = fetchedItem.subject ?: item.subject
								item.rating = fetchedItem.rating ?: item.rating
								item.position = fetchedItem.position ?: item.position
							}

							// The reply link is cleared before the stored discussion is deleted.
							// The incoming item is then reinserted carrying mergedReplies.
							fetchedItem.replies = null
							deleteObject(it, fetchedItem, true)
							item.replies = mergedReplies.toMutableList()
							it.insertOrUpdate(item.toDiscussionRealm())

							deleteAll(refetchItems)
						}
					}
				}
			}
		})
	}

	/**
	 * Both reads build a DiscussionListSource: findById forwards the caller's id and getAllItems
	 * passes null.
	 */
	override fun findById(discussionId: Int?): Observable<List<Discussion>> {
		return Observable.create(DiscussionListSource(this, discussionId, 6))
	}

	override fun getAllItems(): Observable<List<Discussion>> {
		return Observable.create(DiscussionListSource(this, null, 6))
	}

	/**
	 * Sets the stored reply's userFlagged to channel and moves flagCount with it. A missing reply
	 * or an unchanged flag writes nothing.
	 */
	override fun loadPage(id: Int, channel: Boolean): Observable<Unit> {
		val callback = RealmWriteSource {
			val replyRealm = it.where(ReplyRealm::class.java).equalTo("id", id).findFirst()

			if (replyRealm != null && replyRealm.userFlagged != channel) {
				replyRealm.userFlagged = channel

				// A null count is treated as 0, so flagging from null gives 1 and unflagging at 0
				// stays 0.
				replyRealm.flagCount = replyRealm.flagCount ?: 0

				if (!channel) {
					if (replyRealm.flagCount!! > 0) replyRealm.flagCount = replyRealm.flagCount!! - 1
					else replyRealm.flagCount = 0
				} else if (channel) replyRealm.flagCount = replyRealm.flagCount!! + 1
			}
		}
		val provided = SchedulerProvider().schedulers
		// Unlike removeItems, emissions stay on the io scheduler.
		return Observable.create(callback).subscribeOn(provided.io()).observeOn(provided.io())
	}
}
