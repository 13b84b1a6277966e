/*
 * Gold reward panel for the chat input area: eight buttons each post a reward of a fixed amount
 * for a course to the server, and a confirmed reply tells the registered InputPanelListener to
 * show the gold along with a matching animation file. The course id and reward type come in
 * through newInstance arguments and are read back in onCreate. Cancel closes the panel through the
 * chat layout's input layout.
 */
package com.selsaza.mooc.ui.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.ui.microLecture.video.InputPanelListener;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.qcloud.tim.uikit.modules.chat.base.BaseInputFragment;

import org.json.JSONObject;

public class MoneyFragment extends BaseInputFragment {
    private InputPanelListener inputPanelListener;
    private int course_id;
    private int type;


    /**
     * Stores course_id under "course_id" and type under "reward_type"; onCreate reads the same
     * keys, so the two methods have to stay in step.
     */
    public static MoneyFragment newInstance(int course_id, int type) {
        MoneyFragment fragment = new MoneyFragment();
        Bundle args = new Bundle();
        args.putInt("course_id", course_id);
        args.putInt("reward_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments both values stay 0 and are still sent with every reward.
        if (getArguments() != null) {
            course_id = getArguments().getInt("course_id");
            type = getArguments().getInt("reward_type");
        }
    }

    /**
     * Optional; while it is null a confirmed reward produces no visible effect.
     */
    public void setInputPanelListener(InputPanelListener inputPanelListener) {
        this.inputPanelListener = inputPanelListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.test_chat_input_money_fragment,container,false);
        LinearLayout llGold1 = baseView.findViewById(R.id.ll_gold_1);
        LinearLayout llGold2 = baseView.findViewById(R.id.ll_gold_2);
        LinearLayout llGold3 = baseView.findViewById(R.id.ll_gold_3);
        LinearLayout llGold4 = baseView.findViewById(R.id.ll_gold_4);
        LinearLayout llGold5 = baseView.findViewById(R.id.ll_gold_5);
        LinearLayout llGold6 = baseView.findViewById(R.id.ll_gold_6);
        LinearLayout llGold7 = baseView.findViewById(R.id.ll_gold_7);
        LinearLayout llGold8 = baseView.findViewById(R.id.ll_gold_8);

        llGold1.setOnClickListener(listener);
        llGold2.setOnClickListener(listener);
        llGold3.setOnClickListener(listener);
        llGold4.setOnClickListener(listener);
        llGold5.setOnClickListener(listener);
        llGold6.setOnClickListener(listener);
        llGold7.setOnClickListener(listener);
        llGold8.setOnClickListener(listener);

        TextView tvCancel = baseView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the custom panel from the input layout before calling switchMore, both
                // with null.
                getChatLayout().getInputLayout().replaceMoreInput(null);
                getChatLayout().getInputLayout().switchMore(null);
            }
        });

        return baseView;
    }

    /**
     * The field initializer runs when the fragment is constructed, so the listener already exists
     * when onCreateView attaches it to the buttons.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Buttons one to eight map to 1, 5, 10, 20, 50, 100, 200 and 500 gold, and each is
            // paired with the animation file named after its amount.
            switch (view.getId()) {
                case R.id.ll_gold_1:

                    reward(course_id, type, 1, "gold_1.svga");
                    break;
                case R.id.ll_gold_2:

                    reward(course_id, type, 5, "gold_5.svga");

                    break;
                case R.id.ll_gold_3:

                    reward(course_id, type, 10, "gold_10.svga");


                    break;
                case R.id.ll_gold_4:

                    reward(course_id, type, 20, "gold_20.svga");
                    break;
                case R.id.ll_gold_5:
                    reward(course_id, type, 50, "gold_50.svga");

                    break;
                case R.id.ll_gold_6:

                    reward(course_id, type, 100, "gold_100.svga");


                    break;
                case R.id.ll_gold_7:

                    reward(course_id, type, 200, "gold_200.svga");

                    break;
                case R.id.ll_gold_8:

                    reward(course_id, type, 500, "gold_500.svga");
                    break;


            }
        }
    };

    private void reward(int businessId, int type, int gold, String svgaUrl) {

        // Posts the reward with type, with business_id set to the course id and with order_amount
        // set to the gold count.
        PostRequest request = OkGo.post("https://api-server.example/Transaction/reward")
                .params("type", type)
                .params("business_id", businessId)
                .params("order_amount", gold);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                LogUtil.i("onSucceed: " + data);
                try {
                    JSONObject obj = new JSONObject(data);
                    int code = obj.getInt("code");
                    String message = obj.getString("message");
                    // Codes 4, 2 and -2 are all handled as going ahead, and the listener gets the
                    // amount and the animation name; for example ll_gold_3 answered with code 2
                    // calls sendGold(10, "gold_10.svga"). Any other code shows the server's
                    // message instead.
                    if(code == 4 || code == 2|| code == -2){
                        if(inputPanelListener!=null){
                            inputPanelListener.sendGold(gold,svgaUrl);
                        }
                    }else{
                        ToastUtils.showShortToast(mContext,message);
                    }

                } catch (Exception e) {
                    // A body that is not JSON, or that lacks code or message, ends up here and
                    // shows the generic error text.
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                }
            }
        });
    }
}
