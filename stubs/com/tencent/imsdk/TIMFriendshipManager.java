/*
 * Stand-in for the Tencent IM SDK's TIMFriendshipManager: profiles, friends, friend requests and the black
 * list of the logged-in account, kept by the in-process IM cloud stand-in (ImCloud).
 */
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendPendencyRequest;
import com.tencent.imsdk.friendship.TIMFriendPendencyResponse;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResponse;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.HashMap;
import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> cb) {
        ImCloud.getSelfProfile(cb);
    }

    /** The logged-in account's profile at once, or null when nobody is logged in. */
    public TIMUserProfile querySelfProfile() {
        return ImCloud.selfProfile();
    }

    /** Keys: Tag_Profile_IM_Nick, _SelfSignature, _Image, _Location, _AllowType (AllowType_Type_*). */
    public void modifySelfProfile(HashMap<String, Object> values, TIMCallBack cb) {
        ImCloud.modifySelfProfile(values, cb);
    }

    /** The profile the SDK holds for a user, at once. */
    public TIMUserProfile queryUserProfile(String identifier) {
        return ImCloud.queryProfile(identifier);
    }

    /** The logged-in account's friend entry for a user, at once; null when not a friend. */
    public TIMFriend queryFriend(String identifier) {
        return ImCloud.queryFriend(identifier);
    }

    public void getUsersProfile(List<String> identifiers, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> cb) {
        ImCloud.usersProfile(identifiers, cb);
    }

    /**
     * Result 0 when the peer takes anyone (now friends both ways), 30539 when the peer must confirm
     * (a request waits in the peer's pendency list), 30001 already friends, 30515/30525 black list,
     * 30516 the peer takes nobody.
     */
    public void addFriend(TIMFriendRequest request, TIMValueCallBack<TIMFriendResult> cb) {
        ImCloud.addFriend(request, cb);
    }

    /** delType 1 removes the friend from my list only, 2 from both lists. */
    public void deleteFriends(List<String> identifiers, int delType, TIMValueCallBack<List<TIMFriendResult>> cb) {
        ImCloud.deleteFriends(identifiers, delType, cb);
    }

    /** Answers a friend request sent to the logged-in account. */
    public void doResponse(TIMFriendResponse response, TIMValueCallBack<TIMFriendResult> cb) {
        ImCloud.doResponse(response, cb);
    }

    public void getPendencyList(TIMFriendPendencyRequest request, TIMValueCallBack<TIMFriendPendencyResponse> cb) {
        ImCloud.pendencyList(request.getTimPendencyGetType(), cb);
    }

    public void getFriendList(TIMValueCallBack<List<TIMFriend>> cb) {
        ImCloud.friendList(cb);
    }

    public void getBlackList(TIMValueCallBack<List<TIMFriend>> cb) {
        ImCloud.blackList(cb);
    }

    /** Also ends the friendship with each of them. */
    public void addBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        ImCloud.changeBlackList(identifiers, true, cb);
    }

    public void deleteBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        ImCloud.changeBlackList(identifiers, false, cb);
    }
}
