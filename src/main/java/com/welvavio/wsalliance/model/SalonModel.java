/*
 * Mutable holder for four text details of a salon: name, haircut, dyeing and address. Build it
 * empty and fill it through setters, or pass all four values to the second constructor; nothing is
 * validated.
 */
package com.welvavio.wsalliance.model;

/**
 * 美发店铺详情
 */
public class SalonModel {
    private String salonName;
    private String salonHaircut;
    private String salonDyeing;
    private String salonAddress;

    /**
     * Leaves every field null until its setter is called.
     */
    public SalonModel() {
    }

    /**
     * All four parameters are Strings, so swapped arguments still compile.
     */
    public SalonModel(String salonName, String salonHaircut, String salonDyeing, String salonAddress) {
        this.salonName = salonName;
        this.salonHaircut = salonHaircut;
        this.salonDyeing = salonDyeing;
        this.salonAddress = salonAddress;
    }

    public String getSalonName() {
        return salonName;
    }

    public void setSalonName(String salonName) {
        this.salonName = salonName;
    }

    public String getSalonHaircut() {
        return salonHaircut;
    }

    public void setSalonHaircut(String salonHaircut) {
        this.salonHaircut = salonHaircut;
    }

    public String getSalonDyeing() {
        return salonDyeing;
    }

    public void setSalonDyeing(String salonDyeing) {
        this.salonDyeing = salonDyeing;
    }

    public String getSalonAddress() {
        return salonAddress;
    }

    public void setSalonAddress(String salonAddress) {
        this.salonAddress = salonAddress;
    }
}
