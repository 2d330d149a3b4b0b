/*
 * Stores each user's search history as LitePal rows and mirrors it, newest first, in the in-memory
 * list of the user from TelreNixUser.getUser(). FetchSearchHistoryList loads the rows into that
 * list. SaveSearchHistory and deleteSearchHistory change rows and list together, and
 * EmptyShareHistory clears both. The list must be loaded before SaveSearchHistory runs, because
 * deduplication and trimming work only on the list.
 */
package com.telrenix.Model;

import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Tool.Function.CommonFunction;

import java.util.ArrayList;
import java.util.Collections;

import org.litepal.crud.DataSupport;

/**
 * 搜索历史 数据库管理类
 */
public class SearchHistory extends DataSupport {
    //用户Id
    private int UserId;

    //搜索了内容
    private String SearchContent;

    public SearchHistory() {}

    /**
     * 构造函数
     *
     * @param searchContent 搜索内容
     */
    public SearchHistory(String searchContent) {
        // The owner is the user returned by TelreNixUser.getUser() at construction time.
        UserId = TelreNixUser.getUser().getUserId();
        SearchContent = searchContent;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getSearchContent() {
        return SearchContent;
    }

    public void setSearchContent(String searchContent) {
        SearchContent = searchContent;
    }

    /**
     * 删除某条搜索历史
     */
    public void deleteSearchHistory() {
        // Removes the entry from the in-memory list and from the database, keeping the two in
        // step.
        TelreNixUser.getUser().getSearchHistoryList().remove(this);
        delete();
    }

    /**
     * 用户搜索历史初始化
     */
    public static void FetchSearchHistoryList(TelreNixUser user) {
        ArrayList<SearchHistory> searchHistoryList = (ArrayList<SearchHistory>)
                DataSupport.where("UserId = ?", String.valueOf(user.getUserId())).find(SearchHistory.class);
        // Reversed to match the newest-first order that SaveSearchHistory keeps in the list.
        Collections.reverse(searchHistoryList);
        user.setSearchHistoryList(searchHistoryList);
    }

    /**
     * 保存某条搜索历史
     *
     * @param searchContent 搜索内容
     */
    public static void SaveSearchHistory(String searchContent) {
        TelreNixUser user = TelreNixUser.getUser();

        //如果之前有保存过，那么直接该历史记录数据到前面
        int searchHistoryListLength = user.getSearchHistoryList().size();
        for (int i = 0; i < searchHistoryListLength; i++) {
            SearchHistory searchHistory = user.getSearchHistoryList().get(i);
            if (searchHistory.getSearchContent().equals(searchContent)) {
                searchHistory.deleteSearchHistory();
                // Stop after the first match: deleting shrinks the list, so continuing with the
                // cached length could index past its end.
                break;
            }
        }

        //保存历史记录记录
        SearchHistory searchHistory = new SearchHistory(searchContent);
        // saveThrows raises on failure before the list is changed, so a row that did not save
        // never appears in the list.
        searchHistory.saveThrows();

        //将新的添加到最前面
        user.getSearchHistoryList().add(0, searchHistory);

        //删除超过5个的历史记录
        for (int i = user.getSearchHistoryList().size() - 1; i >= 5; i--) {
            // Walks from the end down to index 5, leaving at most 5 entries; with 6 entries after
            // the insert, only index 5 is deleted.
            user.getSearchHistoryList().get(i).deleteSearchHistory();
        }
    }

    /**
     * 清空历史记录
     */
    public static void EmptyShareHistory() {
        // Rows are deleted by CommonFunction.getUserId(), while the list cleared belongs to
        // TelreNixUser.getUser().
        DataSupport.deleteAll(SearchHistory.class, "UserId = ?", String.valueOf(CommonFunction.getUserId()));
        TelreNixUser.getUser().getSearchHistoryList().clear();
    }
}
