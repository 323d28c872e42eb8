/*
 * Binds the clear-device warning dialog's root to its eight child views. bind looks each one up by
 * id in a fixed order and returns a binding only when all are found; otherwise it throws a
 * NullPointerException naming the first missing id. The class offers bind only, so a caller must
 * inflate dialog_clear_device_warning itself and pass the root in.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sandbox.smart.cn.R;

/**
 * View binding for the clear-device warning dialog (dialog_clear_device_warning): the tunnel and
 * inside cleaning panels, each with cancel and OK buttons and a tutorial link.
 */
public final class ClearWarningBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button btnInsideCancle;

    @NonNull
    public final Button btnInsideOk;

    @NonNull
    public final Button btnTunnelCancle;

    @NonNull
    public final Button btnTunnelOk;

    /**
     * The two panel fields are ConstraintLayouts found inside the root, so a caller can work on a
     * whole panel through one field.
     */
    @NonNull
    public final ConstraintLayout lyInsideCleaning;

    @NonNull
    public final ConstraintLayout lyTunnelCleaning;

    @NonNull
    public final TextView tvInsideTutorial;

    @NonNull
    public final TextView tvTunnelTutorial;

    /**
     * The constructor only stores what it is given. Four parameters share the Button type and two
     * share TextView, so a swapped argument still compiles but wires the wrong control.
     */
    public ClearWarningBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnInsideCancle,
            @NonNull Button btnInsideOk,
            @NonNull Button btnTunnelCancle,
            @NonNull Button btnTunnelOk,
            @NonNull ConstraintLayout lyInsideCleaning,
            @NonNull ConstraintLayout lyTunnelCleaning,
            @NonNull TextView tvInsideTutorial,
            @NonNull TextView tvTunnelTutorial) {
        this.rootView = rootView;
        this.btnInsideCancle = btnInsideCancle;
        this.btnInsideOk = btnInsideOk;
        this.btnTunnelCancle = btnTunnelCancle;
        this.btnTunnelOk = btnTunnelOk;
        this.lyInsideCleaning = lyInsideCleaning;
        this.lyTunnelCleaning = lyTunnelCleaning;
        this.tvInsideTutorial = tvInsideTutorial;
        this.tvTunnelTutorial = tvTunnelTutorial;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns ConstraintLayout, narrowing ViewBinding's View return type, so callers need no
        // cast to use layout-specific methods.
        return rootView;
    }

    /**
     * Looks up each required child in a fixed order; the first missing one is named in the
     * exception.
     */
    @NonNull
    public static ClearWarningBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup that succeeds falls through to the next; the first null breaks out of this
        // block with id left at the missing view's id.
        missingId:
        {
            id = R.id.btn_inside_cancle;
            Button btnInsideCancle = ViewBindings.findChildViewById(rootView, id);
            if (btnInsideCancle == null) {
                break missingId;
            }

            id = R.id.btn_inside_ok;
            Button btnInsideOk = ViewBindings.findChildViewById(rootView, id);
            if (btnInsideOk == null) {
                break missingId;
            }

            id = R.id.btn_tunnel_cancle;
            Button btnTunnelCancle = ViewBindings.findChildViewById(rootView, id);
            if (btnTunnelCancle == null) {
                break missingId;
            }

            id = R.id.btn_tunnel_ok;
            Button btnTunnelOk = ViewBindings.findChildViewById(rootView, id);
            if (btnTunnelOk == null) {
                break missingId;
            }

            // The panels are looked up after the four buttons. This order only decides which id is
            // reported when more than one view is absent.
            id = R.id.ly_inside_cleaning;
            ConstraintLayout lyInsideCleaning = ViewBindings.findChildViewById(rootView, id);
            if (lyInsideCleaning == null) {
                break missingId;
            }

            id = R.id.ly_tunnel_cleaning;
            ConstraintLayout lyTunnelCleaning = ViewBindings.findChildViewById(rootView, id);
            if (lyTunnelCleaning == null) {
                break missingId;
            }

            id = R.id.tv_inside_tutorial;
            TextView tvInsideTutorial = ViewBindings.findChildViewById(rootView, id);
            if (tvInsideTutorial == null) {
                break missingId;
            }

            id = R.id.tv_tunnel_tutorial;
            TextView tvTunnelTutorial = ViewBindings.findChildViewById(rootView, id);
            if (tvTunnelTutorial == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeeded; the cast requires the dialog's root
            // to be a ConstraintLayout.
            return new ClearWarningBinding((ConstraintLayout) rootView, btnInsideCancle, btnInsideOk, btnTunnelCancle, btnTunnelOk, lyInsideCleaning, lyTunnelCleaning, tvInsideTutorial, tvTunnelTutorial);
        }
        // This String shares its name with the block label, which Java allows because labels and
        // local variables live in separate namespaces. getResourceName gives the id's full
        // package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
