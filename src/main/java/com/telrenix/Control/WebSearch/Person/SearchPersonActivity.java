/*
 * Lets the user look up other users by a typed term and shows the matches in a pull-to-refresh
 * list, one page per server request. Submitting or clearing a term goes through beginSearch, which
 * resets the page to 1 and empties the shared row list before asking TelreNixFriend.SearchUser for
 * page 1; pulling up asks for the next page with the stored term. Replies enter through static
 * notify methods that reach the running screen via the instance field set in onResume and cleared
 * in releaseMemory; replies for a term other than searchContentText are dropped. Accepted rows are
 * appended to the adapter's list, and a handler message redraws it.
 */
package com.telrenix.Control.WebSearch.Person;

import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.PullToRefresh.library.PullToRefreshBase;
import com.android.PullToRefresh.library.View.PullToRefreshListView;
import com.android.persistentsearch.library.SearchBox;
import com.android.persistentsearch.library.SearchResult;
import com.telrenix.Model.User.TelreNixFriend;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseHandler;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.NetworkFunction;

import java.util.ArrayList;

public class SearchPersonActivity extends BaseActivity
{
    // ////////////////////////////////////////////////////////////////////////////////////////////
    // /////////////Override Variable//////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Bind the view in the layout.
     */
    @Override
    protected void bindView()
    {
        // Find the components of the top view.
        titleView = (TextView) findViewById(R.id.titleView);
        backImage = (ImageView) findViewById(R.id.backImage);
        switchOperateFrameImage = (ImageView) findViewById(R.id.switchOperateFrameImage);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        backLayout = (RelativeLayout) findViewById(R.id.backLayout);
        switchOperateFrameLayout = (RelativeLayout) findViewById(R.id.switchOperateFrameLayout);

        // Find components in the sub view to show the searching result.
        searchResultListView = (PullToRefreshListView) findViewById(R.id.searchResultListView);
        searchBox = (SearchBox) findViewById(R.id.searchBox);
    }

    /**
     * Initialize the view components.
     */
    @Override
    protected void initView()
    {
        // Initialize the top view.
        titleLayout.getLayoutParams().width = width;
        // Sizes are fractions of the screen width and height fields: on a 1080 x 1920 screen the
        // title bar gets (int)(1920 * 0.072) = 138 px, the back area 172 px and the back icon 97
        // px.
        titleLayout.getLayoutParams().height = (int) (height * 0.072);
        backLayout.getLayoutParams().width = (int) (width * 0.16);
        backImage.getLayoutParams().width = (int) (width * 0.09);
        // Copying the width into the height keeps the icon square, 97 x 97 in the example above.
        backImage.getLayoutParams().height = backImage.getLayoutParams().width;
        // On the same 1080-wide screen the right-hand area is 216 px wide and its icon 69 px
        // square.
        switchOperateFrameLayout.getLayoutParams().width = (int) (width * 0.20);
        switchOperateFrameImage.getLayoutParams().width = (int) (width * 0.064);
        switchOperateFrameImage.getLayoutParams().height = switchOperateFrameImage.getLayoutParams().width;

        // Initialize the searching part.
        searchBox.getLayoutParams().width = (int) (width * 0.9);
        ((RelativeLayout.LayoutParams) searchBox.getLayoutParams()).topMargin = (int) (height * 0.02);

        // Initialize the text size.
        titleView.setTextSize(20);
    }

    /**
     * Initialize the data in the activity.
     */
    @Override
    protected void initData()
    {
        // Initialize the top view.
        activityId = 131;
        titleView.setText(R.string.search_person);

        // Initialize the searching result list view.
        searchPersonPageIndex = 1;
        // Starting with an empty term lets the length and equals calls on searchContentText work
        // before the first search.
        searchContentText = "";
        searchPersonFailMessage = "";
        // The activity and the adapter hold this one list object: beginSearch clears it,
        // searchPersonSuccess appends to it and the adapter draws from it, so assigning a new list
        // here later would leave the adapter drawing the old one.
        searchPersonList = new ArrayList<TelreNixFriend>();
        searchPersonAdapter = new SearchPersonAdapter(this, searchPersonList);
        searchResultListView.setAdapter(searchPersonAdapter);

        // Initialize the search box component.
        initSearchBox();

        // Set the up refresh listener.
        searchResultListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            /**
             * Pulling down does nothing.
             */
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
            }

            /**
             * Get the following item of the list view.
             */
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // The page advances before the request, so once page 3 is shown a pull-up asks for
                // page 4 of the term last submitted, not of whatever is being typed.
                searchPersonPageIndex++;

                TelreNixFriend.SearchUser(searchContentText, searchPersonPageIndex);
            }
        });

        // Replies are turned into messages and handled here, so the adapter is redrawn on the
        // handler's thread rather than on the thread that delivered the reply.
        searchResultHandler = new BaseHandler(this)
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Ending the refresh first stops the pull-up spinner whichever of the two outcomes
                // arrives.
                searchResultListView.onRefreshComplete();

                switch (msg.what)
                {
                    case searchPersonSuccess:
                        searchPersonAdapter.notifyDataSetChanged();
                        break;

                    // On failure the list is still redrawn and the text chosen in searchPersonFail
                    // is shown.
                    case searchPersonFail:
                        searchPersonAdapter.notifyDataSetChanged();
                        application.showToast(searchPersonFailMessage, className);
                        break;
                }
            }
        };
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // /////////////Local Variable/////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////

    private static SearchPersonActivity instance;

    private TextView titleView;
    private RelativeLayout titleLayout;
    private RelativeLayout backLayout;
    private ImageView backImage;
    private RelativeLayout switchOperateFrameLayout;
    private ImageView switchOperateFrameImage;

    private PullToRefreshListView searchResultListView;

    private SearchBox searchBox;
    /**
     * One suggestion object reused for every keystroke; onSearchTermChanged overwrites its title
     * with the current term.
     */
    private SearchResult searchResult;
    private SearchPersonAdapter searchPersonAdapter;

    /**
     * 1-based number of the last page requested for searchContentText.
     */
    private int searchPersonPageIndex;
    /**
     * Term of the search now shown; replies carrying any other term are ignored.
     */
    private String searchContentText;
    /**
     * Written by searchPersonFail just before the fail message is posted, then read by the
     * handler.
     */
    private String searchPersonFailMessage;
    private ArrayList<TelreNixFriend> searchPersonList;

    /**
     * Values of msg.what handled by searchResultHandler.
     */
    private final int searchPersonSuccess = 0;
    private final int searchPersonFail = 1;
    private BaseHandler searchResultHandler;

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // /////////////Life Cycle Method//////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_search_person);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Publishing the instance here lets the static notify methods reach whichever screen was
        // resumed last.
        instance = this;
    }

    @Override
    public void releaseMemory()
    {
        super.releaseMemory();

        // After release the static notify methods pass null to isActivityEnable.
        instance = null;
    }

    public static SearchPersonActivity getInstance()
    {
        // Null before the first onResume and after releaseMemory.
        return instance;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // /////////////Basic Method///////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Initialize the search box and its listener.
     */
    private void initSearchBox()
    {
        searchResult = new SearchResult("搜索", getResources().getDrawable(R.drawable.search_icon));

        searchBox.setSearchListener(new SearchBox.SearchListener()
        {
            @Override
            public void onSearchOpened()
            {
            }

            @Override
            public void onSearchClosed()
            {
            }

            @Override
            public void onSearch(String searchTerm)
            {
                // The submitted term is stored before beginSearch, which reads it to decide
                // whether to request anything.
                searchContentText = searchTerm;
                beginSearch();
            }

            @Override
            public void onSearchCleared()
            {
                // The box is empty now, so beginSearch only clears the rows and sends no request.
                searchContentText = "";
                beginSearch();
            }

            @Override
            public void onSearchTermChanged(String term)
            {
                // searchContentText keeps the submitted term until another is submitted, so a
                // pull-up still loads the next page of the rows shown.

                // Show the current term as a searchable suggestion.
                if (CommonFunction.isEmpty(term))
                {
                    // An empty term removes the suggestion instead of offering an empty one.
                    searchBox.removeSearchable(searchResult);
                }
                else
                {
                    searchResult.icon = getResources().getDrawable(R.drawable.search_icon);
                    searchResult.title = term;
                    // The same object is updated and re-added on each change, so it shows the term
                    // just typed.
                    searchBox.addSearchable(searchResult);
                }
            }
        });
    }

    /**
     * Sends the request for the current page only when there is text; with an empty term the list
     * stays cleared and nothing is asked.
     */
    private void getSearchResult(boolean haveSearchText)
    {
        if (haveSearchText)
        {
            TelreNixFriend.SearchUser(searchContentText, searchPersonPageIndex);
        }
    }

    private void searchPersonSuccess(String rowSearchContentText, ArrayList<TelreNixFriend> searchPersonList)
    {
        // Replies for a term that is no longer current are dropped: if the user searched one term
        // and then another before the first reply came, the late rows would otherwise be appended
        // under the newer term.
        if (searchContentText.equals(rowSearchContentText))
        {
            // this.searchPersonList is the shared field; the parameter of the same name holds the
            // new page, which is appended after the rows already shown.
            this.searchPersonList.addAll(searchPersonList);
            Message.obtain(searchResultHandler, searchPersonSuccess).sendToTarget();
        }
    }

    /**
     * Notify with search person successful in the server.
     * 
     * @param rowSearchContentText The search content.
     * @param searchPersonList The results.
     */
    public static void notifySearchPersonSuccess(String rowSearchContentText, ArrayList<TelreNixFriend> searchPersonList)
    {
        // Calls are forwarded only while isActivityEnable accepts the current instance.
        if (CommonFunction.isActivityEnable(instance))
        {
            instance.searchPersonSuccess(rowSearchContentText, searchPersonList);
        }
    }

    private void searchPersonFail(String rowSearchContentText)
    {
        // Same term check as on success, so a failure for an old term neither changes the page nor
        // shows a message.
        if (searchContentText.equals(rowSearchContentText))
        {
            // The failed page was not loaded, so the next pull-up asks for it again.
            if (searchPersonPageIndex > 1)
            {
                // The guard keeps the index at 1 when the first page fails; after a failed pull-up
                // from page 3 to 4 it goes back to 3.
                searchPersonPageIndex--;
            }

            // The toast text depends on connectivity: a fixed no-match message when a network is
            // connected, otherwise the not-connected string resource.
            if (NetworkFunction.isNetworkConnected())
            {
                searchPersonFailMessage = "未找到您指定关键字相关的歌友，请检查您输入的搜索关键字";
            }
            else
            {
                searchPersonFailMessage = CommonFunction.getStringByResourceId(R.string.not_connect_network);
            }

            Message.obtain(searchResultHandler, searchPersonFail).sendToTarget();
        }
    }

    /**
     * Notify with search person failed in the server.
     * 
     * @param rowSearchContentText The search content.
     */
    public static void notifySearchPersonFail(String rowSearchContentText)
    {
        if (CommonFunction.isActivityEnable(instance))
        {
            instance.searchPersonFail(rowSearchContentText);
        }
    }

    /**
     * Shows a progress dialog, then asks the friend object to change its relation with code 1 and
     * this screen's activityId; beginUIOperate dismisses the dialog.
     */
    private void concern(TelreNixFriend songFriend)
    {
        progressDialog.setMessage("正在关注...");
        progressDialog.show();

        songFriend.changeSongFriendRelation(1, activityId);
    }

    /**
     * Notify with concerning.
     * 
     * @param songFriend The song friend needs to concern.
     */
    public static void notifyConcern(TelreNixFriend songFriend)
    {
        if (CommonFunction.isActivityEnable(instance))
        {
            instance.concern(songFriend);
        }
    }

    /**
     * Start a new search with the current search text from the first page.
     */
    public void beginSearch()
    {
        // Any non-empty term, even a single space, counts as text here.
        boolean haveSearchText = false;

        if (searchContentText.length() > 0)
        {
            haveSearchText = true;
        }

        // Clear the past content.
        searchPersonPageIndex = 1;
        // The page is reset and both the list and the adapter are cleared before the new request,
        // so page 1 of the new term fills an empty list.
        searchPersonList.clear();
        searchPersonAdapter.clearAll();

        // Request the search result from the server.
        getSearchResult(haveSearchText);
    }

    @Override
    public void beginUIOperate(int notifyUIOperateType, Bundle extraData)
    {
        // The dialog is dismissed for every operate type, before the type is checked.
        progressDialog.dismiss();

        switch (notifyUIOperateType)
        {
            // For 1050 the rows are redrawn and a toast chosen by the FailMessage int is shown;
            // values other than 0, 1 and 2 show nothing.
            case 1050:
                progressDialog.dismiss();

                switch (extraData.getInt("FailMessage"))
                {
                    case 0:
                        searchPersonAdapter.notifyDataSetChanged();
                        application.showToast("解除用户关系成功", className);
                        break;

                    case 1:
                        searchPersonAdapter.notifyDataSetChanged();
                        application.showToast("关注成功", className);
                        break;

                    case 2:
                        searchPersonAdapter.notifyDataSetChanged();
                        application.showToast("将用户加入黑名单成功", className);
                        break;
                }
                break;

            // For 1051 only a toast is shown, chosen by the same FailMessage values, and the rows
            // are not redrawn.
            case 1051:
                progressDialog.dismiss();

                switch (extraData.getInt("FailMessage"))
                {
                    case 0:
                        application.showToast("解除用户关系失败,请检查您的网络连接", className);
                        break;

                    case 1:
                        application.showToast("关注失败,请检查您的网络连接", className);
                        break;

                    case 2:
                        application.showToast("将用户加入黑名单失败,请检查您的网络连接", className);
                        break;
                }
                break;
        }
    }
}
