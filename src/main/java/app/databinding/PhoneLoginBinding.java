package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.hbb20.CountryCodePicker;
import com.norlabex.mars.viewmodel.ProfileViewModel;

/**
 * Defines the fields shared by the generated phone-login bindings: the buttons, the country code
 * picker, the edit texts, the status views and the bindable ProfileViewModel. A concrete subclass
 * supplies setViewModel and the code that moves view-model values into these views. The
 * constructor receives every view already cast by that subclass and keeps the ones that have
 * fields here.
 */
public abstract class PhoneLoginBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnNext;

  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final MaterialButton btnSend;

  @NonNull
  public final CountryCodePicker countryCodePicker;

  @NonNull
  public final EditText phoneEdit;

  @NonNull
  public final EditText passwordEdit;

  @NonNull
  public final EditText codeEdit;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ConstraintLayout formLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Spinner regionSpinner;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView linkText;

  @NonNull
  public final TextView timerText;

  @NonNull
  public final TextView noticeText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView counterText;

  @NonNull
  public final TextView labelText;

  @Bindable
  public ProfileViewModel viewModel;

  /**
   * The parameter order has to match the order in which a subclass passes its views from the
   * bindings array. Changing the order here without changing it there would silently assign the
   * wrong views.
   */
  public PhoneLoginBinding(Object _bindingComponent, View _root,
      MaterialButton btnNext, MaterialButton btnBack, MaterialButton btnSend,
      CountryCodePicker countryCodePicker, EditText phoneEdit, EditText passwordEdit,
      EditText codeEdit, ImageView avatarImage, ConstraintLayout formLayout, ProgressBar spareBar,
      ProgressBar progressBar, Spinner regionSpinner, TextView titleText, TextView subtitleText,
      TextView hintText, TextView errorText, TextView linkText, TextView spareText1,
      TextView timerText, TextView spareText2, TextView noticeText, TextView footerText,
      TextView counterText, TextView labelText) {
    // The 7 tells ViewDataBinding how many observable local fields to track. Each one is
    // registered by id 0–6 and reported through onFieldChange.
    super(_bindingComponent, _root, 7);
    this.btnNext = btnNext;
    this.btnBack = btnBack;
    this.btnSend = btnSend;
    this.countryCodePicker = countryCodePicker;
    this.phoneEdit = phoneEdit;
    this.passwordEdit = passwordEdit;
    this.codeEdit = codeEdit;
    this.avatarImage = avatarImage;
    this.formLayout = formLayout;
    this.progressBar = progressBar;
    this.regionSpinner = regionSpinner;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.hintText = hintText;
    this.errorText = errorText;
    this.linkText = linkText;
    this.timerText = timerText;
    this.noticeText = noticeText;
    this.footerText = footerText;
    this.counterText = counterText;
    this.labelText = labelText;
  }

  /**
   * Implementations store the view model, mark it dirty and schedule a rebind. A null value is
   * allowed.
   */
  public abstract void setViewModel(@Nullable ProfileViewModel viewModel);
}
