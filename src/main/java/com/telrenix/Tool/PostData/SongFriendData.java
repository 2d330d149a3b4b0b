package com.telrenix.Tool.PostData;

import com.telrenix.Tool.Function.CommonFunction;

/**
 * The relation of the current user to a song friend, posted as JSON to /api/UsersFriends/Post
 * (Id 0, the server answers the new id) and /Put (the known Id).
 */
public class SongFriendData {
    protected int Id;
    protected int UserId = CommonFunction.getUserId();
    protected int FriendId;
    protected int Relation;

    public SongFriendData(int id, int friendId, int relation) {
        Id = id;
        FriendId = friendId;
        Relation = relation;
    }
}
