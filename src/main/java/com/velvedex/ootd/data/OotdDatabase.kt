package com.velvedex.ootd.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Raising this version needs a matching Migration added below; otherwise
 * fallbackToDestructiveMigration() drops every table and all wardrobe data is lost.
 */
@Database(entities = [Item::class, Outfit::class, OutfitItem::class, WearLog::class], version = 7, exportSchema = false)
abstract class OotdDatabase : RoomDatabase() {
    abstract fun itemDao(): ItemDao
    abstract fun outfitDao(): OutfitDao
    abstract fun wearLogDao(): WearLogDao

    companion object {
        /**
         * Volatile so the unlocked first read in get() sees an instance fully published by another
         * thread.
         */
        @Volatile private var instance: OotdDatabase? = null

        /** v1 → v2: add the nullable `originalUri` column. */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE items ADD COLUMN originalUri TEXT")
            }
        }

        /** v2 → v3: add the `isOriginal` flag. */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // A NOT NULL column can only be added with a DEFAULT, which fills existing rows
                // with 0.
                db.execSQL("ALTER TABLE items ADD COLUMN isOriginal INTEGER NOT NULL DEFAULT 0")
            }
        }

        /** v3 → v4: add `sortOrder`, seeded from createdAt so order is unchanged. */
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE items ADD COLUMN sortOrder INTEGER NOT NULL DEFAULT 0")
                // Copying createdAt keeps existing rows in their old order; left at 0, every old
                // row would tie.
                db.execSQL("UPDATE items SET sortOrder = createdAt")
            }
        }

        /** v4 → v5: add `layoutJson` to outfits. */
        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE outfits ADD COLUMN layoutJson TEXT")
            }
        }

        /** v5 → v6: add `categoryLocked`. */
        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE items ADD COLUMN categoryLocked INTEGER NOT NULL DEFAULT 0")
            }
        }

        /** v6 → v7: add `premiumCutout`. */
        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE items ADD COLUMN premiumCutout INTEGER NOT NULL DEFAULT 0")
            }
        }

        /** Single shared instance. All listed migrations are additive (columns), data-safe. */
        fun get(context: Context): OotdDatabase =
            instance ?: synchronized(this) {
                // Checked again inside the lock because another thread may have built the instance
                // while this one waited.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    OotdDatabase::class.java,
                    "ootd.db",
                    // Chain the migrations so every known older version upgrades in place and keeps its data.
                    // fallbackToDestructiveMigration() still catches anything mismatched afterwards.
                ).addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7)
                    .fallbackToDestructiveMigration()
                    .build().also { instance = it }
            }

        /**
         * Close and forget the singleton so the next [get] creates a fresh instance.
         */
        fun closeInstance() = synchronized(this) {
            // Anyone still holding the old reference now has a closed database; only references
            // taken from a later get() work.
            instance?.close()
            instance = null
        }
    }
}
