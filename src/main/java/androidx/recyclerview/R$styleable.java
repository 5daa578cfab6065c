/*
 * Attribute-id arrays for styleable resources, plus index constants that locate each RecyclerView
 * attribute inside its array.
 */
package androidx.recyclerview;

public final class R$styleable {
   public static final int[] ColorStateListItem;
   public static final int[] FontFamily;
   public static final int[] FontFamilyFont;
   public static final int[] GradientColor;
   public static final int[] GradientColorItem;
   /**
    * The RecyclerView_* constants below are positions in this array, not attribute ids:
    * RecyclerView_spanCount is 10, so its value sits at the eleventh entry of a TypedArray read
    * with this array.
    */
   public static final int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969169, 2130969449, 2130969498, 2130969509};
   public static final int RecyclerView_android_clipToPadding = 1;
   public static final int RecyclerView_android_descendantFocusability = 2;
   /**
    * Indexes 0 to 11 each appear once, matching the twelve entries above; reordering the array
    * would shift every index.
    */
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

   static {
      // The other arrays are assigned here rather than at declaration; each static final must be
      // set exactly once before class initialization ends.
      ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968627, 2130969161};
      FontFamily = new int[]{2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062};
      FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969054, 2130969063, 2130969064, 2130969065, 2130969714};
      GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
      GradientColorItem = new int[]{16843173, 16844052};
   }
}
