/*
 * Mutable record of nine strings describing one package, with plain accessors and no logic between
 * them. Price, validity and listing values are text, so any sum, comparison or date calculation
 * must parse them first. Any field not yet set reads as null.
 */
package com.rentarel.Models;

public class PackagesModel {
    private String category;
    /**
     * A string flag, so its states are whatever text callers store; nothing here limits the
     * values.
     */
    private String flag;
    /**
     * The offer is stored as text beside the regular price, and this class does not relate the
     * two.
     */
    private String introductory_offer;
    private String packageId;
    private String packageListing;
    private String packageName;
    /**
     * Held as a string, so adding two prices with + joins them: "10" + "5" gives "105" unless both
     * are parsed first.
     */
    private String packagePrice;
    private String packageValidFor;
    /**
     * Video reference string, kept verbatim and not parsed as a URI here.
     */
    private String packageVideo;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getIntroductory_offer() {
        return introductory_offer;
    }

    public void setIntroductory_offer(String introductory_offer) {
        this.introductory_offer = introductory_offer;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageListing() {
        return packageListing;
    }

    public void setPackageListing(String packageListing) {
        this.packageListing = packageListing;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackagePrice() {
        return packagePrice;
    }

    public void setPackagePrice(String packagePrice) {
        this.packagePrice = packagePrice;
    }

    public String getPackageValidFor() {
        return packageValidFor;
    }

    public void setPackageValidFor(String packageValidFor) {
        this.packageValidFor = packageValidFor;
    }

    public String getPackageVideo() {
        return packageVideo;
    }

    public void setPackageVideo(String packageVideo) {
        this.packageVideo = packageVideo;
    }
}
