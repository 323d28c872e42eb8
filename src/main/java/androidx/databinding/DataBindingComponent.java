package androidx.databinding;

/**
 * The component the data-binding generator writes for this app. It collects the instance
 * binding adapters of the layouts; this app's layouts use none, so it declares no getters.
 */
public interface DataBindingComponent {
}
