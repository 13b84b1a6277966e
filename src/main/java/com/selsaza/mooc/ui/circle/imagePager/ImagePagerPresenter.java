/*
 * Fetches one study post by id from the server, rebuilds it as a CircleItem with its author,
 * photos, likes and comments, and passes it to the view. The constructor takes the view and keeps
 * the activity it returns, which the network callback uses to read the signed-in user so each user
 * it builds can be flagged as the current one. The view is updated only from the success callback,
 * and only when the reply parses and reports code 1. modelA2B is a static helper that copies a
 * model into another class through JSON.
 */
package com.selsaza.mooc.ui.circle.imagePager;

import android.util.Log;

import com.google.gson.Gson;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.model.CircleInfo;
import com.selsaza.mooc.model.CircleSingleInfo;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LogUtil;
import com.kathline.friendcircle.bean.CircleItem;
import com.kathline.friendcircle.bean.CommentItem;
import com.kathline.friendcircle.bean.FavoriteItem;
import com.kathline.friendcircle.bean.PhotoInfo;
import com.kathline.friendcircle.bean.User;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerPresenter extends BasePresenter implements ImagePagerContract.Presenter {
    private static final String TAG = ImagePagerPresenter.class.getSimpleName();

    /**
     * Taken from the view at construction; read only inside the callback to look up the signed-in
     * user.
     */
    BaseActivity activity;
    ImagePagerContract.View view;

    public ImagePagerPresenter(ImagePagerContract.View view) {
        this.view = view;
        this.activity = view.getBaseActivity();
    }

    @Override
    public void getInfo(String id) {
        // The request runs asynchronously, and its result reaches the presenter only through the
        // StringCallback below.
        OkGo.<String>post("https://api.example/Study/studyAllInfo")
                .params("study_id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String data = response.body();
                        LogUtil.i("onSucceed: " + data);
                        CircleSingleInfo signleInfo = GsonUtil.fromJson(data, CircleSingleInfo.class);
                        // Code 1 marks a usable reply; a body that fails to parse or any other
                        // code leaves the view as it was.
                        if (signleInfo != null && signleInfo.getCode() == 1) {
                            CircleSingleInfo.DataBean dataBean = signleInfo.getData();
                            CircleItem circleItem = new CircleItem();
                            // The same post is also copied into the list model's DataBean through
                            // JSON and stored as the item's extra; fields match by JSON name, so
                            // any field missing from the source stays at its default.
                            CircleInfo.DataBean dataBeanX = modelA2B(dataBean, CircleInfo.DataBean.class);
                            circleItem.setId(dataBean.getStudy_id());
                            circleItem.setCustomer_id(dataBean.getCustomer_id());
                            circleItem.setUser_name(dataBean.getUser_name());
                            circleItem.setContent(dataBean.getContent());
                            circleItem.setCreateTime(dataBean.getCreate_time());
                            circleItem.setType(dataBean.getStudy_type());
                            circleItem.setVideoUrl(dataBean.getVideo_url());
                            circleItem.setVideoImgUrl(dataBean.getVideo_thumb_url());
                            circleItem.setIs_follow(dataBean.getIs_follow());
                            circleItem.setIs_friend(dataBean.getIs_friend());
                            circleItem.setHands_num(dataBean.getHands_num());
                            circleItem.setFans_num(dataBean.getFans_num());
                            circleItem.setExtra(dataBeanX);
                            // The author id is turned into a string by concatenation, and the last
                            // argument is true when the author is the signed-in user.
                            User user2 = new User(dataBean.getCustomer_id() + "", dataBean.getCustomer_name(), dataBean.getAvatar_url(),  ConstantRequest.getUser(activity).getId().equals(dataBean.getCustomer_id()));
                            circleItem.setUser(user2);

                            List<PhotoInfo> photos = new ArrayList<>();
                            List<CircleSingleInfo.DataBean.PictureListBean> pictureList = dataBean.getPicture_list();
                            // Photos keep the server's order, each pairing a full picture URL with
                            // its thumbnail URL.
                            for (CircleSingleInfo.DataBean.PictureListBean pictureListBean : pictureList) {
                                photos.add(new PhotoInfo(pictureListBean.getPic_url(), pictureListBean.getThumbnail_pic_url()));
                            }
                            circleItem.setPhotos(photos);

                            List<FavoriteItem> favoriteItems = new ArrayList<>();
                            List<CircleSingleInfo.DataBean.HandsListBean> hands_list = dataBean.getHands_list();
                            for (CircleSingleInfo.DataBean.HandsListBean handsListBean : hands_list) {
                                FavoriteItem favoriteItem = new FavoriteItem();
                                favoriteItem.setId(handsListBean.getCustomer_id());
                                // A like is marked as the current user's when its customer id
                                // equals the signed-in user's id.
                                boolean isMe = ConstantRequest.getUser(activity).getId().equals(handsListBean.getCustomer_id());
                                favoriteItem.setUser(new User(handsListBean.getCustomer_id(), handsListBean.getCustomer_name(), handsListBean.getAvatar_url(), isMe));
                                favoriteItems.add(favoriteItem);
                            }
                            circleItem.setFavoriters(favoriteItems);

                            List<CommentItem> commentItems = new ArrayList<>();
                            List<CircleSingleInfo.DataBean.CommentListBean> comment_list = dataBean.getComment_list();
                            for (CircleSingleInfo.DataBean.CommentListBean commentItem : comment_list) {
                                CommentItem commentItem1 = new CommentItem();
                                commentItem1.setId(commentItem.getComment_id());
                                commentItem1.setContent(commentItem.getContent());
                                boolean isMe = ConstantRequest.getUser(activity).getId().equals(commentItem.getCustomer_id());
                                User user = new User(commentItem.getCustomer_id(), commentItem.getCustomer_name(), commentItem.getAvatar_url(), isMe);
                                // The reply target is built from the parent comment's id and name
                                // with an empty avatar, and is flagged as the current user by the
                                // same id check.
                                boolean isMeTo = ConstantRequest.getUser(activity).getId().equals(commentItem.getParent_customer_id());
                                User userTo = new User(commentItem.getParent_customer_id(), commentItem.getParent_customer_name(), "", isMeTo);
                                commentItem1.setUser(user);
                                commentItem1.setToReplyUser(userTo);
                                commentItems.add(commentItem1);
                            }
                            circleItem.setComments(commentItems);
                            // The view receives the item only after the photo, like and comment
                            // lists have all been filled.
                            view.updateInfo(circleItem);
                        }
                    }
                });
    }

    // Converts one model type into another by round-tripping it through JSON
    public static <A, B> B modelA2B(A a, Class<B> bClass) {
        // Gson serializes the source and then parses that JSON as bClass. For example, a source
        // whose JSON has study_id fills study_id in the target if the target declares it. Any
        // exception is logged and null is returned.
        B b = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(a);
            b = gson.fromJson(json, bClass);
            Log.d(TAG, "modelA2B A=" + a.getClass() + " B=" + bClass + " 转换后=" + b);
        } catch (Exception e) {
            Log.e(TAG, "modelA2B Exception=" + a.getClass() + " " + bClass + " " + e.getMessage());
        }
        return b;
    }
}
