/*
 * Inflates or binds the profile-type page, whose only required child is a RecyclerView. inflate
 * builds the tree from frag_official_profile_type and hands its root to bind, which finds
 * rv_roast_profile_role or throws with that id's name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sandbox.smart.cn.R;

/**
 * View binding for the profile-library type page (frag_official_profile_type): the list of
 * profile types.
 */
public final class FragOfficialProfileTypeBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    public FragOfficialProfileTypeBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragOfficialProfileTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragOfficialProfileTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching so that the layout's own root is returned for bind; when
        // attachToParent is true, parent must be non-null for the addView below.
        View root = inflater.inflate(R.layout.frag_official_profile_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required child in a fixed order; the first missing one is named in the
     * exception.
     */
    @NonNull
    public static FragOfficialProfileTypeBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // With a single lookup, any failure names rv_roast_profile_role.
            id = R.id.rv_roast_profile_role;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; any other root type throws ClassCastException.
            return new FragOfficialProfileTypeBinding((ConstraintLayout) rootView, recyclerView);
        }
        // Reached only through the break; getResourceName expands the id into its full resource
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
