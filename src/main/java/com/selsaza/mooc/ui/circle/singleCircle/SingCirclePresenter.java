/*
 * Loads one circle post from the server and turns it into the CircleItem shape that the
 * friend-circle widgets display. getInfo posts the id, parses the JSON reply into CircleSingleInfo
 * and copies its fields. It maps the numeric study type to a type name and builds the User,
 * PhotoInfo, FavoriteItem and CommentItem lists, marking each user as self when their id matches
 * the logged-in user. The finished item reaches the view through updateInfo from inside the
 * request callback.
 */
package com.selsaza.mooc.ui.circle.singleCircle;

import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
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
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

public class SingCirclePresenter extends BasePresenter implements SingCircleContract.Presenter {

    /**
     * Both fields are set once in the constructor, and activity is read from the view there, so
     * the view must already be able to return its activity when the presenter is created.
     */
    SingCircleContract.View view;
    BaseActivity activity;

    public SingCirclePresenter(SingCircleContract.View view) {
        this.view = view;
        this.activity = view.getBaseActivity();
    }

    @Override
    public void getInfo(String id) {
        // The post id is sent as the study_id form parameter, and the response body is read as a
        // plain string and parsed by hand below.
        PostRequest<String> postRequest = OkGo.<String>post("https://api-server.app.example/Study/studyAllInfo")
                .params("study_id", id);

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                LogUtil.i("onSucceed: " + json);

                CircleSingleInfo result = GsonUtil.fromJson(json, CircleSingleInfo.class);
                // If parsing yields null, the callback returns early and the view receives
                // nothing.
                if (result == null) {
                    return;
                }

                // Only a code of 1 builds an item; any other code is dropped without calling the
                // view.
                if (result.getCode() == 1) {
                    CircleSingleInfo.DataBean dataBean = result.getData();
                    CircleItem<CircleSingleInfo.DataBean> itemBean = new CircleItem<>();
                    itemBean.setId(dataBean.getStudy_id());
                    itemBean.setCustomer_id(dataBean.getCustomer_id());
                    itemBean.setUser_name(dataBean.getUser_name());
                    itemBean.setContent(dataBean.getContent());
                    itemBean.setCreateTime(dataBean.getCreate_time());
                    String type = "unknown";
                    // Maps the server's numeric type string to a type name, so "2" becomes image;
                    // a code not listed here, such as "4", leaves type as unknown.
                    switch (dataBean.getStudy_type()) {
                        case "1":
                            //文字
                            type = "text";
                            break;
                        case "2":
                            //图片
                            type = "image";
                            break;
                        case "3":
                            //视频
                            type = "video";
                            break;
                        case "12":
                            //（公众号）文章
                            type = "official_account_article";
                            break;
                        case "13":
                            //（公众号）单个视频
                            type = "official_account_video";
                            break;
                        case "14":
                            //（公众号）系列课程
                            type = "official_account_series_course";
                            break;
                    }

                    itemBean.setType(type);
                    itemBean.setVideoUrl(dataBean.getVideo_url());
                    itemBean.setVideoImgUrl(dataBean.getVideo_thumb_url());
                    itemBean.setLinkImg(dataBean.getCover_url());
                    itemBean.setLinkTitle(dataBean.getName());
                    itemBean.setIs_follow(dataBean.getIs_follow());
                    itemBean.setIs_friend(dataBean.getIs_friend());
                    itemBean.setHands_num(dataBean.getHands_num());
                    itemBean.setFans_num(dataBean.getFans_num());
                    // The raw data bean is kept as the item's extra, so the view can still reach
                    // fields that are not copied above.
                    itemBean.setExtra(dataBean);

                    // Concatenating the author id with "" turns it into a string, so it compares
                    // as text against the logged-in user's id; the same text form becomes the User
                    // id.
                    boolean isSelf = ConstantRequest.getUser(activity).getId().equals(dataBean.getCustomer_id() + "");
                    User user = new User(dataBean.getCustomer_id() + "", dataBean.getCustomer_name(), dataBean.getAvatar_url(),
                            isSelf);
                    itemBean.setUser(user);

                    List<PhotoInfo> photos = new ArrayList<>();
                    // Pictures, likes and comments are each copied into new lists in the server's
                    // order, one entry per element.
                    for (CircleSingleInfo.DataBean.PictureListBean bean : dataBean.getPicture_list()) {
                        photos.add(new PhotoInfo(bean.getPic_url(), bean.getThumbnail_pic_url()));
                    }
                    itemBean.setPhotos(photos);

                    List<FavoriteItem> favoriteItems = new ArrayList<>();
                    for (CircleSingleInfo.DataBean.HandsListBean bean : dataBean.getHands_list()) {
                        FavoriteItem tempItem = new FavoriteItem();
                        tempItem.setId(bean.getCustomer_id());

                        // Unlike the author check, liker and commenter ids are compared as
                        // returned, without conversion.
                        boolean isFavSelf = ConstantRequest.getUser(activity).getId().equals(bean.getCustomer_id());
                        User tempUser = new User(bean.getCustomer_id(), bean.getCustomer_name(), bean.getAvatar_url(),
                                isFavSelf);
                        tempItem.setUser(tempUser);
                        favoriteItems.add(tempItem);
                    }
                    itemBean.setFavoriters(favoriteItems);

                    List<CommentItem> comments = new ArrayList<>();
                    for (CircleSingleInfo.DataBean.CommentListBean bean : dataBean.getComment_list()) {
                        CommentItem tempItem = new CommentItem();
                        tempItem.setId(bean.getComment_id());
                        tempItem.setContent(bean.getContent());

                        boolean isCommentSelf = ConstantRequest.getUser(activity).getId().equals(bean.getCustomer_id());
                        User tempUser = new User(bean.getCustomer_id(), bean.getCustomer_name(), bean.getAvatar_url(),
                                isCommentSelf);
                        // Each comment also gets a reply target built from the parent customer
                        // fields, with no avatar URL and its own self flag checked against the
                        // logged-in user.
                        boolean isToUserSelf = ConstantRequest.getUser(activity).getId().equals(bean.getParent_customer_id());
                        User toUser = new User(bean.getParent_customer_id(), bean.getParent_customer_name(), "",
                                isToUserSelf);
                        tempItem.setUser(tempUser);
                        tempItem.setToReplyUser(toUser);
                        comments.add(tempItem);
                    }
                    itemBean.setComments(comments);

                    // The view is updated from the network callback, once per successful fetch.
                    view.updateInfo(itemBean);
                }
            }
        });
    }
}
