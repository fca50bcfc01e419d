/*
 * Room data access for the rule-to-application link table. Two prebuilt adapters handle single-row
 * insert and delete; the queries by rule or package prepare their own statements. Writes run
 * through performSuspending as transactions and reads as read-only calls, and both read queries
 * share one row reader that turns each result row into an ApplicationFilterRules.
 */
package com.melrinex.notifiltration.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Implements ApplicationFilterRulesDao against the application_filter_rules table, one row per
 * (package name, rule) link.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class ApplicationFilterRulesDao_Impl(
  __db: RoomDatabase,
) : ApplicationFilterRulesDao {
  /**
   * Every query and adapter call runs against this database.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every insert.
   */
  private val __insertAdapterOfApplicationFilterRules: EntityInsertAdapter<ApplicationFilterRules>

  /**
   * Built once in init and reused for every delete.
   */
  private val __deleteAdapterOfApplicationFilterRules:
      EntityDeleteOrUpdateAdapter<ApplicationFilterRules>
  init {
    this.__db = __db
    this.__insertAdapterOfApplicationFilterRules = object :
        EntityInsertAdapter<ApplicationFilterRules>() {
      // nullif turns the default id 0 into NULL so SQLite assigns the next row id; OR ABORT makes
      // a constraint violation fail the statement with an exception.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `application_filter_rules` (`id`,`application_id`,`rule_id`) VALUES (nullif(?, 0),?,?)"

      // Parameters are bound in the column order of the INSERT: id, application_id, rule_id.
      protected override fun bind(statement: SQLiteStatement, entity: ApplicationFilterRules) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.applicationId)
        statement.bindLong(3, entity.ruleId.toLong())
      }
    }
    this.__deleteAdapterOfApplicationFilterRules = object :
        EntityDeleteOrUpdateAdapter<ApplicationFilterRules>() {
      // Only the id identifies the row, so the other fields of the entity are ignored.
      protected override fun createQuery(): String =
          "DELETE FROM `application_filter_rules` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ApplicationFilterRules) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
  }

  /**
   * The second and third arguments mark this as a write run in a transaction.
   */
  public override suspend fun insert(applicationFilterRule: ApplicationFilterRules): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfApplicationFilterRules.insert(_connection, applicationFilterRule)
  }

  /**
   * A row whose id is not in the table leaves the table unchanged.
   */
  public override suspend fun delete(applicationFilterRule: ApplicationFilterRules): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfApplicationFilterRules.handle(_connection, applicationFilterRule)
  }

  /**
   * Returns an empty list when the rule has no links.
   */
  public override suspend fun getByRuleId(ruleId: Int): List<ApplicationFilterRules> {
    val _sql: String = "SELECT * FROM application_filter_rules WHERE rule_id = ?"
    // Read-only and outside a transaction, unlike the writes.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement even if reading a row throws.
      try {
        // SQLite parameter positions start at 1.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ruleId.toLong())
        __readApplicationFilterRules(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Matches the package name exactly; an unknown package gives an empty list.
   */
  public override suspend fun getByApplicationId(packageName: String): List<ApplicationFilterRules> {
    val _sql: String = "SELECT * FROM application_filter_rules WHERE application_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, packageName)
        __readApplicationFilterRules(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes all links of the rule in one statement.
   */
  public override suspend fun deleteByRuleId(ruleId: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM application_filter_rules WHERE rule_id = ?"
    // use closes the statement after the single step.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, ruleId.toLong())
      // One step runs the DELETE; it returns no rows.
      _stmt.step()
    }
  }

  public override suspend fun deleteByApplicationId(packageName: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM application_filter_rules WHERE application_id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, packageName)
      _stmt.step()
    }
  }

  /**
   * Column positions are looked up by name once, and getColumnIndexOrThrow throws if a column is
   * missing from the result.
   */
  private fun __readApplicationFilterRules(_stmt: SQLiteStatement): List<ApplicationFilterRules> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfApplicationId: Int = getColumnIndexOrThrow(_stmt, "application_id")
    val _columnIndexOfRuleId: Int = getColumnIndexOrThrow(_stmt, "rule_id")
    val _result: MutableList<ApplicationFilterRules> = mutableListOf()
    // step returns false after the last row, so an empty result gives an empty list.
    while (_stmt.step()) {
      // id and rule_id come back as Long and are narrowed to Int to match the entity.
      _result.add(ApplicationFilterRules(_stmt.getLong(_columnIndexOfId).toInt(),
          _stmt.getText(_columnIndexOfApplicationId), _stmt.getLong(_columnIndexOfRuleId).toInt()))
    }
    return _result
  }

  public companion object {
    /**
     * The entity needs no type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
