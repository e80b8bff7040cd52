/*
 * Renders a vertical table of fund ratio adjustments. bindData rebuilds an inner vertical
 * container with a header row, one inflated row per FundAdjustment and a footer carrying the note.
 * The constructor must create that container before bindData runs. Each bind clears the container,
 * so repeated calls replace rows rather than append them. A null or empty list only hides the
 * view, leaving earlier rows and stored fields untouched.
 */
package cn.ellevel.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellevel.user.R;
import cn.ellevel.user.model.FundAdjustment;

import com.galberia.library.util.StringUtils;

import java.util.List;

public class AdjustmentListLay extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;
    private LinearLayout listLayout;
    private List<FundAdjustment> adjustments;
    private String adjustNote;
    /**
     * Constructor the framework calls when this view is inflated from XML; the inner container is
     * created here so bindData can fill it.
     */
    public AdjustmentListLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView(){
        this.setOrientation(VERTICAL);
        listLayout = createContainer();
        addView(listLayout);
    }

    /**
     * Stores the list because createItemView reads rows from the field by index.
     */
    public void bindData(List<FundAdjustment> adjustments, String adjustNote){
        if (adjustments == null || adjustments.size() == 0){
            this.setVisibility(View.GONE);
            return;
        }
        this.adjustments = adjustments;
        this.adjustNote = adjustNote;
        // Restores visibility after an earlier empty bind hid the view.
        this.setVisibility(View.VISIBLE);
        // Clears the previous rows first so a second bind does not duplicate them.
        listLayout.removeAllViews();
        listLayout.addView(createHeader());
        for (int i=0; i<adjustments.size(); i++){
            listLayout.addView(createItemView(i));
        }
        listLayout.addView(getFooter());
    }

    private LinearLayout createContainer(){
        LinearLayout layout = new LinearLayout(context);
        // Full parent width, height sized to its rows.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(lp);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    private View createHeader(){
        // A null root means layout_ attributes on the header's root element are ignored.
        View headerView = inflater.inflate(R.layout.header_grid_adjustment, null);
        TextView tvTitle1 = (TextView) headerView.findViewById(R.id.kindTitle1);
        TextView tvTitle2 = (TextView) headerView.findViewById(R.id.kindTitle2);
        TextView tvTitle3 = (TextView) headerView.findViewById(R.id.kindTitle3);
        tvTitle1.setText("基金名称");
        tvTitle2.setText("基金类型");
        tvTitle3.setText("比例变化");
        return headerView;
    }

    private View createItemView(int position){
        View itemView = inflater.inflate(R.layout.item_grid_adjustment, null);
        FundAdjustment fundAdjustment = adjustments.get(position);

        TextView tvID1 = (TextView) itemView.findViewById(R.id.itemTitle1);
        TextView tvID2 = (TextView) itemView.findViewById(R.id.itemTitle2);
        TextView tvStart = (TextView) itemView.findViewById(R.id.tv_start);
        TextView tvEnd = (TextView) itemView.findViewById(R.id.tv_end);
        tvID1.setText(fundAdjustment.fundName);
        tvID2.setText(fundAdjustment.fundTypeName);

        // Ratios are concatenated as-is with a percent sign, so an oldRatio of 30 shows as "30%".
        tvStart.setText(fundAdjustment.oldRatio + "%");
        tvEnd.setText(fundAdjustment.newRatio+"%");
        return itemView;
    }

    private View getFooter(){
        View adjustFooterView = inflater.inflate(R.layout.footer_adjustment, null);
        TextView tvAdjustDescription = (TextView) adjustFooterView.findViewById(R.id.adjustTips);
        String adj = "调整说明：";
        // The label prefix is always shown; when StringUtils.isEmpty reports the note empty, a
        // fixed placeholder sentence follows instead.
        if (!StringUtils.isEmpty(adjustNote)){
            adj += adjustNote;
        }else{
            adj += "这个家伙太懒了，什么都没留下";
        }
        tvAdjustDescription.setText(adj);
        return adjustFooterView;
    }
}
