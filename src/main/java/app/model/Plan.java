/*
 * Plain data holder: each display text comes as an English and a Farsi field, and the caller picks
 * one.
 */
package app.model;

/**
 * A subscription plan offered for purchase, with its name, price and discount text in English
 * and Farsi.
 */
public final class Plan {
    public int id;
    public String name;
    public String nameFa;
    public String priceEn;
    public String priceFa;
    public String discount;
    public String discountFa;
}
