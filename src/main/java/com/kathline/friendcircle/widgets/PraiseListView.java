/*
 * Renders the people who liked as a single text: a heart prefix, then each name as a
 * ClickableSpan, separated by commas. Each span keeps its own index, so a tap reports the position
 * in the list given to setDatas. The LinkMovementMethod set in the constructor is what delivers
 * those taps.
 */
package com.kathline.friendcircle.widgets;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.kathline.friendcircle.bean.FavoriteItem;

import java.util.List;

/**
 * 点赞人姓名列表：“♥ 甲, 乙”，点姓名回调其位置
 */
public class PraiseListView extends AppCompatTextView {

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setDatas(List<FavoriteItem> datas) {
        // An empty list leaves only the prefix.
        SpannableStringBuilder builder = new SpannableStringBuilder("♥ ");
        for (int i = 0; i < datas.size(); i++) {
            // A separator goes before every name except the first, so two names give "♥ A, B",
            // with spans over characters 2..3 and 5..6.
            if (i > 0) {
                builder.append(", ");
            }
            final int position = i;
            int start = builder.length();
            builder.append(datas.get(i).getUser().getName());
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(position);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Only the colour is set, so ClickableSpan's default underline is not applied.
                    ds.setColor(0xFF375793);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
    }
}
