/*
 * Concrete binding for the control-setting dialog. The constructor maps sixteen view slots,
 * including three included layouts. It builds view bindings for the heat, fan, drum and preheat
 * panels from their mapped views, then passes everything to the base class. Three children are
 * data bindings owned by this one: it registers them as contained and forwards invalidateAll,
 * executeBindings, pending checks and the lifecycle owner to each. onFieldChange records a change
 * in any of them as a dirty bit. The dialog binds no variables of its own.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.sandbox.smart.cn.R;

public final class DialogControlSettingBinding extends ContentMainDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;

    static {
        // 16 is the total slot count, matching the mapBindings call in the constructor.
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(16);
        sIncludes = includedLayouts;
        // Under container slot 1, the header and the tab layout are included into slots 8 and 9.
        includedLayouts.setIncludes(
                1,
                new String[] {"item_dialog_header", "item_preheat_crack1_2_tablayout"},
                new int[] {8, 9},
                new int[] {R.layout.item_dialog_header, R.layout.item_preheat_crack1_2_tablayout});
        // Under container slot 3, the time column is included into slot 10.
        sIncludes.setIncludes(
                3,
                new String[] {"column_control_time_horizontal"},
                new int[] {10},
                new int[] {R.layout.column_control_time_horizontal});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Ids fill slots 4 to 7 and 11 to 15. Slots 0 to 3 are container layouts that the
        // constructor casts directly.
        sparseIntArray.put(R.id.lyPreheatSitting, 4);
        sViewsWithIds.put(R.id.ly_control_heat, 5);
        sViewsWithIds.put(R.id.ly_control_fan, 6);
        sViewsWithIds.put(R.id.ly_control_drum, 7);
        sViewsWithIds.put(R.id.ly_manual_sitting, 11);
        sViewsWithIds.put(R.id.ed_profile_name, 12);
        sViewsWithIds.put(R.id.txt_count, 13);
        sViewsWithIds.put(R.id.ly_rawBean_weight, 14);
        sViewsWithIds.put(R.id.btn_confirm, 15);
    }

    public DialogControlSettingBinding(@NonNull View view, @Nullable DataBindingComponent dataBindingComponent) {
        this(view, dataBindingComponent, ViewDataBinding.mapBindings(
                dataBindingComponent, view, 16, sIncludes, sViewsWithIds));
    }

    private DialogControlSettingBinding(View view, DataBindingComponent dataBindingComponent,
            Object[] mapBindings) {
        // Slots 4 to 7 hold raw views, so bindings for them are built here, and each becomes null
        // when its view is absent. Slots 8 to 10 already hold data bindings from the includes and
        // are only cast.
        super(
                dataBindingComponent, view, (MaterialButton) mapBindings[15],
                (EditText) mapBindings[12], (LinearLayout) mapBindings[2],
                mapBindings[7] != null ? DrumControlBinding2.bind((View) mapBindings[7]) : null,
                mapBindings[6] != null ? FanSettingBinding.bind((View) mapBindings[6]) : null,
                mapBindings[5] != null ? HeatPowerBinding.bind((View) mapBindings[5]) : null,
                (ProgressPanelBinding) mapBindings[10], (LinearLayout) mapBindings[3],
                (DialogHeaderBinding) mapBindings[8], (LinearLayout) mapBindings[11],
                bindTempInput(mapBindings[4]),
                (Spinner) mapBindings[14], (TabBarBinding) mapBindings[9],
                (TextView) mapBindings[13]);
        // -1 marks everything dirty until invalidateAll, called last, sets the flags to 8.
        this.mDirtyFlags = -1L;
        this.contentLayout.setTag(null);
        // Marking each included binding as contained makes its rebind requests go through this
        // binding.
        setContainedBinding(this.progressPanel);
        this.footerLayout.setTag(null);
        setContainedBinding(this.navigationPanel);
        ((LinearLayout) mapBindings[0]).setTag(null);
        ((ConstraintLayout) mapBindings[1]).setTag(null);
        setContainedBinding(this.spinnerPanel);
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Binds the preheat panel. If the preheat view is absent the result is null; if it is present,
     * every child below must exist.
     */
    @Nullable
    private static TempInputBinding bindTempInput(@Nullable Object preheatView) {
        bindTempInput: {
            if (preheatView != null) {
                View view4 = (View) preheatView;
                // i always holds the id of the child being checked, so a failed lookup names that
                // id. For example, a missing seek bar reports sb_preheat_temp.
                int i = R.id.barrier_button;
                // The barrier is only checked for presence; it is not kept in the binding.
                if (((Barrier) ViewBindings.findChildViewById(view4, R.id.barrier_button)) != null) {
                    i = R.id.btn_less_temp;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view4, R.id.btn_less_temp);
                    if (imageView != null) {
                        i = R.id.btn_plus_temp;
                        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view4, R.id.btn_plus_temp);
                        if (imageView2 != null) {
                            i = R.id.ed_preheat_temp;
                            EditText editText2 = (EditText) ViewBindings.findChildViewById(view4, R.id.ed_preheat_temp);
                            if (editText2 != null) {
                                // The preheat view itself becomes the binding's root, so it must
                                // be a ConstraintLayout.
                                ConstraintLayout constraintLayout = (ConstraintLayout) view4;
                                i = R.id.sb_preheat_temp;
                                SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(view4, R.id.sb_preheat_temp);
                                if (seekBar != null) {
                                    i = R.id.tv_preheat_temp_unit;
                                    TextView textView = (TextView) ViewBindings.findChildViewById(view4, R.id.tv_preheat_temp_unit);
                                    if (textView != null) {
                                        i = R.id.tv_preheat_title;
                                        // The title is required to exist but is not stored.
                                        if (((TextView) ViewBindings.findChildViewById(view4, R.id.tv_preheat_title)) != null) {
                                            return new TempInputBinding(constraintLayout, imageView, imageView2, editText2, seekBar, textView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                String resourceName = view4.getResources().getResourceName(i);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            // Null is returned only when the preheat view is absent, the same as for the other
            // optional panels.
            return null;
        }
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // Own flags are cleared under the lock, and then each included binding runs its
            // pending work. The dialog itself sets no view values.
            this.mDirtyFlags = 0L;
        }
        ViewDataBinding.executeBindingsOn(this.navigationPanel);
        ViewDataBinding.executeBindingsOn(this.spinnerPanel);
        ViewDataBinding.executeBindingsOn(this.progressPanel);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending included binding also counts, so a rebind is still reported as due while any
        // child is dirty.
        if (this.navigationPanel.hasPendingBindings()) {
            return true;
        }
        if (this.spinnerPanel.hasPendingBindings()) {
            return true;
        }
        if (this.progressPanel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 8 is the dialog's own bit, above the bits 1, 2 and 4 that onFieldChange uses for the
            // three children.
            this.mDirtyFlags = 8;
        }
        // The children are invalidated too, so a full refresh reaches every included layout.
        this.navigationPanel.invalidateAll();
        this.spinnerPanel.invalidateAll();
        this.progressPanel.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int i, Object obj, int i2) {
        boolean z = false;
        // Field ids 0, 1 and 2 are the header, tab bar and progress panel. Only property id 0, a
        // whole-object change, sets that child's bit (1, 2 or 4) and returns true. For example, a
        // tab-bar change with property id 0 ORs 2 into the flags and returns true. Any other field
        // id returns false.
        if (i == 0) {
            DialogHeaderBinding dialogHeaderBinding = (DialogHeaderBinding) obj;
            if (i2 == 0) {
                synchronized (this) {
                    mDirtyFlags |= 1L;
                    z = true;
                }
            }
            return z;
        } else if (i == 1) {
            TabBarBinding tabBarBinding = (TabBarBinding) obj;
            if (i2 == 0) {
                synchronized (this) {
                    mDirtyFlags |= 2L;
                    z = true;
                }
            }
            return z;
        } else if (i != 2) {
            return false;
        } else {
            ProgressPanelBinding progressPanelBinding = (ProgressPanelBinding) obj;
            if (i2 == 0) {
                synchronized (this) {
                    mDirtyFlags |= 4L;
                    z = true;
                }
            }
            return z;
        }
    }

    @Override
    public final void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The owner is passed on to each child so their LiveData observers follow the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.navigationPanel.setLifecycleOwner(lifecycleOwner);
        this.spinnerPanel.setLifecycleOwner(lifecycleOwner);
        this.progressPanel.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final boolean setVariable(int i, @Nullable Object obj) {
        // All variable ids are reported as handled; none is stored.
        return true;
    }
}
