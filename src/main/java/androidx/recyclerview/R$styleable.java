/*
 * Holds integer resource IDs for styled attributes. Each int array lists the attribute IDs of one
 * styleable, and the RecyclerView_ constants are positions within the RecyclerView array, used to
 * read values from attributes obtained with that array.
 */
package androidx.recyclerview;

public final class R$styleable {
    /**
     * Indexes run from 0 to 11, one per entry of the twelve-element RecyclerView array below, and
     * android_orientation is 0 because its ID comes first there.
     */
    public static final int RecyclerView_android_clipToPadding = 1;
    public static final int RecyclerView_android_descendantFocusability = 2;
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_fastScrollEnabled = 3;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    public static final int RecyclerView_layoutManager = 8;
    public static final int RecyclerView_reverseLayout = 9;
    public static final int RecyclerView_spanCount = 10;
    public static final int RecyclerView_stackFromEnd = 11;
    /**
     * ColorStateListItem and GradientColorItem share their first ID, so one attribute can appear
     * in several arrays.
     */
    public static final int[] ColorStateListItem = {16843173, 16843551, 2130968622};
    public static final int[] FontFamily = {2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937};
    public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968929, 2130968938, 2130968939, 2130968940, 2130969409};
    public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] GradientColorItem = {16843173, 16844052};
    /**
     * This array must keep the order the index constants above assume, since each constant is a
     * position in it.
     */
    public static final int[] RecyclerView = {16842948, 16842987, 16842993, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130969002, 2130969229, 2130969263, 2130969274};
}
