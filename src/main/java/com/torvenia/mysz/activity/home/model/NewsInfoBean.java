/*
 * Holds an article detail, meaning its related and other lists, its own entry, and the HTML parts
 * head, css and body, and builds the page a web view shows. getContent picks a font step from 0 to
 * 3, links the stylesheet variant for that step, saves the step as a pixel size and caches the
 * page in currentBody. mScale carries the current step from one call to the next, so a step-up or
 * step-down call works from the previous result. replacePic strips image tags from the body when a
 * stored flag is on.
 */
package com.torvenia.mysz.activity.home.model;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mysz.R;
import com.torvenia.mysz.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsInfoBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    public ArrayList<NewListBean> relatedList;
    public ArrayList<NewListBean> otherList;
    public NewListBean newsInfo;

    public String head;
    public String baseurl;
    public String css;
    public String body;

    /**
     * Current font step, starting at 0 and within 0 to 3 after each getContent that gets past the
     * css check.
     */
    public int mScale;
    public Map<Integer, Integer> webSizeMap = new HashMap<>();
    public String currentBody;    //设置当前字体的值

    /**
     * Indexed by the font step, so its four entries match the clamped range 0 to 3 of textSize.
     */
    private static final int[] TEXTSIZES = {R.string.textsize_1, R.string.textsize_2, R.string.textsize_3,
            R.string.textsize_4};

    /**
     * 字体变换后的倍数
     */
    public float sizeScale;

    /**
     * 更新页面内容
     */
    public String getContent(Context context, int paramsType) {
        // The method returns null when css is empty, or when a step change lands on the current
        // step and a page is already cached; otherwise it returns the new page.
        String content = null;
        // Without a css value no page is built, and currentBody and mScale stay unchanged.
        if (JsonUtils.checkStringNotNull(this.css)) {
            int textSize = mScale;
            // paramsType 2 steps the font up and 1 steps it down, clamped to 0 to 3; for example,
            // mScale 3 with paramsType 2 stays at 3.
            if (2 == paramsType) {
                textSize = mScale + 1;
                if (textSize > 3) {
                    textSize = 3;
                }
            } else if (1 == paramsType) {
                textSize = mScale - 1;
                if (textSize < 0) {
                    textSize = 0;
                }
            } else {
                // Any other paramsType, such as 0, maps the saved pixel size to a step: 14 gives
                // 0, 16 gives 1, 18 gives 2, 20 gives 3, and any other value gives 1.
                int textSize3 = (int) Utils.obtainSize(context, 16);
                switch (textSize3) {
                    case 14:
                        textSize = 0;
                        break;
                    case 16:
                        textSize = 1;
                        break;
                    case 18:
                        textSize = 2;
                        break;
                    case 20:
                        textSize = 3;
                        break;
                    default:
                        textSize = 1;
                        break;
                }
            }
            // A step change that cannot move (for example, step 0 with paramsType 1) returns null
            // with no toast, but only if a page was cached before; paramsType 0 always rebuilds.
            if (textSize == mScale && paramsType != 0 && JsonUtils.checkStringNotNull(this.currentBody)) {    //如果同一字体，而且当前内容不为空，就直接返回
                return null;
            }

            // Stored before building so the next call compares against it, and it stays stored
            // even if the fallback below is taken.
            mScale = textSize;
            String bodyFormatHead = "<html><head>" + head + "<link href=\"";
            String bodyFormatTail = "\" rel=\"stylesheet\" type=\"text/css\">\n" +
                    "<link href=\"http://static.newsapp.example/ui/news/css/listFontColor.css\" rel=\"stylesheet\" type=\"text/css\"></head><body>" +
                    replacePic(context, body) + "</body></html>";
            try {
                // Splits css at its last '/' and the file name at its last '.'; a/b/news.css gives
                // the path a/b, base news and extension .css. A css without '/' or '.' makes
                // substring throw, which leads to the fallback.
                String cssPath = css.substring(0, css.lastIndexOf("/"));
                String cssName = css.substring(css.lastIndexOf("/") + 1);
                String k = cssName.substring(0, cssName.lastIndexOf("."));
                String l = cssName.substring(cssName.lastIndexOf("."));
                // Step 0 links base_s, 1 links the base itself, 2 links base_b and 3 links
                // base_sb, so step 2 with a/b/news.css links a/b/news_b.css. sizeScale changes
                // only on a step-down to 0 to 2 and otherwise keeps its last value.
                switch (textSize) {
                    case 0:
                        content = k + "_s";
                        if (1 == paramsType) {
                            sizeScale = 1.13f;
                        }
                        break;
                    case 1:
                        if (1 == paramsType) {
                            sizeScale = 1.15f;
                        }
                        content = k;
                        break;
                    case 2:
                        content = k + "_b";
                        if (1 == paramsType) {
                            sizeScale = 1.106f;
                        }
                        break;
                    case 3:
                        content = k + "_sb";
                        break;
                }
                // Saves 14 + 2 × step pixels, from 14 at step 0 to 20 at step 3, which are the
                // values the default branch maps back to steps.
                int transSizePx = (textSize * 2) + 14;
                Utils.saveSize(context, transSizePx);

                this.currentBody = bodyFormatHead + cssPath + "/" + content + l + bodyFormatTail;
                // The toast shows only when paramsType is non-zero.
                if (paramsType != 0) {
                    Toast mmtoast = Toast.makeText(context, TEXTSIZES[textSize], Toast.LENGTH_SHORT);
                    mmtoast.setGravity(Gravity.CENTER, 0, 0);
                    mmtoast.show();
                }
                return this.currentBody;
            } catch (Exception e) {
                // Any exception inside the try falls back to a page that has only the fixed
                // stylesheet; when the css split fails, the size is not saved.
                this.currentBody = "<html><head>" + head +
                        "\n<link href=\"http://static.newsapp.example/ui/news/css/listFontColor.css\" rel=\"stylesheet\" type=\"text/css\"></head><body>" +
                        replacePic(context, body) + "</body></html>";
                return this.currentBody;
            }
        }
        return null;
    }

    /**
     * The non-greedy match runs from each "<img" to the first ">" after it.
     */
    private static final String IMAGE_REGULAR = "<img(.*?)>";

    private String replacePic(Context context, String oldBody) {
        // Reads a stored flag that defaults to false; when it is on, every image tag is removed,
        // and otherwise the body is returned unchanged.
        boolean noPhoto = Utils.obtainBooleanValue(context, "lizhiuserinfo", "nopic", false);
        if (noPhoto && JsonUtils.checkStringNotNull(oldBody)) {
            Pattern p = Pattern.compile(IMAGE_REGULAR);
            Matcher m = p.matcher(oldBody);
            // The matcher keeps scanning the original text, and String.replace also drops any
            // identical copies of a tag in a single pass.
            while (m.find()) {
                String img = m.group();
                if (JsonUtils.checkStringNotNull(img)) {
                    oldBody = oldBody.replace(img, "");
                }
            }
            return oldBody;
        }
        return oldBody;
    }

}
