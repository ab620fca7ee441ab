package com.torvenia.mysz.activity.home.model;

import android.content.Context;
import android.text.TextUtils;

import com.torvenia.mysz.utils.Utils;

/**
 * Builds the page the detail screens load with loadDataWithBaseURL: a title block, the body, and
 * the page function litchiNewsBridgeComplete() that the screens call when the page has finished;
 * it makes a tap on a body image call jsbridge.litchiNewsBridge with a "showPic" request.
 */
final class DetailHtml {

    private DetailHtml() {
    }

    static String page(Context context, String staticFilesBaseUrl, String header, String body) {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no\">");
        if (!TextUtils.isEmpty(staticFilesBaseUrl)) {
            html.append("<link href=\"").append(staticFilesBaseUrl)
                    .append(staticFilesBaseUrl.endsWith("/") ? "" : "/")
                    .append("css/article.css\" rel=\"stylesheet\" type=\"text/css\">");
        }
        // The stored article text size (14/16/18/20 px).
        int textSize = (int) Utils.obtainSize(context, 16);
        html.append("<style>body{margin:12px;font-size:").append(textSize).append("px;word-wrap:break-word;}")
                .append(".title{font-size:1.3em;font-weight:bold;}")
                .append(".info{color:#999999;font-size:0.8em;margin:8px 0;}")
                .append(".content img{max-width:100%;height:auto;}</style>")
                .append("<script>function litchiNewsBridgeComplete(){")
                .append("var imgs=document.querySelectorAll('.content img');var urls=[];")
                .append("for(var i=0;i<imgs.length;i++){urls.push(imgs[i].src);}")
                .append("for(var j=0;j<imgs.length;j++){(function(n){imgs[n].onclick=function(){")
                .append("jsbridge.litchiNewsBridge(JSON.stringify({operationType:'showPic',params:{num:n,images:urls}}));")
                .append("};})(j);}}</script>")
                .append("</head><body>")
                .append(header)
                .append("<div class=\"content\">").append(body == null ? "" : body).append("</div>")
                .append("</body></html>");
        return html.toString();
    }

    /**
     * Plain text as HTML text.
     */
    static String text(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }
}
