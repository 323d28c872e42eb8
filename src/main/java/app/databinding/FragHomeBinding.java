/*
 * Abstract data binding for the home screen. It holds the five action image buttons, the logo, the
 * bottom navigation bar and the slogan text, plus the vm variable kept in mVm. setVm only stores
 * the view model. It neither marks anything dirty nor requests a rebind, so views bound to vm
 * update only when a subclass or caller triggers a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public abstract class FragHomeBinding extends ViewDataBinding {

    @NonNull
    public final ImageButton btnHistory;
    @NonNull
    public final ImageButton btnManualMode;
    @NonNull
    public final ImageButton btnMinProfile;
    @NonNull
    public final ImageButton btnOfficial;
    @NonNull
    public final ImageButton btnPairDevice;
    @NonNull
    public final ImageView imgLogo;
    @NonNull
    public final BottomNavigationView btmNav;
    @NonNull
    public final TextView tvSlogan;

    public FragHomeBinding(Object obj, View view, ImageButton btnHistory, ImageButton btnManualMode,
                           ImageButton btnMinProfile, ImageButton btnOfficial, ImageButton btnPairDevice, ImageView imgLogo,
                           BottomNavigationView btmNav, TextView textView) {
        // 0 means no observable fields are tracked by the base class for this layout.
        super(obj, view, 0);
        this.btnHistory = btnHistory;
        this.btnManualMode = btnManualMode;
        this.btnMinProfile = btnMinProfile;
        this.btnOfficial = btnOfficial;
        this.btnPairDevice = btnPairDevice;
        this.imgLogo = imgLogo;
        this.btmNav = btmNav;
        this.tvSlogan = textView;
    }

    /** The layout's vm variable: the home screen's record-upload view model. */
    protected com.norlabex.mars.viewmodel.RecordUploadViewModel mVm;

    /**
     * Accepts null, in which case getVm returns null.
     */
    public void setVm(com.norlabex.mars.viewmodel.RecordUploadViewModel vm) {
        this.mVm = vm;
    }

    public com.norlabex.mars.viewmodel.RecordUploadViewModel getVm() {
        return mVm;
    }

    public abstract void refresh();
}
