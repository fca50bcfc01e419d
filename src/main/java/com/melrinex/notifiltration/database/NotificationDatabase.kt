package com.melrinex.notifiltration.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [
        FilterRuleEntity::class,
        ApplicationFilterRules::class,
        NotificationEntity::class
              ],
    version = 2,
    exportSchema = true
)
abstract class NotificationDatabase : RoomDatabase() {
    abstract fun filterRuleDao(): FilterRuleDao
    abstract fun applicationFilterRulesDao(): ApplicationFilterRulesDao
    abstract fun notificationDao(): NotificationDao

    companion object {
        /**
         * Makes a write of INSTANCE visible to other threads that read it outside the lock.
         */
        @Volatile
        private var INSTANCE: NotificationDatabase? = null

        fun getDatabase(context: Context): NotificationDatabase {
            return INSTANCE ?: synchronized(this) {
                // Uses the application context so no Activity is kept alive. On a version change
                // with no migration, the tables are dropped and rebuilt, losing stored data.
                // A thread that waited for the lock takes the instance built while it waited.
                val instance = INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    NotificationDatabase::class.java,
                    "notification_database"
                )
                    .fallbackToDestructiveMigration(true)
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
