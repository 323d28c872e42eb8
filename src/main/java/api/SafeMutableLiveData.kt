/*
 * MutableLiveData whose safeObserve first removes all observers tied to the owner recorded by the
 * previous call, then subscribes. It keeps the new owner only through a weak reference, so a
 * collected owner is simply skipped.
 */
package api

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.lang.ref.WeakReference

class SafeMutableLiveData<T> : MutableLiveData<T>() {

    private var lastLifecycleOwner: WeakReference<LifecycleOwner>? = null

    fun safeObserve(owner: LifecycleOwner, observer: Observer<T>) {
        // 若已有非空 WeakReference，则先移除旧 Observer
        lastLifecycleOwner?.get()?.let { lastOwner ->
            removeObservers(lastOwner)
        }
        // 记录当前 LifecycleOwner，确保下次重新订阅时能正确移除
        lastLifecycleOwner = WeakReference(owner)
        // 然后正常订阅
        observe(owner, observer)
    }
}
