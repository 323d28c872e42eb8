package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Base for the home screen binding. It observes no fields, so 0 goes to the superclass.
 */
public abstract class FragHomeBinding extends ViewDataBinding {

    @NonNull
    public final ImageButton homeButton;
    @NonNull
    public final ImageButton shareButton;
    @NonNull
    public final ImageButton recordButton;
    @NonNull
    public final ImageButton settingsButton;
    @NonNull
    public final ImageButton profileButton;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final BottomNavigationView bottomNav;
    @NonNull
    public final TextView titleText;

    /**
     * The five image buttons are assigned in the order home, share, record, settings, profile.
     * Reordering the arguments silently rebinds the wrong buttons.
     */
    public FragHomeBinding(Object obj, View view, ImageButton homeButton, ImageButton shareButton,
                           ImageButton recordButton, ImageButton settingsButton, ImageButton profileButton, ImageView logoImage,
                           BottomNavigationView bottomNav, TextView textView) {
        super(obj, view, 0);
        this.homeButton = homeButton;
        this.shareButton = shareButton;
        this.recordButton = recordButton;
        this.settingsButton = settingsButton;
        this.profileButton = profileButton;
        this.logoImage = logoImage;
        this.bottomNav = bottomNav;
        this.titleText = textView;
    }

    /**
     * Subclasses decide what a refresh does.
     */
    public abstract void refresh();
}
