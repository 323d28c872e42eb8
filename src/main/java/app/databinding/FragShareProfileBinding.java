/*
 * Plain view binding for the share inbox list. inflate builds the layout without attaching it and
 * looks up the progress bar, list, swipe-refresh layout, count text and empty-list text. It
 * returns a binding only when all five exist; otherwise it throws a NullPointerException naming
 * the first missing id. The constructor just stores the views, so it relies on that check having
 * been done.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sandbox.smart.cn.R;

public final class FragShareProfileBinding implements ViewBinding {

    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final TextView limitText;
    @NonNull
    public final TextView emptyView;

    public FragShareProfileBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView textView, @NonNull TextView textView2) {
        this.rootView = constraintLayout;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefreshLayout;
        this.limitText = textView;
        this.emptyView = textView2;
    }

    @NonNull
    public static FragShareProfileBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        // attachToRoot is false, so viewGroup only supplies layout parameters, and the caller adds
        // the root later.
        Object inflate = layoutInflater.inflate(R.layout.frag_share_inbox_list_view, viewGroup, false);
        // i tracks the id being looked up, so a failed lookup reports that id. For example, a
        // layout with no swip_refresh child gives "Missing required view with ID:" followed by
        // that resource's name.
        int i = R.id.progress_bar;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById((View) inflate, R.id.progress_bar);
        if (progressBar != null) {
            i = R.id.ryview_list;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById((View) inflate, R.id.ryview_list);
            if (recyclerView != null) {
                i = R.id.swip_refresh;
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById((View) inflate, R.id.swip_refresh);
                if (swipeRefreshLayout != null) {
                    i = R.id.tv_count;
                    TextView textView = (TextView) ViewBindings.findChildViewById((View) inflate, R.id.tv_count);
                    if (textView != null) {
                        i = R.id.tv_null_list;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById((View) inflate, R.id.tv_null_list);
                        if (textView2 != null) {
                            // The inflated root must be a ConstraintLayout, or this cast fails.
                            return new FragShareProfileBinding((ConstraintLayout) inflate, progressBar, recyclerView, swipeRefreshLayout, textView, textView2);
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry form of the id.
        String resourceName = ((View) inflate).getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Returns the inflated root for the caller to attach or use as its content view.
        return this.rootView;
    }
}
