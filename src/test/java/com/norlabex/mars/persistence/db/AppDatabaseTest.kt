/*
 * Opens the app's Room database through app.database and checks it by raw SQL. One test writes
 * through the DAOs and reads rows back by column; the other rewrites the file as schema version 56
 * and reopens it so the migration to 57 must keep the rows. Queries run through off, and tearDown
 * closes and clears AppDatabase.instance so the next access reopens the file.
 */
package com.norlabex.mars.persistence.db

import android.database.sqlite.SQLiteDatabase
import androidx.paging.PagingSource
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.auth.Groups
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.persistence.entity.MemberBenefit
import com.norlabex.mars.persistence.entity.RoastRecord
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** The app's Room database, opened as the app opens it. */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    private val app get() = RuntimeEnvironment.getApplication() as MarsApplication
    private val worker = Executors.newSingleThreadExecutor()

    /** Room refuses queries on the main thread, as the app's own callers do too. */
    private fun <T> off(block: () -> T): T = worker.submit(Callable { block() }).get()

    @After
    fun tearDown() {
        AppDatabase.instance?.close()
        AppDatabase.instance = null
        worker.shutdown()
    }

    /**
     * Only cloudId varies; the other arguments fill the constructor with fixed values and the
     * first DeviceModel.
     */
    private fun record(cloudId: String) = RoastRecord(null, Date(), true, null, null, DeviceModel.values().first(),
        cloudId, "ProfileR1", 1, 0, Date(), Date(), "AA:BB", "1.0", "15", "1.0", null, null, null, ProfileRole.User)

    @Test
    fun aProfileAndARoastRecordWrittenThroughTheDaosReadBack() {
        val db = app.database
        val profile = Profile().apply { profileId = "p-1"; profileName = "Sunrise" }
        // The shared-profile DAO's insert is read back below from local_profile by its name and
        // cloud_id columns.
        off { db.shareProfileDao.insert(AppHelpers.toLocalProfile(profile, ProfileRole.User)) }
        off { db.localRecordDao.insert(record("r-1")) }

        val profiles = off { db.query("SELECT name, cloud_id FROM local_profile", null).use { c ->
            c.moveToFirst(); c.getString(0) + "/" + c.getString(1) } }
        // The profile's id lands in cloud_id, so the row reads Sunrise/p-1.
        assertEquals("Sunrise/p-1", profiles)
        val page = off { runBlocking {
            // A Refresh load with a null key asks for the first page of up to 10 rows; the cast
            // fails the test if the load returned an error instead of a page.
            db.localRecordDao.getVisibleRecords().load(PagingSource.LoadParams.Refresh(null, 10, false))
        } } as PagingSource.LoadResult.Page
        assertEquals(listOf("r-1"), page.data.map { it.cloudId })
    }

    @Test
    fun aVersion56DatabaseMigratesTo57KeepingItsRows() {
        val db = app.database
        off { db.localProfileDao.insertAll(listOf(MemberBenefit(groups = Groups.ROLE_LV3, advance = "yes", result = "100"))) }
        off { db.localRecordDao.insert(record("r-56")) }
        // Closing and clearing the singleton frees the file for the raw SQLite handle and makes
        // the next app.database open it again.
        db.close()
        AppDatabase.instance = null

        // Back to version 56: member_benefits without full_manual_mode.
        val file = app.getDatabasePath("smart")
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE).use { raw ->
            raw.execSQL("ALTER TABLE member_benefits RENAME TO tmp")
            // CREATE TABLE AS SELECT copies every listed column except full_manual_mode, so the
            // table takes its version 56 shape while keeping the row written above.
            raw.execSQL("CREATE TABLE member_benefits AS SELECT groups, advance, contest, discount, dividend, " +
                "experience, mine, official, result, ror, manual_mode, re_roast, results_export, result_twice_vs, " +
                "result_backup, share_inbox, share_mine, share_result FROM tmp")
            raw.execSQL("DROP TABLE tmp")
            raw.version = 56
        }

        // With the file marked version 56, Room runs the migration to 57 when it opens here,
        // before this first query.
        val migrated = app.database
        val rows = off { migrated.query("SELECT groups, advance, result, full_manual_mode FROM member_benefits", null).use { c ->
            c.moveToFirst(); listOf(c.getString(0), c.getString(1), c.getString(2), c.getString(3)) } }
        // The old values survive the copy and the migration, and full_manual_mode now exists and
        // can be read.
        assertEquals(listOf("ROLE_LV3", "yes", "100", ""), rows)
        val records = off { migrated.query("SELECT cloud_id FROM local_record", null).use { it.count } }
        assertEquals(1, records)
        assertTrue(off { migrated.openHelper.readableDatabase.version } == 57)
    }
}
