/*
 * Base ArrayAdapter for list rows. The constructor stores the activity, the screen size in pixels
 * and an inflater, then runs the initAdapter and initAdapterData hooks. createConvertView inflates
 * a row and builds a holder, which bindViewHolder creates and initViewHolder fills. It stores that
 * holder as the row's tag so reused rows can fetch it.
 */
package com.telrenix.Tool.BaseClass;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.telrenix.Tool.BaseClass.Context.BaseActivity;

import java.util.List;

public class BaseArrayAdapter<T> extends ArrayAdapter<T> {

    private LayoutInflater mInflater;

    protected BaseActivity activityContext;

    protected int width;
    protected int height;

    public BaseArrayAdapter(BaseActivity activityContext, int resource, List<T> objects){
        super(activityContext, resource, objects);
        this.activityContext = activityContext;

        DisplayMetrics displayMetrics = activityContext.getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        mInflater = LayoutInflater.from(activityContext);

        // Runs last in the constructor, so overrides can already use the inflater and size fields.
        // Subclass fields with declaration initialisers are not assigned yet at this point.
        initAdapter();
    }

    protected void initAdapter(){
        initAdapterData();
    }

    protected void initAdapterData(){

    }

    protected View createConvertView(ViewGroup parent, int adapterViewResourceId) {
        View view = mInflater.inflate(adapterViewResourceId, parent, false);
        view.setTag(getViewHolder(view));
        return view;
    }

    private Object getViewHolder(View view){
        Object holder = bindViewHolder(view);
        initViewHolder(holder);

        return holder;
    }

    protected Object bindViewHolder(View view){
        return new Object();
    }

    protected void initViewHolder(Object holder){

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
