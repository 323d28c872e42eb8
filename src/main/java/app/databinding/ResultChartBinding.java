/*
 * Abstract data-binding base for a result detail page holding a save button, a nested
 * ExtraPanelBinding, a line chart, a progress bar and two text views. Subclasses must implement
 * bindViewModel, and inflate returns a layout-specific subclass rather than this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlabex.mars.mpchart.HistoryResultLineChart;
import com.sandbox.smart.cn.R;

@SuppressWarnings("unchecked")
public abstract class ResultChartBinding extends ViewDataBinding {

    public static final int defaultFlag;

    @NonNull
    public final Button btnSave;

    @NonNull
    public final ExtraPanelBinding resultInfo;

    @NonNull
    public final HistoryResultLineChart roastChart;

    @NonNull
    public final ProgressBar progressLoading;

    @NonNull
    public final TextView tvProfileName;

    @NonNull
    public final TextView tvGreenBeanWeight;

    static {
        defaultFlag = 0;
    }

    public ResultChartBinding(Object bindingComponent, View root, Button btnSave, ExtraPanelBinding resultInfo, HistoryResultLineChart roastChart, ProgressBar progressLoading, TextView tvProfileName, TextView tvGreenBeanWeight) {
        // With zero local fields, the base tracks no observable object.
        super(bindingComponent, root, 0);
        this.btnSave = btnSave;
        this.resultInfo = resultInfo;
        this.roastChart = roastChart;
        this.progressLoading = progressLoading;
        this.tvProfileName = tvProfileName;
        this.tvGreenBeanWeight = tvGreenBeanWeight;
    }

    /**
     * Declared without a body, so each concrete binding decides what this does.
     */
    public abstract void bindViewModel();

    /**
     * Inflates frag_share_result_detail; the mapper builds its ProfileResultBinding.
     */
    @NonNull
    public static ResultChartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The generic result is cast to this type on return, which throws ClassCastException at
        // runtime if the layout's binding does not extend ResultChartBinding.
        return DataBindingUtil.inflate(inflater, R.layout.frag_share_result_detail, root, attachToRoot);
    }
}
