package app.persistence.dao;

import androidx.annotation.NonNull;
import androidx.paging.PagingSource;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;

import java.util.Set;

import kotlin.Unit;

/**
 * Room 2.8.4's LimitOffsetPagingSource starts watching its tables only after it is created and
 * ignores a change that lands while its first load runs, so a list whose rows are stored just
 * then (a server's page, a sync) would keep showing the rows from before. The DAOs' paging
 * sources are therefore also invalidated by an observer that is registered before their first
 * load and removed once they are invalid.
 */
final class PagingSources {
    private PagingSources() {
    }

    static <T extends PagingSource<?, ?>> T watched(T source, RoomDatabase db, String... tables) {
        InvalidationTracker tracker = db.getInvalidationTracker();
        InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tables) {
            @Override
            public void onInvalidated(@NonNull Set<String> changed) {
                source.invalidate();
            }
        };
        tracker.addObserver(observer);
        source.registerInvalidatedCallback(() -> {
            tracker.removeObserver(observer);
            return Unit.INSTANCE;
        });
        return source;
    }
}
