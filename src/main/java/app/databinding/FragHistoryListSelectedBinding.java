/*
 * Base data binding for the record picker that only stores its views, leaving the binding logic
 * that ViewDataBinding declares abstract to subclasses. Its constructor passes the binding
 * component and root up to ViewDataBinding and keeps each child view in a final field.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Abstract base for the record picker: the compare and export buttons with their floating
 * counterparts, the list with its refresh container, and the count and empty-list texts.
 */
public abstract class FragHistoryListSelectedBinding extends ViewDataBinding {
  @NonNull
  public final Button exportButton;

  @NonNull
  public final Button compareButton;

  @NonNull
  public final FloatingActionButton auxiliaryView;

  @NonNull
  public final FloatingActionButton auxiliaryPanel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView emptyView;

  public FragHistoryListSelectedBinding(Object _bindingComponent, View _root,
      Button exportButton, Button compareButton, FloatingActionButton auxiliaryView,
      FloatingActionButton auxiliaryPanel, ProgressBar progressBar, RecyclerView recyclerView,
      SwipeRefreshLayout swipeRefreshLayout, TextView hintText, TextView emptyView) {
    // The last argument is the local field count; zero means this base observes no LiveData or
    // observable fields of its own.
    super(_bindingComponent, _root, 0);
    this.exportButton = exportButton;
    this.compareButton = compareButton;
    this.auxiliaryView = auxiliaryView;
    this.auxiliaryPanel = auxiliaryPanel;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.hintText = hintText;
    this.emptyView = emptyView;
  }
}
