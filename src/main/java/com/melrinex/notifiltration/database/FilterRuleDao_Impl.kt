/*
 * Room data access for filter rules. Three adapters built in init cover insert, update and delete,
 * and share one binder so both writes lay out the six columns the same way. Reads go through one
 * row reader that rebuilds each entity, turning the stored integer back into a Boolean, the type
 * name into a FilterRuleType and each JSON text into a list. The per-package query is shared by
 * its observed and one-shot forms, which differ only in being run by createFlow or by
 * performSuspending.
 */
package com.melrinex.notifiltration.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import org.json.JSONArray

/**
 * Implements FilterRuleDao against the filter_rules table. The keyword and category lists are
 * stored as JSON arrays of strings, so every entry comes back exactly as it was written, and the
 * rule type is stored by its enum name.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class FilterRuleDao_Impl(
  __db: RoomDatabase,
) : FilterRuleDao {
  /**
   * Every query and adapter call runs against this database.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfFilterRuleEntity: EntityInsertAdapter<FilterRuleEntity>

  private val __deleteAdapterOfFilterRuleEntity: EntityDeleteOrUpdateAdapter<FilterRuleEntity>

  private val __updateAdapterOfFilterRuleEntity: EntityDeleteOrUpdateAdapter<FilterRuleEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfFilterRuleEntity = object : EntityInsertAdapter<FilterRuleEntity>() {
      // nullif turns the default id 0 into NULL, so SQLite assigns the next row id.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `filter_rules` (`id`,`name`,`filterAllApplications`,`ruleType`,`keywords`,`aiCategories`) VALUES (nullif(?, 0),?,?,?,?,?)"

      // Fills parameters 1 to 6, the column order of the INSERT.
      protected override fun bind(statement: SQLiteStatement, entity: FilterRuleEntity) {
        __bindFilterRule(statement, entity)
      }
    }
    this.__deleteAdapterOfFilterRuleEntity = object :
        EntityDeleteOrUpdateAdapter<FilterRuleEntity>() {
      // The row is chosen by id alone.
      protected override fun createQuery(): String = "DELETE FROM `filter_rules` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: FilterRuleEntity) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
    this.__updateAdapterOfFilterRuleEntity = object :
        EntityDeleteOrUpdateAdapter<FilterRuleEntity>() {
      // id is written back with its own value and matched by parameter 7, so the row keeps its
      // key; an id not in the table updates nothing.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `filter_rules` SET `id` = ?,`name` = ?,`filterAllApplications` = ?,`ruleType` = ?,`keywords` = ?,`aiCategories` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: FilterRuleEntity) {
        __bindFilterRule(statement, entity)
        // Parameter 7 is the WHERE id; parameters 1 to 6 are the new column values.
        statement.bindLong(7, entity.id.toLong())
      }
    }
  }

  /**
   * insertAndReturnId hands back the new row id as a Long, for example 3 for the third rule in an
   * empty table.
   */
  public override suspend fun insert(filterRule: FilterRuleEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFilterRuleEntity.insertAndReturnId(_connection, filterRule)
  }

  /**
   * Run as a write in a transaction, like insert and delete.
   */
  public override suspend fun update(filterRule: FilterRuleEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfFilterRuleEntity.handle(_connection, filterRule)
  }

  /**
   * The foreign key's ON DELETE CASCADE removes the rule's application links with it.
   */
  public override suspend fun delete(filterRule: FilterRuleEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfFilterRuleEntity.handle(_connection, filterRule)
  }

  public override fun getAllFilterRules(): Flow<List<FilterRuleEntity>> {
    val _sql: String = "SELECT * FROM filter_rules"
    // createFlow re-runs the query and emits a new list whenever filter_rules changes.
    return createFlow(__db, false, arrayOf("filter_rules")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readFilterRules(_stmt)
      } finally {
        // Closed in finally so each emission frees its statement.
        _stmt.close()
      }
    }
  }

  /**
   * Observes both tables, so a new link to this package re-runs the query as well.
   */
  public override fun getFilterRulesForApplication(packageName: String): Flow<List<FilterRuleEntity>> =
      createFlow(__db, false, arrayOf("filter_rules", "application_filter_rules")) { _connection ->
    __queryFilterRulesForApplication(_connection, packageName)
  }

  /**
   * One read-only query, run once, with the same SQL as the observed form.
   */
  public override suspend fun getFilterRulesForApplicationOnce(packageName: String): List<FilterRuleEntity> = performSuspending(__db, true, false) { _connection ->
    __queryFilterRulesForApplication(_connection, packageName)
  }

  /**
   * Shared by the Flow and the one-shot read so both apply the same rule selection.
   */
  private fun __queryFilterRulesForApplication(_connection: SQLiteConnection, packageName: String): List<FilterRuleEntity> {
    // A rule is chosen either by its all-applications flag or by a link row for this package; a
    // rule matching both appears once, since each row of filter_rules is tested once.
    val _sql: String = "SELECT * FROM filter_rules WHERE filterAllApplications = 1 OR id IN (SELECT rule_id FROM application_filter_rules WHERE application_id = ?)"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, packageName)
      return __readFilterRules(_stmt)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Column positions are looked up by name once; the loop builds one entity per row and gives an
   * empty list when no row matches.
   */
  private fun __readFilterRules(_stmt: SQLiteStatement): List<FilterRuleEntity> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _columnIndexOfFilterAllApplications: Int = getColumnIndexOrThrow(_stmt, "filterAllApplications")
    val _columnIndexOfRuleType: Int = getColumnIndexOrThrow(_stmt, "ruleType")
    val _columnIndexOfKeywords: Int = getColumnIndexOrThrow(_stmt, "keywords")
    val _columnIndexOfAiCategories: Int = getColumnIndexOrThrow(_stmt, "aiCategories")
    val _result: MutableList<FilterRuleEntity> = mutableListOf()
    // step returns false after the last row.
    while (_stmt.step()) {
      // Arguments follow the entity's constructor order: id, name, flag, type, keywords,
      // categories.
      _result.add(FilterRuleEntity(
          _stmt.getLong(_columnIndexOfId).toInt(),
          _stmt.getText(_columnIndexOfName),
          _stmt.getLong(_columnIndexOfFilterAllApplications).toInt() != 0,
          FilterRuleType.valueOf(_stmt.getText(_columnIndexOfRuleType)),
          __jsonToStringList(_stmt.getText(_columnIndexOfKeywords)),
          __jsonToStringList(_stmt.getText(_columnIndexOfAiCategories))))
    }
    return _result
  }

  /**
   * Binds the six columns in table order, as both the INSERT and the UPDATE list them.
   */
  private fun __bindFilterRule(statement: SQLiteStatement, entity: FilterRuleEntity) {
    // Id 0 here becomes NULL on insert through nullif.
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.name)
    // Stored as 1 or 0, matching the filterAllApplications = 1 test in the queries; any nonzero
    // value reads back as true.
    statement.bindLong(3, if (entity.filterAllApplications) 1L else 0L)
    // Stored by enum name and read back with valueOf, which throws IllegalArgumentException for a
    // name with no matching constant.
    statement.bindText(4, entity.ruleType.name)
    // A list of \"sale, today\" is stored as one JSON string element, so commas, quotes and
    // backslashes inside a keyword survive.
    statement.bindText(5, __stringListToJson(entity.keywords))
    statement.bindText(6, __stringListToJson(entity.aiCategories))
  }

  /**
   * An empty list becomes the text [].
   */
  private fun __stringListToJson(_list: List<String>): String = JSONArray(_list).toString()

  /**
   * JSONArray throws JSONException if the stored text is not a JSON array.
   */
  private fun __jsonToStringList(_json: String): List<String> {
    val _array = JSONArray(_json)
    // getString reads each element by index, so the order matches the stored array; [] gives an
    // empty list.
    return List(_array.length()) { _array.getString(it) }
  }

  public companion object {
    /**
     * The entity needs no Room type converters, since the lists and enum are converted here.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
