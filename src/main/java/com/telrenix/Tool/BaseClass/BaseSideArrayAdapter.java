/*
 * ArrayAdapter base for rows with a swipe-out side menu. createSlideConvertView inflates the row
 * and builds its holder. It wraps the row in a ListSideMainLayout built from a menu container, and
 * that layout is the returned row view. The adapter tracks one open row in sideOutPosition, where
 * -1 means none. Each row's state callback updates this value, refreshes the list and exposes it
 * through getSidePosition. Subclasses wire menu clicks per position with
 * initSideListMenuClickInterface.
 */
package com.telrenix.Tool.BaseClass;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Interface.SideListMenuClickInterface;
import com.telrenix.Tool.Interface.SideListMenuStateInterface;
import com.telrenix.Tool.View.ListSide.ListSideMainLayout;
import com.telrenix.Tool.View.ListSide.ListSideMenuContainer;
import com.telrenix.Tool.View.ListSide.ListSideMenuLayout;

import java.util.List;

public class BaseSideArrayAdapter<T> extends ArrayAdapter<T> {

    private LayoutInflater mInflater;

    protected BaseActivity activityContext;

    protected int width;
    protected int height;

    protected int sideOutPosition;//展开收缩位置

    public BaseSideArrayAdapter(BaseActivity activityContext, int resource, List<T> objects){
        super(activityContext, resource, objects);
        this.activityContext = activityContext;

        DisplayMetrics displayMetrics = activityContext.getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        mInflater = LayoutInflater.from(activityContext);

        //默认外滑都收缩
        sideOutPosition = -1;

        initAdapter();
    }

    private void initAdapter(){
        initAdapterData();
    }

    protected void initAdapterData(){

    }

    protected View createSlideConvertView(ViewGroup parent, int adapterViewResourceId, ListSideMenuContainer listSideMenuContainer) {

        //创建View和ViewHolder
        View convertView = mInflater.inflate(adapterViewResourceId, parent, false);
        BaseSideViewHolder viewHolder = getViewHolder(convertView);

        //创建侧滑布局并添加项
        ListSideMainLayout sideListMainLayout = new ListSideMainLayout(activityContext);
        sideListMainLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        sideListMainLayout.createMenu(listSideMenuContainer, viewHolder);
        // The inflated row's root must have layout params because its height is read here;
        // inflating with a parent and attachToRoot false sets them from that parent.
        sideListMainLayout.attach(convertView, convertView.getLayoutParams().height, listSideMenuContainer.getTotalButtonWidth(-1));
        // The tag is the holder, set on the outer layout, so getTag on a reused row view returns
        // the holder.
        sideListMainLayout.setTag(viewHolder);

        return sideListMainLayout;
    }

    private BaseSideViewHolder getViewHolder(View view){

        BaseSideViewHolder holder = bindViewHolder(view);
        initViewHolder(holder);

        return holder;
    }

    protected BaseSideViewHolder bindViewHolder(View view){
        return new BaseSideViewHolder();
    }

    protected void initViewHolder(BaseSideViewHolder holder){

    }

    protected void initSideListMenuClickInterface(BaseSideViewHolder holder, final int position){

        // The loop length comes from sideMenuLayoutList, so listSideMenuClickInterfaceList needs
        // at least as many entries or get throws IndexOutOfBoundsException. A null entry makes its
        // button ignore clicks.
        int buttonLength = holder.sideMenuLayoutList.size();

        for(int i = 0; i < buttonLength; i++){

            final SideListMenuClickInterface listSideMenuClickInterface = holder.listSideMenuClickInterfaceList.get(i);

            ListSideMenuLayout.SlideMenuLayout slideMenuLayout = holder.sideMenuLayoutList.get(i);
            // position is captured when bound, so the click must be rebound each time the row is
            // reused for another position.
            slideMenuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listSideMenuClickInterface != null){
                        listSideMenuClickInterface.onClick(position);
                    }
                }
            });
        }
    }

    protected void initSideListMenuStateInterface(BaseSideViewHolder holder, final int position){

        // Opening row 3 stores 3 and closing stores -1, and each change redraws the whole list.
        holder.sideListMainLayout.setSideListMenuStateInterface(new SideListMenuStateInterface() {
            @Override
            public void slideOut() {
                sideOutPosition = position;
                notifyDataSetChanged();
            }

            @Override
            public void sideBack() {
                sideOutPosition = -1;
                notifyDataSetChanged();
            }

            @Override
            public int getSidePosition() {
                return sideOutPosition;
            }
        });
    }

    protected void showSideMenu(BaseSideViewHolder holder){
        holder.sideListMainLayout.openMenu();
    }

    protected void hideSideMenu(BaseSideViewHolder holder){
        holder.sideListMainLayout.closeMenu();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
