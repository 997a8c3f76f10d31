/*
 * Describes one check-in entry and maps its 1-based index onto a cycle of 60 background images.
 * Each image row gives its size and an icon position, which are scaled to the drawn width. Index
 * 61 wraps back to row 1.
 */
package unnamed;

import android.content.Context;

import com.cloud.habit.Application;

public class SignItem extends BaseModel {
    public static final long serialVersionUID = -110353186219162920L;

    /**
     * Each row is measured on the same 1242-wide base. The image resource name is built from the
     * row number, so its order must match the drawables numbered sign_list_1 to sign_list_60.
     */
    public static final int[][] SIGN_RES_DATA = new int[][]{// w,h,x,y
            {1242, 370, 344, 60},// 1
            {1242, 330, 240, 90},// 2
            {1242, 281, 277, 32},// 3
            {1242, 168, 521, 0},// 4
            {1242, 140, 780, 0},// 5
            {1242, 180, 550, 16},// 6
            {1242, 241, 302, 92},// 7
            {1242, 231, 328, 28},// 8
            {1242, 200, 567, 44},// 9
            {1242, 241, 885, 58},// 10
            {1242, 311, 1064, 117},// 11
            {1242, 265, 1020, 20},// 12
            {1242, 161, 820, 0},// 13
            {1242, 140, 416, 10},// 14
            {1242, 242, 165, 72},// 15
            {1242, 215, 393, 23},// 16
            {1242, 240, 684, 70},// 17
            {1242, 228, 923, 44},// 18
            {1242, 191, 761, 0},// 19
            {1242, 169, 330, 23},// 20
            {1242, 300, 197, 111},// 21
            {1242, 330, 190, 89},// 22
            {1242, 270, 284, 48},// 23
            {1242, 131, 426, 0},// 24
            {1242, 136, 788, 3},// 25
            {1242, 263, 1080, 56},// 26
            {1242, 333, 1050, 104},// 27
            {1242, 240, 950, 33},// 28
            {1242, 196, 755, 0},// 29
            {1242, 270, 524, 105},// 30
            {1242, 282, 354, 89},// 31
            {1242, 251, 639, 69},// 32
            {1242, 270, 788, 68},// 33
            {1242, 300, 872, 100},// 34
            {1242, 261, 872, 57},// 35
            {1242, 215, 737, 12},// 36
            {1242, 161, 437, 10},// 37
            {1242, 240, 207, 99},// 38
            {1242, 252, 297, 51},// 39
            {1242, 212, 525, 17},// 40
            {1242, 261, 792, 75},// 41
            {1242, 196, 828, 0},// 42
            {1242, 148, 519, 3},// 43
            {1242, 321, 197, 126},// 44
            {1242, 332, 285, 113},// 45
            {1242, 340, 308, 102},// 46
            {1242, 300, 132, 60},// 47
            {1242, 200, 468, 27},// 48
            {1242, 270, 789, 109},// 49
            {1242, 252, 990, 39},// 50
            {1242, 240, 675, 51},// 51
            {1242, 280, 383, 70},// 52
            {1242, 360, 392, 63},// 53
            {1242, 291, 725, 74},// 54
            {1242, 270, 915, 86},// 55
            {1242, 300, 723, 38},// 56
            {1242, 220, 378, 42},// 57
            {1242, 240, 96, 70},// 58
            {1242, 301, 381, 117},// 59
            {1242, 263, 511, 50},// 60
    };

    public HabitInfo habit;// 习惯信息
    public int index;// 签到序号
    public boolean current;// 是否是当前签到
    public boolean signed;// 是否签到

    public int getBackgroundResId() {
        Context cxt = Application.instance;
        // Index 61 gives (60 % 60) + 1 = 1, so the name is sign_list_1. An index below 1 gives 0
        // or less, which names no image in the set, and getIdentifier then returns 0.
        int resId = cxt.getResources().getIdentifier(StrHelper.newBuilder("sign_list_").append((index - 1) % SIGN_RES_DATA.length + 1).toString(), "drawable", cxt.getPackageName());
        return resId;
    }

    public float getBackgroundAspect() {
        // For index 1 the row is {1242, 370, ...}, so the aspect is 370 / 1242 ≈ 0.298, which is
        // height over width. Index 0 gives a row of -1 and throws, so index must be at least 1.
        int[] data = SIGN_RES_DATA[(index - 1) % SIGN_RES_DATA.length];
        return data[1] * 1F / data[0];
    }

    public int[] getIconLocation(int maxWidth) {
        int[] data = SIGN_RES_DATA[(index - 1) % SIGN_RES_DATA.length];
        // The stored x and y are scaled by maxWidth / 1242. For row 1 with maxWidth 621, the
        // result is {172, 30}; the int cast truncates.
        return new int[]{(int) (data[2] * 1.0 / data[0] * maxWidth), (int) (data[3] * 1.0 / data[0] * maxWidth)};
    }

}
