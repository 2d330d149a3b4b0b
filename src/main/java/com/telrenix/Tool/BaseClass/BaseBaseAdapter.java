/*
 * Base BaseAdapter with the same setup as the array-based adapter: screen width and height in
 * pixels and an inflater are captured before initAdapterData runs. createConvertView inflates a
 * row and tags it with a holder object. The data methods are overridden to report zero items until
 * a subclass replaces them.
 */
package com.telrenix.Tool.BaseClass;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telrenix.Tool.BaseClass.Context.BaseActivity;

public class BaseBaseAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    protected BaseActivity activityContext;

    protected int width;
    protected int height;

    public BaseBaseAdapter(BaseActivity activityContext){
        super();
        this.activityContext = activityContext;

        DisplayMetrics displayMetrics = activityContext.getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        mInflater = LayoutInflater.from(activityContext);

        initAdapter();
    }

    private void initAdapter(){
        initAdapterData();
    }

    protected void initAdapterData(){

    }

    protected View createConvertView(ViewGroup parent, int adapterViewResourceId) {
        View view = mInflater.inflate(adapterViewResourceId, parent, false);
        view.setTag(getViewHolder(view));
        return view;
    }

    /**
     * bindViewHolder returns nothing, so the tag is only what initViewHolder returns, which by
     * default is a plain Object.
     */
    private Object getViewHolder(View view){
        bindViewHolder(view);

        return initViewHolder();
    }

    protected void bindViewHolder(View view){

    }

    protected Object initViewHolder(){
        return new Object();
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
