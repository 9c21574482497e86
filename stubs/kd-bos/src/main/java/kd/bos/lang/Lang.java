// A stand-in for the host platform: the languages.
package kd.bos.lang;

public enum Lang {
    zh_CN, en_US;

    public static Lang defaultLang() {
        return zh_CN;
    }

    /** The session's language: the stand-in's sessions speak the default one. */
    public static Lang get() {
        return defaultLang();
    }
}
