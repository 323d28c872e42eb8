/*
 * Holds direct references to the views of one layout: a root ConstraintLayout, a button, five
 * material switches, a text view and a nested DialogHeaderBinding for the header area. The fields
 * are set once in the constructor and read directly by callers.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;

public final class SwitchSettingsBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final Button button;
    /**
     * The header is held as its own binding, so its child views are reached through header rather
     * than through this class.
     */
    @NonNull
    public final DialogHeaderBinding header;
    @NonNull
    public final SwitchMaterial switchOne;
    @NonNull
    public final SwitchMaterial switchTwo;
    @NonNull
    public final SwitchMaterial switchThree;
    @NonNull
    public final SwitchMaterial switchFour;
    @NonNull
    public final SwitchMaterial switchFive;
    @NonNull
    public final TextView label;

    /**
     * Stores each argument unchanged; all five switches share a type, so their order must follow
     * the parameters.
     */
    public SwitchSettingsBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull Button button,
            @NonNull DialogHeaderBinding header,
            @NonNull SwitchMaterial switchOne,
            @NonNull SwitchMaterial switchTwo,
            @NonNull SwitchMaterial switchThree,
            @NonNull SwitchMaterial switchFour,
            @NonNull SwitchMaterial switchFive,
            @NonNull TextView label) {
        this.rootLayout = rootLayout;
        this.button = button;
        this.header = header;
        this.switchOne = switchOne;
        this.switchTwo = switchTwo;
        this.switchThree = switchThree;
        this.switchFour = switchFour;
        this.switchFive = switchFive;
        this.label = label;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootLayout;
    }
}
