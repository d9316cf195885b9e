/*
 * One navigation entry, holding an id, a title, an image id and a flag that marks it as a section.
 * Two entries are equal when they share the runtime class and navId, whatever their titles, images
 * or flags. toString returns the title.
 */
package com.quadadex.customer.models;

import java.io.Serializable;

public class NavItem implements Serializable{

    public NavItem(){}
    /**
     * Sets every field in one call, whereas the no-argument constructor leaves navId and imageId
     * at zero, navTitle null and isSection false.
     */
    public NavItem(int navId, int imageId, String navTitle, boolean isSection){

        this.navId = navId;
        this.navTitle = navTitle;
        this.imageId = imageId;

        this.isSection = isSection;

    }
    private int navId;
    private String navTitle;
    private int imageId;

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        // Because this compares getClass rather than using instanceof, a subclass instance never
        // equals a plain NavItem even when its navId matches.
        if ((obj != null) && (obj.getClass() == getClass())) {
            NavItem c = (NavItem) obj;
            if (navId == c.getNavId()) {
                result = true;
            }
        }
        return result;
    }
    private boolean isSection;

    public int getImageId() {
        return imageId;
    }

    public int getNavId() {
        return navId;
    }

    public String getNavTitle() {
        return navTitle;
    }

    public boolean isSection() {
        return isSection;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setIsSection(boolean isSection) {
        this.isSection = isSection;
    }

    public void setNavId(int navId) {
        this.navId = navId;
    }

    public void setNavTitle(String navTitle) {
        this.navTitle = navTitle;
    }

    @Override
    public String toString() {
        return navTitle;
    }
}
