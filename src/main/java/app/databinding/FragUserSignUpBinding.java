/*
 * Ties the sign-up layout's sixteen views to final fields so callers reach them without repeated
 * lookups. The inflate overloads build the view tree from frag_user_sign_up and hand its root to
 * bind. bind finds each child by id and passes them all to the constructor. A binding made through
 * bind is either complete or never returned, so that path leaves no field null; a binding built
 * directly with the constructor gets none of these checks.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.sandbox.smart.cn.R;

/**
 * View binding for the sign-up page (frag_user_sign_up): the nickname, e-mail, password, phone,
 * gender and birth inputs, the terms check box, the register button and the sign-in link.
 */
public final class FragUserSignUpBinding implements ViewBinding {
    /**
     * Cast from bind's argument only after all children are found, so a root of another class
     * fails with ClassCastException only when no id is missing.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button btnRegister;

    @NonNull
    public final CountryCodePicker ccpGetFullNumber;

    @NonNull
    public final CheckBox checkboxTerms;

    @NonNull
    public final EditText inputBirth;

    @NonNull
    public final EditText inputEmail;

    @NonNull
    public final Spinner inputGender;

    /**
     * TextInputLayout wrappers are held as fields of their own beside inputEmail and
     * inputPassword, so wrapper-level properties such as an error message can be set without
     * another lookup.
     */
    @NonNull
    public final TextInputLayout inputLyEmail;

    @NonNull
    public final TextInputLayout inputLyPassword;

    @NonNull
    public final EditText inputNickname;

    @NonNull
    public final EditText inputPassword;

    @NonNull
    public final EditText inputPhoneNumber;

    @NonNull
    public final EditText inputReenterPassword;

    @NonNull
    public final TextView linkLogin;

    @NonNull
    public final ProgressBar pbLoadingSignUp;

    @NonNull
    public final TextView tvServiceTerms;

    public FragUserSignUpBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnRegister,
            @NonNull CountryCodePicker ccpGetFullNumber,
            @NonNull CheckBox checkboxTerms,
            @NonNull EditText inputBirth,
            @NonNull EditText inputEmail,
            @NonNull Spinner inputGender,
            @NonNull TextInputLayout inputLyEmail,
            @NonNull TextInputLayout inputLyPassword,
            @NonNull EditText inputNickname,
            @NonNull EditText inputPassword,
            @NonNull EditText inputPhoneNumber,
            @NonNull EditText inputReenterPassword,
            @NonNull TextView linkLogin,
            @NonNull ProgressBar pbLoadingSignUp,
            @NonNull TextView tvServiceTerms) {
        this.rootView = rootView;
        this.btnRegister = btnRegister;
        this.ccpGetFullNumber = ccpGetFullNumber;
        this.checkboxTerms = checkboxTerms;
        this.inputBirth = inputBirth;
        this.inputEmail = inputEmail;
        this.inputGender = inputGender;
        this.inputLyEmail = inputLyEmail;
        this.inputLyPassword = inputLyPassword;
        this.inputNickname = inputNickname;
        this.inputPassword = inputPassword;
        this.inputPhoneNumber = inputPhoneNumber;
        this.inputReenterPassword = inputReenterPassword;
        this.linkLogin = linkLogin;
        this.pbLoadingSignUp = pbLoadingSignUp;
        this.tvServiceTerms = tvServiceTerms;
    }

    /**
     * Meets ViewBinding with the narrower ConstraintLayout type; this is the view to pass to
     * setContentView or return from onCreateView.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's layout_ attributes are not turned into LayoutParams, and the tree
     * stays detached.
     */
    @NonNull
    public static FragUserSignUpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragUserSignUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false so the inflater returns the layout's own root rather than
        // the parent, which bind needs; a given parent still supplies the root's LayoutParams.
        View root = inflater.inflate(R.layout.frag_user_sign_up, parent, false);
        // Attaching separately keeps root pointing at the layout's view; attachToParent true with
        // a null parent throws NullPointerException at addView.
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
    public static FragUserSignUpBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after a break, it still holds the id whose
        // lookup came back null, and the code after the block can name it.
        int id;
        // Each failed lookup jumps past the end of this block with break missingId; only the
        // return at the bottom leaves it normally, so falling out of the block always means a view
        // was missing.
        missingId:
        {
            id = R.id.btnRegister;
            // findChildViewById returns null when no view under the root has the id, or when the
            // root is not a ViewGroup; either case takes the exception path.
            Button btnRegister = ViewBindings.findChildViewById(rootView, id);
            if (btnRegister == null) {
                break missingId;
            }

            id = R.id.ccp_get_full_number;
            // The generic lookup casts to the field's type, so a view that has this id but is of
            // another class throws ClassCastException here instead of breaking.
            CountryCodePicker ccpGetFullNumber = ViewBindings.findChildViewById(rootView, id);
            if (ccpGetFullNumber == null) {
                break missingId;
            }

            // For example, if btnRegister and ccp_get_full_number are found but checkbox_terms is
            // not, id is R.id.checkbox_terms at the break and the twelve later lookups never run.
            id = R.id.checkbox_terms;
            CheckBox checkboxTerms = ViewBindings.findChildViewById(rootView, id);
            if (checkboxTerms == null) {
                break missingId;
            }

            id = R.id.input_birth;
            EditText inputBirth = ViewBindings.findChildViewById(rootView, id);
            if (inputBirth == null) {
                break missingId;
            }

            id = R.id.input_email;
            EditText inputEmail = ViewBindings.findChildViewById(rootView, id);
            if (inputEmail == null) {
                break missingId;
            }

            id = R.id.input_gender;
            Spinner inputGender = ViewBindings.findChildViewById(rootView, id);
            if (inputGender == null) {
                break missingId;
            }

            id = R.id.inputLy_email;
            TextInputLayout inputLyEmail = ViewBindings.findChildViewById(rootView, id);
            if (inputLyEmail == null) {
                break missingId;
            }

            id = R.id.inputLy_password;
            TextInputLayout inputLyPassword = ViewBindings.findChildViewById(rootView, id);
            if (inputLyPassword == null) {
                break missingId;
            }

            id = R.id.input_nickname;
            EditText inputNickname = ViewBindings.findChildViewById(rootView, id);
            if (inputNickname == null) {
                break missingId;
            }

            id = R.id.input_password;
            EditText inputPassword = ViewBindings.findChildViewById(rootView, id);
            if (inputPassword == null) {
                break missingId;
            }

            id = R.id.input_phone_number;
            EditText inputPhoneNumber = ViewBindings.findChildViewById(rootView, id);
            if (inputPhoneNumber == null) {
                break missingId;
            }

            id = R.id.input_reenter_password;
            EditText inputReenterPassword = ViewBindings.findChildViewById(rootView, id);
            if (inputReenterPassword == null) {
                break missingId;
            }

            id = R.id.link_login;
            TextView linkLogin = ViewBindings.findChildViewById(rootView, id);
            if (linkLogin == null) {
                break missingId;
            }

            id = R.id.pb_loading_sign_up;
            ProgressBar pbLoadingSignUp = ViewBindings.findChildViewById(rootView, id);
            if (pbLoadingSignUp == null) {
                break missingId;
            }

            id = R.id.tv_service_terms;
            TextView tvServiceTerms = ViewBindings.findChildViewById(rootView, id);
            if (tvServiceTerms == null) {
                break missingId;
            }

            // Reached only after all fifteen lookups return non-null.
            return new FragUserSignUpBinding((ConstraintLayout) rootView, btnRegister, ccpGetFullNumber, checkboxTerms, inputBirth, inputEmail, inputGender, inputLyEmail, inputLyPassword, inputNickname, inputPassword, inputPhoneNumber, inputReenterPassword, linkLogin, pbLoadingSignUp, tvServiceTerms);
        }
        // getResourceName gives the package:type/entry form, so the message ends in something like
        // id/checkbox_terms rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Nothing here catches it, so it passes through inflate to that method's caller.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
