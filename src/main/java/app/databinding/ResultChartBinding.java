package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.norlabex.mars.mpchart.HistoryResultLineChart;

/**
 * Base for bindings of the result chart layout. Subclasses supply rebind.
 */
@SuppressWarnings("unchecked")
public abstract class ResultChartBinding extends ViewDataBinding {

    /**
     * Always 0. It is set only in the static block.
     */
    public static final int defaultFlag;

    @NonNull
    public final Button backButton;

    /**
     * A nested binding, not a view. Reach its views through its own fields.
     */
    @NonNull
    public final ExtraPanelBinding toolbarContent;

    @NonNull
    public final HistoryResultLineChart resultChart;

    @NonNull
    public final ProgressBar loadingBar;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView messageText;

    static {
        defaultFlag = 0;
    }

    public ResultChartBinding(Object bindingComponent, View root, Button backButton, ExtraPanelBinding toolbarContent, HistoryResultLineChart resultChart, ProgressBar loadingBar, TextView titleText, TextView messageText) {
        // Zero local observable fields, so no field listeners are set up.
        super(bindingComponent, root, 0);
        this.backButton = backButton;
        this.toolbarContent = toolbarContent;
        this.resultChart = resultChart;
        this.loadingBar = loadingBar;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    /**
     * Each subclass decides how rebinding is done.
     */
    public abstract void rebind();
}
