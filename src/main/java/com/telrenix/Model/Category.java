/*
 * Loads the full category tree, loads and uploads the user's preferred category ids, and offers
 * helpers that pick a random leaf category or join ids into storage strings. Each request method
 * first checks connectivity, then issues a GET whose listeners parse the reply and call a private
 * success or fail handler. Those handlers write the shared Variable collections and notify
 * InitPreferenceActivity through UpdateFunction with a fixed operation code. Preferred ids travel
 * as colon-joined strings: GetChooseCategorySuccess splits them and GetIdList builds them from
 * sparse-array keys.
 */
package com.telrenix.Model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.Control.InitPreference.InitPreferenceActivity;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseRequestResponse;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Response.Data.Analysis.CategoryData;
import com.telrenix.Tool.Response.Data.Analysis.UserCategoryIdData;
import com.telrenix.Tool.Response.RequestResponse;

/**
 * Model：Category（请求分类）
 */
public class Category {

    /*******************************************************************************************************************
     * 请求分类信息所有数据
     ******************************************************************************************************************/
    public static void GetCategory() {
        //网络通信
        if (!NetworkFunction.isNetworkConnected()) {
            // When offline, the failure path runs at once, so the activity still gets its
            // GetCategoryFail notification and can leave its progress state.
            GetCategoryFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
            return;
        }

        //请求数据
        Response.ResponseListener<String> getCategoryResponseListener = new Response.ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                RequestResponse<CategoryData> data = CategoryData.analysisResponse(response);

                if (data == null) {
                    // A null parse result and a transport error both fall back to the same fixed
                    // failure text; a server-side failure shows the server's own message.
                    GetCategoryFail("获取分类失败");
                } else if (data.success) {
                    GetCategorySuccess(data.data);
                } else {
                    GetCategoryFail(data.getMessage());
                }
            }

        };
        Response.ErrorListener getCategoryErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GetCategoryFail("获取分类失败");
            }
        };
        NetworkFunction.getRequest("http://api.example/index.php?c=cate&m=all", getCategoryResponseListener,
                getCategoryErrorListener);
    }

    /**
     * Flattens the tree into one list of second-level entries: for list A with children [a1, a2]
     * and list B with null children, the result is [a1, a2]. The list is cleared first so repeated
     * loads do not stack entries, and the activity is notified only after the list is fully
     * rebuilt.
     */
    private static void GetCategorySuccess(CategoryData data) {
        //放入List
        Variable.categoryChildrenList.clear();
        CategoryData.ListEntity[] lists = data.getList();
        for (CategoryData.ListEntity entity : lists) {
            CategoryData.ListEntity.ChildrenEntity[] children = entity.getChildren();
            // Top-level entries without children add nothing.
            if (children != null) {
                for (CategoryData.ListEntity.ChildrenEntity childrenEntity : children) {
                    Variable.categoryChildrenList.add(childrenEntity);
                }
            }
        }

        UpdateFunction.NotifyHandleUIOperate(InitPreferenceActivity.getInstance(), InitPreferenceActivity.GetCategorySuccess);
    }

    /**
     * Shows the message as a toast from whatever thread the listener runs on, then tells the
     * activity to switch out of its loading state.
     */
    private static void GetCategoryFail(String errorMessage) {
        //显示错误信息
        UpdateFunction.ShowToastFromThread(errorMessage);
        //切换进度界面
        UpdateFunction.NotifyHandleUIOperate(InitPreferenceActivity.getInstance(), InitPreferenceActivity.GetCategoryFail);
    }

    /*******************************************************************************************************************
     * 请求用户偏好分类信息所有数据
     ******************************************************************************************************************/
    public static void GetChooseCategory() {
        //网络通信
        if (!NetworkFunction.isNetworkConnected()) {
            GetChooseCategoryFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
            return;
        }

        //请求数据
        Response.ResponseListener<String> getChooseCategoryResponseListener = new Response.ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                RequestResponse<UserCategoryIdData> data = UserCategoryIdData.analysisResponse(response);

                if (data == null) {
                    GetChooseCategoryFail("获取偏好类型失败，请检查网络连接");
                } else if (data.success) {
                    GetChooseCategorySuccess(data.data);
                } else {
                    GetChooseCategoryFail(data.getMessage());
                }
            }

        };
        Response.ErrorListener getChooseCategoryErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GetChooseCategoryFail("获取偏好类型失败，请检查网络连接");
            }
        };
        NetworkFunction.getRequest("http://api.example/index.php?c=cate&m=user", getChooseCategoryResponseListener,
                getChooseCategoryErrorListener);
    }


    /**
     * Parses a colon-joined id string into the sparse array, using the ids as keys and 0 as a
     * placeholder value: "3:7:12" gives keys 3, 7 and 12. A null payload or an empty string
     * returns before the clear, so the previous selection stays and the activity is not notified.
     */
    private static void GetChooseCategorySuccess(UserCategoryIdData data) {
        if (data == null) {
            return;
        }
        //获取用户偏好类别信息
        String cateLv2IdString = data.getCateLv2Id();
        if (CommonFunction.isEmpty(cateLv2IdString)) {
            return;
        }
        String[] ids = cateLv2IdString.split(":");
        //保存用户偏好
        Variable.userChooseCategorySparseArray.clear();
        for (String id : ids) {
            // Each piece is converted with CommonFunction.convertStringToInteger; only the key
            // matters, since the value is always 0.
            Variable.userChooseCategorySparseArray.put(CommonFunction.convertStringToInteger(id), 0);
        }

        // The activity is told only when ids were parsed and stored.
        UpdateFunction.NotifyHandleUIOperate(InitPreferenceActivity.getInstance(), InitPreferenceActivity.GetUserCategorySuccess);
    }

    /**
     * Unlike the other failure handlers, this one only shows a toast and sends no UI notification
     * to the activity.
     */
    public static void GetChooseCategoryFail(String errorMessage) {
        //显示错误信息
        UpdateFunction.ShowToastFromThread(errorMessage);
    }


    /*******************************************************************************************************************
     * 上传用户偏好分类信息
     ******************************************************************************************************************/
    public static void UploadChooseCategoryId(String chooseIdString) {
        //网络通信
        if (!NetworkFunction.isNetworkConnected()) {
            UploadChooseCategoryIdListFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
            return;
        }

        //请求数据
        Response.ResponseListener<String> uploadChooseCategoryIdListResponseListener = new Response.ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                // No data field is read from this reply; only success and message decide the
                // outcome.
                BaseRequestResponse data = BaseRequestResponse.analysisResponse(response, false);

                if (data == null) {
                    UploadChooseCategoryIdListFail("更新偏好失败");
                } else if (data.success) {
                    UploadChooseCategoryIdListSuccess();
                } else {
                    UploadChooseCategoryIdListFail(data.getMessage());
                }
            }

        };
        Response.ErrorListener uploadChooseCategoryIdListErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UploadChooseCategoryIdListFail("更新偏好失败");
            }
        };
        // The id string is appended to the query unchanged, so the caller supplies it already
        // formatted, for example by GetIdList.
        NetworkFunction.getRequest("http://api.example/index.php?c=cate&m=userSave&cateLv2Id=" + chooseIdString,
                uploadChooseCategoryIdListResponseListener, uploadChooseCategoryIdListErrorListener);
    }

    /**
     * Both outcomes of the upload show a toast and post a matching code to InitPreferenceActivity
     * so it can leave its progress view.
     */
    private static void UploadChooseCategoryIdListSuccess() {
        //显示提示信息
        UpdateFunction.ShowToastFromThread("更新偏好成功");
        //切换进度界面
        UpdateFunction.NotifyHandleUIOperate(InitPreferenceActivity.getInstance(), InitPreferenceActivity.UploadChooseCategoryIdListSuccess);
    }

    private static void UploadChooseCategoryIdListFail(String errorMessage) {
        //显示错误信息
        UpdateFunction.ShowToastFromThread(errorMessage);
        //切换进度界面
        UpdateFunction.NotifyHandleUIOperate(InitPreferenceActivity.getInstance(), InitPreferenceActivity.UploadChooseCategoryIdListFail);
    }


    /*******************************************************************************************************************
     * 根据IGeneSparseArray分类，得到其中一个children类中的一个mini类
     ******************************************************************************************************************/
    public static CategoryData.ListEntity.ChildrenEntity GetRandomMiniChildren(TelreNixSparseArray<CategoryData.ListEntity> childMap) {
        // Picks one top-level category at random from the map, then one of its children at random.
        // Returns null for a null or empty map, or when the chosen category has no children; it
        // does not retry another category in that case.
        if (childMap != null) {
            //随机挑选一个类别
            int size = childMap.size();
            if (size > 0) {
                // The random result is used as a position for valueAt, not as a key.
                int chooseChildrenIndex = CommonFunction.getRandomNumber(size);
                return GetRandomMiniChildren(childMap.valueAt(chooseChildrenIndex));
            }
        }

        return null;
    }

    //随机挑选一个MiniChildren类
    private static CategoryData.ListEntity.ChildrenEntity GetRandomMiniChildren(CategoryData.ListEntity listEntity) {
        //随机挑选一个mini类别
        if (listEntity != null && listEntity.getChildren() != null) {
            int size = listEntity.getChildren().length;
            if (size > 0) {
                int chooseMiniChildrenIndex = CommonFunction.getRandomNumber(size);
                return listEntity.getChildren()[chooseMiniChildrenIndex];
            }
        }

        // Reached when the entity or its children array is null, or the array is empty.
        return null;
    }

    /*
     * 得到TypeId列表本地保存格式
     */
    public static String GetSongTypeIdList(TelreNixSparseArray<CategoryData.ListEntity.ChildrenEntity> songTypeSparseArray) {
        // Joins each value's id with semicolons, then strips the final one: values with ids 5 and
        // 9 give "5;9;" and then "5;9". A null array gives an empty string, and so does an empty
        // one, since nothing is appended.
        String songTypeListString;

        if (songTypeSparseArray == null) {
            songTypeListString = "";
        } else {
            int size = songTypeSparseArray.size();
            StringBuilder songTypeListStringBuilder = new StringBuilder();
            for (int i = 0; i < size; ++i) {
                // Ids come from the stored values here, unlike GetIdList, which uses the keys.
                songTypeListStringBuilder.append(songTypeSparseArray.valueAt(i).getId());
                songTypeListStringBuilder.append(";");
            }
            songTypeListString = songTypeListStringBuilder.toString();
            //去掉结尾分号
            if (songTypeListString.endsWith(";")) {
                songTypeListString = songTypeListString.substring(0, songTypeListString.length() - 1);
            }
        }

        return songTypeListString;
    }

    /*
     * 得到ID列表本地保存格式（只适用于SparseArray）
     */
    public static String GetIdList(TelreNixSparseArray<Integer> idSparseArray) {
        // Builds the colon-joined form that GetChooseCategorySuccess splits: keys 3 and 7 give
        // "3:7:" and then "3:7". Values are ignored, and null or empty input yields an empty
        // string.
        String idListString;

        if (idSparseArray == null) {
            idListString = "";
        } else {
            int size = idSparseArray.size();
            StringBuilder idListStringBuilder = new StringBuilder();
            for (int i = 0; i < size; ++i) {
                idListStringBuilder.append(idSparseArray.keyAt(i));
                idListStringBuilder.append(":");
            }
            idListString = idListStringBuilder.toString();
            //去掉结尾:号
            if (idListString.endsWith(":")) {
                idListString = idListString.substring(0, idListString.length() - 1);
            }
        }

        return idListString;
    }

}
