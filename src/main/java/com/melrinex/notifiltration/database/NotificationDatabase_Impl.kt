/*
 * Implements a Room database over three SQLite tables: notifications, filter_rules, and
 * application_filter_rules, the last linking application ids to filter rules. When the database
 * opens, Room runs the delegate from createOpenDelegate. On a new file it runs createAllTables.
 * Otherwise onValidateSchema compares the live tables against the expected layout. onOpen then
 * turns on foreign keys and starts the invalidation tracker for the same three tables. The DAO
 * accessors at the end each lazily build one implementation bound to this database, so every DAO
 * shares its connections and change tracking.
 */
package com.melrinex.notifiltration.database

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
internal class NotificationDatabase_Impl : NotificationDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so the DAO is built once on first use, even if several
   * threads ask at the same time, and the same instance is returned afterwards.
   */
  private val _notificationDao: Lazy<NotificationDao> = lazy {
    NotificationDao_Impl(this)
  }

  private val _filterRuleDao: Lazy<FilterRuleDao> = lazy {
    FilterRuleDao_Impl(this)
  }

  private val _applicationFilterRulesDao: Lazy<ApplicationFilterRulesDao> = lazy {
    ApplicationFilterRulesDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is the schema version. The first hash is also the value createAllTables
    // writes into room_master_table, and Room compares the stored value on later opens to detect a
    // schema that changed without a matching version.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(6,
        "b3a3f880e60b03b4c815bf4c971c156f", "ff8bb06183a5b01d698d2975b3a126ce") {
      // Runs only when the database file is first created. IF NOT EXISTS keeps each statement
      // harmless if a table is already present.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Only notificationKey, packageName and timestamp are NOT NULL. notificationKey is the
        // sole primary key, so the table holds at most one row per key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`notificationKey` TEXT NOT NULL, `packageName` TEXT NOT NULL, `title` TEXT, `text` TEXT, `timestamp` INTEGER NOT NULL, `extrasPayload` TEXT, `category` TEXT, `confidence` REAL, `allProbabilities` TEXT, `notificationStyle` TEXT, `bigText` TEXT, `bigPictureUri` TEXT, `bigLargeIconUri` TEXT, `inboxLines` TEXT, `conversationTitle` TEXT, `messagingStyleUser` TEXT, `messages` TEXT, `isGroupConversation` INTEGER, `bigContentTitle` TEXT, `summaryText` TEXT, PRIMARY KEY(`notificationKey`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `filter_rules` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `filterAllApplications` INTEGER NOT NULL, `ruleType` TEXT NOT NULL, `keywords` TEXT NOT NULL, `aiCategories` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `application_filter_rules` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `application_id` TEXT NOT NULL, `rule_id` INTEGER NOT NULL, FOREIGN KEY(`rule_id`) REFERENCES `filter_rules`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_application_filter_rules_application_id` ON `application_filter_rules` (`application_id`)")
        // Lets the cascade and any per-rule lookup find link rows by rule_id without scanning the
        // whole table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_application_filter_rules_rule_id` ON `application_filter_rules` (`rule_id`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps a single row, so rerunning this statement
        // overwrites the hash instead of adding a duplicate.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b3a3f880e60b03b4c815bf4c971c156f')")
      }

      // Room's destructive fallback uses this to discard the data tables. room_master_table is not
      // dropped here.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `notifications`")
        connection.execSQL("DROP TABLE IF EXISTS `filter_rules`")
        connection.execSQL("DROP TABLE IF EXISTS `application_filter_rules`")
      }

      // Seeds no rows, so filter_rules and the link table start empty on a fresh database.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Sets up change tracking on this connection so that queries observing these tables are
        // told when they change.
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration steps are applied.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Describes each table as expected and compares it with what the connection reports,
      // checking notifications, then filter_rules, then application_filter_rules. The first
      // mismatch returns a failure naming that table with both descriptions. Later tables are not
      // checked after a failure.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsNotifications: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // Arguments are name, type, notNull, primary key position, default value and origin.
        // Position 1 marks the first primary key column, and 0 marks a column outside the key.
        _columnsNotifications.put("notificationKey", TableInfo.Column("notificationKey", "TEXT",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("packageName", TableInfo.Column("packageName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("title", TableInfo.Column("title", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("text", TableInfo.Column("text", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("extrasPayload", TableInfo.Column("extrasPayload", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("category", TableInfo.Column("category", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("confidence", TableInfo.Column("confidence", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("allProbabilities", TableInfo.Column("allProbabilities", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("notificationStyle", TableInfo.Column("notificationStyle", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("bigText", TableInfo.Column("bigText", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("bigPictureUri", TableInfo.Column("bigPictureUri", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("bigLargeIconUri", TableInfo.Column("bigLargeIconUri", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("inboxLines", TableInfo.Column("inboxLines", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("conversationTitle", TableInfo.Column("conversationTitle", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("messagingStyleUser", TableInfo.Column("messagingStyleUser",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("messages", TableInfo.Column("messages", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("isGroupConversation",
            TableInfo.Column("isGroupConversation", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("bigContentTitle", TableInfo.Column("bigContentTitle", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("summaryText", TableInfo.Column("summaryText", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // The notifications table is expected to have no foreign keys and no indices, so a live
        // table that has either will fail the comparison.
        val _foreignKeysNotifications: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesNotifications: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoNotifications: TableInfo = TableInfo("notifications", _columnsNotifications,
            _foreignKeysNotifications, _indicesNotifications)
        // Reads the actual column, foreign key and index layout of the table from the open
        // connection.
        val _existingNotifications: TableInfo = read(connection, "notifications")
        // For example, a database whose notifications table lacks the summaryText column fails
        // here, and the message shows the Expected and Found layouts side by side.
        if (!_infoNotifications.equals(_existingNotifications)) {
          return ValidationResult(false,
              "notifications(com.melrinex.notifiltration.database.NotificationEntity).\n"
                      + " Expected:\n" + _infoNotifications + "\n" + " Found:\n" +
                  _existingNotifications)
        }
        val _columnsFilterRules: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsFilterRules.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFilterRules.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFilterRules.put("filterAllApplications",
            TableInfo.Column("filterAllApplications", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFilterRules.put("ruleType", TableInfo.Column("ruleType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFilterRules.put("keywords", TableInfo.Column("keywords", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFilterRules.put("aiCategories", TableInfo.Column("aiCategories", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFilterRules: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFilterRules: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFilterRules: TableInfo = TableInfo("filter_rules", _columnsFilterRules,
            _foreignKeysFilterRules, _indicesFilterRules)
        val _existingFilterRules: TableInfo = read(connection, "filter_rules")
        if (!_infoFilterRules.equals(_existingFilterRules)) {
          return ValidationResult(false,
              "filter_rules(com.melrinex.notifiltration.database.FilterRuleEntity).\n"
                      + " Expected:\n" + _infoFilterRules + "\n" + " Found:\n" +
                  _existingFilterRules)
        }
        val _columnsApplicationFilterRules: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsApplicationFilterRules.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsApplicationFilterRules.put("application_id", TableInfo.Column("application_id",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApplicationFilterRules.put("rule_id", TableInfo.Column("rule_id", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysApplicationFilterRules: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Arguments are the referenced table, the on-delete action, the on-update action, the
        // local columns and the referenced columns. They mirror the CASCADE and NO ACTION clauses
        // in the CREATE statement.
        _foreignKeysApplicationFilterRules.add(TableInfo.ForeignKey("filter_rules", "CASCADE",
            "NO ACTION", listOf("rule_id"), listOf("id")))
        val _indicesApplicationFilterRules: MutableSet<TableInfo.Index> = mutableSetOf()
        // The name, the non-unique flag and the ascending column order must match the CREATE INDEX
        // statements exactly, or validation fails.
        _indicesApplicationFilterRules.add(TableInfo.Index("index_application_filter_rules_application_id",
            false, listOf("application_id"), listOf("ASC")))
        _indicesApplicationFilterRules.add(TableInfo.Index("index_application_filter_rules_rule_id",
            false, listOf("rule_id"), listOf("ASC")))
        val _infoApplicationFilterRules: TableInfo = TableInfo("application_filter_rules",
            _columnsApplicationFilterRules, _foreignKeysApplicationFilterRules,
            _indicesApplicationFilterRules)
        val _existingApplicationFilterRules: TableInfo = read(connection, "application_filter_rules")
        if (!_infoApplicationFilterRules.equals(_existingApplicationFilterRules)) {
          return ValidationResult(false,
              "application_filter_rules(com.melrinex.notifiltration.database.ApplicationFilterRules).\n"
                      + " Expected:\n" + _infoApplicationFilterRules + "\n" + " Found:\n"
                  + _existingApplicationFilterRules)
        }
        // Reached only when all three tables match their expected layouts.
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // The schema has no shadow tables and no views, so both maps stay empty, and the tracker
    // watches just the three listed tables.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "notifications", "filter_rules",
        "application_filter_rules")
  }

  public override fun clearAllTables() {
    // Passing true tells Room the schema has foreign keys, since application_filter_rules
    // references filter_rules. The rows are removed while the tables themselves stay.
    super.performClear(true, "notifications", "filter_rules", "application_filter_rules")
  }

  /**
   * Pairs each DAO interface with the converter classes its implementation reports, so Room can
   * check that those converters are available.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(NotificationDao::class, NotificationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FilterRuleDao::class, FilterRuleDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ApplicationFilterRulesDao::class,
        ApplicationFilterRulesDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are declared, so the set is empty.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so this class contributes no automatic migrations between schema
   * versions.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the single lazily built instance described at the field declarations,
   * the same object on every call for the life of this database.
   */
  public override fun notificationDao(): NotificationDao = _notificationDao.value

  public override fun filterRuleDao(): FilterRuleDao = _filterRuleDao.value

  public override fun applicationFilterRulesDao(): ApplicationFilterRulesDao =
      _applicationFilterRulesDao.value
}
