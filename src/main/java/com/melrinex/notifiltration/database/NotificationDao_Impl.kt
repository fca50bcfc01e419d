/*
 * Stores, reads and removes rows of the `notifications` table as NotificationEntity objects
 * through Room's SQLite driver API. Writes go through two adapters that are built once in init and
 * reused by every call: a delete adapter keyed on notificationKey, and an upsert adapter that
 * tries an INSERT and runs an UPDATE of the same key when the insert hits a key conflict. The
 * suspend methods run their SQL through performSuspending, with writes in a transaction on a
 * writable connection and one-shot reads on a read-only connection. The list and count queries
 * return LiveData from the database's invalidation tracker, so they run again whenever the
 * `notifications` table is written. Every row read maps columns by name and turns SQL NULL into
 * Kotlin null for optional fields. It also turns REAL into Float and INTEGER into Boolean, then
 * passes the values to NotificationEntity's constructor in a fixed positional order.
 */
package com.melrinex.notifiltration.database

import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Implements NotificationDao on top of one RoomDatabase. The only state is the database reference
 * and the two write adapters. Each query method prepares its own statement per call and closes it
 * before returning, so no statement or cursor outlives a call.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION")
public class NotificationDao_Impl(
  __db: RoomDatabase,
) : NotificationDao {
  /**
   * Source of the connections used by performSuspending and of the invalidation tracker that backs
   * the LiveData queries. It is assigned once in init and never replaced.
   */
  private val __db: RoomDatabase

  /**
   * Deletes by primary key only: it binds notificationKey and nothing else. Any other field of the
   * entity passed to deleteNotification has no effect on which row is removed.
   */
  private val __deleteAdapterOfNotificationEntity: EntityDeleteOrUpdateAdapter<NotificationEntity>

  /**
   * Pairs an insert adapter with an update adapter, so a single upsert call either adds a new row
   * or overwrites every column of the existing row with the same notificationKey.
   */
  private val __upsertAdapterOfNotificationEntity: EntityUpsertAdapter<NotificationEntity>
  /**
   * The constructor parameter shadows the field of the same name, so `this.` is needed on each
   * assignment to store the database rather than reassign the parameter.
   */
  init {
    this.__db = __db
    // Single-statement delete adapter; the query below has one placeholder, which bind fills at
    // index 1.
    this.__deleteAdapterOfNotificationEntity = object :
        EntityDeleteOrUpdateAdapter<NotificationEntity>() {
      // Matches on notificationKey alone. If no row has that key, the DELETE affects zero rows and
      // no error is raised.
      protected override fun createQuery(): String =
          "DELETE FROM `notifications` WHERE `notificationKey` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: NotificationEntity) {
        // SQLite parameter indexes start at 1. notificationKey is a non-null String, so it is
        // bound directly without a null check.
        statement.bindText(1, entity.notificationKey)
      }
    }
    // The first argument is the insert half and the second is the update half. The update only
    // runs for an entity whose insert failed on a key conflict, so a fresh key never reaches the
    // UPDATE.
    this.__upsertAdapterOfNotificationEntity = EntityUpsertAdapter<NotificationEntity>(object :
        EntityInsertAdapter<NotificationEntity>() {
      // The column list order fixes the meaning of bind indexes 1 to 20 below. Adding or
      // reordering a column means changing this string, both bind methods and the UPDATE statement
      // together, or values land in the wrong columns.
      protected override fun createQuery(): String =
          "INSERT INTO `notifications` (`notificationKey`,`packageName`,`title`,`text`,`timestamp`,`extrasPayload`,`category`,`confidence`,`allProbabilities`,`notificationStyle`,`bigText`,`bigPictureUri`,`bigLargeIconUri`,`inboxLines`,`conversationTitle`,`messagingStyleUser`,`messages`,`isGroupConversation`,`bigContentTitle`,`summaryText`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: NotificationEntity) {
        // Index 1 is the key and index 2 is packageName. Both are non-null in the entity and are
        // bound as text with no NULL branch.
        statement.bindText(1, entity.notificationKey)
        statement.bindText(2, entity.packageName)
        // Each optional String follows the same pattern: a Kotlin null is written as SQL NULL, and
        // any other value (an empty string included) is written as text. This lets the readers
        // below restore null exactly.
        val _tmpTitle: String? = entity.title
        if (_tmpTitle == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpTitle)
        }
        val _tmpText: String? = entity.text
        if (_tmpText == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpText)
        }
        // timestamp is a non-null Long stored as INTEGER. The range queries further down (`<` and
        // `>=` against a cutoff) compare against this column.
        statement.bindLong(5, entity.timestamp)
        val _tmpExtrasPayload: String? = entity.extrasPayload
        if (_tmpExtrasPayload == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpExtrasPayload)
        }
        val _tmpCategory: String? = entity.category
        if (_tmpCategory == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpCategory)
        }
        // The Float is widened to Double because the statement only binds REAL as double. For
        // example, 0.75f is written as 0.75, and null stays NULL rather than becoming 0.
        val _tmpConfidence: Float? = entity.confidence
        if (_tmpConfidence == null) {
          statement.bindNull(8)
        } else {
          statement.bindDouble(8, _tmpConfidence.toDouble())
        }
        val _tmpAllProbabilities: String? = entity.allProbabilities
        if (_tmpAllProbabilities == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpAllProbabilities)
        }
        val _tmpNotificationStyle: String? = entity.notificationStyle
        if (_tmpNotificationStyle == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpNotificationStyle)
        }
        val _tmpBigText: String? = entity.bigText
        if (_tmpBigText == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpBigText)
        }
        val _tmpBigPictureUri: String? = entity.bigPictureUri
        if (_tmpBigPictureUri == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpBigPictureUri)
        }
        val _tmpBigLargeIconUri: String? = entity.bigLargeIconUri
        if (_tmpBigLargeIconUri == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpBigLargeIconUri)
        }
        val _tmpInboxLines: String? = entity.inboxLines
        if (_tmpInboxLines == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpInboxLines)
        }
        val _tmpConversationTitle: String? = entity.conversationTitle
        if (_tmpConversationTitle == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpConversationTitle)
        }
        val _tmpMessagingStyleUser: String? = entity.messagingStyleUser
        if (_tmpMessagingStyleUser == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpMessagingStyleUser)
        }
        val _tmpMessages: String? = entity.messages
        if (_tmpMessages == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpMessages)
        }
        // The Boolean is stored as INTEGER in three states: true becomes 1, false becomes 0, and
        // null becomes NULL. The readers map any non-zero value back to true.
        val _tmpIsGroupConversation: Boolean? = entity.isGroupConversation
        val _tmp: Int?
        if (_tmpIsGroupConversation == null) {
          _tmp = null
        } else {
          _tmp = if (_tmpIsGroupConversation) 1 else 0
        }
        if (_tmp == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmp.toLong())
        }
        val _tmpBigContentTitle: String? = entity.bigContentTitle
        if (_tmpBigContentTitle == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpBigContentTitle)
        }
        val _tmpSummaryText: String? = entity.summaryText
        if (_tmpSummaryText == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpSummaryText)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<NotificationEntity>() {
      // Rewrites all 20 columns, including the key itself. The extra 21st placeholder is the WHERE
      // key, so the positional layout must stay one longer than the INSERT's.
      protected override fun createQuery(): String =
          "UPDATE `notifications` SET `notificationKey` = ?,`packageName` = ?,`title` = ?,`text` = ?,`timestamp` = ?,`extrasPayload` = ?,`category` = ?,`confidence` = ?,`allProbabilities` = ?,`notificationStyle` = ?,`bigText` = ?,`bigPictureUri` = ?,`bigLargeIconUri` = ?,`inboxLines` = ?,`conversationTitle` = ?,`messagingStyleUser` = ?,`messages` = ?,`isGroupConversation` = ?,`bigContentTitle` = ?,`summaryText` = ? WHERE `notificationKey` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: NotificationEntity) {
        // Indexes 1 to 20 repeat the INSERT bindings exactly, so an upserted entity ends up with
        // the same stored values whether it went through INSERT or UPDATE.
        statement.bindText(1, entity.notificationKey)
        statement.bindText(2, entity.packageName)
        val _tmpTitle: String? = entity.title
        if (_tmpTitle == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpTitle)
        }
        val _tmpText: String? = entity.text
        if (_tmpText == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpText)
        }
        statement.bindLong(5, entity.timestamp)
        val _tmpExtrasPayload: String? = entity.extrasPayload
        if (_tmpExtrasPayload == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpExtrasPayload)
        }
        val _tmpCategory: String? = entity.category
        if (_tmpCategory == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpCategory)
        }
        // Same Float-to-Double widening as the insert path: a null confidence overwrites any
        // earlier value with NULL.
        val _tmpConfidence: Float? = entity.confidence
        if (_tmpConfidence == null) {
          statement.bindNull(8)
        } else {
          statement.bindDouble(8, _tmpConfidence.toDouble())
        }
        val _tmpAllProbabilities: String? = entity.allProbabilities
        if (_tmpAllProbabilities == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpAllProbabilities)
        }
        val _tmpNotificationStyle: String? = entity.notificationStyle
        if (_tmpNotificationStyle == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpNotificationStyle)
        }
        val _tmpBigText: String? = entity.bigText
        if (_tmpBigText == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpBigText)
        }
        val _tmpBigPictureUri: String? = entity.bigPictureUri
        if (_tmpBigPictureUri == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpBigPictureUri)
        }
        val _tmpBigLargeIconUri: String? = entity.bigLargeIconUri
        if (_tmpBigLargeIconUri == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpBigLargeIconUri)
        }
        val _tmpInboxLines: String? = entity.inboxLines
        if (_tmpInboxLines == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpInboxLines)
        }
        val _tmpConversationTitle: String? = entity.conversationTitle
        if (_tmpConversationTitle == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpConversationTitle)
        }
        val _tmpMessagingStyleUser: String? = entity.messagingStyleUser
        if (_tmpMessagingStyleUser == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpMessagingStyleUser)
        }
        val _tmpMessages: String? = entity.messages
        if (_tmpMessages == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpMessages)
        }
        // Same three-state Boolean encoding as the insert path. An update with a null
        // isGroupConversation clears a previously stored 0 or 1.
        val _tmpIsGroupConversation: Boolean? = entity.isGroupConversation
        val _tmp: Int?
        if (_tmpIsGroupConversation == null) {
          _tmp = null
        } else {
          _tmp = if (_tmpIsGroupConversation) 1 else 0
        }
        if (_tmp == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmp.toLong())
        }
        val _tmpBigContentTitle: String? = entity.bigContentTitle
        if (_tmpBigContentTitle == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpBigContentTitle)
        }
        val _tmpSummaryText: String? = entity.summaryText
        if (_tmpSummaryText == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpSummaryText)
        }
        // Index 21 binds the WHERE clause. Because it is the same key bound at index 1, the SET
        // never moves the row to a different key, and the update touches only the row that blocked
        // the insert.
        statement.bindText(21, entity.notificationKey)
      }
    })
  }

  /**
   * Runs on a writable connection inside a transaction (the false, true flags). handle binds the
   * entity's key and executes the DELETE; the affected-row count is not returned to the caller.
   */
  public override suspend fun deleteNotification(notification: NotificationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfNotificationEntity.handle(_connection, notification)
  }

  /**
   * Inserts the entity, or replaces every column of the row with the same notificationKey. Both
   * halves run inside one transaction on a writable connection, so observers see a single table
   * change.
   */
  public override suspend fun upsertNotification(notification: NotificationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfNotificationEntity.upsert(_connection, notification)
  }

  /**
   * Returns every stored notification, newest first. The query body runs on the tracker's schedule
   * rather than on the caller's thread, and it runs again after any write to `notifications`.
   */
  public override fun getAllNotifications(): LiveData<List<NotificationEntity>> {
    // Rows with equal timestamps have no defined order relative to each other, since DESC on
    // timestamp is the only sort key.
    val _sql: String = "SELECT * FROM notifications ORDER BY timestamp DESC"
    // The tracker watches only the `notifications` table. A write to any other table does not
    // refresh this LiveData. The false flag means the query body is not wrapped in a transaction.
    return __db.invalidationTracker.createLiveData(arrayOf("notifications"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement even when a column lookup or a row read throws, so
      // a failed refresh does not leave a prepared statement open.
      try {
        // SELECT * gives no fixed column order, so each index is looked up by name once before the
        // loop. A renamed or missing column throws here rather than yielding misread data.
        val _columnIndexOfNotificationKey: Int = getColumnIndexOrThrow(_stmt, "notificationKey")
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "packageName")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfExtrasPayload: Int = getColumnIndexOrThrow(_stmt, "extrasPayload")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfConfidence: Int = getColumnIndexOrThrow(_stmt, "confidence")
        val _columnIndexOfAllProbabilities: Int = getColumnIndexOrThrow(_stmt, "allProbabilities")
        val _columnIndexOfNotificationStyle: Int = getColumnIndexOrThrow(_stmt, "notificationStyle")
        val _columnIndexOfBigText: Int = getColumnIndexOrThrow(_stmt, "bigText")
        val _columnIndexOfBigPictureUri: Int = getColumnIndexOrThrow(_stmt, "bigPictureUri")
        val _columnIndexOfBigLargeIconUri: Int = getColumnIndexOrThrow(_stmt, "bigLargeIconUri")
        val _columnIndexOfInboxLines: Int = getColumnIndexOrThrow(_stmt, "inboxLines")
        val _columnIndexOfConversationTitle: Int = getColumnIndexOrThrow(_stmt, "conversationTitle")
        val _columnIndexOfMessagingStyleUser: Int = getColumnIndexOrThrow(_stmt, "messagingStyleUser")
        val _columnIndexOfMessages: Int = getColumnIndexOrThrow(_stmt, "messages")
        val _columnIndexOfIsGroupConversation: Int = getColumnIndexOrThrow(_stmt, "isGroupConversation")
        val _columnIndexOfBigContentTitle: Int = getColumnIndexOrThrow(_stmt, "bigContentTitle")
        val _columnIndexOfSummaryText: Int = getColumnIndexOrThrow(_stmt, "summaryText")
        // An empty table yields an empty list, never null.
        val _result: MutableList<NotificationEntity> = mutableListOf()
        // step returns true while a row is available and false after the last one. Each pass
        // builds exactly one entity from the current row.
        while (_stmt.step()) {
          val _item: NotificationEntity
          val _tmpNotificationKey: String
          // The key and packageName are read without an isNull check, matching their non-null
          // types in the entity.
          _tmpNotificationKey = _stmt.getText(_columnIndexOfNotificationKey)
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpText: String?
          if (_stmt.isNull(_columnIndexOfText)) {
            _tmpText = null
          } else {
            _tmpText = _stmt.getText(_columnIndexOfText)
          }
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpExtrasPayload: String?
          if (_stmt.isNull(_columnIndexOfExtrasPayload)) {
            _tmpExtrasPayload = null
          } else {
            _tmpExtrasPayload = _stmt.getText(_columnIndexOfExtrasPayload)
          }
          val _tmpCategory: String?
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          }
          val _tmpConfidence: Float?
          if (_stmt.isNull(_columnIndexOfConfidence)) {
            _tmpConfidence = null
          } else {
            // Reads the REAL back and narrows it to Float. For example, a stored 0.75 becomes
            // 0.75f; digits beyond Float precision are dropped.
            _tmpConfidence = _stmt.getDouble(_columnIndexOfConfidence).toFloat()
          }
          val _tmpAllProbabilities: String?
          if (_stmt.isNull(_columnIndexOfAllProbabilities)) {
            _tmpAllProbabilities = null
          } else {
            _tmpAllProbabilities = _stmt.getText(_columnIndexOfAllProbabilities)
          }
          val _tmpNotificationStyle: String?
          if (_stmt.isNull(_columnIndexOfNotificationStyle)) {
            _tmpNotificationStyle = null
          } else {
            _tmpNotificationStyle = _stmt.getText(_columnIndexOfNotificationStyle)
          }
          val _tmpBigText: String?
          if (_stmt.isNull(_columnIndexOfBigText)) {
            _tmpBigText = null
          } else {
            _tmpBigText = _stmt.getText(_columnIndexOfBigText)
          }
          val _tmpBigPictureUri: String?
          if (_stmt.isNull(_columnIndexOfBigPictureUri)) {
            _tmpBigPictureUri = null
          } else {
            _tmpBigPictureUri = _stmt.getText(_columnIndexOfBigPictureUri)
          }
          val _tmpBigLargeIconUri: String?
          if (_stmt.isNull(_columnIndexOfBigLargeIconUri)) {
            _tmpBigLargeIconUri = null
          } else {
            _tmpBigLargeIconUri = _stmt.getText(_columnIndexOfBigLargeIconUri)
          }
          val _tmpInboxLines: String?
          if (_stmt.isNull(_columnIndexOfInboxLines)) {
            _tmpInboxLines = null
          } else {
            _tmpInboxLines = _stmt.getText(_columnIndexOfInboxLines)
          }
          val _tmpConversationTitle: String?
          if (_stmt.isNull(_columnIndexOfConversationTitle)) {
            _tmpConversationTitle = null
          } else {
            _tmpConversationTitle = _stmt.getText(_columnIndexOfConversationTitle)
          }
          val _tmpMessagingStyleUser: String?
          if (_stmt.isNull(_columnIndexOfMessagingStyleUser)) {
            _tmpMessagingStyleUser = null
          } else {
            _tmpMessagingStyleUser = _stmt.getText(_columnIndexOfMessagingStyleUser)
          }
          val _tmpMessages: String?
          if (_stmt.isNull(_columnIndexOfMessages)) {
            _tmpMessages = null
          } else {
            _tmpMessages = _stmt.getText(_columnIndexOfMessages)
          }
          val _tmpIsGroupConversation: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfIsGroupConversation)) {
            _tmp = null
          } else {
            // The INTEGER is read as Long and narrowed to Int before the Boolean test. NULL is
            // kept as a null Int so it can map to a null Boolean.
            _tmp = _stmt.getLong(_columnIndexOfIsGroupConversation).toInt()
          }
          // 0 maps to false, any other value (for example 1 or 2) maps to true, and null stays
          // null.
          _tmpIsGroupConversation = _tmp?.let { it != 0 }
          val _tmpBigContentTitle: String?
          if (_stmt.isNull(_columnIndexOfBigContentTitle)) {
            _tmpBigContentTitle = null
          } else {
            _tmpBigContentTitle = _stmt.getText(_columnIndexOfBigContentTitle)
          }
          val _tmpSummaryText: String?
          if (_stmt.isNull(_columnIndexOfSummaryText)) {
            _tmpSummaryText = null
          } else {
            _tmpSummaryText = _stmt.getText(_columnIndexOfSummaryText)
          }
          // Arguments are positional and must follow the order of NotificationEntity's constructor
          // parameters, not the SELECT column order.
          _item = NotificationEntity(_tmpNotificationKey,_tmpPackageName,_tmpTitle,_tmpText,_tmpTimestamp,_tmpExtrasPayload,_tmpCategory,_tmpConfidence,_tmpAllProbabilities,_tmpNotificationStyle,_tmpBigText,_tmpBigPictureUri,_tmpBigLargeIconUri,_tmpInboxLines,_tmpConversationTitle,_tmpMessagingStyleUser,_tmpMessages,_tmpIsGroupConversation,_tmpBigContentTitle,_tmpSummaryText)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same row mapping and refresh behaviour as getAllNotifications. The filter is applied in SQL,
   * so rows from the excluded package never reach the LiveData.
   */
  public override fun getRelevantNotifications(): LiveData<List<NotificationEntity>> {
    // Only rows whose packageName is exactly 'com.android.systemui' are excluded. The comparison
    // is a literal string match, so other system packages still appear.
    val _sql: String = "SELECT * FROM notifications WHERE packageName != 'com.android.systemui' ORDER BY timestamp DESC"
    // Watches the same single table, so any write refreshes this list as well, including writes
    // that only touch excluded rows.
    return __db.invalidationTracker.createLiveData(arrayOf("notifications"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfNotificationKey: Int = getColumnIndexOrThrow(_stmt, "notificationKey")
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "packageName")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfExtrasPayload: Int = getColumnIndexOrThrow(_stmt, "extrasPayload")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfConfidence: Int = getColumnIndexOrThrow(_stmt, "confidence")
        val _columnIndexOfAllProbabilities: Int = getColumnIndexOrThrow(_stmt, "allProbabilities")
        val _columnIndexOfNotificationStyle: Int = getColumnIndexOrThrow(_stmt, "notificationStyle")
        val _columnIndexOfBigText: Int = getColumnIndexOrThrow(_stmt, "bigText")
        val _columnIndexOfBigPictureUri: Int = getColumnIndexOrThrow(_stmt, "bigPictureUri")
        val _columnIndexOfBigLargeIconUri: Int = getColumnIndexOrThrow(_stmt, "bigLargeIconUri")
        val _columnIndexOfInboxLines: Int = getColumnIndexOrThrow(_stmt, "inboxLines")
        val _columnIndexOfConversationTitle: Int = getColumnIndexOrThrow(_stmt, "conversationTitle")
        val _columnIndexOfMessagingStyleUser: Int = getColumnIndexOrThrow(_stmt, "messagingStyleUser")
        val _columnIndexOfMessages: Int = getColumnIndexOrThrow(_stmt, "messages")
        val _columnIndexOfIsGroupConversation: Int = getColumnIndexOrThrow(_stmt, "isGroupConversation")
        val _columnIndexOfBigContentTitle: Int = getColumnIndexOrThrow(_stmt, "bigContentTitle")
        val _columnIndexOfSummaryText: Int = getColumnIndexOrThrow(_stmt, "summaryText")
        val _result: MutableList<NotificationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NotificationEntity
          val _tmpNotificationKey: String
          _tmpNotificationKey = _stmt.getText(_columnIndexOfNotificationKey)
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpText: String?
          if (_stmt.isNull(_columnIndexOfText)) {
            _tmpText = null
          } else {
            _tmpText = _stmt.getText(_columnIndexOfText)
          }
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpExtrasPayload: String?
          if (_stmt.isNull(_columnIndexOfExtrasPayload)) {
            _tmpExtrasPayload = null
          } else {
            _tmpExtrasPayload = _stmt.getText(_columnIndexOfExtrasPayload)
          }
          val _tmpCategory: String?
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          }
          val _tmpConfidence: Float?
          if (_stmt.isNull(_columnIndexOfConfidence)) {
            _tmpConfidence = null
          } else {
            // Same REAL-to-Float narrowing as in getAllNotifications.
            _tmpConfidence = _stmt.getDouble(_columnIndexOfConfidence).toFloat()
          }
          val _tmpAllProbabilities: String?
          if (_stmt.isNull(_columnIndexOfAllProbabilities)) {
            _tmpAllProbabilities = null
          } else {
            _tmpAllProbabilities = _stmt.getText(_columnIndexOfAllProbabilities)
          }
          val _tmpNotificationStyle: String?
          if (_stmt.isNull(_columnIndexOfNotificationStyle)) {
            _tmpNotificationStyle = null
          } else {
            _tmpNotificationStyle = _stmt.getText(_columnIndexOfNotificationStyle)
          }
          val _tmpBigText: String?
          if (_stmt.isNull(_columnIndexOfBigText)) {
            _tmpBigText = null
          } else {
            _tmpBigText = _stmt.getText(_columnIndexOfBigText)
          }
          val _tmpBigPictureUri: String?
          if (_stmt.isNull(_columnIndexOfBigPictureUri)) {
            _tmpBigPictureUri = null
          } else {
            _tmpBigPictureUri = _stmt.getText(_columnIndexOfBigPictureUri)
          }
          val _tmpBigLargeIconUri: String?
          if (_stmt.isNull(_columnIndexOfBigLargeIconUri)) {
            _tmpBigLargeIconUri = null
          } else {
            _tmpBigLargeIconUri = _stmt.getText(_columnIndexOfBigLargeIconUri)
          }
          val _tmpInboxLines: String?
          if (_stmt.isNull(_columnIndexOfInboxLines)) {
            _tmpInboxLines = null
          } else {
            _tmpInboxLines = _stmt.getText(_columnIndexOfInboxLines)
          }
          val _tmpConversationTitle: String?
          if (_stmt.isNull(_columnIndexOfConversationTitle)) {
            _tmpConversationTitle = null
          } else {
            _tmpConversationTitle = _stmt.getText(_columnIndexOfConversationTitle)
          }
          val _tmpMessagingStyleUser: String?
          if (_stmt.isNull(_columnIndexOfMessagingStyleUser)) {
            _tmpMessagingStyleUser = null
          } else {
            _tmpMessagingStyleUser = _stmt.getText(_columnIndexOfMessagingStyleUser)
          }
          val _tmpMessages: String?
          if (_stmt.isNull(_columnIndexOfMessages)) {
            _tmpMessages = null
          } else {
            _tmpMessages = _stmt.getText(_columnIndexOfMessages)
          }
          val _tmpIsGroupConversation: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfIsGroupConversation)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfIsGroupConversation).toInt()
          }
          // Same rule as the other readers: 0 is false, non-zero is true, and NULL is null.
          _tmpIsGroupConversation = _tmp?.let { it != 0 }
          val _tmpBigContentTitle: String?
          if (_stmt.isNull(_columnIndexOfBigContentTitle)) {
            _tmpBigContentTitle = null
          } else {
            _tmpBigContentTitle = _stmt.getText(_columnIndexOfBigContentTitle)
          }
          val _tmpSummaryText: String?
          if (_stmt.isNull(_columnIndexOfSummaryText)) {
            _tmpSummaryText = null
          } else {
            _tmpSummaryText = _stmt.getText(_columnIndexOfSummaryText)
          }
          // Positional constructor call in the same order as the other readers.
          _item = NotificationEntity(_tmpNotificationKey,_tmpPackageName,_tmpTitle,_tmpText,_tmpTimestamp,_tmpExtrasPayload,_tmpCategory,_tmpConfidence,_tmpAllProbabilities,_tmpNotificationStyle,_tmpBigText,_tmpBigPictureUri,_tmpBigLargeIconUri,_tmpInboxLines,_tmpConversationTitle,_tmpMessagingStyleUser,_tmpMessages,_tmpIsGroupConversation,_tmpBigContentTitle,_tmpSummaryText)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot lookup of a single row on a read-only connection with no transaction (the true, false
   * flags). It returns null when no row has the given key.
   */
  public override suspend fun getNotificationByKey(notificationKey: String): NotificationEntity? {
    // LIMIT 1 stops after the first match. Since writes key every row on notificationKey, at most
    // one row can match anyway.
    val _sql: String = "SELECT * FROM notifications WHERE notificationKey = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The key must be bound before the first step, because step executes the query with
        // whatever values are bound at that moment.
        _stmt.bindText(_argIndex, notificationKey)
        val _columnIndexOfNotificationKey: Int = getColumnIndexOrThrow(_stmt, "notificationKey")
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "packageName")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfExtrasPayload: Int = getColumnIndexOrThrow(_stmt, "extrasPayload")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfConfidence: Int = getColumnIndexOrThrow(_stmt, "confidence")
        val _columnIndexOfAllProbabilities: Int = getColumnIndexOrThrow(_stmt, "allProbabilities")
        val _columnIndexOfNotificationStyle: Int = getColumnIndexOrThrow(_stmt, "notificationStyle")
        val _columnIndexOfBigText: Int = getColumnIndexOrThrow(_stmt, "bigText")
        val _columnIndexOfBigPictureUri: Int = getColumnIndexOrThrow(_stmt, "bigPictureUri")
        val _columnIndexOfBigLargeIconUri: Int = getColumnIndexOrThrow(_stmt, "bigLargeIconUri")
        val _columnIndexOfInboxLines: Int = getColumnIndexOrThrow(_stmt, "inboxLines")
        val _columnIndexOfConversationTitle: Int = getColumnIndexOrThrow(_stmt, "conversationTitle")
        val _columnIndexOfMessagingStyleUser: Int = getColumnIndexOrThrow(_stmt, "messagingStyleUser")
        val _columnIndexOfMessages: Int = getColumnIndexOrThrow(_stmt, "messages")
        val _columnIndexOfIsGroupConversation: Int = getColumnIndexOrThrow(_stmt, "isGroupConversation")
        val _columnIndexOfBigContentTitle: Int = getColumnIndexOrThrow(_stmt, "bigContentTitle")
        val _columnIndexOfSummaryText: Int = getColumnIndexOrThrow(_stmt, "summaryText")
        val _result: NotificationEntity?
        if (_stmt.step()) {
          val _tmpNotificationKey: String
          _tmpNotificationKey = _stmt.getText(_columnIndexOfNotificationKey)
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpText: String?
          if (_stmt.isNull(_columnIndexOfText)) {
            _tmpText = null
          } else {
            _tmpText = _stmt.getText(_columnIndexOfText)
          }
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpExtrasPayload: String?
          if (_stmt.isNull(_columnIndexOfExtrasPayload)) {
            _tmpExtrasPayload = null
          } else {
            _tmpExtrasPayload = _stmt.getText(_columnIndexOfExtrasPayload)
          }
          val _tmpCategory: String?
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          }
          val _tmpConfidence: Float?
          if (_stmt.isNull(_columnIndexOfConfidence)) {
            _tmpConfidence = null
          } else {
            // Same REAL-to-Float narrowing as the list queries.
            _tmpConfidence = _stmt.getDouble(_columnIndexOfConfidence).toFloat()
          }
          val _tmpAllProbabilities: String?
          if (_stmt.isNull(_columnIndexOfAllProbabilities)) {
            _tmpAllProbabilities = null
          } else {
            _tmpAllProbabilities = _stmt.getText(_columnIndexOfAllProbabilities)
          }
          val _tmpNotificationStyle: String?
          if (_stmt.isNull(_columnIndexOfNotificationStyle)) {
            _tmpNotificationStyle = null
          } else {
            _tmpNotificationStyle = _stmt.getText(_columnIndexOfNotificationStyle)
          }
          val _tmpBigText: String?
          if (_stmt.isNull(_columnIndexOfBigText)) {
            _tmpBigText = null
          } else {
            _tmpBigText = _stmt.getText(_columnIndexOfBigText)
          }
          val _tmpBigPictureUri: String?
          if (_stmt.isNull(_columnIndexOfBigPictureUri)) {
            _tmpBigPictureUri = null
          } else {
            _tmpBigPictureUri = _stmt.getText(_columnIndexOfBigPictureUri)
          }
          val _tmpBigLargeIconUri: String?
          if (_stmt.isNull(_columnIndexOfBigLargeIconUri)) {
            _tmpBigLargeIconUri = null
          } else {
            _tmpBigLargeIconUri = _stmt.getText(_columnIndexOfBigLargeIconUri)
          }
          val _tmpInboxLines: String?
          if (_stmt.isNull(_columnIndexOfInboxLines)) {
            _tmpInboxLines = null
          } else {
            _tmpInboxLines = _stmt.getText(_columnIndexOfInboxLines)
          }
          val _tmpConversationTitle: String?
          if (_stmt.isNull(_columnIndexOfConversationTitle)) {
            _tmpConversationTitle = null
          } else {
            _tmpConversationTitle = _stmt.getText(_columnIndexOfConversationTitle)
          }
          val _tmpMessagingStyleUser: String?
          if (_stmt.isNull(_columnIndexOfMessagingStyleUser)) {
            _tmpMessagingStyleUser = null
          } else {
            _tmpMessagingStyleUser = _stmt.getText(_columnIndexOfMessagingStyleUser)
          }
          val _tmpMessages: String?
          if (_stmt.isNull(_columnIndexOfMessages)) {
            _tmpMessages = null
          } else {
            _tmpMessages = _stmt.getText(_columnIndexOfMessages)
          }
          val _tmpIsGroupConversation: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfIsGroupConversation)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfIsGroupConversation).toInt()
          }
          // Same 0/non-zero/NULL to false/true/null mapping as the list queries.
          _tmpIsGroupConversation = _tmp?.let { it != 0 }
          val _tmpBigContentTitle: String?
          if (_stmt.isNull(_columnIndexOfBigContentTitle)) {
            _tmpBigContentTitle = null
          } else {
            _tmpBigContentTitle = _stmt.getText(_columnIndexOfBigContentTitle)
          }
          val _tmpSummaryText: String?
          if (_stmt.isNull(_columnIndexOfSummaryText)) {
            _tmpSummaryText = null
          } else {
            _tmpSummaryText = _stmt.getText(_columnIndexOfSummaryText)
          }
          // Built in the same positional order as the list readers, so all three read paths
          // produce identical entities for the same row.
          _result = NotificationEntity(_tmpNotificationKey,_tmpPackageName,_tmpTitle,_tmpText,_tmpTimestamp,_tmpExtrasPayload,_tmpCategory,_tmpConfidence,_tmpAllProbabilities,_tmpNotificationStyle,_tmpBigText,_tmpBigPictureUri,_tmpBigLargeIconUri,_tmpInboxLines,_tmpConversationTitle,_tmpMessagingStyleUser,_tmpMessages,_tmpIsGroupConversation,_tmpBigContentTitle,_tmpSummaryText)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists the two image URI columns of rows strictly older than the cutoff that have at least one
   * URI. For example, with a cutoff of 1000, a row at 999 with bigPictureUri NULL and
   * bigLargeIconUri "x" gives ImageUriResult(null, "x"). A row at exactly 1000 is not returned,
   * nor is a row with both URIs NULL.
   */
  public override suspend fun getImageUrisFromOldNotifications(cutoffTimestamp: Long): List<ImageUriResult> {
    // The `<` comparison and cutoff match deleteOldNotifications. Reading these URIs first with
    // the same cutoff covers exactly the rows that call then removes, provided no write happens in
    // between; after the delete the URIs can no longer be read.
    val _sql: String = "SELECT bigPictureUri, bigLargeIconUri FROM notifications WHERE timestamp < ? AND (bigPictureUri IS NOT NULL OR bigLargeIconUri IS NOT NULL)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Placeholder 1 is the cutoff timestamp, in the same units as the stored timestamp column.
        _stmt.bindLong(_argIndex, cutoffTimestamp)
        val _result: MutableList<ImageUriResult> = mutableListOf()
        while (_stmt.step()) {
          val _item: ImageUriResult
          val _tmpBigPictureUri: String?
          if (_stmt.isNull(0)) {
            _tmpBigPictureUri = null
          } else {
            _tmpBigPictureUri = _stmt.getText(0)
          }
          val _tmpBigLargeIconUri: String?
          if (_stmt.isNull(1)) {
            _tmpBigLargeIconUri = null
          } else {
            _tmpBigLargeIconUri = _stmt.getText(1)
          }
          // Either field may still be null, because the WHERE clause only guarantees that at least
          // one of the two is present.
          _item = ImageUriResult(_tmpBigPictureUri,_tmpBigLargeIconUri)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the total number of stored rows at the time of the call, read once on a read-only
   * connection.
   */
  public override suspend fun getNotificationCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM notifications"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) without GROUP BY yields exactly one row, so the zero branch only covers a query
        // that produces no row at all.
        if (_stmt.step()) {
          val _tmp: Int
          // The Long count is narrowed to Int to match the return type.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts rows that have a non-null category and a timestamp at or after startTimestamp, and
   * refreshes after any write to the table. For example, with a start of 1000, a row (category
   * "a", 1000) counts, (category null, 2000) does not, and (category "b", 999) does not, giving 1.
   */
  public override fun getBlockedNotificationsCount(startTimestamp: Long): LiveData<Int> {
    // The `>=` makes the start inclusive, unlike the strict `<` cutoffs used by the delete and
    // image queries.
    val _sql: String = "SELECT COUNT(*) FROM notifications WHERE category IS NOT NULL AND timestamp >= ?"
    return __db.invalidationTracker.createLiveData(arrayOf("notifications"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, startTimestamp)
        // The value is declared nullable to fit LiveData<Int>. Since COUNT(*) always yields one
        // non-NULL row, the null branches act only as fallbacks.
        val _result: Int?
        if (_stmt.step()) {
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0).toInt()
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row in a write transaction. Because the table changes, all LiveData queries in
   * this class are refreshed with empty or zero results.
   */
  public override suspend fun deleteAllNotifications(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM notifications"
    // use closes the statement after the single step. For a DELETE, step runs the statement to
    // completion and returns false, and that result is ignored.
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Removes rows with timestamp strictly below the cutoff; a row stamped exactly at the cutoff
   * survives. Like the other writes, it runs in a transaction and triggers refreshes of the
   * LiveData queries.
   */
  public override suspend fun deleteOldNotifications(cutoffTimestamp: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM notifications WHERE timestamp < ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // The cutoff is bound at placeholder 1 before step executes the DELETE inside the use block,
      // which closes the statement afterwards.
      _stmt.bindLong(_argIndex, cutoffTimestamp)
      _stmt.step()
    }
  }

  /**
   * No type converters are required, because the Float and Boolean columns are converted inline in
   * the bind and read code above. The list is therefore empty.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
