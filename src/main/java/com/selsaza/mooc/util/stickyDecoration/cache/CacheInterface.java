package com.selsaza.mooc.util.stickyDecoration.cache;

/**
 * 缓存接口
 */
public interface CacheInterface<T> {


    /**
     * 得到ItemDecoration缓存
     *
     * @param position 唯一的位置，这里默认为组id
     * @return DecorationCache 中的一个对象（类型为T）
     */
    T get(int position);

    /**
     * 放置新的缓存
     *
     * @param comparePosition 唯一的位置，这里默认为组id
     * @param decorationCache 中的一个对象（类型为T）
     */
    void put(int comparePosition, T decorationCache);

    /**
     * 清空缓存
     */
    void clean();

    /**
     * 移除单个ItemDecoration缓存
     *
     * @param comparePosition 唯一的位置，这里默认为组id
     */

    void remove(int comparePosition);

}
