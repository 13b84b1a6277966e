/*
 * Both lists keep the order of speciality.getData(). getRightData must run before getTitlePosSa is
 * read, and each call clears and rebuilds the map, so it only reflects the latest Speciality.
 */
package com.selsaza.mooc.ui.speciality.utils;

import android.util.SparseIntArray;

import com.selsaza.mooc.model.config.Speciality;
import com.selsaza.mooc.ui.speciality.adapter.RightAdapter;
import com.selsaza.mooc.ui.speciality.bean.LeftVo;
import com.selsaza.mooc.ui.speciality.bean.RightVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 把特长列表拆成左侧分类和右侧（分类标题 + 特长）两份数据
 */
public class DataUtil {

    /**
     * 左侧分类的位置 -> 右侧列表里该分类标题的位置，由 getRightData 填写
     */
    private static final SparseIntArray titlePosSa = new SparseIntArray();

    public static List<LeftVo> getLeftData(Speciality speciality) {
        List<LeftVo> list = new ArrayList<>();
        for (Speciality.DataBean bean : speciality.getData()) {
            list.add(new LeftVo(bean.getName()));
        }
        return list;
    }

    public static List<RightVo> getRightData(Speciality speciality) {
        List<RightVo> list = new ArrayList<>();
        titlePosSa.clear();
        List<Speciality.DataBean> data = speciality.getData();
        for (int i = 0; i < data.size(); i++) {
            Speciality.DataBean bean = data.get(i);
            // This is recorded before the title is added, so the value is the title's own index.
            // Example: categories with 2 and 3 children put titles at 0 and 3, giving {0:0, 1:3}.
            titlePosSa.put(i, list.size());
            list.add(new RightVo(0, bean.getName(), RightAdapter.TITLE, i));
            // A category with null children still gets its title row.
            if (bean.getChildren() != null) {
                for (Speciality.ChildrenBean child : bean.getChildren()) {
                    list.add(new RightVo(child.getId(), child.getName(), RightAdapter.CONTENT, i));
                }
            }
        }
        return list;
    }

    /**
     * The same static instance is returned on every call, so a later getRightData changes it for
     * anyone still holding it.
     */
    public static SparseIntArray getTitlePosSa() {
        return titlePosSa;
    }
}
