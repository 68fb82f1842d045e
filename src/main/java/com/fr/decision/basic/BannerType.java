/*
 * Maps banner layouts to the int codes 1, 2 and 3 and back; hasImage is true for codes 2 and 3.
 */
package com.fr.decision.basic;

public enum BannerType {
    TITLE_ONLY(1),
    IMAGE_WITH_TITLE(2),
    IMAGE_ONLY(3);

    private int type;

    BannerType(int type){
        this.type = type;
    }

    public int toInt(){
        return this.type;
    }

    public boolean hasImage(){
        return this.type > TITLE_ONLY.toInt();
    }

    public static BannerType parse(int type) {
        for (BannerType bannerType : BannerType.values()) {
            if (bannerType.type == type) {
                return bannerType;
            }
        }
        // Unknown codes, such as 0 or 7, become IMAGE_WITH_TITLE.
        return IMAGE_WITH_TITLE;
    }
}
