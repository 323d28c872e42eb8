package androidx.room

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteProgram

/**
 * The callback a query-intercepting database reports its queries to. Room 2.8 makes
 * QueryInterceptorDatabase internal and its callback private, so the field is read reflectively.
 */
internal val SupportSQLiteDatabase.interceptorCallback: RoomDatabase.QueryCallback
    get() = javaClass.getDeclaredField("queryCallback")
        .apply { isAccessible = true }
        .get(this) as RoomDatabase.QueryCallback

/**
 * The bind arguments a query-intercepting program collected, in index order (internal to Room
 * 2.8, like QueryInterceptorProgram itself).
 */
@Suppress("UNCHECKED_CAST")
internal val SupportSQLiteProgram.boundArgs: List<Any?>
    get() = javaClass.getDeclaredField("bindArgsCache")
        .apply { isAccessible = true }
        .get(this) as List<Any?>
