/*
 * Checks that safeObserve keeps only the newest owner's observer. Once a second owner subscribes,
 * the first owner's observer gets no further values, even though its lifecycle is still resumed.
 * Robolectric supplies the main looper that LiveData's setValue runs on.
 */
package api

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SafeMutableLiveDataTest {

    private class Owner : LifecycleOwner {
        /**
         * Both owners start RESUMED so LiveData treats their observers as active and delivers to
         * them at once; at the registry's initial state nothing would be delivered and both lists
         * would stay empty.
         */
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override val lifecycle: Lifecycle get() = registry
    }

    @Test
    fun observingFromANewOwnerDropsTheOldOwnersObservers() {
        val data = SafeMutableLiveData<Int>()
        val first = mutableListOf<Int>()
        val second = mutableListOf<Int>()
        val screenA = Owner()
        val screenB = Owner()
        data.safeObserve(screenA, Observer { first.add(it) })
        data.value = 1
        data.safeObserve(screenB, Observer { second.add(it) })
        data.value = 2
        // first holds only 1: value 2 was set after screenB subscribed, so screenA's observer must
        // already be gone.
        assertEquals(listOf(1), first)
        // second also holds 1 because LiveData hands a newly active observer the current value
        // when it subscribes.
        assertEquals(listOf(1, 2), second)
    }
}
