/*
 * Holds the pieces of one HTTP call and splits them for the Retrofit layer: buildUri joins baseUrl
 * and path with exactly one separator, getOrigin keeps scheme and authority for the adapter
 * endpoint, and getRelativePath returns what follows the origin for the service method's path.
 */
package com.velnerix.lib.cache.http;

import android.net.Uri;

import java.io.File;
import java.util.Map;

public class HttpRequest {
    public Map<String, String> queryParams;
    public Map<String, String> formFields;
    public Map<String, String> headers;
    public String body = "";
    public String baseUrl = "";
    public String path = "";
    // 1: POST表单, 2: POST body, 3: PUT, 其他: GET
    public int httpMethod = 0;

    private Uri buildUri() {
        String path = this.path;
        String baseUrl = this.baseUrl;
        if (path != null && path.startsWith(File.separator))
            path = path.substring(1);
        if (baseUrl != null && baseUrl.endsWith(File.separator))
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        if (path == null || path.isEmpty())
            return Uri.parse(baseUrl);
        else
            return Uri.parse(baseUrl + File.separator + path);
    }

    /**
     * @return 协议 + host
     */
    public String getOrigin() {
        // buildUri is evaluated twice here, once for the scheme and once for the authority.
        return buildUri().getScheme() + "://"
                + buildUri().getAuthority();
    }

    /**
     * 获取到相对于origin的path路径
     */
    public String getRelativePath() {

        String absUrl = buildUri().toString();
        String origin = getOrigin();
        if (absUrl == null || origin == null)
            return "";

        // path 相对于 host后面的
        int indexOfHost = absUrl.indexOf(origin);
        if (indexOfHost < 0) {
            indexOfHost = 0;
        }
        int hostLen = origin.length();

        String path = absUrl.substring(Math.min(indexOfHost + (hostLen + 1), absUrl.length()));

        if (path.endsWith("/")) {
            return path.substring(0, path.length() - 1);
        }
        return path;
    }
}
