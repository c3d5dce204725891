/*
 * Configures the network client for the equipment service: it builds calls from
 * EquipmentInterface, tells the JSON resource adapter which resource and attributes classes belong
 * to each type string, and inspects responses for CloudFront cookies. The response observer reads
 * Set-Cookie headers and splits each into single cookies. It keeps only the three CloudFront
 * fields, joins them into one Cookie-style string and stores that in the EquipmentCookieManager
 * singleton, where other code reads it through getImageCookie.
 */
package com.dradatro.android.equipment.data.communication;

import android.content.Context;
import android.support.annotation.Nullable;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Attributes;
import at.dradatro.server.comm.resources.data.jsonapi.v1.BaseResource;

import com.google.gson.GsonBuilder;
import com.dradatro.android.equipment.data.communication.data.equipment.EquipmentAttributes;
import com.dradatro.android.equipment.data.communication.data.equipment.EquipmentResource;
import com.dradatro.android.equipment.data.communication.data.image.ImageAttributes;
import com.dradatro.android.equipment.data.communication.data.image.ImageResource;
import com.dradatro.android.equipment.data.communication.data.user.UserEquipmentShoeAttributes;
import com.dradatro.android.equipment.data.communication.data.user.UserEquipmentShoeResource;
import com.dradatro.android.equipment.data.communication.data.vendor.VendorAttributes;
import com.dradatro.android.equipment.data.communication.data.vendor.VendorResource;
import com.dradatro.android.network.base.BaseCommunication;
import com.dradatro.android.network.base.ResponseObserver;
import com.dradatro.android.network.base.jsonapi.BaseResourceAdapter;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.client.Header;
import retrofit.client.Response;

public class EquipmentCommunication extends BaseCommunication<EquipmentInterface> {
    public EquipmentCommunication(Context context, String baseUrl, boolean debug) {
        super(EquipmentInterface.class, context, baseUrl, false, debug);
    }

    @Override
    protected void setupGsonBuilder(GsonBuilder gsonBuilder) {
        // Makes Gson write fields whose value is null as explicit JSON nulls instead of dropping
        // them.
        gsonBuilder.serializeNulls();
    }

    @Override
    protected BaseResourceAdapter getResourceSerializer() {
        // Type strings are matched case-sensitively with equals, and any other type, or null,
        // yields null from both lookups. Both methods must therefore be kept in step when a type
        // is added; the server type "shoe" maps to the general Equipment classes.
        return new BaseResourceAdapter() {
            @Override
            protected Class<? extends Attributes> getAttributesType(String resourceType) {
                if ("vendor".equals(resourceType)) {
                    return VendorAttributes.class;
                } else if ("shoe".equals(resourceType)) {
                    return EquipmentAttributes.class;
                } else if ("user_equipment_shoe".equals(resourceType)) {
                    return UserEquipmentShoeAttributes.class;
                } else if ("image".equals(resourceType)) {
                    return ImageAttributes.class;
                }
                return null;
            }

            @Override
            protected Class<? extends BaseResource> getResourceType(String resourceType) {
                if ("vendor".equals(resourceType)) {
                    return VendorResource.class;
                } else if ("shoe".equals(resourceType)) {
                    return EquipmentResource.class;
                } else if ("user_equipment_shoe".equals(resourceType)) {
                    return UserEquipmentShoeResource.class;
                } else if ("image".equals(resourceType)) {
                    return ImageResource.class;
                }
                return null;
            }
        };
    }

    /**
     * The ResponseObserver provides the possibility to intervene on the response stream.
     * Here the image cookie is stored.
     */
    @Override
    public ResponseObserver getResponseInterceptor() {
        return new ResponseObserver() {

            @Override
            public void intercept(Response r) {
                String imageCookie = getImageCookie(r.getHeaders());

                // When a response carries none of the CloudFront cookies, the previously stored
                // value is kept rather than cleared.
                if (imageCookie != null) {
                    EquipmentCookieManager.get().setImageCookie(imageCookie);
                }
            }

            @Nullable
            private String getImageCookie(List<Header> headers) {
                if (headers == null || headers.isEmpty()) {
                    return null;
                }

                // Only these names, compared case-sensitively, are forwarded, and any other cookie
                // in the same headers is dropped.
                List<String> imageFields = Arrays.asList
                        (
                                "CloudFront-Policy", "CloudFront-Signature", "CloudFront-Key-Pair-Id"
                        );

                List<HttpCookie> cookies = new ArrayList<>();

                for (Header header : headers) {
                    if (isCookieField(header)) {
                        String value = header.getValue();
                        // First, split the header value into single cookies
                        List<String> splitCookies = splitMultiCookies(value);
                        for (String cookie : splitCookies) {
                            // Second, parse every field here by HttpCookie.parse
                            List<HttpCookie> cookieList = HttpCookie.parse(header.getName() + ": " + cookie);
                            for (HttpCookie cookieItem : cookieList) {
                                // Duplicates are not merged, so a name sent in two headers appears
                                // twice in the result.
                                if (cookieItem.getName() != null && imageFields.contains(cookieItem.getName())) {
                                    cookies.add(cookieItem);
                                }
                            }
                        }
                    }
                }

                if (!cookies.isEmpty()) {
                    return cookiesToHeaders(cookies);
                }

                return null;
            }

            private boolean isCookieField(Header header) {
                // Matches Set-Cookie in any letter case; Set-Cookie2 headers do not match and are
                // ignored.
                return "Set-cookie".equalsIgnoreCase(header.getName());
            }

            private String cookiesToHeaders(List<HttpCookie> cookies) {
                if (cookies.isEmpty()) {
                    return "";
                }

                StringBuilder sb = new StringBuilder();
                // Only output version if all cookies have version 1. Otherwise assume version 0.
                int version = 1;
                for (HttpCookie cookie : cookies) {
                    version = Math.min(version, cookie.getVersion());
                }

                // getVersion is 0 or 1, so one version 0 cookie makes the minimum 0. For example,
                // two Netscape-style cookies give "CloudFront-Policy=abc;
                // CloudFront-Signature=def" with no $Version prefix.
                if (version == 1) {
                    sb.append("$Version=\"1\"; ");
                }

                // HttpCookie.toString gives name=value for version 0, and the quoted RFC 2965 form
                // with any $Path or $Domain for version 1.
                sb.append(cookies.get(0).toString());
                for (int i = 1; i < cookies.size(); i++) {
                    sb.append("; ").append(cookies.get(i).toString());
                }
                return sb.toString();
            }

            /**
             *
             * @param value string extracted from 'set-cookie' header
             * @return list of multiple cookie values
             */
            private List<String> splitMultiCookies(String value) {
                List<String> cookies = new ArrayList<>();
                int quotes = 0;
                int start = 0;
                // Set after '=' and cleared by ';', so a comma inside an attribute such as
                // "Expires=Wed, 01 ..." is not read as a cookie boundary; any other comma outside
                // quotes splits, including one after the Expires date's own comma.
                boolean openValue = false;
                // Start of the current name=value part, to tell an Expires date from other parts.
                int attrStart = 0;

                for (int i = 0; i < value.length(); i++) {
                    char c = value.charAt(i);
                    if (c == '"') {
                        // XOR toggles quotes between 0 and 1, so quote parity alone decides
                        // whether a character is inside a quoted string. An unmatched quote stops
                        // all splitting for the rest of the value.
                        quotes = quotes ^ 1;
                    } else if (quotes == 0 && c == '=') {
                        openValue = true;
                    } else if ((quotes == 0) && (c == ';')) {
                        openValue = false;
                        attrStart = i + 1;
                    }

                    // For "a=1; Expires=Wed, 01 Jan 2030 00:00:00 GMT, b=2", the comma after Wed
                    // is kept, because the part " Expires=Wed" starts with expires= and holds no
                    // comma yet. The comma after GMT splits, because the part now contains one.
                    if (c == ',' && quotes == 0 && (!openValue
                            || !value.substring(attrStart, i).trim().regionMatches(true, 0, "expires=", 0, 8)
                            || value.substring(attrStart, i).indexOf(',') >= 0)) {
                        // Pieces keep their surrounding whitespace, so the example yields "a=1;
                        // Expires=Wed, 01 Jan 2030 00:00:00 GMT" and " b=2" with its leading
                        // space.
                        cookies.add(value.substring(start, i));
                        start = i + 1;
                        attrStart = i + 1;
                        openValue = false;
                    }
                }

                // The text after the last split is always added. An empty value therefore gives
                // one empty piece, and a value with no splitting comma gives itself.
                cookies.add(value.substring(start));
                return cookies;
            }
        };
    }
}
