/*
 * Supplies an expandable list with attendance records. Each group is one day's DailyCheckRecord,
 * shown as a date header, and each child is one CheckRecord from that day's list, shown as a table
 * row. Headers and rows reuse recycled views through holders kept in the view tag, and each bind
 * sets the row's text, colours, icon visibility, stamp image and spacing from its record. A tap on
 * a row is passed, with its group and child positions, to an optional listener set through
 * setTableClickListener. The adapter keeps the caller's list reference rather than a copy, so
 * changes to that list show on the next bind.
 */
package com.minerex.bosshelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.CheckRecord;
import com.minerex.bosshelper.beans.DailyCheckRecord;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;

import java.util.List;

public class CheckRecordTableAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Days shown as groups, each holding its check records as children; the count methods treat a
     * null list as empty.
     */
    private List<DailyCheckRecord> data;
    private LayoutInflater inflater;

    public OnCheckRecordTableClickListener getTableClickListener() {
        return tableClickListener;
    }

    public void setTableClickListener(OnCheckRecordTableClickListener tableClickListener) {
        this.tableClickListener = tableClickListener;
    }

    /**
     * Optional listener; while it is null, row taps do nothing.
     */
    private OnCheckRecordTableClickListener tableClickListener;
    /**
     * Compared with CheckRecord.getRecordType() in getChildView to choose the row label: 0 is
     * sign-in, 1 is sign-out and 2 is a midway punch.
     */
    private final int CHECK_TYPE_IN=0;
    private final int CHECK_TYPE_OUT=1;
    private final int CHECK_TYPE_MIDWAY=2;


    public CheckRecordTableAdapter(Context context, List<DailyCheckRecord> data)
    {
        this.context = context;
        this.data = data;
        // Same service name as Context.LAYOUT_INFLATER_SERVICE; the inflater is fetched once and
        // reused for every header and row.
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override
    public int getGroupCount() {
        if(data!=null)
            return data.size();
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null day list, or a day whose record list is null, gives zero children, so the group
        // shows empty instead of failing.
        if(data!=null) {
            List<CheckRecord> records = data.get(groupPosition).getCheckRecordList();
            if(records!=null)
                return records.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if(data!=null){
            List<CheckRecord> records = data.get(groupPosition).getCheckRecordList();
            if(records!=null)
                return records.get(childPosition);
        }
        return null;
    }

    /**
     * Ids are constant and hasStableIds returns false, so the list cannot track items by id across
     * data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DateViewHolder holder;
        // With no recycled view, a header is inflated and its holder is stored in the tag, so
        // later reuse skips the view lookups.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.date_holder_item,null,false);
            holder = new DateViewHolder(convertView);
            convertView.setTag(holder);
        }else
            holder = (DateViewHolder) convertView.getTag();
        DailyCheckRecord record = (DailyCheckRecord)getGroup(groupPosition);
        holder.dateTv.setText(TimerTool.getCheckDateTimeFormat(record.getDate()));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TableViewHolder holder;
        if(convertView==null){
            convertView = inflater.inflate(R.layout.check_table_holder_item,null,false);
            holder = new TableViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (TableViewHolder) convertView.getTag();
        }
        // getChild returns null only when the day list or its records are null, and in those cases
        // getChildrenCount reports zero, so no child is requested.
        CheckRecord record = (CheckRecord)getChild(groupPosition,childPosition);
        // Label and time depend on record type: a sign-in with isNormal 2, or a sign-out with
        // isNormal 3, shows the not-punched text instead of a time, and a midway punch always
        // shows its time. Whatever colour is set on the time here is replaced by the status block
        // below, which runs for every record.
        if(record.getRecordType() == CHECK_TYPE_IN){
            holder.checkNameTv.setText("签到");
            if(record.getIsNormal()==2){
                holder.checkRecordTimeTv.setTextColor(context.getResources().getColor(R.color.check_state_red));
                holder.checkRecordTimeTv.setText("未打卡");
            }else {
                holder.checkRecordTimeTv.setTextColor(context.getResources().getColor(R.color.text_color));
                holder.checkRecordTimeTv.setText(TimerTool.ConverTimeStamp11(record.getTime_stamp()));
            }
        }else if(record.getRecordType() == CHECK_TYPE_OUT)  {
            holder.checkNameTv.setText("签退");
            if(record.getIsNormal()==3){
                holder.checkRecordTimeTv.setTextColor(context.getResources().getColor(R.color.check_state_red));
                holder.checkRecordTimeTv.setText("未打卡");
            }else {
                holder.checkRecordTimeTv.setTextColor(context.getResources().getColor(R.color.text_color));
                holder.checkRecordTimeTv.setText(TimerTool.ConverTimeStamp11(record.getTime_stamp()));
            }
        }else if(record.getRecordType() == CHECK_TYPE_MIDWAY){
            holder.checkNameTv.setText("中途打卡");
            holder.checkRecordTimeTv.setTextColor(context.getResources().getColor(R.color.text_color));
            holder.checkRecordTimeTv.setText(TimerTool.ConverTimeStamp11(record.getTime_stamp()));
        }


        // Example: a sign-in with isNormal 2 and state 1 enters this branch, turns red and shows
        // the warning icon; the same record with state 3 takes the normal branch and shows blue,
        // while its time still reads not punched.
        if(record.getIsNormal()!=0&&record.getState()!=3) {// 不是正常打卡并且未审批通过
            holder.checkStateTv.setText("异常");
            holder.checkNameTv.setTextColor(context.getResources().getColor(R.color.check_state_red));
            holder.checkRecordTimeTv.setTextColor(context.getResources().getColor(R.color.check_state_red));
            holder.checkStateTv.setTextColor(context.getResources().getColor(R.color.check_state_red));
            holder.checkExceptionImg.setVisibility(View.VISIBLE);

            // A non-empty reason reads as submitted, in grey; otherwise the label reads as not
            // submitted, in red.
            if(!StringUtils.isStrEmpty(record.getReason())){
                holder.submitExplainTv.setText("已提交说明");
                holder.submitExplainTv.setTextColor(context.getResources().getColor(R.color.gray));
            }else{
                holder.submitExplainTv.setText("未提交说明");
                holder.submitExplainTv.setTextColor(context.getResources().getColor(R.color.check_state_red));
            }

        } else{
            // The normal branch resets the red colours and hides the icon, which a recycled
            // abnormal row may have left. Without a reason, the label offers to view details.
            holder.checkStateTv.setText("正常");
            holder.checkNameTv.setTextColor(context.getResources().getColor(R.color.check_state_blue));
            holder.checkRecordTimeTv.setTextColor(context.getResources().getColor(R.color.check_state_blue));
            holder.checkStateTv.setTextColor(context.getResources().getColor(R.color.check_state_blue));
            holder.checkExceptionImg.setVisibility(View.GONE);
            holder.submitExplainTv.setTextColor(context.getResources().getColor(R.color.gray));
            if(!StringUtils.isStrEmpty(record.getReason())){
                holder.submitExplainTv.setText("已提交说明");
            }else{
                holder.submitExplainTv.setText("查看详情");
            }

        }

        // The approval state picks the stamp image: 0 gives a transparent image, 1 unapproved, 2
        // rejected and 3 approved.
        switch (record.getState()){
            case 0:
                holder.approveStateImg.setImageResource(R.drawable.transparent_bg);
                break;
            case 1:
                holder.approveStateImg.setImageResource(R.drawable.check_table_unapprove);
                break;
            case 2:
                holder.approveStateImg.setImageResource(R.drawable.check_table_rejected);
                break;
            case 3:
                holder.approveStateImg.setImageResource(R.drawable.check_table_approved);
                break;
        }
        // The divider and the gap block follow flags carried by each record, so spacing between
        // rows is set by whoever builds the data, not by position.
        if(record.isAddBottomLine()){
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.GONE);
        }
        if(record.getItemType()==1){
            holder.gapContainer.setVisibility(View.VISIBLE);
        }else {
            holder.gapContainer.setVisibility(View.GONE);
        }
        // A new listener is attached on each bind, so a recycled row reports the positions of the
        // record it now shows. tableClickListener is read at click time, so a listener set after
        // binding still receives taps.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tableClickListener!=null){
                    tableClickListener.onRowClick(groupPosition,childPosition);
                }
            }
        };
        holder.rowContainer.setOnClickListener(listener);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so row taps reach the app only through the rowContainer
        // click listener.
        return false;
    }

    /**
     * Holds one row's views, filled by ButterKnife.bind from the ids in the row layout.
     */
    class TableViewHolder{
        @BindView(R.id.row_container)
        LinearLayout rowContainer;
        @BindView(R.id.check_name_tv)
        TextView checkNameTv;
        @BindView(R.id.check_record_time_tv)
        TextView checkRecordTimeTv;
        @BindView(R.id.check_state_tv)
        TextView checkStateTv;
        @BindView(R.id.check_exception_img)
        ImageView checkExceptionImg;
        @BindView(R.id.submit_explain_tv)
        TextView submitExplainTv;
        @BindView(R.id.approve_state_img)
        ImageView approveStateImg;
        @BindView(R.id.gap_container)
        LinearLayout gapContainer;
        @BindView(R.id.bottom_diving_line)
        LinearLayout bottomLine;

        public TableViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }
    /**
     * Holds the header's date text view, bound the same way as the row holder.
     */
    class DateViewHolder{
        @BindView(R.id.date_tv)
        TextView dateTv;

        public DateViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }
    /**
     * Receives the day index and the record's index within that day for a tapped row.
     */
    public interface OnCheckRecordTableClickListener{
        void onRowClick(int groupPosition,int childPosition);
    }
}
