/*
 * Holds the emoji as four pairs of parallel arrays, each drawable id matched by index to the
 * bracketed text token for it. Pages 0 to 2 hold 28 entries each, laid out as four source lines of
 * seven, and page 3 holds the remaining 21, so the drawables run from f000 to f104 without a gap.
 * Any page's icons and names must keep the same length and order, or a tap would insert the token
 * of a different face.
 */
package unnamed;

import com.cloud.habit.R;

/**
 * The emoji of EmojiView, four pages of them: page n shows the drawables iconsN, and a tap on one
 * puts the text namesN at the same index into the edit text. The order is the classic QQ face set,
 * f000 to f104.
 */
public class EmojiData {
    /**
     * 28 ids, f000 to f027; the length must stay equal to names0's or an index valid in one array
     * would miss the other.
     */
    public static int[] icons0 = {
            R.drawable.f000, R.drawable.f001, R.drawable.f002, R.drawable.f003, R.drawable.f004, R.drawable.f005, R.drawable.f006,
            R.drawable.f007, R.drawable.f008, R.drawable.f009, R.drawable.f010, R.drawable.f011, R.drawable.f012, R.drawable.f013,
            R.drawable.f014, R.drawable.f015, R.drawable.f016, R.drawable.f017, R.drawable.f018, R.drawable.f019, R.drawable.f020,
            R.drawable.f021, R.drawable.f022, R.drawable.f023, R.drawable.f024, R.drawable.f025, R.drawable.f026, R.drawable.f027
    };
    /**
     * Each token is a word wrapped in square brackets; entry i is the text for icons0[i], so
     * adding or moving one entry means doing the same in icons0.
     */
    public static String[] names0 = {
            "[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]",
            "[闭嘴]", "[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]", "[呲牙]",
            "[惊讶]", "[难过]", "[酷]", "[冷汗]", "[抓狂]", "[吐]", "[偷笑]",
            "[可爱]", "[白眼]", "[傲慢]", "[饥饿]", "[困]", "[惊恐]", "[流汗]"
    };

    /**
     * Page 1 picks up the numbering where page 0 stopped: f028 to f055, again 28 entries.
     */
    public static int[] icons1 = {
            R.drawable.f028, R.drawable.f029, R.drawable.f030, R.drawable.f031, R.drawable.f032, R.drawable.f033, R.drawable.f034,
            R.drawable.f035, R.drawable.f036, R.drawable.f037, R.drawable.f038, R.drawable.f039, R.drawable.f040, R.drawable.f041,
            R.drawable.f042, R.drawable.f043, R.drawable.f044, R.drawable.f045, R.drawable.f046, R.drawable.f047, R.drawable.f048,
            R.drawable.f049, R.drawable.f050, R.drawable.f051, R.drawable.f052, R.drawable.f053, R.drawable.f054, R.drawable.f055
    };
    /**
     * Parallel to icons1 by index: names1[0] goes with f028 and names1[27] with f055.
     */
    public static String[] names1 = {
            "[憨笑]", "[大兵]", "[奋斗]", "[咒骂]", "[疑问]", "[嘘]", "[晕]",
            "[折磨]", "[衰]", "[骷髅]", "[敲打]", "[再见]", "[擦汗]", "[抠鼻]",
            "[鼓掌]", "[糗大了]", "[坏笑]", "[左哼哼]", "[右哼哼]", "[哈欠]", "[鄙视]",
            "[委屈]", "[快哭了]", "[阴险]", "[亲亲]", "[吓]", "[可怜]", "[菜刀]"
    };

    /**
     * f056 to f083, 28 entries, the third full page.
     */
    public static int[] icons2 = {
            R.drawable.f056, R.drawable.f057, R.drawable.f058, R.drawable.f059, R.drawable.f060, R.drawable.f061, R.drawable.f062,
            R.drawable.f063, R.drawable.f064, R.drawable.f065, R.drawable.f066, R.drawable.f067, R.drawable.f068, R.drawable.f069,
            R.drawable.f070, R.drawable.f071, R.drawable.f072, R.drawable.f073, R.drawable.f074, R.drawable.f075, R.drawable.f076,
            R.drawable.f077, R.drawable.f078, R.drawable.f079, R.drawable.f080, R.drawable.f081, R.drawable.f082, R.drawable.f083
    };
    /**
     * Parallel to icons2; names2[i] goes with drawable f(56 + i), e.g. names2[27] with f083.
     */
    public static String[] names2 = {
            "[西瓜]", "[啤酒]", "[篮球]", "[乒乓]", "[咖啡]", "[饭]", "[猪头]",
            "[玫瑰]", "[凋谢]", "[示爱]", "[爱心]", "[心碎]", "[蛋糕]", "[闪电]",
            "[炸弹]", "[刀]", "[足球]", "[瓢虫]", "[便便]", "[月亮]", "[太阳]",
            "[礼物]", "[拥抱]", "[强]", "[弱]", "[握手]", "[胜利]", "[抱拳]"
    };

    /**
     * The last page is shorter: 21 ids, f084 to f104, so code laying out a page cannot assume 28
     * cells here.
     */
    public static int[] icons3 = {
            R.drawable.f084, R.drawable.f085, R.drawable.f086, R.drawable.f087, R.drawable.f088, R.drawable.f089, R.drawable.f090,
            R.drawable.f091, R.drawable.f092, R.drawable.f093, R.drawable.f094, R.drawable.f095, R.drawable.f096, R.drawable.f097,
            R.drawable.f098, R.drawable.f099, R.drawable.f100, R.drawable.f101, R.drawable.f102, R.drawable.f103, R.drawable.f104
    };
    /**
     * 21 tokens matching icons3; two of them use Latin letters, still inside brackets like the
     * rest.
     */
    public static String[] names3 = {
            "[勾引]", "[拳头]", "[差劲]", "[爱你]", "[NO]", "[OK]", "[爱情]",
            "[飞吻]", "[跳跳]", "[发抖]", "[怄火]", "[转圈]", "[磕头]", "[回头]",
            "[跳绳]", "[挥手]", "[激动]", "[街舞]", "[献吻]", "[左太极]", "[右太极]"
    };
}
