/*
 * Splits a width into near-equal integer parts that sum exactly to the total.
 */
package com.solnevik.calendar.almanac.month.util;

import java.util.ArrayList;
import java.util.List;

/**
 * view 工具类
 */

public class ViewUtil {

    /**
     * 业务平均宽度，均分后的宽度
     * @param totalWidth        总宽度
     * @param size              控件的个数
     */
    public static List<Integer> getItemWidths(int totalWidth, int size) {
        int item = totalWidth / size;
        int mod = totalWidth % size;
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // The remainder goes one unit at a time to the first items: 10 over 3 gives 4, 3, 3. A
            // size of zero throws ArithmeticException above.
            result.add(item + (mod > 0 ? 1 : 0));
            mod--;
        }
        return result;
    }
}
