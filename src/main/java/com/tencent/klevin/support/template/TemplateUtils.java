/*
 * Maps template codes that arrive as strings to the Template enum and back.
 */
package com.tencent.klevin.support.template;

public final class TemplateUtils {

    /**
     * The ad templates this code knows, each with the code that a report carries.
     */
    public enum Template {
        NATIVE_VIDEO("native_video"), WEB_AD("web_ad"), UNKNOWN("unknown");

        final String code;

        Template(String code) {
            this.code = code;
        }
    }

    /**
     * Exact, case-sensitive match on code. For example, web_ad gives WEB_AD, while Web_Ad, null or
     * any unlisted code gives UNKNOWN, whose own code is unknown.
     */
    public static Template resolve(String template) {
        for (Template known : Template.values()) {
            if (known.code.equals(template)) {
                return known;
            }
        }
        return Template.UNKNOWN;
    }

    public static String getName(Template template) {
        return template.code;
    }
}
