/*
 * Packs the database files, the photos under files/items and the shared-preference XML files into
 * one zip written to a caller-given URI, and restores such a zip into the same directories. Entry
 * names carry a db/, items/ or prefs/ prefix, and import uses that prefix to choose the target
 * directory. Import first closes the database instance, then overwrites the files. Finally it
 * relaunches the launcher activity and exits the process, so everything reloads from the restored
 * files.
 */
package com.velvedex.ootd.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.velvedex.ootd.data.OotdDatabase
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * 백업/복원.
 * - 백업: Room DB + 원본 사진 + SharedPreferences(설정) 을 zip 1개로 → URI 에 기록
 * - 복원: zip 을 풀어서 그대로 펼쳐놓고 앱을 재시작
 */
object BackupManager {

    /**
     * The WAL and shared-memory files go with the main file so pages not yet checkpointed into
     * ootd.db are kept; any that do not exist are skipped at export.
     */
    private val DB_FILES = listOf("ootd.db", "ootd.db-wal", "ootd.db-shm")

    /**
     * shared_prefs is resolved under the app's data directory, a sibling of filesDir rather than
     * inside it.
     */
    private fun sharedPrefsDir(context: Context): File =
        File(context.applicationInfo.dataDir, "shared_prefs")

    /** 전체 묶어서 dest URI 에 zip 으로 씀. */
    fun exportTo(context: Context, dest: Uri) {
        // The database directory is taken from Room's path for ootd.db so export and import agree
        // on location.
        val dbDir = context.getDatabasePath("ootd.db").parentFile
        val itemsDir = File(context.filesDir, "items")
        val prefsDir = sharedPrefsDir(context)

        // The zip is finished when the inner use block closes it, which writes the archive's
        // central directory; an archive left unclosed cannot be read back.
        context.contentResolver.openOutputStream(dest).use { out ->
            ZipOutputStream(out).use { zip ->
                // 1) DB + wal/shm
                DB_FILES.forEach { name ->
                    val f = File(dbDir, name)
                    if (f.exists()) {
                        zip.putNextEntry(ZipEntry("db/$name"))
                        f.inputStream().use { it.copyTo(zip) }
                        zip.closeEntry()
                    }
                }
                // 2) 원본 사진들
                itemsDir.listFiles()?.forEach { f ->
                    zip.putNextEntry(ZipEntry("items/${f.name}"))
                    f.inputStream().use { it.copyTo(zip) }
                    zip.closeEntry()
                }
                // 3) SharedPreferences
                prefsDir.listFiles()?.forEach { f ->
                    if (f.isFile && f.name.endsWith(".xml")) {
                        // Only regular .xml files are stored, so subdirectories and other files in
                        // shared_prefs are left out.
                        zip.putNextEntry(ZipEntry("prefs/${f.name}"))
                        f.inputStream().use { it.copyTo(zip) }
                        zip.closeEntry()
                    }
                }
            }
        }
    }

    /** src zip 을 풀어 데이터를 덮어쓰고 앱 재시작. */
    fun importFrom(context: Context, src: Uri) {
        // DB 연결을 먼저 닫아야 파일을 안전하게 덮어쓸 수 있음
        OotdDatabase.closeInstance()

        val dbDir = context.getDatabasePath("ootd.db").parentFile!!
        // mkdirs lets the restore write photos and preferences even when these directories do not
        // exist yet.
        val itemsDir = File(context.filesDir, "items").also { it.mkdirs() }
        val prefsDir = sharedPrefsDir(context).also { it.mkdirs() }

        context.contentResolver.openInputStream(src).use { input ->
            ZipInputStream(input).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    // For example, "items/a.jpg" maps to itemsDir/a.jpg, while "other/x" matches
                    // no prefix, gives null and is skipped.
                    val target = when {
                        entry.name.startsWith("db/") -> safeChild(dbDir, entry.name.removePrefix("db/"))
                        entry.name.startsWith("items/") -> safeChild(itemsDir, entry.name.removePrefix("items/"))
                        entry.name.startsWith("prefs/") -> safeChild(prefsDir, entry.name.removePrefix("prefs/"))
                        else -> null
                    }
                    // Skipped entries are still closed and advanced past, so the loop keeps
                    // reading the rest of the archive.
                    if (target != null && !entry.isDirectory) {
                        // copyTo on the zip stream stops at the end of the current entry, so each
                        // file gets only its own bytes.
                        target.outputStream().use { zip.copyTo(it) }
                    }
                    zip.closeEntry()
                    entry = zip.nextEntry
                }
            }
        }
        // 새 데이터로 프로세스 재시작
        restart(context)
    }

    /** dir 바깥을 가리키는 항목 이름("../" 등)은 null. */
    private fun safeChild(dir: File, name: String): File? {
        val f = File(dir, name)
        // With dir items, the name "../x" resolves outside items and gives null; the added
        // separator also rejects a sibling such as items2 and an empty name that resolves to dir
        // itself.
        return if (f.canonicalPath.startsWith(dir.canonicalPath + File.separator)) f else null
    }

    private fun restart(context: Context) {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        // CLEAR_TASK with NEW_TASK starts the launcher activity in a fresh task instead of on top
        // of the old screens.
        launch?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(launch)
        // Exiting the process discards in-memory singletons and cached preferences so the next
        // start reads only the restored files.
        Runtime.getRuntime().exit(0)
    }
}
