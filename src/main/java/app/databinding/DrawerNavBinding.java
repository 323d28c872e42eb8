/*
 * Abstract data binding for a drawer layout that exposes its menu button, drawer, navigation view
 * and the binding of an included toolbar layout. A concrete subclass supplies the views; this
 * class only stores them.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

public abstract class DrawerNavBinding extends ViewDataBinding {
    public static final int DEFAULT_INDEX = 0;
    @NonNull
    public final Button menuButton;

    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final NavigationView navigationView;

    @NonNull
    public final ToolbarDataBinding includedNav;

    public DrawerNavBinding(Object  _bindingComponent, View _root, Button menuButton, DrawerLayout drawerLayout, NavigationView navigationView, ToolbarDataBinding includedNav) {
        // One observable local field is reserved with the base class.
        super(_bindingComponent, _root, 1);
        this.menuButton = menuButton;
        this.drawerLayout = drawerLayout;
        this.navigationView = navigationView;
        this.includedNav = includedNav;
    }
}
