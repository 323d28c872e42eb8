/*
 * Holds the nine views of the metadata test pad as final fields for a data-binding subclass to
 * fill. The subclass passes each view to the constructor, which stores it and registers the root
 * with no observable fields.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract base for the metadata test pad: the clear and write fields, the write button and the
 * texts that show the clear results and the four metadata values.
 */
public abstract class ActionPadBinding extends ViewDataBinding {
  @NonNull
  public final Button btnClearWriteMetadata;

  @NonNull
  public final EditText edClearValue;

  @NonNull
  public final EditText edWriteMetadata;

  @NonNull
  public final TextView tvInsideClear;

  @NonNull
  public final TextView tvMetadata0;

  @NonNull
  public final TextView tvMetadata1;

  @NonNull
  public final TextView tvMetadata2;

  @NonNull
  public final TextView tvMetadata3;

  @NonNull
  public final TextView tvTunnelClear;

  /**
   * The fields are annotated NonNull, so callers must pass a real view for every parameter; the
   * constructor only stores them and checks none.
   */
  public ActionPadBinding(Object _bindingComponent, View _root, Button btnClearWriteMetadata,
      EditText edClearValue, EditText edWriteMetadata, TextView tvInsideClear,
      TextView tvMetadata0, TextView tvMetadata1, TextView tvMetadata2, TextView tvMetadata3,
      TextView tvTunnelClear) {
    // The third argument is the number of observable local fields this binding tracks; zero means
    // no field change ever triggers a rebind.
    super(_bindingComponent, _root, 0);
    this.btnClearWriteMetadata = btnClearWriteMetadata;
    this.edClearValue = edClearValue;
    this.edWriteMetadata = edWriteMetadata;
    this.tvInsideClear = tvInsideClear;
    this.tvMetadata0 = tvMetadata0;
    this.tvMetadata1 = tvMetadata1;
    this.tvMetadata2 = tvMetadata2;
    this.tvMetadata3 = tvMetadata3;
    this.tvTunnelClear = tvTunnelClear;
  }
}
