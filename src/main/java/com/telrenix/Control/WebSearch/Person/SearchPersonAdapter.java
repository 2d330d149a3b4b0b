/*
 * Draws each found user as a row with the nickname and an "age / domicile" line, in one of two
 * modes chosen by the check flag. In normal mode the row shows a follow button that forwards the
 * user to SearchPersonActivity.notifyConcern, and a tap on the information area opens that user's
 * home page. In choose mode the button is hidden, a checkbox is shown, and taps toggle the row's
 * list position in personChooseSparseArray. check, disableCheck, chooseAll and clearAll reset or
 * fill that map and redraw the rows. The list is the same object the activity fills and clears.
 */
package com.telrenix.Control.WebSearch.Person;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.User.TelreNixFriend;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Interface.MultipleChooseAdapterInterface;

import java.util.ArrayList;

public class SearchPersonAdapter extends BaseArrayAdapter<TelreNixFriend> implements MultipleChooseAdapterInterface
{
    /**
     * Holds the holder being built or drawn; bindViewHolder fills it and initViewHolder sizes it,
     * so initViewHolder must run after bindViewHolder.
     */
    private SearchPersonViewHolder searchPersonViewHolder;

    /**
     * Kept so chooseAll can walk the same rows the base adapter draws.
     */
    private ArrayList<TelreNixFriend> searchPersonList;

    private boolean check;

    /**
     * Chosen rows keyed by list position; after chooseAll on three rows the keys are 0, 1 and 2.
     */
    private TelreNixSparseArray<TelreNixFriend> personChooseSparseArray;

    private static final int adapterViewResourceId = R.layout.row_search_person;

    public SearchPersonAdapter(BaseActivity activityContext, ArrayList<TelreNixFriend> searchPersonList)
    {
        super(activityContext, R.layout.row_search_person, searchPersonList);
        this.searchPersonList = searchPersonList;
        initAdapterData();
    }

    @Override
    public void initAdapterData()
    {
        check = false;
        personChooseSparseArray = new TelreNixSparseArray<TelreNixFriend>();
    }

    @Override
    protected Object bindViewHolder(View convertView)
    {
        searchPersonViewHolder = new SearchPersonViewHolder();

        searchPersonViewHolder.personNameView = (TextView) convertView.findViewById(R.id.personNameView);
        searchPersonViewHolder.personInformationView = (TextView) convertView.findViewById(R.id.personInformationView);
        searchPersonViewHolder.checkboxImage = (ImageView) convertView.findViewById(R.id.checkboxImage);
        searchPersonViewHolder.personPhotoView = (ImageView) convertView.findViewById(R.id.personPhotoView);
        searchPersonViewHolder.switchConcernStateImage = (ImageView) convertView
                .findViewById(R.id.switchConcernStateImage);
        searchPersonViewHolder.personInformationLayout = (RelativeLayout) convertView
                .findViewById(R.id.personInformationLayout);
        searchPersonViewHolder.personLayout = (RelativeLayout) convertView.findViewById(R.id.personLayout);
        searchPersonViewHolder.checkboxLayout = (RelativeLayout) convertView.findViewById(R.id.checkboxLayout);
        searchPersonViewHolder.switchConcernStateLayout = (RelativeLayout) convertView
                .findViewById(R.id.switchConcernStateLayout);
        // The holder is returned only after initViewHolder has sized its views.
        return initViewHolder();
    }

    protected Object initViewHolder()
    {
        // On a 1080 x 1920 screen the information area is 192 px high and the checkbox area
        // (int)(1080 * 0.135) = 145 px wide with a 72 px square checkbox; the row gets 43 px
        // margins on both sides.
        searchPersonViewHolder.personInformationLayout.getLayoutParams().height = (int) (height * 0.100);

        searchPersonViewHolder.checkboxLayout.getLayoutParams().width = (int) (width * 0.135);
        searchPersonViewHolder.checkboxImage.getLayoutParams().width = (int) (width * 0.0675);
        searchPersonViewHolder.checkboxImage.getLayoutParams().height = searchPersonViewHolder.checkboxImage
                .getLayoutParams().width;

        ((RelativeLayout.LayoutParams) searchPersonViewHolder.personLayout.getLayoutParams()).leftMargin = (int) (width * 0.04);
        ((RelativeLayout.LayoutParams) searchPersonViewHolder.personLayout.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) searchPersonViewHolder.personLayout
                .getLayoutParams()).leftMargin;
        ((RelativeLayout.LayoutParams) searchPersonViewHolder.personInformationView.getLayoutParams()).topMargin = (int) (height * 0.006);

        // The follow area is 151 px wide and its icon 81 px square on a 1080-wide screen.
        searchPersonViewHolder.switchConcernStateLayout.getLayoutParams().width = (int) (width * 0.14);
        searchPersonViewHolder.switchConcernStateImage.getLayoutParams().width = (int) (width * 0.075);
        searchPersonViewHolder.switchConcernStateImage.getLayoutParams().height = searchPersonViewHolder.switchConcernStateImage
                .getLayoutParams().width;

        searchPersonViewHolder.personNameView.setTextSize(17.0f);
        searchPersonViewHolder.personInformationView.setTextSize(11.5f);

        return searchPersonViewHolder;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = createConvertView(parent, adapterViewResourceId);
        }

        // The tag is cast without a check, so every view reaching here must carry a
        // SearchPersonViewHolder.
        searchPersonViewHolder = (SearchPersonViewHolder) convertView.getTag();
        final TelreNixFriend searchPerson = getItem(position);

        searchPersonViewHolder.personNameView.setText(searchPerson.getNickname());
        searchPersonViewHolder.personInformationView.setText(searchPerson.getAgeString() + " / "
                + searchPerson.getDomicileString());

        // In choose mode the checkbox takes the place of the follow button.
        if (check)
        {
            searchPersonViewHolder.checkboxLayout.setVisibility(View.VISIBLE);
            searchPersonViewHolder.switchConcernStateLayout.setVisibility(View.INVISIBLE);
            searchPersonViewHolder.switchConcernStateLayout.setVisibility(View.GONE);

            // A recycled row keeps the selected state of the position it last drew, so that state
            // is compared with the map and corrected: a row now drawing position 2 that is
            // selected while 2 is not in the map gets unselected.
            if (searchPersonViewHolder.checkboxImage.isSelected())
            {
                if (!personChooseSparseArray.containsKey(position))
                {
                    searchPersonViewHolder.checkboxImage.setSelected(false);
                }
            }
            else
            {
                if (personChooseSparseArray.containsKey(position))
                {
                    searchPersonViewHolder.checkboxImage.setSelected(true);
                }
            }

            // A tap adds the position with its item or removes it, then redraws all rows so the
            // checkbox catches up through the comparison above.
            searchPersonViewHolder.personInformationLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (personChooseSparseArray.containsKey(position))
                    {
                        personChooseSparseArray.remove(position);
                    }
                    else
                    {
                        personChooseSparseArray.put(position, getItem(position));
                    }

                    updateMultipleChosenNumber();
                    notifyDataSetChanged();
                }
            });
        }
        else
        {
            searchPersonViewHolder.checkboxLayout.setVisibility(View.GONE);
            searchPersonViewHolder.switchConcernStateLayout.setVisibility(View.VISIBLE);
            // The item is looked up by position when tapped, not when the row was drawn.
            searchPersonViewHolder.switchConcernStateLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    SearchPersonActivity.notifyConcern(getItem(position));
                }
            });

            searchPersonViewHolder.personInformationLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    TelreNixFriend.GoHomePage(activityContext, getItem(position).getUserId());
                }
            });
        }

        // The current user cannot concern himself.
        if (getItem(position).getUserId() == TelreNixUser.getUser().getUserId())
        {
            // This runs after the mode branch, so it overrides the VISIBLE set in normal mode for
            // that row.
            searchPersonViewHolder.switchConcernStateLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // Interface method
    // ////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean isCheck()
    {
        return check;
    }

    @Override
    public void check()
    {
        // Turning on choose mode redraws every row so the checkboxes appear.
        check = true;
        clearIndex();
        notifyDataSetChanged();
    }

    @Override
    public void disableCheck()
    {
        // clearAll empties the selection and redraws, so leaving choose mode forgets every choice.
        check = false;
        clearAll();
    }

    @Override
    public void clearIndex()
    {

    }

    @Override
    public void chooseAll()
    {
        // The map is rebuilt from scratch: for a list of 3 rows the keys become 0, 1 and 2, each
        // mapped to its row.
        personChooseSparseArray.clear();

        int searchPersonListLength = searchPersonList.size();
        for (int i = 0; i < searchPersonListLength; i++)
        {
            personChooseSparseArray.put(i, searchPersonList.get(i));
        }

        updateMultipleChosenNumber();
        notifyDataSetChanged();
    }

    @Override
    public void clearAll()
    {
        clearIndex();
        // The activity's beginSearch also calls this after emptying the shared list, so no chosen
        // positions outlive the rows they pointed to.
        personChooseSparseArray.clear();

        updateMultipleChosenNumber();
        notifyDataSetChanged();
    }

    @Override
    public void updateMultipleChosenNumber()
    {

    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // view holder
    // ////////////////////////////////////////////////////////////////////////////////////////////

    public class SearchPersonViewHolder
    {
        /**
         * View references for one row, looked up once when the holder is bound so getView can set
         * them directly.
         */
        public TextView personNameView;
        public TextView personInformationView;
        public ImageView checkboxImage;
        public ImageView personPhotoView;
        public ImageView switchConcernStateImage;
        public RelativeLayout personLayout;
        public RelativeLayout personInformationLayout;
        public RelativeLayout checkboxLayout;
        public RelativeLayout switchConcernStateLayout;
    }
}
