/*
 * Builds a clickable table of FundInfo records. bindData stores the third column's title, then
 * rebuilds an inner container with a header, a divider line and one row per record. Each row
 * forwards taps to the registered ItemClickListener. headerTitle is stored before the empty check,
 * so it updates even when the view ends up hidden, while records keep their old value. The
 * listener may be set before or after binding, because each click reads the field at tap time.
 */
package cn.ellevel.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellevel.user.R;
import cn.ellevel.user.model.FundInfo;

import java.util.List;

public class CompanyTableListLay extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout container;

    private List<FundInfo> records;
    private String headerTitle;
    /**
     * Optional; rows ignore taps while this is null.
     */
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public CompanyTableListLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView(){
        this.setOrientation(VERTICAL);
        container = createContainer();
        addView(container);
    }

    public void bindData(List<FundInfo> records, String headerTitle){
        // Assigned before the empty check, unlike records.
        this.headerTitle = headerTitle;
        if (records == null || records.size() == 0){
            this.setVisibility(View.GONE);
            return;
        }
        this.records = records;
        this.setVisibility(View.VISIBLE);
        container.removeAllViews();
        container.addView(createHeader());
        // The divider sits only between header and rows, not between rows.
        container.addView(getSplitLine());
        for (int i=0; i<records.size(); i++){
            container.addView(createItemView(i));
        }
    }

    private LinearLayout createContainer(){
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(lp);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }


    private View createHeader(){
        View headerView = inflater.inflate(R.layout.header_grid_fundinfo, null);
        TextView tvTitle1 = (TextView) headerView.findViewById(R.id.kindTitle1);
        TextView tvTitle2 = (TextView) headerView.findViewById(R.id.kindTitle2);
        TextView tvTitle3 = (TextView) headerView.findViewById(R.id.kindTitle3);
        tvTitle1.setText("时间");
        tvTitle2.setText("基金名称");
        // Only the third header column comes from the caller; the first two are fixed labels.
        tvTitle3.setText(headerTitle);
        return headerView;
    }

    private View createItemView(int position){
        View itemView = inflater.inflate(R.layout.item_grid_fundinfo, null);
        // Declared final so the anonymous click listener below can capture this row's record.
        final FundInfo fundInfo = records.get(position);

        TextView tvID1 = (TextView) itemView.findViewById(R.id.txtDate);
        TextView tvID2 = (TextView) itemView.findViewById(R.id.txtFundName);
        TextView tvValue = (TextView) itemView.findViewById(R.id.txtAssetBack);
        // The date is followed by a line break and a fixed suffix, giving a two-line cell.
        tvID1.setText(fundInfo.fundDate + "\n至今");
        tvID2.setText(fundInfo.fundNameAbbr);

        tvValue.setText(fundInfo.getFundYearIncomerate());
        // Text and its colour both come from FundInfo; the colour lookup needs the context.
        tvValue.setTextColor(fundInfo.getFundYearIncomeRateColor(context));
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a listener set after binding still receives taps.
                if (itemClickListener != null){
                    itemClickListener.onItemClick(fundInfo);
                }
            }
        });
        return itemView;
    }

    private View getSplitLine(){
        View solidLine = inflater.inflate(R.layout.solid_line_colord8, null);
        return solidLine;
    }

    /**
     * Callback receiving the FundInfo of the tapped row.
     */
    public interface ItemClickListener{
        void onItemClick(FundInfo fundInfo);
    }
}
