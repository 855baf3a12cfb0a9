package com.melrovo.kgamebox.model;

/**
 * Anything that names the url of the animation to play for it.
 */
public interface UrlProvider {
    /**
     * The interface sets no rule on null or empty urls; callers must handle both.
     */
    String getUrl();
}
