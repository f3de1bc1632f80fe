package com.ixrovo.aidemedical.v7.utils;

/**
 * 位运算帮助类
 */

public class BitwiseOperateUtil {
    /**
     * 获取指定位的值，最低位计为1
     * 使用方法,例如第二位:getBit(target,2)
     *
     * @param target   待操作的数值对象
     * @param position 位的索引(1-32)
     * @return
     */
    int getBit(int target, int position) {
        // Shifts the wanted bit down to bit 0 and keeps it. Example: getBit(6, 2) is (6 >> 1) & 1
        // = 1.
        return (target >> (position - 1)) & 0x01;
    }

    /**
     * 获得最高位置
     *
     * @param target
     * @return
     */
    private int getTopSixteen(int target) {
        return target >> 16;
    }

    /**
     * 获得中间位置
     *
     * @param target
     * @return
     */
    private int getMidEight(int target) {
        return getMattissaEight(target >> 8);
    }

    /**
     * 获得尾巴处的八位
     *
     * @param target
     * @return
     */
    private int getMattissaEight(int target) {
        return target & 0xff;
    }

    /**
     * 获取source，由高位、中间八位、尾部八位拼合而成
     *
     * @param top
     * @param mid
     * @param mattissa
     * @return
     */
    public static int calSourceFromMask(int top, int mid, int mattissa) {
        // Inputs are not masked, so mid and mattissa must stay within 0 to 255 or they spill into
        // higher fields. Example: (1, 2, 3) gives 0x010203.
        return (top << 16) | (mid << 8) | (mattissa);
    }
}
