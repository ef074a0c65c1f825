/*
 * Holds named int constants grouped under Attr, which other code reads through the static fields.
 */
package res;

public final class Attr {
    public static final int alpha;

    public static final int font = 2130969047;

    public static final int fontProviderAuthority = 2130969049;

    public static final int fontProviderCerts = 2130969050;

    public static final int fontProviderFetchStrategy = 2130969051;

    public static final int fontProviderFetchTimeout = 2130969052;

    public static final int fontProviderPackage = 2130969053;

    public static final int fontProviderQuery = 2130969054;

    public static final int fontProviderSystemFontFamily = 2130969055;

    public static final int fontStyle = 2130969056;

    public static final int fontVariationSettings = 2130969057;

    public static final int fontWeight = 2130969058;

    public static final int lStar;

    public static final int nestedScrollViewStyle;

    public static final int queryPatterns = 2130969447;

    public static final int shortcutMatchRequired = 2130969495;

    public static final int ttcIndex = 2130969737;

    static {
        // These three are assigned here instead of at declaration, so they are not compile-time
        // constants. Code that uses them reads them from Attr at run time, while the fields with
        // inline values are copied into callers when they are compiled.
        alpha = 2130968625;
        lStar = 2130969162;
        nestedScrollViewStyle = 2130969386;
    }
}
