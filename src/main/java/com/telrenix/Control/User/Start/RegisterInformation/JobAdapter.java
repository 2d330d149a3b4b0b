/*
 * Shows the job ids as a single-select list, where each row gets an icon and a label looked up by
 * id through JobData. The only state is index, the selected position: it starts at 0, a row click
 * changes it, and getChooseJobId reads it back. A click stores the position and calls
 * notifyDataSetChanged, so every visible row is rebound and only the new row is drawn highlighted
 * with its check image. Row sizes are fractions of the inherited height and width, not fixed
 * layout values.
 */
package com.telrenix.Control.User.Start.RegisterInformation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.JobData;
import com.telrenix.Tool.Function.CommonFunction;

import java.util.ArrayList;

public class JobAdapter extends BaseArrayAdapter<String>
{
    ///职业列表项控件
    public class ViewHolder
    {
        public RelativeLayout jobLayout;
        public TextView jobTextView;
        public ImageView jobImageView ;
        public ImageView selectedImage;
    }

    ///页面资源Id
    private static final int adapterViewResourceId = R.layout.row_job;

    ///相关变量
    private int index;
    /**
     * This is the same list that is handed to the base adapter. getChooseJobId returns the element
     * at index, so the list must not be empty: get(0) on an empty list throws
     * IndexOutOfBoundsException.
     */
    private ArrayList<String> jobIdList;

    /**
     * 函数：初始化列表
     */
    public JobAdapter(BaseActivity activityContext, ArrayList<String> jobIdList)
    {
        super(activityContext, adapterViewResourceId, jobIdList);
        this.jobIdList = jobIdList;
    }

    /**
     * 函数：初始化数据
     */
    @Override
    public void initAdapterData()
    {
        // The first row is selected by default, so a job is chosen even if the user never taps a
        // row.
        index = 0;
    }

    /**
     *  函数：绑定对应控件
     */
    @Override
    protected Object bindViewHolder(View convertView)
    {
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.jobTextView = (TextView)convertView.findViewById(R.id.jobTextView);
        viewHolder.jobImageView = (ImageView)convertView.findViewById(R.id.jobImageView);
        viewHolder.selectedImage = (ImageView)convertView.findViewById(R.id.selectedImage);
        viewHolder.jobLayout = (RelativeLayout)convertView.findViewById(R.id.jobLayout);

        return viewHolder;
    }

    /**
     * 函数：初始化ViewHolder
     */
    @Override
    protected void initViewHolder(Object object)
    {
        ViewHolder viewHolder = (ViewHolder)object;

        // Row height is 7.5% of the inherited height. With height 1920 this gives 144, so the job
        // icon is 72 square and the check image is (int)(144 * 0.475) = 68.
        int singleLayoutHeight = (int)(height * 0.075f);
        int jobImageMargin = (int)(width * 0.03);

        viewHolder.jobLayout.getLayoutParams().height = singleLayoutHeight;

        viewHolder.jobImageView.getLayoutParams().width = (int)(singleLayoutHeight * 0.5);
        viewHolder.jobImageView.getLayoutParams().height = viewHolder.jobImageView.getLayoutParams().width;

        ((RelativeLayout.LayoutParams)viewHolder.jobImageView.getLayoutParams()).leftMargin = jobImageMargin;
        ((RelativeLayout.LayoutParams)viewHolder.jobImageView.getLayoutParams()).rightMargin = jobImageMargin;

        viewHolder.selectedImage.getLayoutParams().width = (int)(singleLayoutHeight * 0.475);
        viewHolder.selectedImage.getLayoutParams().height = viewHolder.selectedImage.getLayoutParams().width;

        ((RelativeLayout.LayoutParams)viewHolder.selectedImage.getLayoutParams()).rightMargin = (int)(width * 0.04);

        viewHolder.jobTextView.setTextSize(14.5f);
    }

    /**
     * 函数：getView方法（重写/必须有）
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Rows are recycled. The cast of getTag below relies on createConvertView having attached
        // the ViewHolder built by bindViewHolder.
        if (convertView == null)
        {
            convertView = createConvertView(parent, adapterViewResourceId);
        }

        ViewHolder viewHolder = (ViewHolder)convertView.getTag();

        String jobId = getItem(position);
        viewHolder.jobImageView.setImageResource(JobData.GetImageSourceId(jobId));
        viewHolder.jobTextView.setText(JobData.GetString(jobId));

        // Both branches set every selection-dependent property, because a recycled view may still
        // show the state of the row it last displayed.
        if (index == position)
        {
            viewHolder.jobImageView.setSelected(true);
            viewHolder.jobTextView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_black));
            viewHolder.selectedImage.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.jobImageView.setSelected(false);
            viewHolder.jobTextView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_less_gray));
            viewHolder.selectedImage.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, so it captures this row's current position
        // rather than the position the view was created for.
        viewHolder.jobLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                index = position;
                JobAdapter.this.notifyDataSetChanged();
            }
        }) ;

        return convertView;
    }

    //getter
    public String getChooseJobId() { return jobIdList.get(index); }
}
