/* Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): a share goes to
 * Android's own share sheet (ACTION_SEND chooser) instead of the platform SDKs. */
package com.umeng.socialize.media;

/** A web link with its title and description (the share sheet shares text only, so no thumbnail is kept). */
public class UMWeb {
    private final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
    }
}
