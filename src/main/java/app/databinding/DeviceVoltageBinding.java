/*
 * Holds the connected-device page's root and seven child views, which the caller has already
 * found. The constructor stores them, and getRoot returns the RelativeLayout root.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for the connected-device page: disconnect button, device picture and the name,
 * MAC, firmware, signal and voltage texts.
 */
public final class DeviceVoltageBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final Button disconnectButton;

    @NonNull
    public final ImageView deviceImage;

    /** The firmware text (tv_device_firmware), under the name the status observer writes it by. */
    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView macText;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView signalText;

    @NonNull
    public final TextView voltageValue;

    /**
     * The five TextView parameters follow firmware, MAC, name, signal and voltage order; a swap
     * still compiles but shows text in the wrong view.
     */
    public DeviceVoltageBinding(@NonNull RelativeLayout rootView,
            @NonNull Button disconnectButton,
            @NonNull ImageView deviceImage,
            @NonNull TextView firmwareText,
            @NonNull TextView macText,
            @NonNull TextView nameText,
            @NonNull TextView signalText,
            @NonNull TextView voltageValue) {
        this.rootView = rootView;
        this.disconnectButton = disconnectButton;
        this.deviceImage = deviceImage;
        // The firmware parameter is stored under statusText; this line is the only link between
        // the two names.
        this.statusText = firmwareText;
        this.macText = macText;
        this.nameText = nameText;
        this.signalText = signalText;
        this.voltageValue = voltageValue;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
