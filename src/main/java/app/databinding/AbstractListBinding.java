/*
 * Abstract data binding for a screen with a constraint root, a progress bar and a recycler view;
 * subclasses pass in the views, and the loading flag is exposed to layout expressions through
 * @Bindable.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractListBinding extends ViewDataBinding {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public AbstractListBinding(Object obj, View view, ConstraintLayout root, ProgressBar progressBar, RecyclerView recyclerView) {
        // The 0 is the local field count, so this binding observes no LiveData or observable
        // fields of its own.
        super(obj, view, 0);
        this.root = root;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }


    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ProgressBar progressBar;


    @NonNull
    public final RecyclerView recyclerView;


    @Bindable
    public boolean loading;
}
